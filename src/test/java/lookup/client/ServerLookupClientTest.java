/*
 * Runs ServerLookupClient against an in-process CloudStub that holds two regions, us and jp. The
 * stub is started on an ephemeral loopback port before each test and stopped after it. The client
 * takes a request and a list of candidate base URLs, and execute returns a LookupSelection. That
 * selection holds the index of the server that answered, a result code and the parsed service
 * envelope. Tests cover skipping a dead candidate, a service-level not-found for an unknown
 * region, and moving on once a server that answered before is stopped. They also cover classifying
 * an expired-certificate handshake and refusing an empty candidate list.
 */
package lookup.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cloudstub.CloudStub;

import com.galsario.lookup.api.LookupRequest;
import com.galsario.lookup.api.RegionInfoRequest;
import com.galsario.lookup.json.LookupJson;
import com.galsario.lookup.json.RegionInfoJson;

import java.security.cert.CertificateExpiredException;
import java.util.Arrays;
import java.util.Collections;

import javax.net.ssl.SSLHandshakeException;

import netstatus.ErrorClassifier;
import netstatus.LookupSelection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Region lookup through ServerLookupClient against the stand-in lookup service.
 */
public class ServerLookupClientTest {
    private CloudStub stub;
    private String url;

    @Before
    public void setUp() throws Exception {
        stub = new CloudStub().addRegion("us", "United States").addRegion("jp", "Japan");
        url = stub.start(0);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void lookupSkipsADeadServerAndReadsTheRegions() {
        LookupRequest request = new LookupRequest.LookupRequestBuilder().setEmail("user@example.com").build();
        // Nothing listens on port 1, so the first candidate fails and the second one answers.
        LookupSelection selection = new ServerLookupClient(request,
                Arrays.asList("http://127.0.0.1:1", url)).execute();

        assertNotNull(selection);
        assertEquals(1, selection.getServerIndex());
        assertEquals(1, selection.getResultCode());
        // 20200 is CloudStub.OK in the envelope's result field.
        assertEquals(20200, selection.getResponse().getResult());
        LookupJson json = (LookupJson) selection.getResponse().getData();
        // The stub keeps regions in insertion order and recommends the first, so us comes first
        // here and jp follows.
        assertEquals("us", json.getRecommendedRegion());
        assertEquals(Arrays.asList("us", "jp"), json.getAssociatedRegions());
        // The stub points every region's hosts at its own URL, so the second region's api host
        // equals url.
        assertEquals(url, json.getRegionFqdns().get(1).getApi());
    }

    @Test
    public void unknownRegionIsReportedWithTheServiceCode() {
        RegionInfoRequest request = new RegionInfoRequest.RegionInfoRequestBuilder().setRegionCode("xx").build();
        LookupSelection selection = new ServerLookupClient(request, Collections.singletonList(url)).execute();

        assertEquals(1, selection.getResultCode());
        // The call itself still gets result code 1; the failure shows only in the envelope, as
        // 40409 with the stub's message.
        assertEquals(CloudStub.NOT_FOUND, selection.getResponse().getResult());
        assertEquals("no such region", selection.getResponse().getMsg().get(0));
        RegionInfoRequest known = new RegionInfoRequest.RegionInfoRequestBuilder().setRegionCode("jp").build();
        RegionInfoJson region = (RegionInfoJson) new ServerLookupClient(known, Collections.singletonList(url))
                .execute().getResponse().getData();
        assertEquals("Japan", region.getRegionName());
    }

    @Test
    public void preferredServerThatGoesDownGivesWayToTheNextCandidate() throws Exception {
        CloudStub first = new CloudStub().addRegion("us", "United States");
        ServerLookupClient client = new ServerLookupClient(new LookupRequest.LookupRequestBuilder()
                .setEmail("user@example.com").build(), Arrays.asList(first.start(0), url));
        // The first execute is answered by the first stub; stopping it makes the second execute on
        // the same client fall through to index 1.
        client.execute();
        first.stop();
        LookupSelection selection = client.execute();

        assertEquals(1, selection.getServerIndex());
        assertEquals(20200, selection.getResponse().getResult());
    }

    @Test
    public void expiredServerCertificateIsToldApart() {
        SSLHandshakeException e = new SSLHandshakeException("handshake failed");
        e.initCause(new CertificateExpiredException());
        // A handshake failure caused by CertificateExpiredException is classified as 6.
        assertEquals(6, ErrorClassifier.classify(e));
    }

    /**
     * execute with no candidate URLs throws IllegalStateException instead of returning a
     * selection.
     */
    @Test(expected = IllegalStateException.class)
    public void noCandidateServerIsRefused() {
        new ServerLookupClient(new LookupRequest.LookupRequestBuilder().setEmail("user@example.com").build(),
                Collections.<String>emptyList()).execute();
    }
}

/*
 * Runs the region lookup against a local CloudStub and carries its answer through to a real
 * sign-in. Before each test, setUp starts a stub that holds one account and the region "us", and
 * tearDown stops it afterwards. The test first looks up the account's region through
 * LookupRepository, using a LookupManager that has the stub's URL as its only server and
 * MemoryPersist as its store. It then applies the result to a FulongConfig and signs in through
 * SignInTask. The sign-in only works if apply pointed the config at the stub.
 */
package com.galsario.remote.lookup;

import static org.junit.Assert.assertEquals;

import cloudstub.CloudStub;

import com.galsario.fulong.FulongCapability;
import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.UserAgent;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.SignInTask;
import com.galsario.fulong.task.SyncTaskWaiter;
import com.galsario.remote.AccountItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Region lookup as sign-in runs it: the account's recommended region is looked up, its hosts are
 * applied to the config, and the sign-in goes to that region.
 */
public class LookupRepositoryTest {
    /**
     * A new stub is built in setUp for each test and stopped in tearDown, so no test sees another
     * test's accounts.
     */
    private CloudStub stub;
    /**
     * The address that start returned. The lookup manager gets it as its only server, and the
     * config must end up with exactly this URL.
     */
    private String url;

    /** Keeps what the lookup saves, in memory. */
    private static class MemoryPersist implements LookupPersist {
        /**
         * Each save is stored under a fixed key ("server", "lookup" or "fqdn"), so a second save
         * of the same kind replaces the first.
         */
        final Map<String, Object> saved = new HashMap<>();

        public void saveServer(LookupServer server) {
            saved.put("server", server);
        }

        public void saveLookup(LookupBean lookupBean) {
            saved.put("lookup", lookupBean);
        }

        public void saveFqdn(FqdnBean fqdnBean) {
            saved.put("fqdn", fqdnBean);
        }

        /**
         * Every load returns null, so each lookup runs as if nothing had been saved for the
         * account before.
         */
        public FqdnBean loadFqdn(String account) {
            return null;
        }

        public LookupBean loadLookup(String account) {
            return null;
        }

        /**
         * Unlike the other saves, the FQDN list is dropped and is never kept.
         */
        public void saveFqdnList(String version, List<FqdnBean> list) {
        }

        public List<FqdnBean> loadFqdnList(String version) {
            return null;
        }

        public LookupServer loadServer(String account) {
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        stub = new CloudStub().addAccount("user@example.com", "secret").addRegion("us", "United States");
        // start returns the base URL as a string, and the assertion after apply compares against
        // that exact string.
        url = stub.start(0);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void signInGoesToTheRecommendedRegion() throws Exception {
        MemoryPersist persist = new MemoryPersist();
        // The account must be the one added to the stub, or the lookup has no region to recommend.
        LookupContext context = new LookupContext.LookupContextBuilder()
                .setAccount("user@example.com").setPurpose("signin")
                .setLookupVersion("galsario2").setServerVersion("3.6.4.0").build();

        // getFqdn returns synchronously. The result carries a resultCode and, on success, the
        // FqdnBean in data.
        LookupApi.LookupResult<FqdnBean> result = LookupRepository.getInstance()
                .getFqdn(new LookupManager(persist, Collections.singletonList(url)), context);

        assertEquals(LookupApi.RESULT_SUCCESS, result.resultCode);
        assertEquals("us", result.data.getRegionCode());
        FulongConfig config = new FulongConfig.FulongConfigBuilder()
                .setDeviceUuid("dev-1")
                .setUserAgent(new UserAgent.Builder().setProduct("galsario2").setVersion("1.0").setSource("SRC").build())
                .setHttpSettings(new FulongCapability())
                .build();
        AccountItem account = new AccountItem.AccountItemBuilder().withHost("user@example.com").build();
        // apply writes the looked-up hosts into config. The check below compares strings, so the
        // URL must match character for character, including any trailing slash.
        FqdnBean.apply(result.data, account, config);
        assertEquals(url, config.getUrl().toString());

        // The credentials are set on the config before SignInTask is built, because the task is
        // built from that config.
        config.getAuthManager().setCredentials("user@example.com", "secret");
        SignInTask signIn = new SignInTask.SignInTaskBuilder(config, false).build();
        // await blocks until the task ends and returns its result code.
        assertEquals(FulongTask.RESULT_SUCCESS, new SyncTaskWaiter(signIn).await());
    }
}

/*
 * Wraps hand-made HTTP replies in FulongResponse and checks how the body is parsed. A JSON body
 * gives the result code, messages, commands and typed data. A body that is not JSON turns an
 * otherwise successful call into a failed one.
 */
package com.galsario.fulong.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galsario.fulong.executor.AbstractHttpExecutor;
import com.galsario.fulong.json.FulongPreferenceJson;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * How a reply's envelope is read into a FulongResponse.
 */
public class FulongResponseTest {
    /**
     * The transport result is always success, so only the status code and the body decide what
     * FulongResponse reports.
     */
    private static AbstractHttpExecutor.Response reply(int code, String body) {
        return AbstractHttpExecutor.Response.builder()
                .setResult(AbstractHttpExecutor.ResultCode.HTTP_RESULT_SUCC)
                .setCode(code)
                .readContent(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)))
                .build();
    }

    @Test
    public void envelopeIsReadWithNumbersGivenAsText() {
        // Version arrives as the string "7" and must come out as Long 7. Result 40409 is kept as
        // the service code.
        FulongResponse response = new FulongResponse(reply(200,
                "{\"result\":40409,\"messages\":[\"gone\"],\"commands\":{\"force_logoff\":true},"
                        + "\"data\":{\"email\":\"a@b.c\",\"version\":\"7\",\"favor_computers\":[\"pc-1\"]}}"),
                FulongPreferenceJson.class, false);

        // A service result code other than success does not by itself mark the response failed.
        assertFalse(response.isFailed());
        assertEquals(40409, response.getResultCode());
        assertEquals("gone", response.getMessages().get(0));
        assertTrue(response.getCommands().isForceLogOff());
        FulongPreferenceJson data = (FulongPreferenceJson) response.getData();
        assertEquals(Long.valueOf(7), data.getVersion());
        assertEquals("pc-1", data.getFavorComputers().get(0));
    }

    @Test
    public void aBodyThatIsNotJsonFailsTheCall() {
        FulongResponse response = new FulongResponse(reply(200, "<html>proxy login</html>"),
                FulongPreferenceJson.class, false);

        // A parse failure sets the status to failed and the result code to -1, and leaves no data.
        assertTrue(response.isFailed());
        assertEquals(AbstractHttpExecutor.ResultCode.HTTP_RESULT_FAILED, response.getStatus());
        assertEquals(-1, response.getResultCode());
        assertNull(response.getData());
    }
}

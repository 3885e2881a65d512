/*
 * Checks that SendLogArgument.Builder rejects an empty username at build() with an
 * IllegalArgumentException reading "username is null", and that a non-empty name reaches the built
 * argument's username field.
 */
package com.galsario.remote.preference.sendlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.galsario.fulong.api.UploadLogRequest;

import org.junit.Test;

import java.io.File;

public class SendLogArgumentTest {

    /**
     * Sets every other builder field to a fixed value, so the username is the only input that
     * varies between cases.
     */
    private static SendLogArgument.Builder upload(String username) {
        return new SendLogArgument.Builder(UploadLogRequest.UploadReason.UPLOAD_RESON_USER)
                .setUsername(username).setPassword("secret").setLookupVersion("1")
                .setLogFolder(new File("logs"));
    }

    @Test
    public void uploadNeedsTheAccountName() {
        IllegalArgumentException empty = assertThrows(IllegalArgumentException.class, () -> upload("").build());
        assertEquals("username is null", empty.getMessage());
        assertEquals("user@example.com", upload("user@example.com").build().username);
    }
}

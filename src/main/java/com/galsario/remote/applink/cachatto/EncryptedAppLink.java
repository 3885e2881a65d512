/*
 * Carries a Payload of label, initiator, center, user and password inside a link as Gson JSON
 * encrypted by a Crypto, next to cid and iv query parameters. EncryptedAppLinkBuilder encrypts the
 * payload into a URI, and the constructor decrypts it again at once, so a link built here is read
 * back through the same path. Both directions configure the shared AppLinkRequest before calling
 * its build(): the cid goes into its options and, when decrypting, the iv goes into its payload.
 * The getters return null whenever no payload was decrypted.
 */
package com.galsario.remote.applink.cachatto;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.galsario.remote.applink.AppLink;
import com.galsario.remote.applink.AppLinkRequest;
import com.galsario.remote.applink.Crypto;

import com.google.gson.annotations.SerializedName;

import java.security.GeneralSecurityException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class EncryptedAppLink extends AppLink {
    private static final String IV_KEY = "iv";
    private static final String CID_KEY = "cid";
    private static final String CIPHERTEXT_KEY = "ciphertext";

    /**
     * Shared request used to build the Crypto; it is changed in place on every encrypt and
     * decrypt. When it is null, no decryption is tried.
     */
    @Nullable
    private final AppLinkRequest cipher;
    /**
     * Null until decryption succeeds, and it stays null if the ciphertext is missing or decryption
     * fails.
     */
    private Payload payload;

    public EncryptedAppLink(@NonNull Uri uri, @Nullable AppLinkRequest cipher) {
        super(uri);
        this.cipher = cipher;
        decryptPayload(uri);
    }

    private void decryptPayload(Uri uri) {
        String iv = getStringParam(IV_KEY);
        String cid = getStringParam(CID_KEY);
        String ciphertext = getStringParam(CIPHERTEXT_KEY);
        // A link with no ciphertext parameter, or an empty one, keeps a null payload.
        if (TextUtils.isEmpty(ciphertext)) {
            return;
        }

        if (cipher != null) {
            AppLinkRequest.Payload payload = cipher.getPayload();
            // The cid and iv must be on the request before build(), because the Crypto comes from
            // whatever the request holds at that point.
            cipher.getOptions().setCid(cid);
            payload.putString(iv);
            Crypto crypto = cipher.build();

            try {
                byte[] data = crypto.decryptBase64ToBytes(ciphertext);
                // The decrypted bytes are decoded with the platform default charset and then
                // parsed by Gson into Payload. Any exception is logged and the payload stays null.
                String text = new String(data);
                this.payload = new Gson().fromJson(text, Payload.class);
            } catch (GeneralSecurityException e) {
                LOGGER.error("exception:\n", e);
            } catch (Exception e) {
                LOGGER.error("exception:\n", e);
            }
        }
    }

    @Nullable
    public String getUser() {
        return payload == null ? null : payload.user;
    }

    @Nullable
    public String getCenter() {
        return payload == null ? null : payload.center;
    }

    @Nullable
    public String getInitiator() {
        return payload == null ? null : payload.initiator;
    }

    @Nullable
    public String getLabel() {
        return payload == null ? null : payload.label;
    }

    @Nullable
    public String getPassword() {
        return payload == null ? null : payload.password;
    }

    public static class Payload {
        @SerializedName("label")
        public String label;
        @SerializedName("initiator")
        public String initiator;
        @SerializedName("center")
        public String center;
        @SerializedName("user")
        public String user;
        @SerializedName("password")
        public String password;

        public Payload setUser(String user) {
            this.user = user;
            return this;
        }

        public Payload setCenter(String center) {
            this.center = center;
            return this;
        }

        public Payload setInitiator(String initiator) {
            this.initiator = initiator;
            return this;
        }

        public Payload setLabel(String label) {
            this.label = label;
            return this;
        }

        public Payload setPassword(String password) {
            this.password = password;
            return this;
        }
    }

    /**
     * Builds the link URI from a cid and a Payload. Without both of them the URI has only the
     * scheme and authority.
     */
    public static class EncryptedAppLinkBuilder extends AppLinkBuilder {
        private String cid;
        private final AppLinkRequest cipher;
        private Payload payload;
        private Uri.Builder uriBuilder = new Uri.Builder();


        public EncryptedAppLinkBuilder(AppLinkRequest cipher) {
            this.scheme = "partner-link2";
            this.authority = "partner.example";
            this.cipher = cipher;
        }

        @Override
        public EncryptedAppLink build() {
            // A fresh Uri.Builder on each call keeps repeated build() calls from piling up query
            // parameters.
            uriBuilder = new Uri.Builder();
            uriBuilder.scheme(scheme);
            uriBuilder.authority(authority);

            if (payload != null && cid != null) {
                uriBuilder.appendQueryParameter(CID_KEY, cid);
                // With a null cipher the URI carries only the cid, and the resulting link has no
                // payload.
                if (cipher != null) {
                    AppLinkRequest.Options options = cipher.getOptions();
                    options.setCid(cid);

                    AppLinkRequest.Payload cipherPayload = cipher.getPayload();
                    Crypto crypto = cipher.build();

                    try {
                        // The iv is read from the request payload after build(). When encryption
                        // fails the error is logged and the URI keeps the cid and any parameters
                        // already added, without ciphertext.
                        uriBuilder.appendQueryParameter(IV_KEY, cipherPayload.getString());
                        String json = new Gson().toJson(payload);
                        String encrypt = crypto.encryptString(json);
                        uriBuilder.appendQueryParameter(CIPHERTEXT_KEY, encrypt);
                    } catch (BadPaddingException | IllegalBlockSizeException e) {
                        LOGGER.error("crypto encrypt exception :\n", e);
                    } catch (NullPointerException e) {
                        LOGGER.error("NullPointerException :\n", e);
                    }
                }
            }
            Uri uri = uriBuilder.build();
            // The new link decrypts its own ciphertext in its constructor using the same request.
            return new EncryptedAppLink(uri, cipher);
        }

        public EncryptedAppLinkBuilder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public EncryptedAppLinkBuilder setPayload(Payload payload) {
            this.payload = payload;
            return this;
        }
    }
}

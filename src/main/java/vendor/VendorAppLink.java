/*
 * Decrypts an app link's ciphertext parameter into a JSON payload of account, password, callback
 * URL and token. It uses the caller's AppLinkRequest, set up with the link's cid and iv. All the
 * work happens once, in the constructor, and any failure leaves the payload null.
 */
package vendor;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.applink.AppLink;
import com.galsario.remote.applink.AppLinkRequest;
import com.galsario.remote.applink.Crypto;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.nio.charset.StandardCharsets;

/**
 * A link from a vendor's portal: account, password, callback URL and a secondary token arrive
 * encrypted (JSON) in the ciphertext parameter, with cid and iv beside it, and are opened with the
 * vendor's request (AppLinkRequest). Every getter returns null until that succeeds.
 */
public class VendorAppLink extends AppLink {
    private static final String IV_KEY = "iv";
    private static final String CID_KEY = "cid";
    private static final String CIPHERTEXT_KEY = "ciphertext";

    @Nullable
    private Payload payload;

    public VendorAppLink(@NonNull Uri uri, @Nullable AppLinkRequest request) {
        super(uri);
        String ciphertext = getStringParam(CIPHERTEXT_KEY);
        // Without a request or a ciphertext nothing is decrypted and the payload stays null.
        if (request == null || TextUtils.isEmpty(ciphertext)) {
            return;
        }
        // The cid and iv are set on the request before build is called, so they are in place when
        // the Crypto is made.
        request.getOptions().setCid(getStringParam(CID_KEY));
        request.getPayload().putString(getStringParam(IV_KEY));
        Crypto crypto = request.build();
        if (crypto == null) {
            return;
        }
        try {
            // The Base64 ciphertext is decrypted to bytes, read as UTF-8 JSON and mapped onto
            // Payload by Gson; any exception is logged and the payload stays null.
            String json = new String(crypto.decryptBase64ToBytes(ciphertext), StandardCharsets.UTF_8);
            payload = new Gson().fromJson(json, Payload.class);
        } catch (Exception e) {
            LOGGER.error("exception:\n", e);
        }
    }

    @Nullable
    public String getAccount() {
        return payload == null ? null : payload.account;
    }

    @Nullable
    public String getPassword() {
        return payload == null ? null : payload.password;
    }

    @Nullable
    public String getCallbackUrl() {
        return payload == null ? null : payload.callbackUrl;
    }

    @Nullable
    public String getSecondaryToken() {
        return payload == null ? null : payload.token;
    }

    /**
     * Fields are filled from the JSON keys named by SerializedName, e.g. callback_url fills
     * callbackUrl.
     */
    static class Payload {
        @SerializedName("account")
        String account;
        @SerializedName("password")
        String password;
        @SerializedName("callback_url")
        String callbackUrl;
        @SerializedName("token")
        String token;
    }
}

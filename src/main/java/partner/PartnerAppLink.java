package partner;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.applink.AppLinkRequest;

import vendor.VendorAppLink;

/**
 * A link from a partner's portal: the same encrypted fields as a vendor link, opened with the
 * partner's request.
 */
public class PartnerAppLink extends VendorAppLink {
    public PartnerAppLink(@NonNull Uri uri, @Nullable AppLinkRequest request) {
        super(uri, request);
    }
}

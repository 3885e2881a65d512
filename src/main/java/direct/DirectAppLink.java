package direct;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.galsario.remote.applink.AppLink;

/**
 * A plain link whose query parameters are read as they are (AppLink.getStringParam); it carries
 * no account or secret.
 */
public class DirectAppLink extends AppLink {
    public DirectAppLink(@NonNull Uri uri) {
        super(uri);
    }
}

/*
 * Wraps the notification banner item layout so callers get its message text and icon button as
 * typed fields instead of looking them up by ID. Either inflate method builds the layout and hands
 * its root to bind, which resolves both children and fails at once if one is absent. The root view
 * itself serves as both the returned root and the banner field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class MainBannerItemNotificationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Same object as rootView, because bind passes the inflated root for both, so layout changes
     * made through banner affect the view that getRoot returns.
     */
    @NonNull
    public final ConstraintLayout banner;

    @NonNull
    public final ImageButton buttonIcon;

    @NonNull
    public final TextView message;

    private MainBannerItemNotificationBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout banner, @NonNull ImageButton buttonIcon,
            @NonNull TextView message) {
        this.rootView = rootView;
        this.banner = banner;
        this.buttonIcon = buttonIcon;
        this.message = message;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainBannerItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainBannerItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build matching layout params, and
        // attachment is forced off so the inflater returns the layout's own root instead of the
        // parent. Attaching is then done by addView, which needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_main_banner_item_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainBannerItemNotificationBinding bind(@NonNull View rootView) {
        // id always holds the last ID looked up, so after any break it names the first view that
        // was missing.
        int id;
        missingId: {
            // The root layout itself is the banner.
            ConstraintLayout banner = (ConstraintLayout) rootView;

            id = R.id.button_icon;
            ImageButton buttonIcon = ViewBindings.findChildViewById(rootView, id);
            if (buttonIcon == null) {
                break missingId;
            }

            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            return new MainBannerItemNotificationBinding((ConstraintLayout) rootView, banner,
                    buttonIcon, message);
        }
        // Example: if button_icon is found but message is not, the break leaves id set to
        // R.id.message, and the exception text ends with that view's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

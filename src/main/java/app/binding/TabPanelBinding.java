/*
 * Binds the layout_tabpanel layout, a LinearLayout root containing an included header, a TextView
 * and a FrameLayout. bind resolves the header view and wraps it in its own TabPagerBinding, so
 * header holds that nested binding rather than a raw view. It then finds count_text and the
 * framework tabcontent frame, building the binding only when all three are present.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabPanelBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TabPagerBinding header;

    @NonNull
    public final FrameLayout tabContent;

    private TabPanelBinding(@NonNull LinearLayout root, @NonNull TabPagerBinding header,
            @NonNull TextView countText, @NonNull FrameLayout tabContent) {
        this.root = root;
        this.header = header;
        this.countText = countText;
        this.tabContent = tabContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static TabPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation leaves attachment to the code below, so the parent only supplies layout
        // params. attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.layout_tabpanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabPanelBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.header;
            // The header is fetched as a plain View because it only serves as the root handed to
            // TabPagerBinding.bind. Any exception that call throws propagates out before
            // count_text is looked up.
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            TabPagerBinding binding_header = TabPagerBinding.bind(header);

            id = R.id.count_text;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            // This id comes from the platform's android.R, not the app's R, so the layout must use
            // the framework tabcontent id. If it is absent, getResourceName resolves the name from
            // the android package.
            id = android.R.id.tabcontent;
            FrameLayout tabContent = ViewBindings.findChildViewById(rootView, id);
            if (tabContent == null) {
                break missingId;
            }

            return new TabPanelBinding(
                (LinearLayout) rootView, binding_header, countText, tabContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Wraps the inflated frag_business_pro_product layout. inflate builds the view tree and hands its
 * root to bind, which looks up the single child with id included_layout and binds it through
 * BusinessProdIntroBinding. Callers reach that nested binding through includedLayout and the top
 * LinearLayout through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragBusinessProductBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    /**
     * Binding for the view found under included_layout, created once in bind; the views inside
     * that include are reached through this object, not through fields of this class.
     */
    @NonNull
    public final BusinessProdIntroBinding includedLayout;

    private FragBusinessProductBinding(@NonNull LinearLayout rootView,
            @NonNull BusinessProdIntroBinding includedLayout) {
        this.root = rootView;
        this.includedLayout = includedLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragBusinessProductBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragBusinessProductBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached lets parent supply only layout parameters, and the inflated root
        // rather than parent goes to bind; parent must be non-null whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.frag_business_pro_product, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragBusinessProductBinding bind(@NonNull View rootView) {
        // Leaving the block early reports the id of the missing view.
        int id;
        missingId: {
            id = R.id.included_layout;
            View includedLayout = ViewBindings.findChildViewById(rootView, id);
            if (includedLayout == null) {
                break missingId;
            }
            // Binding the include here means a view missing inside it throws from
            // BusinessProdIntroBinding.bind, not from this method.
            BusinessProdIntroBinding binding_includedLayout = BusinessProdIntroBinding.bind(includedLayout);

            // The cast throws ClassCastException when rootView is not a LinearLayout, after the
            // include has already been bound.
            return new FragBusinessProductBinding((LinearLayout) rootView, binding_includedLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

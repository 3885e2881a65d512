/*
 * Wraps one inflated business_prod_intro_layout tree and keeps direct references to its list and
 * its button. Callers either inflate the layout through one of the two inflate methods or pass an
 * already inflated tree to bind. Both routes end in bind, which finds each required child by id
 * before it builds the instance, so a returned object never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class BusinessProdIntroBinding implements ViewBinding {

    /**
     * The root of the layout.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final RecyclerView productList;

    @NonNull
    public final Button purchaseButton;

    /**
     * Private, so instances come only from bind, after every view has been found.
     */
    private BusinessProdIntroBinding(@NonNull LinearLayout root,
            @NonNull RecyclerView infoRecyclerView,
            @NonNull Button purchaseBtn) {
        this.root = root;
        this.productList = infoRecyclerView;
        this.purchaseButton = purchaseBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static BusinessProdIntroBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent and no attaching, so the new root gets no layout params from any
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BusinessProdIntroBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates detached and adds the view afterwards, so the parent here only supplies
        // layout params. Passing attachToParent as true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.business_prod_intro_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BusinessProdIntroBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.info_recycler_view;
            RecyclerView infoRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (infoRecyclerView == null) {
                break missingId;
            }

            id = R.id.purchase_btn;
            Button purchaseBtn = ViewBindings.findChildViewById(rootView, id);
            if (purchaseBtn == null) {
                break missingId;
            }

            return new BusinessProdIntroBinding((LinearLayout) rootView, infoRecyclerView,
                    purchaseBtn);
        }
        // If the list is found but purchase_btn is absent, id still holds R.id.purchase_btn here,
        // so the message carries that view's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the search_bar layout, a LinearLayout root holding an EditText for input and an ImageView,
 * into typed fields. inflate delegates to bind, which finds search_input and then clear_btn. The
 * binding is built only when both exist, otherwise a NullPointerException names the first missing
 * id.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SearchBarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ImageView clearBtn;

    @NonNull
    public final EditText searchInput;

    /**
     * The constructor puts searchInput before clearBtn, matching the lookup order in bind rather
     * than the field declaration order. The two have different types, so a swapped call would not
     * compile.
     */
    private SearchBarBinding(@NonNull LinearLayout root, @NonNull EditText searchInput,
            @NonNull ImageView clearBtn) {
        this.root = root;
        this.searchInput = searchInput;
        this.clearBtn = clearBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static SearchBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params during inflation. attachToParent true adds the
        // view afterwards and needs a non-null parent.
        View root = inflater.inflate(R.layout.search_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchBarBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // If search_input is absent, the break fires before clear_btn is looked up. Only the first
        // missing id is ever reported, even when both views are gone.
        missingId: {
            id = R.id.search_input;
            EditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }

            id = R.id.clear_btn;
            ImageView clearBtn = ViewBindings.findChildViewById(rootView, id);
            if (clearBtn == null) {
                break missingId;
            }

            return new SearchBarBinding((LinearLayout) rootView, searchInput, clearBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

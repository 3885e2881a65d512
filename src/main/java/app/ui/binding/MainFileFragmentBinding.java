/*
 * Binds the fragment_main_file_layout tree to typed fields for a file list, its path bar,
 * navigation buttons and edit-mode tools. bind resolves each child by ID in alphabetical ID order
 * and stops at the first one absent, reporting that ID's resource name. The inflate overloads
 * create the tree and hand its root to bind. The SwipeRefreshLayout root is exposed twice, as
 * refresh and through getRoot, and both return the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class MainFileFragmentBinding implements ViewBinding {
    /**
     * Holds the same object as refresh. getRoot returns it to satisfy the ViewBinding contract.
     */
    @NonNull
    private final SwipeRefreshLayout root;

    @NonNull
    public final ImageButton dirBackButton;

    @NonNull
    public final ImageButton dirHomeButton;

    @NonNull
    public final ConstraintLayout editModeToolContainer;

    @NonNull
    public final RecyclerView fileView;

    @NonNull
    public final LinearLayout pathBarContainer;

    /**
     * Three symbol views and three text views are bound, numbered 1 to 3. The symbol IDs carry an
     * underscore before the digit (path_symbol_1) and the text IDs do not (path_text1), so a new
     * slot must follow each pattern.
     */
    @NonNull
    public final ImageView pathSymbol1;

    @NonNull
    public final ImageView pathSymbol2;

    @NonNull
    public final ImageView pathSymbol3;

    @NonNull
    public final TextView pathText1;

    @NonNull
    public final TextView pathText2;

    @NonNull
    public final TextView pathText3;

    /**
     * Not looked up by ID. bind assigns the root view itself here, because
     * ViewBindings.findChildViewById searches only the root's children and their subtrees, never
     * the root.
     */
    @NonNull
    public final SwipeRefreshLayout refresh;

    @NonNull
    public final CheckBox selectAllCheckBox;

    @NonNull
    public final TextView selectItemCount;

    private MainFileFragmentBinding(@NonNull SwipeRefreshLayout rootView,
            @NonNull ImageButton dirBackButton, @NonNull ImageButton dirHomeButton,
            @NonNull ConstraintLayout editModeToolContainer, @NonNull RecyclerView fileView,
            @NonNull LinearLayout pathBarContainer, @NonNull ImageView pathSymbol1,
            @NonNull ImageView pathSymbol2, @NonNull ImageView pathSymbol3,
            @NonNull TextView pathText1, @NonNull TextView pathText2, @NonNull TextView pathText3,
            @NonNull SwipeRefreshLayout refresh, @NonNull CheckBox selectAllCheckBox,
            @NonNull TextView selectItemCount) {
        this.root = rootView;
        this.dirBackButton = dirBackButton;
        this.dirHomeButton = dirHomeButton;
        this.editModeToolContainer = editModeToolContainer;
        this.fileView = fileView;
        this.pathBarContainer = pathBarContainer;
        this.pathSymbol1 = pathSymbol1;
        this.pathSymbol2 = pathSymbol2;
        this.pathSymbol3 = pathSymbol3;
        this.pathText1 = pathText1;
        this.pathText2 = pathText2;
        this.pathText3 = pathText3;
        this.refresh = refresh;
        this.selectAllCheckBox = selectAllCheckBox;
        this.selectItemCount = selectItemCount;
    }

    @NonNull
    public static MainFileFragmentBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup writes its ID into id before searching, so a break always leaves the
        // failing ID behind for the error message.
        missingId: {
            id = R.id.dir_back;
            ImageButton dirBack = ViewBindings.findChildViewById(rootView, id);
            if (dirBack == null) {
                break missingId;
            }

            id = R.id.dir_home;
            ImageButton dirHome = ViewBindings.findChildViewById(rootView, id);
            if (dirHome == null) {
                break missingId;
            }

            id = R.id.edit_mode_tool_container;
            ConstraintLayout editModeToolContainer = ViewBindings.findChildViewById(rootView, id);
            if (editModeToolContainer == null) {
                break missingId;
            }

            id = R.id.file_view;
            RecyclerView fileView = ViewBindings.findChildViewById(rootView, id);
            if (fileView == null) {
                break missingId;
            }

            id = R.id.path_bar_container;
            LinearLayout pathBarContainer = ViewBindings.findChildViewById(rootView, id);
            if (pathBarContainer == null) {
                break missingId;
            }

            id = R.id.path_symbol_1;
            ImageView pathSymbol1 = ViewBindings.findChildViewById(rootView, id);
            if (pathSymbol1 == null) {
                break missingId;
            }

            id = R.id.path_symbol_2;
            ImageView pathSymbol2 = ViewBindings.findChildViewById(rootView, id);
            if (pathSymbol2 == null) {
                break missingId;
            }

            id = R.id.path_symbol_3;
            ImageView pathSymbol3 = ViewBindings.findChildViewById(rootView, id);
            if (pathSymbol3 == null) {
                break missingId;
            }

            id = R.id.path_text1;
            TextView pathText1 = ViewBindings.findChildViewById(rootView, id);
            if (pathText1 == null) {
                break missingId;
            }

            id = R.id.path_text2;
            TextView pathText2 = ViewBindings.findChildViewById(rootView, id);
            if (pathText2 == null) {
                break missingId;
            }

            id = R.id.path_text3;
            TextView pathText3 = ViewBindings.findChildViewById(rootView, id);
            if (pathText3 == null) {
                break missingId;
            }

            // Taking the root needs no lookup and cannot fail. This step therefore sits among the
            // lookups without a null check or break.
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) rootView;

            id = R.id.select_all_cb;
            CheckBox selectAllCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (selectAllCheckBox == null) {
                break missingId;
            }

            id = R.id.select_item_count_view;
            TextView selectItemCount = ViewBindings.findChildViewById(rootView, id);
            if (selectItemCount == null) {
                break missingId;
            }

            // The same rootView is cast twice, once for the private root field and once as the
            // refresh argument. Both casts need the layout root to be a SwipeRefreshLayout.
            return new MainFileFragmentBinding((SwipeRefreshLayout) rootView, dirBack, dirHome,
                    editModeToolContainer, fileView, pathBarContainer, pathSymbol1, pathSymbol2,
                    pathSymbol3, pathText1, pathText2, pathText3, refresh, selectAllCheckBox,
                    selectItemCount);
        }
        // Reached only through a break. For example, if file_view is absent, the dir_back,
        // dir_home and edit_mode_tool_container lookups have already passed, and the message ends
        // with the full resource name of file_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Builds a detached tree with no parent, so the root gets no layout parameters from a
     * container.
     */
    @NonNull
    public static MainFileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainFileFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches; attachment is done by hand below. A true attachToParent with a
        // null parent fails at addView.
        View root = inflater.inflate(R.layout.fragment_main_file_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return root;
    }
}

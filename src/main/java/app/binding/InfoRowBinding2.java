/*
 * Binds the info_row layout, a LinearLayout root with six TextViews and one plain View. The root
 * is exposed twice: as the private root behind getRoot and as the public rowContainer. inflate
 * hands the new view to bind, which casts the root first and then looks up the seven children in
 * order, failing on the first one absent. The constructor receives every reference positionally.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InfoRowBinding2 implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final LinearLayout rowContainer;

    @NonNull
    public final TextView contentRow;

    /**
     * Typed as plain View, so a view of any class carrying the divider id satisfies the lookup.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final TextView extraText;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final TextView noteText;

    @NonNull
    public final TextView valueText;

    /**
     * Parameter order differs from the field declaration order, and bind passes arguments by
     * position. Swapping two TextView parameters would still compile but silently swap the fields,
     * because they share a type.
     */
    private InfoRowBinding2(@NonNull LinearLayout root, @NonNull LinearLayout rowContainer,
            @NonNull TextView contentRow,
            @NonNull TextView detailText, @NonNull TextView noteText,
            @NonNull TextView extraText, @NonNull TextView labelText,
            @NonNull TextView valueText, @NonNull View divider) {
        this.root = root;
        this.rowContainer = rowContainer;
        this.contentRow = contentRow;
        this.detailText = detailText;
        this.noteText = noteText;
        this.extraText = extraText;
        this.labelText = labelText;
        this.valueText = valueText;
        this.divider = divider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static InfoRowBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InfoRowBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches on its own, so the parent contributes only layout params. A
        // true attachToParent adds the view afterwards and needs a non-null parent.
        View root = inflater.inflate(R.layout.info_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InfoRowBinding2 bind(@NonNull View rootView) {
        // The root layout is also bound as a field.
        LinearLayout rowContainer = (LinearLayout) rootView;
        // Breaks out with the id of the first missing view.
        int id;
        // The cast runs before this block, so a root that is not a LinearLayout throws
        // ClassCastException before any child lookup. A missing child ends here with id set
        // instead. For example, a layout lacking only value_text passes the first five lookups and
        // then reports value_text.
        missingId: {
            id = R.id.content_row;
            TextView contentRow = ViewBindings.findChildViewById(rootView, id);
            if (contentRow == null) {
                break missingId;
            }

            id = R.id.detail_text;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            id = R.id.note_text;
            TextView noteText = ViewBindings.findChildViewById(rootView, id);
            if (noteText == null) {
                break missingId;
            }

            id = R.id.extra_text;
            TextView extraText = ViewBindings.findChildViewById(rootView, id);
            if (extraText == null) {
                break missingId;
            }

            id = R.id.label_text;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = R.id.value_text;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // rowContainer is passed twice, once as root and once for the public field, so
            // getRoot() and rowContainer return the same object.
            return new InfoRowBinding2(
                rowContainer, rowContainer, contentRow, detailText, noteText, extraText, labelText, valueText,
                divider);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the dialog layout used to enter a recording file size limit: an EditText for the value and
 * two TextViews for hints and the unit, all under a NestedScrollView root. Both inflate overloads
 * inflate fragment_recording_filesize_limit_dialog and pass the root to bind. bind looks up the
 * three ids in order and either returns a binding with all fields non-null or throws naming the
 * first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class RecordingFilesizeLimitDialogBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    /**
     * This class does no parsing or range checks on the text; reading and validating the entered
     * limit happens wherever this field is used.
     */
    @NonNull
    public final EditText sizeLimitEdit;

    @NonNull
    public final TextView sizeLimitHints;

    @NonNull
    public final TextView sizeUnit;

    private RecordingFilesizeLimitDialogBinding(@NonNull NestedScrollView rootView,
            @NonNull EditText sizeLimitEdit, @NonNull TextView sizeLimitHints,
            @NonNull TextView sizeUnit) {
        this.rootView = rootView;
        this.sizeLimitEdit = sizeLimitEdit;
        this.sizeLimitHints = sizeLimitHints;
        this.sizeUnit = sizeUnit;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static RecordingFilesizeLimitDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecordingFilesizeLimitDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout resource name starts with fragment_ and does not match this class name, so
        // look for that file when changing the views. The parent is used only for LayoutParams,
        // and attachment happens below.
        View root = inflater.inflate(R.layout.fragment_recording_filesize_limit_dialog, parent, false);
        // A true attachToParent with a null parent makes addView throw a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecordingFilesizeLimitDialogBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // id is assigned before each lookup. If size_unit alone is missing, the first two lookups
        // pass, id stays R.id.size_unit, and the message below names it.
        missingId: {
            id = R.id.size_limit_edit;
            EditText sizeLimitEdit = ViewBindings.findChildViewById(rootView, id);
            if (sizeLimitEdit == null) {
                break missingId;
            }

            id = R.id.size_limit_hints;
            TextView sizeLimitHints = ViewBindings.findChildViewById(rootView, id);
            if (sizeLimitHints == null) {
                break missingId;
            }

            id = R.id.size_unit;
            TextView sizeUnit = ViewBindings.findChildViewById(rootView, id);
            if (sizeUnit == null) {
                break missingId;
            }

            // The cast requires the root to be a NestedScrollView; any other root type throws a
            // ClassCastException here.
            return new RecordingFilesizeLimitDialogBinding((NestedScrollView) rootView, sizeLimitEdit,
                    sizeLimitHints, sizeUnit);
        }
        // The id is turned into its readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

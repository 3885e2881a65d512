/*
 * Gives typed access to the seek_bar_table layout, a TableLayout root with one required SeekBar
 * child. inflate builds the tree and passes it to bind. bind finds the SeekBar by id and throws a
 * NullPointerException naming the id if it is absent.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


/**
 * View binding for a {@link TableLayout} holding a {@link SeekBar}.
 */
public final class SeekBarTableBinding3 implements ViewBinding {

    @NonNull
    private final TableLayout root;

    @NonNull
    public final SeekBar seekBar;

    private SeekBarTableBinding3(@NonNull TableLayout root, @NonNull SeekBar seekBar) {
        this.root = root;
        this.seekBar = seekBar;
    }

    @Override
    @NonNull
    public TableLayout getRoot() {
        return root;
    }

    @NonNull
    public static SeekBarTableBinding3 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SeekBarTableBinding3 inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // The inflater never attaches the root; addView below does, so parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.seek_bar_table, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SeekBarTableBinding3 bind(@NonNull View rootView) {
        int id = R.id.seek_bar;
        SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
        if (seekBar == null) {
            throw missingId(rootView, id);
        }
        // The root is cast only after the SeekBar is found; a root that is not a TableLayout
        // throws ClassCastException.
        return new SeekBarTableBinding3((TableLayout) rootView, seekBar);
    }

    /**
     * getResourceName turns the numeric id into its full resource name for the message, and throws
     * Resources.NotFoundException if the id has none.
     */
    private static NullPointerException missingId(@NonNull View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

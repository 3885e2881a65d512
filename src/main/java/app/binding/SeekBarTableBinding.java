/*
 * Binds the seek_bar_table layout, a TableLayout root holding one SeekBar, to typed fields;
 * inflate builds the tree and hands it to bind, which checks for the seek bar before building the
 * object.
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

public final class SeekBarTableBinding implements ViewBinding {
    @NonNull
    private final TableLayout rootView;

    @NonNull
    public final SeekBar seekBar;

    private SeekBarTableBinding(@NonNull TableLayout rootView, @NonNull SeekBar seekBar) {
        this.rootView = rootView;
        this.seekBar = seekBar;
    }

    @Override
    @NonNull
    public TableLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SeekBarTableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SeekBarTableBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attachToParent true needs a non-null parent
        // for the addView call below.
        View root = inflater.inflate(R.layout.seek_bar_table, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SeekBarTableBinding bind(@NonNull View rootView) {
        // With a single required view no labelled block is needed; the missing-view check and its
        // exception happen inline.
        int id = R.id.seek_bar;
        SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
        if (seekBar == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Casting to TableLayout throws ClassCastException if the layout's root is another type,
        // even though the seek bar was found.
        return new SeekBarTableBinding((TableLayout) rootView, seekBar);
    }
}

/*
 * Wraps a table layout that holds a button and a seek bar, giving typed, non-null references to
 * both children. Callers either use one of the inflate methods, which inflate the layout and then
 * bind it, or pass an already inflated view straight to bind. In both cases an instance is built
 * only after every required child has been found.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ButtonSeekBarTableBinding implements ViewBinding {
    @NonNull
    public final Button button;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    private final TableLayout root;

    private ButtonSeekBarTableBinding(@NonNull TableLayout root, @NonNull Button button,
            @NonNull SeekBar seekBar) {
        this.root = root;
        this.button = button;
        this.seekBar = seekBar;
    }

    @NonNull
    public static ButtonSeekBarTableBinding bind(@NonNull View rootView) {
        // Lookups run in a fixed order and stop at the first missing child. id is reassigned
        // before each lookup, so the exception below names exactly the view that was not found.
        int id = R.id.button_seek_bar_table_button;
        Button button = ViewBindings.findChildViewById(rootView, id);
        if (button != null) {
            id = R.id.button_seek_bar_table_seek_bar;
            SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar != null) {
                // The cast requires the root view itself to be a TableLayout; any other root type
                // fails here with a ClassCastException.
                return new ButtonSeekBarTableBinding((TableLayout) rootView, button, seekBar);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ButtonSeekBarTableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ButtonSeekBarTableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.button_seek_bar_table, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public TableLayout getRoot() {
        return root;
    }
}

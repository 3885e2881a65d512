/*
 * Wraps a table layout whose only required child is a seek bar, giving the caller typed references
 * to it and to the root. Either inflate the layout through inflate, which also binds it, or call
 * bind on a view already inflated from that layout.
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

public final class SeekBarTableBinding2 implements ViewBinding {
    @NonNull
    public final SeekBar seekBar;

    @NonNull
    private final TableLayout root;

    private SeekBarTableBinding2(@NonNull TableLayout root, @NonNull SeekBar seekBar) {
        this.root = root;
        this.seekBar = seekBar;
    }

    @NonNull
    public static SeekBarTableBinding2 bind(@NonNull View rootView) {
        int id = R.id.seek_bar_table2_seek_bar;
        // A null here means no descendant of the root carries this id. Because there is a single
        // id, the thrown message always names the seek bar.
        SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
        if (seekBar != null) {
            // A root that is not a TableLayout fails this cast.
            return new SeekBarTableBinding2((TableLayout) rootView, seekBar);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static SeekBarTableBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static SeekBarTableBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.seek_bar_table2, parent, false);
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

/*
 * Pairs a text label with a seek bar inside a linear layout root and exposes both as typed fields.
 * bind requires the label first and the seek bar second, throwing with the name of whichever is
 * missing first. The inflate overloads produce the layout and route it through bind.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextSeekBarBinding implements ViewBinding {
    @NonNull
    public final TextView label;

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final SeekBar seekBar;

    private TextSeekBarBinding(@NonNull LinearLayout root, @NonNull TextView label,
            @NonNull SeekBar seekBar) {
        this.root = root;
        this.label = label;
        this.seekBar = seekBar;
    }

    @NonNull
    public static TextSeekBarBinding bind(@NonNull View rootView) {
        int id = R.id.text_seek_bar_label;
        // If the label is missing, the seek bar lookup never runs and id still holds the label id
        // for the message.
        TextView label = ViewBindings.findChildViewById(rootView, id);
        if (label != null) {
            id = R.id.text_seek_bar_seek_bar;
            SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar != null) {
                return new TextSeekBarBinding((LinearLayout) rootView, label, seekBar);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static TextSeekBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static TextSeekBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // When attachToRoot is true, the view is added as the parent's last child after inflation;
        // the returned binding's root is that same view.
        View root = inflater.inflate(R.layout.text_seek_bar, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}

/*
 * Wraps the preference_widget layout, whose root is a single TextView exposed both as ribValue and
 * through getRoot. inflate builds the view detached from any parent, adds it only on request, and
 * passes it to bind. bind does no child lookup; it only checks for null and casts.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.galsario.remote.pcp.v2.R;

public final class PreferenceWidgetBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView ribValue;

    private PreferenceWidgetBinding(@NonNull TextView rootView, @NonNull TextView ribValue) {
        this.rootView = rootView;
        this.ribValue = ribValue;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static PreferenceWidgetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PreferenceWidgetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.preference_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PreferenceWidgetBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root is the value view itself, so ribValue and rootView are the same object. A root
        // that is not a TextView throws ClassCastException here.
        TextView ribValue = (TextView) rootView;

        return new PreferenceWidgetBinding((TextView) rootView, ribValue);
    }
}

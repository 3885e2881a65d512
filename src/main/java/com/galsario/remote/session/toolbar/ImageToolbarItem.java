/*
 * Annotation toolbar icon that follows the annotation state delivered to onChanged and uses the
 * last state to pick its click message. In annotation or view-only mode it shows the in-use
 * drawable; otherwise it shows the active or inactive drawable according to the annotation mode. A
 * click first notifies the listener through the base class, then sends 623 when any of those three
 * conditions holds and 102 otherwise.
 */
package com.galsario.remote.session.toolbar;

import com.galsario.remote.pcp.v2.R;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galsario.remote.session.ResourceChecks;


public final class ImageToolbarItem extends ToolbarItem implements ToolbarResources.ValueCallback<ToolbarResources.AnnotationResource> {
    private ToolbarResources.AnnotationResource state;

    public ImageToolbarItem(View view, Handler handler, ItemActionListener listener) {
        super(view, handler, listener);
    }

    @Override
    public Object getValue() {
        return null;
    }

    @androidx.annotation.UiThread
    @Override
    public void onChanged(@NonNull ToolbarResources.AnnotationResource value) {
        state = value;

        if (state.isAnnotationMode() || state.isViewOnlyMode()) {
            ((ImageView) view).setImageDrawable(getContext().getResources().getDrawable(R.drawable.annotate_in_use));
            // Only this branch enables the view; the other two branches leave its enabled state as
            // it was.
            view.setEnabled(true);
        } else if (ResourceChecks.isActive(state.annMode)) {
            ((ImageView) view).setImageDrawable(getContext().getResources().getDrawable(R.drawable.annotate_active));
        } else {
            ((ImageView) view).setImageDrawable(getContext().getResources().getDrawable(R.drawable.annotate_inactive));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Before the first onChanged, state is null and a click sends 102.
        if (state != null && (ResourceChecks.isActive(state.annMode) || state.isAnnotationMode() || state.isViewOnlyMode())) {
            handler.sendEmptyMessage(623);
        } else {
            handler.sendEmptyMessage(102);
        }
    }
}

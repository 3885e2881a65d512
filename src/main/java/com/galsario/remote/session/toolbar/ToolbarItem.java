/*
 * Base for toolbar items, holding a view, a handler and an optional listener. The default click,
 * show and hide forward to the listener only when it is non-null. Subclasses supply getValue and
 * may override onClick to send handler messages instead.
 */
package com.galsario.remote.session.toolbar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ToolbarItem implements View.OnClickListener {
    protected final Logger log = LoggerFactory.getLogger("ST-View");
    protected final Handler handler;
    protected final ItemActionListener listener;
    protected final View view;

    public interface ItemActionListener {
        public void onItemClick(ToolbarItem item, View view);
        public void onItemHide(ToolbarItem item);
        public void onItemShow(ToolbarItem item);
    }

    public final Context getContext() {
        // Needs a non-null view, unlike applyVisibility and setIcon, which check for it.
        return view.getContext();
    }

    public final View getView() {
        return view;
    }

    public ToolbarItem(View view, Handler handler, ItemActionListener listener) {
        this.handler = handler;
        this.listener = listener;
        this.view = view;
    }

    public abstract Object getValue();

    protected void hide() {
        if (listener != null) listener.onItemHide(this);
    }

    protected void show() {
        if (listener != null) listener.onItemShow(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.onItemClick(this, v);
    }


    public void setData(Object data) {

    }

    @Deprecated
    public void onSaveState(Bundle outState) {
    }
    @Deprecated
    public void onRestoreState(Bundle savedInstanceState) {
    }

    public final void setVisibilityAsync(int visibility) {
        // Posts to the handler, so visibility is applied on the handler's thread; the handler must
        // not be null here.
        handler.post(() -> applyVisibility(visibility));
    }

    private void applyVisibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public final void setIcon(@DrawableRes int iconRes) {
        // The view must be an ImageView or the cast throws.
        if (view != null) ((ImageView)view).setImageResource(iconRes);
    }
}

/*
 * A base click listener that attaches itself to the view it is given, so creating an instance is
 * enough to wire a click. Subclasses override onClick and getValue; the update, save and restore
 * hooks do nothing by default.
 */
package com.galsario.remote.session.toolbar;

import android.os.Bundle;
import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ToolbarClickListener implements View.OnClickListener {
    protected final Logger logger = LoggerFactory.getLogger("ST-View");
    public final View view;

    /**
     * No view is stored or wired here, so the caller has to attach this listener itself.
     */
    public ToolbarClickListener() {
        this.view = null;
    }

    public ToolbarClickListener(final View view) {
        this.view = view;
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    public View getView() {
        return view;
    }

    public Object getValue() {
        return null;
    }

    public void onUpdate(final Object state) {
    }

    public void onSave(final Bundle outState) {
    }

    public void onRestore(final Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
    }
}

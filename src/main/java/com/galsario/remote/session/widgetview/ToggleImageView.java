package com.galsario.remote.session.widgetview;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import res.ResourceIds;

public class ToggleImageView extends AppCompatImageView {

    private final RelativeLayout parentLayout;

    public ToggleImageView(Context context, RelativeLayout parentLayout) {
        super(context);
        this.parentLayout = parentLayout;
        setupLayout();
    }

    private void setupLayout() {
        setVisibility(INVISIBLE);
        setImageResource(ResourceIds.DrawableIds.toggle_off);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.topMargin = 100;
        params.leftMargin = 48;
        parentLayout.addView(this, params);
    }


    public void setActive(boolean isActive) {
        setVisibility(VISIBLE);
        setImageResource(isActive ? ResourceIds.DrawableIds.toggle_on : ResourceIds.DrawableIds.toggle_off);
    }
}

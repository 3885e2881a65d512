/*
 * An image view that adds itself to a given RelativeLayout at a fixed top-left spot and shows an
 * on or off toggle image. It starts invisible with the off image, and setActive() makes it visible
 * and switches the drawable.
 */
package com.galsario.remote.session.widgetview;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;


public class ToggleImageView extends AppCompatImageView {

    private final RelativeLayout parentLayout;

    public ToggleImageView(Context context, RelativeLayout parentLayout) {
        super(context);
        this.parentLayout = parentLayout;
        setupLayout();
    }

    private void setupLayout() {
        setVisibility(INVISIBLE);
        setImageResource(R.drawable.toggle_off);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Raw pixel margins, not converted from dp, so the spot shifts with screen density.
        params.topMargin = 100;
        params.leftMargin = 48;
        parentLayout.addView(this, params);
    }


    public void setActive(boolean isActive) {
        setVisibility(VISIBLE);
        setImageResource(isActive ? R.drawable.toggle_on : R.drawable.toggle_off);
    }
}

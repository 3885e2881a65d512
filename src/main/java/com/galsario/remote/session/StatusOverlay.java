/*
 * Shows a centred status message in a drawable-backed box along the top of a view group. attach
 * must run first: it builds the view hidden, and show and hide do nothing until then. show makes
 * the box visible and replaces its text, and hide removes it from layout without detaching it.
 */
package com.galsario.remote.session;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsario.remote.utils.ViewUtils;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusOverlay {
    private static final Logger logger = LoggerFactory.getLogger("ST-View");
    private TextView statusView;

    public void hide() {
        if (statusView != null) statusView.setVisibility(View.GONE);
    }

    public void attach(Context context, ViewGroup viewGroup) {
        statusView = new TextView(context);
        statusView.setBackgroundResource(R.drawable.round_rect_black);
        // Padding is given in dp and rounded to pixels, 10 dp at the sides and 20 dp above and
        // below, so it scales with screen density.
        int padding = ViewUtils.dpToPxRounded(context, 10);
        int vPadding = ViewUtils.dpToPxRounded(context, 20);
        statusView.setPadding(padding, vPadding, padding, vPadding);
        statusView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        statusView.setTextColor(0xffffffff);
        statusView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams textViewParam =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        viewGroup.addView(statusView, textViewParam);
        statusView.setVisibility(View.GONE);
    }

    public void show(String status) {
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(status);
        }
    }
}

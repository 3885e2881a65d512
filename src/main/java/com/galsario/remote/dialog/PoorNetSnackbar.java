/*
 * Builds a Material snackbar that shows the session_poor_net_tip layout on a transparent
 * background in place of plain text, then shows it three seconds later. It uses an indefinite
 * duration and nothing here dismisses it, so it stays until something else does. In landscape the
 * bar is pulled left by the navigation bar height.
 */
package com.galsario.remote.dialog;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.ViewUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PoorNetSnackbar {
    private static Logger log = LoggerFactory.getLogger("ST-Snackbar");

    private static void show(Snackbar snackbar) {
        snackbar.show();
    }

    public static void showPoorNetTip(View decorView, View anchorView, boolean isHorizontal) {
        // The placeholder text is never seen, because its view is hidden below; only the inflated
        // layout is visible.
        final Snackbar snackbar = Snackbar.make(decorView, "text", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAnchorView(anchorView);
        snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_FADE);
        final Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setBackgroundColor(Color.TRANSPARENT);

        View snackText = snackbarLayout.getChildAt(0);
        if (snackText != null) {
            // hide the default text, the custom layout below is shown instead
            snackText.setVisibility(View.GONE);
        }
        snackbarLayout.addView(LayoutInflater.from(snackbarLayout.getContext()).inflate(R.layout.session_poor_net_tip, null));

        // in landscape, shift the bar left by the navigation bar height
        if (isHorizontal) {
            int navigationBarHeight = ViewUtils.getNavigationBarHeight(decorView.getContext());
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) snackbarLayout.getLayoutParams();
            // A negative margin: for example, a 48 px navigation bar gives leftMargin -48, which
            // shifts the bar 48 px to the left.
            marginLayoutParams.leftMargin = -navigationBarHeight;
            log.trace("margin:{}, {}", marginLayoutParams.leftMargin, marginLayoutParams.rightMargin);
        }
        decorView.postDelayed(() -> show(snackbar), 3000);
    }
}

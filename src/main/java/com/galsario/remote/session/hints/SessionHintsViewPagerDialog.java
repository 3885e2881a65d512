/*
 * Hosts a PagerController's view inside an AlertDialog whose window fills the screen over a
 * transparent background. DialogConfig collects the page index, position, cancelable flag and page
 * count. Its show method only builds the fragment with the config serialized into the arguments,
 * so the caller still has to show the fragment. onCreateDialog reads the config back, creates the
 * controller, shows the dialog, sizes its window, initialises the controller and then applies the
 * mode. The controller is refreshed on configuration change, reset on dismiss and released when
 * the view is destroyed.
 */
package com.galsario.remote.session.hints;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galsario.remote.viewpager.PagerController;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionHintsViewPagerDialog extends DialogFragment {

    public static final String TAG = "SessionHintsViewPagerDialogDetail";
    private static final Logger logger = LoggerFactory.getLogger("ST-Main");

    /**
     * A new controller is created in each onCreateDialog. It stays null before that, which is why
     * every other method checks it.
     */
    protected PagerController pager;
    /**
     * Kept so that a listener set before onCreateDialog still reaches the controller created
     * there.
     */
    private View.OnClickListener clickListener;
    private static final String ARG_DATA = "data";

    /**
     * Null-checked because getDialog, used from onConfigurationChanged, can return null.
     */
    private void applyWindowLayout(Dialog dialog) {
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //把background設為透明
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        DialogConfig builder = null;
        if (arguments != null) {
            builder = (DialogConfig) arguments.getSerializable(ARG_DATA);
        }
        DialogConfig finalBuilder = builder;
        // 5 pages are used only when the fragment has no config at all. A config built without
        // setPageCount passes 0.
        pager = new PagerController(requireContext(), finalBuilder == null ? 5 : finalBuilder.pageCount);
        pager.setClickListener(clickListener);

        View view = pager.createView();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext())
                .setView(view);
        Dialog dialog = dialogBuilder.create();
        pager.setDialog(dialog);
        try {
            // A failure to show is only logged. The window layout, init and mode are still
            // applied, and the dialog is returned regardless.
            dialog.show();
        } catch (Exception e) {
            logger.error("Dialog shown exception:\n", e);
        }

        applyWindowLayout(dialog);
        pager.init();

        if (finalBuilder != null) {
            // Without a config, the controller keeps the state init left. In a config where
            // pageIndex and position were never set, both pass -1.
            pager.updateMode(finalBuilder.pageIndex, finalBuilder.position, finalBuilder.cancelable);
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pager != null) {
            pager.release();
        }
    }

    /**
     * Only refreshes the controller's view. The controller is released in onDestroyView.
     */
    public void releasePager() {
        if (pager != null) {
            pager.refreshView();
        }
    }

    /**
     * Works before or after onCreateDialog: the listener is stored for a later controller and also
     * passed to the current one if it exists.
     */
    public void setConfirmListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        if (pager != null) {
            pager.setClickListener(clickListener);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        releasePager();
        applyWindowLayout(getDialog());
    }

    @Override
    public void dismiss() {
        if (pager != null) {
            pager.resetPosition();
        }
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the fragment present the Dialog returned by onCreateDialog.
        setShowsDialog(true);
    }

    public static class DialogConfig implements Serializable {
        /**
         * -1 marks the index and position as not set.
         */
        private int pageIndex = -1;
        private int position = -1;
        private boolean cancelable;
        private int pageCount;

        public final SessionHintsViewPagerDialog show() {
            SessionHintsViewPagerDialog dialog = new SessionHintsViewPagerDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable(ARG_DATA, this);
            dialog.setArguments(bundle);
            return dialog;
        }

        public DialogConfig setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
            return this;
        }

        public DialogConfig setPosition(int position) {
            this.position = position;
            return this;
        }

        public DialogConfig setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogConfig setPageCount(int pageCount) {
            this.pageCount = pageCount;
            return this;
        }

    }
}

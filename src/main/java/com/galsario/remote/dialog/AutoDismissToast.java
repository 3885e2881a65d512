/*
 * Shows one shared toast with a custom poor-network layout centred on screen, and limits each
 * showing to about three seconds by posting a cancel on the toast's own view. The first showToast
 * call builds and stores the toast, and later calls reuse it and ignore their context argument.
 */
package com.galsario.remote.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import app.ui.binding.SessionPoorNetworkBinding;

public class AutoDismissToast extends Toast {
    /**
     * Holds the application context of the first call for as long as the class is loaded.
     */
    private static Toast instance;

    /**
     * The cancel posted by the latest show. It is removed before a new one is posted, so a re-show
     * restarts the three-second timer instead of being cut short by an older cancel.
     */
    private Runnable pendingCancel;

    public AutoDismissToast(Context context) {
        super(context);
    }

    public static void showToast(Context context) {
        if (instance != null) {
            instance.show();
            return;
        }
        Context appContext = context.getApplicationContext();
        SessionPoorNetworkBinding poorNetworkBinding = SessionPoorNetworkBinding.inflate(LayoutInflater.from(appContext), null, false);

        instance = new AutoDismissToast(appContext);
        instance.setView(poorNetworkBinding.getRoot());
        instance.setDuration(Toast.LENGTH_LONG);

        instance.setGravity(Gravity.CENTER, 0, 0);
        instance.show();
    }

    @Override
    public void show() {
        super.show();

        // cancel the toast 3 seconds after it is shown
        getView().removeCallbacks(pendingCancel);
        getView().postDelayed(pendingCancel = new Runnable() {
            @Override
            public void run() {
                cancel();
            }
        }, 3000);
    }
}

package com.galsario.remote.whiteboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galsario.remote.pcp.v2.R;

/**
 * Help on the whiteboard, shown once on its own when the board first opens and again whenever
 * the user asks for it.
 */
public class WhiteboardHelpPagerDialog extends DialogFragment {
    private static final String PREFS = "whiteboard_help";
    private static final String KEY_AUTO_SHOWN = "auto_shown";
    private static final String ARG_AUTO_POP = "auto_pop";

    public static boolean shouldAutoShow(Context context) {
        return !prefs(context).getBoolean(KEY_AUTO_SHOWN, false);
    }

    public static void markAutoShown(Context context) {
        prefs(context).edit().putBoolean(KEY_AUTO_SHOWN, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Kept in the arguments, so the choice survives the fragment being recreated.
     */
    public void setAutoPop(boolean autoPop) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putBoolean(ARG_AUTO_POP, autoPop);
        setArguments(args);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.whiteboard_help)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}

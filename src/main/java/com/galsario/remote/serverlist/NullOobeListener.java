/*
 * An OobeListener whose constructor keeps neither argument and whose onOobe ignores every
 * instruction, so using it does nothing.
 */
package com.galsario.remote.serverlist;

import android.app.Activity;

import app.ui.binding.FragmentMainRemoteEmptyBinding;

import com.galsario.remote.OobeInstruction;

public class NullOobeListener implements OobeListener {
    public NullOobeListener(FragmentMainRemoteEmptyBinding oobeLay, Activity oobeActivity) {
    }

    @Override
    public void onOobe(OobeInstruction instruction) {
    }
}

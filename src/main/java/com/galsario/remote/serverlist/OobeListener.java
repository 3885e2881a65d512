/*
 * Callback contract for receiving an OobeInstruction through onOobe.
 */
package com.galsario.remote.serverlist;

import com.galsario.remote.OobeInstruction;

public interface OobeListener {
    void onOobe(OobeInstruction instruction);
}

package com.galsario.remote;

/**
 * The callbacks of the connect, credential and proxy dialogs, under the name that the dialogs and
 * session screens use; the callbacks and their data classes are those of LoginFailedDialog.
 */
public interface RemoteActionListener extends LoginFailedDialog {
}

/*
 * Tracks whether chat and file transfer have changed, on top of java.util.Observable. The setters
 * only mark the observable changed, so the caller must then call notifyObservers before observers
 * hear of it.
 */
package com.galsario.remote.bean;

import java.util.Observable;
import java.util.Observer;

public class FileTransferObservable extends Observable {

    private boolean chatChanged;
    private boolean fileTransferChanged;

    public void setChatChanged(boolean chatChanged) {
        // Only a real flip of the flag marks the observable changed, so repeating the current
        // value leaves hasChanged as it was.
        if (this.chatChanged != chatChanged) {
            this.chatChanged = chatChanged;
            setChanged();
        }
    }

    @Override
    public void addObserver(Observer o) {
        // A null observer is ignored. Any other observer is also called once straight away with a
        // null argument, so it can read the current flags.
        if (o != null) {
            super.addObserver(o);
            o.update(this, null);
        }
    }

    public void setFileTransferChanged(boolean fileTransferChanged) {
        if (this.fileTransferChanged != fileTransferChanged) {
            this.fileTransferChanged = fileTransferChanged;
            setChanged();
        }
    }

    public boolean isChatChanged() {
        return chatChanged;
    }

    public boolean isFileTransferChanged() {
        return fileTransferChanged;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb
                .append('<')
                .append(Integer.toHexString(hashCode()))
                .append(" filetransfer:" + fileTransferChanged)
                .append(" chat:" + chatChanged)
                .append('>');
        return sb.toString();
    }
}

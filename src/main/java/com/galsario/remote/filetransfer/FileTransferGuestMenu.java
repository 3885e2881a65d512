/*
 * Shows or hides the guest file transfer menu's items from a set of boolean flags. The constructor
 * looks each item up once by id. GuestMenuCondition holds the flags as an Observable that notifies
 * its observers only when a setter actually changes a value. updateVisibility reads the
 * condition's private flags directly, which the nesting allows, and recomputes every item in one
 * pass.
 */
package com.galsario.remote.filetransfer;

import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.galsario.remote.pcp.v2.R;

import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileTransferGuestMenu{
    private static final Logger LOG = LoggerFactory.getLogger("ST-FileTransfer");
    private final Menu menu;
    public final MenuItem refreshItem;
    public final MenuItem newFolderItem;
    public final MenuItem editModeItem;
    public final MenuItem sortItem;
    public final MenuItem minimizeItem;
    public final MenuItem closeItem;
    public final MenuItem sessionItem;
    public final MenuItem remoteSessionItem;
    public final MenuItem chatSessionItem;
    public final MenuItem historyItem;
    public final MenuItem settingsItem;

    /**
     * Every id must exist in the given menu: findItem returns null for a missing id, and
     * updateVisibility would then throw when it calls setVisible on that field.
     */
    public FileTransferGuestMenu(@NonNull Menu menu) {
        this.menu = menu;
        this.refreshItem = menu.findItem(R.id.menu_refresh);
        this.newFolderItem = menu.findItem(R.id.menu_new_folder);
        this.editModeItem = menu.findItem(R.id.menu_edit_mode);
        this.sortItem = menu.findItem(R.id.menu_sort);
        this.minimizeItem = menu.findItem(R.id.menu_minimize);
        this.closeItem = menu.findItem(R.id.menu_close);
        this.sessionItem = menu.findItem(R.id.menu_session);
        this.remoteSessionItem = menu.findItem(R.id.menu_remote_session);
        this.chatSessionItem = menu.findItem(R.id.menu_chat_session);
        this.historyItem = menu.findItem(R.id.menu_history);
        this.settingsItem = menu.findItem(R.id.menu_settings);
    }

    /**
     * The result depends only on the current flags, never on earlier calls. Example: connected
     * with savePath set hides refresh, new folder, edit mode, sort, history, close and settings.
     * It leaves session, remote session, minimize, and chat when chat is set.
     */
    public void updateVisibility(@NonNull GuestMenuCondition condition) {
        sessionItem.setVisible(condition.connected);
        remoteSessionItem.setVisible(condition.connected);
        chatSessionItem.setVisible(condition.connected && condition.chat);
        minimizeItem.setVisible(condition.connected);

        // Refresh needs a connection and no save path choice. Root additionally hides the three
        // items that change or sort the listing, so refresh alone stays at the root.
        refreshItem.setVisible(condition.connected && !condition.savePath);
        newFolderItem.setVisible(condition.connected && !condition.root && !condition.savePath);
        editModeItem.setVisible(condition.connected && !condition.root && !condition.savePath);
        sortItem.setVisible(condition.connected && !condition.root && !condition.savePath);

        // These three show whenever the guest is disconnected, and otherwise only while no save
        // path is being chosen.
        historyItem.setVisible(!condition.connected || !condition.savePath);
        closeItem.setVisible(!condition.connected || !condition.savePath);
        settingsItem.setVisible(!condition.connected || !condition.savePath);
    }


    /**
     * Setters return this so they can be chained. The flags have no getters, so only code in the
     * enclosing class reads them.
     */
    public static class GuestMenuCondition extends Observable {
        private boolean savePath;
        private boolean root;
        private boolean connected;
        private boolean chat;
        private boolean file;
        private boolean completed;


        /**
         * Sends one update to a new observer right away, so it can draw the current state without
         * waiting for the next change.
         */
        @Override
        public synchronized void addObserver(Observer o) {
            super.addObserver(o);
            if (o != null) {
                o.update(this, null);
            }
        }

        /**
         * Notifies only when the value differs, so repeating a value produces no extra update.
         * Observers run synchronously on the calling thread.
         */
        public GuestMenuCondition setChat(boolean chat) {
            if (this.chat != chat) {
                this.chat = chat;
                this.setChanged();
                this.notifyObservers();
            }
            return this;
        }

        public GuestMenuCondition setCompleted(boolean completed) {
            if (this.completed != completed) {
                this.completed = completed;
                this.setChanged();
                this.notifyObservers();
            }
            return this;
        }

        public GuestMenuCondition setConnected(boolean connected) {
            if (this.connected != connected) {
                this.connected = connected;
                this.setChanged();
                this.notifyObservers();
            }
            return this;
        }

        public GuestMenuCondition setFile(boolean file) {
            if (this.file != file) {
                this.file = file;
                this.setChanged();
                this.notifyObservers();
            }
            return this;
        }

        public GuestMenuCondition setRoot(boolean root) {
            if (this.root != root) {
                this.root = root;
                this.setChanged();
                this.notifyObservers();
            }
            return this;
        }

        public GuestMenuCondition setSavePath(boolean savePath) {
            if (this.savePath != savePath) {
                this.savePath = savePath;
                this.setChanged();
                this.notifyObservers();
            }
            return this;
        }
    }
}

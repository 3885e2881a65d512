/*
 * Shows or hides the file transfer menu's items from a set of boolean flags, including a
 * permission flag that the guest variant lacks. The constructor looks each item up once by id.
 * MenuCondition holds the flags as an Observable and notifies observers only when a setter changes
 * a value. updateVisibility reads those private flags directly, which the nesting allows, and
 * recomputes every item in one pass.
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

public class FileTransferMenu {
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
     * updateVisibility would then fail on that field.
     */
    public FileTransferMenu(@NonNull Menu menu) {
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
     * Session, remote session and minimize follow the connection alone, and chat also needs the
     * chat flag. Because every item is recomputed, the menu reflects only the current flags.
     */
    public void updateVisibility(@NonNull MenuCondition condition) {
        sessionItem.setVisible(condition.connected);
        remoteSessionItem.setVisible(condition.connected);
        chatSessionItem.setVisible(condition.connected && condition.chat);

        minimizeItem.setVisible(condition.connected);

        // Unlike the guest menu, the listing actions do not need a connection; they need
        // permission. Example: permission true, connected false, root false shows refresh, new
        // folder, edit mode and sort. The same flags with connected and savePath both true hide
        // all four. With permission false, all four stay hidden in every case.
        refreshItem.setVisible(condition.permission && (!condition.connected || !condition.savePath));
        newFolderItem.setVisible(condition.permission && !condition.root && (!condition.connected || !condition.savePath));
        editModeItem.setVisible(condition.permission && !condition.root && (!condition.connected || !condition.savePath));
        sortItem.setVisible(condition.permission && !condition.root && (!condition.connected || !condition.savePath));


        // These three show whenever disconnected, and otherwise only while no save path is being
        // chosen. They do not depend on permission.
        historyItem.setVisible(!condition.connected || !condition.savePath);
        closeItem.setVisible(!condition.connected || !condition.savePath);
        settingsItem.setVisible(!condition.connected || !condition.savePath);
    }


    /**
     * Setters return this for chaining. The flags have no getters, so only the enclosing class
     * reads them.
     */
    public static class MenuCondition extends Observable {
        private boolean savePath;
        private boolean root;
        private boolean connected;
        private boolean permission;
        private boolean chat;
        private boolean file;
        private boolean completed;


        /**
         * Sends one immediate update to a new observer, under the condition's lock, so it can draw
         * the current state at once.
         */
        @Override
        public synchronized void addObserver(Observer o) {
            super.addObserver(o);
            if (o != null) {
                o.update(this, null);
            }
        }

        public MenuCondition setChat(boolean chat) {
            if (this.chat != chat) {
                this.chat = chat;
                this.setChanged();
                this.notifyObservers();
            }
            return this;
        }

        public MenuCondition setCompleted(boolean completed) {
            if (this.completed != completed) {
                this.completed = completed;
                this.setChanged();
                this.notifyObservers();
            }
            return this;
        }

        public MenuCondition setConnected(boolean connected) {
            if (this.connected != connected) {
                this.connected = connected;
                this.setChanged();
                this.notifyObservers();
            }
            return this;
        }

        public MenuCondition setFile(boolean file) {
            if (this.file != file) {
                this.file = file;
                this.setChanged();
                this.notifyObservers();
            }
            return this;
        }

        /**
         * Like every setter here, it notifies synchronously and only on an actual change.
         */
        public MenuCondition setPermission(boolean permission) {
            if (this.permission != permission) {
                this.permission = permission;
                this.setChanged();
                this.notifyObservers();
            }
            return this;
        }

        public MenuCondition setRoot(boolean root) {
            if (this.root != root) {
                this.root = root;
                this.setChanged();
                this.notifyObservers();
            }
            return this;
        }

        public MenuCondition setSavePath(boolean savePath) {
            if (this.savePath != savePath) {
                this.savePath = savePath;
                this.setChanged();
                this.notifyObservers();
            }
            return this;
        }

    }
}

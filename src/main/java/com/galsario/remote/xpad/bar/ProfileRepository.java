/*
 * Declares the storage operations that the profile list relies on. These cover building items from
 * profile info, saving, renaming, copying and removing items, loading and storing thumbnails, and
 * listing items from a directory path and file pattern. The asynchronous variants report back
 * through Callback. getExecutorService exposes the executor on which callers can run their own
 * background work.
 */
package com.galsario.remote.xpad.bar;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.galsario.remote.xpad.profile.dao.ProfileInfo;

import java.util.List;
import java.util.concurrent.ExecutorService;

public interface ProfileRepository {
    ProfileItem createItemFromProfile(ProfileInfo info, String fullPath, String filename, String type);
    ProfileItem createItem(ProfileInfo info, ProfileItem readItem);
    ProfileInfo getProfileInfo(ProfileItem item);
    void updateProfile(ProfileInfo profileInfo, String title, String type, String filename, Callback callback);
    void saveItem(ProfileInfo profileInfo, ProfileItem item, Callback callback);
    void renameItem(String oldName, String newTitle, Callback callback);
    void removeItemAsync(ProfileItem item, Callback callback);
    void deleteItem(ProfileItem file);
    void loadThumbnailAsync(ProfileItem item, Callback callback);
    Bitmap getThumbnail(ProfileItem item);
    ExecutorService getExecutorService();
    List<ProfileItem> loadFavoriteItems(String path, String pattern);
    List<ProfileItem> queryItems(String path, String pattern);
    void copyItem(String targetFilename, String filename, Callback callback);
    boolean storeThumbnail(android.graphics.Bitmap image, @Nullable ProfileItem item);
    void saveThumbnail(android.graphics.Bitmap image, @Nullable ProfileItem item, Callback callback);
    void requestThumbnail(ProfileItem item, Callback callback);

    /**
     * Result channel for the asynchronous methods: onEvent carries a numeric event code with a
     * payload, and onDone carries the result object.
     */
    interface Callback {
        void onEvent(int what, Object obj);
        void onDone(Object obj);
    }

    /**
     * Empty implementation, so a caller can override only the method it needs, as the adapter does
     * with onDone for thumbnail requests.
     */
    class NoOpCallback implements Callback {

        @Override
        public void onEvent(int what, Object obj) {

        }

        @Override
        public void onDone(Object obj) {

        }
    }
}

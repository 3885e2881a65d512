/*
 * Stores controller profiles as files on disk and reads the read-only built-in ones from app
 * assets, together with their thumbnail bitmaps. Each async method queues its synchronous
 * counterpart, through a private notify helper, on one static single-thread executor, so queued
 * work from every instance runs one task at a time in submission order. The helpers report a
 * non-null or true result through callback.onDone and a null or false result through
 * callback.onEvent(0, null). A ProfileItem carries the profile and thumbnail paths and also caches
 * the ProfileInfo and thumbnail loaded for it.
 */
package com.galsario.remote.xpad.bar;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.galsario.remote.xpad.BitmapFiles;
import com.galsario.remote.xpad.profile.dao.ProfileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfileFileStore implements ProfileRepository {

    private final Logger log = LoggerFactory.getLogger("ST-XPad");

    private final Context context;

    private final AssetManager assets;
    /**
     * Static, so every instance shares one worker thread; getExecutorService hands out this same
     * executor so callers can queue their own work in the same sequence.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Reads and writes ProfileInfo streams for both built-in and saved profiles.
     */
    private final ProfileMapper serializer = new ProfileXmlMapper();
    public ProfileFileStore(Context c)
    {
        assets = c.getAssets();
        context = c;
    }
    @Override
    public void renameItem(String profilePath, String prefsDir, Callback callback) {
        // Queues loadFavoriteItems for profilePath; the callback gets the sorted list, or
        // onEvent(0, null) when the directory cannot be listed.
        executor.execute(()-> notifyFileList(profilePath, prefsDir, callback));
    }

    @Override
    public void removeItemAsync(final ProfileItem item, final Callback callback)  {
        // Runs deleteItem on the worker; a built-in item makes deleteItem throw there, so the
        // callback is never called for it.
        executor.execute(()-> notifyDeleted(item, callback));
    }

    @Override
    public void loadThumbnailAsync(final ProfileItem item, final Callback callback) {
        // Parses the profile on the worker; the parsed ProfileInfo is also cached on the item.
        executor.execute(()-> notifyLoaded(item, callback));
    }

    @Override
    public void saveItem(final ProfileInfo info, final ProfileItem item, final Callback callback) {
        // Writes info to the item's file on the worker; on success the callback receives the same
        // item.
        executor.execute(()-> notifySaved(info, item, callback));
    }

    @Override
    public void saveThumbnail(final Bitmap bitmap, @Nullable final ProfileItem item, final Callback callback) {
        // Writes the bitmap to the item's thumbnail path on the worker; the bitmap is recycled
        // afterwards, so the caller must stop using it.
        executor.execute(()-> notifyThumbnailSaved(bitmap, item, callback));
    }

    @Override
    public void updateProfile(final ProfileInfo info, final String name, final String dirPath, final String thumbDir, final Callback callback) {
        // Creates a new profile file in dirPath on the worker, named from the clock when name is
        // null.
        executor.execute(()-> notifyCreated(info, name, dirPath, thumbDir, callback));
    }

    @Override
    public void requestThumbnail(final ProfileItem item, final Callback callback) {
        // Decodes the item's thumbnail on the worker.
        executor.execute(()-> notifyThumbnailLoaded(item, callback));
    }

    @Override
    public void copyItem(final String builtinPath, final String thumbDir, final Callback callback) {
        // Lists built-in profiles from the assets folder builtinPath on the worker.
        executor.execute(()-> notifyBuiltinList(builtinPath, thumbDir, callback));
    }

    @Override
    public List<ProfileItem> loadFavoriteItems(String profilePath, String prefsDir) {
        log.trace("profilePath:{}", profilePath);
        // A null path yields null rather than an empty list, and so does a path that listFiles
        // cannot read, such as a missing directory or a plain file.
        if (null == profilePath) {
            return null;
        }

        File file = new File(profilePath);
        File[] files = file.listFiles();
        List<ProfileItem> profileItems = null;
        if (null != files) {
            profileItems = new ArrayList<>();
            for (File pf : files) {
                // Subdirectories are skipped; every plain file is taken as a profile, whatever its
                // extension.
                if (!pf.isDirectory() ) {
                    profileItems.add(new ProfileItem(pf.getName(), false,  profilePath, prefsDir));
                }
            }
            // Sorted in the reverse of ProfileItemComparator's order; an empty directory gives an
            // empty, non-null list.
            Collections.sort(profileItems, Collections.reverseOrder(new ProfileItemComparator()));
        }

        return profileItems;
    }

    @Override
    public ProfileInfo getProfileInfo(ProfileItem item) {
        log.trace("item:{}", item);
        ProfileInfo profileInfo = null;
        if (null == item) {
            return null;
        }

        InputStream is;
        // Built-in items are opened from the assets by their filePath, saved ones from the file
        // system.
        if (item.builtin) {
            try {
                is = assets.open(item.filePath);
            } catch (IOException e) {
                log.error("load builtin profile exception:\n", e);
                return null;
            }
        } else {
            try {
                is = new FileInputStream(item.filePath);
            } catch (IOException e) {
                log.error("load exception:\n", e);
                return null;
            }
        }

        // Whatever the mapper returns, including null, is stored on the item so later readers can
        // use item.getProfileInfo without parsing again.
        profileInfo = serializer.read(is);

        item.setProfileInfo(profileInfo);

        try {
            is.close();
        } catch (IOException e) {
            log.error("load close exception:\n", e);
        }

        return profileInfo;
    }

    @Override
    public Bitmap getThumbnail(ProfileItem item) {
        log.trace("item:{}", item);
        Bitmap bitmap = null;

        InputStream thumbStream = null;

        try {
            // Same split between assets and file system as getProfileInfo, but using thumbPath.
            if (item.builtin) {
                thumbStream = assets.open(item.thumbPath);
            } else {
                thumbStream = new FileInputStream(item.thumbPath);
            }

            if (null != thumbStream) {
                // The scaled options are prepared but the stream is decoded without them
                final BitmapFactory.Options scaledOpts = new BitmapFactory.Options();
                scaledOpts.inDensity = 160;
                scaledOpts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
                scaledOpts.inScaled = true;
                bitmap =  BitmapFactory.decodeStream(thumbStream, null, null);
                // decodeStream returns null when the data cannot be decoded, and that null is
                // cached on the item too.
                item.setThumbnail(bitmap);
            }

        } catch (Exception err) {
            // Any failure, including a missing thumbnail file, is only logged and yields null.
            log.error("loadThumbnailSync error:\n", err);
        } finally {
            // Closed on every path, including after a decode error.
            if (thumbStream != null) {
                try {
                    thumbStream.close();
                } catch (IOException e) {
                    log.error("loadThumbnailSync close exception:\n", e);
                }
            }
        }
        return bitmap;
    }

    @Override
    public List<ProfileItem> queryItems(String listPath, String prefsDir) {
        log.trace("assetPath:{}, thumbPath:{}", listPath, prefsDir);
        String[] booklist = null;
        try {
            // On an I/O error booklist stays null, so the method returns null rather than an empty
            // list.
            booklist = assets.list(listPath);
        } catch (IOException e) {
            log.error("listBuiltinSync exception:\n", e);
        }
        List<ProfileItem> profileItems = null;
        if (null != booklist) {
            profileItems = new ArrayList<>();
            for (String bookpath : booklist) {
                // Entries whose names match the exclusion filter are left out of the built-in
                // list.
                if (!isExcludedBuiltin(bookpath)) {
                    profileItems.add(new ProfileItem(bookpath, true, listPath, prefsDir));
                }
            }
        }
        return profileItems;
    }

    @Override
    public ProfileItem createItem(ProfileInfo profile, ProfileItem item) {
        log.trace("save profile:{} into item:{}", profile, item);
        if (null == profile || null == item) {
            return null;
        }

        // The profile is attached before writing, so the item still holds it even when the write
        // fails and null is returned.
        item.setProfileInfo(profile);
        File newProfileFile = new File(item.filePath);

        // FileOutputStream creates or truncates the file, and try-with-resources closes it on
        // every path.
        try (final FileOutputStream fos = new FileOutputStream(newProfileFile);) {
            if(serializer.write(profile, fos)) {
                return item;
            } else {
                // A write the mapper reports as failed leaves a partial file, which is removed so
                // a later directory listing does not pick it up.
                if (!newProfileFile.delete()) {
                    log.warn("Delete file:{} failed", newProfileFile);
                }
            }
        } catch(FileNotFoundException fe) {
            log.error("save open exception:\n", fe);
        } catch(IOException ie) {
            log.error("save exception:\n", ie);
        }
        return null;
    }

    @Override
    public ProfileItem createItemFromProfile(ProfileInfo profile, String name, String dirPath, String thumbDir) {
        log.trace("save profile:{} into path:{}, filename:{}", profile, dirPath, name);
        if (null == profile) {
            return null;
        }

        File newProfileFile = null;
        // With no name given, one is made from the current milliseconds; a given name is used as
        // is and overwrites any file of that name.
        if (null == name) {
            do {
                // From the second pass on, sleeping 1 ms lets the clock advance so the next name
                // differs: if 1000.xml exists, the retry tries a later value such as 1001.xml.
                if (newProfileFile != null) {
                    SystemClock.sleep(1);
                }
                name = newFileName();
                newProfileFile = new File(dirPath, name);
            } while(newProfileFile.exists());
        }

        // thumbDir is only passed on to the new item; createItem writes the profile file alone.
        ProfileItem newProfileItem = new ProfileItem(name, false,  dirPath, thumbDir);
        return createItem(profile, newProfileItem);
    }

    @Override
    public boolean storeThumbnail(Bitmap bitmap, @Nullable ProfileItem item) {
        log.trace("item:{}", item);
        if (null == bitmap || null == item) {
            return false;
        }
        BitmapFiles.writeBitmap(bitmap, item.thumbPath);
        // The bitmap is recycled right after writing, so callers must not draw or reuse it
        // afterwards.
        bitmap.recycle();
        // Drops the cached thumbnail so readers of the item do not keep the recycled bitmap.
        item.setThumbnail(null);

        return true;
    }

    @Override
    public void deleteItem(ProfileItem item) {
        log.trace("item:{}", item);
        // Assets are read-only, so built-in items are refused.
        if (item.builtin) {
            throw new IllegalArgumentException("cannot delete builtin profile");
        }

        File profileFile = new File(item.filePath);

        // Each delete is tried on its own and a failure is only logged, so a missing profile file
        // does not stop the thumbnail delete.
        if (!profileFile.delete()) {
            log.warn("Delete profile file:{} failed", profileFile);
        }

        File thumbFile = new File(item.thumbPath);
        if (!thumbFile.delete()) {
            log.warn("Delete thumb file:{} failed", thumbFile);
        }
    }

    @Override
    public ExecutorService getExecutorService() {
        return executor;
    }

    private void notifyBuiltinList(String profilePath, String prefsDir, Callback callback)
    {
        // Every notify helper follows this pattern: run the synchronous method, then call back on
        // the same worker thread, so callbacks that touch views must switch threads themselves.
        List<ProfileItem> profileItemList = queryItems(profilePath,  prefsDir);
        if (null != callback)
        {
            if (null != profileItemList) {
                callback.onDone(profileItemList);
            } else {
                callback.onEvent(0, null);
            }
        }
    }

    private void notifyDeleted(ProfileItem item, Callback callback) {
        // Nothing is caught here: an exception from deleteItem ends the task before the callback
        // runs.
        deleteItem(item);
        if (null != callback) {
            callback.onDone(null);
        }
    }

    private void notifyFileList(String profilePath, String prefsDir, Callback callback)
    {
        List<ProfileItem> profileItemList = loadFavoriteItems(profilePath, prefsDir);
        if (null != callback)
        {
            if (null != profileItemList) {
                callback.onDone(profileItemList);
            } else {
                callback.onEvent(0, null);
            }
        }
    }
    private void notifyLoaded(ProfileItem item, Callback callback) {
        ProfileInfo profile = getProfileInfo(item);
        if (null != callback) {
            if (null != profile) {
                callback.onDone(profile);
            } else {
                callback.onEvent(0, null);
            }
        }
    }

    private void notifyThumbnailLoaded(ProfileItem item, Callback callback) {
        final Bitmap in = getThumbnail(item);
        if (null != callback) {
            if (null != in) {
                callback.onDone(in);
            } else {
                callback.onEvent(0, null);
            }
        }
    }

    private void notifySaved(ProfileInfo profile, ProfileItem item, Callback callback) {
        ProfileItem result = createItem(profile, item);
        if (null != callback) {
            if (null != result) {
                callback.onDone(result);
            } else {
                // result is null in this branch, so onEvent gets the same null payload as in the
                // other helpers.
                callback.onEvent(0, result);
            }
        }
    }

    private void notifyCreated(ProfileInfo profile, String name,  String dirPath, String thumbDir,
                               Callback callback) {
        ProfileItem result = createItemFromProfile(profile, name, dirPath, thumbDir);

        if (null != callback) {
            if (null != result) {
                callback.onDone(result);
            } else {
                callback.onEvent(0, result);
            }
        }
    }

    private void notifyThumbnailSaved(Bitmap bitmap, ProfileItem item, Callback callback) {
        boolean success = storeThumbnail(bitmap, item);
        if (null != callback) {
            if (success) {
                // A successful thumbnail save carries no payload.
                callback.onDone(null);
            } else {
                callback.onEvent(0, null);
            }
        }
    }

    private static String newFileName() {
        // Millisecond timestamp plus extension, for example 1000.xml; two calls within the same
        // millisecond give the same name.
        return System.currentTimeMillis() + ".xml";
    }

    private static boolean isExcludedBuiltin(String filename) {
        // Case-insensitive substring match against three fixed words; both sides are lowercased
        // with Locale.US so the test does not depend on the device locale.
        return filename.toLowerCase(Locale.US).contains("Diablo".toLowerCase(Locale.US))
                || filename.toLowerCase(Locale.US).contains("WOW".toLowerCase(Locale.US))
                || filename.toLowerCase(Locale.US).contains("PES".toLowerCase(Locale.US));
    }
}

/*
 * Static wrappers around ContentResolver calls on the external MediaStore volume: inserting
 * folders and files by relative path, deleting rows, renaming or moving rows, looking up row ids,
 * and mapping type codes to collection URIs. Most entry points return null or false without
 * calling the resolver when a required argument is null or empty. Relative paths pass through
 * withTrailingSeparator before they reach RELATIVE_PATH or a query, and ids found by lookup are
 * appended to a collection URI to address a single row.
 */
package com.galsario.remote.utils.file;

import static com.galsario.remote.utils.file.FileConstants.*;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.galsario.remote.utils.StringUtils;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Q requirement covers RELATIVE_PATH and the Downloads collection, which MediaStore provides
 * from that API level.
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public class MediaStoreHelper {
    private static final Logger LOG = LoggerFactory.getLogger("ST-SRC-File");

    /**
     * Inserts a row whose only value is RELATIVE_PATH; folderName must be non-empty but is only
     * logged. Returns what insert returns, or null for a null resolver or baseUri or an empty
     * folderName.
     */
    public static Uri createFolder(ContentResolver resolver, Uri baseUri, String folderName, String path) throws IllegalArgumentException {
        if (resolver == null) return null;
        if (StringUtils.isEmpty(folderName)) return null;
        LOG.trace("uri:{}, folderName:{}, relativePath:{}", baseUri, folderName, path);
        ContentValues contentValues = new ContentValues();
        // A null or empty path becomes / here.
        contentValues.put(MediaStore.Files.FileColumns.RELATIVE_PATH, withTrailingSeparator(path));

        Uri createdFolderUri = null;
        if (baseUri != null) {
            createdFolderUri = resolver.insert(baseUri, contentValues);
        }

        return createdFolderUri;
    }

    /**
     * Name and path are required, and MIME_TYPE is put only when it is non-empty. Returns the new
     * row URI, or null when a required argument is missing or targetUri is null.
     */
    public static Uri insertFile(ContentResolver resolver, Uri targetUri, String name, String mimeType, String path) throws IllegalArgumentException {
        if (resolver == null) {
            return null;
        }

        if (StringUtils.isEmpty(name)) {
            return null;
        }

        if (StringUtils.isEmpty(path)) {
            return null;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, withTrailingSeparator(path));
        if (!StringUtils.isEmpty(mimeType)) {
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        }

        Uri createdFileUri = null;
        if (targetUri != null) {
            createdFileUri = resolver.insert(targetUri, contentValues);
        }

        return createdFileUri;
    }

    /**
     * Deletes by URI with no selection, so a row URI removes that row; returns true only if at
     * least one row was deleted.
     */
    public static boolean deleteUri(ContentResolver resolver, Uri uri) throws SecurityException {
        if (resolver == null || uri == null) {
            return false;
        }
        int deletedRowCount = resolver.delete(uri, null, null);
        return deletedRowCount > 0;
    }

    /**
     * The id comes from the Files collection by DATA path and is appended to baseUri to form the
     * row URI that is deleted; returns false when the path is not indexed.
     */
    public static boolean deleteFile(ContentResolver resolver, Uri baseUri, String path) throws SecurityException {
        if (resolver == null) {
            return false;
        }

        if (StringUtils.isEmpty(path)) {
            return false;
        }

        Long targetId = queryIdByPath(resolver, path);
        // the file is not known to the media storage
        if (targetId == null) {
            return false;
        }

        return deleteUri(resolver, ContentUris.withAppendedId(baseUri, targetId));
    }

    /**
     * Example: null or empty gives File.separator, Music/rock gives Music/rock/, and Music/rock/
     * comes back unchanged.
     */
    public static String withTrailingSeparator(@Nullable String path) {
        if (StringUtils.isEmpty(path)) return File.separator;

        String sep = File.separator;
        if (!path.endsWith(sep)) {
            return path += sep;
        }
        return path;
    }

    /**
     * Returns the external-volume collection for the code, or null for TYPE_NONE or any unknown
     * value; the resolvers call it only after ruling out TYPE_NONE.
     */
    public static Uri getContentUriForType(@SourceRetention int type) {
        Uri contentUri = null;
        if (type == TYPE_AUDIO) {
            contentUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else if (type == TYPE_VIDEO) {
            contentUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else if (type == TYPE_IMAGE) {
            contentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else if (type == TYPE_DOWNLOAD) {
            contentUri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else if (type == TYPE_FILES) {
            contentUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
        }

        return contentUri;
    }

    /**
     * Matches rows whose DISPLAY_NAME equals name and whose RELATIVE_PATH equals path with a
     * trailing separator, so Music/rock and Music/rock/ find the same row. Returns the first row's
     * id, or null for a null resolver, an empty name, a null cursor or no rows.
     */
    public static Long queryIdByNameAndPath(ContentResolver resolver, String name, String path) {
        Long id = null;

        if (resolver == null) return null;

        if (StringUtils.isEmpty(name)) return null;

        final String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.RELATIVE_PATH,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.DATA
        };

        Uri collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);

        String selection = MediaStore.Files.FileColumns.DISPLAY_NAME + " = ? and " +
                MediaStore.Files.FileColumns.RELATIVE_PATH + " = ? ";
        String[] selectionArgs = new String[]{name, withTrailingSeparator(path)};
        LOG.trace("selection:{}, args:{}", selection, selectionArgs);

        Cursor cursor = resolver.query(
                collection,
                projection,
                selection,
                selectionArgs,
                null
        );

        // getColumnIndexOrThrow below throws IllegalArgumentException if a projected column is
        // absent from the cursor.
        if (cursor == null) return null;
        //Cache column indexes
        int idColumn = cursor.getColumnIndexOrThrow(projection[0]);
        int pathColumn = cursor.getColumnIndexOrThrow(projection[1]);
        int mimeColumn = cursor.getColumnIndexOrThrow(projection[2]);
        int dataColumn = cursor.getColumnIndexOrThrow(projection[3]);

        cursor.moveToFirst();
        // Only the first row is read when several share the name and path.
        if (cursor.getCount() > 0) {
            id = cursor.getLong(idColumn);
            String path_value = cursor.getString(pathColumn);
            String mime_value = cursor.getString(mimeColumn);
            LOG.trace("query success, file:{}, uri:{}", cursor.getString(dataColumn), ContentUris.withAppendedId(collection, id));
        }
        cursor.close();

        return id;
    }

    /**
     * Matches the DATA column exactly against path, so a symlinked and a canonical spelling of one
     * file are different strings here. Returns the first row's id, or null for a null resolver, an
     * empty path, a null cursor or no rows.
     */
    public static Long queryIdByPath(ContentResolver resolver, String path) {
        Long id = null;

        if (resolver == null) return null;

        if (StringUtils.isEmpty(path)) return null;

        final String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA
        };

        Uri collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);

        String selection = MediaStore.Files.FileColumns.DATA + " = ? ";
        String[] selectionArgs = new String[]{path};

        Cursor cursor = resolver.query(
                collection,
                projection,
                selection,
                selectionArgs,
                null
        );

        if (cursor == null) return null;
        //Cache column indexes
        int idColumn = cursor.getColumnIndexOrThrow(projection[0]);
        int dataColumn = cursor.getColumnIndexOrThrow(projection[1]);

        cursor.moveToFirst();
        // The count guard ensures getLong runs only when a row exists.
        if (cursor.getCount() > 0) {
            id = cursor.getLong(idColumn);
            LOG.trace("query success, file:{}, uri:{}", path, ContentUris.withAppendedId(collection, id));
        }
        cursor.close();

        return id;
    }

    /**
     * Renames and moves a row in one update by setting DISPLAY_NAME and RELATIVE_PATH; a null or
     * empty path moves it to / through withTrailingSeparator. Returns true only if at least one
     * row changed, and false without calling the resolver when resolver, name or uri is missing.
     */
    public static boolean updateFile(ContentResolver resolver, Uri uri, String name, String path) throws SecurityException, IllegalArgumentException {
        boolean isUpdated = false;

        if (resolver == null) {
            return isUpdated;
        }

        if (StringUtils.isEmpty(name)) {
            return isUpdated;
        }

        if (uri == null) {
            return isUpdated;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, withTrailingSeparator(path));

        isUpdated = resolver.update(uri, contentValues, null, null) > 0;

        return isUpdated;
    }
}

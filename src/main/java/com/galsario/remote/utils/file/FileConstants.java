/*
 * Shared constants for the media-file helpers: integer type codes that select a MediaStore
 * collection, the public storage folder names the resolvers probe, and the MIME prefixes used to
 * classify files by extension. The resolvers walk MEDIA_FOLDERS in order and map the matched
 * folder to a type code, which MediaStoreHelper turns into a content URI.
 */
package com.galsario.remote.utils.file;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface FileConstants {
    /**
     * TYPE_IMAGE is set through initValue, which returns 0, so it is not a compile-time constant
     * and cannot be used as a switch case label; the shown code only compares it with ==.
     */
    int TYPE_IMAGE = initValue();

    static int initValue() {
        return 0;
    }

    int TYPE_AUDIO = 1;
    int TYPE_VIDEO = 2;
    int TYPE_DOWNLOAD = 3;
    int TYPE_FILES = 4;
    /**
     * TYPE_NONE means no collection applies, and getContentUriForType returns null for it.
     */
    int TYPE_NONE = 5;

    @Retention(RetentionPolicy.SOURCE)
    @interface TypeRetention {
    }

    interface FolderNames {
        String FOLDER_MUSIC = "Music";
        String FOLDER_PODCASTS = "Podcasts";
        String FOLDER_RINGTONES = "Ringtones";
        String FOLDER_ALARMS = "Alarms";
        String FOLDER_NOTIFICATIONS = "Notifications";
        String FOLDER_PICTURES = "Pictures";
        String FOLDER_MOVIES = "Movies";
        String FOLDER_DOWNLOAD = "Download";
        String FOLDER_DCIM = "DCIM";
        String FOLDER_DOCUMENTS = "Documents";
        String FOLDER_AUDIOBOOKS = "Audiobooks";

        String PATH_SEPARATOR = "/";
        @StringDef({FOLDER_MUSIC,
                FOLDER_PODCASTS,
                FOLDER_RINGTONES,
                FOLDER_ALARMS,
                FOLDER_NOTIFICATIONS,
                FOLDER_PICTURES,
                FOLDER_MOVIES,
                FOLDER_DOWNLOAD,
                FOLDER_DCIM,
                FOLDER_DOCUMENTS,
                FOLDER_AUDIOBOOKS})
        @Retention(RetentionPolicy.SOURCE)
        @interface FolderNamesRetention {
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceRetention {
    }

    String MIME_IMAGE_PREFIX = "image/";
    String MIME_VIDEO_PREFIX = "video/";
    String MIME_AUDIO_PREFIX = "audio/";

    /**
     * Order matters: the resolvers test these folders first to last and act on the first one that
     * contains the path.
     */
    String[] MEDIA_FOLDERS = new String[]{
            FolderNames.FOLDER_MUSIC,
            FolderNames.FOLDER_PODCASTS,
            FolderNames.FOLDER_RINGTONES,
            FolderNames.FOLDER_ALARMS,
            FolderNames.FOLDER_NOTIFICATIONS,
            FolderNames.FOLDER_PICTURES,
            FolderNames.FOLDER_MOVIES,
            FolderNames.FOLDER_DOWNLOAD,
            FolderNames.FOLDER_DCIM,
            FolderNames.FOLDER_DOCUMENTS,
            FolderNames.FOLDER_AUDIOBOOKS
    };

    /**
     * hasMediaPrefix returns true when a MIME type starts with any of these.
     */
    String[] MIME_PREFIXES = new String[]{
            MIME_IMAGE_PREFIX,
            MIME_VIDEO_PREFIX,
            MIME_AUDIO_PREFIX
    };

}

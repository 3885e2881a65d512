/*
 * Maps a filesystem path to MediaStore coordinates: a collection content URI plus either a row id
 * or a relative path. Each implementation canonicalizes the path, finds the first public storage
 * folder from MEDIA_FOLDERS that contains it, and derives a type code that MediaStoreHelper turns
 * into a collection URI. resolve classifies by folder alone and never queries the store. The two
 * parse variants also classify by file extension and look up the row id through the DATA column,
 * falling back to a relative path when the file is not indexed. A null return means an empty path,
 * no matching folder or type, or an I/O error while canonicalizing.
 */
package com.galsario.remote.utils.file;

import static com.galsario.remote.utils.file.FileConstants.*;
import static com.galsario.remote.utils.file.FileConstants.FolderNames.*;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.RequiresApi;

import com.galsario.remote.utils.StringUtils;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface MediaFileResolver {

    /**
     * Returns a collection URI plus a relative path derived from the folder alone, or null.
     */
    MediaFileInfo resolve(String path);

    /**
     * Returns a row URI with its id when MediaStore knows the file, otherwise a collection URI
     * with a relative path, or null.
     */
    MediaFileInfo parse(String path);

    /**
     * Supplies a final resolve shared by both concrete resolvers; subclasses provide only parse.
     */
    abstract class AbstractMediaFileResolver implements MediaFileResolver {
        private final Logger logger = LoggerFactory.getLogger("ST-SRC-File");

        @RequiresApi(api = Build.VERSION_CODES.Q)
        @Override
        public final MediaFileInfo resolve(String path) {
            // Null or empty input returns before any File work.
            if (StringUtils.isEmpty(path)) {
                return null;
            }
            File file = new File(path);
            try {
                // Canonicalizing resolves symlinks and .. segments so the prefix test below
                // compares real paths; it can throw IOException, which is logged and yields null.
                String target = file.getCanonicalPath();

                // favor the prople'd public media storage prefix
                for (String folder : MEDIA_FOLDERS) {
                    // Each folder's public directory is canonicalized the same way, so both sides
                    // of the comparison use one form.
                    String mediaFolder = Environment.getExternalStoragePublicDirectory(folder).getCanonicalPath();
                    // Appending the separator keeps a sibling such as MusicOld from matching
                    // Music, while the equals case accepts the folder itself.
                    if (target.equals(mediaFolder) || target.startsWith(mediaFolder + File.separator)) {
                        // Keeps the leading separator and the file name: for a target of <Music
                        // dir>/rock/a.mp3 this is /rock/a.mp3, and it is empty when the target is
                        // the folder itself.
                        String relativePath = target.substring(mediaFolder.length());

                        @SourceRetention int fileType;
                        // Every name in MEDIA_FOLDERS has a case here, so the first folder that
                        // contains the path always produces a result; default covers names outside
                        // that list.
                        switch (folder) {
                            case FOLDER_MUSIC:
                            case FOLDER_PODCASTS:
                            case FOLDER_RINGTONES:
                            case FOLDER_ALARMS:
                            case FOLDER_NOTIFICATIONS:
                            case FOLDER_AUDIOBOOKS:
                                fileType = TYPE_AUDIO;
                                break;
                            case FOLDER_DOWNLOAD:
                                fileType = TYPE_DOWNLOAD;
                                break;
                            case FOLDER_MOVIES:
                                fileType = TYPE_VIDEO;
                                break;
                            case FOLDER_DOCUMENTS:
                                fileType = TYPE_FILES;
                                break;
                            case FOLDER_PICTURES:
                            case FOLDER_DCIM:
                                fileType = TYPE_IMAGE;
                                break;
                            default:
                                fileType = TYPE_NONE;
                                break;
                        }

                        // The id stays null because resolve does not query MediaStore, so its
                        // results are never complete.
                        if (TYPE_NONE != fileType) {
                            return new MediaFileInfo.MediaFileInfoBuilder()
                                    .setFilename(file.getName())
                                    .setUri(MediaStoreHelper.getContentUriForType(fileType))
                                    .setUriRelPath(PathUtils.joinPath(folder, relativePath))
                                    .setId(null)
                                    .build();
                        }
                    }
                }
            } catch (IOException e) {
                logger.error("IOException:\n", e);
            }
            return null;
        }
    }

    /**
     * Resolves file path to MediaStore Uris
     */
    class ContentUriFileResolver extends AbstractMediaFileResolver {
        private final ContentResolver resolver;
        private final Logger logger = LoggerFactory.getLogger("ST-SRC-File");

        public ContentUriFileResolver(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @RequiresApi(api = Build.VERSION_CODES.Q)
        @Override
        public MediaFileInfo parse(String path) {
            if (StringUtils.isEmpty(path)) {
                return null;
            }

            File file = new File(path);
            try {
                String target = file.getCanonicalPath();

                // Defaults for the external-storage fallback: the root folder stays / and only the
                // parent directory is kept.
                String relativePath = "";
                String rootFolder = "/";

                // Set once a public folder contains the path, which skips the fallback even when
                // that folder yields no type.
                boolean resolved = false;
                @SourceRetention int fileType = TYPE_NONE;
                // favor the prople'd public media storage prefix
                for (String folder : MEDIA_FOLDERS) {
                    String mediaFolder = Environment.getExternalStoragePublicDirectory(folder).getCanonicalPath();
                    if (target.equals(mediaFolder) || target.startsWith(mediaFolder + File.separator)) {
                        // Unlike resolve, only the parent directory is kept: /rock/a.mp3 becomes
                        // /rock, and a target equal to the folder gives an empty string whose
                        // parent is null.
                        relativePath = target.substring(mediaFolder.length());
                        relativePath = new File(relativePath).getParent();
                        rootFolder = folder;

                        // The extension decides first, in audio, video, image order, so a .jpg
                        // under Music becomes TYPE_IMAGE; only non-media files fall back to the
                        // Documents or Download type, and in any other folder they keep TYPE_NONE,
                        // which leads to null.
                        if (MimeUtils.isAudio(path)) {
                            //Audio
                            fileType = TYPE_AUDIO;
                        } else if (MimeUtils.isVideo(path)) {
                            //Video
                            fileType = TYPE_VIDEO;
                        } else if (MimeUtils.isImage(path)) {
                            //Image
                            fileType = TYPE_IMAGE;
                        } else if (rootFolder.equals(FOLDER_DOCUMENTS)) {
                            //Documents or Files
                            fileType = TYPE_FILES;
                        } else if (rootFolder.equals(FOLDER_DOWNLOAD)) {
                            //Download
                            fileType = TYPE_DOWNLOAD;
                        }

                        resolved = true;
                        break;
                    }
                }

                // A path outside every public folder is retried against the external storage root,
                // where only media extensions get a type.
                if (!resolved) {
                    // try again with external storage
                    String mediaFolder = Environment.getExternalStorageDirectory().getCanonicalPath();
                    // The root itself does not match here, because a separator must follow it.
                    if (target.startsWith(mediaFolder + File.separator)) {
                        // Strips the root from the parent directory: <root>/Notes/x.png gives
                        // /Notes, and rootFolder stays /.
                        relativePath = new File(target).getParent().substring(mediaFolder.length());
                        // The check order differs from the branch above, but a file has a single
                        // MIME type, so at most one of these tests can be true.
                        if (MimeUtils.isImage(path)) {
                            //Image
                            fileType = TYPE_IMAGE;
                        } else if (MimeUtils.isVideo(path)) {
                            //Video
                            fileType = TYPE_VIDEO;
                        } else if (MimeUtils.isAudio(path)) {
                            //Audio
                            fileType = TYPE_AUDIO;
                        }
                    }
                }

                // check if there is a translated path to media storage
                if (TYPE_NONE != fileType) {
                    //Get file id to create URI
                    Long fileId = MediaStoreHelper.queryIdByPath(resolver, path);

                    // The id lookup uses the path as passed in, not the canonical target, against
                    // the DATA column; when no row matches, the result carries the collection URI
                    // and a folder-relative path built from, for example, Music and /rock instead
                    // of an id.
                    if (fileId == null) {
                        logger.warn("Can't retrieve the original source id from media storage");
                        String uriRelPath = PathUtils.joinPath(rootFolder, relativePath);
                        return new MediaFileInfo.MediaFileInfoBuilder()
                                .setFilename(file.getName())
                                .setUri(MediaStoreHelper.getContentUriForType(fileType))
                                .setId(null)
                                .setUriRelPath(uriRelPath)
                                .build();
                    }

                    // With an id, the row URI is the collection URI with the id appended, and the
                    // relative path is dropped.
                    Uri fileUri = ContentUris.withAppendedId(
                            MediaStoreHelper.getContentUriForType(fileType),
                            fileId);
                    return new MediaFileInfo.MediaFileInfoBuilder()
                            .setFilename(file.getName())
                            .setUri(fileUri)
                            .setId(fileId)
                            .setUriRelPath(null)
                            .build();
                }
            } catch (IOException e) {
                logger.error("IOException:\n", e);
            }

            return null;
        }
    }

    /**
     * Resolves file path to MediaStore Uris
     */
    class FolderScanFileResolver extends AbstractMediaFileResolver {
        private final ContentResolver resolver;
        private final Logger logger = LoggerFactory.getLogger("ST-SRC-File");

        public FolderScanFileResolver(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @RequiresApi(api = Build.VERSION_CODES.Q)
        @Override
        public MediaFileInfo parse(String path) {
            if (StringUtils.isEmpty(path)) {
                return null;
            }

            File file = new File(path);
            try {
                String target = file.getCanonicalPath();

                // favor the prople'd public media storage prefix
                for (String folder : MEDIA_FOLDERS) {
                    String mediaFolder = Environment.getExternalStoragePublicDirectory(folder).getCanonicalPath();
                    if (target.equals(mediaFolder) || target.startsWith(mediaFolder + File.separator)) {

                        String relativePath = target.substring(mediaFolder.length());
                        String rootFolder = folder;
                        // Keeps only the parent directory, as ContentUriFileResolver does.
                        relativePath = new File(relativePath).getParent();

                        @SourceRetention int fileType;
                        // Each folder accepts only its own media kinds: the audio folders need an
                        // audio extension, Movies video, Pictures image, and DCIM image or video,
                        // while Documents and Download accept any file. A mismatch such as a .png
                        // in Music leaves TYPE_NONE; the loop then moves on to the next folder,
                        // and the method returns null if none yields a type.
                        switch (folder) {
                            case FOLDER_MUSIC:
                            case FOLDER_PODCASTS:
                            case FOLDER_RINGTONES:
                            case FOLDER_ALARMS:
                            case FOLDER_NOTIFICATIONS:
                            case FOLDER_AUDIOBOOKS:
                                if (MimeUtils.isAudio(path)) {
                                    //Audio
                                    fileType = TYPE_AUDIO;
                                } else {
                                    fileType = TYPE_NONE;
                                }

                                break;
                            case FOLDER_MOVIES:
                                if (MimeUtils.isVideo(path)) {
                                    //Video
                                    fileType = TYPE_VIDEO;
                                } else {
                                    fileType = TYPE_NONE;
                                }
                                break;
                            case FOLDER_PICTURES:
                                if (MimeUtils.isImage(path)) {
                                    //Image
                                    fileType = TYPE_IMAGE;
                                } else {
                                    fileType = TYPE_NONE;
                                }
                                break;
                            case FOLDER_DCIM:
                                if (MimeUtils.isImage(path)) {
                                    //Image
                                    fileType = TYPE_IMAGE;
                                } else if (MimeUtils.isVideo(path)) {
                                    //Video
                                    fileType = TYPE_VIDEO;
                                } else {
                                    fileType = TYPE_NONE;
                                }
                                break;
                            case FOLDER_DOCUMENTS:
                                //Documents or Files
                                fileType = TYPE_FILES;
                                break;
                            case FOLDER_DOWNLOAD:
                                //Download
                                fileType = TYPE_DOWNLOAD;
                                break;
                            default:
                                fileType = TYPE_NONE;
                        }

                        // check if there is a translated path to media storage
                        if (TYPE_NONE != fileType) {
                            //Retrieve file ID to create URI
                            Long fileId = MediaStoreHelper.queryIdByPath(resolver, path);

                            // No DATA row for the path as passed in: return the collection URI
                            // with a relative path such as Pictures/trip and a null id.
                            if (fileId == null) {
                                logger.warn("Can't retrieve the original source id from media storage");
                                String uriRelPath = PathUtils.joinPath(rootFolder, relativePath);
                                return new MediaFileInfo.MediaFileInfoBuilder()
                                        .setFilename(file.getName())
                                        .setUri(MediaStoreHelper.getContentUriForType(fileType))
                                        .setId(null)
                                        .setUriRelPath(uriRelPath)
                                        .build();
                            }

                            // Known row: its URI is the collection URI plus the id.
                            Uri fileUri = ContentUris.withAppendedId(
                                    MediaStoreHelper.getContentUriForType(fileType),
                                    fileId);
                            return new MediaFileInfo.MediaFileInfoBuilder()
                                    .setFilename(file.getName())
                                    .setUri(fileUri)
                                    .setId(fileId)
                                    .setUriRelPath(null)
                                    .build();
                        }
                    }
                }
            } catch (IOException e) {
                // Canonicalization failures are logged and fall through to the null return.
                logger.error("IOException:\n", e);
            }

            return null;
        }
    }
}

/*
 * Routes file operations through Android's MediaStore content provider. Each path is turned into a
 * MediaFileInfo by one or both of two MediaFileResolver instances. Reads, writes, deletes, renames
 * and size changes then go through ContentResolver streams or MediaStoreHelper calls on the
 * resolved content Uri, and several methods fall back to the FileUtils parent delegate when no
 * resolver maps the path. When the provider refuses a change with a RecoverableSecurityException
 * and the context is an Activity, the class launches the system consent screen and throws a
 * SecurityException so the caller can retry after onActivityResult. Some metadata queries read
 * java.io.File or NIO attributes directly rather than MediaStore.
 */
package com.galsario.remote.filemanager;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import com.galsario.remote.utils.StringUtils;
import com.galsario.remote.utils.file.MediaFileInfo;
import com.galsario.remote.utils.file.MediaFileResolver;
import com.galsario.remote.utils.file.MediaStoreHelper;
import com.galsario.remote.utils.file.MimeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only a lint contract for API 29 (Android 10) and up; the branches that need API 30 still check
 * SDK_INT at runtime before calling R-only methods.
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public class MediaStoreFileAccess extends FileUtils.FileUtilsDelegate {
    private static final Logger LOGGER = LoggerFactory.getLogger("ST-File");

    /**
     * Must be an Activity for any consent flow to start; with any other Context, permission
     * failures are only logged and the operation returns false.
     */
    private final Context context;

    private final ContentResolver resolver;
    /**
     * Parses paths into MediaFileInfo by folder scan; readBlock, readFile and truncate consult
     * only this resolver to decide whether to take the MediaStore path.
     */
    private final MediaFileResolver mediaParser;
    /**
     * Parses paths through content Uris; rename and exists2 use only this resolver, and delete,
     * deleteFiles, readRange and writeBytes try it after mediaParser.
     */
    private final MediaFileResolver storageParser;

    public MediaStoreFileAccess(FileUtils impl, ContentResolver resolver, Context context) {
        super(impl);
        this.resolver = resolver;
        this.context = context;

        this.storageParser = new MediaFileResolver.ContentUriFileResolver(this.resolver);
        this.mediaParser = new MediaFileResolver.FolderScanFileResolver(this.resolver);
    }

    /**
     * Launches the action intent carried by a RecoverableSecurityException, whose result comes
     * back to the activity under request code 202. The cast fails at runtime unless se really is a
     * RecoverableSecurityException and context an Activity.
     */
    private void requestWriteAccess(SecurityException se) {
        PendingIntent pi = RecoverableSecurityHelper.requestUserAction((RecoverableSecurityException) se).getActionIntent();
        try {
            ((Activity) context).startIntentSenderForResult(pi.getIntentSender(), 202, null, 0, 0, 0, null);
            // Thrown once the intent has started so the calling operation aborts; only
            // SendIntentException is caught here, so this exception leaves the method and the
            // caller's own catch block.
            throw new SecurityException("wait request result in onActivityResult");
        } catch (IntentSender.SendIntentException e) {
            LOGGER.error("renameFile, SendIntentException:\n", se);
        }
    }

    /**
     * Values for the type argument of requestMediaPermissions, which picks a delete or write
     * consent request; they are separate from the request codes 201 to 204 passed to
     * startIntentSenderForResult.
     */
    public static final int DELETE_REQUEST = 1;
    public static final int WRITE_REQUEST = 2;
    /**
     * Checks each Uri for write permission and asks the user to consent only for those not yet
     * granted. Returns true only when a consent screen was launched; returns false for null or
     * empty input, when every Uri is already granted, for an unknown type, or when the launch
     * fails. Example: three Uris with one denied gives a request covering that single Uri.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private static boolean requestMediaPermissions(Activity activity, Uri uris[], int code, int type)
            throws IllegalArgumentException {
        if (null == uris || 0 == uris.length || null == activity)
            return false;
        // Stays true only if every Uri passes the check, in which case no request is needed.
        boolean found = true;
        List<Uri> inputs = new ArrayList<>();
        for (Uri uri: uris) {
            int result = activity.checkUriPermission(uri, Binder.getCallingPid(), Binder.getCallingUid(),
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            LOGGER.trace("Query permission uri:{}, result:{}({})", uri, result, (PackageManager.PERMISSION_GRANTED == result)?"Granted":"DENIED");
            if ( PackageManager.PERMISSION_GRANTED != result) {
                inputs.add(uri);
                found = false;
            }
        }
        if (found)
            return false;
        PendingIntent pi = null;
        if (DELETE_REQUEST == type) {
            pi = MediaStore.createDeleteRequest(activity.getContentResolver(), inputs);
        } else if(WRITE_REQUEST == type) {
            pi = MediaStore.createWriteRequest(activity.getContentResolver(), inputs);
        }
        // pi stays null when type is neither DELETE_REQUEST nor WRITE_REQUEST.
        if (null != pi ) {
            try {
                LOGGER.trace("request media permission:{} with intent:{}", type, pi);
                activity.startIntentSenderForResult(pi.getIntentSender(), code, null, 0, 0, 0);
                return true;
            } catch (IntentSender.SendIntentException e) {
                LOGGER.error("SendIntentException:\n", e);
            }
        }
        return false;
    }

    @Override
    public byte[] readBlock(String path, long offset, long length) {
        LOGGER.trace("path:{}", path);
        byte[] ret = null;
        if (StringUtils.isEmpty(path)) {
            return ret;
        }
        // Only for paths mediaParser resolves, this returns the 16-byte MD5 of the range instead
        // of its bytes, and null when readRange rejects the range. It falls back to the parent
        // only when MD5 is unavailable.
        MediaFileInfo minfo = mediaParser.parse(path);
        if (null != minfo) {
            byte[] content = readRange(path, offset, length);
            if (null == content) {
                return null;
            }
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(content);
                return md.digest();
            } catch (NoSuchAlgorithmException e) {
                LOGGER.error("Exception:\n", e);
            }
        }
        ret = super.readBlock(path, offset, length);

        return ret;
    }

    @Override
    public String[] listNames(String path) {
        LOGGER.trace("path:{}", path);
        return super.listNames(path);
    }

    /**
     * Tries each distinct MediaStore entry that either resolver reports as complete, and stops at
     * the first successful delete. A recoverable refusal with an Activity context starts a consent
     * flow and rethrows a SecurityException instead of returning.
     */
    @Override
    public boolean delete(String path) throws SecurityException, IllegalArgumentException {
        boolean ret = false;
        LOGGER.trace("path:{}", path);

        Set<MediaFileInfo> infos = new HashSet<>();
        // mediaParser is asked first; the HashSet drops a second info that compares equal, so the
        // same entry is not deleted twice.
        MediaFileResolver resolvers[] = {mediaParser, storageParser};
        for (MediaFileResolver resolver: resolvers) {
            MediaFileInfo minfo = resolver.parse(path);
            LOGGER.trace("minfo:{}", minfo);
            if (null != minfo && minfo.isComplete()) {
                infos.add(minfo);
            }
        }

        if (infos.size() == 0) {
            LOGGER.warn("Can't retrieved the file id from mediaStore");
            return false;
        }

        // ret keeps the result of the last attempt, so a later failure after an earlier one is
        // still reported as false.
        for (MediaFileInfo minfo: infos) {
            try {
                ret = MediaStoreHelper.deleteUri(this.resolver, minfo.uri);
            } catch (SecurityException e) {
                LOGGER.error("SecurityException:\n", e);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (e instanceof RecoverableSecurityException) {
                        if (this.context instanceof Activity) {
                            // Legacy single-item consent, used on API 29 or when the batch request
                            // on API 30+ rejects its arguments.
                            Runnable writeRequest = () -> MediaStoreFileAccess.this.requestWriteAccess(e);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                Uri uris[] = {minfo.uri};
                                try {
                                    // Request code 204; on API 30+ a false result (already granted
                                    // or launch failed) leaves ret false and moves on to the next
                                    // entry.
                                    if (requestMediaPermissions((Activity) this.context, uris, 204, DELETE_REQUEST))
                                    {
                                        throw new SecurityException("wait request result in onActivityResult");
                                    }
                                } catch (IllegalArgumentException e1) {
                                    LOGGER.warn("requestMediaPermissions exception:\n", e1);
                                    writeRequest.run();
                                }
                            } else {
                                writeRequest.run();
                            }
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                LOGGER.error("IllegalArgumentException:\n", e);
            }
            // Exits after the first entry that reports success, leaving any remaining entries
            // untouched.
            if (ret) {
                break;
            }
        }
        return ret;
    }

    /**
     * For a path mediaParser resolves, returns the 16-byte MD5 digest of the whole content rather
     * than the bytes themselves. Returns null for an empty path, an incomplete entry or a stream
     * error; other paths go to the parent.
     */
    @Override
    public byte[] readFile(String path) {
        byte[] ret = null;
        LOGGER.trace("path:{}", path);
        if (StringUtils.isEmpty(path)) {
            return ret;
        }

        MediaFileInfo minfo = mediaParser.parse(path);
        LOGGER.trace("minfo:{}", minfo);
        if (null != minfo) {
            // Checks the uri and id fields directly rather than isComplete.
            if (null == minfo.uri || null == minfo.id) {
                LOGGER.warn("Can't retrieved the file id from mediaStore");
                return null;
            }
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                try(InputStream lInputStream = this.resolver.openInputStream(minfo.uri);
                    DigestInputStream dis = new DigestInputStream(lInputStream, md)
                ) {
                    byte[] buffer = new byte[8192];
                    // The loop body is empty on purpose: each read passes the bytes through
                    // DigestInputStream, which updates md, so reading to the end is enough to hash
                    // the stream.
                    while (dis.read(buffer) != -1) {
                    }
                } catch (Exception e) {
                    LOGGER.error("Exception:\n", e);
                    return null;
                }
                // Reached only after the stream was fully read and closed without error.
                ret = md.digest();
            } catch (NoSuchAlgorithmException e) {
                LOGGER.error("Exception:\n", e);
            }
        } else {
            ret = super.readFile(path);
        }

        return ret;
    }
    /**
     * Batch delete needing API 30 and an Activity context; otherwise it throws
     * UnsupportedOperationException. Every path is parsed by both resolvers, and all complete
     * entries go into one system delete request. It never returns true: when consent is launched
     * it throws SecurityException, and the result arrives through onActivityResult with request
     * code 204.
     */
    @Override
    public boolean deleteFiles(String[] paths) throws SecurityException, IllegalArgumentException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            throw new UnsupportedOperationException();
        if (!(this.context instanceof Activity))
            throw new UnsupportedOperationException();

        Set<MediaFileInfo> infos = new HashSet<>();
        // Paths that neither resolver maps are skipped silently; the request fails only when none
        // at all resolve.
        MediaFileResolver resolvers[] = {mediaParser, storageParser};
        for (MediaFileResolver resolver: resolvers) {
            for (String path: paths) {
                MediaFileInfo minfo = resolver.parse(path);
                LOGGER.trace("minfo:{}", minfo);
                if (null != minfo && minfo.isComplete()) {
                    infos.add(minfo);
                }
            }
        }

        if (infos.size() == 0) {
            LOGGER.warn("Can't retrieved the file id from mediaStore");
            throw new UnsupportedOperationException("Can't retrieved the file id from mediaStore");
        }
        // Two infos that are unequal but share a Uri collapse here, so each Uri is named once in
        // the request.
        Set<Uri> uris = new HashSet<>();
        for (MediaFileInfo info: infos) {
            uris.add(info.uri);
        }
        try {
            // An IllegalArgumentException from building the request is rethrown as
            // UnsupportedOperationException so callers see one failure type.
            if (requestMediaPermissions((Activity) this.context, uris.toArray(new Uri[uris.size()]),
                    204, DELETE_REQUEST))
            {
                throw new SecurityException("wait request result in onActivityResult");
            }
        } catch (IllegalArgumentException e) {
            LOGGER.warn("batch delete requestMediaPermissions failed, IllegalArgumentException:\n", e);
            throw new UnsupportedOperationException();
        }

        // Reached when every Uri was already granted or the intent could not be sent; nothing has
        // been deleted at this point.
        return false;
    }

    /**
     * Reads the size straight from the file system with File.length, which yields 0 for a missing
     * or unreadable file; 0 is also returned for an empty path.
     */
    @Override
    public long getSize(String path) {
        long ret = 0;
        if (StringUtils.isEmpty(path)) {
            return ret;
        }

        try {
            File f = new File(path);
            ret = f.length();
        }
        catch (SecurityException e) {
            LOGGER.error("Exception:\n", e);
        }
        return ret;
    }

    /**
     * Returns exactly length bytes starting at offset, or null. A zero or negative length and any
     * range past the end are rejected before MediaStore is queried.
     */
    @Override
    public byte[] readRange(String path, long offset, long length) {
        LOGGER.trace("path:{}", path);
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        if (length <= 0) {
            return null;
        }
        // Since getSize returns 0 for a file it can't see, any positive length is rejected for
        // such a path.
        long filesize = getSize(path);
        if (length > filesize) {
            LOGGER.warn("read length overflow, length:{} > filesize:{}", length, filesize);
            return null;
        }
        // Example: with filesize 100, offset 90 and length 20, 90 + 20 = 110 > 100, so the read is
        // refused; offset 80 with length 20 ends exactly at 100 and is allowed.
        if (offset >= filesize || (offset + length) > (filesize)) {
            LOGGER.warn("read offset overflow, offset:{} + length:{} > filesize:{}", offset, length, filesize);
            return null;
        }

        boolean ret = false;
        byte[] buffer = null;

        Set<MediaFileInfo> infos = new HashSet<>();
        MediaFileResolver resolvers[] = {mediaParser, storageParser};
        for (MediaFileResolver resolver: resolvers) {
            MediaFileInfo minfo = resolver.parse(path);
            LOGGER.trace("minfo:{}", minfo);
            if (null != minfo && minfo.isComplete()) {
                infos.add(minfo);
            }
        }

        if (infos.size() == 0) {
            LOGGER.warn("Can't retrieved the file id from mediaStore");
            return null;
        }

        for (MediaFileInfo minfo: infos) {
            try (InputStream lInputStream = this.resolver.openInputStream(minfo.uri)) {
                // skip may move fewer bytes than asked; in that case this entry is abandoned and
                // the next one is tried.
                if (offset == lInputStream.skip(offset)) {
                    buffer = new byte[(int)length];
                    // A single read call must fill the whole buffer; a short read counts as
                    // failure and the next entry is tried with a fresh stream.
                    if (length == lInputStream.read(buffer, 0, (int)length)) {
                        ret = true;
                        break;
                    }
                }
            } catch (IOException | SecurityException e) {
                LOGGER.error("Exception:\n", e);
            }
        }
        if (!ret) {
            LOGGER.error("Try readData with minfo:{} failed", infos);
        }
        // buffer may already be allocated by a failed attempt, so the flag, not buffer, decides
        // the result.
        return (ret) ? buffer : null;
    }

    /**
     * Canonicalizes the path, resolving "." and ".." and symbolic links, and returns the parent
     * directory of the result. Returns null for an empty path, on IOException, or when the
     * canonical file has no parent.
     */
    @Override
    public String getCanonicalPath(String path) {
        String ret = null;
        if (StringUtils.isEmpty(path)) {
            return ret;
        }
        try {
            File f = new File(path);
            f = f.getCanonicalFile();
            ret = f.getParent();
        } catch (IOException e) {
            LOGGER.error("Exception:\n", e);
        }
        return ret;
    }

    /**
     * Reads file system attributes through NIO; 0 is returned for an empty path or when the
     * attributes can't be read. FileTime.to truncates toward whole seconds.
     */
    @Override
    public long getLastModified(String path) {
        long ret = 0;
        if (StringUtils.isEmpty(path)) {
            return ret;
        }
        try {
            BasicFileAttributes attr = Files.readAttributes(Paths.get(path), BasicFileAttributes.class);
            FileTime ft = attr.creationTime();
            ret = ft.to(TimeUnit.SECONDS);
        } catch (IOException | SecurityException | UnsupportedOperationException e) {
            LOGGER.error("Exception:\n", e);
        }
        return ret;
    }

    /**
     * Writes data at offset into the first entry whose output stream opens, and returns the count
     * from one FileChannel.write call. Returns 0 for an empty path, null or empty data, no
     * resolved entry, or when every open fails.
     */
    @Override
    public long writeBytes(String path, long offset, byte[] data) {
        LOGGER.trace("path:{}", path);
        long ret = 0;
        if (StringUtils.isEmpty(path)) {
            return ret;
        }
        if (data == null || (data.length == 0)) {
            return ret;
        }

        Set<MediaFileInfo> infos = new HashSet<>();
        MediaFileResolver resolvers[] = {mediaParser, storageParser};
        for (MediaFileResolver resolver: resolvers) {
            MediaFileInfo minfo = resolver.parse(path);
            LOGGER.trace("minfo:{}", minfo);
            if (null != minfo && minfo.isComplete()) {
                infos.add(minfo);
            }
        }

        if (infos.size() == 0) {
            LOGGER.warn("Can't retrieved the file id from mediaStore");
            return ret;
        }

        // The loop breaks after the first entry whose stream opened, whether or not all bytes were
        // written.
        for (MediaFileInfo minfo: infos) {
            try (FileOutputStream fOutputStream = (FileOutputStream) this.resolver.openOutputStream(minfo.uri)) {
                FileChannel fileChannel = fOutputStream.getChannel();
                LOGGER.trace("fileChannel size:{}", fileChannel.size());
                // Setting the position beyond the current size is allowed by FileChannel; the
                // write then extends the file.
                fileChannel.position(offset);
                ret = fileChannel.write(ByteBuffer.wrap(data));
                break;
            } catch (IOException | SecurityException e) {
                LOGGER.error("Exception:\n", e);
            }
        }

        return ret;
    }

    /**
     * For a path storageParser.resolve maps, asks MediaStoreHelper.createFolder for the folder and
     * returns true when it yields a Uri. Unmapped paths go to the parent.
     */
    @Override
    public boolean exists2(String path) {
        LOGGER.trace("path:{}", path);
        boolean ret = false;
        if (StringUtils.isEmpty(path)) {
            return ret;
        }

        MediaFileInfo minfo = this.storageParser.resolve(path);
        if (null != minfo) {
            LOGGER.trace("minfo:{}", minfo);
            // Uses filename and uriRelPath from the resolved info to name the folder inside the
            // provider.
            Uri uri = MediaStoreHelper.createFolder(resolver, minfo.uri, minfo.filename, minfo.uriRelPath);
            ret = null != uri;
        } else
            ret = super.exists2(path);
        return ret;
    }

    /**
     * Reads file system attributes through NIO, converted to whole seconds; 0 for an empty path or
     * when the attributes can't be read.
     */
    @Override
    public long getFreeSpace(String path) {
        long ret = 0;
        if (StringUtils.isEmpty(path)) {
            return ret;
        }
        try {
            BasicFileAttributes attr = Files.readAttributes(Paths.get(path), BasicFileAttributes.class);
            FileTime ft = attr.lastModifiedTime();
            ret = ft.to(TimeUnit.SECONDS);
        } catch (IOException | SecurityException | UnsupportedOperationException e) {
            LOGGER.error("Exception:\n", e);
        }
        return ret;
    }

    /**
     * For a path mediaParser resolves, inserts a MediaStore entry and sizes its content to size
     * bytes. Negative sizes leave ret false; unresolved paths go to the parent.
     */
    @Override
    public boolean truncate(String path, long size) {
        LOGGER.trace("path:{}, size:{}", path, size);
        boolean ret = false;
        if (StringUtils.isEmpty(path)) {
            return ret;
        }

        MediaFileInfo minfo = mediaParser.parse(path);
        LOGGER.trace("minfo:{}", minfo);
        if (null != minfo) {
            // The MIME type is derived from the path, not from content, and is passed to
            // insertFile with the new entry.
            String mimeType = MimeUtils.getMimeType(path);
            Uri uri = null;
            try {
                uri = MediaStoreHelper.insertFile(this.resolver, minfo.uri, minfo.filename, mimeType, minfo.uriRelPath);
                if (null != uri) {
                    // Size 0 opens the stream and returns true with no write; larger sizes go
                    // through the one-byte write below.
                    if (size >= 0) {
                        try (FileOutputStream fileStream = (FileOutputStream) MediaStoreFileAccess.this.resolver.openOutputStream(uri);
                             FileChannel channel = fileStream.getChannel()) {
                            ret = true;
                            if (size > 0) {
                                // writing one byte at the last position sets the file size
                                int ws = channel.write(ByteBuffer.allocate(1), size - 1);
                                if (1 != ws) {
                                    ret = false;
                                }
                                else {
                                    ret = true;
                                }
                            }
                        } catch (FileNotFoundException e) {
                            LOGGER.error("Exception:\n", e);
                        } catch (IOException e) {
                            LOGGER.error("Exception:\n", e);
                        }
                    }
                }
            } catch (Exception e) {
                LOGGER.error("Exception:\n", e);
            }
            // uri appears twice in the format, so it is logged both second and last.
            LOGGER.trace("ret:{}, uri:{}, filename:{}, mimeType:{}, path:{}, size:{}, uri:{}",
                    ret, uri, minfo.filename, mimeType, path, size, uri);
        } else
            ret = super.truncate(path, size);
        return ret;
    }

    /**
     * Renames or moves a MediaStore entry when storageParser maps both paths; otherwise the parent
     * handles it. An existing entry at newPath is deleted first, so the rename overwrites it. A
     * recoverable refusal with an Activity context starts a consent flow and throws
     * SecurityException.
     */
    @Override
    public boolean rename(String path, String newPath) throws SecurityException, IllegalArgumentException {
        LOGGER.trace("path:{}, newpath:{}", path, newPath);
        boolean ret = false;
        if (StringUtils.isEmpty(path)) {
            return ret;
        }
        if (StringUtils.isEmpty(newPath)) {
            return ret;
        }

        MediaFileInfo minfoOld = this.storageParser.parse(path);
        MediaFileInfo minfo = this.storageParser.parse(newPath);

        if (null != minfoOld && null != minfo) {
            LOGGER.trace("minfo uri:{}, ninfo uri:{}", minfoOld.uri, minfo.uri);
            // A non-null uri and id mean newPath already names an entry that would clash with the
            // rename.
            if (null != minfo.uri && null != minfo.id) {
                if (!MediaStoreHelper.deleteUri(this.resolver, minfo.uri)) {
                    LOGGER.error("Delete the conflict file:{} failed", newPath);
                } else {
                    LOGGER.warn("Overwrite and delete the conflict file:{}", newPath);
                }
                // Parsed again so the destination info reflects the state after deletion; the
                // rename still goes ahead if that delete failed.
                minfo = this.storageParser.parse(newPath);
            }

            try {
                // Moves the old entry by updating its display name and relative path to those
                // taken from the destination info.
                ret = MediaStoreHelper.updateFile(resolver, minfoOld.uri, minfo.filename, minfo.uriRelPath);
            }  catch (SecurityException e) {
                LOGGER.error("SecurityException:\n", e);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (e instanceof RecoverableSecurityException) {
                        if (this.context instanceof Activity) {
                            // API 30 and up use a write request with code 203; API 29 launches the
                            // exception's own action intent with code 201.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                Uri uris[] = {minfoOld.uri};
                                if (requestMediaPermissions((Activity) this.context, uris,
                                        203, WRITE_REQUEST)) {
                                    throw new SecurityException("wait request result in onActivityResult");
                                }
                            } else {
                                // The cast is safe here because the instanceof check above guards
                                // it.
                                PendingIntent pi = RecoverableSecurityHelper.requestUserAction((RecoverableSecurityException) e).getActionIntent();
                                try {
                                    ((Activity) this.context).startIntentSenderForResult(pi.getIntentSender(), 201, null, 0, 0, 0, null);
                                    throw new SecurityException("wait request result in onActivityResult");
                                } catch (IntentSender.SendIntentException e1) {
                                    LOGGER.error("renameFile, SendIntentException:\n", e);
                                }
                            }
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                LOGGER.error("IllegalArgumentException:\n", e);
            }
        } else
            ret = super.rename(path, newPath);
        return ret;
    }

    /**
     * Checks the path on the file system with File.exists; false for an empty path or when a
     * SecurityException is raised.
     */
    @Override
    public boolean isDirectory2(String path) {
        boolean ret = false;
        if (StringUtils.isEmpty(path)) {
            return ret;
        }
        try {
            File f = new File(path);
            ret = f.exists();
        } catch (SecurityException e) {
            LOGGER.error("Exception:\n", e);
        }
        return ret;
    }

    /**
     * Reads file system attributes through NIO, converted to whole seconds; 0 for an empty path or
     * when the attributes can't be read.
     */
    @Override
    public long getTotalSpace(String path) {
        long ret = 0;
        if (StringUtils.isEmpty(path)) {
            return ret;
        }
        try {
            BasicFileAttributes attr = Files.readAttributes(Paths.get(path), BasicFileAttributes.class);
            FileTime ft = attr.lastAccessTime();
            ret = ft.to(TimeUnit.SECONDS);
        } catch (IOException | SecurityException | UnsupportedOperationException e) {
            LOGGER.error("Exception:\n", e);
        }
        return ret;
    }

    /**
     * Checks the path on the file system with File.isDirectory; false for an empty path or when a
     * SecurityException is raised.
     */
    @Override
    public boolean isReadable(String path) {
        boolean ret = false;
        if (StringUtils.isEmpty(path)) {
            return ret;
        }
        try {
            File f = new File(path);
            ret = f.isDirectory();
        } catch (SecurityException e) {
            LOGGER.error("Exception:\n", e);
        }
        return ret;
    }

    /**
     * Returns the last name element of the path via File.getName, with no file system access; null
     * only for an empty path.
     */
    @Override
    public String getParentPath(String path) {
        String ret = null;
        if (StringUtils.isEmpty(path)) {
            return ret;
        }
        File f = new File(path);
        ret = f.getName();
        return ret;
    }

    /**
     * SOURCE retention means the compiler drops this annotation, so it can't be seen by reflection
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SourceOnlyMarker {
    }
}

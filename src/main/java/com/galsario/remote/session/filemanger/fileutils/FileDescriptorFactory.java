/*
 * Converts remote drive, file and root-link entries from FileClient, and local java.io.File
 * objects or path strings, into FileDescriptor instances. Each single-item method returns null for
 * null input. Each plural wrapper returns null for a null or empty array, and otherwise a list
 * that skips null results, so it can come back empty. Remote conversions always call
 * setLocal(false) and use displayFlags 1 when osType is 5, else 0. Local conversions always call
 * setLocal(true) with displayFlags 0. In every method the isLocal argument is stored in
 * legacyFlag.
 */
package com.galsario.remote.session.filemanger.fileutils;

import androidx.annotation.NonNull;

import com.galsario.remote.filemanager.FileClient;
import com.galsario.remote.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * used to build from file
 */
public class FileDescriptorFactory {

    private static final Logger log = LoggerFactory.getLogger("ST-File");

    private static long countChildren(@NonNull File file) {
        // listFiles returns null when the file is not a directory or cannot be read, and that case
        // counts as 0. Hidden children are included in the count.
        File[] array = file.listFiles();
        return array == null ? 0 : array.length;
    }

    // os type 5 uses '\' as separator and display flag 1
    public static FileDescriptor fromDrive(FileClient.DriveInfo driveInfo, boolean isLocal,
                                           int osType) {
        if (driveInfo == null) {
            return null;
        }
        // The path is the drive letter plus a colon, so drive 'C' gives "C:". A null drive name
        // makes build throw IllegalArgumentException.
        final FileDescriptor target = new FileDescriptor.Builder()
              .setLegacyFlag(isLocal)
              .setDriveLetter(driveInfo.drive)
              .setFolder(true)
              .setPath(driveInfo.drive + ":")
              .setAliasName(driveInfo.name)
              .setLocal(false)
              .setDisplayFlags(5 != osType ? 0 : 1)
              .build();
        return target;
    }

    public static List<FileDescriptor> fromDrives(FileClient.DriveInfo[] driveInfos, boolean isLocal,
                                                  int osType) {
        // An empty array gives null rather than an empty list, so callers must check for null.
        if (null == driveInfos || 0 == driveInfos.length) {
            return null;
        }
        List<FileDescriptor> targets = new ArrayList<>();
        for (FileClient.DriveInfo driveInfo : driveInfos) {
            FileDescriptor target = fromDrive(driveInfo, isLocal, osType);
            // Only null array elements are dropped here, because fromDrive returns null only for
            // null input.
            if (null == target) {
                continue;
            }
            targets.add(target);
        }
        return targets;
    }

    public static FileDescriptor fromFileInfo(FileClient.FileInfo info, String path, boolean isLocal,
                                              int osType) {
        if (info == null) {
            return null;
        }
        // Os type 5 joins path parts with a backslash; every other os type uses a forward slash.
        char separator = 5 == osType ? '\\' : '/';

        String newPath = path;
        // A path that is just the separator is the root and gets the name appended directly: "/"
        // plus "a.txt" gives "/a.txt". Any other path gets a separator inserted: "/docs" gives
        // "/docs/a.txt".
        if (String.valueOf(separator).equals(path)) {
            newPath += info.name;
        } else {
            newPath += separator + info.name;
        }
        // Both accessTime and modifiedTime are taken from info.accessTime multiplied by 1000, the
        // milliseconds the field comment names, so 1700 becomes 1700000.
        FileDescriptor target = new FileDescriptor.Builder()
              .setLegacyFlag(isLocal)
              .setSequence(info.sequence)
              .setFolder(info.isFolder())
              .setAccessTime(info.accessTime * 1000L)
              .setModifiedTime(info.accessTime * 1000L)
              .setPath(newPath)
              .setAliasName(info.name)
              .setSize(info.size)
              .setLocal(false)
              .setDisplayFlags(5 == osType ? 1 : 0)
              .build();
        return target;
    }

    public static List<FileDescriptor> fromFileInfos(FileClient.FileInfo[] infos, String path,
                                                     boolean isLocal, int osType) {
        if (null == infos || 0 == infos.length) {
            return null;
        }
        List<FileDescriptor> targets = new ArrayList<>();
        for (FileClient.FileInfo info : infos) {
            FileDescriptor target = fromFileInfo(info, path, isLocal, osType);
            if (null == target) {
                continue;
            }
            targets.add(target);
        }
        return targets;
    }

    public static FileDescriptor fromFile(File file, boolean isLocal, String sdcardPath) {
        // Missing or hidden files give null, so fromFiles and fromPaths silently leave them out.
        if (null == file || !file.exists() || file.isHidden()) {
            return null;
        }
        FileDescriptor.Builder builder = new FileDescriptor.Builder()
              .setModifiedTime(file.lastModified())
              .setLegacyFlag(isLocal)
              .setPath(file.getAbsolutePath())
              .setAliasName(file.getName())
              .setSize(file.length())
              .setLocal(true)
              .setDisplayFlags(0);

        // For a directory, the child count from countChildren is stored in legacyTime. Its size
        // comes from File.length, whose value for a directory is not specified.
        if (file.isDirectory()) {
            builder.setFolder(true)
                  .setLegacyTime(countChildren(file));
        } else {
            builder.setFolder(false);
        }
        // legacyCount is set only when isLocal is true. It is 1 when the absolute path equals
        // sdcardPath as an exact string, with no normalisation, and 0 otherwise; when isLocal is
        // false it keeps the default 0.
        if (isLocal) {
            if (file.getAbsolutePath().equals(sdcardPath)) {
                builder.setLegacyCount(1);
            } else {
                builder.setLegacyCount(0);
            }

        }

        return builder.build();
    }

    public static List<FileDescriptor> fromFiles(File[] files, boolean isLocal, String sdcardPath) {
        if (files == null
              || files.length == 0) {
            return null;
        }

        List<FileDescriptor> targets = new ArrayList<>();
        for (File f : files) {
            FileDescriptor file = fromFile(f, isLocal, sdcardPath);
            if (file == null) {
                continue;
            }
            targets.add(file);
        }

        return targets;
    }

    public static FileDescriptor fromRootLink(FileClient.RootLinkInfo rootlink, boolean isLocal,
                                              int osType) {
        if (rootlink == null) {
            return null;
        }
        // Root links keep their remote path unchanged, mark themselves as folders and carry
        // rootLinkId for later lookup.
        return new FileDescriptor.Builder()
              .setLegacyFlag(isLocal)
              .setFolder(true)
              .setPath(rootlink.path)
              .setAliasName(rootlink.name)
              .setRootLinkId(rootlink.rootLinkId)
              .setLocal(false)
              .setDisplayFlags(5 != osType ? 0 : 1)
              .build();
    }

    public static List<FileDescriptor> fromRootLinks(FileClient.RootLinkInfo[] rootlinks,
                                                     boolean isLocal, int osType) {

        if (rootlinks == null
              || rootlinks.length == 0) {
            return null;
        }

        List<FileDescriptor> targets = new ArrayList<>();
        for (FileClient.RootLinkInfo rootlink : rootlinks) {
            FileDescriptor file = fromRootLink(rootlink, isLocal, osType);
            if (file == null) {
                continue;
            }
            targets.add(file);
        }

        return targets;
    }

    public static FileDescriptor fromPath(String path, boolean isLocal, String sdcardPath) {

        // An empty path is rejected before any File is built, so no descriptor is made for the
        // working directory.
        if (StringUtils.isEmpty(path)) {
            return null;
        }

        return fromFile(new File(path), isLocal, sdcardPath);
    }

    public static List<FileDescriptor> fromPaths(String[] paths, boolean isLocal,
                                                 String sdcardPath) {

        if (paths == null
              || paths.length == 0) {
            return null;
        }

        List<FileDescriptor> targets = new ArrayList<>();
        for (String path : paths) {
            // Paths that do not exist or are hidden give null and are skipped.
            FileDescriptor file = fromPath(path, isLocal, sdcardPath);
            if (file == null) {
                continue;
            }
            targets.add(file);
        }

        return targets;
    }
}

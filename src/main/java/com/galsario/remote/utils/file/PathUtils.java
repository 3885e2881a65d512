package com.galsario.remote.utils.file;

import com.galsario.remote.utils.StringUtils;

import java.io.File;

/**
 * This class provides some convenience methods for processing absolute/relative path
 */
public final class PathUtils {

    /**
     * Joins a folder and child with File.separator.
     * The resulting path may be as follows
     * <ul>
     *   <li>"folder" + File.separator + "child"</li>
     *   <li>"folder"</li>
     *   <li>"child"</li>
     *   <li>""</li>
     * </ul>
     */
    public static String joinPath(String folder, String child) {
        String strippedFolder = StringUtils.stripChar(folder, File.separatorChar);
        String strippedChild = StringUtils.stripChar(child, File.separatorChar);
        StringBuilder stringBuilder = new StringBuilder();
        // A separator is added only when both parts are non-empty. An empty folder yields just the
        // child, and two empty parts yield "".
        if (!StringUtils.isEmpty(strippedFolder)) {
            stringBuilder.append(strippedFolder);
            if (!StringUtils.isEmpty(strippedChild)) {
                stringBuilder.append(File.separator);
            }
        }
        if (!StringUtils.isEmpty(strippedChild)) {
            stringBuilder.append(strippedChild);
        }
        return stringBuilder.toString();
    }
}

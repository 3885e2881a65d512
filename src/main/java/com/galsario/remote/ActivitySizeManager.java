/*
 * Keeps the window descriptors registered for the session and decides which one a touch point
 * belongs to. resolveInfo turns the point, given relative to the caller's window, into absolute
 * coordinates with CoordinateUtils. It keeps the caller's window when that window contains the
 * point, and otherwise picks the first registered window that does. currentInfo persists between
 * calls, so a point that no window contains returns the last resolved window. When nothing has
 * been resolved yet, the caller's window is returned. Removing the current window clears that
 * memory.
 */
package com.galsario.remote;

import android.graphics.Point;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.galsario.remote.session.input.CoordinateUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivitySizeManager {
    private final Logger logger = LoggerFactory.getLogger("ST-View");

    @Nullable
    private ViewInfo currentInfo;
    private final List<ViewInfo> sessionInfos = new ArrayList<>();

    @VisibleForTesting
    public void addInfo(@NonNull ViewInfo info) {
        // Duplicates are detected with equals, so registering an equal descriptor twice leaves the
        // size unchanged.
        if (!sessionInfos.contains(info)) {
            sessionInfos.add(info);
            logger.debug("Session ActivitySizeManager add info:{}, size:{}", info, sessionInfos.size());
        }
    }

    @VisibleForTesting
    public @Nullable
    ViewInfo resolveInfo(@NonNull ViewInfo info, int x, int y) {
        final Point abs = CoordinateUtils.toAbsolute(info.getWindowRect(), new Point(x, y));
        if (!info.getWindowRect().contains(abs.x, abs.y)) {
            // pick the first registered window that contains the point
            for (ViewInfo si : sessionInfos) {
                if (si.getWindowRect().contains(abs.x, abs.y)) {
                    currentInfo = si;
                    break;
                }
            }
        } else {
            currentInfo = info;
        }

        // Reached only when nothing was resolved before and no registered window contains the
        // point, so the caller's own window is the fallback.
        if (currentInfo == null) {
            currentInfo = info;
        }

        return currentInfo;
    }

    public int size() {
        return sessionInfos.size();
    }

    @VisibleForTesting
    public void removeInfo(@NonNull ViewInfo info) {
        sessionInfos.remove(info);
        if (info.equals(currentInfo)) {
            currentInfo = null;
        }
        logger.debug("Session ActivitySizeManager remove info:{}, size:{}", info, sessionInfos.size());
    }
}

/*
 * Tracks browsing state for a file listing: the requested path, the path confirmed as current, a
 * history stack and a pending Navigation flag. navigateTo, navigateToParent, goBack and refresh
 * set requestPath and the flag, and the path only enters history when setCurrentPath confirms it.
 * setCurrentPath is the only method that pushes history and goBack the only one that pops it.
 * Parent lookup uses java.io.File, with backslash paths converted to slashes first when fsType is
 * 1.
 */
package com.galsario.remote;

import com.galsario.remote.utils.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileNavigator implements Serializable {
    // for logging
    private final Logger logger = LoggerFactory.getLogger("ST-FileTransfer");

    public enum Navigation {
        NONE,
        NEXT,
        PARENT,
        INPUT,
        BACK,
        REFRESH
    }

    public enum NavigationResult {
        NONE,
        PATH_HOME,
        PATH_PARENT,
        PATH_BACK,
        SYSTEM_BACK
    }

    /**
     * Holds confirmed paths only, with no two equal entries in a row.
     */
    private final Stack<String> pathHistory = new Stack<>();
    private StringMatcher pathFilter;

    /**
     * Any value other than 1, including the default 0, is handled as a slash-separated path.
     */
    private int fsType = 0;
    private String externalPath;
    private String internalPath;

    private String requestPath;
    private String currentPath;

    private Navigation navigation;

    /**
     * The flag is cleared first, so every outcome except PATH_BACK leaves navigation at NONE.
     */
    public NavigationResult goBack() {
        setNavigation(Navigation.NONE);
        if (pathHistory.isEmpty()) {
            return NavigationResult.SYSTEM_BACK;
        }

        // Drops the page now shown so that the next entry below it becomes the target. With
        // history [/a, /a/b] and current path /a/b, the method pops /a/b and returns PATH_BACK
        // with requestPath /a. /a stays on the stack, so confirming it later does not push it
        // twice.
        if (pathHistory.peek().equals(currentPath)) {
            pathHistory.pop();
        }

        if (pathHistory.isEmpty()) {
            return NavigationResult.PATH_HOME;
        }

        requestPath = pathHistory.peek();
        setNavigation(Navigation.BACK);
        return NavigationResult.PATH_BACK;
    }

    /**
     * Leaves the filter, fsType, root paths and navigation flag unchanged.
     */
    public void reset() {
        requestPath = "";
        currentPath = "";
        pathHistory.clear();
    }

    public StringMatcher getPathFilter() {
        return pathFilter;
    }

    public String getExternalPath() {
        return externalPath;
    }

    public String getInternalPath() {
        return internalPath;
    }

    public Navigation getNavigation() {
        return navigation;
    }

    public String getRequestPath() {
        return requestPath;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public NavigationResult navigateToParent() {
        // fsType 1 uses backslash separated paths
        boolean isWindows = 1 == fsType;

        setNavigation(Navigation.NONE);

        // check input request path
        if (StringUtils.isEmpty(requestPath)) {
            // With backslash paths an empty request maps to the home view instead of doing
            // nothing.
            return isWindows ? NavigationResult.PATH_HOME
                    : NavigationResult.NONE;
        }

        // check filter
        if (pathFilter != null && !pathFilter.matches(requestPath)) {
            // A request that the filter rejects does not move up. With a PathFilter this stops at
            // the configured root paths.
            return NavigationResult.NONE;
        }

        try {
            // to parent
            String requestPath = this.requestPath;
            if (isWindows)
                requestPath = requestPath.replace('\\', '/');
            // Example for fsType 1: C:\dir\sub becomes C:/dir/sub, its parent is C:/dir, and that
            // is converted back to C:\dir.
            String parentPath = new File(requestPath).getParent();
            if (!StringUtils.isEmpty(parentPath) && isWindows)
                parentPath = parentPath.replace('/', '\\');

            // check result
            if (StringUtils.isEmpty(parentPath)) {
                // File("/").getParent() is null, so a slash-path root yields NONE, while a
                // backslash path with no parent yields PATH_HOME.
                return isWindows ? NavigationResult.PATH_HOME
                        : NavigationResult.NONE;
            }

            // return result
            this.requestPath = parentPath;
            setNavigation(Navigation.PARENT);
            return NavigationResult.PATH_PARENT;
        } catch (Exception e) {
            // Any exception is logged and ends as NONE with requestPath unchanged.
            logger.warn("changeRequestPathToParent exception:\n", e);
        }

        return NavigationResult.NONE;
    }

    /**
     * Runs the same checks and parent computation as navigateToParent without changing any state.
     * The one difference is an empty request path, which gives false here even for fsType 1.
     */
    public boolean canNavigateToParent() {
        // fsType 1 uses backslash separated paths
        boolean isWindows = 1 == fsType;

        // check input request path
        if (StringUtils.isEmpty(requestPath)) {
            return false;
        }

        // check filter
        if (pathFilter != null && !pathFilter.matches(requestPath)) {
            return false;
        }

        try {
            // to parent
            String requestPath = this.requestPath;
            if (isWindows)
                requestPath = requestPath.replace('\\', '/');
            String parentPath = new File(requestPath).getParent();
            if (!StringUtils.isEmpty(parentPath) && isWindows)
                parentPath = parentPath.replace('/', '\\');

            // check result
            if (!StringUtils.isEmpty(parentPath)) {
                return true;
            } else {
                return isWindows;
            }
        } catch (Exception e) {
            logger.warn("changeRequestPathToParent exception:\n", e);
        }

        return false;
    }

    public void refresh() {
        setNavigation(Navigation.REFRESH);
        // Asks for the current path again. requestPath is changed, but the history is not.
        requestPath = currentPath;
    }

    public void resetNavigation() {
        setNavigation(Navigation.NONE);
    }

    public void setPathFilter(StringMatcher condition) {
        pathFilter = condition;
    }

    public void setExternalPath(String externalPath) {
        this.externalPath = externalPath;
    }

    public void setFsType(int fsType) {
        this.fsType = fsType;
    }

    public void setInternalPath(String internalPath) {
        this.internalPath = internalPath;
    }

    public void setNavigation(Navigation navigation) {
        this.navigation = navigation;
    }

    public void navigateTo(String requestPath) {
        setNavigation(Navigation.NEXT);
        this.requestPath = requestPath;
    }

    /**
     * Clears the pending flag. Empty paths are not recorded, and a path equal to the top of the
     * history is not pushed again.
     */
    public void setCurrentPath(String workingPath) {
        this.currentPath = workingPath;
        setNavigation(Navigation.NONE);
        if (StringUtils.isEmpty(workingPath))
            return;
        if (pathHistory.isEmpty() || !pathHistory.peek().equals(workingPath))
            pathHistory.push(workingPath);
    }
}

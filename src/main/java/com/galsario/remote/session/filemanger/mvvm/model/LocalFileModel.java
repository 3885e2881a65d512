/*
 * Implements the file model over the device's own storage and reports every stage through
 * FileModelCallback. Create and rename run directly on the caller's thread and report start then
 * result. Listing, root discovery and deletion are submitted through ThreadUtils as RootTask,
 * ListTask and DeleteTask, each call sending START first and the task later sending SUCCESS or
 * ERROR. Their Futures are kept so cancelTask can interrupt them, and the callback field is shared
 * with the tasks and can be swapped by setCallback.
 */
package com.galsario.remote.session.filemanger.mvvm.model;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galsario.remote.filemanager.FileUtils;
import com.galsario.remote.session.filemanger.fileutils.FileDescriptor;
import com.galsario.remote.session.filemanger.fileutils.FileDescriptorFactory;
import com.galsario.remote.utils.thread.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalFileModel implements FileModel<File> {

    private final Context context;
    private final FileUtils fileUtils;
    private FileModelCallback callback;

    /**
     * Each field holds only the most recent submission of its kind, so cancelTask can reach only
     * the latest root, list or delete task.
     */
    private Future rootFuture;
    private Future listFuture;

    private Future deleteFuture;

    private final Logger log = LoggerFactory.getLogger("ST-File");

    public LocalFileModel(Context context, FileUtils fileUtils, FileModelCallback callback) {
        this.context = context;
        this.fileUtils = fileUtils;
        this.callback = callback;
    }

    @Override
    public void deleteFile(File file) {
        // A single file is wrapped in a one-element list so it takes the same asynchronous path,
        // START event and cancellation as a batch delete.
        List<File> files = new ArrayList<>();
        files.add(file);
        deleteFiles(files);
    }

    @Override
    public void createFile(File file) {
        if (file == null) {
            log.warn("createFile IllegalArgument");
            return;
        }
        callback.onFileOpResult(FileResource.ofStart(FileOpResult.ofStart(OP_CREATE)));
        // exists2 creates the folder with its missing parents; it is false when the path exists.
        if (fileUtils.exists2(file.getPath())) {
            callback.onFileOpResult(FileResource.ofSuccess(FileOpResult.ofSuccess(OP_CREATE)));
        } else {
            callback.onFileOpResult(FileResource.ofError(FileOpResult.ofError(OP_CREATE,8)));
        }
    }

    @Override
    public void renameFile(File file, String name) {
        if (file == null || TextUtils.isEmpty(name)) {
            log.warn("renameFile IllegalArgument");
            return;
        }
        String srcPath =file.getPath();
        String dirPath = file.getParent();
        // Rename has no named op constant; 5 is its op type in the start, success and error
        // results alike, as in RemoteFileModel.
        callback.onFileOpResult(FileResource.ofStart(FileOpResult.ofStart(5)));
        String destPath = null;
        if(dirPath != null){
            // The new name replaces only the last path segment, so the file stays in its current
            // folder.
            destPath = dirPath + File.separator + name;
        }
        try {
            if (fileUtils.rename(srcPath, destPath)) {
                callback.onFileOpResult(FileResource.ofSuccess(FileOpResult.ofSuccess(5)));
            } else {
                callback.onFileOpResult(FileResource.ofError(FileOpResult.ofError(5, 8)));
            }
        }catch (SecurityException e){
            log.error("SecurityException:\n" , e);
            // A SecurityException is reported through onRenameFailed instead of an ERROR op
            // result, so that START gets no matching op result.
            callback.onRenameFailed(srcPath,name);
        }
    }

    @Override
    public void listFiles(@Nullable String path) {
        if (TextUtils.isEmpty(path)) {
            log.warn("getFileList IllegalArgument");
            return;
        }
        // ofRoot(false) marks this START as a folder listing rather than a root listing, matching
        // the SUCCESS that ListTask sends.
        callback.onFileListResult(FileResource.ofStart(FileListResult.ofRoot(false)));
        listFuture = ThreadUtils.submitNamed(new ListTask(path), "LIST_DIR");
    }

    @Override
    public void deleteFiles(List<File> files) {
        if (files == null || files.size() == 0) {
            log.warn("deleteFile IllegalArgument");
            return;
        }
        callback.onFileOpResult(FileResource.ofStart(FileOpResult.ofStart(OP_DELETE)));
        deleteFuture = ThreadUtils.submitNamed(new DeleteTask(files), "DELETE_FILE");
    }

    @Override
    public void setCallback(FileModelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void cancelTask(int opType) {
        // Only OP_DELETE and OP_CHANGE_PATH cancel anything; changing path cancels both a pending
        // root listing and a pending folder listing, so neither delivers its result after the
        // change, while other op types do nothing.
        switch (opType) {
            case OP_DELETE:
                if (deleteFuture != null) {
                    deleteFuture.cancel(true);
                }
                break;
            case OP_CHANGE_PATH:
                if (rootFuture != null) {
                    rootFuture.cancel(true);
                }
                if (listFuture != null) {
                    listFuture.cancel(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void listRoots(String[] roots) {
        callback.onFileListResult(FileResource.ofStart(FileListResult.ofRoot(true)));
        rootFuture = ThreadUtils.submitNamed(new RootTask(roots), "GET_ROOT");
    }

    /**
     * Builds the root list: slot 0 is always the primary external storage directory, followed by
     * each given root whose path differs from it, compared ignoring case.
     */
    private class RootTask implements Runnable {
        private final String[] roots;

        public RootTask(String[] roots) {
            this.roots = roots;
        }

        @Override
        public void run() {
            final String externalPath = Environment.getExternalStorageDirectory().toString();
            File external = new File(externalPath);
            File[] sdcards = new File[1];
            if (roots != null && roots.length > 0) {
                // One extra slot is kept for external storage; for example roots {"/storage/X"}
                // gives a two-slot array holding external storage, then /storage/X.
                sdcards = new File[roots.length + 1];
                int i = 1;
                for (String s : roots) {
                    File sd = new File(s);
                    if (!sd.getPath().equalsIgnoreCase(external.getPath())) {
                        sdcards[i++] = sd;
                    }
                }
            }
            sdcards[0] = external;
            List<FileDescriptor> rootsDescriptors = FileDescriptorFactory.fromFiles(sdcards, true, externalPath);
            callback.onFileListResult(FileResource.ofSuccess(FileListResult.ofFiles(rootsDescriptors, true)));
        }
    }

    private class ListTask implements Runnable {
        private final String path;

        public ListTask(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            // Nothing is listed when no callback is set at run time.
            if (callback == null) {
                return;
            }
            File dir = new File(path);
            if (dir.exists()) {
                callback.onFileListResult(FileResource.ofSuccess(FileListResult.ofFiles(FileDescriptorFactory.fromFiles(dir.listFiles(), false, ""), false)));
            } else {
                // A missing folder yields an ERROR resource whose result carries code 2 and null
                // files.
                callback.onFileListResult(FileResource.<FileListResult>ofError(FileListResult.ofError(2)));
            }
        }
    }

    /**
     * Deletes the given files, preferring a single batch call to FileUtils and walking each file
     * itself only when that batch call is unsupported.
     */
    private class DeleteTask implements Runnable {
        private final List<File> files;

        public DeleteTask(List<File> files) {
            this.files = files;
        }

        /**
         * Collects every path in list order and asks FileUtils to delete them in one call; its
         * boolean is the overall result.
         */
        private boolean deleteAll(List<File> files) throws SecurityException{
            if (files == null) {
                return false;
            }
            String[] filePaths = new String[files.size()];
            for (int i = 0; i < files.size(); i++) {
                filePaths[i] = files.get(i).getPath();
            }
            return fileUtils.deleteFiles(filePaths);
        }

        /**
         * Files go through FileUtils.delete; folders have their children deleted first, depth
         * first, because File.delete removes a folder only once it is empty. The return value is
         * the outcome for f itself, not for its children; a folder whose listing is null, or a
         * path that is neither file nor folder, gives false.
         */
        private boolean deleteRecursive(File f) throws SecurityException{
            if (f == null) {
                return false;
            }
            log.trace("file:{}, isFile:{}", f, f.isFile());
            boolean result = false;
            if (f.isFile()) {
                result = fileUtils.delete(f.getPath());
            } else if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files == null) return false;
                for (File child : files) {
                    deleteRecursive(child);
                }
                return f.delete();
            }
            return result;
        }

        @Override
        public void run() {
            if (files == null || files.size() <= 0) {
                callback.onFileOpResult(FileResource.ofError(FileOpResult.ofError(OP_DELETE, 2)));
                return;
            }
            boolean deleteAll = false;

            try {
                deleteAll = deleteAll(files);
                if (deleteAll) {
                    callback.onFileOpResult(FileResource.ofSuccess(FileOpResult.ofSuccess(OP_DELETE)));
                } else {
                    callback.onFileOpResult(FileResource.ofError(FileOpResult.ofError(OP_DELETE, 2)));
                }
            }catch (SecurityException e){

            }catch (UnsupportedOperationException e) {
                // Batch delete not supported: delete each file one by one
                boolean deleteFile = false;
                // In this fallback each file gets its own success or error result, so deleting
                // three files sends three results after the single START.
                for (File f : files) {
                    try {
                        deleteFile = deleteRecursive(f);
                        if (deleteFile) {
                            callback.onFileOpResult(FileResource.ofSuccess(FileOpResult.ofSuccess(OP_DELETE)));
                        } else {
                            callback.onFileOpResult(FileResource.ofError(FileOpResult.ofError(OP_DELETE, 2)));
                        }
                    } catch (SecurityException e1) {
                        // A SecurityException on one file reports onDeleteFailed for its path, and
                        // the loop goes on with the rest.
                        log.error("SecurityException:\n" , e1);
                        callback.onDeleteFailed(f.getPath());
                    }
                }

            }


        }
    }
}

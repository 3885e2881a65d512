package com.galsario.remote.session.filemanger.mvvm.model;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface FileModel<T> {

    /**
     * Operation codes used by cancelTask and FileOpResult.opType. opType also carries plain
     * numbers outside this set, such as 5 from renameFile and any code the remote client reports.
     */
    int OP_CHANGE_PATH = 0x01;
    int OP_LIST = 0x02;
    int OP_CREATE = 0x03;
    int OP_DELETE = 0x04;

    @Retention(RetentionPolicy.SOURCE)
    @interface OpType {
    }


    /**
     * Delete a file.
     */
    void deleteFile(T file);

    /**
     * Create a file.
     */
    void createFile(T file);

    /**
     * Rename a file.
     */
    void renameFile(T file, String name);

    /**
     * List target file directory.
     */
    void listFiles(@Nullable String path);

    /**
     * Delete multiple files.
     */
    void deleteFiles(List<T> files);

    /**
     * List roots.
     */
    void listRoots(String[] roots);

    /**
     * Set a callback to receive data.
     */
    void setCallback(FileModelCallback callback);

    void cancelTask(@OpType int opType);


    /**
     * In LocalFileModel, list, root and delete results arrive on pool threads, not on the caller's
     * thread.
     */
    interface FileModelCallback {
        /**
         * File operation result.
         * <p>
         * 0 : success.
         */
        void onFileOpResult(FileResource<FileOpResult> result);

        /**
         * File list result.
         */
        void onFileListResult(FileResource<FileListResult> result);

        /**
         * Receive computer name.
         */
        void onComputerName(String name);

        /**
         * Called on SecurityException in place of an error result.
         */
        void onDeleteFailed(String filePath);

        void onRenameFailed(String srcPath,String name);
    }
}

/*
 * Forwards file-manager requests to a FileModel repository and republishes what comes back through
 * two LiveData streams, one for directory listings and one for operation results. The constructor
 * registers the callback that feeds both streams with postValue, so results may arrive on any
 * thread and reach observers on the main thread. A failed rename leaves its file and new name in
 * currentFile and currentName until clearCurrent runs. Failed deletes are pushed onto a stack that
 * popPendingDeleteFile drains newest first.
 */
package com.galsario.remote.session.filemanger.mvvm.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galsario.remote.session.filemanger.mvvm.model.FileListResult;
import com.galsario.remote.session.filemanger.mvvm.model.FileModel;
import com.galsario.remote.session.filemanger.mvvm.model.FileOpResult;
import com.galsario.remote.session.filemanger.mvvm.model.FileResource;

import java.io.File;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileManagerViewModel extends ViewModel {
    private final Logger            log           = LoggerFactory.getLogger("ST-FileTransfer");
    private final FileModel         repository;
    private final MutableLiveData<FileResource<FileListResult>> listing       = new MutableLiveData<>();
    private final MutableLiveData<FileResource<FileOpResult>>   operationResult = new MutableLiveData<>();
    /**
     * Filled only by onDeleteFailed and emptied only by popPendingDeleteFile, so the most recent
     * failure is handed out first.
     */
    private final Stack<String>     pendingDeletes = new Stack<>();
    /**
     * Holds the file from the latest failed rename. A later failure overwrites it, and it is null
     * before any failure and after clearCurrent.
     */
    private File                    currentFile;
    private String                  currentName;

    public FileManagerViewModel(FileModel repository) {
        this.repository = repository;
        this.repository.setCallback(new FileModel.FileModelCallback() {
            // Ignored here; the name reported by the repository is not kept or published.
            @Override
            public void onComputerName(String response) {
            }

            @Override
            public void onFileListResult(FileResource<FileListResult> resource) {
                // With postValue, if two listings arrive before the main thread runs, observers
                // see only the later one.
                listing.postValue(resource);
            }

            @Override
            public void onFileOpResult(FileResource<FileOpResult> resource) {
                operationResult.postValue(resource);
            }

            @Override
            public void onRenameFailed(String path, String newName) {
                // Only the path string is reported, so a new File is built from it for
                // getCurrentFile.
                currentFile = new File(path);
                currentName = newName;
            }

            @Override
            public void onDeleteFailed(String path) {
                pendingDeletes.push(path);
            }
        });
    }

    /**
     * Passes the paths unchanged to the repository's listRoots. Any outcome comes back through the
     * callback, not as a return value.
     */
    public void deleteFiles(String[] paths) {
        repository.listRoots(paths);
    }

    public void downloadFile(File file) {
        repository.createFile(file);
    }

    public void renameFile(File file, String newName) {
        repository.renameFile(file, newName);
    }

    /**
     * Lets callers push a result into the same stream the repository feeds, so observers cannot
     * tell the two sources apart.
     */
    public void postOperation(FileResource<FileOpResult> resource){
        operationResult.postValue(resource);
    }

    public void uploadFiles(List<File> filesList){
        repository.deleteFiles(filesList);
    }

    public void resetSortOrder() {
        // Calls cancelTask with 1, 2, 3 and 4 in turn, where setSortOrder passes a single
        // caller-chosen value.
        repository.cancelTask(1);
        repository.cancelTask(2);
        repository.cancelTask(3);
        repository.cancelTask(4);
    }

    public void setSortOrder(int orderType) {
        repository.cancelTask(orderType);
    }

    public void clearCurrent() {
        currentFile = null;
        currentName = null;
    }

    public LiveData<FileResource<FileListResult>> getListing() {
        return listing;
    }

    public void openFolder(@Nullable String path) {
        repository.listFiles(path);
    }

    public LiveData<FileResource<FileOpResult>> getOperationResult() {
        return operationResult;
    }

    /**
     * Returns the newest failed path as a File, or null when nothing is pending. Example: after
     * failures for "a" then "b", calls return File("b"), then File("a"), then null.
     */
    public File popPendingDeleteFile() {
        try {
            return new File(pendingDeletes.pop());
        } catch (EmptyStackException e) {
            // An empty stack is logged here instead of being thrown, which is what turns it into a
            // null return.
            log.warn("getPendingDeleteFile exception:\n", e);
        } catch (Exception e) {
            log.warn("getPendingDeleteFile exception:\n", e);
        }
        return null;
    }

    public String getCurrentName() {
        return currentName;
    }

    public File getCurrentFile() {
        return currentFile;
    }
}

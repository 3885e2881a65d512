/*
 * Bridges the UI to a FileModel repository for FileDescriptor-based transfers, with the same
 * request forwarding and callback wiring as FileManagerViewModel. It publishes three LiveData
 * streams: listings, operation results, and errorMessage, which carries the string from
 * onComputerName. All three are posted from the repository callback, so they can be fed from any
 * thread. Rename and delete failures are accepted but keep no state.
 */
package com.galsario.remote.session.filemanger.mvvm.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galsario.remote.session.filemanger.fileutils.FileDescriptor;
import com.galsario.remote.session.filemanger.mvvm.model.FileListResult;
import com.galsario.remote.session.filemanger.mvvm.model.FileModel;
import com.galsario.remote.session.filemanger.mvvm.model.FileOpResult;
import com.galsario.remote.session.filemanger.mvvm.model.FileResource;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileTransferViewModel extends ViewModel {
    private final Logger log = LoggerFactory.getLogger("ST-FileTransfer");

    private final FileModel repository;
    private final MutableLiveData<FileResource<FileListResult>> listing = new MutableLiveData<>();
    /**
     * Fed only by onComputerName, so observers receive that response string and nothing else.
     */
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<FileResource<FileOpResult>> operationResult = new MutableLiveData<>();

    public FileTransferViewModel(FileModel repository) {
        this.repository = repository;
        this.repository.setCallback(new FileModel.FileModelCallback() {
            @Override
            public void onComputerName(String response) {
                errorMessage.postValue(response);
            }

            @Override
            public void onFileListResult(FileResource<FileListResult> resource) {
                listing.postValue(resource);
            }

            @Override
            public void onFileOpResult(FileResource<FileOpResult> resource) {
                operationResult.postValue(resource);
            }

            @Override
            public void onRenameFailed(String path, String newName) {

            }

            @Override
            public void onDeleteFailed(String path) {

            }
        });
    }

    /**
     * Forwards the paths to the repository's listRoots. Results return through the callback
     * registered in the constructor.
     */
    public void deleteFiles(String[] paths) {
        repository.listRoots(paths);
    }

    /**
     * Hands the descriptor to the repository's createFile; no value comes back here.
     */
    public void downloadFile(FileDescriptor file) {
        repository.createFile(file);
    }

    public void renameFile(FileDescriptor file, String newName) {
        repository.renameFile(file, newName);
    }

    public void postOperation(FileResource<FileOpResult> resource) {
        operationResult.postValue(resource);
    }

    /**
     * Passes the list to the repository's deleteFiles unchanged.
     */
    public void uploadFiles(List<FileDescriptor> filesList) {
        repository.deleteFiles(filesList);
    }

    /**
     * The selection count is accepted but has no effect.
     */
    public void onItemChanged(int selectCount) {
    }

    public LiveData<FileResource<FileListResult>> getListing() {
        return listing;
    }

    public void openFolder(@Nullable String path) {
        repository.listFiles(path);
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public LiveData<FileResource<FileOpResult>> getOperationResult() {
        return operationResult;
    }
}

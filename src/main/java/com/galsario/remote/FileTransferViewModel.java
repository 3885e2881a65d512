/*
 * Holds the file-browser screen state as LiveData that views observe: upload, download and
 * selection toggles, file type, view type, the current file list and a current-folder entry.
 * Setters are meant for the UI thread and call setValue only when the new value differs from the
 * stored one or nothing is stored yet, so observers are not re-notified for repeats. The file list
 * is one ArrayList instance that replaceFiles clears and refills in place.
 */
package com.galsario.remote;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galsario.remote.session.filemanger.fileutils.FileDescriptor;
import com.galsario.remote.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileTransferViewModel extends ViewModel {
    private final Logger LOG = LoggerFactory.getLogger("ST-FileTransfer");

    private final MutableLiveData<Boolean> uploadEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> downloadEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> selectionEnabled = new MutableLiveData<>();
    private final MutableLiveData<Integer> fileType = new MutableLiveData<>();
    /**
     * Starts as an empty list and must stay non-null, because replaceFiles calls clear() on the
     * current value.
     */
    private final MutableLiveData<List<FileDescriptor>> files = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<FileEntry> currentFolder = new MutableLiveData<>();
    private final MutableLiveData<Integer> viewType = new MutableLiveData<>();

    @androidx.annotation.UiThread
    public void setFileType(Integer type) {
        Integer old = fileType.getValue();
        // A null current value always triggers the set. Passing null when the old value is 2 also
        // sets, because 2.equals(null) is false.
        if (old == null || !old.equals(type)) {
            fileType.setValue(type);
        }
    }

    @androidx.annotation.UiThread
    public void setUploadEnabled(boolean enable) {
        Boolean old = uploadEnabled.getValue();
        // The null check must come first: comparing a null Boolean with the primitive unboxes it
        // and would throw.
        if (old == null || old != enable) {
            uploadEnabled.setValue(enable);
        }
    }

    public MutableLiveData<Integer> getFileType() {
        return fileType;
    }

    public MutableLiveData<List<FileDescriptor>> getFiles() {
        return files;
    }

    public MutableLiveData<Integer> getViewType() {
        return viewType;
    }

    public MutableLiveData<Boolean> getUploadEnabled() {
        return uploadEnabled;
    }

    public MutableLiveData<Boolean> getSelectionEnabled() {
        return selectionEnabled;
    }

    public MutableLiveData<Boolean> getDownloadEnabled() {
        return downloadEnabled;
    }

    @androidx.annotation.UiThread
    public void setSelectionEnabled(boolean enable) {
        Boolean old = selectionEnabled.getValue();
        if (old == null || old != enable) {
            selectionEnabled.setValue(enable);
        }
    }

    @androidx.annotation.UiThread
    public MutableLiveData<List<FileDescriptor>> replaceFiles(List<FileDescriptor> list) {

        // The same list object is reused, so observers still holding the previous value see its
        // contents change. The caller's list is copied in, and later edits to it do not reach the
        // LiveData. A null argument leaves the list empty. For example, passing 3 items clears the
        // old entries, adds the 3 items and notifies observers with the same reference.
        List<FileDescriptor> oldFiles = files.getValue();
        oldFiles.clear();
        if (list == null) {
            files.setValue(oldFiles);
        } else {
            oldFiles.addAll(list);
            files.setValue(oldFiles);
        }
        return files;
    }

    /**
     * Immutable value for a folder: two entries are equal only when both the path and the root
     * flag match, and hashCode uses the same two fields.
     */
    public static class FileEntry {
        public final String path;
        public final boolean root;

        public FileEntry(String path, boolean root) {
            this.path = path;
            this.root = root;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            FileEntry fileEntry = (FileEntry) o;
            return root == fileEntry.root &&
                    ObjectUtils.isEqual(path, fileEntry.path);
        }

        @Override
        public int hashCode() {
            return ObjectUtils.hash(path, root);
        }
    }

    @androidx.annotation.UiThread
    public void setViewType(int type) {
        LOG.trace("type:{}", type);
        Integer old = viewType.getValue();
        // old is unboxed for the != comparison with the int, which is why null is checked first.
        if (old == null || old != type) {
            viewType.setValue(type);
        }
    }

    @androidx.annotation.UiThread
    public void setDownloadEnabled(boolean enable) {
        Boolean old = downloadEnabled.getValue();
        if (old == null || old != enable) {
            downloadEnabled.setValue(enable);
        }
    }
}

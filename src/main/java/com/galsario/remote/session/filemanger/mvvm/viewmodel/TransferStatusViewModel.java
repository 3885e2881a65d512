/*
 * Tracks file transfers in one LiveData map keyed by the fileId that FileTransferClient returns.
 * startUpload and startDownload ask the client to begin, then insert a record in the start state.
 * Listener callbacks from the client update an entry's record and swap in a resource with a new
 * state: start for progress, success for done, cancel or error for failures. Every method changes
 * the map created at construction in place and posts that same instance back, so observers always
 * receive the same map object. Callbacks for fileIds that are not in the map are logged and
 * dropped.
 */
package com.galsario.remote.session.filemanger.mvvm.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galsario.remote.session.filemanger.fileutils.FileDescriptor;
import com.galsario.remote.session.filemanger.fileutils.FileTransferRecord;
import com.galsario.remote.session.filemanger.mvvm.model.FileResource;
import com.galsario.remote.session.filemanger.mvvm.model.FileTransferClient;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransferStatusViewModel extends ViewModel {
    private final Logger log = LoggerFactory.getLogger("ST-FileTransfer");
    /**
     * Starts as an empty HashMap, so getValue yields a map from the outset. All later calls read
     * and repost this one instance rather than a copy.
     */
    private final MutableLiveData<Map<String, FileResource<FileTransferRecord>>> tasks = new MutableLiveData<>(new HashMap<>());
    private final FileTransferClient manager;

    public TransferStatusViewModel(FileTransferClient manager) {
        this.manager = manager;
        // All four callbacks follow the same pattern: look up the fileId, replace its resource,
        // and repost the map.
        this.manager.setListener(new FileTransferClient.FileTransferListener() {
                @Override
                public void onTransferProgress(String fileId, long totalSize, long progressSize, long bps) {
                    log.trace("fileId:{}, totalSize:{}, progressSize:{}, bps:{}", fileId, totalSize, progressSize, bps);
                    // The local variable shadows the field, hence the qualified
                    // TransferStatusViewModel.this for the LiveData.
                    Map<String, FileResource<FileTransferRecord>> tasks = TransferStatusViewModel.this.tasks.getValue();
                    FileResource<FileTransferRecord> resource = tasks.get(fileId);
                    if (resource != null) {
                        // Progress keeps the entry in the start state and wraps whatever
                        // setProgress returns with the new byte count. totalSize and bps are only
                        // logged.
                        tasks.put(fileId, FileResource.ofStart(resource.data.setProgress(progressSize)));
                        TransferStatusViewModel.this.tasks.postValue(tasks);
                    } else {
                        // Reached for ids never started here, or already removed by removeTask or
                        // clearTasks. Such updates are discarded.
                        log.warn("Last fileId:{}'s resource should not be null", fileId);
                    }
                }

                @Override
                public void onTransferDone(String fileId) {
                    log.trace("fileId:{}", fileId);
                    Map<String, FileResource<FileTransferRecord>> tasks = TransferStatusViewModel.this.tasks.getValue();
                    FileResource<FileTransferRecord> resource = tasks.get(fileId);
                    if (resource != null) {
                        // Completion reuses the stored record unchanged and only moves the
                        // resource to success.
                        tasks.put(fileId, FileResource.ofSuccess(resource.data));
                        TransferStatusViewModel.this.tasks.postValue(tasks);
                    } else {
                        log.warn("Last fileId:{}'s resource should not be null", fileId);
                    }
                }

                @Override
                public void onTransferFailed(String fileId, int result) {
                    log.trace("fileId:{}, error:{}", fileId, result);
                    Map<String, FileResource<FileTransferRecord>> tasks = TransferStatusViewModel.this.tasks.getValue();
                    FileResource<FileTransferRecord> resource = tasks.get(fileId);
                    if (resource != null) {
                        // The result code goes into the record through setState in both branches.
                        // Only 1 counts as cancellation; for example, 1 gives ofCancel and 5 gives
                        // ofError.
                        tasks.put(fileId, result == 1 ? FileResource.ofCancel(resource.data.setState(result)) : FileResource.ofError(resource.data.setState(result)));
                        TransferStatusViewModel.this.tasks.postValue(tasks);
                    } else {
                        log.warn("Last fileId:{}'s resource should not be null", fileId);
                    }
                }

                @Override
                public void onTransStatusChanged(String fileId, int status) {
                    log.trace("fileId:{}, ftc status:{}", fileId, status);
                    Map<String, FileResource<FileTransferRecord>> tasks = TransferStatusViewModel.this.tasks.getValue();
                    FileResource<FileTransferRecord> resource = tasks.get(fileId);
                    // Unlike the other callbacks, this one also skips entries whose data is null.
                    if (resource != null && resource.data != null) {
                        // The reported status value is stored through setPercent, and the entry
                        // stays in the start state.
                        tasks.put(fileId, FileResource.ofStart(resource.data.setPercent(status)));
                        TransferStatusViewModel.this.tasks.postValue(tasks);
                    } else {
                        log.warn("Last fileId:{}'s resource should not be null", fileId);
                    }
                }
            }
        );
    }

    public LiveData<Map<String, FileResource<FileTransferRecord>>> get() {
        return tasks;
    }

    /**
     * Empties only the tracked entries. No client call is made, so transfers still running keep
     * sending callbacks, and those are then dropped as unknown.
     */
    public void clearTasks() {
        log.info("");
        Map<String, FileResource<FileTransferRecord>> tasks = this.tasks.getValue();
        tasks.clear();
        this.tasks.postValue(tasks);
    }

    /**
     * Walks every entry, whatever its state, and passes each record's source and fileId on.
     */
    public void retryAll() {
        log.info("");
        Collection<FileResource<FileTransferRecord>> resources = this.tasks.getValue().values();
        for (FileResource<FileTransferRecord> resource : resources) {
            FileTransferRecord record = resource.data;
            // type 0: upload, otherwise download
            if (record.type == 0) {
                cancelTask(record.source, record.fileId);
            } else {
                resumeTask(record.source, record.fileId);
            }
        }
    }

    /**
     * Ids missing from the map are skipped silently. The id passed in is used, not the one in the
     * record.
     */
    public void retryTasks(Collection<String> fileIds) {
        log.trace("ids:{}", fileIds);
        Map<String, FileResource<FileTransferRecord>> tasks = this.tasks.getValue();
        for (String fileId : fileIds) {
            FileResource<FileTransferRecord> resource = tasks.get(fileId);
            if (resource != null) {
                FileTransferRecord record = resource.data;
                if (record.type == 0) {
                    cancelTask(record.source, fileId);
                } else {
                    resumeTask(record.source, fileId);
                }
            }
        }
    }

    /**
     * The map is reposted even when the id was absent, so observers are notified either way.
     */
    public void removeTask(String fileId) {
        log.trace("fileId:{}", fileId);
        Map<String, FileResource<FileTransferRecord>> tasks = this.tasks.getValue();
        tasks.remove(fileId);
        this.tasks.postValue(tasks);
    }

    public void removeTasks(Collection<String> fileIds) {
        log.trace("ids:{}", fileIds);
        Map<String, FileResource<FileTransferRecord>> tasks = this.tasks.getValue();
        for (String fileId : fileIds) {
            tasks.remove(fileId);
        }
        this.tasks.postValue(tasks);
    }

    /**
     * The client is called first because it supplies the fileId that keys the map entry.
     */
    public String startUpload(FileDescriptor file, FileDescriptor sourceDir) {
        log.trace("");
        // Passes the directory's display name along with both paths.
        String fileId = manager.startUpload(file.path, sourceDir.path, sourceDir.getDisplayName());
        Map<String, FileResource<FileTransferRecord>> tasks = TransferStatusViewModel.this.tasks.getValue();
        FileResource<FileTransferRecord> resource = tasks.get(fileId);
        if (resource != null) {
            // An id already in the map keeps its old entry and state. Only a warning is logged,
            // and the map is still reposted.
            log.warn("Last fileId:{} still in liveData", fileId);
        } else {
            // The sent file comes first, as in startDownload: its size is what the progress counts
            // against. Uploads use type 0, downloads type 1.
            tasks.put(fileId, FileResource.ofStart(new FileTransferRecord(fileId, file, sourceDir, 0)));
        }
        TransferStatusViewModel.this.tasks.postValue(tasks);
        // Callers receive the id needed later for retryTasks, removeTask and cancelTask.
        return fileId;
    }

    public String startDownload(FileDescriptor file, FileDescriptor targetDir) {
        log.trace("");
        String fileId = manager.startDownload(file.path, targetDir.path, targetDir.getDisplayName());
        Map<String, FileResource<FileTransferRecord>> tasks = TransferStatusViewModel.this.tasks.getValue();
        FileResource<FileTransferRecord> resource = tasks.get(fileId);
        if (resource != null) {
            log.warn("Last fileId:{} still in liveData", fileId);
        } else {
            // Same as startUpload except for type 1, which retryAll and retryTasks route to
            // resumeTask.
            tasks.put(fileId, FileResource.ofStart(new FileTransferRecord(fileId, file, targetDir, 1)));
        }
        TransferStatusViewModel.this.tasks.postValue(tasks);
        return fileId;
    }

    /**
     * Calls the client's stopUpload with the id and the descriptor's path and leaves the map
     * untouched; any state change arrives later through the listener.
     */
    public void cancelTask(FileDescriptor file, String fileId) {
        log.trace("fileId:{}", fileId);
        manager.stopUpload(fileId, file.path);
    }

    /**
     * Calls the client's stopDownload with the id and path and, like cancelTask, does not touch
     * the map.
     */
    public void resumeTask(FileDescriptor file, String fileId) {
        log.trace("fileId:{}", fileId);
        manager.stopDownload(fileId, file.path);
    }
}

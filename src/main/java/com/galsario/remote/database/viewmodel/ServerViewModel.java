/*
 * Reads and writes EventRecord objects kept per user, converting them to and from ChatMessage
 * entities with a ReceiptConverter and delegating storage to SessionRepository. Lookups come in
 * four pairs, each a synchronous list plus a live view. They filter by user, by user and uuid, and
 * by either of these with status 1. Each live view wraps the repository LiveData in a
 * MediatorLiveData that re-converts the whole list on every change, unlike the one-shot views of
 * the DataStore implementations. Removal methods hand user and uuid straight to the repository.
 */
package com.galsario.remote.database.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.galsario.remote.database.EventRecord;
import com.galsario.remote.database.room.ChatMessage;
import com.galsario.remote.database.utils.ReceiptConverter;
import com.galsario.remote.database.viewmodel.repository.SessionRepository;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerViewModel extends ViewModel {
    private final Logger           logger = LoggerFactory.getLogger("ST-Database");
    private final SessionRepository repository;
    private final ReceiptConverter  converter;

    public ServerViewModel(SessionRepository repository) {
        this.repository = repository;
        this.converter = new ReceiptConverter();
    }

    /**
     * Deletes by user id through repository.deleteUser. clearAll takes the same argument but calls
     * repository.resetUser.
     */
    public void clearServers(@NonNull String userId) {
        repository.deleteUser(userId);
    }

    /**
     * Narrows the removal to one uuid of the user through deleteUserSession. removeServerByUuid
     * takes the same arguments but calls resetUserUuid.
     */
    public void removeServer(@NonNull String userId,
                             @NonNull String uuid) {
        repository.deleteUserSession(userId, uuid);
    }

    /**
     * Returns null, not an empty LiveData, when the repository gives no source, so callers must
     * check before observing. Unlike the ServiceViewModel methods, this observer never calls
     * source.removeObserver(this): the result observes the source only while it is observed
     * itself.
     */
    public LiveData<List<EventRecord>> getServersLive(@NonNull String userId) {
        LiveData<List<ChatMessage>> source = repository.observeByUser(userId);
        if (source == null) {
            return null;
        }

        // A new MediatorLiveData is made on every call, so each caller gets its own subscription
        // to the source.
        final MediatorLiveData<List<EventRecord>> result = new MediatorLiveData<>();
        result.addSource(source, new Observer<List<ChatMessage>>() {
            @Override
            public void onChanged(List<ChatMessage> roomResolution) {
                // A null list from source leaves result untouched. result.postValue is called only
                // with a freshly built list and never with null.
                if (roomResolution != null) {
                    List<EventRecord> devices = new ArrayList<>();
                    for (ChatMessage device : roomResolution) {
                        devices.add(converter.toBean(device));
                    }
                    // postValue may be called from any thread. If several changes arrive before
                    // the main thread runs, only the last list is delivered.
                    result.postValue(devices);
                }
            }
        });
        return result;
    }

    public List<EventRecord> getServers(@NonNull String userId) {
        // Never returns null: a null repository list yields an empty result, and entries keep
        // repository order.
        List<EventRecord>      results   = new ArrayList<>();
        List<ChatMessage> resolutions = repository.findByUser(userId);
        if (resolutions != null) {
            for (ChatMessage resolution : resolutions) {
                results.add(converter.toBean(resolution));
            }
        }
        return results;
    }

    /**
     * Same live pattern as getServersLive, filtered by both user and uuid. It returns null when
     * the repository gives no source.
     */
    public LiveData<List<EventRecord>> getServersByUuidLive(@NonNull String userId,
                                                            @NonNull String uuid) {
        LiveData<List<ChatMessage>> source = repository.observeByUserUuid(userId, uuid);
        if (source == null) {
            return null;
        }

        final MediatorLiveData<List<EventRecord>> result = new MediatorLiveData<>();
        result.addSource(source, new Observer<List<ChatMessage>>() {
            @Override
            public void onChanged(List<ChatMessage> roomResolution) {
                if (roomResolution != null) {
                    List<EventRecord> devices = new ArrayList<>();
                    for (ChatMessage device : roomResolution) {
                        devices.add(converter.toBean(device));
                    }
                    result.postValue(devices);
                }
            }
        });
        return result;
    }

    /**
     * Synchronous counterpart of getServersByUuidLive; it returns an empty list rather than null
     * when the repository gives null.
     */
    public List<EventRecord> getServersByUuid(@NonNull String userId,
                                              @NonNull String uuid) {
        List<EventRecord>      results   = new ArrayList<>();
        List<ChatMessage> resolutions = repository.findByUserUuid(userId, uuid);
        if (resolutions != null) {
            for (ChatMessage resolution : resolutions) {
                results.add(converter.toBean(resolution));
            }
        }
        return results;
    }

    /**
     * Passes status 1 to the repository. The same literal appears in all four active lookups, so a
     * change must be made in each one.
     */
    public LiveData<List<EventRecord>> getActiveServersLive(@NonNull String userId) {
        LiveData<List<ChatMessage>> source = repository.observeByUserStatus(userId, 1);
        if (source == null) {
            return null;
        }

        final MediatorLiveData<List<EventRecord>> result = new MediatorLiveData<>();
        result.addSource(source, new Observer<List<ChatMessage>>() {
            @Override
            public void onChanged(List<ChatMessage> roomResolution) {
                if (roomResolution != null) {
                    List<EventRecord> devices = new ArrayList<>();
                    for (ChatMessage device : roomResolution) {
                        devices.add(converter.toBean(device));
                    }
                    result.postValue(devices);
                }
            }
        });
        return result;
    }

    /**
     * Combines the uuid filter with status 1 and emits a whole list, possibly with several
     * entries, on every source change.
     */
    public LiveData<List<EventRecord>> getActiveServerByUuidLive(@NonNull String userId,
                                                                 @NonNull String uuid) {
        LiveData<List<ChatMessage>> source = repository.observeByUserUuidStatus(userId, uuid, 1);
        if (source == null) {
            return null;
        }

        final MediatorLiveData<List<EventRecord>> result = new MediatorLiveData<>();
        result.addSource(source, new Observer<List<ChatMessage>>() {
            @Override
            public void onChanged(List<ChatMessage> roomResolution) {
                if (roomResolution != null) {
                    List<EventRecord> devices = new ArrayList<>();
                    for (ChatMessage device : roomResolution) {
                        devices.add(converter.toBean(device));
                    }
                    result.postValue(devices);
                }
            }
        });
        return result;
    }

    /**
     * Synchronous form of getActiveServerByUuidLive. It returns a list, which is empty when the
     * repository gives null.
     */
    public List<EventRecord> getActiveServerByUuid(@NonNull String userId,
                                                   @NonNull String uuid) {
        List<EventRecord>      results   = new ArrayList<>();
        List<ChatMessage> resolutions = repository.findByUserUuidStatus(userId, uuid, 1);
        if (resolutions != null) {
            for (ChatMessage resolution : resolutions) {
                results.add(converter.toBean(resolution));
            }
        }
        return results;
    }

    /**
     * Returns the user's status-1 rows converted in repository order, and never returns null.
     */
    public List<EventRecord> getActiveServers(@NonNull String userId) {
        List<EventRecord>      results   = new ArrayList<>();
        List<ChatMessage> resolutions = repository.findByUserStatus(userId, 1);
        if (resolutions != null) {
            for (ChatMessage resolution : resolutions) {
                results.add(converter.toBean(resolution));
            }
        }
        return results;
    }

    public void clearAll(@NonNull String userId) {
        repository.resetUser(userId);
    }

    public void removeServerByUuid(@NonNull String userId,
                                   @NonNull String uuid) {
        repository.resetUserUuid(userId, uuid);
    }

    /**
     * A null record is ignored; otherwise one converted entity goes to repository.write.
     */
    public void saveServer(@Nullable EventRecord event) {
        if (event == null) {
            return;
        }
        repository.write(converter.toEntity(event));
    }
}

/*
 * Maps ServerRecord beans to and from AddedServer entities through an AddedServerRepository,
 * fulfilling DataStore with String keys. Writes and blocking reads convert with the TokenConverter
 * and forward, like the other DataStore view models. getAll takes a one-shot snapshot of the
 * repository stream. queryLive instead uses Transformations.map, so it keeps forwarding each
 * change for its key while the result is observed. A second delete overload passes a converted
 * record instead of a key.
 */
package com.galsario.remote.database.viewmodel;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.galsario.remote.database.ServerRecord;
import com.galsario.remote.database.room.AddedServer;
import com.galsario.remote.database.utils.TokenConverter;
import com.galsario.remote.database.viewmodel.repository.AddedServerRepository;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserViewModel extends ViewModel implements DataStore<String, ServerRecord> {
    private final Logger logger = LoggerFactory.getLogger("ST-Database");
    private final AddedServerRepository repository;
    /**
     * Used for both directions, including inside the getAll observer and the queryLive mapping
     * function.
     */
    private final TokenConverter converter = new TokenConverter();

    public UserViewModel(AddedServerRepository repository) {
        this.repository = repository;
    }

    @Override
    public void insertAll(@Nullable List<ServerRecord> beans) {
        // A null list is ignored, and an empty one is forwarded as an empty entity list.
        if (beans == null)
            return;

        List<AddedServer> entities = new ArrayList<>();
        for (ServerRecord bean : beans) {
            entities.add(converter.toEntity(bean));
        }

        repository.insertAll(entities);
    }

    @Override
    public List<ServerRecord> getAllList() {
        // Never null: the list stays empty when loadAll returns null.
        List<ServerRecord> ret = new ArrayList<>();

        List<AddedServer> entities = repository.loadAll();
        if (entities != null) {
            for (AddedServer e : entities) {
                ServerRecord b = converter.toBean(e);
                ret.add(b);
            }
        }

        return ret;
    }

    @Override
    public LiveData<List<ServerRecord>> getAll() {
        LiveData<List<AddedServer>> roomSources = repository.getAll();
        if (roomSources == null)
            return null;

        MutableLiveData<List<ServerRecord>> out = new MutableLiveData<>();
        final LiveData<List<AddedServer>> src = roomSources;
        final MutableLiveData<List<ServerRecord>> result = out;
        // Must be called on the main thread because of observeForever; the observer is ownerless
        // and detaches itself below.
        src.observeForever(new Observer<List<AddedServer>>() {
            @Override
            public void onChanged(List<AddedServer> addedServers) {
                // Removing the observer at once means only the first list ever reaches out.
                src.removeObserver(this);


                List<ServerRecord> ret = new ArrayList<>();
                for (AddedServer e : addedServers) {
                    ret.add(converter.toBean(e));
                }

                // Set asynchronously, so out has no value when getAll returns.
                result.postValue(ret);
            }
        });

        return out;
    }

    @Override
    public void update(@Nullable ServerRecord bean) {
        if (bean == null)
            return;

        repository.save(converter.toEntity(bean));
    }

    @Override
    public void delete(@Nullable String email) {
        // Removal goes by the string key, and a null key deletes nothing.
        if (email == null)
            return;

        repository.remove(email);
    }

    /** Deletes the one record of the user with that host and port; a null record deletes nothing. */
    public void delete(@Nullable ServerRecord bean) {
        // Hands repository.remove the converted entity rather than a key string.
        if (bean != null)
            repository.remove(converter.toEntity(bean));
    }

    @Override
    @UiThread
    public LiveData<List<ServerRecord>> queryLive(@Nullable String email) {
        if (email == null)
            return null;

        // Follows the rows found by observeByUserId for this key: each change of them is handed on.
        LiveData<List<AddedServer>> roomSources = repository.observeByKey(email);
        if (roomSources == null)
            return null;

        // Transformations.map observes roomSources only while the returned LiveData has an active
        // observer and runs this function on the main thread for every emission. Unlike getAll, it
        // never detaches after the first one.
        return Transformations.map(roomSources, addedServers -> {
            List<ServerRecord> ret = new ArrayList<>();
            for (AddedServer e : addedServers) {
                ret.add(converter.toBean(e));
            }
            return ret;
        });
    }

    @Override
    public List<ServerRecord> query(@Nullable String email) {
        // A null key returns null, while a key with no rows returns an empty list.
        if (email == null)
            return null;

        List<ServerRecord> ret = new ArrayList<>();

        List<AddedServer> entities = repository.findByKey(email);
        if (entities != null) {
            for (AddedServer e : entities) {
                ServerRecord b = converter.toBean(e);
                ret.add(b);
            }
        }

        return ret;
    }

    @Override
    public LiveData<ServerRecord> queryFirstLive(@Nullable String key) {
        return null;
    }

    @Override
    public ServerRecord queryFirst(@Nullable String key) {
        return null;
    }

    @Override
    public void write(@Nullable ServerRecord record) {
        if (record == null)
            return;

        // Uses the same conversion as update before calling repository.write.
        repository.write(converter.toEntity(record));
    }
}

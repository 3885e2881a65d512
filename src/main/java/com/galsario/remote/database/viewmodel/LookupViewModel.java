/*
 * Bridges InfraRecord beans and Room LookupEntity rows through a PushRepository, fulfilling
 * DataStore with plain String keys. Writes map each bean through the ServerConverter and pass the
 * entities on, and reads map the returned entities back into beans. Both list and single reads
 * come in a blocking form and a LiveData form. The LiveData forms copy only the first emission of
 * the repository's stream and then detach. A null key or bean makes writes do nothing and keyed
 * reads return null.
 */
package com.galsario.remote.database.viewmodel;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.galsario.remote.database.InfraRecord;
import com.galsario.remote.database.room.LookupEntity;
import com.galsario.remote.database.utils.ServerConverter;
import com.galsario.remote.database.viewmodel.repository.PushRepository;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LookupViewModel extends ViewModel implements DataStore<String, InfraRecord> {
    private final Logger logger = LoggerFactory.getLogger("ST-Database");
    private final PushRepository repository;
    /**
     * Shared by every write path, every read path and the anonymous observers below.
     */
    private final ServerConverter converter = new ServerConverter();

    public LookupViewModel(PushRepository repository) {
        this.repository = repository;
    }

    @Override
    public void insertAll(@Nullable List<InfraRecord> beans) {
        // Nothing is inserted for a null list, and an empty list is forwarded as an empty entity
        // list.
        if (beans == null)
            return;

        List<LookupEntity> entities = new ArrayList<>();
        for (InfraRecord bean : beans) {
            entities.add(converter.toEntity(bean));
        }

        repository.insertAll(entities);
    }

    @Override
    public List<InfraRecord> getAllList() {
        // The result is always a new list. It stays empty when the repository returns null or no
        // rows.
        List<InfraRecord> ret = new ArrayList<>();

        List<LookupEntity> entities = repository.loadAll();
        if (entities != null) {
            for (LookupEntity e : entities) {
                InfraRecord b = converter.toBean(e);
                ret.add(b);
            }
        }

        return ret;
    }

    @Override
    public LiveData<List<InfraRecord>> getAll() {
        LiveData<List<LookupEntity>> roomSources = repository.getAll();
        // Null from the repository is returned as null, not as an empty LiveData.
        if (roomSources == null)
            return null;

        MutableLiveData<List<InfraRecord>> out = new MutableLiveData<>();
        final LiveData<List<LookupEntity>> src = roomSources;
        final MutableLiveData<List<InfraRecord>> result = out;
        // An observer with no lifecycle owner must run on the main thread and is never removed
        // automatically. That is why it detaches itself.
        src.observeForever(new Observer<List<LookupEntity>>() {
            @Override
            public void onChanged(List<LookupEntity> roomLookups) {
                // After this line the returned LiveData is cut off from the source, so it holds at
                // most one list.
                src.removeObserver(this);

                if (roomLookups != null) {
                    List<InfraRecord> ret = new ArrayList<>();
                    for (LookupEntity e : roomLookups) {
                        ret.add(converter.toBean(e));
                    }

                    // The value arrives later on the main thread, so a caller reading out right
                    // after getAll gets null. If the first emission is null, out is never set.
                    result.postValue(ret);
                }
            }
        });

        return out;
    }

    @Override
    public void update(@Nullable InfraRecord bean) {
        if (bean == null)
            return;

        repository.save(converter.toEntity(bean));
    }

    @Override
    public void delete(@Nullable String key) {
        // The key is passed to repository.remove unchanged, and a null key deletes nothing.
        if (key == null)
            return;

        repository.remove(key);
    }

    @Override
    public LiveData<List<InfraRecord>> queryLive(@Nullable String key) {
        if (key == null)
            return null;

        // The same key drives the stream, so one query string selects one set of rows.
        LiveData<List<LookupEntity>> roomSources = repository.observeByKey(key);
        if (roomSources == null)
            return null;

        MutableLiveData<List<InfraRecord>> out = new MutableLiveData<>();
        final LiveData<List<LookupEntity>> src = roomSources;
        final MutableLiveData<List<InfraRecord>> result = out;
        // Takes a snapshot of the first keyed result in the same way as getAll; changes after that
        // are not forwarded.
        src.observeForever(new Observer<List<LookupEntity>>() {
            @Override
            public void onChanged(List<LookupEntity> roomLookups) {
                src.removeObserver(this);

                if (roomLookups != null) {
                    List<InfraRecord> ret = new ArrayList<>();
                    for (LookupEntity e : roomLookups) {
                        ret.add(converter.toBean(e));
                    }

                    result.postValue(ret);
                }
            }
        });

        return out;
    }

    @Override
    public List<InfraRecord> query(@Nullable String key) {
        // A null key gives null, but a key with no rows gives an empty list.
        if (key == null)
            return null;

        List<InfraRecord> ret = new ArrayList<>();

        List<LookupEntity> entities = repository.findByKey(key);
        if (entities != null) {
            for (LookupEntity e : entities) {
                InfraRecord b = converter.toBean(e);
                ret.add(b);
            }
        }

        return ret;
    }

    @UiThread
    @Override
    public LiveData<InfraRecord> queryFirstLive(@Nullable String username) {
        if (username == null)
            return null;

        // The parameter is named username but is used purely as the lookup key for observeOne.
        LiveData<LookupEntity> roomSrc = repository.observeOne(username);
        if (roomSrc == null)
            return null;

        MutableLiveData<InfraRecord> out = new MutableLiveData<>();
        final LiveData<LookupEntity> src = roomSrc;
        final MutableLiveData<InfraRecord> result = out;
        src.observeForever(new Observer<LookupEntity>() {
            @Override
            public void onChanged(LookupEntity roomLookup) {
                src.removeObserver(this);

                // No null check here: a null entity is still converted and posted, with the
                // outcome set by ServerConverter.
                InfraRecord r = converter.toBean(roomLookup);
                result.postValue(r);
            }
        });

        return out;
    }

    @Override
    public InfraRecord queryFirst(@Nullable String key) {
        if (key == null)
            return null;

        // Remains null unless findOne returns an entity.
        InfraRecord ret = null;
        LookupEntity entity = repository.findOne(key);
        if (entity != null) {
            ret = converter.toBean(entity);
        }

        return ret;
    }

    @Override
    public void write(@Nullable InfraRecord record) {
        if (record == null)
            return;

        // Takes the same conversion path as update before reaching repository.write.
        repository.write(converter.toEntity(record));
    }
}

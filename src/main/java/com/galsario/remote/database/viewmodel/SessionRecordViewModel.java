/*
 * Stores and reads SessionRecord beans as RecentServer rows in a RecentServerRepository,
 * converting with an AccountConverter. queryLive stands apart from the live reads in the sibling
 * view models: it wraps the source in a MediatorLiveData and forwards every converted list through
 * postConverted. queryFirstLive, by contrast, takes only the first emission. The write methods
 * convert first and then call insertAll, save or write, and the synchronous reads convert whatever
 * the repository returns.
 */
package com.galsario.remote.database.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.galsario.remote.database.SessionQuery;
import com.galsario.remote.database.SessionRecord;
import com.galsario.remote.database.room.RecentServer;
import com.galsario.remote.database.utils.AccountConverter;
import com.galsario.remote.database.viewmodel.repository.RecentServerRepository;

import java.util.ArrayList;
import java.util.List;

public class SessionRecordViewModel extends ViewModel implements DataStore<SessionQuery, SessionRecord> {

    private final RecentServerRepository repository;
    private final AccountConverter converter = new AccountConverter();

    public SessionRecordViewModel(RecentServerRepository repository) {
        this.repository = repository;
    }

    /**
     * Called from queryLive's source callback. A null list is skipped, so result keeps its
     * previous value. Otherwise one SessionRecord is posted per RecentServer in order; for
     * example, two rows post a two-element list.
     */
    private void postConverted(MutableLiveData<List<SessionRecord>> result, List<RecentServer> sources) {
        if (sources == null) {
            return;
        }
        List<SessionRecord> converted  = new ArrayList<>();
        for (RecentServer server : sources) {
            SessionRecord record = converter.toBean(server);
            converted.add(record);
        }
        result.postValue(converted);
    }

    @Override
    public void insertAll(@Nullable List<SessionRecord> values) {
        if (values == null) {
            return;
        }
        // All values are converted before a single insertAll call. An empty input reaches the
        // repository as an empty list.
        List<RecentServer>       mapped = new ArrayList<>();
        for (SessionRecord value : values) {
            RecentServer server = converter.toEntity(value);
            mapped.add(server);
        }
        this.repository.insertAll(mapped);
    }

    @Override
    public List<SessionRecord> getAllList() {
        return null;
    }

    @Override
    public LiveData<List<SessionRecord>> getAll() {
        return null;
    }

    @Override
    public void update(@Nullable SessionRecord value) {
        if (value == null) {
            return;
        }
        RecentServer server = converter.toEntity(value);
        this.repository.save(server);
    }

    @Override
    public void delete(@Nullable SessionQuery query) {
        if (query == null) {
            return;
        }
        this.repository.remove(query);
    }


    @Override
    public LiveData<List<SessionRecord>> queryLive(@Nullable SessionQuery query) {
        if (query == null) {
            return null;
        }
        LiveData<List<RecentServer>> source = this.repository.observeByKey(query);
        if (source == null) {
            return null;
        }

        // observeForever is not used here. MediatorLiveData attaches to the source only while
        // result is active and detaches afterwards, so the subscription follows the caller's own
        // observation.
        MediatorLiveData<List<SessionRecord>> result = new MediatorLiveData<>();
        // While the result is observed, every emitted list is converted and forwarded.
        result.addSource(source, sources -> SessionRecordViewModel.this.postConverted(result, sources));
        return result;
    }

    @Override
    public @Nullable List<SessionRecord> query(@Nullable SessionQuery query) {
        // A null query returns null, while a lookup that yields null returns an empty list.
        if (query == null) {
            return null;
        }
        List<SessionRecord> result = new ArrayList<>();
        List<RecentServer> entities = this.repository.findByKey(query);
        if (entities == null) {
            return result;
        }
        for (RecentServer entity : entities) {
            SessionRecord bean = converter.toBean(entity);
            result.add(bean);
        }
        return result;
    }

    @Override
    public LiveData<SessionRecord> queryFirstLive(@Nullable SessionQuery query) {
        if (query == null) {
            return null;
        }
        LiveData<RecentServer> source = this.repository.observeOne(query);
        if (source == null) {
            return null;
        }
        MutableLiveData<SessionRecord> result = new MutableLiveData<>();
        source.observeForever(new Observer<RecentServer>() {
            @Override
            public void onChanged(RecentServer server) {
                source.removeObserver(this);
                SessionRecord record = converter.toBean(server);
                result.postValue(record);
            }
        });
        return result;
    }

    @Override
    public SessionRecord queryFirst(@Nullable SessionQuery query) {
        if (query == null) {
            return null;
        }
        RecentServer server = this.repository.findOne(query);
        // A missing row gives null without calling the converter.
        return (server != null) ? converter.toBean(server) : null;
    }

    @Override
    public void write(@Nullable SessionRecord value) {
        if (value == null) {
            return;
        }
        // update sends the entity to repository.save and write sends it to repository.write; the
        // difference between them is defined by RecentServerRepository.
        RecentServer server = converter.toEntity(value);
        this.repository.write(server);
    }

}

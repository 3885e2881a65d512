/*
 * Converts MacAddressRecord beans to and from Room ServerMac entities over a ChannelRepository,
 * fulfilling DataStore with BaseQuery keys. Writes convert beans through the RecordConverter and
 * forward them, and reads turn the returned entities back into beans. Blocking reads return their
 * results directly. The LiveData reads subscribe once to the repository's stream, convert its
 * first emission and post it to a new MutableLiveData before unsubscribing. A null record or query
 * makes writes do nothing and keyed reads return null.
 */
package com.galsario.remote.database.viewmodel;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.galsario.remote.database.BaseQuery;
import com.galsario.remote.database.MacAddressRecord;
import com.galsario.remote.database.room.ServerMac;
import com.galsario.remote.database.utils.RecordConverter;
import com.galsario.remote.database.viewmodel.repository.ChannelRepository;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MacViewModel extends ViewModel implements DataStore<BaseQuery, MacAddressRecord> {
    private final Logger logger = LoggerFactory.getLogger("ST-Database");
    private final ChannelRepository repository;
    /**
     * The same converter handles all directions, including the conversions inside the observer
     * callbacks.
     */
    private final RecordConverter converter = new RecordConverter();

    public MacViewModel(ChannelRepository repository) {
        this.repository = repository;
    }

    @Override
    public void insertAll(@Nullable List<MacAddressRecord> beans) {
        // Only a null list is skipped; an empty list still produces a repository.insertAll call
        // with no entities.
        if (beans == null)
            return;

        List<ServerMac> entities = new ArrayList<>();
        for (MacAddressRecord bean : beans) {
            entities.add(converter.toEntity(bean));
        }

        repository.insertAll(entities);
    }

    @Override
    public List<MacAddressRecord> getAllList() {
        // Callers always get a list back, empty when loadAll gives null or nothing.
        List<MacAddressRecord> ret = new ArrayList<>();

        List<ServerMac> entities = repository.loadAll();
        if (entities != null) {
            for (ServerMac e : entities) {
                MacAddressRecord b = converter.toBean(e);
                ret.add(b);
            }
        }

        return ret;
    }

    @Override
    public LiveData<List<MacAddressRecord>> getAll() {
        LiveData<List<ServerMac>> roomSources = repository.getAll();
        // Returns null rather than an empty stream when the repository has none.
        if (roomSources == null)
            return null;

        MutableLiveData<List<MacAddressRecord>> out = new MutableLiveData<>();
        final LiveData<List<ServerMac>> src = roomSources;
        final MutableLiveData<List<MacAddressRecord>> result = out;

        // observeForever requires the main thread, and with no owner the observer lives until it
        // removes itself in the callback.
        src.observeForever(new Observer<List<ServerMac>>() {
            @Override
            public void onChanged(List<ServerMac> macs) {
                // Removing the observer first means only the first emission is ever converted, so
                // out is a one-time snapshot of the table.
                src.removeObserver(this);

                if (macs != null) {
                    List<MacAddressRecord> ret = new ArrayList<>();
                    for (ServerMac e : macs) {
                        ret.add(converter.toBean(e));
                    }

                    // postValue hands the value over asynchronously, so out is still empty when
                    // getAll returns. A null first emission leaves it empty permanently.
                    result.postValue(ret);
                }
            }
        });

        return out;
    }

    @Override
    public void update(@Nullable MacAddressRecord bean) {
        if (bean == null)
            return;

        repository.save(converter.toEntity(bean));
    }

    @Override
    public void delete(@Nullable BaseQuery query) {
        if (query == null)
            return;

        // Hands the query itself to the repository; a null query removes nothing.
        repository.remove(query);
    }

    @Override
    public LiveData<List<MacAddressRecord>> queryLive(@Nullable BaseQuery query) {
        if (query == null)
            return null;

        LiveData<List<ServerMac>> roomSources = repository.observeByKey(query);
        if (roomSources == null)
            return null;


        MutableLiveData<List<MacAddressRecord>> out = new MutableLiveData<>();
        final LiveData<List<ServerMac>> src = roomSources;
        final MutableLiveData<List<MacAddressRecord>> result = out;

        // Uses the same one-shot subscription as getAll, limited to the rows the query selects.
        src.observeForever(new Observer<List<ServerMac>>() {
            @Override
            public void onChanged(List<ServerMac> macs) {
                src.removeObserver(this);

                if (macs != null) {
                    List<MacAddressRecord> ret = new ArrayList<>();
                    for (ServerMac e : macs) {
                        ret.add(converter.toBean(e));
                    }

                    result.postValue(ret);
                }
            }
        });

        return out;
    }

    @Override
    public List<MacAddressRecord> query(@Nullable BaseQuery query) {
        // A null query returns null, distinct from the empty list returned when nothing matches.
        if (query == null)
            return null;

        List<MacAddressRecord> ret = new ArrayList<>();

        List<ServerMac> entities = repository.findByKey(query);
        if (entities != null) {
            for (ServerMac e : entities) {
                MacAddressRecord b = converter.toBean(e);
                ret.add(b);
            }
        }

        return ret;
    }

    @UiThread
    @Override
    public LiveData<MacAddressRecord> queryFirstLive(@Nullable BaseQuery query) {
        if (query == null)
            return null;

        LiveData<ServerMac> roomSrc = repository.observeOne(query);
        if (roomSrc == null)
            return null;

        MutableLiveData<MacAddressRecord> out = new MutableLiveData<>();
        final LiveData<ServerMac> src = roomSrc;
        final MutableLiveData<MacAddressRecord> result = out;
        src.observeForever(new Observer<ServerMac>() {
            @Override
            public void onChanged(ServerMac serverMac) {
                src.removeObserver(this);

                // The entity is converted even when null, so the posted value then depends on
                // RecordConverter.
                MacAddressRecord r = converter.toBean(serverMac);
                result.postValue(r);
            }
        });

        return out;
    }

    @Override
    public MacAddressRecord queryFirst(@Nullable BaseQuery query) {
        if (query == null)
            return null;

        // The entity from findOne goes straight to toBean, so the result for a missing row is
        // whatever RecordConverter returns for null.
        ServerMac entity = repository.findOne(query);
        return converter.toBean(entity);
    }

    @Override
    public void write(@Nullable MacAddressRecord record) {
        if (record == null)
            return;

        // Converts exactly as update does and differs only in calling repository.write.
        repository.write(converter.toEntity(record));
    }
}

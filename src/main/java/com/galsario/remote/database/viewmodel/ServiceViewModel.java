/*
 * Implements DataStore for ConnectOptionRecord values over ResourceRepository, converting each
 * record to and from a ServerConnectOption entity with a SessionConverter that needs no crypto
 * helper. Each write or delete skips a null argument and otherwise makes a single repository call.
 * Synchronous reads return fresh lists, empty when the repository result is null. Live reads
 * deliver only the source's first emission, through a new MutableLiveData.
 */
package com.galsario.remote.database.viewmodel;

import androidx.annotation.UiThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.galsario.remote.database.BaseQuery;
import com.galsario.remote.database.ConnectOptionRecord;
import com.galsario.remote.database.room.ServerConnectOption;
import com.galsario.remote.database.utils.SessionConverter;
import com.galsario.remote.database.viewmodel.repository.ResourceRepository;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceViewModel extends ViewModel implements DataStore<BaseQuery, ConnectOptionRecord> {
    private final Logger                       logger     = LoggerFactory.getLogger("ST-Database");
    private final ResourceRepository           repository;
    /**
     * Made once per view model at field initialisation and used for every conversion in both
     * directions.
     */
    private final SessionConverter converter = new SessionConverter();

    public ServiceViewModel(ResourceRepository repository) {
        this.repository = repository;
    }

    @Override
    public void insertAll(@Nullable List<ConnectOptionRecord> records) {
        if (records == null) {
            return;
        }
        List<ServerConnectOption> serviceRoomResolutions = new ArrayList<>();
        for (ConnectOptionRecord record : records) {
            serviceRoomResolutions.add(converter.toEntity(record));
        }
        repository.insertAll(serviceRoomResolutions);
    }

    @Override
    public List<ConnectOptionRecord> getAllList() {
        List<ConnectOptionRecord>  devices        = new ArrayList<>();
        List<ServerConnectOption> allRoomCredentials = repository.loadAll();
        if (allRoomCredentials != null) {
            for (ServerConnectOption resolution : allRoomCredentials) {
                devices.add(converter.toBean(resolution));
            }
        }
        return devices;
    }

    @Override
    public LiveData<List<ConnectOptionRecord>> getAll() {
        final LiveData<List<ServerConnectOption>> source = repository.getAll();
        if (source == null) {
            return null;
        }

        final MutableLiveData<List<ConnectOptionRecord>> result = new MutableLiveData<>();
        // observe once
        final Observer<List<ServerConnectOption>> observer = new Observer<List<ServerConnectOption>>() {
            @Override
            public void onChanged(List<ServerConnectOption> roomResolutions) {
                // source.removeObserver(this) runs first in every callback, before any conversion.
                // Only a non-null list leads to result.postValue.
                source.removeObserver(this);
                if (roomResolutions != null) {
                    List<ConnectOptionRecord> devices = new ArrayList<>();
                    for (ServerConnectOption resolution : roomResolutions) {
                        devices.add(converter.toBean(resolution));
                    }
                    result.postValue(devices);
                }
            }
        };
        // Must run on the main thread, as LiveData requires for observeForever. A value the source
        // already holds is dispatched before this call returns.
        source.observeForever(observer);
        return result;
    }

    @Override
    public void update(@Nullable ConnectOptionRecord connectOption) {
        if (connectOption == null) {
            return;
        }
        repository.save(converter.toEntity(connectOption));
    }

    @Override
    public void delete(@Nullable BaseQuery query) {
        if (query == null) {
            return;
        }
        repository.remove(query);
    }

    @Override
    public LiveData<List<ConnectOptionRecord>> queryLive(@Nullable BaseQuery query) {
        if (query == null) {
            return null;
        }
        final LiveData<List<ServerConnectOption>> source = repository.observeByKey(query);
        if (source == null) {
            return null;
        }

        final MutableLiveData<List<ConnectOptionRecord>> result = new MutableLiveData<>();
        final Observer<List<ServerConnectOption>> observer = new Observer<List<ServerConnectOption>>() {
            @Override
            public void onChanged(List<ServerConnectOption> roomResolutions) {
                source.removeObserver(this);
                if (roomResolutions != null) {
                    List<ConnectOptionRecord> devices = new ArrayList<>();
                    for (ServerConnectOption resolution : roomResolutions) {
                        devices.add(converter.toBean(resolution));
                    }
                    result.postValue(devices);
                }
            }
        };

        source.observeForever(observer);
        return result;
    }

    @Override
    public List<ConnectOptionRecord> query(@Nullable BaseQuery query) {
        if (query == null) {
            return null;
        }

        List<ConnectOptionRecord> devices               = new ArrayList<>();
        List<ServerConnectOption> roomResolutions = repository.findByKey(query);

        if (roomResolutions != null) {
            for (ServerConnectOption resolution : roomResolutions) {
                devices.add(converter.toBean(resolution));
            }
        }
        return devices;
    }

    @Override
    @UiThread
    public LiveData<ConnectOptionRecord> queryFirstLive(@Nullable BaseQuery query) {
        if (query == null) {
            return null;
        }
        final LiveData<ServerConnectOption> source = repository.observeOne(query);
        if (source == null) {
            return null;
        }

        // Gets at most one post, because the observer detaches itself before posting.
        final MutableLiveData<ConnectOptionRecord> result = new MutableLiveData<>();
        final Observer<ServerConnectOption> observer = new Observer<ServerConnectOption>() {
            @Override
            public void onChanged(ServerConnectOption roomResolution) {
                // Unlike the list callbacks, this one has no null check: whatever arrives is
                // converted by toBean and passed to result.postValue.
                source.removeObserver(this);
                result.postValue(converter.toBean(roomResolution));
            }
        };
        source.observeForever(observer);
        return result;
    }

    @Override
    public ConnectOptionRecord queryFirst(@Nullable BaseQuery query) {
        if (query == null) {
            return null;
        }
        ServerConnectOption resolution = repository.findOne(query);
        return converter.toBean(resolution);
    }

    @Override
    public void write(@Nullable ConnectOptionRecord connectOption) {
        if (connectOption == null) {
            return;
        }
        repository.write(converter.toEntity(connectOption));
    }
}

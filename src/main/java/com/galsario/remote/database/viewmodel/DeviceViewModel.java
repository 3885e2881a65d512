/*
 * Serves Credential objects by converting them to and from ServerCredential entities with a
 * SecureReceiptConverter built around the given CryptoHelper, while ConfigRepository does the
 * storage. Writes and deletes convert first and then make one repository call, and a null argument
 * returns before anything reaches the repository. Synchronous reads build a fresh list and turn a
 * null repository list into an empty one. Live reads wrap repository LiveData in a new
 * MutableLiveData that a self-removing forever observer feeds once, so later database changes are
 * not passed on.
 */
package com.galsario.remote.database.viewmodel;

import androidx.annotation.UiThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.galsario.remote.database.BaseQuery;
import com.galsario.remote.database.Credential;
import com.galsario.remote.database.room.ServerCredential;
import com.galsario.remote.database.utils.SecureReceiptConverter;
import com.galsario.remote.database.viewmodel.repository.ConfigRepository;
import com.galsario.remote.security.CryptoHelper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceViewModel extends ViewModel implements DataStore<BaseQuery, Credential> {
    private final Logger                       logger     = LoggerFactory.getLogger("ST-Database");
    private final ConfigRepository           repository;
    /**
     * Built once in the constructor and shared by every conversion in both directions. The
     * CryptoHelper inside may be null when the factory found no security manager.
     */
    private final SecureReceiptConverter converter;

    public DeviceViewModel(ConfigRepository repository, CryptoHelper cryptoHelper) {
        this.repository = repository;

        converter = new SecureReceiptConverter(cryptoHelper);
    }

    @Override
    public void insertAll(@Nullable List<Credential> credentials) {
        if (credentials == null) {
            return;
        }
        List<ServerCredential> serviceRoomResolutions = new ArrayList<>();
        for (Credential device : credentials) {
            serviceRoomResolutions.add(converter.toEntity(device));
        }
        repository.insertAll(serviceRoomResolutions);
    }

    @Override
    public List<Credential> getAllList() {
        List<Credential>  devices        = new ArrayList<>();
        List<ServerCredential> allRoomCredentials = repository.loadAll();
        if (allRoomCredentials != null) {
            for (ServerCredential resolution : allRoomCredentials) {
                devices.add(converter.toBean(resolution));
            }
        }
        return devices;
    }

    @Override
    public LiveData<List<Credential>> getAll() {
        final LiveData<List<ServerCredential>> source = repository.getAll();
        if (source == null) {
            return null;
        }

        final MutableLiveData<List<Credential>> result = new MutableLiveData<>();
        // observe once
        final Observer<List<ServerCredential>> observer = new Observer<List<ServerCredential>>() {
            @Override
            public void onChanged(List<ServerCredential> roomResolutions) {
                // source.removeObserver(this) comes before conversion in each callback. A null list
                // skips result.postValue.
                source.removeObserver(this);
                if (roomResolutions != null) {
                    List<Credential> devices = new ArrayList<>();
                    for (ServerCredential resolution : roomResolutions) {
                        devices.add(converter.toBean(resolution));
                    }
                    result.postValue(devices);
                }
            }
        };
        // LiveData allows observeForever only on the main thread, so getAll must be called there.
        // A value the source already holds is dispatched before this line returns.
        source.observeForever(observer);
        return result;
    }

    @Override
    public void update(@Nullable Credential connectOption) {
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
    public LiveData<List<Credential>> queryLive(@Nullable BaseQuery query) {
        if (query == null) {
            return null;
        }
        final LiveData<List<ServerCredential>> source = repository.observeByKey(query);
        if (source == null) {
            return null;
        }

        final MutableLiveData<List<Credential>> result = new MutableLiveData<>();
        final Observer<List<ServerCredential>> observer = new Observer<List<ServerCredential>>() {
            @Override
            public void onChanged(List<ServerCredential> roomResolutions) {
                source.removeObserver(this);
                if (roomResolutions != null) {
                    List<Credential> devices = new ArrayList<>();
                    for (ServerCredential resolution : roomResolutions) {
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
    public List<Credential> query(@Nullable BaseQuery query) {
        if (query == null) {
            return null;
        }

        List<Credential> devices               = new ArrayList<>();
        List<ServerCredential> roomResolutions = repository.findByKey(query);

        if (roomResolutions != null) {
            for (ServerCredential resolution : roomResolutions) {
                devices.add(converter.toBean(resolution));
            }
        }
        return devices;
    }

    @Override
    @UiThread
    public LiveData<Credential> queryFirstLive(@Nullable BaseQuery query) {
        if (query == null) {
            return null;
        }
        final LiveData<ServerCredential> source = repository.observeOne(query);
        if (source == null) {
            return null;
        }

        final MutableLiveData<Credential> result = new MutableLiveData<>();
        final Observer<ServerCredential> observer = new Observer<ServerCredential>() {
            @Override
            public void onChanged(ServerCredential roomResolution) {
                source.removeObserver(this);
                result.postValue(converter.toBean(roomResolution));
            }
        };
        source.observeForever(observer);
        return result;
    }

    @Override
    public Credential queryFirst(@Nullable BaseQuery query) {
        if (query == null) {
            return null;
        }
        ServerCredential resolution = repository.findOne(query);
        return converter.toBean(resolution);
    }

    @Override
    public void write(@Nullable Credential connectOption) {
        if (connectOption == null) {
            return;
        }
        repository.write(converter.toEntity(connectOption));
    }
}

/*
 * Stores and reads ServerConfig beans as Region2 rows in a TokenRepository, keyed by a String
 * token, and a ConfigConverter owned by each view model does every mapping. The write methods
 * convert beans first and then call insertAll, save or write on the repository. The synchronous
 * reads (getAllList, query, queryFirst) convert whatever the repository returns. The LiveData
 * reads (getAll, queryLive, queryFirstLive) observe the repository source once and post the
 * converted first value. Every method that takes an argument returns early on null, before any
 * repository call.
 */
package com.galsario.remote.database.viewmodel;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.galsario.remote.database.ServerConfig;
import com.galsario.remote.database.room.Region2;
import com.galsario.remote.database.utils.ConfigConverter;
import com.galsario.remote.database.viewmodel.repository.TokenRepository;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegionViewModel extends ViewModel implements DataStore<String, ServerConfig> {
    private final Logger logger = LoggerFactory.getLogger("ST-Database");
    private final TokenRepository repository;
    private final ConfigConverter converter = new ConfigConverter();

    public RegionViewModel(TokenRepository repository) {
        this.repository = repository;
    }

    @Override
    public void insertAll(@Nullable List<ServerConfig> beans) {
        if (beans == null) {
            return;
        }
        // All beans are converted before a single repository.insertAll call, so the repository
        // gets the whole batch at once. An empty input still reaches it as an empty list.
        final List<Region2> regions = new ArrayList<>();
        for (ServerConfig bean : beans) {
            Region2 region = converter.toEntity(bean);
            regions.add(region);
        }
        repository.insertAll(regions);
    }

    @Override
    public List<ServerConfig> getAllList() {
        // Never returns null: when loadAll yields null, the result is an empty list. Otherwise
        // three Region2 rows, for example, give three ServerConfig beans in the same order.
        List<ServerConfig> result = new ArrayList<>();
        List<Region2> regions = repository.loadAll();
        if (regions == null) {
            return result;
        }
        for (Region2 region : regions) {
            ServerConfig config = converter.toBean(region);
            result.add(config);
        }
        return result;
    }

    @Override
    public LiveData<List<ServerConfig>> getAll() {
        LiveData<List<Region2>> source = repository.getAll();
        if (source == null) {
            return null;
        }
        MutableLiveData<List<ServerConfig>> result = new MutableLiveData<>();
        // Deliver only the first emitted list, then stop observing.
        source.observeForever(new Observer<List<Region2>>() {
            @Override
            public void onChanged(List<Region2> regions) {
                source.removeObserver(this);
                // A null emission posts nothing, and because the observer is already removed,
                // result never receives a value.
                if (regions != null) {
                    List<ServerConfig> configs = new ArrayList<>();
                    for (Region2 region : regions) {
                        ServerConfig config = converter.toBean(region);
                        configs.add(config);
                    }
                    result.postValue(configs);
                }
            }
        });
        return result;
    }

    @Override
    public void update(@Nullable ServerConfig bean) {
        if (bean == null) {
            return;
        }
        Region2 entity = converter.toEntity(bean);
        repository.save(entity);
    }

    @Override
    public void delete(@Nullable String token) {
        if (token == null) {
            return;
        }
        repository.remove(token);
    }

    @Override
    public LiveData<List<ServerConfig>> queryLive(@Nullable String token) {
        if (token == null) {
            return null;
        }
        LiveData<List<Region2>> source = repository.observeByKey(token);
        if (source == null) {
            return null;
        }
        MutableLiveData<List<ServerConfig>> result = new MutableLiveData<>();
        source.observeForever(new Observer<List<Region2>>() {
            @Override
            public void onChanged(List<Region2> regions) {
                source.removeObserver(this);
                if (regions != null) {
                    List<ServerConfig> configs = new ArrayList<>();
                    for (Region2 region : regions) {
                        ServerConfig config = converter.toBean(region);
                        configs.add(config);
                    }
                    result.postValue(configs);
                }
            }
        });
        return result;
    }

    @Override
    public List<ServerConfig> query(@Nullable String token) {
        // A null token returns null, while a token whose lookup yields null returns an empty list,
        // so callers must handle both.
        if (token == null) {
            return null;
        }
        List<ServerConfig> result = new ArrayList<>();
        List<Region2> entities = repository.findByKey(token);
        if (entities == null) {
            return result;
        }
        for (Region2 entity : entities) {
            ServerConfig bean = converter.toBean(entity);
            result.add(bean);
        }
        return result;
    }

    @Override
    public @UiThread LiveData<ServerConfig> queryFirstLive(@Nullable String token) {
        if (token == null) {
            return null;
        }
        LiveData<Region2> source = repository.observeOne(token);
        if (source == null) {
            return null;
        }
        MutableLiveData<ServerConfig> result = new MutableLiveData<>();
        source.observeForever(new Observer<Region2>() {
            @Override
            public void onChanged(Region2 entity) {
                source.removeObserver(this);
                // Here a missing row reaches converter.toBean as null, while queryFirst below
                // checks for null before converting.
                result.postValue(converter.toBean(entity));
            }
        });
        return result;
    }

    @Override
    public ServerConfig queryFirst(@Nullable String token) {
        if (token == null) {
            return null;
        }
        Region2 region2 = repository.findOne(token);
        // A missing row gives null without calling the converter.
        return (region2 != null) ? converter.toBean(region2) : null;
    }

    @Override
    public void write(@Nullable ServerConfig value) {
        if (value == null) {
            return;
        }
        Region2 entity = converter.toEntity(value);
        // update sends the entity to repository.save and write sends it to repository.write; what
        // separates the two is defined in TokenRepository.
        repository.write(entity);
    }
}

/*
 * Stores and reads RegionInfo beans as AssociateRegion rows in a DeviceRepository, with
 * DeviceRepository.Query as the lookup key and a CredentialConverter doing each mapping. The write
 * methods convert first and then call insertAll, save or write. The synchronous reads convert
 * whatever the repository returns. The LiveData reads attach a one-time observer to the repository
 * source and post the converted first value. Every method that takes an argument returns early on
 * null: reads return null and writes skip the repository.
 */
package com.galsario.remote.database.viewmodel;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.galsario.remote.database.RegionInfo;
import com.galsario.remote.database.room.AssociateRegion;
import com.galsario.remote.database.utils.CredentialConverter;
import com.galsario.remote.database.viewmodel.repository.DeviceRepository;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoomViewModel extends ViewModel implements DataStore<DeviceRepository.Query, RegionInfo> {
    private final Logger               logger = LoggerFactory.getLogger("ST-Database");
    private final DeviceRepository               repository;
    /**
     * Created for each view model rather than injected, and used for every mapping in both
     * directions.
     */
    private final CredentialConverter converter = new CredentialConverter();

    public RoomViewModel(DeviceRepository repository) {
        this.repository = repository;
    }

    @Override
    public void insertAll(@Nullable List<RegionInfo> beans) {
        if (beans == null) {
            return;
        }
        // The whole list is converted first and handed over in one insertAll call. An empty input
        // list still reaches the repository as an empty list.
        final List<AssociateRegion> entities = new ArrayList<>();
        for (RegionInfo bean : beans) {
            AssociateRegion entity = converter.toEntity(bean);
            entities.add(entity);
        }
        this.repository.insertAll(entities);
    }

    @Override
    public List<RegionInfo> getAllList() {
        // Never returns null: a null from loadAll gives an empty list. Otherwise the beans come
        // back in the order loadAll returns the rows.
        List<RegionInfo> result = new ArrayList<>();
        List<AssociateRegion> entities = this.repository.loadAll();
        if (entities == null) {
            return result;
        }
        for (AssociateRegion entity : entities) {
            RegionInfo info = converter.toBean(entity);
            result.add(info);
        }
        return result;
    }

    @Override
    public LiveData<List<RegionInfo>> getAll() {

        // Must run on the main thread, because observeForever requires it. result stays empty
        // until the source first emits.
        LiveData<List<AssociateRegion>> source = this.repository.getAll();
        if (source == null) {
            return null;
        }
        MutableLiveData<List<RegionInfo>> result = new MutableLiveData<>();
        // Deliver only the first emitted list, then stop observing.
        source.observeForever(new Observer<List<AssociateRegion>>() {
            @Override
            public void onChanged(List<AssociateRegion> entities) {
                source.removeObserver(this);
                // A null emission posts nothing, and since the observer is already removed, result
                // never gets a value.
                if (entities != null) {
                    List<RegionInfo> infos = new ArrayList<>();
                    for (AssociateRegion info : entities) {
                        RegionInfo region = converter.toBean(info);
                        infos.add(region);
                    }
                    result.postValue(infos);
                }
            }
        });
        return result;
    }

    @Override
    public void update(@Nullable RegionInfo bean) {
        if (bean == null) {
            return;
        }
        AssociateRegion entity = converter.toEntity(bean);
        this.repository.save(entity);
    }

    @Override
    public void delete(@Nullable DeviceRepository.Query query) {
        if (query == null) {
            return;
        }
        this.repository.remove(query);
    }

    @Override
    public LiveData<List<RegionInfo>> queryLive(@Nullable DeviceRepository.Query query) {
        if (query == null) {
            return null;
        }
        LiveData<List<AssociateRegion>> source = this.repository.observeByKey(query);
        if (source == null) {
            return null;
        }
        MutableLiveData<List<RegionInfo>> result = new MutableLiveData<>();
        // Same one-shot pattern as getAll. Later changes to matching rows are not forwarded,
        // unlike SessionRecordViewModel.observe.
        source.observeForever(new Observer<List<AssociateRegion>>() {
            @Override
            public void onChanged(List<AssociateRegion> entities) {
                source.removeObserver(this);
                if (entities != null) {
                    List<RegionInfo> infos = new ArrayList<>();
                    for (AssociateRegion info : entities) {
                        RegionInfo region = converter.toBean(info);
                        infos.add(region);
                    }
                    result.postValue(infos);
                }
            }
        });
        return result;
    }

    @Override
    public List<RegionInfo> query(@Nullable DeviceRepository.Query query) {
        // A null query returns null, while a lookup that yields null returns an empty list.
        if (query == null) {
            return null;
        }
        List<RegionInfo> result = new ArrayList<>();
        List<AssociateRegion> entities = this.repository.findByKey(query);
        if (entities == null) {
            return result;
        }
        for (AssociateRegion entity : entities) {
            RegionInfo bean = converter.toBean(entity);
            result.add(bean);
        }
        return result;
    }

    @Override
    public @UiThread LiveData<RegionInfo> queryFirstLive(@Nullable DeviceRepository.Query query) {
        if (query == null) {
            return null;
        }
        LiveData<AssociateRegion> source = this.repository.observeOne(query);
        if (source == null) {
            return null;
        }
        MutableLiveData<RegionInfo> result = new MutableLiveData<>();
        source.observeForever(new Observer<AssociateRegion>() {
            @Override
            public void onChanged(AssociateRegion entity) {
                source.removeObserver(this);
                // postValue delivers on a later main-thread turn, so a caller reading result right
                // after this method returns sees no value yet.
                result.postValue(converter.toBean(entity));
            }
        });
        return result;
    }

    @Override
    public RegionInfo queryFirst(@Nullable DeviceRepository.Query query) {
        if (query == null) {
            return null;
        }
        AssociateRegion entity = this.repository.findOne(query);
        // A missing row gives null without calling the converter.
        return (entity != null) ? converter.toBean(entity) : null;
    }

    @Override
    public void write(@Nullable RegionInfo value) {
        if (value == null) {
            return;
        }
        AssociateRegion entity = converter.toEntity(value);
        // update sends the entity to repository.save and write sends it to repository.write; the
        // difference is defined by DeviceRepository.
        this.repository.write(entity);
    }

}

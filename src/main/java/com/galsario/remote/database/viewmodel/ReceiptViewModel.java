/*
 * Reads and writes in-app purchase receipts through an AccountRepository. The injected
 * IapReceiptConverter converts between the room IapReceipt entity and the iap.common IapReceipt
 * bean; because both share a simple name, the entity is spelled with its full package throughout.
 * queryLive and queryFirstLive return LiveData that take only the source's first emission. query
 * does a direct lookup by SkuQuery, write converts and saves one receipt, and delete removes rows
 * by query.
 */
package com.galsario.remote.database.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.galsario.remote.database.SkuQuery;
import com.galsario.remote.database.utils.IapReceiptConverter;
import com.galsario.remote.database.viewmodel.repository.AccountRepository;
import com.galsario.remote.iap.common.IapReceipt;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReceiptViewModel extends ViewModel implements DataStore<SkuQuery, IapReceipt> {
    private final Logger            logger = LoggerFactory.getLogger("ST-Database");
    private final AccountRepository repository;
    /**
     * Supplied by the caller rather than built here, unlike the converters in RegionViewModel and
     * RoomViewModel. It is used for every conversion in both directions.
     */
    private final IapReceiptConverter converter;

    public ReceiptViewModel(AccountRepository repository, IapReceiptConverter converter) {
        this.repository = repository;
        this.converter  = converter;
    }

    @Override
    public void insertAll(List<IapReceipt> value) {

    }

    @Override
    public List<IapReceipt> getAllList() {
        return null;
    }

    @Override
    public LiveData<List<IapReceipt>> getAll() {
        return null;
    }

    @Override
    public void update(@Nullable IapReceipt value) {

    }

    @Override
    public void delete(@Nullable SkuQuery query) {
        if (query == null) {
            return;
        }
        this.repository.remove(query);
    }

    @Override
    public LiveData<List<IapReceipt>> queryLive(@Nullable SkuQuery query) {
        if (query == null) {
            return null;
        }
        LiveData<List<com.galsario.remote.database.room.IapReceipt>> source = this.repository.observeByKey(query);
        if (source == null) {
            return null;
        }

        MutableLiveData<List<IapReceipt>> result = new MutableLiveData<>();
        // Deliver only the first emitted list, then stop observing.
        source.observeForever(new Observer<List<com.galsario.remote.database.room.IapReceipt>>() {
            @Override
            public void onChanged(List<com.galsario.remote.database.room.IapReceipt> entities) {
                source.removeObserver(this);
                List<IapReceipt> beans = new ArrayList<>();
                for (com.galsario.remote.database.room.IapReceipt entity : entities) {
                    IapReceipt bean = converter.toBean(entity);
                    beans.add(bean);
                }
                result.postValue(beans);
            }
        });
        return result;
    }

    @Override
    public List<IapReceipt> query(@Nullable SkuQuery query) {
        List<IapReceipt> result = new ArrayList<>();
        List<com.galsario.remote.database.room.IapReceipt> entities = this.repository.findByKey(query);
        if (entities == null) {
            return result;
        }
        for (com.galsario.remote.database.room.IapReceipt receipt : entities) {
            IapReceipt bean = converter.toBean(receipt);
            result.add(bean);
        }
        return result;
    }

    @Override
    public LiveData<IapReceipt> queryFirstLive(@Nullable SkuQuery query) {
        if (query == null) {
            return null;
        }
        LiveData<com.galsario.remote.database.room.IapReceipt> source = this.repository.observeOne(query);
        if (source == null) {
            return null;
        }
        MutableLiveData<IapReceipt> result = new MutableLiveData<>();
        source.observeForever(new Observer<com.galsario.remote.database.room.IapReceipt>() {
            @Override
            public void onChanged(com.galsario.remote.database.room.IapReceipt entity) {
                source.removeObserver(this);
                IapReceipt bean = converter.toBean(entity);
                result.postValue(bean);
            }
        });
        return result;
    }

    @Override
    public IapReceipt queryFirst(@Nullable SkuQuery query) {
        return null;
    }

    @Override
    public void write(@Nullable IapReceipt value) {
        if (value == null) {
            return;
        }
        com.galsario.remote.database.room.IapReceipt entity = this.converter.toEntity(value);
        // toEntity may return null, and a null entity is not written. The call then returns
        // without any sign that nothing was stored.
        if (entity != null) {
            this.repository.write(entity);
        }
    }

}

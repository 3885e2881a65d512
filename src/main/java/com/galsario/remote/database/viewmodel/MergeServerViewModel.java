/*
 * Stores and reads MergeServer values through a ResourceBundleRepository, and the nested
 * ServerMapper converts each one to and from the ServerDetail row form. The write methods (update,
 * insertAll, write) map a value to a ServerDetail and pass it to the repository. The read methods
 * (queryFirst, queryFirstLive) fetch a ServerDetail and map it back. The mapper splits a value
 * into credential, connect option and MAC record parts, and only the credential part goes through
 * the CryptoHelper given at construction. queryFirstLive returns a LiveData that receives at most
 * one value, taken from the repository source's first emission.
 */
package com.galsario.remote.database.viewmodel;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.galsario.remote.database.BaseQuery;
import com.galsario.remote.database.MergeServer;
import com.galsario.remote.database.room.ServerDetail;
import com.galsario.remote.database.utils.RecordConverter;
import com.galsario.remote.database.utils.SecureReceiptConverter;
import com.galsario.remote.database.utils.SessionConverter;
import com.galsario.remote.database.viewmodel.repository.ResourceBundleRepository;
import com.galsario.remote.security.CryptoHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MergeServerViewModel extends ViewModel implements DataStore<BaseQuery, MergeServer> {
    private final Logger         logger = LoggerFactory.getLogger("ST-Database");
    private final ResourceBundleRepository repository;
    /**
     * Built once per view model from the constructor's crypto and used for every conversion in
     * both directions.
     */
    private final       ServerMapper mapper;

    /**
     * crypto can be null: MergeServerViewModelFactory passes null when the app has no security
     * manager. It goes straight into the mapper's credential converter.
     */
    public MergeServerViewModel(ResourceBundleRepository repository, CryptoHelper crypto) {
        this.repository = repository;
        this.mapper     = new ServerMapper(crypto);
    }

    @Override
    public void insertAll(@Nullable List<MergeServer> values) {
        if (values == null) {
            return;
        }
        // Each element is converted and saved on its own, with no batch call.
        // SessionRecordViewModel and RoomViewModel instead build one list and hand it to the
        // repository at once.
        for (MergeServer value : values) update(value);
    }

    @Override
    public List<MergeServer> getAllList() {
        return null;
    }

    @Override
    public LiveData<List<MergeServer>> getAll() {
        return null;
    }

    @Override
    public void update(@Nullable MergeServer value) {
        if (value == null) {
            return;
        }
        ServerDetail room = mapper.toRoomServer(value);
        this.repository.save(room);
    }

    @Override
    public void delete(@Nullable BaseQuery query) {
        if (query == null) {
            return;
        }
        this.repository.remove(query);
    }

    @Override
    public LiveData<List<MergeServer>> queryLive(@Nullable BaseQuery query) {
        return null;
    }

    @Override
    public List<MergeServer> query(@Nullable BaseQuery query) {
        return null;
    }

    @Override
    public @UiThread LiveData<MergeServer> queryFirstLive(@Nullable BaseQuery query) {
        if (query == null) {
            return null;
        }
        LiveData<ServerDetail> source = this.repository.observeOne(query);
        if (source == null) {
            return null;
        }
        MutableLiveData<MergeServer> result = new MutableLiveData<>();
        // Deliver only the first emitted value, then stop observing.
        source.observeForever(new Observer<ServerDetail>() {
            @Override
            public void onChanged(ServerDetail entity) {
                // The observer is removed before mapping, so it is detached even if toServer
                // throws.
                source.removeObserver(this);
                MergeServer bean = mapper.toServer(entity);
                // postValue hands the value to the main thread, so result's observers see it only
                // after this callback returns.
                result.postValue(bean);
            }
        });
        return result;
    }

    @Override
    public MergeServer queryFirst(@Nullable BaseQuery query) {
        if (query == null) {
            return null;
        }
        ServerDetail record = this.repository.findOne(query);
        // A missing row comes back as null, and toServer turns it into a null result without
        // calling any converter.
        return mapper.toServer(record);
    }

    @Override
    public void write(@Nullable MergeServer value) {
        if (value == null) {
            return;
        }
        ServerDetail record = mapper.toRoomServer(value);
        this.repository.write(record);
    }


    /**
     * Holds one converter per composite field. toServer and toRoomServer apply them in matching
     * positions: userId, uuid, credential, connect option, MAC record.
     */
    public static class ServerMapper {
        private final SecureReceiptConverter secretConverter;
        private final RecordConverter        valueConverter;
        private final SessionConverter       stringConverter;

        public ServerMapper(CryptoHelper crypto) {
            // Only the credential converter receives the CryptoHelper, which may be null.
            this.secretConverter = new SecureReceiptConverter(crypto);
            this.valueConverter  = new RecordConverter();
            this.stringConverter = new SessionConverter();
        }

        public MergeServer toServer(@Nullable ServerDetail bean) {
            if (bean == null) {
                return null;
            }
            // userId and uuid are copied unchanged, and each of the other three fields passes
            // through one converter's toBean.
            return new MergeServer(bean.userId,
                                   bean.uuid,
                                   secretConverter.toBean(bean.toServerCredential()),
                                   stringConverter.toBean(bean.toConnectOption()),
                                   valueConverter.toBean(bean.toServerMac()));
        }

        public ServerDetail toRoomServer(@Nullable MergeServer value) {
            if (value == null) {
                return null;
            }
            // This is the mirror of toServer: the same fields in the same order, each through the
            // converter's toEntity.
            return new ServerDetail(value.userId,
                                       value.uuid,
                                       secretConverter.toEntity(value.toCredential()),
                                       stringConverter.toEntity(value.toConnectOptionRecord()),
                                       valueConverter.toEntity(value.toMacAddressRecord()));
        }

    }

}

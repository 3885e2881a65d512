/*
 * Treats a ServerDetail as a bundle spread over three tables: connect options, credentials and
 * ServerMac rows. save and write convert the detail with toConnectOption, toServerCredential and
 * toServerMac, then write all three pieces on ServerRoomDatabase.EXECUTOR. remove deletes from the
 * same three DAOs, keyed by userId and an optional uuid. Reading a single bundle back goes through
 * ServerDetailDao with the userId and uuid pair, so the three write DAOs and the read DAO must
 * describe the same rows.
 */
package com.galsario.remote.database.viewmodel.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.galsario.remote.database.BaseQuery;
import com.galsario.remote.database.room.ServerConnectOptionDao;
import com.galsario.remote.database.room.ServerCredentialDao;
import com.galsario.remote.database.room.ServerDetail;
import com.galsario.remote.database.room.ServerDetailDao;
import com.galsario.remote.database.room.ServerMacDao;
import com.galsario.remote.database.room.ServerRoomDatabase;

import java.util.List;

public class ResourceBundleRepository implements CrudRepository<BaseQuery, ServerDetail> {
    private final ServerDetailDao bundleDao;
    /**
     * Public, so callers can reach the connect-option DAO directly, outside the three-table bundle
     * logic.
     */
    public final  ServerConnectOptionDao resourceDao;
    private final ServerCredentialDao credentialDao;
    private final ServerMacDao macDao;

    public ResourceBundleRepository(ServerDetailDao detail,ServerConnectOptionDao options, ServerCredentialDao credentials, ServerMacDao macs) {
        bundleDao = detail;
        resourceDao = options;
        credentialDao = credentials;
        macDao = macs;
    }

    @Override
    public void save(@NonNull ServerDetail server) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            insertBundle(server);
        });
    }

    @Override
    public void remove(@NonNull BaseQuery server) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            removeByKey(server);
        });
    }

    @Override
    public LiveData<List<ServerDetail>> observeByKey(@NonNull BaseQuery server) {
        return null;
    }

    @Override
    public List<ServerDetail> findByKey(@NonNull BaseQuery server) {
        return null;
    }

    @Override
    public LiveData<List<ServerDetail>> getAll() {
        return null;
    }

    @Override
    public List<ServerDetail> loadAll() {
        return null;
    }

    @Override
    public void insertAll(List<ServerDetail> details) {
        if (details == null)
            return;
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            insertBundles(details);
        });
    }

    @Override
    public LiveData<ServerDetail> observeOne(@NonNull BaseQuery server) {
        // A single bundle needs a uuid. Without one, null is returned in place of a LiveData.
        if (server.uuid == null)
            return null;
        return bundleDao.observeDetail(server.userId,server.uuid);
    }

    @Override
    public ServerDetail findOne(@NonNull BaseQuery server) {
        if (server.uuid == null)
            return null;
        return bundleDao.loadDetail(server.userId, server.uuid);
    }

    @Override
    public void write(@NonNull ServerDetail server) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            updateBundle(server);
        });
    }

    private void insertBundle(@NonNull ServerDetail server) {
        // The three tables are written one after another in this order, and the detail supplies
        // each row through its own conversion method.
        resourceDao.insertOption(server.toConnectOption());
        credentialDao.insert(server.toServerCredential());
        macDao.insert(server.toServerMac());
    }

    private void insertBundles(List<ServerDetail> bundles) {
        // All three rows of a detail are written before the next detail starts, so the tables fill
        // in step rather than one table at a time.
        for (ServerDetail detail : bundles){
            resourceDao.insertOption(detail.toConnectOption());
            credentialDao.insert(detail.toServerCredential());
            macDao.insert(detail.toServerMac());
        }
    }

    private void removeByKey(BaseQuery query) {
        // This is the same key rule as in the single-table repositories, applied to all three
        // DAOs: a uuid removes one server's rows, and null removes every row of the user in each
        // table.
        if (query.uuid != null) {
            resourceDao.deleteByUserIdAndUuid(query.userId, query.uuid);
            credentialDao.deleteByUserIdAndUuid(query.userId, query.uuid);
            macDao.deleteByUserIdAndUuid(query.userId,query.uuid);
        } else {
            resourceDao.deleteByUserId(query.userId);
            credentialDao.deleteByUserId(query.userId);
            macDao.deleteByUserId(query.userId);
        }
    }

    private void updateBundle(ServerDetail server) {
        // Options go through insertOrReplaceOption, while credentials and ServerMac rows go
        // through update. This matches what write does in ResourceRepository and ConfigRepository.
        resourceDao.insertOrReplaceOption(server.toConnectOption());
        credentialDao.update(server.toServerCredential());
        macDao.update(server.toServerMac());
    }

}

/*
 * Maps SkuQuery keys onto IapReceiptDao2 calls for IapReceipt rows. Writes and removals are posted
 * to ServerRoomDatabase.EXECUTOR and return before the DAO runs, so a read made right after them
 * may not see the change yet. Reads call the DAO directly on the caller's thread or return its
 * LiveData. The sku field sets the scope: when set, a call targets one receipt of that user; when
 * null, removal covers every receipt of the user and the single-receipt lookups return null.
 */
package com.galsario.remote.database.viewmodel.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.galsario.remote.database.SkuQuery;
import com.galsario.remote.database.room.IapReceipt;
import com.galsario.remote.database.room.IapReceiptDao2;
import com.galsario.remote.database.room.ServerRoomDatabase;

import java.util.List;

public class AccountRepository implements CrudRepository<SkuQuery, IapReceipt> {
    /**
     * The only DAO this repository uses. It is passed in through the constructor, not created
     * here.
     */
    private final IapReceiptDao2 accountDao;

    public AccountRepository(IapReceiptDao2 account) {
        accountDao = account;
    }

    @Override
    public void save(@NonNull IapReceipt account) {

    }

    @Override
    public void remove(@NonNull SkuQuery query) {
        // The delete is queued on the executor, and removeByKey chooses between one receipt and
        // all of the user's receipts.
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            removeByKey(query);
        });
    }

    @Override
    public LiveData<List<IapReceipt>> observeByKey(@NonNull SkuQuery account) {
        // Only userId is used here, so a query that also sets sku still lists every receipt of the
        // user.
        return accountDao.observeByUserId(account.userId);
    }

    @Override
    public List<IapReceipt> findByKey(@NonNull SkuQuery account) {
        return accountDao.getByUserId(account.userId);
    }

    @Override
    public LiveData<List<IapReceipt>> getAll() {
        return accountDao.getAll();
    }

    @Override
    public List<IapReceipt> loadAll() {
        return accountDao.getAllReceipts();
    }

    @Override
    public void insertAll(List<IapReceipt> list) {

    }

    @Override
    public LiveData<IapReceipt> observeOne(@NonNull SkuQuery account) {
        // Without a sku there is no single row to watch, so null comes back in place of a LiveData
        // and callers must check before observing.
        if (account.sku == null)
            return null;
        return accountDao.observeBySku(account.userId, account.sku);
    }

    @Override
    public IapReceipt findOne(@NonNull SkuQuery account) {
        if (account.sku == null)
            return null;
        return accountDao.getBySku(account.userId, account.sku);
    }

    @Override
    public void write(@NonNull IapReceipt account) {
        ServerRoomDatabase.EXECUTOR.execute(() -> {
            insertAccount(account);
        });
    }

    private void insertAccount(IapReceipt account) {
        accountDao.insert(account);
    }

    private void removeByKey(SkuQuery query) {
        // Example: userId u with sku s deletes only that receipt, while userId u with sku null
        // deletes every receipt of u.
        if (query.sku != null) {
            accountDao.deleteBySku(query.userId, query.sku);
        } else {
            accountDao.deleteByUserId(query.userId);
        }
    }
}

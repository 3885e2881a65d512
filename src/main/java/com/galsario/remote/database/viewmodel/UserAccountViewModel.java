/*
 * Exposes stored users to the UI as UserAccount beans. Each read goes to the UserRepository, and a
 * UserAccountConverter built from the CryptoHelper turns each User row into a UserAccount. update
 * and write turn a bean back into a User entity before handing it to the repository. Live reads
 * wrap the repository's LiveData in a MediatorLiveData that reconverts the whole list on each
 * emission. Synchronous list reads return a new list, which is empty rather than null when the
 * repository gives null. queryLive, queryFirstLive and queryFirst return null for a null filter.
 */
package com.galsario.remote.database.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.galsario.remote.database.UserAccount;
import com.galsario.remote.database.UserFilter;
import com.galsario.remote.database.room.User;
import com.galsario.remote.database.utils.UserAccountConverter;
import com.galsario.remote.database.viewmodel.repository.UserRepository;
import com.galsario.remote.security.CryptoHelper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserAccountViewModel extends ViewModel implements DataStore<UserFilter, UserAccount> {
    private final static Logger LOG = LoggerFactory.getLogger("ST-Remote");

    private final UserRepository repository;
    private final UserAccountConverter converter;

    /**
     * Converts each User in source to a UserAccount in order and posts the new list, so it can be
     * called from any thread and observers receive it on the main thread; a null source posts
     * nothing and leaves the previous value in place.
     */
    private void updateQueryValues(final MutableLiveData<List<UserAccount>> liveData, final List<User> source) {
        if (source == null) {
            return;
        }
        List<UserAccount> target = new ArrayList<>();
        for (User record : source) {
            UserAccount data = converter.toBean(record);
            target.add(data);
        }
        liveData.postValue(target);
    }


    @Override
    public void insertAll(@Nullable List<UserAccount> source) {

    }

    @Override
    public List<UserAccount> getAllList() {
        List<UserAccount> target = new ArrayList<>();
        List<User> source = repository.loadAll();
        // A null from the repository yields an empty list, so callers can iterate without a null
        // check.
        if (source == null) {
            return target;
        }
        for (User record : source) {
            target.add(converter.toBean(record));
        }
        return target;
    }

    /**
     * Returns null when the repository has no LiveData. Otherwise it returns a new LiveData that
     * converts the source's lists while it is observed.
     */
    @Override
    public LiveData<List<UserAccount>> getAll() {
         LiveData<List<User>> source = repository.getAll();
        if (source == null) {
            return null;
        }
        MediatorLiveData<List<UserAccount>> target = new MediatorLiveData<>();
        // The mediator subscribes to source only while it has active observers, and each call to
        // getAll builds a separate mediator with its own conversion.
        target.addSource(source, sourceValues -> updateQueryValues(target, sourceValues));
        return target;
    }

    @Override
    public void update(@Nullable UserAccount source) {
        if (source == null) {
            return;
        }
        // repository.save queues the work on the database executor and returns before the row is
        // stored; in UserRepository, save also deletes that user's rows in the other tables, which
        // write does not.
        repository.save(converter.toEntity(source));
    }

    @Override
    public void delete(@Nullable UserFilter query) {

    }

    @Override
    public LiveData<List<UserAccount>> queryLive(@Nullable UserFilter query) {
        if (query == null) {
            return null;
        }

        // UserRepository picks the DAO query from the filter's isSso and containPwdNull flags.
        LiveData<List<User>> source = repository.observeByKey(query);
        if (source == null) {
            return null;
        }
        MediatorLiveData<List<UserAccount>> target = new MediatorLiveData<>();
        target.addSource(source, sourceValues -> updateQueryValues(target, sourceValues));
        return target;
    }

    @Override
    public List<UserAccount> query(@Nullable UserFilter query) {
        List<UserAccount> target = new ArrayList<>();
        List<User> source = repository.findByKey(query);
        if (source == null) {
            return target;
        }
        for (User record : source) {
            target.add(converter.toBean(record));
        }
        return target;
    }

    @Override
    public LiveData<UserAccount> queryFirstLive(@Nullable UserFilter query) {
        if (query == null) {
            return null;
        }
        LiveData<User> source = repository.observeOne(query);
        if (source == null) {
            return null;
        }
        MutableLiveData<UserAccount> target = new MutableLiveData<>();
        // Only the first emitted value is forwarded
        source.observeForever(new Observer<User>() {
            @Override
            public void onChanged(User user) {
                final LiveData<User> finalSource = source;
                finalSource.removeObserver(this);
                target.postValue(converter.toBean(user));
            }
        });
        return target;
    }

    @Override
    public UserAccount queryFirst(@Nullable UserFilter query) {
        if (query == null) {
            return null;
        }
        // Runs on the calling thread; a missing row gives null instead of a converted bean.
        User source = repository.findOne(query);
        return source != null ? converter.toBean(source) : null;
    }

    @Override
    public void write(@Nullable UserAccount source) {
        if (source == null) {
            return;
        }
        // repository.write only replaces the user row and keeps related rows in other tables.
        repository.write(converter.toEntity(source));
    }

    public UserAccountViewModel(final UserRepository repository, final CryptoHelper crypto) {
        this.repository =repository;
        // Each view model gets its own converter; crypto is null when the factory found no
        // security manager.
        this.converter = new UserAccountConverter(crypto);
    }

}

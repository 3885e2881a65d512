/*
 * Adapts FeatureRecord beans to and from Room Feature entities around a ServiceRepository,
 * fulfilling the DataStore contract keyed by FeatureQuery. Each write converts beans with the
 * shared ProfileConverter before handing them to the repository, and each read converts the
 * returned entities back into beans. The blocking reads (getAllList, query, queryFirst) answer at
 * once. The LiveData reads attach a one-shot observer to the repository's stream and post only its
 * first emission into a fresh MutableLiveData. A null bean or query makes writes do nothing and
 * keyed reads return null.
 */
package com.galsario.remote.database.viewmodel;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.galsario.remote.database.FeatureQuery;
import com.galsario.remote.database.FeatureRecord;
import com.galsario.remote.database.room.Feature;
import com.galsario.remote.database.utils.ProfileConverter;
import com.galsario.remote.database.viewmodel.repository.ServiceRepository;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureRecordViewModel extends ViewModel implements DataStore<FeatureQuery, FeatureRecord> {
        private final Logger logger = LoggerFactory.getLogger("ST-Database");

    private final ServiceRepository repository;
    /**
     * One converter instance serves the writes, the synchronous reads and the observer callbacks
     * alike.
     */
    private final ProfileConverter converter = new ProfileConverter();

    public FeatureRecordViewModel(ServiceRepository repository) {
        this.repository = repository;
    }

    @Override
        public void insertAll(@Nullable List<FeatureRecord> beans) {
        // A null list inserts nothing, while an empty list still reaches repository.insertAll as
        // an empty entity list.
        if (beans == null)
            return;

        List<Feature> entities = new ArrayList<>();
        // Conversion keeps the caller's order, so entity i always comes from bean i.
        for (FeatureRecord bean : beans) {
            entities.add(converter.toEntity(bean));
        }

        repository.insertAll(entities);
        }

        @Override
        public List<FeatureRecord> getAllList() {
        // Never returns null: when loadAll yields null the caller gets an empty list.
        List<FeatureRecord> ret = new ArrayList<>();

        List<Feature> entities = repository.loadAll();
        if (entities != null) {
            for (Feature e : entities) {
                FeatureRecord b = converter.toBean(e);
                ret.add(b);
            }
        }

        return ret;
        }

        @Override
        public LiveData<List<FeatureRecord>> getAll() {
        LiveData<List<Feature>> roomSources = repository.getAll();
        // A null stream is passed back as null rather than wrapped in an empty LiveData.
        if (roomSources == null)
            return null;

        MutableLiveData<List<FeatureRecord>> out = new MutableLiveData<>();
        final LiveData<List<Feature>> src = roomSources;
        final MutableLiveData<List<FeatureRecord>> result = out;

        // observeForever must run on the main thread, so getAll must be called there. No lifecycle
        // owner is involved, so the observer stays attached until its own callback removes it.
        src.observeForever(new Observer<List<Feature>>() {
            @Override
            public void onChanged(List<Feature> features) {
                // Detaching on the first callback makes the result a snapshot: later changes to
                // the table never reach out.
                src.removeObserver(this);

                if (features != null) {
                    List<FeatureRecord> ret = new ArrayList<>();
                    for (Feature e : features) {
                        ret.add(converter.toBean(e));
                    }

                    // postValue delivers the list to the main thread asynchronously, so out has no
                    // value yet when getAll returns. A null emission posts nothing and leaves out
                    // without a value for good.
                    result.postValue(ret);
                }
            }
        });

        return out;
        }

        @Override
        public void update(@Nullable FeatureRecord bean) {
        if (bean == null)
            return;

        repository.save(converter.toEntity(bean));
        }

        @Override
        public void delete(@Nullable FeatureQuery query) {
        if (query == null)
            return;

        repository.remove(query);
        }

        @Override
        public LiveData<List<FeatureRecord>> queryLive(@Nullable FeatureQuery query) {
        // A null query gives null here, unlike getAllList, which never returns null.
        if (query == null)
            return null;

        LiveData<List<Feature>> roomSources = repository.observeByKey(query);
        if (roomSources == null)
            return null;

        MutableLiveData<List<FeatureRecord>> out = new MutableLiveData<>();
        final LiveData<List<Feature>> src = roomSources;
        final MutableLiveData<List<FeatureRecord>> result = out;

        // Uses the same one-shot pattern as getAll: only the first list observed for this query is
        // converted and posted.
        src.observeForever(new Observer<List<Feature>>() {
            @Override
            public void onChanged(List<Feature> features) {
                src.removeObserver(this);

                if (features != null) {
                    List<FeatureRecord> ret = new ArrayList<>();
                    for (Feature e : features) {
                        ret.add(converter.toBean(e));
                    }

                    result.postValue(ret);
                }
            }
        });

        return out;
        }

        @Override
        public List<FeatureRecord> query(@Nullable FeatureQuery query) {
        // A null query yields null, whereas a query with no matches yields an empty list, so
        // callers can tell the two apart.
        if (query == null)
            return null;

        List<FeatureRecord> ret = new ArrayList<>();

        List<Feature> entities = repository.findByKey(query);
        if (entities != null) {
            for (Feature e : entities) {
                FeatureRecord b = converter.toBean(e);
                ret.add(b);
            }
        }

        return ret;
        }

        @UiThread
        @Override
        public LiveData<FeatureRecord> queryFirstLive(@Nullable FeatureQuery query) {
        if (query == null)
            return null;

        LiveData<Feature> roomSrc = repository.observeOne(query);
        if (roomSrc == null)
            return null;

        MutableLiveData<FeatureRecord> out = new MutableLiveData<>();
        final LiveData<Feature> src = roomSrc;
        final MutableLiveData<FeatureRecord> result = out;
        src.observeForever(new Observer<Feature>() {
            @Override
            public void onChanged(Feature feature) {
                src.removeObserver(this);

                // Unlike the list forms, the entity goes to toBean even when null, so what gets
                // posted in that case depends on ProfileConverter.
                FeatureRecord r = converter.toBean(feature);
                result.postValue(r);
            }
        });

        return out;
        }

        @Override
        public FeatureRecord queryFirst(@Nullable FeatureQuery query) {
        if (query == null)
            return null;

        // Stays null when findOne finds nothing, so toBean only ever sees a real entity here.
        FeatureRecord ret = null;
        Feature entity = repository.findOne(query);
        if (entity != null) {
            ret = converter.toBean(entity);
        }

        return ret;
        }

        @Override
        public void write(@Nullable FeatureRecord record) {
        if (record == null)
            return;

        // Converts the record the same way update does; only the repository method that receives
        // it differs.
        repository.write(converter.toEntity(record));
        }
}

/*
 * Bridges stored feature records and FeatureEntitlement beans for a user id, using a view model
 * over the server database's account DAO. getFeatures and saveFeatures convert synchronously,
 * while read converts the first result of a live query and posts it once. The private converter
 * maps fields both ways and turns null inputs into null, which callers then drop.
 */
package com.galsario.remote.login;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.galsario.remote.bean.feature.FeatureEntitlement;
import com.galsario.remote.database.FeatureQuery;
import com.galsario.remote.database.FeatureRecord;
import com.galsario.remote.database.room.ServerRoomDatabase;
import com.galsario.remote.database.viewmodel.FeatureRecordViewModel;
import com.galsario.remote.database.viewmodel.repository.ServiceRepository;
import com.galsario.remote.feature.FeatureRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureStore implements FeatureRepository {
    private final Logger log = LoggerFactory.getLogger("ST-Database");
    private final FeatureRecordViewModel featureViewModel;

    public FeatureStore(Context context) {
        ServerRoomDatabase db = ServerRoomDatabase.getInstance(context);
        featureViewModel = new FeatureRecordViewModel(new ServiceRepository(db.getAccountDao()));
    }

    @Override
    public List<FeatureEntitlement> getFeatures(String uid) {
        List<FeatureRecord> features = featureViewModel.query(new FeatureQuery(uid, null));
        // A null query result is passed on as null, while an empty one gives an empty list, so
        // callers can tell them apart.
        if (features != null) {
            List<FeatureEntitlement> res = new ArrayList<FeatureEntitlement>();
            for (FeatureRecord item : features) {
                FeatureEntitlement bean = FeatureConverter.toFeatureBean(item);
                if (bean != null) {
                    res.add(bean);
                }
            }
            return res;
        }
        return null;
    }

    @Override
    public void saveFeatures(String uid, Collection<FeatureEntitlement> beans) {
        // Null or empty input writes nothing; each converted record is written one by one, and
        // beans that convert to null are skipped.
        if (beans == null || beans.size() == 0) {
            return;
        }

        for (FeatureEntitlement bean : beans) {
            FeatureRecord featureEntity = FeatureConverter.toFeatureEntity(bean, uid);
            if (featureEntity != null) {
                featureViewModel.write(featureEntity);
            }
        }
    }

    @Override
    public LiveData<List<FeatureEntitlement>> read(String uid) {
        final LiveData<List<FeatureRecord>> source = this.featureViewModel.queryLive(new FeatureQuery(uid, null));
        final MutableLiveData<List<FeatureEntitlement>> result = new MutableLiveData<>();
        // If the live query is null, the returned LiveData never receives a value.
        if (source != null) {
            final List<FeatureEntitlement> collected = new ArrayList<>();
            // observeForever is not tied to a lifecycle, so the removal inside onChanged is what
            // stops it; LiveData requires this call on the main thread.
            source.observeForever(new Observer<List<FeatureRecord>>() {
                @Override
                public void onChanged(List<FeatureRecord> features) {
                    // A null delivery still completes the read, with an empty list.
                    if (features != null) {
                        for (FeatureRecord record : features) {
                            FeatureEntitlement bean = FeatureConverter.toFeatureBean(record);
                            if (bean != null) {
                                collected.add(bean);
                            }
                        }
                    }

                    // one-shot: stop observing after the first delivery
                    source.removeObserver(this);
                    // postValue hands the list to the main thread, so observers of result see it
                    // asynchronously.
                    result.postValue(collected);
                }
            });
        }
        return result;
    }

    private static class FeatureConverter {
        public static FeatureEntitlement toFeatureBean(@Nullable FeatureRecord item) {
            if (item == null) {
                return null;
            }

            // Only feature, kind and timeLeft are read from the record.
            return new FeatureEntitlement(item.feature)
                    .setKind(item.kind)
                    .setTimeLeft(item.timeLeft);
        }

        public static FeatureRecord toFeatureEntity(@Nullable FeatureEntitlement bean, String uid) {
            if (bean == null) {
                return null;
            }

            // The uid comes from the caller, not the bean, so every record saved in one call
            // belongs to the same user.
            return new FeatureRecord(
                    uid,
                    bean.getCode(),
                    bean.getKind(),
                    bean.getTimeLeft(),
                    bean.getStartTime());
        }
    }
}

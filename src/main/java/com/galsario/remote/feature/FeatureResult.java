/*
 * Turns a background task result into a FeatureResult. A successful task gets code 0 and a catalog
 * filled from its feature JSON. A failed one gets a remapped error code, the certificates, and the
 * summary and detail from its API result. A null task result gets code -100.
 */
package com.galsario.remote.feature;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.fulong.json.FulongFeaturesJson;
import com.galsario.fulong.task.ApiResult;
import com.galsario.remote.BaseResult;
import com.galsario.remote.TaskResult;
import com.galsario.remote.bean.feature.FeatureManager;

/**
 * Mapper of {@link TaskResult} to {@link FeatureResult}
 */
public class FeatureResult extends BaseResult {

    /**
     * Features, teams and integration parsed from a successful result
     */
    public final FeatureManager catalog = new FeatureManager();

    public FeatureResult(int code) {
        super(code);
    }

    @NonNull
    public static FeatureResult fromTaskResult(@Nullable TaskResult result) {
        if (result == null) {
            return new FeatureResult(-100);
        }

        if (TaskResult.Status.SUCCESS == result.status) {
            FeatureResult out = new FeatureResult(0);
            // result.value is cast to FulongFeaturesJson for each of the three mappers, so a
            // success result must carry that type.
            out.catalog.setFeatures(FeatureMapper.toFeatureItems((FulongFeaturesJson) result.value));
            out.catalog.setTeams(FeatureMapper.toTeamEntries((FulongFeaturesJson) result.value));
            out.catalog.addListener(FeatureMapper.toVault((FulongFeaturesJson) result.value));
            return out;
        }

        int resultCode = result.code;
        ApiResult task = result.task;
        resultCode = mapCode(resultCode);

        FeatureResult out = new FeatureResult(resultCode);
        out.setCertificates(result.certificates);
        // Message and error detail are set only when an API result is present; the certificates
        // are copied either way, and the catalog stays empty on failure.
        if (task != null) {
            out.setMessage(task.getSummary());
            out.setErrorDetail(task.getResultCode());
        }
        return out;
    }

    // Maps the task result code to the feature result code
    private static int mapCode(int resultCode) {
        // Example: a task code of 6 becomes 2, and 0, 8 and 9 all become 1. Any code not listed
        // falls back to -100, the same code a null result gets.
        switch (resultCode) {
            case 0:
                return 1;
            case 6:
                return 2;
            case 7:
                return 3;
            case 8:
            case 9:
                return 1;
            case 11:
                return 4;
            case 12:
                return 5;
            case 13:
                return 6;
            case 15:
                return 7;
        }
        return -100;
    }
}

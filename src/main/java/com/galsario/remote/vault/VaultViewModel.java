/*
 * Loads the vault for a configuration and publishes progress through the result LiveData: loading
 * first, then either an error message or the decrypted item list. loadItems starts a VaultTask,
 * and handleTaskResult interprets its completion, decoding the vault with the injected
 * AesDecryptor.
 */
package com.galsario.remote.vault;

import com.galsario.remote.pcp.v2.R;

import android.content.res.Resources;

import androidx.annotation.UiThread;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongVaultJson;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.src.VaultTask;
import com.galsario.remote.Resource;
import com.galsario.remote.utils.StringUtils;


import java.util.List;

public class VaultViewModel extends ViewModel {

    private final AesDecryptor decryptor;
    private final Resources resources;
    public final MutableLiveData<Resource<List<VaultItem>>> result = new MutableLiveData<>();

    public VaultViewModel(AesDecryptor decryptor, Resources resources) {
        this.decryptor = decryptor;
        this.resources = resources;
    }


    /**
     * Uses postValue, which may be called from any thread. The result parameter shadows the field,
     * hence this.result.
     */
    private void handleTaskResult(FulongTask task, int requestCode, boolean result) {
        if (!result) {
            this.result.postValue(Resource.error(resources.getString(R.string.error_with_code, String.valueOf(task.getSession().getResultCode())), null));
            return;
        }

        // any code other than 2 is reported as an error
        if (requestCode != 2) {
            // The emptiness test looks at the session message, but the text posted is the session
            // summary.
            if (StringUtils.isEmpty(task.getSession().getMessage())) {
                this.result.postValue(Resource.error(resources.getString(R.string.error_with_code, String.valueOf(task.getSession().getResultCode())), null));
            } else {
                this.result.postValue(Resource.error(task.getSession().getSummary(), null));
            }
            return;
        }

        FulongVaultJson jsons = ((VaultTask) task).getVault();
        // Decoding failures do not become errors: decodeItems returns an empty or partial list,
        // which is posted as a success.
        this.result.postValue(Resource.success(VaultUtils.decodeItems(jsons, decryptor)));
    }

    @UiThread
    public void loadItems(FulongConfig config) {
        // A call made while a load is in progress is ignored, so only one task runs at a time. A
        // finished error or success allows a new load.
        Resource<List<VaultItem>> lastValue = this.result.getValue();
        if (lastValue != null && lastValue.status == Resource.Status.LOADING) {
            return;
        }
        this.result.setValue(Resource.loading(null));

        new VaultTask.VaultTaskBuilder(config).build().startWith(this::handleTaskResult);

    }

}

/*
 * Queries a vault with up to three optional filters and keeps the returned FulongVaultJson. The
 * filters can only be set through VaultTaskBuilder, which writes into one task instance; the
 * public constructor alone leaves all three null. Stage 0 sends them in a GetVaultRequest labelled
 * with stage 1. Stage 1 stores the answer when it is received with API_OK.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.GetVaultRequest;
import com.galsario.fulong.json.FulongVaultJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class VaultTask extends FulongTask {

    private String vaultKey;
    private String vaultValue;
    private String vaultName;
    /**
     * Null until an API_OK answer at stage 1.
     */
    private FulongVaultJson vault;

    public VaultTask(FulongConfig config) {
        super(config);
    }

    public FulongVaultJson getVault() {
        return vault;
    }

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, final FulongResponse response) {
        switch (stage) {
            case 0: {
                // The key becomes the secret filter, the value the JSON filter and the name the
                // title filter; any unset one is passed as null.
                final GetVaultRequest aReq = new GetVaultRequest.Builder(getClient())
                        .setSecretFilter(vaultKey)
                        .setJsonFilter(vaultValue)
                        .setTitleFilter(vaultName)
                        .build();
                submitRequest(1, aReq);
                break;
            }
            case 1: {
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK: {
                                vault = (FulongVaultJson) response.getData();
                                break;
                            }
                        }
                        break;
                }
                break;
            }
        }
        return super.handleResponse(stage, request, status, response);
    }


    /**
     * Builder for a vault query task.
     */
    public static class VaultTaskBuilder {
        /**
         * Setters mutate this instance directly and build returns it uncopied, so a setter called
         * after build still changes the returned task.
         */
        private VaultTask task;

        /**
         * @param config      Shared client api config
         */
        public VaultTaskBuilder(FulongConfig config) {
            task = new VaultTask(config);
        }

        public VaultTask build() {
            return task;
        }

        public VaultTaskBuilder setValue(String value) {
            task.vaultValue = value;
            return this;
        }

        public VaultTaskBuilder setKey(String key) {
            task.vaultKey = key;
            return this;
        }

        public VaultTaskBuilder setName(String name) {
            task.vaultName = name;
            return this;
        }
    }
}

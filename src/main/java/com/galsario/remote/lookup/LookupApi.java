/*
 * Declares the lookup operations: reading a cached region host set, and fetching one region, an
 * account lookup or every region. Each fetch result is wrapped in a LookupResult that carries a
 * result code and either data or an error response.
 */
package com.galsario.remote.lookup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface LookupApi {

    /**
     * Default lookup server
     */
    String BASE_URL = "https://server.example/";

    @Nullable
    FqdnBean getCachedFqdn(LookupContext context);

    LookupResult<FqdnBean> fetchFqdn(@NonNull LookupContext context);

    LookupResult<LookupBean> fetchLookup(@NonNull LookupContext context);

    LookupResult<List<FqdnBean>> fetchFqdnList(@NonNull LookupContext context);

    /**
     * LookupManager returns this code only with data filled in; any other code is passed through
     * from the worker together with its error.
     */
    int RESULT_SUCCESS = 1;

    int RESULT_ERROR = -1;

    int RESULT_CODE_2 = 2;
    int RESULT_CODE_3 = 3;
    int RESULT_CODE_4 = 4;
    int RESULT_CODE_5 = 5;
    int RESULT_CODE_6 = 6;
    int RESULT_CODE_7 = 7;
    int RESULT_CODE_8 = 8;
    int RESULT_CODE_9 = 9;

    class LookupResult<T> {
        // values found in Api
        public final int resultCode;
        // data with specific bean type
        public final T data;

        public final LookupResponse error;

        /**
         * The data constructor and the error constructor each leave the other field null.
         */
        public LookupResult(int resultCode, T data) {
            this(resultCode, data, null);
        }

        public LookupResult(int resultCode, LookupResponse error) {
            this(resultCode, null, error);
        }

        public LookupResult(int resultCode, T data, LookupResponse error) {
            this.resultCode = resultCode;
            this.data = data;
            this.error = error;
        }
    }
}

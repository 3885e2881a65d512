/*
 * Defines the contract for a server probe: start runs it with ProbeArguments and reports through a
 * ProbeCallback on an optional handler, cancel stops it, and getArguments returns the arguments it
 * was started with. Results carry one of the integer codes declared here, which FulongResultMapper
 * also produces. ProbeSource names where server data came from. ProbeResult bundles a timestamp,
 * the arguments, the code and an optional OobeInstruction.
 */
package com.galsario.remote.serverlist;

import android.os.Handler;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.fulong.json.FulongScheduleServerJson;
import com.galsario.remote.OobeInstruction;
import com.galsario.remote.Resource;
import com.galsario.remote.bean.ItemPage;
import com.galsario.remote.bean.ServerBean2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface ServerProbe {

    int RESULT_OK = 0;
    int RESULT_RETRY = 1;
    int RESULT_AUTH_ERROR = 2;
    int RESULT_NOT_FOUND = 3;
    int RESULT_UNKNOWN_ERROR = 4;
    int RESULT_PENDING = 5;
    int RESULT_LIMIT_EXCEEDED = 6;
    int RESULT_SERVER_BUSY = 7;


    /**
     * With SOURCE retention this annotation has no runtime effect; it only lets lint check that
     * values marked ResultCodeDef are one of these eight constants.
     */
    @IntDef({RESULT_OK, RESULT_RETRY, RESULT_AUTH_ERROR, RESULT_NOT_FOUND, RESULT_UNKNOWN_ERROR, RESULT_PENDING, RESULT_LIMIT_EXCEEDED, RESULT_SERVER_BUSY})
    @Retention(RetentionPolicy.SOURCE)
    @interface ResultCodeDef {
    }

    enum ProbeSource {
        DISCOVERY,
        CLOUD,
        PROBE
    }

    void start(@NonNull ProbeArguments args, @Nullable ProbeCallback callback, @Nullable Handler callbackHandler);

    void cancel();

    ProbeArguments getArguments();

    class ProbeResult {
        public final long timestamp;
        @NonNull
        public final ProbeArguments arguments;
        public final int error;
        @Nullable
        public final OobeInstruction instruction;

        /**
         * The constructor is private, so the three factories below are the only way to build a
         * result; success and withInstruction both set RESULT_OK and differ only in whether an
         * instruction is attached.
         */
        private ProbeResult(long timestamp, @NonNull ProbeArguments args, int error, @Nullable OobeInstruction instruction) {
            this.timestamp = timestamp;
            this.arguments = args;
            this.error = error;
            this.instruction = instruction;
        }

        public static ProbeResult withError(long timestamp, @NonNull ProbeArguments args, int error) {
            return new ProbeResult(timestamp, args, error, null);
        }

        public static ProbeResult success(long timestamp, @NonNull ProbeArguments args) {
            return new ProbeResult(timestamp, args, RESULT_OK, null);
        }

        public static ProbeResult withInstruction(long timestamp, @NonNull ProbeArguments args, @Nullable OobeInstruction instruction) {
            return new ProbeResult(timestamp, args, RESULT_OK, instruction);
        }
    }

    interface ProbeCallback {
        void onServerRemoved(@NonNull ServerBean2 server);

        void onServerAdded(@NonNull ServerBean2 server);

        void onSourceChanged(@NonNull ProbeSource source);

        void onServersLoaded(@NonNull List<ServerBean2> servers, @Nullable List<FulongScheduleServerJson> schedules, @Nullable ItemPage page);

        void onResult(@NonNull Resource<ProbeResult> resource);

        void onError(ServerPreferenceData serverNeedRefresh);
    }
}

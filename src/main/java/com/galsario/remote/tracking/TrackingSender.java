/*
 * Sends one tracking record per call to the configured survey endpoint as an asynchronous HTTP
 * GET, carrying the record in the Referer header rather than in the URL. report reads the shared
 * TrackingManager configuration, builds the request and enqueues it on the HTTP client. The
 * callback later stores the status code and passes it to the optional listener. cancel acts on the
 * most recently enqueued call.
 */
package com.galsario.remote.tracking;

import java.io.IOException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.galsario.http.HttpClient;
import com.galsario.http.base.Call;
import com.galsario.http.base.Callback;
import com.galsario.http.base.Request;
import com.galsario.http.base.Response;

public class TrackingSender {
    private static final Logger logger = LoggerFactory.getLogger("ST-Tracking");

    private HttpClient client;
    private Call call;
    private int resultCode;
    private ResultCallback listener;

    public TrackingSender() {
        // The client is taken once, at construction, so a later change to the manager's HTTP
        // service is not seen by this sender.
        client = TrackingManager.getInstance().getHttpService();
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns without any network call when the configuration is missing, tracking is disabled or
     * no header is set, checked in that order.
     */
    public synchronized void report(TrackingEntry entry) {
        logger.trace("");
        TrackingConfig trackingConfig = TrackingManager.getInstance().getConfig();

        if (trackingConfig == null) {
            logger.error("TrackingContext Null Pointer exception");
            return;
        }

        if (entry == null) {
            logger.error("IllegalArgument, No content entry");
        }

        if (!trackingConfig.isEnabled()) {
            logger.trace("Disabled");
            return;
        }

        if (trackingConfig.getHeader() == null) {
            logger.error("IllegalArgument, No header");
            return;
        }

        try {
            // Referer text is the header's pairs followed by the entry's, e.g. v=1,ev=... then
            // ,t=23,sv=....
            String referer = trackingConfig.getHeader().toString();
            if (entry != null) {
                referer += "," + entry.toString();
            }

            Request.Builder requestBuilder = new Request.Builder(trackingConfig.getApiUri().toString(), trackingConfig.getSurveyPath())
                    .setMethod(Request.HttpMethod.GET)
                    .addHeader("Accept", "*/*")
                    .addHeader("User-Agent", trackingConfig.getClientId())
                    .addHeader("Accept-Language", Locale.getDefault().getLanguage());

            logger.trace("Refer:{}",referer);
            if (!TrackingUtils.isEmpty(referer)) {
                requestBuilder.addHeader("Referer", referer);
            }

            // Keeps the handle so cancel can stop it; a newer report replaces it, so only the
            // latest request can be cancelled.
            call = client.enqueue(requestBuilder.build(), callback);

        } catch (Throwable e) {
            // Any error while building or enqueueing is logged and dropped, so callers of report
            // never see an exception.
            logger.warn("Invalid argument:\n", e);
        }

    }

    public synchronized void cancel() {
        logger.trace("");
        if (call != null) {
            call.cancel();
        }
    }

    private Callback callback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            logger.trace("Result code:{}, message:{}", response.getCode(), response.getMessage());
            // The code is stored before the listener runs, so getResultCode already matches the
            // value passed to onResult.
            resultCode = response.getCode();
            if (listener != null) {
                listener.onResult(resultCode);
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            logger.error("error:{}", e.getMessage());
            // -1 marks a request that failed without a response.
            resultCode = -1;
            if (listener != null) {
                listener.onResult(resultCode);
            }
        }
    };

    public interface ResultCallback {
        void onResult(int resultCode);
    }
}

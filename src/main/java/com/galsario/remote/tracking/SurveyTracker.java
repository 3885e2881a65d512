/*
 * Sends tracking records to a remote endpoint as GET requests whose Referer carries a header
 * record followed by connection and/or session records. A shared instance lazily creates the
 * header and entries through its getters. Callers fill them, enable reporting and call a report
 * method, which joins the strings, hands a TrackingRequest to HttpTrackingExecutor and then drops
 * the sent entries while keeping the header. resultCallback stores the returned HTTP status in
 * responseCode and forwards it to the listener. The clear methods cancel the executor and discard
 * entries without sending.
 */
package com.galsario.remote.tracking;

import java.net.PasswordAuthentication;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import com.galsario.remote.tracking.executor.BaseTrackingExecutor;
import com.galsario.remote.tracking.executor.HttpTrackingExecutor;
import com.galsario.remote.tracking.executor.TrackingRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class SurveyTracker {
    private static final Logger logger = LoggerFactory.getLogger("ST-Tracking");
    /**
     * Lazily created by getInstance; the public constructor can still build separate instances.
     */
    private static SurveyTracker instance = null;

    private ConnEntry connEntry;
    private TrackingHeader header;
    private SessionEntry surveyEntry;
    private String urlString;
    private URI apiUri;
    private boolean enabled;
    private String token;
    private String endpointPath;
    private ResultListener listener;
    /**
     * Written from resultCallback and read by getResponseCode without locking.
     */
    private int responseCode;
    private final BaseTrackingExecutor executor;


    public synchronized static SurveyTracker getInstance() {
        if (instance == null)
            instance = new SurveyTracker();

        return instance;
    }

    /**
     * Runs for every finished request. If the response or its status cannot be read, responseCode
     * is reset to 0 and that value goes to the listener.
     */
    private BaseTrackingExecutor.ResultCallback resultCallback = new BaseTrackingExecutor.ResultCallback() {
        @Override
        public boolean onResult(BaseTrackingExecutor.ResultCode resultCode, String message, BaseTrackingExecutor.HttpResponse response) {
            logger.trace("Result:{}, message:<{}>, response:{}", resultCode, message, response);
            try {
                responseCode = response.getStatusCode();
            } catch (Exception e) {
                e.printStackTrace();
                responseCode = 0;
            }

            if (listener != null)
                listener.onResponseCode(responseCode);
            // Always answers false to the executor.
            return false;
        }
    };

    /**
     * Entry getters create the object on first use and return the same one until a report or clear
     * method sets the field back to null.
     */
    public synchronized ConnEntry getConnEntry() {
        if (connEntry == null)
            connEntry = new ConnEntry();
        return connEntry;
    }

    /**
     * No method here clears the header, so every later report reuses it.
     */
    public synchronized TrackingHeader getHeader() {
        if (header == null)
            header = new TrackingHeader();
        return header;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public synchronized SessionEntry getSurveyEntry() {
        if (surveyEntry == null)
            surveyEntry = new SessionEntry();
        return surveyEntry;
    }

    /**
     * On a syntax error the stack trace is printed and apiUri keeps its previous value, while
     * urlString still takes the new text.
     */
    public void setUrl(String urlString) {
        this.urlString = urlString;
        try {
            apiUri = new URI(urlString);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A null user passes null credentials to the executor; a null password becomes an empty char
     * array.
     */
    public void setCredentials(boolean useAuth, String user, String password) {
        if (executor != null) {
            PasswordAuthentication credentials = null;

            if (user != null) {
                char[] passwordCharArray;
                if (password != null)
                    passwordCharArray = password.toCharArray();
                else
                    passwordCharArray = new char[0];
                credentials = new PasswordAuthentication(user, passwordCharArray);
            }
            executor.setProxy(useAuth, credentials);
        }
    }

    public void setApiUri(URI uri) {
        this.apiUri = uri;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener {
        void onResponseCode(int code);
    }

    public void setToken(String newTokenString) {
        token = newTokenString;
    }

    public synchronized void reportAll() {
        logger.trace("");
        // Returning here, or at the incompleteness check below, leaves the entries in place for a
        // later call.
        if (!enabled) {
            logger.trace("Disabled");
            return;
        }

        // Needs the header and at least one entry; only getHeader creates the header.
        if (header == null || (connEntry == null && surveyEntry == null)) {
            logger.trace("No header entry");
            return;
        }

        TrackingRequest request;
        try {
            // Example: with both entries the referer is the header string, a comma, the ConnEntry
            // string, a comma and the session string, as in v=1,...,t=1,...
            String refer = header.toString();
            if (connEntry != null) {
                refer += "," + connEntry.toString();
            }
            if (surveyEntry != null) {
                refer += "," + surveyEntry.toString();
            }
            request = new TrackingRequest();
            request.setUri(apiUri);
            request.setPath(endpointPath);
            request.setToken(token);
            request.setMethod(TrackingRequest.HttpMethod.GET);
            // The language is the code of the JVM default locale, for example en.
            request.setLanguage(Locale.getDefault().getLanguage());
            request.setReferer(refer);
            logger.trace("Refer:{}", refer);
            executor.execute(request, resultCallback);
        } catch (Throwable e) {
            logger.warn("Invalid argument:\n", e);
        }
        connEntry = null;
        surveyEntry = null;
    }

    /**
     * Sends only the ConnEntry and leaves any session entry pending for reportWithSurveyEntry or
     * reportAll.
     */
    public synchronized void reportWithConnEntry() {
        logger.trace("");
        if (!enabled) {
            logger.trace("Disabled");
            return;
        }

        if (header == null || connEntry == null) {
            logger.trace("No header entry");
            return;
        }

        TrackingRequest request;
        try {
            String refer = header.toString();
            if (connEntry != null) {
                refer += "," + connEntry.toString();
            }
            request = new TrackingRequest();
            request.setUri(apiUri);
            request.setPath(endpointPath);
            request.setToken(token);
            request.setMethod(TrackingRequest.HttpMethod.GET);
            request.setLanguage(Locale.getDefault().getLanguage());
            request.setReferer(refer);
            logger.trace("Refer:{}", refer);
            executor.execute(request, resultCallback);
        } catch (Throwable e) {
            logger.warn("Invalid argument:\n", e);
        }
        connEntry = null;
    }

    /**
     * Same flow as reportWithConnEntry but for the session entry; the ConnEntry is left untouched.
     */
    public synchronized void reportWithSurveyEntry() {
        logger.trace("");
        if (!enabled) {
            logger.trace("Disabled");
            return;
        }

        if (header == null || surveyEntry == null) {
            logger.trace("No header entry");
            return;
        }

        TrackingRequest request;
        try {
            String refer = header.toString();
            if (surveyEntry != null) {
                refer += "," + surveyEntry.toString();
            }
            request = new TrackingRequest();
            request.setUri(apiUri);
            request.setPath(endpointPath);
            request.setToken(token);
            request.setMethod(TrackingRequest.HttpMethod.GET);
            request.setLanguage(Locale.getDefault().getLanguage());
            request.setReferer(refer);
            logger.trace("Refer:{}", refer);
            executor.execute(request, resultCallback);
        } catch (Throwable e) {
            logger.warn("Invalid argument:\n", e);
        }
        surveyEntry = null;
    }

    /**
     * Calls executor.cancel() before dropping both entries; the header and settings are kept.
     */
    public synchronized void clearAll() {
        logger.trace("");
        if (executor != null)
            executor.cancel();
        connEntry = null;
        surveyEntry = null;
    }

    public synchronized void clearConnEntry() {
        logger.trace("");
        if (executor != null)
            executor.cancel();
        connEntry = null;
    }

    public synchronized void clearSurveyEntry() {
        logger.trace("");
        if (executor != null)
            executor.cancel();
        surveyEntry = null;
    }

    /**
     * Starts disabled, pointing at the default CAS address with the survey path, so nothing is
     * sent until setEnabled(true) is called.
     */
    public SurveyTracker() {
        this.enabled = false;
        try {
            apiUri = new URI("https://cas-dc.example");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        endpointPath = "survey";
        executor = new HttpTrackingExecutor();
    }
}

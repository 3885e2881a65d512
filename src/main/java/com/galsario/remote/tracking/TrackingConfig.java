/*
 * Holds reporting settings: the API address and its parsed URI, an on/off flag, proxy credentials
 * with their auth flag, a client id, a Header and the survey path. Every setter except
 * setSurveyPath returns this for chaining. Getters return the stored values; surveyPath is the
 * only field with a default, survey.
 */
package com.galsario.remote.tracking;

import java.net.PasswordAuthentication;
import java.net.URI;
import java.net.URISyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrackingConfig {
    /**
     * CAS_URL matches the default address SurveyTracker uses.
     */
    public static final String CAS_URL = "https://cas-dc.example";
    public static final String CAS_TEST_URL = "https://cas-dc-test.example";

    public static final String XDISPLAY_URL = "http://xdisplay-dc.example";
    public static final String XDISPLAY_AWS_URL = "http://xdisplay-dc.aws-rd.example";

    public static final String DEFAULT_SURVEY_PATH = "survey";
    private static final Logger logger = LoggerFactory.getLogger("ST-Tracking");

    private String apiAddress;
    private URI apiUri;
    private boolean enabled;
    private PasswordAuthentication credentials;
    private boolean authEnabled;
    private String clientId;
    private Header header;
    private String surveyPath = DEFAULT_SURVEY_PATH;

    public String getApiAddress() {
        return apiAddress;
    }

    public Header getHeader() {
        return header;
    }

    public String getSurveyPath() {
        return surveyPath;
    }

    public URI getApiUri() {
        return apiUri;
    }

    public PasswordAuthentication getCredentials() {
        return credentials;
    }

    public String getClientId() {
        return clientId;
    }

    public boolean isAuthEnabled() {
        return authEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The text is stored even when parsing fails; the error is logged and apiUri keeps its earlier
     * value, so getApiAddress and getApiUri can then disagree.
     */
    public TrackingConfig setApiAddress(String value) {
        this.apiAddress = value;
        try {
            this.apiUri = new URI(this.apiAddress);
        } catch (URISyntaxException e) {
            logger.error("setApiAddress URISyntaxException:\n", e);
        }
        return this;
    }

    public TrackingConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * A PasswordAuthentication is built whether or not useAuth is set; a null password becomes an
     * empty char array.
     */
    public TrackingConfig setCredentials(boolean useAuth, String user, String password) {
        this.authEnabled = useAuth;
        char[] passwordCharArray;
        if (password != null)
            passwordCharArray = password.toCharArray();
        else
            passwordCharArray = new char[0];
        this.credentials = new PasswordAuthentication(user, passwordCharArray);
        return this;
    }

    public TrackingConfig setHeader(Header header) {
        this.header = header;
        return this;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot be chained.
     */
    public void setSurveyPath(String surveyPath) {
        this.surveyPath = surveyPath;
    }

    /**
     * Sets the URI directly without updating apiAddress.
     */
    public TrackingConfig setApiUri(URI value) {
        this.apiUri = value;
        return this;
    }

    public TrackingConfig setClientId(String value) {
        this.clientId = value;
        return this;
    }
}

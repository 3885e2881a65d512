/*
 * Holds one region's server host names, tagged with the account and lookup version they were
 * fetched for, and pushes them into the live configuration. Beans are built from region JSON
 * through the nested builder: create builds one bean, and createList builds one per region. They
 * are then saved and checked against a version with isValid or isOutdated. apply copies the hosts
 * into an AccountItem, into the FulongConfig primary and backup URLs and, when present, into the
 * two tracking clients. It logs and swallows any exception thrown while converting or setting
 * those URLs.
 */
package com.galsario.remote.lookup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.tracking.FulongTracker;
import com.galsario.lookup.json.AllRegionJson;
import com.galsario.lookup.json.RegionFqdn;
import com.galsario.lookup.json.RegionInfoJson;
import com.galsario.remote.AccountItem;
import com.galsario.remote.tracking.TrackingManager;

import app.util.UrlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Keep
public class FqdnBean implements Serializable {

    private final static Logger sLogger = LoggerFactory.getLogger("ST-Lookup");

    private String regionCode;
    private String regionName;

    /**
     * Account the bean was resolved for; createList leaves it null for every region bean.
     */
    public final String account;
    /**
     * Lookup version the host names belong to; isValid and isOutdated compare against it with
     * String.equals.
     */
    public final String version;
    /*
     * backend server domain
     */
    private String api;

    private String apiRelay;

    private String apiWebSocket;

    private String apiPremium;

    private String web;

    private String webSos;

    /*
     * tracking server domain
     */
    private String trackingApi;

    private String trackingCas;

    /*
     * log
     */
    private String log;

    /**
     * Private so that instances come only from the builder, which fills the non-final fields after
     * construction.
     */
    private FqdnBean(String account, String version) {
        this.account = account;
        this.version = version;
    }

    /**
     * Checks each argument for null despite the annotation, then writes the account fields before
     * touching any URL. The AccountItem takes the region code as its country code, the api host as
     * its email and the log host as its tenant. Inside the try the steps run in order, so a
     * failure stops the rest. For example, if toUrl throws for the api host, the backup URL and
     * both tracking URLs keep their old values, while the AccountItem changes already made remain.
     */
    public static void apply(@NonNull FqdnBean fqdnBean, AccountItem accountItem, FulongConfig fulongConfig) {
        if (fqdnBean == null) {
            throw new IllegalArgumentException("fqdn bean is null");
        }
        if (accountItem == null) {
            throw new IllegalArgumentException("account is null");
        }
        if (fulongConfig == null) {
            throw new IllegalArgumentException("fulong context is null");
        }

        sLogger.info("Using servers: {}", fqdnBean.toString());
        accountItem.countryCode = fqdnBean.getRegionCode();
        accountItem.setEmail(fqdnBean.getApi());
        accountItem.setTenant(fqdnBean.getLog());

        try {
            fulongConfig.setPrimaryUrl(UrlUtils.toUrl(fqdnBean.getApi()));
            fulongConfig.setBackupUrl(UrlUtils.toUrl(fqdnBean.getLog()));
            // Tracking endpoints are optional: an empty trackingApi or trackingCas leaves that
            // tracker's current URL untouched.
            if (!UrlUtils.isEmpty(fqdnBean.getTrackingApi())) {
                FulongTracker.getInstance().setBaseUrl(UrlUtils.toUrl(fqdnBean.getTrackingApi()));
            }

            if (!UrlUtils.isEmpty(fqdnBean.getTrackingCas())) {
                // The CAS tracker takes a String, so the host is normalized through toUrl and then
                // turned back into text.
                TrackingManager.getInstance().getConfig()
                               .setApiAddress(UrlUtils.toUrl(fqdnBean.getTrackingCas())
                                                  .toString());
            }
        } catch (Exception e) {
            // Errors are only logged, so callers cannot tell from a return value whether the URLs
            // were applied.
            sLogger.error("Apply fqdn bean error!", e);
        }
    }

    /**
     * Copies every host field of a flat RegionFqdn; LookupBean uses it for each region listed in a
     * lookup answer.
     */
    public static FqdnBean create(String account, String version, RegionFqdn regionFqdn) {
        return new FqdnBean.FqdnBeanBuilder(account, version)
                .setRegionCode(regionFqdn.getRegionCode())
                .setRegionName(regionFqdn.getRegionName())
                .setApi(regionFqdn.getApi())
                .setApiWebSocket(regionFqdn.getApiWebSocket())
                .setWeb(regionFqdn.getWeb())
                .setWebSos(regionFqdn.getWebSos())
                .setTrackingApi(regionFqdn.getTrackingApi())
                .setTrackingCas(regionFqdn.getTrackingCas())
                .setApiRelay(regionFqdn.getApiRelay())
                .setApiPremium(regionFqdn.getApiPremium())
                .setLog(regionFqdn.getLog())
                .build();
    }

    /**
     * Same mapping as the RegionFqdn overload, except that the hosts sit under getFqdn() of the
     * region info. A region info whose getFqdn() returns null would end here with a
     * NullPointerException.
     */
    public static FqdnBean create(String account, String version, RegionInfoJson regionInfoJson) {
        return new FqdnBean.FqdnBeanBuilder(account,version)
                .setRegionCode(regionInfoJson.getRegionCode())
                .setRegionName(regionInfoJson.getRegionName())
                .setApi(regionInfoJson.getFqdn().getApi())
                .setApiWebSocket(regionInfoJson.getFqdn().getApiWebSocket())
                .setWeb(regionInfoJson.getFqdn().getWeb())
                .setWebSos(regionInfoJson.getFqdn().getWebSos())
                .setTrackingApi(regionInfoJson.getFqdn().getTrackingApi())
                .setTrackingCas(regionInfoJson.getFqdn().getTrackingCas())
                .setApiRelay(regionInfoJson.getFqdn().getApiRelay())
                .setApiPremium(regionInfoJson.getFqdn().getApiPremium())
                .setLog(regionInfoJson.getFqdn().getLog())
                .build();
    }

    /**
     * Builds one bean per region of the all-regions answer, in the order the regions are returned,
     * each with a null account and the given version. An empty region list yields an empty list.
     */
    public static List<FqdnBean> createList(String version, AllRegionJson allRegionJson) {
        List<FqdnBean> list = new ArrayList<>();

        for (RegionInfoJson regionInfoJson : allRegionJson.getRegions()) {
            list.add(new FqdnBeanBuilder(null, version)
                             .setRegionCode(regionInfoJson.getRegionCode())
                             .setRegionName(regionInfoJson.getRegionName())
                             .setApi(regionInfoJson.getFqdn().getApi())
                             .setApiWebSocket(regionInfoJson.getFqdn().getApiWebSocket())
                             .setWeb(regionInfoJson.getFqdn().getWeb())
                             .setWebSos(regionInfoJson.getFqdn().getWebSos())
                             .setTrackingApi(regionInfoJson.getFqdn().getTrackingApi())
                             .setTrackingCas(regionInfoJson.getFqdn().getTrackingCas())
                             .setApiRelay(regionInfoJson.getFqdn().getApiRelay())
                             .setApiPremium(regionInfoJson.getFqdn().getApiPremium())
                             .setLog(regionInfoJson.getFqdn().getLog())
                             .build()
            );
        }

        return list;
    }

    /**
     * Null-safe version check: a missing bean or version counts as invalid. Otherwise the bean
     * matches only when its version equals the given one exactly, e.g. a stored "2" is valid
     * against "2" but not against "2.0".
     */
    public static boolean isValid(@Nullable FqdnBean bean, @Nullable String version) {
        if (bean == null || version == null) return false;
        return version.equals(bean.version);
    }

    public String getApi() {
        return api;
    }

    public String getApiPremium() {
        return apiPremium;
    }

    public String getApiRelay() {
        return apiRelay;
    }

    public String getApiWebSocket() {
        return apiWebSocket;
    }

    public String getLog() {
        return log;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getTrackingApi() {
        return trackingApi;
    }

    public String getTrackingCas() {
        return trackingCas;
    }

    public String getWeb() {
        return web;
    }

    public String getWebSos() {
        return webSos;
    }

    /**
     * Negation of the version match, with no null guard on the argument; given a non-null stored
     * version, a null argument reports outdated.
     */
    public boolean isOutdated(String version) {
        return !this.version.equals(version);
    }

    @Override
    public String toString() {
        // Lists every field, including the account, and is what apply writes to the info log.
        return "FqdnBean{" + "account='" + account + '\'' + ", version='" + version + '\'' + ", regionCode='" + regionCode + '\'' + ", regionName='" + regionName + '\'' + ", api='" + api + '\'' + ", apiRelay='" + apiRelay + '\'' + ", apiWebSocket='" + apiWebSocket + '\'' + ", apiPremium='" + apiPremium + '\'' + ", web='" + web + '\'' + ", webSos='" + webSos + '\'' + ", trackingApi='" + trackingApi + '\'' + ", trackingCas='" + trackingCas + '\'' + ", log='" + log + '\'' + '}';
    }

    /**
     * Writes straight into one FqdnBean created up front. build returns that same instance without
     * copying, so calling a setter after build changes the bean already handed out.
     */
    public static class FqdnBeanBuilder {

        private FqdnBean fqdnBean;

        public FqdnBeanBuilder(String account, String version) {
            fqdnBean = new FqdnBean(account, version);
        }

        public FqdnBean build(){
            return fqdnBean;
        }

        public FqdnBeanBuilder setApi(String api) { fqdnBean.api = api; return this;}

        public FqdnBeanBuilder setApiPremium(String apiPremium) {
            fqdnBean.apiPremium = apiPremium;
            return this;
        }

        public FqdnBeanBuilder setApiRelay(String apiRelay) {
            fqdnBean.apiRelay = apiRelay;
            return this;
        }

        public FqdnBeanBuilder setApiWebSocket(String apiWebSocket) { fqdnBean.apiWebSocket = apiWebSocket; return this; }

        public FqdnBeanBuilder setLog(String log) { fqdnBean.log = log; return this; }

        public FqdnBeanBuilder setRegionCode(String regionCode) { fqdnBean.regionCode = regionCode; return this; }

        public FqdnBeanBuilder setRegionName(String regionName) { fqdnBean.regionName = regionName; return this; }

        public FqdnBeanBuilder setTrackingApi(String trackingApi) { fqdnBean.trackingApi = trackingApi; return this; }

        public FqdnBeanBuilder setTrackingCas(String trackingCas) { fqdnBean.trackingCas = trackingCas; return this; }

        public FqdnBeanBuilder setWeb(String web) { fqdnBean.web = web; return this; }

        public FqdnBeanBuilder setWebSos(String webSos) {
            fqdnBean.webSos = webSos;
            return this;
        }
    }
}

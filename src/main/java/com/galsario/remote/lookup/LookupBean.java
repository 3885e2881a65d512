/*
 * Holds an account's lookup answer: the recommended region code, the associated regions and one
 * FqdnBean per listed region, all tagged with the lookup version. create converts the JSON answer,
 * turning each RegionFqdn into a bean through FqdnBean.create. The recommended bean is then found
 * by matching region codes.
 */
package com.galsario.remote.lookup;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.galsario.lookup.json.LookupJson;
import com.galsario.lookup.json.RegionFqdn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class LookupBean implements Serializable{

    private List<String> associatedRegions;
    private List<FqdnBean> fqdnBeans;
    private String recommendedRegion;

    public final String account;

    public final String version;

    private LookupBean(String account, String version){
        this.account=account;
        this.version=version;
    }


    public static LookupBean create(String account, String version, LookupJson json) {
        return new LookupBeanBuilder(account, version)
                .setRecommendedRegion(json.getRecommendedRegion())
                .setAssociatedRegions(json.getAssociatedRegions())
                .setFqdnBeans(create(account, version, json.getRegionFqdns()))
                .build();
    }

    /**
     * Returns a fresh list even for null or empty input, so setFqdnBeans never receives null from
     * this path.
     */
    public static List<FqdnBean> create(String account, String version, List<RegionFqdn> regionFqdnJsonList) {
        List<FqdnBean> list = new ArrayList<>();
        if (regionFqdnJsonList == null || regionFqdnJsonList.isEmpty()) return list;

        for (RegionFqdn regionFqdn : regionFqdnJsonList) {
            list.add(FqdnBean.create(account, version, regionFqdn));
        }
        return list;
    }

    /**
     * Scans the beans in order and returns the first whose region code equals recommendedRegion,
     * or null when none matches. Unlike getRecommendedFqdnBean, it requires the bean list and
     * every region code to be non-null.
     */
    public static FqdnBean getRecommend(LookupBean lookupBean) {
        if (lookupBean == null) {
            throw new IllegalArgumentException("lookup bean is null");
        }

        for (FqdnBean bean : lookupBean.getFqdnBeans()) {
            if (bean.getRegionCode().equals(lookupBean.recommendedRegion)) {
                return bean;
            }
        }
        return null;
    }


    /**
     * Null-safe: a missing bean or version is invalid; otherwise it is valid only for an exactly
     * equal version string.
     */
    public static boolean isValid(@Nullable LookupBean lookupBean, @Nullable String version) {
        if (lookupBean == null || version == null) return false;
        return version.equals(lookupBean.version);
    }

    public List<String> getAssociatedRegions() {
        return associatedRegions;
    }

    public List<FqdnBean> getFqdnBeans() {
        return fqdnBeans;
    }

    /**
     * Null-tolerant form of getRecommend: returns null when the list or the recommended region is
     * missing. It compares from the region side, so beans without a region code are skipped.
     */
    public FqdnBean getRecommendedFqdnBean() {
        if (this.fqdnBeans == null || this.recommendedRegion == null) return null;

        for (FqdnBean fqdnBean : this.fqdnBeans) {
            if (this.recommendedRegion.equals(fqdnBean.getRegionCode())) {
                return fqdnBean;
            }
        }
        return null;
    }


    public String getRecommendedRegion() {
        return recommendedRegion;
    }

    public boolean isOutdated(String version) {
        return !this.version.equals(version);
    }

    /**
     * Like the FqdnBean builder, it mutates one instance, and build returns that instance
     * uncopied.
     */
    public static class LookupBeanBuilder {

        private LookupBean lookupBean;

        public LookupBeanBuilder(String account, String version) {
            lookupBean = new LookupBean(account, version);

        }

        public LookupBean build(){
            return lookupBean;
        }

        public LookupBeanBuilder setAssociatedRegions(List<String> associatedRegions) {
            lookupBean.associatedRegions=associatedRegions;
            return this;
        }

        public LookupBeanBuilder setFqdnBeans(List<FqdnBean> fqdnBeans){
            lookupBean.fqdnBeans=fqdnBeans;
            return this;
        }

        public LookupBeanBuilder setRecommendedRegion(String recommendedRegion){
            lookupBean.recommendedRegion=recommendedRegion;
            return this;
        }
    }

}

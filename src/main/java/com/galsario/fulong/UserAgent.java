package com.galsario.fulong;

/**
 * Who the client is (platform, product, source, app type, version), sent to the web service as
 * the User-Agent header in the form "product/version (platform; source; appType)".
 */
public class UserAgent {
    private String platform;
    private String product;
    private String source;
    private String appType;
    private String version;

    private UserAgent() {
    }

    public String getPlatform() {
        return platform;
    }

    public String getProduct() {
        return product;
    }

    public String getSource() {
        return source;
    }

    public String getAppType() {
        return appType;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The kind of client the service talks to, as the lookup host names it: the source.
     */
    public String getEndpoint() {
        return source;
    }

    /**
     * The product line names the product and its version, e.g. "galsario2/1.0".
     */
    public String getProductLine() {
        return product + "/" + version;
    }

    @Override
    public String toString() {
        return getProductLine() + " (" + platform + "; " + source + "; " + appType + ")";
    }

    public Builder toBuilder() {
        return new Builder().setPlatform(platform).setProduct(product).setSource(source)
                .setAppType(appType).setVersion(version);
    }

    public static class Builder {
        private final UserAgent agent = new UserAgent();

        public Builder setPlatform(String platform) {
            agent.platform = platform;
            return this;
        }

        public Builder setProduct(String product) {
            agent.product = product;
            return this;
        }

        public Builder setSource(String source) {
            agent.source = source;
            return this;
        }

        public Builder setAppType(String appType) {
            agent.appType = appType;
            return this;
        }

        public Builder setVersion(String version) {
            agent.version = version;
            return this;
        }

        public UserAgent build() {
            UserAgent copy = new UserAgent();
            copy.platform = agent.platform;
            copy.product = agent.product;
            copy.source = agent.source;
            copy.appType = agent.appType;
            copy.version = agent.version;
            return copy;
        }
    }
}

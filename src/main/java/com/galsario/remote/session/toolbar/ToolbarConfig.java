package com.galsario.remote.session.toolbar;

/**
 * String fields built through Builder. A field that was never set stays null. Port is kept as a
 * string too, so nothing here parses or checks any value.
 */
public class ToolbarConfig implements StreamStats {
    private final String password;
    private final String host;
    private final String port;
    private final String user;
    private final String domain;
    private final String code;
    private final String token;
    private final String name;
    private final String key;
    private final String secret;
    private final String scope;
    private final String label;
    private final String alias;

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String getPort() {
        return port;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getSecret() {
        return secret;
    }

    @Override
    public String getScope() {
        return scope;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    private ToolbarConfig(final Builder builder) {
        this.name = builder.name;
        this.domain = builder.domain;
        this.code = builder.code;
        this.port = builder.port;
        this.secret = builder.secret;
        this.key = builder.key;
        this.user = builder.user;
        this.alias = builder.alias;
        this.password = builder.password;
        this.scope = builder.scope;
        this.token = builder.token;
        this.label = builder.label;
        this.host = builder.host;
    }

    /**
     * Setters return the builder for chaining. Each build call copies the current fields, so
     * setter calls made afterwards do not change configs already built.
     */
    public static class Builder {
        private String password;
        private String host;
        private String port;
        private String user;
        private String domain;
        private String code;
        private String token;
        private String name;
        private String key;
        private String scope;
        private String secret;
        private String label;
        private String alias;

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setPort(String port) {
            this.port = port;
            return this;
        }

        public Builder setUser(String user) {
            this.user = user;
            return this;
        }

        public Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public Builder setScope(String scope) {
            this.scope = scope;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setAlias(String alias) {
            this.alias = alias;
            return this;
        }

        public ToolbarConfig build() {
            return new ToolbarConfig(this);
        }
    }
}

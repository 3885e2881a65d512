/*
 * Records which lookup server answered for an account, together with the lookup version and
 * infrastructure generation in force at that time. isValid decides whether that record can still
 * be used.
 */
package com.galsario.remote.lookup;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.io.Serializable;

@Keep
public class LookupServer implements Serializable {

    private String account;

    private String version;

    private int infraGen;

    private String server;

    private LookupServer(){

    }

    /**
     * The returned builder writes into the given instance rather than a copy, so its setters
     * change that record directly.
     */
    public static LookupServerBuilder edit(LookupServer lookupServer){
        return new LookupServerBuilder(lookupServer);
    }

    /**
     * Valid only when the version is non-empty, the record exists, its version is equal and its
     * generation matches exactly. For example, version "3" with generation 0 is invalid against a
     * record holding "3" and 1.
     */
    public static boolean isValid(@Nullable LookupServer lookupServer
            , @Nullable String version
            , int infraGen) {

        if (TextUtils.isEmpty(version) || lookupServer == null) return false;

        if (!version.equals(lookupServer.version)) return false;

        return infraGen == lookupServer.infraGen;
    }

    public String getAccount() {
        return account;
    }

    public int getInfraGen() {
        return infraGen;
    }

    public String getServer() {
        return server;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "LookupServer{" + "account='" + account + '\'' + ", version='" + version + '\'' + ", infraGen=" + infraGen + ", server='" + server + '\'' + '}';
    }


    /**
     * The no-argument form starts an empty record with generation 0; build returns the wrapped
     * instance itself.
     */
    public static class LookupServerBuilder {
        private LookupServer lookupServer;

        public LookupServerBuilder() {
            lookupServer = new LookupServer();
        }

        public LookupServerBuilder(LookupServer lookupServer) {
            this.lookupServer = lookupServer;
        }

        public LookupServer build() {
            return lookupServer;
        }

        public LookupServerBuilder setAccount(String account) {
            lookupServer.account = account;
            return this;
        }

        public LookupServerBuilder setInfraGen(int infraGen) {
            lookupServer.infraGen = infraGen;
            return this;
        }

        public LookupServerBuilder setServer(String server) {
            lookupServer.server = server;
            return this;
        }

        public LookupServerBuilder setVersion(String version) {
            lookupServer.version = version;
            return this;
        }
    }
}

/*
 * Carries the fixed inputs of one lookup request: purpose, account, region code, the server and
 * lookup versions, the infrastructure generation and a special-mode flag. Instances come only from
 * LookupContextBuilder. toBuilder copies every field back into a builder so a caller can change
 * one value, as LookupRepository does with the region code.
 */
package com.galsario.remote.lookup;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class LookupContext {

    public final String purpose;

    public final String account;

    public final String serverVersion;

    public final String lookupVersion;

    public final String regionCode;

    /**
     * When set, LookupManager treats every cache as invalid and always asks the server.
     */
    public final boolean specialMode;

    /**
     * Compared with the saved server record's generation; a mismatch makes cached lookup data
     * invalid.
     */
    public final int infraGen;

    /**
     * The server version is the one required field: a null or empty value makes construction throw
     * after all fields have been copied.
     */
    private LookupContext(LookupContextBuilder builder){
        if(builder==null) throw new IllegalArgumentException(
                "IllegalArgumentException, LookUpRequestArgument Builder should not be null");

        this.purpose=builder.purpose;
        this.account=builder.account;
        this.serverVersion=builder.serverVersion;
        this.lookupVersion=builder.lookupVersion;
        this.regionCode=builder.regionCode;
        this.infraGen=builder.infraGen;
        this.specialMode=builder.specialMode;

        if(TextUtils.isEmpty(serverVersion)) throw new IllegalArgumentException(
                "IllegalArgumentException, LookUpRequestArgument LookUp version server should not be null");
    }

    public LookupContextBuilder toBuilder(){
        return new LookupContextBuilder().copyFrom(this);
    }

    @Override
    public String toString() {
        return "LookupContext{" + "purpose='" + purpose + '\'' + ", account='" + account + '\''
                + ", version='" + serverVersion + '\'' + ", regionCode='" + regionCode + '\''
                + ", infraGen=" + infraGen + ", isSpecialMode=" + specialMode + '}';
    }

    public static class LookupContextBuilder {

        private String purpose;

        private String account;

        private String serverVersion;

        /**
         * Defaults to the tag of the LookupHttpConfig singleton, read when the builder is created,
         * so setTag must run before builders are made for this default to be set. copyFrom and
         * setLookupVersion overwrite it.
         */
        private String lookupVersion = LookupHttpConfig.getInstance().getTag();

        private String regionCode;

        private int infraGen;

        private boolean specialMode;

        public LookupContextBuilder(){
        }

        /**
         * Copies every field, including lookupVersion, so a rebuilt context keeps the original's
         * version rather than the current config tag.
         */
        private LookupContextBuilder copyFrom(@NonNull LookupContext rhs){
            if(rhs!=null){
                purpose = rhs.purpose;
                account = rhs.account;
                serverVersion = rhs.serverVersion;
                regionCode = rhs.regionCode;
                infraGen = rhs.infraGen;
                specialMode = rhs.specialMode;
                lookupVersion = rhs.lookupVersion;
            }
            return this;
        }

        public LookupContext build(){
            return new LookupContext(this);
        }

        public LookupContextBuilder setAccount(String val){
            account=val;
            return this;
        }

        public LookupContextBuilder setLookupVersion(String val){
            lookupVersion = val;
            return this;
        }

        public LookupContextBuilder setInfraGen(int val){
            infraGen=val;
            return this;
        }

        public LookupContextBuilder setPurpose(String val){
            purpose=val;
            return this;
        }

        public LookupContextBuilder setRegionCode(String val){
            regionCode=val;
            return this;
        }

        public LookupContextBuilder setSpecialMode(boolean val){
            specialMode=val;
            return this;
        }

        public LookupContextBuilder setServerVersion(String val){
            this.serverVersion=val;
            return this;
        }
    }


}

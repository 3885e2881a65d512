/*
 * Describes how a link kind obtains a Crypto: callers configure cipher settings through Options,
 * exchange data through Payload, then call build(), which may return null. ProviderSet hands out
 * one request per encrypted link kind. The Empty classes are no-op implementations: their setters
 * return the same object, so fluent chains keep working while every value is discarded.
 */
package com.galsario.remote.applink;

import androidx.annotation.Nullable;

public interface AppLinkRequest {

    interface Options {

        /**
         * The Flag marker on this method has source retention only, so it has no effect at
         * runtime.
         */
        @AppLinkWrapper.Flag
        Options setFlag(String name, boolean value);

        Options setTransformation(String transformation);

        Options setBase64Flags(int base64Flags);

        Options setAlgorithm(String keyAlgo);

        Options setKeySize(int keySize);

        Options setKeyBytes(byte[] bytes);

        Options setIvBytes(byte[] ivBytes);

        /**
         * The link's cid, set before build() so that the Crypto is made for it.
         */
        Options setCid(String cid);
    }

    interface Payload {

        Payload putString(String key);

        Payload putBytes(byte[] bytes);

        byte[] getBytes();

        String getString();
    }

    /**
     * Nullable, so callers must handle a null result before using the Crypto.
     */
    @Nullable
    Crypto build();

    Options getOptions();

    Payload getPayload();

    /**
     * Each setter ignores its argument and returns this, so chained configuration compiles and
     * runs but changes nothing.
     */
    class EmptyOptions implements AppLinkRequest.Options {

        @Override
        public EmptyOptions setFlag(String name, boolean value) {
            return this;
        }

        @Override
        public EmptyOptions setTransformation(String transformation) {
            return this;
        }

        @Override
        public EmptyOptions setBase64Flags(int base64Flags) {
            return this;
        }

        @Override
        public EmptyOptions setAlgorithm(String keyAlgo) {
            return this;
        }

        @Override
        public EmptyOptions setKeySize(int keySize) {
            return this;
        }

        @Override
        public EmptyOptions setKeyBytes(byte[] bytes) {
            return this;
        }

        @Override
        public EmptyOptions setIvBytes(byte[] ivBytes) {
            return this;
        }

        @Override
        public EmptyOptions setCid(String cid) {
            return this;
        }
    }

    /**
     * Puts are ignored and both getters return null, so data written here is never read back.
     */
    class EmptyPayload implements AppLinkRequest.Payload {

        @Override
        public EmptyPayload putString(String s) {
            return this;
        }

        @Override
        public EmptyPayload putBytes(byte[] bytes) {
            return this;
        }

        @Override
        public byte[] getBytes() {
            return null;
        }

        @Override
        public String getString() {
            return null;
        }
    }

    interface ProviderSet {
        AppLinkRequest getCachattoProvider();

        AppLinkRequest getVendorProvider();

        AppLinkRequest getPartnerProvider();
    }

    /**
     * Each getter returns null, and AppLinkWrapper forwards that to the factory as a null request
     * for that link kind.
     */
    class EmptyProviderSet implements ProviderSet {

        @Override
        public AppLinkRequest getCachattoProvider() {
            return null;
        }

        @Override
        public AppLinkRequest getVendorProvider() {
            return null;
        }

        @Override
        public AppLinkRequest getPartnerProvider() {
            return null;
        }
    }
}

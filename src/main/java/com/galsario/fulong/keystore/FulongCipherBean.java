/*
 * Describes one cipher setting as a method code (E1, E2 or E3), an integer index and an optional
 * key. It is built through FulongCipherBeanBuilder, from setters or from a comma-separated
 * "method,index,key" string. isValid decides whether the setting is usable: E1 and E2 need a key
 * that UrlUtils.isEmpty accepts, E3 needs none, and any other method fails. getCipher turns a
 * valid bean into a CipherTransform: AES encryption with a 256-bit key for E1 and E2, or an
 * identity pass-through for E3. toString shows only the last four key characters.
 */
package com.galsario.fulong.keystore;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.AbstractMap;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.util.UrlUtils;
import javax.annotation.Nullable;

public class FulongCipherBean {

    public static final String METHOD_E1 = "E1";
    public static final String METHOD_E2 = "E2";
    public static final String METHOD_E3 = "E3";

    private static final Logger logger = LoggerFactory.getLogger("ST-Fulong");

    private static final String AES_TRANSFORMATION = "AES/ECB/PKCS7Padding";

    /**
     * Returns the tail of at most len characters. For example, "abcdef" with 4 gives "cdef", and a
     * 3-character string comes back whole. Null, an empty string or len <= 0 give an empty string,
     * which toString takes to mean no mask.
     */
    private static String lastChars(final String str, final int len) {
        if (str == null || str.isEmpty() || len <= 0) {
            return "";
        }
        final int length = str.length();
        if (length <= len) {
            return str;
        }
        return str.substring(length - len);
    }

    /**
     * E1 and E2 share one transformation. E3 gives null because it applies no cipher. A null
     * method also gives null, and only an unknown method is logged.
     */
    @Deprecated
    public String getTransformation() {
        if (method == null) {
            return null;
        }
        switch (method) {
            case METHOD_E2:
            case METHOD_E1:
                return AES_TRANSFORMATION;
            case METHOD_E3:
                return null;
            default:
                logger.error("Unsupported method:{}", method);
                return null;
        }
    }

    /**
     * The bean has no setters, so these three fields are fixed by whichever constructor ran.
     */
    @Nullable
    private String method;

    @Nullable
    private Integer index;

    @Nullable
    private String key;

    public interface CipherTransform {
        String transform(final String source);
    }

    public static class PlainCipher implements CipherTransform {

        @Override
        public String transform(final String source) {
            return source;
        }
    }

    /**
     * transform only encrypts, and a failed encryption comes back as null from AesCipher.encrypt.
     */
    public static class AesCipherAdapter implements CipherTransform {

        private final AesCipher cipher;

        public AesCipherAdapter(final String key, final int length) {
            cipher = new AesCipher(key, length);
        }

        @Override
        public String transform(final String source) {
            return cipher.encrypt(source);
        }
    }

    /**
     * Each call builds a new AesCipher, so the key is derived and the ciphers are created again on
     * every call.
     */
    @Nullable
    public CipherTransform getCipher() {
        if (!isValid()) {
            return null;
        }
        if (method == null) {
            return null;
        }
        switch (method) {
            case METHOD_E1:
            case METHOD_E2:
                // 256 bits means AesKeyBuilder zero-pads or cuts the key string to 32 UTF-8 bytes;
                // isValid has already required a key here.
                return new AesCipherAdapter(key, 256);
            case METHOD_E3:
                return new PlainCipher();
            default:
                return null;
        }
    }

    public Integer getIndex() {
        return index;
    }

    public String getKey() {
        return key;
    }

    /**
     * Produces the first two fields that parse reads, for example "E1,3", leaving out the key; it
     * gives null when the bean is invalid.
     */
    public String getMethodAndIndex() {
        if (!isValid()) {
            return null;
        }
        return method + "," + index;
    }

    public String getMethod() {
        return method;
    }

    /**
     * A null index fails for every method. Because the String switch has no default, an unknown
     * code such as "E4" drops through to false.
     */
    public boolean isValid() {
        if (UrlUtils.isEmpty(method)) {
            return false;
        }
        if (index == null) {
            return false;
        }
        switch (method) {
            case METHOD_E1:
            case METHOD_E2:
                return !UrlUtils.isEmpty(key);
            case METHOD_E3:
                return true;
        }
        return false;
    }

    /**
     * For example, the key "secretkey" prints as "***tkey", and a null or empty key prints as ''.
     */
    @Override
    public String toString() {
        String k = lastChars(key, 4);
        if (!k.isEmpty()) {
            k = "***" + k;
        }
        return "FulongCipherBean{" +
                "method='" + method + '\'' +
                ", index=" + index +
                ", key='" + k + '\'' +
                '}';
    }

    @Deprecated
    private FulongCipherBean(final AbstractMap.SimpleEntry<String, String> entry) throws PatternSyntaxException {
        if (entry == null) {
            throw new IllegalArgumentException();
        }
        final String args = entry.getKey();
        key = entry.getValue();
        if (!UrlUtils.isEmpty(args)) {
            try {
                final String[] ma = args.split(",");
                if (ma != null && ma.length > 1) {
                    method = ma[0];
                    index = Integer.valueOf(ma[1]);
                }
            } catch (PatternSyntaxException e) {
                throw e;
            }
        }
    }

    /**
     * Needs at least three parts: "E1,2,k" sets all three fields, while "E3,1" leaves every field
     * null. A key containing commas is cut at its first comma.
     */
    private FulongCipherBean(final String info) throws PatternSyntaxException {
        if (info == null) {
            throw new IllegalArgumentException();
        }
        if (!UrlUtils.isEmpty(info)) {
            try {
                final String[] ma = info.split(",");
                if (ma != null && ma.length > 2) {
                    method = ma[0];
                    index = Integer.valueOf(ma[1]);
                    key = ma[2];
                }
            } catch (PatternSyntaxException e) {
                throw e;
            }
        }
    }

    /**
     * Copies the builder's fields as they are, without checking them.
     */
    private FulongCipherBean(final FulongCipherBeanBuilder builder) throws IllegalArgumentException {
        if (builder == null) {
            throw new IllegalArgumentException();
        }
        method = builder.method;
        index = builder.index;
        key = builder.key;
    }


    public static class FulongCipherBeanBuilder {

        private String method;
        private Integer index;
        private String key;

        public FulongCipherBeanBuilder setMethod(final String method) {
            this.method = method;
            return this;
        }

        public FulongCipherBeanBuilder setIndex(final Integer index) {
            this.index = index;
            return this;
        }

        public FulongCipherBeanBuilder setKey(final String key) {
            this.key = key;
            return this;
        }

        /**
         * Needs at least two parts. The index is parsed before anything is assigned, so "E3,x"
         * logs the NumberFormatException and leaves method and index unchanged. The key is
         * replaced only when a third part exists, so "E1,2" keeps a key set earlier through
         * setKey.
         */
        public FulongCipherBeanBuilder parse(final String info) {
            if (!UrlUtils.isEmpty(info)) {
                try {
                    final String[] ma = info.split(",");
                    if (ma != null && ma.length >= 2) {
                        index = Integer.valueOf(ma[1]);
                        method = ma[0];
                        if (ma.length > 2) {
                            key = ma[2];
                        }
                    }
                } catch (PatternSyntaxException | NumberFormatException e) {
                    logger.error("Exception\n", e);
                }
            }
            return this;
        }

        /**
         * Does not validate, so check isValid on the result before use.
         */
        public FulongCipherBean build() {
            try {
                return new FulongCipherBean(this);
            } catch (Exception e) {
                logger.error("Exception\n", e);
            }
            return null;
        }

        /**
         * Returns null, after logging, for a null entry or a non-numeric index.
         */
        @Deprecated
        public FulongCipherBean buildFromEntry(AbstractMap.SimpleEntry<String, String> entry) {
            try {
                return new FulongCipherBean(entry);
            } catch (Exception e) {
                logger.error("Exception\n", e);
            }
            return null;
        }
    }

    /**
     * With SOURCE retention, the compiler discards this annotation, so it cannot be seen through
     * reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CipherMarker {
    }
}

package com.galsario.remote.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Md5Utils {
    private static final Logger logger = LoggerFactory.getLogger("ST-Utils");

    /**
     * The salt and message bytes are hashed as one sequence, so ("ab", "c") and ("a", "bc") give
     * the same digest. The output is 32 lowercase hex characters in the default charset. A null
     * argument throws NullPointerException, which is not caught.
     */
    public static String md5Hex(String salt, String msg) {
        String result = null;

        try {
            StringBuilder sb = new StringBuilder();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(salt.getBytes());
            md.update(msg.getBytes());
            for (byte b : md.digest()) {
                sb.append(String.format(Locale.US, "%02x", b));
            }

            result = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            logger.warn("Exception:\n", e);
            result = null;
        }

        return result;
    }


}

package com.galsario.remote.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppUtils {

    public static final String keyString = "KEY_PLACEHOLDER";
    public static final String encodedString = "LHHCHk@OCfjpijhF8v1C@PDG@@NB@P9@LHHCBfJB@PD@u3Llnf[mFr7USMcDq0F61`4VPwp`bjXtwOBTX8deb`Ewoj2ijPD2DTub4{k44cks2Tr7G@JXDTXCPIRXCWkFBjd.FiUeMllDoY1NccILbJ4gn1DBpNkon[`squHn8WI.Qod4vG{L*mopBrv*SO3dqfq{lsko7MRO1GBTL{TIRjC@DDmt*0vuoTlk5qo0nVoDUN*o`oQowT5H`MpoVCB6J85EVYH2I4XTINRKtFgT6SQN`mlVLxHkqtTRvbb@Qib6yvJv[146glT.OXgnN469HHWq3HR7JlK5*[3[WdtMCc1fe4Q0k5@pUx6TeC5SXEQ5oGV5cgInkBjPmIBqMh`BhPHE@P@C";
    /**
     * final fixes only the reference. The 20 bytes stay writable by any caller.
     */
    public static final byte[] keyBytes = new byte[20];

    private static final Logger logger = LoggerFactory.getLogger("ST-Main");

    /**
     * Uses the platform default charset. A null argument or a missing algorithm is logged and
     * gives null.
     */
    public static String sha1Hex(String data) {
        String result = null;

        try {
            final MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] resultBytes = sha1.digest(data.getBytes());
            result = ByteUtils.toHexString(resultBytes);

        } catch (Exception e) {
            logger.warn("Exception:\n", e);
            result = null;
        }

        return result;
    }

    public static final SharedPreferences getDefaultPreferences(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static final boolean isEnabled() {
        return true;
    }

    public static final boolean isDisabled() {
        return false;
    }

    /**
     * The round trip through the default zone gives back the same instant as the UTC parse, except
     * where local wall time is ambiguous at a DST change. Null or unparseable input returns null.
     * A fresh formatter per call shares no state between threads.
     */
    public static Date parseUtcDate(String dateSet) {
        Date date = null;
        final SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date utcDate = utcFormat.parse(dateSet);
            utcFormat.setTimeZone(TimeZone.getDefault());
            date = utcFormat.parse(utcFormat.format(utcDate.getTime()));
        } catch (Exception e) {
            logger.warn("Exception:\n", e);
            date = null;
        }
        return date;
    }
}

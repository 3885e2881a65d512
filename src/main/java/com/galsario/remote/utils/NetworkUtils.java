/*
 * Static helpers that read network state through Android system services and java.net, plus
 * conversions for MAC and IPv4 address text. getNetworkType reduces the active connection to a
 * string code: "0" for none, other or null context, "1" for Ethernet, "2" for Wi-Fi and "3" for
 * mobile or WiMAX. isWifiWeak combines that code with getWifiRssi. intToIpAddress and
 * ipAddressToLong share one byte order, in which the lowest byte is the first octet.
 * parseMacAddress strips separators and hands the digits to ByteUtils.hexToBytes.
 */
package com.galsario.remote.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.TransportInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkUtils {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");

    private static void addAddresses(List<InetAddress> addresses, NetworkInterface nif)
            throws SocketException {
        // A null interface adds nothing.
        if (nif == null) {
            return;
        }

        Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
        while (inetAddresses.hasMoreElements()) {
            InetAddress inetAddress = inetAddresses.nextElement();
            // Skips loopback, link-local and wildcard addresses, so only addresses usable from
            // outside the host are collected.
            if (inetAddress.isLoopbackAddress() || inetAddress.isLinkLocalAddress() || inetAddress.isAnyLocalAddress()) {
                continue;
            }
            addresses.add(inetAddress);
        }
    }

    @NonNull
    public static List<InetAddress> getLocalIpAddresses() {
        return collectLocalIpAddresses();
    }

    @NonNull
    private static List<InetAddress> collectLocalIpAddresses() {
        ArrayList<InetAddress> inetAddresses = new ArrayList<>();
        try {
            // Errors from one interface skip only that interface; any other exception ends the
            // walk, so the list may be partial, but it is never null.
            Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
            while (nifs.hasMoreElements()) {
                try {
                    addAddresses(inetAddresses, nifs.nextElement());
                } catch (SocketException e) {
                    // ignore
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return inetAddresses;
    }


    public static String getNetworkType(Context context) {
        if (context == null) {
            LOG.error("context is null");
            return "0";
        }

        // Stays "0" when there is no active network or its type is not listed below.
        String type = "0";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            switch (activeNetworkInfo.getType()) {
                case ConnectivityManager.TYPE_ETHERNET:
                    type = "1";
                    break;

                case ConnectivityManager.TYPE_WIFI:
                    type = "2";
                    break;

                case ConnectivityManager.TYPE_WIMAX:
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    // Falling through to default only breaks, so "3" is kept.
                    type = "3";

                default:
                    break;
            }
        }
        return type;
    }

    public static String getProtocolFamily(Context context, String family) {
        // Returns family unchanged; context is not read.
        return family;
    }

    public static int getWifiRssi(@NonNull Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo;
        // From Android Q, the Wi-Fi info comes from the active network's transport info. If the
        // active network is not Wi-Fi, wifiInfo is null and the result is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);

            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            TransportInfo transportInfo = capabilities != null ? capabilities.getTransportInfo() : null;
            wifiInfo = transportInfo instanceof WifiInfo ? (WifiInfo) transportInfo : null;
        } else {
            wifiInfo = wm.getConnectionInfo();
        }

        return wifiInfo != null ? wifiInfo.getRssi() : 0;
    }

    public final static String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";

    public static byte[] parseMacAddress(String macAddress) throws Exception {
        String[] splitMacAddress;
        // Splits on colons or spaces and joins the pieces, so "0A:1B 2C" becomes "0A1B2C", which
        // parses to {0x0A,0x1B,0x2C}.
        if ((splitMacAddress = macAddress.split(":| ")) != null) {
            if (splitMacAddress.length > 0) {
                for (int i = 0; i < splitMacAddress.length; i++) {
                    if (i == 0) {
                        macAddress = splitMacAddress[i];
                    } else {
                        macAddress = macAddress + splitMacAddress[i];
                    }
                }
            }
        }
        return ByteUtils.hexToBytes(macAddress);
    }

    public static String formatMacAddress(byte[] macAddressBytes) {
        StringBuffer sb = new StringBuffer();

        String returnAddress = null;

        try {
            for (byte b : macAddressBytes) {
                // Each byte becomes two uppercase digits and a colon; the last colon is then
                // turned into a space and trimmed, so {0x0A,0x1B} gives "0A:1B".
                sb.append(String.format(Locale.US, "%02X:", b));
            }

            // With an empty array this index is -1 and throws, and a null array throws in the
            // loop; both cases end in the catch and produce "NULL".
            sb.setCharAt(sb.length() - 1, ' ');

        } catch (Exception e) {
            sb.append("NULL");
        }

        returnAddress = sb.toString();

        return returnAddress.trim();
    }

    public static String intToIpAddress(int addr) {
        return ((addr) & 0xFF) + "."
                + ((addr >>= 8) & 0xFF) + "."
                + ((addr >>= 8) & 0xFF) + "."
                + ((addr >>= 8) & 0xFF);
    }


    public static long ipAddressToLong(String ipAddress) {
        int i = 0;
        long ipLong = 0;

        try {
            String[] ipElements = ipAddress.split("\\.");

            for (i = ipElements.length - 1; i >= 0; i--) {
                ipLong <<= 8;
                ipLong += Integer.parseInt(ipElements[i]);
            }
        } catch (Exception e) {
            LOG.warn("Exception:\n", e);
        }

        return ipLong;
    }

    /**
     * 偵測網路是否有效
     *
     * @param context /
     * @return yes/no
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isNetworkAvailable(Context context) {
        // A null context is logged and reported as no network.
        if (context == null) {
            LOG.error("isNetworkAvailable context is null");
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Before M, any connected network counts; from M on, only the existence of an active
            // network is checked, not its connected state.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                NetworkInfo[] allNetworkInfos = connectivityManager.getAllNetworkInfo();
                for (NetworkInfo networkInfo : allNetworkInfos) {
                    if (networkInfo.isConnected()) {
                        return true;
                    }
                }
            } else {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    return true;
                }
            }
        } else {
            LOG.warn("Can't get ConnectivityManager service");
        }
        return false;
    }

    /**
     * wifi信號不良
     *
     * @param context /
     * @return yes/no
     */
    public static boolean isWifiWeak(@NonNull Context context) {
        // Only Wi-Fi (code "2") can be weak. If the RSSI lookup returns its 0 default, that is
        // never below the threshold.
        if (!"2".equals(NetworkUtils.getNetworkType(context))) {
            return false;
        }
        int wifiDb = NetworkUtils.getWifiRssi(context);
        LOG.trace("wifi db:{}", wifiDb);
        // Strictly below -79 dBm: -80 counts as weak and -79 does not.
        return wifiDb < -79;
    }
}

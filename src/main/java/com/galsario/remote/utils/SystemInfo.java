/*
 * Collects device and app facts for the rest of the program: board, CPU and GPU classification,
 * CPU feature flags and core count, architecture, OS and SDK versions, screen size class, app
 * version name and device identifiers. Board, GPU and CPU-feature results are worked out from a
 * system property and files under /proc and /system, then cached in static fields. getBoardType
 * depends on the other two, since a GPU type of 2 decides the board before the platform name is
 * consulted. File reads go through readLines, and the reading methods log failures and fall back
 * to default values.
 */
package com.galsario.remote.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.galsario.remote.security.HashUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemInfo {
    /**
     * Board IDs are plain integers. getBoardType returns only 1 through 11, because 0 doubles as
     * its not-yet-computed marker.
     */
    public static final int BOARD_ID_0 = 0;
    public static final int BOARD_ID_1 = 1;
    public static final int BOARD_ID_2 = 2;
    public static final int BOARD_ID_3 = 3;
    public static final int BOARD_ID_4 = 4;
    public static final int BOARD_ID_5 = 5;
    public static final int BOARD_ID_6 = 6;
    public static final int BOARD_ID_7 = 7;
    public static final int BOARD_ID_8 = 8;
    public static final int BOARD_ID_9 = 9;
    public static final int BOARD_ID_10 = 10;
    public static final int BOARD_ID_11 = 11;
    public static final int BOARD_ID_12 = 12;
    public static final int BOARD_ID_13 = 13;


    public static final int CPU_ID_0 = 0;
    public static final int CPU_ID_1 = 1;
    public static final int CPU_ID_2 = 2;
    public static final int CPU_ID_3 = 3;
    public static final int CPU_ID_4 = 4;
    public static final int CPU_ID_5 = 5;
    public static final int CPU_ID_6 = 6;

    public static final int GPU_ID_0 = 0;
    public static final int GPU_ID_1 = 1;
    public static final int GPU_ID_2 = 2;
    public static final int GPU_ID_3 = 3;

    /**
     * Bit flags combined into the value getCpuFeatures returns; having both features gives 0x03.
     */
    public static class CpuFeatures {
        public static int VFPV3 = 0x01;
        public static int NEON = 0x02;
    }

    public enum CpuArch {
        UNKNOWN, ARM, X86, MIPS
    }
    private static final Logger LOGGER = LoggerFactory.getLogger("ST-Main");
    /**
     * Cache fields: boardType 0 and gpuType 1 mean not yet determined. A cpuFeatures of 0 also
     * covers a device with neither flag, which is then re-read on every call.
     */
    private static int cpuFeatures = 0;
    private static int gpuType = 1;
    private static int boardType = 0;

    /**
     * Returns the first list entry that contains s as a substring (not the reverse), or null for a
     * null s or an empty list. For example, "msm8974" matches the entry "msm8974", and "msm82"
     * would match "msm8225".
     */
    private static String include(String s, String[] matchList) {
        String result = null;
        if (matchList == null || matchList.length < 1 || s == null)
            return result;
        for (int i = 0; i < matchList.length; i++) {
            if (matchList[i].contains(s)) {
                result = matchList[i];
                break;
            }
        }
        return result;
    }

    /**
     * Declared native, so its body comes from a native library that must be loaded before the
     * first call.
     */
    public static native String getProperty(String propName);

    /**
     * getBoardType checks these lists in the order MSM8225, MSM8X26, MSM8X74, and the first list
     * with a match wins.
     */
    private static String MSM8225_PLATFORMS[] = {"msm8225", "msm8625", "msm8210", "msm8610", "msm8212", "msm8612", "msm8227", "msm8627"};
    private static String MSM8X26_PLATFORMS[] = {"msm8026", "msm8226", "msm8228", "msm8626", "msm8628", "msm8926", "msm8928", "msm8230", "msm8630", "msm8930", "msm8030", "msm8916", "msm8260a", "msm8660a", "msm8960", "apq8060a", "apq8064", "msm8936", "msm8939"};
    private static String MSM8X74_PLATFORMS[] = {"msm8074", "msm8274", "msm8674", "msm8974", "apq8084","msm8992","msm8994"};
    /**
     * Name fragments searched for in os.arch: ARM first, then x86, then MIPS.
     */
    private static String ARM_ARCHS[] = {"arm", "aarch32", "aarch64"};
    private static String X86_ARCHS[] = {"x86", "i686"};
    private static String MIPS_ARCHS[] = {"mips"};

    /**
     * Get Board setting
     */
    public static int getBoardType() {
        // A non-zero value is a cached result from an earlier call.
        if (boardType != 0)
            return boardType;

        String boardPlatform = getProperty("ro.board.platform");
        LOGGER.info("Board Platform:" + boardPlatform);
        LOGGER.info("OS Version:" + Build.VERSION.RELEASE + " SDK:" + Build.VERSION.SDK_INT);

        // A GPU type of 2 overrides the platform name: NEON support then selects board 3,
        // otherwise board 2. Both helpers may read files on their first call.
        if (getGpuType() == 2) {
            if ((getCpuFeatures() & CpuFeatures.NEON) > 0)
                boardType = BOARD_ID_3;
            else
                boardType = BOARD_ID_2;
        } else if (include(boardPlatform, MSM8225_PLATFORMS) != null) {
            boardType = BOARD_ID_6;

        } else if (include(boardPlatform, MSM8X26_PLATFORMS) != null) {
            boardType = BOARD_ID_7;
        } else if (include(boardPlatform, MSM8X74_PLATFORMS) != null) {
            boardType = BOARD_ID_8;
        } else if ("omap4".equals(boardPlatform)) {
            boardType = BOARD_ID_9;
        } else if ("exynos4".equals(boardPlatform)) {
            boardType = BOARD_ID_4;
        } else if ("exynos5".equals(boardPlatform)) {
            boardType = BOARD_ID_11;
        } else if ("mrst".equals(boardPlatform)) {
            boardType = BOARD_ID_5;
        } else if ("s5pc110".equals(boardPlatform)) {
            boardType = BOARD_ID_10;
        } else {
            // Any platform not matched above ends here, including a null one, since the equals
            // checks take the literal first.
            boardType = BOARD_ID_1;
        }

        return boardType;
    }

    /**
     * Get the CPU feature
     */
    public static int getCpuFeatures() {
        // Only a non-zero mask is cached, so a zero result means /proc/cpuinfo is read again.
        if (cpuFeatures > 0) {
            return cpuFeatures;
        }

        // This local shadows the static field, which is written explicitly through
        // SystemInfo.cpuFeatures below.
        int cpuFeatures = 0;
        try {
            String[] lines = readLines("/proc/cpuinfo").toArray(new String[0]);
            for (String line : lines) {
                // Only the first line starting with "Features" is parsed, and its
                // whitespace-separated tokens must equal "neon" or "vfpv3" exactly. For example,
                // "Features : swp half neon vfpv3" yields 0x03.
                if (line.startsWith("Features")) {
                    LOGGER.info("Board CPU Info:" + line);
                    String[] pairs = line.split("\\s+");
                    for (String pair : pairs) {
                        if (pair.equals("neon")) {
                            cpuFeatures |= CpuFeatures.NEON;
                        } else if (pair.equals("vfpv3")) {
                            cpuFeatures |= CpuFeatures.VFPV3;
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            LOGGER.error("SystemInfo::getCPUFeatures " + e.toString());
        }

        SystemInfo.cpuFeatures = cpuFeatures;
        return cpuFeatures;
    }

    /**
     * Get the app version name.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            // Flag 0 asks for basic package info; versionName stays null if the package lookup
            // fails.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.warn("Exception:\n", e);
        }
        return versionName;
    }

    public static int getScreenSizeClass(Context context) {
        // Sizes below SCREENLAYOUT_SIZE_LARGE (undefined, small, normal) give 1, and large and
        // xlarge give 2.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return (size < Configuration.SCREENLAYOUT_SIZE_LARGE) ? 1 : 2;
    }

    /**
     * Gets the GPU type.
     */
    public static int getGpuType() {

        // 1 is the not-yet-found value. A device whose egl.cfg is missing or names none of the
        // four GPUs is re-scanned on each call.
        if (gpuType != 1) {
            return gpuType;
        }

        try {
            ArrayList<String> lines = readLines("/system/lib/egl/egl.cfg");
            Iterator<String> iter_lines = lines.iterator();
            while (iter_lines.hasNext()) {
                String line = iter_lines.next();
                // Comment lines are only kept out of the log; they are still scanned for GPU
                // names.
                boolean comments = line.trim().startsWith("#");
                if (!comments) {
                    LOGGER.info("Board GPU Info:" + line);
                }
                // This holds a lowercased copy, so matching ignores case. The first line naming a
                // known GPU decides, checked in the order tegra, powervr, mali, adreno.
                String upper = line.toLowerCase(Locale.US);
                if (upper.contains("tegra")) {
                    gpuType = 2;
                    break;
                } else if (upper.contains("powervr")) {
                    gpuType = 3;
                    break;
                } else if (upper.contains("mali")) {
                    gpuType = 4;
                    break;
                } else if (upper.contains("adreno")) {
                    gpuType = 5;
                    break;
                }

            }
        } catch (IOException e) {
            LOGGER.warn(e.toString());
        }

        return gpuType;
    }

    @Deprecated
    @Keep
    public static String getDeviceName() {
        return "Android-" + android.os.Build.MODEL;
    }

    public static int getCpuCoreCount() {
        int count = 0;
        try {
            // Only the first line is read. "0" gives 1 core and a range such as "0-7" gives 7 + 1
            // = 8. A line not starting with "0-" (other than "0") logs an error and gives 0, and
            // an unparseable range end also gives 0.
            ArrayList<String> cores = readLines("/sys/devices/system/cpu/possible");
            Iterator<String> iter = cores.iterator();
            if (iter.hasNext()) {
                String line = iter.next();
                if (line.equals("0")) {
                    count = 1;
                } else if (line.startsWith("0-")) {
                    count = Integer.parseInt(line.substring(2));
                    ++count;
                } else {
                    LOGGER.error("getProcessorNum: format error");
                }
            }

            LOGGER.info("Board CPU Core:" + count);
        } catch (Exception ex) {
            LOGGER.error("getProcessorNum: " + ex.toString());
            count = 0; //running error
        }
        return count;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Unlike getCpuCoreCount, this asks the runtime how many processors are available to the JVM
     * now.
     */
    public static int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }
    public static String getOsVersion(){
        return Build.VERSION.RELEASE;
    }

    public static CpuArch getCpuArchitecture() {
        CpuArch result = CpuArch.UNKNOWN;
        // Matching is by substring on the lowercased os.arch, so "aarch64" gives ARM and "x86_64"
        // gives X86. An empty or unmatched value gives UNKNOWN.
        String s = System.getProperty("os.arch");
        if (!TextUtils.isEmpty(s)) {
            s = s.toLowerCase(Locale.US);
            for (String arch : ARM_ARCHS) {
                if (s.contains(arch)) {
                    return CpuArch.ARM;
                }
            }
            for (String arch : X86_ARCHS) {
                if (s.contains(arch)) {
                    return CpuArch.X86;
                }
            }
            for (String arch : MIPS_ARCHS) {
                if (s.contains(arch)) {
                    return CpuArch.MIPS;
                }
            }
        }
        return result;
    }


    /**
     * Reads the whole file into memory using the platform default charset. A missing file throws
     * FileNotFoundException, an IOException the callers catch. Closing the reader also closes the
     * stream.
     */
    private static ArrayList<String> readLines(String path) throws IOException {

        ArrayList<String> data = new ArrayList<>();
        FileInputStream is = new FileInputStream(path);

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            do {
                line = reader.readLine();
                if (line != null) {
                    data.add(line);
                }  else {
                    break;
                }
            } while (true);
        }
        return data;
    }

    public static String getAndroidId(Context appContext) {
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUniqueId(Context appContext) {
        String uniqueId = null;
        try {
            // A null Android ID aborts here; the exception is caught below and the method returns
            // null.
            String androidIdStr = getAndroidId(appContext);
            if (androidIdStr == null) {
                LOGGER.error("Android id is null");
                throw new RuntimeException("Android id should not null to avoid uuid conflict");
            }

            // Bytes use the platform default charset. The ID bytes come first, then the package
            // bytes, so the hashed input depends on both the device ID and the package name.
            byte[] androidIdBytes = androidIdStr.getBytes();
            byte[] packageNameBytes = appContext.getPackageName().getBytes();
            int androidIdLen = androidIdBytes.length;
            int packageNameLen = packageNameBytes.length;

            byte[] uniqueInput = new byte[androidIdLen + packageNameLen];
            byte[] uniqueResult;

            int offset = 0;
            if (androidIdLen > 0) {
                System.arraycopy(androidIdBytes, 0, uniqueInput, offset, androidIdLen);
                offset += androidIdLen;
            }

            if (packageNameLen > 0) {
                System.arraycopy(packageNameBytes, 0, uniqueInput, offset, packageNameLen);
            }
            // Each digest byte becomes two lowercase hex digits, negative bytes included, since %x
            // treats a Byte as unsigned. An n-byte digest therefore gives a 2n-character ID.
            uniqueResult = HashUtils.digest(uniqueInput);

            StringBuffer buffer = new StringBuffer();
            for(int ix = 0; ix < uniqueResult.length; ix++) {
                buffer.append(String.format(Locale.US, "%02x", uniqueResult[ix]));
            }
            uniqueId = buffer.toString();
        } catch (Exception e) {
            LOGGER.error("SystemInfo::getUniqueId:\n", e);
        }
        return uniqueId;
    }

    public static String getUserDeviceName(Context appContext) {
        String deviceName = null;
        // The user-set device_name is read only on API 25 (N_MR1) and above. When it is missing or
        // empty, the model-based getDeviceName value is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            deviceName = android.provider.Settings.Global.getString(appContext.getContentResolver(), "device_name");
        }
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = getDeviceName();
        }
        return deviceName;
    }
}

/*
 * Creates or refreshes a launcher shortcut that opens one server through a view intent carrying an
 * app-link URI. createShortcut derives a device type and an access bitmask from the server, builds
 * the icon and intent, then either updates the pinned shortcut that findPinnedShortcut finds under
 * the same id or asks the launcher to pin a new one. isPinShortcutSupported reports whether the
 * API level and launcher allow pinning.
 */
package com.galsario.remote.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galsario.remote.applink.AppLink;
import com.galsario.remote.applink.DeviceAppLink;
import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.serverlist.ServerListItem;
import com.galsario.remote.utils.ServerIconProvider;
import com.galsario.remote.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShortcutHelper {
    /**
     * Bits OR-ed into the access value passed to the app link, so several capabilities combine in
     * one int.
     */
    public static final int FLAG_BASIC = 1;
    public static final int FLAG_RESTRICTED = 1 << 1;
    public static final int FLAG_MANAGED = 1 << 2;

    private final Logger log = LoggerFactory.getLogger("ST-Detail");

    private static final String PRODUCT_STP = "stp";
    private static final String PRODUCT_STE = "ste";
    private static final String PRODUCT_STB = "stb";

    private final Context context;
    private final String productLine;

    public ShortcutHelper(final Context context, final String productLine) {
        this.context = context;
        this.productLine = productLine;
    }

    /**
     * Draws the drawable into an ARGB_8888 bitmap at its intrinsic size, so the drawable must
     * report positive width and height.
     */
    private Bitmap createBitmapFromDrawable(final int resource) {
        final Drawable drawable = ContextCompat.getDrawable(context, resource);
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Product-line names are matched case-insensitively to codes 0, 1 or 2. Unknown names fall
     * back to code 0 with a warning. The intent carries only ACTION_VIEW and the link URI, with no
     * explicit target component.
     */
    private Intent createViewIntent(
            final String uuid,
            final String name,
            final int deviceType,
            final Integer access,
            final String deviceUniqueId) {
        final int productLineCode;
        if (PRODUCT_STB.equalsIgnoreCase(productLine)) {
            productLineCode = 0;
        } else if (PRODUCT_STE.equalsIgnoreCase(productLine)) {
            productLineCode = 1;
        } else if (PRODUCT_STP.equalsIgnoreCase(productLine)) {
            productLineCode = 2;
        } else {
            productLineCode = 0;
            log.warn("unsupported product-line:{}", productLine);
        }

        final AppLink appLink = new DeviceAppLink.DeviceAppLinkBuilder(productLineCode)
                .setShortcut(uuid)
                .setComputerName(name)
                .setServerDeviceType(deviceType)
                .setAccessPermission(access)
                .setUuid(deviceUniqueId)
                .build();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(appLink.uri);
        return intent;
    }

    @SuppressLint("NewApi")
    public void createShortcut(final String shortcutId, final ServerListItem item) {
        if (StringUtils.isEmpty(shortcutId) || null == item) {
            log.warn("id or serverItem is null");
            return;
        }
        final ServerBean2 serverBean2 = item.getServer();
        if (null == serverBean2) {
            log.warn("server is null");
            return;
        }
        final String name = serverBean2.getName();
        int deviceType = serverBean2.getServerType();
        if (serverBean2.isWebConnection()) {
            // Web connections use device type 11, which also selects their icon.
            deviceType = 11;
        }
        final String uuid = serverBean2.getUuid();

        // For example, remote control plus file transfer without secure sessions gives 1 | 2 = 3.
        int access = serverBean2.supportsRemoteControl() ? FLAG_BASIC : 0x00;
        if (serverBean2.supportsSecureSession()) {
            access |= FLAG_MANAGED;
        }
        if (serverBean2.supportsFileTransfer()) {
            access |= FLAG_RESTRICTED;
        }

        // Checked before building the shortcut, so the same id decides between update and pin
        // request.
        boolean exist = (null != findPinnedShortcut(shortcutId));

        // For one device manufacturer, the icon is passed as a pre-rendered bitmap, and every
        // other device gets a resource-based icon.
        final Icon icon = "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                ? Icon.createWithBitmap(createBitmapFromDrawable(ServerIconProvider.getIconForType(deviceType)))
                : Icon.createWithResource(context, ServerIconProvider.getIconForType(deviceType));
        ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, shortcutId)
                .setShortLabel(name)
                .setIntent(createViewIntent(shortcutId, name, deviceType, access, uuid))
                .setIcon(icon)
                .build();

        final ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        // An existing pin is updated in place and confirmed with a toast. Otherwise the launcher
        // is asked to pin it, with no callback intent. With the NewApi lint check suppressed, this
        // needs a device at API 26 or later, which isPinShortcutSupported tests.
        if (exist) {
            shortcutManager.updateShortcuts(Arrays.asList(shortcutInfo));
            Toast.makeText(context, R.string.detail_update_shortcut_toast, Toast.LENGTH_SHORT).show();
        } else {
            shortcutManager.requestPinShortcut(shortcutInfo, null);
        }
    }

    @SuppressLint("NewApi")
    public ShortcutInfo findPinnedShortcut(final String id) {
        final ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        final List<ShortcutInfo> pinned = shortcutManager.getPinnedShortcuts();
        for (ShortcutInfo shortcutInfo : pinned) {
            if (shortcutInfo.getId().equals(id)) {
                return shortcutInfo;
            }
        }
        return null;
    }

    /**
     * Returns false below API 26, when no ShortcutManager is available, or when the launcher does
     * not accept pin requests.
     */
    public boolean isPinShortcutSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        final ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (null == shortcutManager) {
            return false;
        }
        return shortcutManager.isRequestPinShortcutSupported();
    }
}

/*
 * Turns a service token's watermark into drawing settings. It copies the text fields and maps the
 * named font size, colors and layout density to pixel sizes, packed ints, spacing and widths.
 * Widths are chosen by orientation. Unmatched size or density names leave the numeric fields at
 * zero.
 */
package com.galsario.remote.session.builder;

import android.graphics.Color;

import com.galsario.fulong.json.FulongServiceTokenJson;
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.utils.StringUtils;

public class WaterMarkConfig {
    public String text;
    public String srcName;
    public String srcIP;
    public String srcUser;
    public String srsName;
    public String srsIP;

    public int textSize;
    public int subTextSize;
    public int fontColor;
    public int fontBorderColor;

    public float layoutSpacing;
    public int layoutWidth;

    /**
     * Null yields false; otherwise the result is true if the main text, the target name or the
     * source user is non-empty.
     */
    public static boolean hasWaterMark(FulongServiceTokenJson.WaterMark watermark) {
        if (watermark == null) {
            return false;
        }

        return (!StringUtils.isEmpty(watermark.text)
                || !StringUtils.isEmpty(watermark.srsName)
                || !StringUtils.isEmpty(watermark.srcUser));
    }

    /**
     * The watermark must be non-null, since its fields are read directly.
     */
    public static WaterMarkConfig fromWaterMark(FulongServiceTokenJson.WaterMark watermark, boolean landscape) {
        WaterMarkConfig waterMarkConfig = new WaterMarkConfig();

        waterMarkConfig.text = watermark.text;
        waterMarkConfig.srcName = watermark.srcName;
        waterMarkConfig.srcIP = watermark.srcIP;
        waterMarkConfig.srcUser = watermark.srcUser;
        waterMarkConfig.srsName = watermark.srsName;
        waterMarkConfig.srsIP = watermark.srsIP;

        // Any other size name leaves both text sizes at 0.
        if (ObjectUtils.isEqual("small", watermark.fontSize)) {
            waterMarkConfig.textSize = 15;
            waterMarkConfig.subTextSize = 12;
        } else if (ObjectUtils.isEqual("medium", watermark.fontSize)) {
            waterMarkConfig.textSize = 22;
            waterMarkConfig.subTextSize = 17;
        } else if (ObjectUtils.isEqual("large", watermark.fontSize)) {
            waterMarkConfig.textSize = 34;
            waterMarkConfig.subTextSize = 22;
        }

        // Any exception, such as parseColor rejecting a string, ends the block and leaves that
        // color and any later one at 0.
        try {
            if (!StringUtils.isEmpty(watermark.fontColor)) {
                int argb = Color.parseColor(watermark.fontColor);
                // Rotates the parsed ARGB value right by one byte, so #FF112233, read as
                // 0xFF112233, becomes 0x33FF1122.
                waterMarkConfig.fontColor = ((argb << 24) | (argb >>> (8)));
            }

            if (!StringUtils.isEmpty(watermark.fontBorderColor)) {
                int argb = Color.parseColor(watermark.fontBorderColor);
                waterMarkConfig.fontBorderColor = ((argb << 24) | (argb >>> (8)));
            }
        } catch (Exception ignored) {
        }

        // Width depends on orientation; for example, medium density gives 400 in landscape and 268
        // in portrait, and spacing is -0.25, 0 or one third by density.
        if (ObjectUtils.isEqual("high", watermark.layoutDensity)) {
            waterMarkConfig.layoutSpacing = -0.25f;
            waterMarkConfig.layoutWidth = landscape ? 272 : 188;
        } else if (ObjectUtils.isEqual("medium", watermark.layoutDensity)) {
            waterMarkConfig.layoutSpacing = 0;
            waterMarkConfig.layoutWidth = landscape ? 400 : 268;
        } else if (ObjectUtils.isEqual("low", watermark.layoutDensity)) {
            waterMarkConfig.layoutSpacing = 1f / 3f;
            waterMarkConfig.layoutWidth = landscape ? 520 : 392;
        }

        return waterMarkConfig;
    }
}

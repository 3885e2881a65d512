/*
 * Converts colors between 32-bit ARGB ints and 16-bit RGB565 values, derives Y, U and V from 8-bit
 * RGB in integer arithmetic, and measures root-mean-square distance between colors. Each static
 * helper wraps the raw value and lets the other type's constructor rescale the channels by
 * truncation. A round trip can therefore lose precision: red 128 becomes 15 of 31 and comes back
 * as 123.
 */
package color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class ColorConversion {

    public static int argbToRgb565(@ColorInt int argb) {
        // The short is sign-extended here, so 0xFFFF8000 packs to 0xFBE0 and returns -1056.
        return new Rgb565Color(new ArgbColor(argb)).getValue();
    }

    public static int rgb565ToArgb(short rgb565) {
        return new ArgbColor(new Rgb565Color(rgb565)).getValue();
    }

    public static int rgbToU(int r, int g, int b) {
        // The shift covers the whole sum: the weights are scaled by 256, adding 128 rounds, and >>
        // 8 divides back. Gray gives 128 because the weights sum to zero.
        return ((r * -38) - (g * 74) + (b * 112) + 128 >> 8) + 128;
    }

    public static int rgbToV(int r, int g, int b) {
        // As in rgbToU the weights sum to zero, so gray maps to 128; pure red 255 gives (28560 +
        // 128 >> 8) + 128 = 240.
        return ((r * 112) - (g * 94) - (b * 18) + 128 >> 8) + 128;
    }

    public static int rgbToY(int r, int g, int b) {
        // Black gives 0 and white gives 56228 >> 8 = 219, so the result spans 16 to 235 for 8-bit
        // inputs.
        int y = (r * 66) + (g * 129) + (b * 25) + 128 >> 8;
        return y + 16;
    }

    /**
     * Red sits in bits 11-15, green in bits 5-10 and blue in bits 0-4; the shifts written as 6 + 5
     * and 6 - 1 are 11 and 5.
     */
    public static class Rgb565Color {

        private final short value;

        public Rgb565Color(short value) {
            this.value = value;
        }

        public Rgb565Color(byte r, byte g, byte b) {
            this.value = (short) (((byte) (int) ((r & 0xff) / 255.0 * 31)) << (6 + 5)
                    | ((byte) (int) ((g & 0xff) / 255.0 * 63) << (6 - 1))
                    | ((byte) (int) ((b & 0xff) / 255.0 * 31)));
        }

        public Rgb565Color(@NonNull ArgbColor argbColor) {
            byte r = (byte) (int) (argbColor.getRedChannel() / 255.0 * 31);
            byte g = (byte) (int) (argbColor.getGreenChannel() / 255.0 * 63);
            byte b = (byte) (int) (argbColor.getBlueChannel() / 255.0 * 31);
            this.value = (short) (b | (r << (6 + 5)) | (g << (6 - 1)));
        }

        public static double distanceBetween(short rgb565Color1, short rgb565Color2) {
            return new Rgb565Color(rgb565Color1).distanceTo(new Rgb565Color(rgb565Color2));
        }

        public double distanceTo(@NonNull Rgb565Color other) {
            // Uses the raw channel values, so green differences reach 63 while red and blue reach
            // only 31; black against white gives about 44.3.
            return Math.sqrt((Math.pow(getRed() - other.getRed(), 2) + Math.pow(getGreen() - other.getGreen(), 2) + Math.pow(getBlue() - other.getBlue(), 2)) / 3d);
        }

        public short getValue() {
            return value;
        }

        public int getBlue() {
            // Masking after the shift keeps a negative short's sign extension out of the channel.
            return (value) & 31;
        }

        public int getBlueScaled() {
            return (int) (getBlue() / 31.0 * 255);
        }

        public int getGreen() {
            return (value >> (6 - 1)) & 63;
        }


        public int getGreenScaled() {
            return (int) (getGreen() / 63.0 * 255);
        }

        public int getRed() {
            return (value >> (6 + 5)) & 31;
        }


        public int getRedScaled() {
            return (int) (getRed() / 31.0 * 255);
        }
    }

    public static class ArgbColor {

        @ColorInt
        private final int value;

        public ArgbColor(@ColorInt int value) {
            this.value = value;
        }

        public ArgbColor(byte a, byte r, byte g, byte b) {
            // Alpha needs no mask because shifting left by 24 pushes the sign-extended bits out,
            // so (byte) 0xFF gives 0xFF000000.
            this.value = ((a << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff));
        }

        public ArgbColor(@NonNull Rgb565Color rgb565Color) {
            int r = rgb565Color.getRedScaled();
            int g = rgb565Color.getGreenScaled();
            int b = rgb565Color.getBlueScaled();
            // fully opaque alpha
            this.value = b | ((r << 16) | 0xff000000 | (g << 8));
        }

        public static double distanceBetween(@ColorInt int color1, @ColorInt int color2) {
            return new ArgbColor(color1).distanceTo(new ArgbColor(color2));
        }

        public double distanceTo(@NonNull ArgbColor other) {
            // Alpha differences count as much as color differences; opaque black against opaque
            // white gives about 220.8.
            return Math.sqrt((Math.pow(getAlpha() - other.getAlpha(), 2) + Math.pow(getRed() - other.getRed(), 2) + Math.pow(getGreen() - other.getGreen(), 2) + Math.pow(getBlue() - other.getBlue(), 2)) / 4d);
        }

        @ColorInt
        public int getValue() {
            return value;
        }

        public int getAlpha() {
            return (value >> 24) & 255;
        }

        public int getAlphaChannel() {
            return getAlpha();
        }

        public int getBlue() {
            return (value) & 255;
        }

        public int getBlueChannel() {
            return getBlue();
        }

        public int getGreen() {
            return (value >> 8) & 255;
        }

        public int getGreenChannel() {
            return getGreen();
        }

        public int getRed() {
            return (value >> 16) & 255;
        }

        public int getRedChannel() {
            return getRed();
        }
    }
}

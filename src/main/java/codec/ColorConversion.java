/*
 * Converts colours between packed 32-bit ARGB, 16-bit RGB565 and single Y, Cb and Cr components.
 * The two static wrappers route through the nested Argb and Rgb565 value classes, each of which
 * has a constructor taking the other. RGB565 channels are scaled to and from 0..255 by truncating
 * arithmetic, so a round trip can lose precision. The YCbCr helpers use fixed integer weights, add
 * 128 before a right shift by 8 to round the division by 256, and then add an offset.
 */
package codec;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class ColorConversion {

    /**
     * The short from getRgb565 is sign-extended to int, so a colour whose red field is 16 or more
     * comes back negative; white gives -1.
     */
    public static int argbToRgb565(@ColorInt int argb) {
        ColorConversion.Argb argbObject = new Argb(argb);
        ColorConversion.Rgb565 rgb565 = new Rgb565(argbObject);
        return rgb565.getRgb565();
    }

    public static int rgb565ToArgb(short rgb565) {
        ColorConversion.Rgb565 rgbObject = new ColorConversion.Rgb565(rgb565);
        ColorConversion.Argb argb = new Argb(rgbObject);
        return argb.getArgb();
    }

    public static byte rgbToCb(int red, int green, int blue) {
        int tmp = -38 * (red) - 74 * (green) + 112 * (blue) + 128;
        // The cast keeps the low byte, so results above 127 come back negative; pure blue
        // (0,0,255) gives 112*255+128=28688, shifted to 112, plus 128 = 240, returned as -16.
        return (byte) (128 + (tmp >> 8));
    }

    public static byte rgbToCr(int red, int green, int blue) {
        int tmp = 112 * (red) - 94 * (green) - 18 * (blue) + 128;
        return (byte) (128 + (tmp >> 8));
    }

    public static byte rgbToY(int red, int green, int blue) {
        int tmp = 66 * (red) + 129 * (green) + 25 * (blue) + 128;

        // Black gives (128>>8)+16 = 16; white gives (56228>>8)+16 = 235, which the byte cast turns
        // into -21.
        return (byte) (16 + (tmp >> 8));
    }

    public static class Argb {

        @ColorInt
        private final int argb;

        public static double distanceBetween(@ColorInt int argb1, @ColorInt int argb2) {
            Argb object1 = new Argb(argb1);
            Argb object2 = new Argb(argb2);
            return object1.distanceTo(object2);
        }

        public double distanceTo(@NonNull Argb argb) {
            double alpha = (Math.pow(getAlpha() - (double) argb.getAlpha(), 2.0d));
            double red = (Math.pow(getRed() - (double) argb.getRed(), 2.0d));
            double green = (Math.pow(getGreen() - (double) argb.getGreen(), 2.0d));
            double blue = (Math.pow(getBlue() - (double) argb.getBlue(), 2.0d));
            // Root mean square of the four channel differences, from 0 up to 255; opaque black
            // against opaque white gives sqrt(3*65025/4), about 220.8.
            return Math.sqrt((alpha + red + green + blue) / 4.0d);
        }

        public Argb(@ColorInt int argb) {
            this.argb = argb;
        }

        /**
         * Creates a new ARGB object from its four channels.
         */
        public Argb(byte alpha, byte red, byte green, byte blue) {
            // Alpha needs no mask because shifting by 24 pushes any sign-extended bits out of the
            // int; the other channels are masked to stop sign extension from overwriting higher
            // channels.
            this.argb = (alpha << 24) | ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF);
        }

        /**
         * Creates a new ARGB object from an RGB565 object.
         *
         * @param rgb The RGB565 source object.
         */
        public Argb(@NonNull Rgb565 rgb) {
            int r32 = rgb.getRed();
            int g32 = rgb.getGreen();
            int b32 = rgb.getBlue();

            // Alpha is always set to 0xFF, so colours built from RGB565 are fully opaque.
            this.argb = (0xFF << 24) | (r32 << 16) | (g32 << 8) | b32;
        }

        @ColorInt
        public int getArgb() {
            return this.argb;
        }

        public int getAlpha() {
            return (this.argb >> 24) & 0xFF;
        }

        public int getAlphaAlias() {
            return getAlpha();
        }

        public int getBlue() {
            return this.argb & 0xFF;
        }

        public int getBlueAlias() {
            return getBlue();
        }

        public int getGreen() {
            return (this.argb >> 8) & 0xFF;
        }

        public int getGreenAlias() {
            return getGreen();
        }

        public int getRed() {
            return (this.argb >> 16) & 0xFF;
        }

        public int getRedAlias() {
            return getRed();
        }
    }

    public static class Rgb565 {

        // rrrrrggggggbbbbb
        private final short rgb565;

        /**
         * Create a RGB565 object by Red, Green and Blue channel.
         */
        public Rgb565(byte red, byte green, byte blue) {
            // Truncation maps each 0..255 channel down to 5 or 6 bits, e.g. red 128 gives
            // (int)(128/255*31) = 15.
            byte r8 = (byte) (int) ((red & 0xFF) / 255.0 * 31.0);
            byte g8 = (byte) (int) ((green & 0xFF) / 255.0 * 63.0);
            byte b8 = (byte) (int) ((blue & 0xFF) / 255.0 * 31.0);
            this.rgb565 = (short) ((r8 << 11) | (g8 << 5) | b8);
        }

        /**
         * Creates a new RGB565 object from an ARGB object.
         *
         * @param argb The input ARGB object.
         */
        public Rgb565(@NonNull Argb argb) {
            int red = argb.getRedAlias();
            int green = argb.getGreenAlias();
            int blue = argb.getBlueAlias();

            byte red8 = (byte) (int) (red / 255.0 * 31.0);
            byte green8 = (byte) (int) (green / 255.0 * 63.0);
            byte blue8 = (byte) (int) (blue / 255.0 * 31.0);
            this.rgb565 = (short) (red8 << 11 | green8 << 5 | blue8);
        }

        /**
         * Creates a new RGB565 object from a pre-encoded short value.
         */
        public Rgb565(short rgb565) {
            this.rgb565 = rgb565;
        }

        /**
         * Calculates the distance between 2 RGB565 colors.
         */
        public static double distanceBetween(short colour1, short colour2) {
            Rgb565 first = new Rgb565(colour1);
            Rgb565 second = new Rgb565(colour2);

            return first.distanceTo(second);
        }

        /**
         * Calculates the distance between this colour and another one.
         */
        public double distanceTo(@NonNull Rgb565 other) {
            // Works on the raw field values, so green differences range up to 63 while red and
            // blue differences range up to 31.
            return Math.sqrt(
                    (Math.pow(getRedBits() - other.getRedBits(), 2) +
                            Math.pow(getGreenBits() - other.getGreenBits(), 2) +
                            Math.pow(getBlueBits() - other.getBlueBits(), 2)) / 3.0);
        }

        public short getRgb565() {
            return rgb565;
        }

        public int getBlueBits() {
            return rgb565 & 0x1F;
        }

        public int getBlue() {
            return (int) ((((rgb565 & 0x1F) / 31.0)) * 255.0);
        }

        public int getGreenBits() {
            return (rgb565 >> 5) & 0x3F;
        }

        public int getGreen() {
            return (int) ((((rgb565 >> 5) & 0x3f) / 63.0) * 255.0);
        }

        public int getRedBits() {
            return (rgb565 >> 11) & 0x1F;
        }

        public int getRed() {
            // Scales back to 0..255 with truncation, so the 5-bit red 15 returns 123, not the 128
            // it may have come from.
            return (int) ((((rgb565 >> 11) & 0x1F) / 31.0) * 255.0);
        }
    }
}

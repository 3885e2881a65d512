/*
 * Holds integer identifiers grouped by kind into nested classes (integers, drawables, colours,
 * strings, dimensions, styles, styleables, attributes, views, layouts), so other code can refer to
 * each entry through a named constant rather than a raw number. The outer class and each nested
 * class have only a private constructor, so none can be instantiated from outside, and every field
 * is public static final. Within each nested class except StyleableIds, the ids share the same
 * upper 16 bits and rise in declaration order. StyleableIds ties the rest together: its arrays
 * list attribute ids, many of which equal AttrIds constants, and its plain int fields are
 * positions within those arrays.
 */
package app.res;

public final class ResourceIds {

    private ResourceIds() {
    }

    /**
     * A single integer-kind id; like every nested class here, it keeps a private constructor so it
     * is only a namespace for the constant.
     */
    public static final class IntegerIds {
        public static final int integerA = 0x7f0a0046;

        private IntegerIds() {
        }
    }

    /**
     * Twelve ids, 0x7f080496 through 0x7f0804a1, with no gaps between them, so drawableA + 11
     * equals drawableL.
     */
    public static final class DrawableIds {
        public static final int drawableA = 0x7f080496;
        public static final int drawableB = 0x7f080497;
        public static final int drawableC = 0x7f080498;
        public static final int drawableD = 0x7f080499;
        public static final int drawableE = 0x7f08049a;
        public static final int drawableF = 0x7f08049b;
        public static final int drawableG = 0x7f08049c;
        public static final int drawableH = 0x7f08049d;
        public static final int drawableI = 0x7f08049e;
        public static final int drawableJ = 0x7f08049f;
        public static final int drawableK = 0x7f0804a0;
        public static final int drawableL = 0x7f0804a1;

        private DrawableIds() {
        }
    }

    /**
     * Only colorA and colorB are adjacent; colorC (0x7f060354) and colorD (0x7f060356) skip one
     * value between them and sit well after the first pair.
     */
    public static final class ColorIds {
        public static final int colorA = 0x7f060325;
        public static final int colorB = 0x7f060326;
        public static final int colorC = 0x7f060354;
        public static final int colorD = 0x7f060356;

        private ColorIds() {
        }
    }

    /**
     * The class holds a single string-kind id.
     */
    public static final class StringIds {
        public static final int stringA = 0x7f120526;

        private StringIds() {
        }
    }

    /**
     * Two unbroken runs: dimenA to dimenG cover 0x7f07005b to 0x7f070061, and dimenH to dimenV
     * cover the 15 values 0x7f070309 to 0x7f070317.
     */
    public static final class DimenIds {
        public static final int dimenA = 0x7f07005b;
        public static final int dimenB = 0x7f07005c;
        public static final int dimenC = 0x7f07005d;
        public static final int dimenD = 0x7f07005e;
        public static final int dimenE = 0x7f07005f;
        public static final int dimenF = 0x7f070060;
        public static final int dimenG = 0x7f070061;
        public static final int dimenH = 0x7f070309;
        public static final int dimenI = 0x7f07030a;
        public static final int dimenJ = 0x7f07030b;
        public static final int dimenK = 0x7f07030c;
        public static final int dimenL = 0x7f07030d;
        public static final int dimenM = 0x7f07030e;
        public static final int dimenN = 0x7f07030f;
        public static final int dimenO = 0x7f070310;
        public static final int dimenP = 0x7f070311;
        public static final int dimenQ = 0x7f070312;
        public static final int dimenR = 0x7f070313;
        public static final int dimenS = 0x7f070314;
        public static final int dimenT = 0x7f070315;
        public static final int dimenU = 0x7f070316;
        public static final int dimenV = 0x7f070317;

        private DimenIds() {
        }
    }

    /**
     * Eight ascending ids with gaps; only styleA/styleB and styleF/styleG are adjacent values.
     */
    public static final class StyleIds {
        public static final int styleA = 0x7f13021f;
        public static final int styleB = 0x7f130220;
        public static final int styleC = 0x7f130222;
        public static final int styleD = 0x7f130225;
        public static final int styleE = 0x7f130227;
        public static final int styleF = 0x7f130397;
        public static final int styleG = 0x7f130398;
        public static final int styleH = 0x7f1304c3;

        private StyleIds() {
        }
    }

    /**
     * Each int[] here is followed by plain int constants numbered 0 to n-1, one per array entry,
     * giving the position of that entry. Entries in every array are in ascending order, so
     * inserting or reordering a value would shift which constant points at which attribute.
     */
    public static final class StyleableIds {
        /**
         * The fourth entry, 2130968627, equals AttrIds.attrA (0x7f040033), and styleableE = 3
         * selects it; the fifth, 2130969207, matches no AttrIds constant.
         */
        public static final int[] styleArrayA = {16843173, 16843551, 16844359, 2130968627, 2130969207};
        /**
         * styleableB to styleableF run 0 to 4, exactly covering the five entries above, so
         * styleArrayA[styleableF] is 2130969207.
         */
        public static final int styleableB = 0;
        public static final int styleableC = 1;
        public static final int styleableD = 2;
        public static final int styleableE = 3;
        public static final int styleableF = 4;
        /**
         * Both entries equal AttrIds constants: 2130969206 is attrM (0x7f040276) and 2130969641 is
         * attrT (0x7f040429); styleableH and styleableI select them.
         */
        public static final int[] styleArrayG = {2130969206, 2130969641};
        public static final int styleableH = 0;
        public static final int styleableI = 1;
        /**
         * After the first entry, the six values equal attrN, attrO, attrP, attrQ, attrR and attrS
         * in that order; with styleableK to styleableQ running 0 to 6, styleableN = 3 picks attrP.
         */
        public static final int[] styleArrayJ = {16842931, 2130969217, 2130969218, 2130969219, 2130969268, 2130969278, 2130969279};
        public static final int styleableK = 0;
        public static final int styleableL = 1;
        public static final int styleableM = 2;
        public static final int styleableN = 3;
        public static final int styleableO = 4;
        public static final int styleableP = 5;
        public static final int styleableQ = 6;
        /**
         * Seven consecutive values; the first six equal attrD through attrI (0x7f04020d to
         * 0x7f040212), while the last, 2130969107, lies between attrI and attrJ and has no
         * constant here. styleableX = 5 therefore selects attrI.
         */
        public static final int[] styleArrayR = {2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107};
        public static final int styleableS = 0;
        public static final int styleableT = 1;
        public static final int styleableU = 2;
        public static final int styleableV = 3;
        public static final int styleableW = 4;
        public static final int styleableX = 5;
        public static final int styleableY = 6;
        /**
         * Ten entries indexed by styleableUpA to styleableUpJ (0 to 9); entries 5 to 9 equal
         * attrC, attrJ, attrK, attrL and attrU, so styleableUpF = 5 selects attrC.
         */
        public static final int[] styleArrayZ = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969099, 2130969108, 2130969109, 2130969110, 2130969893};
        public static final int styleableUpA = 0;
        public static final int styleableUpB = 1;
        public static final int styleableUpC = 2;
        public static final int styleableUpD = 3;
        public static final int styleableUpE = 4;
        public static final int styleableUpF = 5;
        public static final int styleableUpG = 6;
        public static final int styleableUpH = 7;
        public static final int styleableUpI = 8;
        public static final int styleableUpJ = 9;
        /**
         * Twelve entries indexed 0 to 11 by styleableUpL to styleableUpW; none of these values
         * equals an AttrIds constant.
         */
        public static final int[] styleArrayUpK = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int styleableUpL = 0;
        public static final int styleableUpM = 1;
        public static final int styleableUpN = 2;
        public static final int styleableUpO = 3;
        public static final int styleableUpP = 4;
        public static final int styleableUpQ = 5;
        public static final int styleableUpR = 6;
        public static final int styleableUpS = 7;
        public static final int styleableUpT = 8;
        public static final int styleableUpU = 9;
        public static final int styleableUpV = 10;
        public static final int styleableUpW = 11;
        /**
         * Its first entry has the same value as the first entry of styleArrayA. Index constants
         * restart at 0 for each array, so styleableUpY and styleableB are both 0 but select from
         * different arrays.
         */
        public static final int[] styleArrayUpX = {16843173, 16844052};
        public static final int styleableUpY = 0;
        public static final int styleableUpZ = 1;

        private StyleableIds() {
        }
    }

    /**
     * Every constant here except attrB appears as an entry in at least one StyleableIds array, so
     * renumbering one would leave those arrays holding the old value.
     */
    public static final class AttrIds {
        public static final int attrA = 0x7f040033;
        public static final int attrB = 0x7f04014d;
        public static final int attrC = 0x7f04020b;
        public static final int attrD = 0x7f04020d;
        public static final int attrE = 0x7f04020e;
        public static final int attrF = 0x7f04020f;
        public static final int attrG = 0x7f040210;
        public static final int attrH = 0x7f040211;
        public static final int attrI = 0x7f040212;
        public static final int attrJ = 0x7f040214;
        public static final int attrK = 0x7f040215;
        public static final int attrL = 0x7f040216;
        public static final int attrM = 0x7f040276;
        public static final int attrN = 0x7f040281;
        public static final int attrO = 0x7f040282;
        public static final int attrP = 0x7f040283;
        public static final int attrQ = 0x7f0402b4;
        public static final int attrR = 0x7f0402be;
        public static final int attrS = 0x7f0402bf;
        public static final int attrT = 0x7f040429;
        public static final int attrU = 0x7f040525;

        private AttrIds() {
        }
    }

    /**
     * The first thirty-three ids, viewA through viewUpG, run without gaps from 0x7f09001d to
     * 0x7f09003d; the remaining ones are spaced irregularly but still ascend to 0x7f090577.
     */
    public static final class ViewIds {
        public static final int viewA = 0x7f09001d;
        public static final int viewB = 0x7f09001e;
        public static final int viewC = 0x7f09001f;
        public static final int viewD = 0x7f090020;
        public static final int viewE = 0x7f090021;
        public static final int viewF = 0x7f090022;
        public static final int viewG = 0x7f090023;
        public static final int viewH = 0x7f090024;
        public static final int viewI = 0x7f090025;
        public static final int viewJ = 0x7f090026;
        public static final int viewK = 0x7f090027;
        public static final int viewL = 0x7f090028;
        public static final int viewM = 0x7f090029;
        public static final int viewN = 0x7f09002a;
        public static final int viewO = 0x7f09002b;
        public static final int viewP = 0x7f09002c;
        public static final int viewQ = 0x7f09002d;
        public static final int viewR = 0x7f09002e;
        public static final int viewS = 0x7f09002f;
        public static final int viewT = 0x7f090030;
        public static final int viewU = 0x7f090031;
        public static final int viewV = 0x7f090032;
        public static final int viewW = 0x7f090033;
        public static final int viewX = 0x7f090034;
        public static final int viewY = 0x7f090035;
        public static final int viewZ = 0x7f090036;
        public static final int viewUpA = 0x7f090037;
        public static final int viewUpB = 0x7f090038;
        public static final int viewUpC = 0x7f090039;
        public static final int viewUpD = 0x7f09003a;
        public static final int viewUpE = 0x7f09003b;
        public static final int viewUpF = 0x7f09003c;
        public static final int viewUpG = 0x7f09003d;
        public static final int viewUpH = 0x7f090053;
        public static final int viewUpI = 0x7f090057;
        public static final int viewUpJ = 0x7f09005c;
        public static final int viewUpK = 0x7f090068;
        public static final int viewUpL = 0x7f09006b;
        public static final int viewUpM = 0x7f090093;
        public static final int viewUpN = 0x7f0900a9;
        public static final int viewUpO = 0x7f0900aa;
        public static final int viewUpP = 0x7f09010e;
        public static final int viewUpQ = 0x7f090162;
        public static final int viewUpR = 0x7f0901a7;
        public static final int viewUpS = 0x7f0901e4;
        public static final int viewUpT = 0x7f090235;
        public static final int viewUpU = 0x7f09023a;
        public static final int viewUpV = 0x7f090250;
        public static final int viewUpW = 0x7f090261;
        public static final int viewUpX = 0x7f0902b0;
        public static final int viewUpY = 0x7f0902b7;
        public static final int viewUpZ = 0x7f0902b8;
        public static final int viewA0 = 0x7f09036c;
        public static final int viewB0 = 0x7f09036d;
        public static final int viewC0 = 0x7f090371;
        public static final int viewD0 = 0x7f090372;
        public static final int viewE0 = 0x7f090373;
        public static final int viewF0 = 0x7f0903fe;
        public static final int viewG0 = 0x7f090400;
        public static final int viewH0 = 0x7f090402;
        public static final int viewI0 = 0x7f0904d1;
        public static final int viewJ0 = 0x7f0904f3;
        public static final int viewK0 = 0x7f0904f4;
        public static final int viewL0 = 0x7f0904f5;
        public static final int viewM0 = 0x7f0904f6;
        public static final int viewN0 = 0x7f0904fa;
        public static final int viewO0 = 0x7f0904fc;
        public static final int viewP0 = 0x7f0904fd;
        public static final int viewQ0 = 0x7f0904fe;
        public static final int viewR0 = 0x7f090505;
        public static final int viewS0 = 0x7f090506;
        public static final int viewT0 = 0x7f090519;
        public static final int viewU0 = 0x7f09051c;
        public static final int viewV0 = 0x7f090577;

        private ViewIds() {
        }
    }

    /**
     * Seven ascending ids; layoutB/layoutC, layoutD/layoutE and layoutF/layoutG are adjacent
     * pairs.
     */
    public static final class LayoutIds {
        public static final int layoutA = 0x7f0c0038;
        public static final int layoutB = 0x7f0c00ee;
        public static final int layoutC = 0x7f0c00ef;
        public static final int layoutD = 0x7f0c00f8;
        public static final int layoutE = 0x7f0c00f9;
        public static final int layoutF = 0x7f0c00fd;
        public static final int layoutG = 0x7f0c00fe;

        private LayoutIds() {
        }
    }
}

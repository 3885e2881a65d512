/*
 * Holds fixed int resource identifiers so that code can use them by constant name. Each nested
 * class groups one kind of resource, and private constructors keep every holder from being
 * instantiated. All plain ints are compile-time constants, so the compiler copies their values
 * into the classes that use them; a changed value reaches those classes only after they are
 * recompiled. The Styleable group ties the others together: its arrays list attribute values, some
 * equal to Attr constants, and its plain ints are positions within those arrays.
 */
package app.res.ids;

public final class ResourceIds {
    /**
     * Same non-instantiable pattern as every nested group below.
     */
    private ResourceIds(){}

    /**
     * Resource Ids for R.attr.*
     */
    public final static class Attr {
        private Attr(){}

        /**
         * Several Attr values reappear inside the Styleable arrays, for example ATTR_A is the
         * entry at position 3 of STYLEABLE_ARRAY_D, so a change here must be mirrored in the
         * matching array entry.
         */
        public final static int ATTR_A = 2130968627;
        public final static int ATTR_B = 2130969099;
        /**
         * ATTR_C through ATTR_L are consecutive values, 2130969101 to 2130969110, and ATTR_C to
         * ATTR_I make up STYLEABLE_ARRAY_J in the same order.
         */
        public final static int ATTR_C = 2130969101;
        public final static int ATTR_D = 2130969102;
        public final static int ATTR_E = 2130969103;
        public final static int ATTR_F = 2130969104;
        public final static int ATTR_G = 2130969105;
        public final static int ATTR_H = 2130969106;
        public final static int ATTR_I = 2130969107;
        public final static int ATTR_J = 2130969108;
        public final static int ATTR_K = 2130969109;
        public final static int ATTR_L = 2130969110;
        public final static int ATTR_M = 2130969207;
        public final static int ATTR_N = 2130969442;
        /**
         * ATTR_O and ATTR_P are exactly the two entries of STYLEABLE_ARRAY_A.
         */
        public final static int ATTR_O = 2130969518;
        public final static int ATTR_P = 2130969570;
        /**
         * ATTR_Q is the last entry of STYLEABLE_ARRAY_R and is read through STYLEABLE_B = 9.
         */
        public final static int ATTR_Q = 2130969893;
    }

    /**
     * Resource Ids for R.color.*
     */
    public final static class Color {
        private Color(){}

        /**
         * COLOR_A and COLOR_B are adjacent values, as are COLOR_C and COLOR_D; none of the four
         * appears in a Styleable array.
         */
        public final static int COLOR_A = 2131099683;
        public final static int COLOR_B = 2131099684;
        public final static int COLOR_C = 2131100453;
        public final static int COLOR_D = 2131100454;
    }

    /**
     * Resource Ids for R.dimen.*
     */
    public final static class Dimen {
        private Dimen() {}

        /**
         * DIMEN_A to DIMEN_G run consecutively from 2131165275 to 2131165281, and DIMEN_H to
         * DIMEN_V from 2131165961 to 2131165975.
         */
        public final static int DIMEN_A = 2131165275;
        public final static int DIMEN_B = 2131165276;
        public final static int DIMEN_C = 2131165277;
        public final static int DIMEN_D = 2131165278;
        public final static int DIMEN_E = 2131165279;
        public final static int DIMEN_F = 2131165280;
        public final static int DIMEN_G = 2131165281;
        public final static int DIMEN_H = 2131165961;
        public final static int DIMEN_I = 2131165962;
        public final static int DIMEN_J = 2131165963;
        public final static int DIMEN_K = 2131165964;
        public final static int DIMEN_L = 2131165965;
        public final static int DIMEN_M = 2131165966;
        public final static int DIMEN_N = 2131165967;
        public final static int DIMEN_O = 2131165968;
        public final static int DIMEN_P = 2131165969;
        public final static int DIMEN_Q = 2131165970;
        public final static int DIMEN_R = 2131165971;
        public final static int DIMEN_S = 2131165972;
        public final static int DIMEN_T = 2131165973;
        public final static int DIMEN_U = 2131165974;
        public final static int DIMEN_V = 2131165975;
    }

    /**
     * Resource Ids for R.drawable.*
     */
    public final static class Drawable2 {
        private Drawable2(){}

        /**
         * Twelve consecutive values, from DRAWABLE_A at 2131231894 up to DRAWABLE_L at 2131231905.
         */
        public final static int DRAWABLE_A = 2131231894;
        public final static int DRAWABLE_B = 2131231895;
        public final static int DRAWABLE_C = 2131231896;
        public final static int DRAWABLE_D = 2131231897;
        public final static int DRAWABLE_E = 2131231898;
        public final static int DRAWABLE_F = 2131231899;
        public final static int DRAWABLE_G = 2131231900;
        public final static int DRAWABLE_H = 2131231901;
        public final static int DRAWABLE_I = 2131231902;
        public final static int DRAWABLE_J = 2131231903;
        public final static int DRAWABLE_K = 2131231904;
        public final static int DRAWABLE_L = 2131231905;
    }

    /**
     * Resource Ids for R.id.*
     */
    public final static class Id {
        private Id(){}

        /**
         * ID_A to ID_G are consecutive, 2131296311 to 2131296317; from ID_H on, the gaps between
         * values vary, so the letters give name order only.
         */
        public final static int ID_A = 2131296311;
        public final static int ID_B = 2131296312;
        public final static int ID_C = 2131296313;
        public final static int ID_D = 2131296314;
        public final static int ID_E = 2131296315;
        public final static int ID_F = 2131296316;
        public final static int ID_G = 2131296317;
        public final static int ID_H = 2131296339;
        public final static int ID_I = 2131296343;
        public final static int ID_J = 2131296348;
        public final static int ID_K = 2131296360;
        public final static int ID_L = 2131296363;
        public final static int ID_M = 2131296403;
        public final static int ID_N = 2131296425;
        public final static int ID_O = 2131296526;
        public final static int ID_P = 2131296610;
        public final static int ID_Q = 2131296740;
        public final static int ID_R = 2131296821;
        public final static int ID_S = 2131296826;
        public final static int ID_T = 2131296848;
        public final static int ID_U = 2131296865;
        public final static int ID_V = 2131296951;
        public final static int ID_W = 2131296952;
        public final static int ID_X = 2131297133;
        public final static int ID_Y = 2131297137;
        public final static int ID_Z = 2131297138;
        /**
         * The ID_LOWER_A to ID_LOWER_Z values, 2131296285 to 2131296310, sit just below ID_A, so
         * name order and numeric order differ: ID_LOWER_Z plus one equals ID_A.
         */
        public final static int ID_LOWER_A = 2131296285;
        public final static int ID_LOWER_B = 2131296286;
        public final static int ID_LOWER_C = 2131296287;
        public final static int ID_LOWER_D = 2131296288;
        public final static int ID_LOWER_E = 2131296289;
        public final static int ID_LOWER_F = 2131296290;
        public final static int ID_LOWER_G = 2131296291;
        public final static int ID_LOWER_H = 2131296292;
        public final static int ID_LOWER_I = 2131296293;
        public final static int ID_LOWER_J = 2131296294;
        public final static int ID_LOWER_K = 2131296295;
        public final static int ID_LOWER_L = 2131296296;
        public final static int ID_LOWER_M = 2131296297;
        public final static int ID_LOWER_N = 2131296298;
        public final static int ID_LOWER_O = 2131296299;
        public final static int ID_LOWER_P = 2131296300;
        public final static int ID_LOWER_Q = 2131296301;
        public final static int ID_LOWER_R = 2131296302;
        public final static int ID_LOWER_S = 2131296303;
        public final static int ID_LOWER_T = 2131296304;
        public final static int ID_LOWER_U = 2131296305;
        public final static int ID_LOWER_V = 2131296306;
        public final static int ID_LOWER_W = 2131296307;
        public final static int ID_LOWER_X = 2131296308;
        public final static int ID_LOWER_Y = 2131296309;
        public final static int ID_LOWER_Z = 2131296310;
        /**
         * The names ending in 0 continue after ID_Z: ID_LOWER_A0 at 2131297139 is ID_Z at
         * 2131297138 plus one.
         */
        public final static int ID_LOWER_A0 = 2131297139;
        public final static int ID_LOWER_B0 = 2131297280;
        public final static int ID_LOWER_C0 = 2131297282;
        /**
         * ID_LOWER_D0 to ID_LOWER_P0 form a run of thirteen consecutive values, 2131297523 to
         * 2131297535.
         */
        public final static int ID_LOWER_D0 = 2131297523;
        public final static int ID_LOWER_E0 = 2131297524;
        public final static int ID_LOWER_F0 = 2131297525;
        public final static int ID_LOWER_G0 = 2131297526;
        public final static int ID_LOWER_H0 = 2131297527;
        public final static int ID_LOWER_I0 = 2131297528;
        public final static int ID_LOWER_J0 = 2131297529;
        public final static int ID_LOWER_K0 = 2131297530;
        public final static int ID_LOWER_L0 = 2131297531;
        public final static int ID_LOWER_M0 = 2131297532;
        public final static int ID_LOWER_N0 = 2131297533;
        public final static int ID_LOWER_O0 = 2131297534;
        public final static int ID_LOWER_P0 = 2131297535;
        /**
         * ID_LOWER_Q0 and ID_LOWER_R0 are adjacent, 2131297541 and 2131297542.
         */
        public final static int ID_LOWER_Q0 = 2131297541;
        public final static int ID_LOWER_R0 = 2131297542;
        public final static int ID_LOWER_S0 = 2131297561;
        public final static int ID_LOWER_T0 = 2131297564;
    }

    /**
     * Resource Ids for R.integer.*
     */
    public final static class Integer {
        /**
         * Because this nested class is named Integer, the simple name Integer inside ResourceIds
         * means this class rather than java.lang.Integer, so the boxed type needs its full name
         * there.
         */
        private Integer() {}

        public final static int INTEGER_A = 2131361862;
    }

    /**
     * Resource Ids for R.layout.*
     */
    public final static class Layout {
        private Layout() {}

        /**
         * LAYOUT_B and LAYOUT_C, LAYOUT_D and LAYOUT_E, and LAYOUT_F and LAYOUT_G are adjacent
         * pairs, while LAYOUT_A stands apart with a much lower value.
         */
        public final static int LAYOUT_A = 2131492920;
        public final static int LAYOUT_B = 2131493102;
        public final static int LAYOUT_C = 2131493103;
        public final static int LAYOUT_D = 2131493112;
        public final static int LAYOUT_E = 2131493113;
        public final static int LAYOUT_F = 2131493117;
        public final static int LAYOUT_G = 2131493118;
    }

    /**
     * Resource Ids for R.string.*
     */
    public final static class Str {
        private Str() {}

        public final static int STR_A = 2131887398;
    }

    /**
     * Resource Ids for R.style.*
     */
    public final static class Style {
        private Style(){}

        /**
         * STYLE_A and STYLE_B are adjacent; STYLE_C, STYLE_D and STYLE_E each skip values, and
         * STYLE_F and STYLE_G form a second adjacent pair.
         */
        public final static int STYLE_A = 2131952159;
        public final static int STYLE_B = 2131952160;
        public final static int STYLE_C = 2131952162;
        public final static int STYLE_D = 2131952165;
        public final static int STYLE_E = 2131952167;
        public final static int STYLE_F = 2131952535;
        public final static int STYLE_G = 2131952536;
    }

    /**
     * Resource Ids for R.styleable.*
     */
    public final static class Styleable {
        private Styleable(){}

        /**
         * Each int[] lists its values in ascending order, and the int constants after it are
         * positions in that array counting from 0. Inserting an entry shifts every later position,
         * so the matching index constants must be renumbered along with it.
         */
        public final static int[] STYLEABLE_ARRAY_A = new int[]{2130969518, 2130969570};
        /**
         * STYLEABLE_LOWER_B = 0 reads ATTR_O and STYLEABLE_LOWER_C = 1 reads ATTR_P from
         * STYLEABLE_ARRAY_A.
         */
        public final static int STYLEABLE_LOWER_B = 0;
        public final static int STYLEABLE_LOWER_C = 1;
        /**
         * Positions 3 and 4 hold ATTR_A and ATTR_M, read through STYLEABLE_LOWER_H and
         * STYLEABLE_LOWER_I; the first three entries match no Attr constant here.
         */
        public final static int[] STYLEABLE_ARRAY_D = new int[]{16843173, 16843551, 16844359, 2130968627, 2130969207};
        public final static int STYLEABLE_LOWER_E = 0;
        public final static int STYLEABLE_LOWER_F = 1;
        public final static int STYLEABLE_LOWER_G = 2;
        public final static int STYLEABLE_LOWER_H = 3;
        public final static int STYLEABLE_LOWER_I = 4;
        /**
         * Same order as ATTR_C to ATTR_I; for example STYLEABLE_LOWER_N = 3 reads 2130969104,
         * which is ATTR_F.
         */
        public final static int[] STYLEABLE_ARRAY_J = new int[]{2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107};
        public final static int STYLEABLE_LOWER_K = 0;
        public final static int STYLEABLE_LOWER_L = 1;
        public final static int STYLEABLE_LOWER_M = 2;
        public final static int STYLEABLE_LOWER_N = 3;
        public final static int STYLEABLE_LOWER_O = 4;
        public final static int STYLEABLE_LOWER_P = 5;
        public final static int STYLEABLE_LOWER_Q = 6;
        /**
         * Ten entries; positions 5 to 9 hold ATTR_B, ATTR_J, ATTR_K, ATTR_L and ATTR_Q, so
         * STYLEABLE_A = 8 reads ATTR_L and STYLEABLE_B = 9 reads ATTR_Q.
         */
        public final static int[] STYLEABLE_ARRAY_R = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969099, 2130969108, 2130969109, 2130969110, 2130969893};
        public final static int STYLEABLE_LOWER_S = 0;
        public final static int STYLEABLE_LOWER_T = 1;
        public final static int STYLEABLE_LOWER_U = 2;
        public final static int STYLEABLE_LOWER_V = 3;
        public final static int STYLEABLE_LOWER_W = 4;
        public final static int STYLEABLE_LOWER_X = 5;
        public final static int STYLEABLE_LOWER_Y = 6;
        public final static int STYLEABLE_LOWER_Z = 7;
        /**
         * The index names restart at STYLEABLE_A after STYLEABLE_LOWER_Z, but they still index
         * STYLEABLE_ARRAY_R, not a new array.
         */
        public final static int STYLEABLE_A = 8;
        public final static int STYLEABLE_B = 9;
        /**
         * Twelve entries, none equal to an Attr constant above; STYLEABLE_D to STYLEABLE_O give
         * positions 0 to 11 in order.
         */
        public final static int[] STYLEABLE_ARRAY_C = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public final static int STYLEABLE_D = 0;
        public final static int STYLEABLE_E = 1;
        public final static int STYLEABLE_F = 2;
        public final static int STYLEABLE_G = 3;
        public final static int STYLEABLE_H = 4;
        public final static int STYLEABLE_I = 5;
        public final static int STYLEABLE_J = 6;
        public final static int STYLEABLE_K = 7;
        public final static int STYLEABLE_L = 8;
        public final static int STYLEABLE_M = 9;
        public final static int STYLEABLE_N = 10;
        public final static int STYLEABLE_O = 11;
        /**
         * Its first entry, 16843173, is also the first entry of STYLEABLE_ARRAY_D, so the same
         * value is read at position 0 through STYLEABLE_Q here and through STYLEABLE_LOWER_E
         * there.
         */
        public final static int[] STYLEABLE_ARRAY_P = new int[]{16843173, 16844052};
        public final static int STYLEABLE_Q = 0;
        /**
         * With two entries, STYLEABLE_R = 1 is the last valid position; index 2 would be out of
         * bounds.
         */
        public final static int STYLEABLE_R = 1;
    }
}

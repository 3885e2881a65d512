/*
 * Groups integer resource identifiers as constants in nested holder classes; every class here has
 * a private constructor, so they serve only as static namespaces.
 */
package resources;

public final class AppResources {

    private AppResources() {}

    public static final class Layouts {
        public static final int LAYOUT_MAIN = 0x7f01001e;

        private Layouts() {}
    }

    public static final class Drawables {
        public static final int DRAWABLE_1 = 0x7f020003;
        public static final int DRAWABLE_2 = 0x7f020004;
        public static final int DRAWABLE_3 = 0x7f020005;
        public static final int DRAWABLE_4 = 0x7f020006;
        public static final int DRAWABLE_5 = 0x7f020007;
        public static final int DRAWABLE_6 = 0x7f020008;

        private Drawables() {}
    }

    public static final class Strings {
        public static final int STRING_1 = 0x7f0901e8;
        public static final int STRING_2 = 0x7f0904af;
        public static final int STRING_3 = 0x7f090614;

        private Strings() {}
    }

    public static final class Styleables {
        /**
         * ATTR_INDEX_0 to 2 span exactly the three positions of STYLEABLE_ATTRS_1, and ATTR_SLOT_0
         * to 1 span the two positions of STYLEABLE_ATTRS_2.
         */
        public static final int ATTR_INDEX_0 = 0;
        public static final int ATTR_INDEX_1 = 1;
        public static final int ATTR_INDEX_2 = 2;
        public static final int ATTR_SLOT_0 = 0;
        public static final int ATTR_SLOT_1 = 1;
        public static final int[] STYLEABLE_ATTRS_1 = {
                0x01010003, 0x010100d0, 0x010100d1
        };
        public static final int[] STYLEABLE_ATTRS_2 = {
                0x01010003, 0x010100d1
        };

        private Styleables() {}
    }
}

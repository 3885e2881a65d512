/*
 * Holds one fixed view id constant in a nested group; private constructors keep both classes from
 * being instantiated.
 */
package app.res.extra;

public final class ExtraResourceIds {
    private ExtraResourceIds(){}

    /**
     * Resource Ids for R.id.*
     */
    public final static class ExtraId {
        private ExtraId() {}

        public final static int ID_A = 2131297809;
    }
}

/*
 * Immutable value holder pairing a loading-or-idle state with a nullable request and mode, built
 * only through the idle and loading factories.
 */
package app.session;

import com.galsario.remote.utils.ObjectUtils;

public interface ResourceTypes {

    enum ResourceState {
        LOADING,
        IDLE
    }

    class Resource {
        public final ResourceState state;
        public final Integer request;
        public final Integer mode;

        public static Resource idle(Integer request, Integer mode) {
            return new Resource(ResourceState.IDLE, request, mode);
        }

        public static Resource loading(Integer request, Integer mode) {
            return new Resource(ResourceState.LOADING, request, mode);
        }

        private Resource(ResourceState state, Integer request, Integer mode) {
            this.state = state;
            this.request = request;
            this.mode = mode;
        }

        /**
         * Two instances are equal only when both are exactly Resource, share the same state
         * constant, and match on request and mode through ObjectUtils.equals; hashCode draws on
         * the same three fields.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Resource that = (Resource) o;
            return state == that.state &&
                    ObjectUtils.equals(request, that.request) &&
                    ObjectUtils.equals(mode, that.mode);
        }

        @Override
        public int hashCode() {
            return ObjectUtils.hash(state, request, mode);
        }

        /**
         * For example, idle(1, null) prints Resource{state=IDLE, request=1, mode=null}.
         */
        @Override
        public String toString() {
            return "Resource{" +
                    "state=" + state +
                    ", request=" + request +
                    ", mode=" + mode +
                    '}';
        }
    }

}

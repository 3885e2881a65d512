/*
 * Describes a source of per-mode resource states that callers set, clear and watch as LiveData,
 * plus the value class it emits. Mode values are limited by an annotation to three codes, and a
 * mapper turns an int error into one of them. A Resource pairs a loading or idle state with a
 * request, a mode and an error code, where only the error can change after creation.
 */
package com.galsario.remote.session;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.galsario.remote.utils.ObjectUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ResourceProvider {
    @IntDef({MODE_NONE, MODE_ACTIVE, MODE_BUSY})
    @Retention(RetentionPolicy.SOURCE)
    @interface ResourceMarker {
    }

    int MODE_NONE = 0;
    int MODE_ACTIVE = 1;
    int MODE_BUSY = 2;

    class Resource {
        public final ResourceState state;

        @Nullable
        public final Integer request;

        public final Integer mode;

        private int error;

        public Resource(ResourceState state, Integer request, Integer mode, int error) {
            this.state = state;
            this.request = request;
            this.mode = mode;
            this.error = error;
        }

        public static Resource ofIdle(Integer request, Integer mode, int error) {
            return new Resource(ResourceState.IDLE, request, mode, error);
        }

        public static Resource ofIdleRequest(Integer request, int mode) {
            return new Resource(ResourceState.IDLE, request, mode, 0);
        }

        /**
         * The value passed as store becomes the resource's mode, and the error starts at 0.
         */
        public static Resource ofLoading(int request, Integer store) {
            return new Resource(ResourceState.LOADING, request, store, 0);
        }

        public int getError() {
            return error;
        }

        /**
         * Stores the new error and returns true only when it differs, so callers can tell whether
         * anything changed; setting the same value twice returns false the second time.
         */
        public boolean setError(int error) {
            if (this.error != error) {
                this.error = error;
                return true;
            }
            return false;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Resource resource = (Resource) o;
            // Two resources match only when state, request, mode and error all match, with null
            // request or mode values allowed on either side.
            return error == resource.error
                    && state == resource.state
                    && ObjectUtils.equals(request, resource.request)
                    && ObjectUtils.equals(mode, resource.mode);
        }

        @Override
        public int hashCode() {
            // Leaves error out, so setError never changes the hash, while equal resources still
            // share a hash because they share these three fields.
            return ObjectUtils.hash(this.state, this.request, this.mode);
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Resource{");
            sb.append("state=").append(state);
            sb.append(", request=").append(request);
            sb.append(", mode=").append(mode);
            sb.append(", error=").append(error);
            sb.append('}');
            return sb.toString();
        }
    }

    interface ResourceMapper {
        @ResourceMarker
        int map(int error);
    }

    enum ResourceState {
        LOADING,
        IDLE
    }

    void setMode(int mode);

    void clear();

    LiveData<Resource> observe(@ResourceMarker int mode);
}

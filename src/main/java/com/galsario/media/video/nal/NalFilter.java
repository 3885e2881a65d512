/*
 * Defines a hook that looks at one NAL unit's type and byte range and answers CONTINUE, CUT or
 * SKIP. A factory yields fresh filters, and the chain forwards each unit to an optional delegate.
 */
package com.galsario.media.video.nal;

import java.nio.ByteBuffer;

public interface NalFilter {

    enum NalAction {
        CONTINUE,
        CUT,
        SKIP,
    }

    interface NalFilterFactory {
        NalFilter createFilter();
    }

    NalAction filter(NalParser.NalUnitType nalType, ByteBuffer buffer, int offset, int length);

    class NalFilterChain implements NalFilter {
        private final NalFilter delegate;
        private final NalAction defaultAction;

        public NalFilterChain(NalFilter delegate) {
            this(delegate, NalAction.CUT);
        }

        public NalFilterChain(NalFilter delegate, NalAction defaultAction) {
            this.delegate = delegate;
            this.defaultAction = defaultAction;
        }

        @Override
        public NalAction filter(NalParser.NalUnitType nalType, ByteBuffer buffer, int offset, int length) {
            // With no delegate every unit gets the default action, which the one-argument
            // constructor sets to CUT.
            return delegate != null ? delegate.filter(nalType, buffer, offset, length) : defaultAction;
        }
    }
}

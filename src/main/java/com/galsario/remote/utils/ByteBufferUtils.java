package com.galsario.remote.utils;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;

public class ByteBufferUtils {

    /**
     * Copy direct bytebuffer into a new heap bytebuffer
     */
    public static ByteBuffer copyToHeap(ByteBuffer src_direct) throws BufferOverflowException,IllegalArgumentException,ReadOnlyBufferException {
        // Sized to the source capacity, but only bytes from 0 to the source limit are copied. The
        // result is flipped, so it reads from 0 to that count. The source is left rewound.
        ByteBuffer dst_heap = ByteBuffer.allocate(src_direct.capacity());
        src_direct.rewind();

        dst_heap.put(src_direct);
        src_direct.rewind();

        dst_heap.flip();

        return dst_heap;
    }


    /**
     * Copy direct bytebuffer into a new direct bytebuffer
     */
    public static ByteBuffer copyToDirect(ByteBuffer src_direct) throws BufferOverflowException,IllegalArgumentException,ReadOnlyBufferException {
        ByteBuffer dst_direct = ByteBuffer.allocateDirect(src_direct.capacity());
        src_direct.rewind();

        dst_direct.put(src_direct);
        src_direct.rewind();

        dst_direct.flip();

        return dst_direct;
    }

    /**
     * Copy direct src_direct into dst_direct
     */
    public static void copyInto(ByteBuffer src_direct, ByteBuffer dst_direct) throws BufferOverflowException,IllegalArgumentException,ReadOnlyBufferException {
        // Throws BufferOverflowException when dst capacity is below the src limit. dst ends
        // flipped and readable from 0.
        src_direct.rewind();
        dst_direct.clear();

        dst_direct.put(src_direct);
        src_direct.rewind();

        dst_direct.flip();
    }


}

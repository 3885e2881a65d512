/*
 * Packs an error description into one int and prints it as upper-case hex. Values are gathered in
 * a Builder that takes raw bytes or an ErrorType. build copies them through a constructor that
 * throws IllegalArgumentException when a field exceeds its bit width, so only range-checked codes
 * leave the builder.
 */
package com.galsario.remote.tracking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorCode {
    private static final Logger logger = LoggerFactory.getLogger("ST-Tracking");

    /**
     * Reserved bits, at most 4 bits wide
     */
    private int reserved;

    /**
     * One of {@link ErrorType}
     */
    private int type;

    /**
     * The errno value
     */
    private int errno;

    /**
     * SSL error code
     */
    private int sslErr;

    /* Packed error code, from high to low bits:
       reserved (4 bits) | type (4 bits) | errno (8 bits) | sslErr (4 bits) */

    public enum ErrorType {
        /**
         * Codes must fit the 4-bit type field; TYPE_MAX is 15, the largest value build accepts.
         */
        TYPE_UNKNOWN(0), TYPE_RELAY_NOT_READY(1), TYPE_RELAY_BUSY(2), TYPE_SOCKET_TIMEOUT(3),
        TYPE_SOCKET_EOF(4), TYPE_BAD_PROTOCOL(5), TYPE_SOCKET_SSL_UNRECOVERABLE(6),
        TYPE_SOCKET_UNREACH(7),
        // upper bound of the 4-bit type field
        TYPE_MAX(15);

        private final int code;

        ErrorType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static class Builder {
        private final ErrorCode errorCode = new ErrorCode();

        /**
         * Each call returns a new checked copy, so the builder can be reused and later setter
         * calls do not change codes already built.
         */
        public ErrorCode build() throws IllegalArgumentException {
            return new ErrorCode(errorCode);
        }

        /**
         * Bytes are read as unsigned, so errno always lands in 0..255 and cannot fail its check.
         * The three 4-bit fields reject anything above 15, such as a type byte of 16 or of -1,
         * which reads as 255.
         */
        public Builder setErrno(byte errno) {
            errorCode.errno = toUnsigned(errno);
            return this;
        }

        public Builder setReserved(byte reserved) {
            errorCode.reserved = toUnsigned(reserved);
            return this;
        }

        public Builder setSslErr(byte sslErr) {
            errorCode.sslErr = toUnsigned(sslErr);
            return this;
        }

        public Builder setType(byte type) {
            errorCode.type = toUnsigned(type);
            return this;
        }

        public Builder setType(ErrorType errorType) {
            errorCode.type = errorType.getCode();
            return this;
        }
    }

    private int pack() {
        // Example: type 3, errno 32, sslErr 1 and reserved 0 give 0x3000 | 0x200 | 0x1 = 0x3201.
        // toHexString drops leading zero digits, so this prints 3201 rather than 03201.
        return (reserved << 16) | (type << 12) | (errno << 4) | (sslErr);
    }

    public static int toUnsigned(byte signed) {
        return ((int) signed) & 0xFF;
    }

    @Override
    public String toString() {
        return Integer.toHexString(this.pack()).toUpperCase();
    }

    private ErrorCode() {
    }

    private ErrorCode(ErrorCode e) throws IllegalArgumentException {
        Integer assumeMax = 15;
        reserved = e.reserved;
        if (reserved > assumeMax) {
            logger.warn("reserved:{}, max:{}", reserved, assumeMax);
            throw new IllegalArgumentException("Bad reserved filed");
        }
        type = e.type;
        if (type > assumeMax) {
            logger.warn("type:{}, max:{}", type, assumeMax);
            throw new IllegalArgumentException("Bad type filed");
        }
        assumeMax = 255;
        errno = e.errno;
        if (errno > assumeMax) {
            logger.warn("errno:{}, max:{}", errno, assumeMax);
            throw new IllegalArgumentException("Bad errno filed");
        }
        assumeMax = 15;
        sslErr = e.sslErr;
        if (sslErr > assumeMax) {
            logger.warn("sslErr:{}, max:{}", sslErr, assumeMax);
            throw new IllegalArgumentException("Bad sslErr filed");
        }
    }
}

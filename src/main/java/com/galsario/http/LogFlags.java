package com.galsario.http;

/**
 * Bits of the HTTP log level (HttpConfig.logLevel), combined with OR: 1 logs each call, 2 its
 * URL, 4 its body, 8 the response, 16 the headers.
 */
final class LogFlags {
    static final int API = 0x01;
    static final int URL = 0x02;
    static final int BODY = 0x04;
    static final int RESPONSE = 0x08;
    static final int HEADER = 0x10;

    private LogFlags() {
    }

    static boolean isApiEnabled(int level) {
        return (level & API) != 0;
    }

    static boolean isUrlEnabled(int level) {
        return (level & URL) != 0;
    }

    static boolean isBodyEnabled(int level) {
        return (level & BODY) != 0;
    }

    static boolean isResponseEnabled(int level) {
        return (level & RESPONSE) != 0;
    }

    static boolean isHeaderEnabled(int level) {
        return (level & HEADER) != 0;
    }
}

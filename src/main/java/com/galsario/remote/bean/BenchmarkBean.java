package com.galsario.remote.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One sample of a running session's figures, filled by the native session code: each measure
 * holds its latest value and the minimum, average and maximum so far.
 */
@Keep
public class BenchmarkBean implements Serializable {
    static final long serialVersionUID = 1L;

    @Keep
    public static class Measure implements Serializable {
        static final long serialVersionUID = 1L;
        @Keep public int value;
        @Keep public int min;
        @Keep public int avg;
        @Keep public int max;
    }

    @Keep public final Measure fps = new Measure();
    @Keep public final Measure bps = new Measure();
    @Keep public final Measure audioBps = new Measure();
    @Keep public final Measure rtt = new Measure();
    @Keep public final Measure ping = new Measure();
    /** CPU load from 0 to 1. */
    @Keep public float m_cpu;
    @Keep public int   m_bandwidth;
}

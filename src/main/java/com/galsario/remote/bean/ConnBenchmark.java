/*
 * A serializable record of one connection attempt's results: five QUIC timing values and an error
 * code. All the fields are public and are filled in by other code, so the class holds no logic
 * beyond printing.
 */
package com.galsario.remote.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ConnBenchmark implements Serializable {
    static final long   serialVersionUID    = 1L;

    @Keep public int    error;
    @Keep public long   t_quic_cmd;
    @Keep public long   t_quic_cmd_regr;
    @Keep public long   t_quic_cmd_bindr;
    @Keep public long   t_quic_hole_punch;
    @Keep public long   t_quic_session;

    /**
     * Prints the five timings first and the error code last.
     */
    @Override
    public String toString() {
        return "ConnBenchmark{" +
                "t_quic_cmd=" + t_quic_cmd +
                ", t_quic_cmd_regr=" + t_quic_cmd_regr +
                ", t_quic_cmd_bindr=" + t_quic_cmd_bindr +
                ", t_quic_hole_punch=" + t_quic_hole_punch +
                ", t_quic_session=" + t_quic_session +
                ", error=" + error +
                '}';
    }
}

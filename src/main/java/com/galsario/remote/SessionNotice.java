/*
 * Holds notice settings for a session. An instance is built from a service SessionNotification or
 * through its Builder, and its four flags are packed into a string through BitSetUtils. Fields are
 * final, so an instance does not change once built.
 */
package com.galsario.remote;

import com.galsario.fulong.json.FulongServiceTokenJson;
import com.galsario.remote.utils.BitSetUtils;

import java.util.BitSet;

public class SessionNotice {
    private final boolean closeBanner;
    private final boolean trialTeam;
    private final String srcPubIp;
    private final boolean flagBit0;
    private final boolean flagBit1;

    public static class Builder {
        private boolean closeBanner;
        private boolean trialTeam;
        private String srcPubIp;
        private boolean flagBit0;
        private boolean flagBit1;

        public Builder setCloseBanner(boolean closeBanner) {
            this.closeBanner = closeBanner;
            return this;
        }

        public Builder setFlagBit1(boolean flagBit1) {
            this.flagBit1 = flagBit1;
            return this;
        }

        public Builder setFlagBit0(boolean flagBit0) {
            this.flagBit0 = flagBit0;
            return this;
        }

        public Builder setSrcPubIp(String srcPubIp) {
            this.srcPubIp = srcPubIp;
            return this;
        }

        public Builder setTrialTeam(boolean trialTeam) {
            this.trialTeam = trialTeam;
            return this;
        }

        public SessionNotice build() {
            return new SessionNotice(this);
        }
    }

    /**
     * Returns null for a null notification. Null Boolean fields leave their flags false. Only the
     * two low bits of mode are read: mode 3 sets both flag bits, mode 2 sets only flagBit1, and
     * higher bits are ignored.
     */
    public static SessionNotice fromNotification(FulongServiceTokenJson.SessionNotification notification) {
        SessionNotice notice = null;
        if (notification != null) {
            Builder builder = new Builder().setSrcPubIp(notification.srcPubIp);
            if (notification.closeBanner != null)
                builder.setCloseBanner(notification.closeBanner);
            if (notification.isTrialTeam != null)
                builder.setTrialTeam(notification.isTrialTeam);
            if (notification.mode != null) {
                int mode = notification.mode;
                if (((mode & 0x01) == (0x01))) // bit0
                    builder.setFlagBit0(true);
                if (((mode & 0x02) == (0x02))) // bit1
                    builder.setFlagBit1(true);
            }
            notice = builder.build();
        }
        return notice;
    }

    public String getSrcPubIp() {
        return srcPubIp;
    }

    public boolean isTrialTeam() {
        return trialTeam;
    }

    /**
     * The bit order differs from mode: bit 0 is trialTeam, bit 1 closeBanner, bit 2 flagBit0 and
     * bit 3 flagBit1. For example, trialTeam plus flagBit1 sets bits 0 and 3. How those bits
     * become text is left to encodeBitsCompact.
     */
    public String encodeFlags() {
        BitSet set = new BitSet(8);
        set.set(0, trialTeam);
        set.set(1, closeBanner);
        set.set(2, flagBit0);
        set.set(3, flagBit1);

        return BitSetUtils.encodeBitsCompact(set);
    }

    private SessionNotice(Builder builder) {
        if (builder == null)
            throw new IllegalArgumentException("Illegal argument");

        this.closeBanner = builder.closeBanner;
        this.trialTeam = builder.trialTeam;
        this.srcPubIp = builder.srcPubIp;
        this.flagBit0 = builder.flagBit0;
        this.flagBit1 = builder.flagBit1;
    }
}

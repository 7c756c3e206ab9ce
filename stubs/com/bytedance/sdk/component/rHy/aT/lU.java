/*
 * Stand-in for the Pangle SDK (com.bytedance, com.pangle.global:pag-sdk), which no registry serves.
 * The shrinker left here, under Pangle names, small helpers that the app calls: only those members
 * are written.
 */
package com.bytedance.sdk.component.rHy.aT;

import java.util.concurrent.TimeUnit;

/** A named network client setting with its connect, read and write time-outs (ms). */
public final class lU {
    public final String name;
    public final long connectTimeoutMs;
    public final long readTimeoutMs;
    public final long writeTimeoutMs;

    private lU(aT builder) {
        this.name = builder.name;
        this.connectTimeoutMs = builder.connectTimeoutMs;
        this.readTimeoutMs = builder.readTimeoutMs;
        this.writeTimeoutMs = builder.writeTimeoutMs;
    }

    /** The builder. */
    public static final class aT {
        private final String name;
        private long connectTimeoutMs;
        private long readTimeoutMs;
        private long writeTimeoutMs;

        public aT(String name) {
            this.name = name;
        }

        /** Connect time-out. */
        public aT aT(long time, TimeUnit unit) {
            connectTimeoutMs = unit.toMillis(time);
            return this;
        }

        /** Read time-out. */
        public aT rHy(long time, TimeUnit unit) {
            readTimeoutMs = unit.toMillis(time);
            return this;
        }

        /** Write time-out. */
        public aT Hmc(long time, TimeUnit unit) {
            writeTimeoutMs = unit.toMillis(time);
            return this;
        }

        /** Builds the setting. */
        public lU aT() {
            return new lU(this);
        }
    }
}

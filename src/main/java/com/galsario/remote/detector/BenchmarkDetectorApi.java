package com.galsario.remote.detector;

import com.galsario.remote.bean.BenchmarkBean;

/**
 * One provider supplies samples and any number of listeners receive them at a fixed interval.
 */
public interface BenchmarkDetectorApi {
    interface BenchmarkProvider {
        /**
         * Called once per interval on the sampling thread. Whatever it returns, including null,
         * goes to listeners unchanged.
         */
        BenchmarkBean provide();
    }

    interface BenchmarkListener {
        void onStopped();
        void onBenchmark(BenchmarkBean bean);
    }

    /**
     * A empty implementation of {@link BenchmarkListener} can use for only assign some methods.
     */
    class EmptyBenchmarkListener implements BenchmarkListener {
        @Override
        public void onStopped() {}

        @Override
        public void onBenchmark(BenchmarkBean bean) {}
    }

    void setProvider(BenchmarkProvider provider);

    /**
     * Add benchmark listener as observer to receive data.
     * If the first observer added, it will start detect automatically.
     *
     * @param listener that receive the data.
     */
    void addListener(BenchmarkListener listener);
    /**
     * Removing the last listener stops sampling, but sampling can be started again.
     */
    void removeListener(BenchmarkListener listener);
    /**
     * The interval, in milliseconds, that addListener uses when it starts sampling.
     */
    int getInterval();

    /**
     * Start detect with designate sample interval, it will not start if it had been started
     *
     * @param interval sample rate to start the detect
     * @return whether process start sample or not.
     */
    boolean start(int interval);

    /**
     * Stop detect sample data and call all the observer's {@link BenchmarkListener#onStopped()}
     * after stop all the timers.
     * Will failed to start sample again once it was stopped.
     */
    void stop();
}

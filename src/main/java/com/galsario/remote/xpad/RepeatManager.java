/*
 * Runs actions repeatedly while a button is held. One shared instance owns a single-thread
 * scheduler. createRepeater wraps an action in a Repeater whose start fires the action at once and
 * then schedules ticks, and whose stop cancels the ticks and ends the action. The manager's own
 * start and stop also track running repeaters per action, so one action repeats only once at a
 * time.
 */
package com.galsario.remote.xpad;

import com.galsario.remote.xpad.actor.Action;
import com.galsario.remote.xpad.profile.dao.DeviceInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RepeatManager {
    final private Map<Action, Repeater> activeRepeats = new HashMap<>();
    /**
     * One thread runs every repeater's ticks, so ticks for different buttons never run at the same
     * time.
     */
    final private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    static RepeatManager instance = null;

    public static final int PHASE_IDLE = 0;
    public static final int PHASE_ACTIVE = 1;

    public static final int INITIAL_DELAY_OFFSET_MS = 50;

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static RepeatManager getInstance() {
        if (instance == null) {
            instance = new RepeatManager();
        }
        return instance;
    }

    public Repeater createRepeater(Action action, DeviceInfo.RepeatPolicy policy) {
        return new Repeater(action, policy, scheduler);
    }

    public boolean start(Action action, DeviceInfo.RepeatPolicy policy) {
        // A second start for an action that is already repeating is refused with false, and its
        // policy is ignored.
        if (activeRepeats.containsKey(action)) {
            return false;
        }
        Repeater repeater = createRepeater(action, policy);
        activeRepeats.put(action, repeater);
        repeater.start();
        return true;
    }

    public void stop(Action action) {
        Repeater repeater = activeRepeats.remove(action);
        repeater.stop();
    }

    public static class Repeater extends Action implements Runnable {
        public final Action action;
        final DeviceInfo.RepeatPolicy policy;
        final ScheduledExecutorService scheduler;
        ScheduledFuture<?> primaryFuture = null;
        ScheduledFuture<?> secondaryFuture = null;
        public boolean disposed = false;

        /**
         * PHASE_IDLE means the last call was action.start, so the action is held. PHASE_ACTIVE
         * means the last call was action.stop.
         */
        int phase = 0;
        boolean stopped = true;

        Repeater(Action action, DeviceInfo.RepeatPolicy policy, ScheduledExecutorService scheduler) {
            this.action = action;
            this.policy = policy;
            this.scheduler = scheduler;
        }

        private void cancelFuture(ScheduledFuture<?> future) {
            boolean mayInterrupt = false;
            future.cancel(mayInterrupt);
        }

        @Override
        public void start() {
            if (disposed) {
                throw new IllegalStateException("invalid");
            }
            // start and stop must alternate; calling start twice without a stop in between throws.
            if (!stopped) {
                throw new IllegalStateException("already started");
            }
            action.start();
            phase = PHASE_IDLE;
            stopped = false;
            switch (policy.eMode) {
                case NONE:
                    break;
                case DOWN: {
                    primaryFuture = scheduler.scheduleWithFixedDelay(
                            this,
                            policy.nInitialDelay, policy.nRepeatDelay,
                            TimeUnit.MILLISECONDS
                    );
                    break;
                }
                // Two ticks per period, offset by 50 ms, toggle the action. For example, with a
                // 300 ms initial delay and a 100 ms repeat delay, the secondary task stops the
                // action at 300 ms and the primary task starts it again at 350 ms, giving a
                // release and then a press in each cycle.
                case ALL:
                    primaryFuture = scheduler.scheduleWithFixedDelay(
                            this,
                            policy.nInitialDelay + INITIAL_DELAY_OFFSET_MS, policy.nRepeatDelay,
                            TimeUnit.MILLISECONDS
                    );
                    secondaryFuture = scheduler.scheduleWithFixedDelay(
                            this,
                            policy.nInitialDelay, policy.nRepeatDelay,
                            TimeUnit.MILLISECONDS
                    );
                    break;
                default:
                    throw new IllegalArgumentException("invalid repeat mode");
            }
        }

        @Override
        public void stop() {
            if (secondaryFuture != null) {
                cancelFuture(secondaryFuture);
                secondaryFuture = null;
            }
            if (primaryFuture != null) {
                cancelFuture(primaryFuture);
                primaryFuture = null;
            }
            // Set under the same lock as run, so after this block any tick that still runs returns
            // without touching the action.
            synchronized (this) {
                stopped = true;
            }
            // Ends the action only if the last call was start, so it is never stopped twice. In
            // DOWN mode the phase stays IDLE, so this stop always runs.
            if (phase != PHASE_ACTIVE) {
                action.stop();
                phase = PHASE_ACTIVE;
            }
        }

        @Override
        public void onValue(int axis, float value) {
            action.onValue(axis, value);
        }

        public boolean isStopped() {
            return stopped;
        }

        @Override
        public synchronized void run() {
            if (stopped) {
                return;
            }
            // In DOWN mode, every tick simply re-sends start().
            if (policy.eMode == DeviceInfo.RepeatMode.DOWN) {
                action.start();
                return;
            }
            switch (phase) {
                case PHASE_IDLE:
                    action.stop();
                    phase = PHASE_ACTIVE;
                    break;
                case PHASE_ACTIVE:
                    action.start();
                    phase = PHASE_IDLE;
                    break;
            }
        }
    }
}

/*
 * Drives a SessionDesktopViewModel through a stub FPS controller that records each rate it is
 * asked for and returns a settable code. The test then reads the model's FPS state after the main
 * looper runs. It checks that a pending request blocks new ones, that the current rate is not
 * asked for again, and that a nonzero code ends the request with that error.
 */
package com.galsario.remote.session.builder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galsario.remote.session.ResourceContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The session's FPS requests: one at a time, none for the rate already running, and a refused
 * request ends at once with its code.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionDesktopViewModelTest {
    private final List<Integer> asked = new ArrayList<>();
    private int answer;

    private ResourceContract.ResourceStatus fps(SessionDesktopViewModel model) {
        // Runs queued main-thread work first, so the read sees the latest state.
        shadowOf(Looper.getMainLooper()).idle();
        return model.fpsState.getValue();
    }

    @Test
    public void fpsRequestsWaitForTheComputerAndRefusalsEndAtOnce() {
        SessionDesktopViewModel model = new SessionDesktopViewModel().setFpsController(v -> {
            asked.add(v);
            // answer starts at 0, so the first request for 60 is taken.
            return answer;
        });

        model.requestFps(60, false);
        assertEquals(ResourceContract.ResourceState.LOADING, fps(model).state);
        // 60 still awaits its result, so 30 never reaches the controller.
        model.requestFps(30, false);
        model.updateFpsResult(60, null, null);
        assertEquals(ResourceContract.ResourceState.IDLE, fps(model).state);
        // 60 is now the running rate, so this is not asked.
        model.requestFps(60, false);
        answer = 5;
        model.requestFps(15, false);

        assertEquals(Arrays.asList(60, 15), asked);
        assertEquals(ResourceContract.ResourceState.IDLE, fps(model).state);
        assertEquals(5, fps(model).getError());
        // The refused 15 leaves the running rate at 60.
        assertEquals(Integer.valueOf(60), fps(model).fps);
    }
}

package com.galsario.remote.utils.retry.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.galsario.remote.session.builder.RetryPolicies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Reconnect retries: a connection is retried, comes up (stop), drops later (reset) and is retried
 * again (start), as the websocket service drives its agent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetryAgentTest {

    @Test
    public void aRetryAfterResetStartsAFreshWindowWithTheFirstDelay() {
        RetryAgent agent = new RetryAgent(new Handler(Looper.getMainLooper()),
                RetryPolicies.create(RetryPolicies.TYPE_LONG));
        agent.setListener(attempt -> { });

        agent.reset();
        assertEquals(30000, agent.start());
        agent.stop();

        agent.reset();
        assertEquals(30000, agent.start());
    }
}

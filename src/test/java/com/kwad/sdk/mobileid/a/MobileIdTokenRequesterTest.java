/*
 * Runs MobileIdTokenRequester on Robolectric against the shared BACKEND from AppTestSupport. Each
 * test checks what ends up in the "ksadsdk_mobileid" preferences and what af.cQ returns. A run
 * counts as finished when one more entry appears under the "MobileId" log tag, so tests wait on
 * that count. Paths that should log nothing are checked with a fixed sleep instead. The gateway
 * switch is shared across tests, so every test turns it back on afterwards.
 */
package com.kwad.sdk.mobileid.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.kwad.sdk.utils.af;
import com.test.ad.demo.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The requester as the SDK runs it: created, then ch(context), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MobileIdTokenRequesterTest extends AppTestSupport {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the file that the tests read uaid and uaid_time from after a fallback.
     */
    private final SharedPreferences stored = context.getSharedPreferences("ksadsdk_mobileid", 0);

    @After
    public void gatewayUp() {
        // Runs after each test so that a test which turned the gateway off does not affect the
        // next one.
        BACKEND.setCmGatewayUp(true);
    }

    private static long finished() {
        return ShadowLog.getLogsForTag("MobileId").size();
    }

    /** A CM token the backend issued, got through a successful run. */
    private String issuedToken() {
        new MobileIdTokenRequester().ch(context);
        waitFor(() -> finished() == 1);
        // Clearing the log resets finished() to 0, so the caller counts its own runs from one.
        ShadowLog.clear();
        return af.cQ(context);
    }

    @Test
    public void cmTokenIsStoredAndStepFinished() {
        new MobileIdTokenRequester().ch(context);
        waitFor(() -> finished() == 1);
        assertTrue(af.cQ(context).startsWith("cm-"));
    }

    @Test
    public void failedCmRequestFallsBackToUaidAndClearsToken() {
        issuedToken();
        BACKEND.setCmGatewayUp(false);
        // Taken before the run, so a stored uaid_time at or above it shows that the fallback wrote
        // it during this run.
        long before = System.currentTimeMillis();
        new MobileIdTokenRequester().ch(context);
        waitFor(() -> finished() == 1);
        assertTrue(stored.getString("uaid", "").startsWith("uaid-"));
        assertTrue(stored.getLong("uaid_time", 0) >= before);
        assertEquals("", af.cQ(context));

        // A token the server never issued also ends with an empty value and a uaid, just like the
        // earlier run.
        af.Z(context, "cm-unknown-to-the-server");
        new MobileIdTokenRequester().ch(context);
        waitFor(() -> finished() == 2);
        assertEquals("", af.cQ(context));
        assertTrue(stored.getString("uaid", "").startsWith("uaid-"));
    }

    @Test
    public void noFallbackWithoutStoredToken() throws InterruptedException {
        BACKEND.setCmGatewayUp(false);
        new MobileIdTokenRequester().ch(context);
        // The absence of a log entry cannot be waited for, so the test gives it a fixed second
        // before asserting that nothing finished.
        Thread.sleep(1000);
        assertEquals(0, finished());
        assertEquals("", stored.getString("uaid", ""));
    }

    @Test
    public void atMostThreeFallbacksOnOneInstance() throws InterruptedException {
        String token = issuedToken();
        BACKEND.setCmGatewayUp(false);
        MobileIdTokenRequester requester = new MobileIdTokenRequester();
        for (int run = 1; run <= 3; run++) {
            af.Z(context, token);
            requester.ch(context);
            // Copied into an effectively final local for the lambda; expected takes the values 1,
            // 2 and 3 over the loop.
            long expected = run;
            waitFor(() -> finished() == expected);
        }
        af.Z(context, token);
        requester.ch(context);
        // The fourth call on the same instance is expected to log nothing and to leave the
        // restored token in place.
        Thread.sleep(1000);
        assertEquals(3, finished());
        assertEquals(token, af.cQ(context));
    }
}

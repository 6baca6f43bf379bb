/*
 * Runs the whole app for watching rather than for checking: it starts a BackendServer on
 * backend.port (8090 by default), points api.base at it and sets up the main screen. It then
 * drives the main looper for the given number of seconds, printing logs, toasts and dialogs to
 * standard output, and stops the backend at the end.
 */
package com.test.ad.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/**
 * Starts the app under Robolectric (not a test; surefire's default run leaves it out):
 * mvn -B -q test -Dtest=StartApp -Dseconds=60 [-Dbackend.port=8090]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        // Routes Robolectric's log to standard output so the app's Log calls appear in the
        // console.
        ShadowLog.stream = System.out;
        BackendServer backend = new BackendServer(Integer.getInteger("backend.port", 8090));
        backend.start();
        System.setProperty("api.base", backend.getBaseUrl());
        System.out.println("backend stand-in: " + backend.getBaseUrl() + "; page: http://localhost:8080/");
        Robolectric.buildActivity(UnifiedMainActivity.class).setup();
        // seconds defaults to 60; each pass advances the looper clock by 50 ms and also sleeps 50
        // ms of real time, so work on other threads, such as the backend requests, gets time to
        // finish.
        long end = System.currentTimeMillis() + Long.getLong("seconds", 60) * 1000;
        Toast shownToast = null;
        AlertDialog shownDialog = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // Toasts and dialogs have no log line of their own: print them as they appear.
            if (ShadowToast.getLatestToast() != shownToast) {
                // Compared by identity, so only a new toast or dialog object is printed, and each
                // is printed once.
                shownToast = ShadowToast.getLatestToast();
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (ShadowAlertDialog.getLatestAlertDialog() != shownDialog) {
                shownDialog = ShadowAlertDialog.getLatestAlertDialog();
                System.out.println("Dialog: " + shadowOf(shownDialog).getMessage());
            }
        }
        // Stops the backend so its port is free for the next run.
        backend.stop();
    }
}

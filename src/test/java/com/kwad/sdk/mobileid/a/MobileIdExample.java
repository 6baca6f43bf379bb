package com.kwad.sdk.mobileid.a;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The README's example (not a test): mvn -B -q test -Dtest=MobileIdExample */
@RunWith(RobolectricTestRunner.class)
public class MobileIdExample {
    @Test
    public void run() throws Exception {
        BackendServer backend = new BackendServer(0);
        backend.start();
        System.setProperty("api.base", backend.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();

        new MobileIdTokenRequester().ch(context);  // the SDK's part: create the step, call ch

        SharedPreferences stored = context.getSharedPreferences("ksadsdk_mobileid", 0);
        for (int i = 0; i < 100 && stored.getAll().isEmpty(); i++) Thread.sleep(50);
        System.out.println("stored: " + stored.getAll());
        backend.stop();
    }
}

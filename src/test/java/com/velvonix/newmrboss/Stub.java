package com.velvonix.newmrboss;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.velvonix.newmrboss.hlp.PrefManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/** Runs stubs/server.py, with the state of stubs/data.json, around each test. */
public class Stub extends ExternalResource {

    // The user token in stubs/data.json
    public static final String TOKEN = "stub-token-u1";

    private Process server;

    @Override
    protected void before() throws Exception {
        // Only stderr is thrown away; stdout is read below.
        server = new ProcessBuilder("python3", "stubs/server.py").redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Blocks until the server writes its first line, so no request is sent before it is up. If
        // it exits first, readLine returns null and the test goes on.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @Override
    protected void after() {
        server.destroy();
        // Waits for the process to end, so it is gone before the next test starts its own.
        server.onExit().join();
    }

    // Sign-in is not part of the app: a test stores the token as the sign-in screen would
    public static void signIn(String token) {
        // commit() writes at once, so the next activity opened already finds the token.
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefManager.PREF_NAME, Context.MODE_PRIVATE)
                .edit().putString(PrefManager.KEY_USER_TOKEN, token).commit();
    }

    // Lets the backend's answers reach the main thread until done, for five seconds at most
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 50 ms is the five seconds. It returns either way; callers check the
        // outcome.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

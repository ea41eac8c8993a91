/*
 * Gives Robolectric tests a live OsaServer on port 18080 over real HTTP, replaced before each test
 * and stopped after it. Helpers fill in and click views, call the server through the app's own
 * HttpUtils and ServerHelper.SERVER, and pump the main looper until replies posted from background
 * threads have landed.
 */
package com.fenvania.app.osawatch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenvania.app.osawatch.helper.ServerHelper;
import com.fenvania.app.osawatch.util.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import osaserver.OsaServer;

/** Starts the stand-in server, on the port the build points the app at, around each test. */
public abstract class ServerTestSupport {
    OsaServer server;

    @Before
    public void startServer() throws Exception {
        // The data folder is a relative path, so tests must run from the project root. Each test's
        // server starts with no accounts.
        server = new OsaServer(18080, new File("stubs/data")).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Restarts the server on a data folder that holds one SpO2 result of this account. */
    void serveSpO2Result(String email, String dateTime, String json) throws Exception {
        File data = Files.createTempDirectory("osa").toFile();
        File results = new File(data, "spo2/" + email);
        results.mkdirs();
        Files.write(new File(results, dateTime + ".json").toPath(), json.getBytes());
        // The old server is stopped first so the port is free again. The new instance holds no
        // accounts, so sign up after this call, not before.
        server.stop();
        server = new OsaServer(18080, data).start();
    }

    /** Runs the main looper until the condition holds, as the app's background replies land. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds of idle, check and a 25 ms sleep, about five seconds of real time
        // before the test fails. The check follows each idle, so work just posted to the main
        // thread counts.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void awaitStarted(Activity from, Class<?> screen) throws InterruptedException {
        await(() -> {
            // Peeks without consuming, so a later getNextStartedActivity still sees this intent.
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && screen.getName().equals(next.getComponent().getClassName());
        });
    }

    static String server(String call) {
        // The call text, query included, is appended unencoded to the app's server address.
        return HttpUtils.HttpGET(ServerHelper.SERVER + "/" + call);
    }

    static void signUp(String email, String password) {
        server("addECGUser.php?UserEmail=" + email + "&UserPassword=" + password);
    }

    static boolean signsIn(String email, String password) {
        return server("signinECG.php?UserEmail=" + email + "&UserPassword=" + password).contains("Success");
    }

    /**
     * Throws ClassCastException unless the id names a TextView or a subclass such as EditText.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}

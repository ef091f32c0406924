/*
 * Base for tests that run the app's screens against a fresh HsrpService per test, read from the
 * CSV files. Because of this, records closed in one test are open again in the next. Its helpers
 * log in, follow the activity a screen has just started, and pump the main looper until background
 * requests finish.
 */
package com.oblafen.hsrpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.HsrpService;

// Starts the stub web service on a free loopback port and points the app at it.
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTest {
    HsrpService service;

    @Before
    public void startService() throws Exception {
        service = new HsrpService(Paths.get("stubs/service"));
        // Port 0 lets the system choose a free port, which start returns. WebService reads this
        // property on every call and swaps it in for the scheme and host.
        System.setProperty("hsrp.service", "http://127.0.0.1:" + service.start(0));
    }

    @After
    public void stopService() {
        service.stop();
        System.clearProperty("hsrp.service");
    }

    // runs the main looper until the condition holds, while the app's AsyncTasks talk to the service
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round runs the main-thread work that is due, such as an AsyncTask's onPostExecute,
        // then sleeps 20 ms so the background request can progress. After 10 seconds the assertion
        // fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, and building from that intent
        // passes its extras, such as recordid, to the new activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns right after the click, while any request the click started may still be running.
     */
    static main login(String name, String password) {
        main activity = Robolectric.buildActivity(main.class).setup().get();
        ((TextView) activity.findViewById(R.id.editText_user)).setText(name);
        ((TextView) activity.findViewById(R.id.editText_pass)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
        return activity;
    }

    // a good login: the login screen closes and opens the dashboard
    static dashboard loggedIn() throws Exception {
        main login = login("ramesh", "ramesh@123");
        waitFor(login::isFinishing);
        return next(login, dashboard.class);
    }
}

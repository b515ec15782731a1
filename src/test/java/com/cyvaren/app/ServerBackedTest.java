package com.cyvaren.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.LoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: a fresh stand-in school server (seed data only) on one loopback port for the
 * whole run, which the app reaches through its server-address setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerBackedTest {

    private static int port;
    protected static SchoolServer server;

    @Before
    public void startServer() throws ReflectiveOperationException {
        if (server != null) {
            server.stop();
        }
        server = SchoolServer.start(port);
        port = server.getPort();
        System.setProperty("cyvaren.server", server.getBaseUrl());
        // Robolectric does not create the manifest's content providers; the phone would (Picasso.get() needs it).
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // FileProvider keeps the first test's storage root in a static cache; each test has its own storage folder.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() throws ReflectiveOperationException {
        // Let the screens of this test take the answers to their calls, so none reaches the next test's screens.
        waitForCalls();
        server.stop();
        server = null;
    }

    /** Waits until no call to the server is running, then lets the main thread take the answers. */
    protected static void waitForCalls() throws ReflectiveOperationException {
        java.lang.reflect.Field field = ServerApi.class.getDeclaredField("client");
        field.setAccessible(true);
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) field.get(null)).dispatcher();
        waitUntil(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts an activity as the system does and leaves it at once, while the server is still busy with its first calls. */
    protected static void startAndLeave(Class<? extends Activity> type, Intent intent) throws ReflectiveOperationException {
        synchronized (server.getSchool()) { // the server answers once the screen is gone
            Robolectric.buildActivity(type, intent).setup().pause().stop().destroy();
        }
        waitForCalls();
    }

    /** Taps the date field, sets the picker it opens to the day that many days from today, and presses OK. */
    protected static void pickDate(View field, int days) {
        field.performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        picker.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
        picker.onClick(picker, android.content.DialogInterface.BUTTON_POSITIVE);
    }

    /** A finger tap on the middle of a list's row, as lists that read touches (RecyclerItemClickListener) take it. */
    protected static void fingerTap(View list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper and waits for background work until the condition holds (10 s at most). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Signs in through ServerApi and keeps the session as LoginActivity does. */
    protected static BaseResponse<LoginResponse> signIn(String username, String password, boolean parent) {
        AtomicReference<BaseResponse<LoginResponse>> result = new AtomicReference<>();
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        ServerApi.Auth.login(context, username, password, parent ? "student" : "teacher", result::set);
        waitUntil(() -> result.get() != null);
        SharedPreferenceManager prefs = new SharedPreferenceManager(context);
        prefs.setUserInfo(result.get());
        prefs.setStudent(parent);
        if (!parent) {
            prefs.setIsClassteacher(result.get().getData().is_class_teacher());
        }
        return result.get();
    }

    /** Starts an activity as the system does and lets it load. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The activity that the given one asked the system to start next, started. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started from " + from.getClass().getSimpleName());
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(type, intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Every text shown under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    protected static String allText(Activity activity) {
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }
}

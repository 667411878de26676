/*
 * Gives each test a fresh CheckInServer on a free local port and writes that event's sign-in keys
 * and URL into the app's preferences, so MainActivity starts signed in and talks to that server.
 * open() must come first, because the view helpers read the activity it sets. Every launch or scan
 * ends in await(), which runs main-looper work until the screen shows the result.
 */
package com.norvato.qrcode;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gprinter.service.GpPrintService;
import com.norvato.qrcode.ui.main.MainActivity;
import com.norvato.qrcode.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.CheckInServer;

/**
 * Runs MainActivity as a signed-in device of the stand-in server's event.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected CheckInServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    private NetworkInfo network;

    @Before
    public void startServer() throws Exception {
        server = new CheckInServer();
        // Both are static and outlive the test instance, so labels or a fault left by an earlier
        // test would leak into this one.
        GpPrintService.LABELS.clear();
        GpPrintService.STATUS = 0;
        // The sign-in, outside this code, leaves these; HOST points the app at the stand-in.
        for (String key : new String[]{"token", "msign_id", "checkInAdminID", "UserName", "sign_title"}) {
            SPUtils.put(app, key, server.event.getString(key));
        }
        SPUtils.put(app, "inout_type", server.event.getIntValue("inout_type"));
        SPUtils.put(app, "HOST", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the main screen as the launcher does, with the printer service bound, and waits for its first sync. */
    protected MainActivity open() {
        // Robolectric does no real bind, so the service's binder is registered for its component
        // and given to the activity's bindService.
        GpPrintService printer = Robolectric.setupService(GpPrintService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GpPrintService.class), printer.onBind(null));
        // Cleared so the wait below ends on a toast from this launch. The first sync is expected
        // to end with one, or else open() times out.
        ShadowToast.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    /** A code from the PDA scanner service, then waits until its result is shown. */
    protected void scan(String code) {
        // Emptied first so the wait ends on this scan's result, not on the last one still shown. A
        // scan that shows nothing fails as timed out.
        status().setText("");
        app.sendBroadcast(new Intent("com.android.server.scannerservice.norvato").putExtra("scannerdata", code));
        await(() -> status().length() > 0);
    }

    /** Takes the device off the network, or puts it back on. */
    protected void online(boolean on) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        if (!on) {
            // Only going offline saves the network, so online(true) puts back what was saved.
            // Called before any online(false), it sets null and leaves the device offline.
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
    }

    protected TextView status() {
        return view(R.id.tv_sign_status);
    }

    protected <V extends View> V view(int id) {
        return activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected static void await(BooleanSupplier done) {
        // Fails after 10 seconds. Each round runs queued main-looper tasks and sleeps 10 ms, so
        // work on other threads, such as the HTTP calls, can finish.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

/*
 * Drives the settings screen from the main menu. Choosing cloud mode and a typed custom server,
 * then returning, is expected to relabel the main screen, hide the upload item and send later
 * syncs to the typed server.
 */
package com.norvato.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.norvato.qrcode.ui.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.CheckInServer;

public class SettingsTest extends AppTest {

    @Test
    public void cloudModeAndATypedServer() throws Exception {
        open();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // The main screen is paused while settings is in front and resumed only after settings is
        // destroyed, as in a real switch, so whatever it reloads on resume runs.
        controller.pause();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(
                SettingActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // A second server on its own port, so the test can tell which server the app calls.
        CheckInServer typed = new CheckInServer();
        ((Spinner) settings.get().findViewById(R.id.spNetType)).setSelection(1);
        ((Spinner) settings.get().findViewById(R.id.spHost)).setSelection(2);
        ((EditText) settings.get().findViewById(R.id.etHost)).setText(typed.url());
        settings.pause().stop().destroy();
        controller.resume();
        assertEquals("云端", text(R.id.tvNetType));
        assertEquals("自定义", text(R.id.tvServerType));
        // No menu is shown here, so a PopupMenu's menu is filled and prepared by hand to read the
        // upload item's visibility.
        PopupMenu menu = new PopupMenu(activity, view(R.id.tvNetType));
        activity.onCreateOptionsMenu(menu.getMenu());
        activity.onPrepareOptionsMenu(menu.getMenu());
        assertFalse(menu.getMenu().findItem(R.id.action_upload).isVisible());

        server.stop();
        // The field is repointed so the @After stops the typed server too. Reopening then syncs
        // against it, which holds one check-in of three.
        server = typed;
        open();
        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
        assertEquals("签到人数：1/3", text(R.id.tvSignNum));
    }
}

/*
 * Checks the main screen's first state after sign-in and that back must be pressed twice to leave.
 */
package com.norvato.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void mainScreenShowsTheSignInAndBackTwiceLeaves() {
        open();
        assertEquals("2027 合作伙伴大会", activity.getSupportActionBar().getTitle());
        assertEquals("前台一号", text(R.id.tvUserName));
        assertEquals("准到PDA V1.0.0", text(R.id.tvVersion));
        assertEquals("智能", text(R.id.tvNetType));
        assertEquals("自定义", text(R.id.tvServerType));
        assertEquals("待同步：0", text(R.id.tvSyncNum));
        // The app is expected to tell the scanner service to send codes under the scannerdata
        // extra, the one scan() fills.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> "scannerdata".equals(intent.getStringExtra("key_barcode_broadcast"))));

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

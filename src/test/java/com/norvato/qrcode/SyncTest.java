/*
 * Covers the sync menu: an offline check-in is queued, and upload then sends it to the server and
 * refreshes the local list. Cloud mode shows the server's count, and an unknown event id surfaces
 * the server's message.
 */
package com.norvato.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.norvato.qrcode.dao.MySignupListDao;
import com.norvato.qrcode.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SyncTest extends AppTest {

    @Test
    public void smartModeUploadsPendingCheckInsThenDownloadsTheList() {
        open();
        online(false);
        scan("A1002");
        assertEquals("待同步：1", text(R.id.tvSyncNum));

        online(true);
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.action_upload);
        await(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("true", server.signup("1001", "A1002").getString("Status"));
        assertEquals("待同步：0", text(R.id.tvSyncNum));
        MySignupListDao dao = new MySignupListDao(app);
        // After sync, the local row carries the server's Status, no row is left marked for upload,
        // and all three sign-ups of event 1001 are stored.
        assertEquals("true", dao.queryListByVCodeAndCheckInID("A1002", "1001").get(0).getStatus());
        assertTrue(dao.queryUpdateStatus().isEmpty());
        assertEquals(3, dao.queryListByCheckInID("1001").size());
    }

    @Test
    public void cloudModeShowsTheCheckedInCount() {
        SPUtils.put(app, "NET_TYPE", 1);
        open();
        assertEquals("签到人数：1/3", text(R.id.tvSignNum));
    }

    @Test
    public void unknownEventShowsTheServersMessage() {
        SPUtils.put(app, "msign_id", "9999");
        open();
        // 9999 is not the event's msign_id, so the server's getSignupList replies with res false
        // and this errmsg, which the app shows as a toast.
        assertEquals("签到活动不存在", ShadowToast.getTextOfLatestToast());
    }
}

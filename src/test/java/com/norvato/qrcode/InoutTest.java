/*
 * Runs entry/exit mode (inout_type 1), where each scan becomes a pass through the server's
 * checkInSimply call. A second pass in the same direction is refused, and the log button lists one
 * line per pass for the last code scanned.
 */
package com.norvato.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.norvato.qrcode.utils.SPUtils;
import com.norvato.qrcode.widget.SignLogDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InoutTest extends AppTest {

    @Test
    public void entryAndExitPassesAndTheirLog() {
        SPUtils.put(app, "inout_type", 1);
        open();
        assertEquals("入场模式", text(R.id.tvInout));
        scan("A1001");
        assertEquals("入场扫码", status().getText().toString());

        view(R.id.llInout).performClick();
        // Switching from entry to exit goes through a confirm dialog. The test expects the mode
        // label to change and the ivInout icon to be unselected.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals("离场模式", text(R.id.tvInout));
        assertFalse(view(R.id.ivInout).isSelected());
        scan("A1001");
        assertEquals("离场扫码", status().getText().toString());
        scan("A1001");
        assertEquals("已离场，请勿重复离场", status().getText().toString());

        view(R.id.tvInoutLog).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof SignLogDialog);
        String log = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // An entry line then an exit line, each after its time; (?s) lets the dot match across the
        // newline.
        assertTrue(log.matches("(?s).+ 入场\n.+ 离场"));

        scan("ZZZ");
        assertEquals("无效的二维码", status().getText().toString());
        view(R.id.tvInoutLog).performClick();
        // The last code scanned, ZZZ, has no passes on the server, so the log comes back empty and
        // a toast shows instead of the dialog.
        await(() -> "暂无签到日志".equals(ShadowToast.getTextOfLatestToast()));
    }
}

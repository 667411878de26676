/*
 * Prints a label after check-in, with printing on and model 3, and reads what reaches the printer
 * from GpPrintService.LABELS. Type 2 asks first in a dialog, and a fault set in STATUS is expected
 * to be shown as a toast with nothing printed.
 */
package com.norvato.qrcode;

import static com.gprinter.service.GpPrintService.LABELS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.gprinter.service.GpPrintService;
import com.norvato.qrcode.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PrintTest extends AppTest {

    @Before
    public void printCodeNameAndRemark() {
        SPUtils.put(app, "is_print", true);
        SPUtils.put(app, "model", 3);
    }

    @Test
    public void checkInPrintsALabelAtOnce() {
        open();
        scan("A1001");
        await(() -> LABELS.size() == 1);
        // The QR code at 35,30 with cell width 8, then the name and remark at 25,210 in
        // single-size text, as LabelCommand formats them.
        assertTrue(LABELS.get(0).contains("QRCODE 35,30,L,8,A,0,\"A1001\"\r\nTEXT 25,210,\"TSS24.BF2\",0,1,1,\"王小明 VIP\""));
    }

    @Test
    public void askFirstPrintsOnlyWhenConfirmed() {
        SPUtils.put(app, "type", 2);
        open();
        scan("A1001");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        scan("A1002");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> LABELS.size() == 1);
        assertTrue(LABELS.get(0).contains("\"A1002\""));
    }

    @Test
    public void printerFaultIsTold() {
        // 2 is the no-paper bit of GpPrintService's status, so the status check before printing is
        // expected to stop the label.
        GpPrintService.STATUS = 2;
        open();
        scan("A1001");
        await(() -> "打印机：0 状态：打印机 缺纸".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, LABELS.size());
    }
}

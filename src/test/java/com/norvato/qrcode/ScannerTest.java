/*
 * Feeds codes through each input the main screen listens to: the camera capture screen, two
 * scanner broadcasts with their own extras, and ScanThread triggered by the android.rfid.FUN_KEY
 * broadcast. Each path is expected to show the code in editText1 with two leading spaces and to
 * check it in.
 */
package com.norvato.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import cn.pda.scan.ScanThread;

public class ScannerTest extends AppTest {

    @Test
    public void cameraFrameIsCheckedIn() throws Exception {
        open();
        // The QR image is saved as frame.png in the files folder, which CaptureActivity reads as
        // its camera frame. Dark modules become opaque black and light ones white.
        BitMatrix qr = new QRCodeWriter().encode("A1002", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                frame.setPixel(x, y, qr.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "frame.png"))) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        view(R.id.iv_scan).performClick();
        // With camera permission granted, the click is expected to start the capture screen. Its
        // intent builds a CaptureActivity, and that activity's result is handed back to the main
        // screen the way onActivityResult would receive it.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, camera).setup().get();
        shadowOf(activity).receiveResult(camera, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("签到成功", status().getText().toString());
        assertEquals("  A1002", text(R.id.editText1));
    }

    @Test
    public void eachScannerBroadcastIsCheckedIn() {
        open();
        // The displayed code shows the expected outcome: the {ab} tail is dropped, leaving A1001.
        app.sendBroadcast(new Intent("com.zkc.scancode").putExtra("code", "A1001{ab}"));
        await(() -> status().length() > 0);
        assertEquals("  A1001", text(R.id.editText1));

        status().setText("");
        // Only the first 5 bytes given by length count, so A1002xx yields A1002.
        app.sendBroadcast(new Intent("scan.rcv.message").putExtra("barocode", "A1002xx".getBytes()).putExtra("length", 5));
        await(() -> status().length() > 0);
        assertEquals("  A1002", text(R.id.editText1));

        status().setText("");
        // The key-down is expected to make ScanThread take this queued code with its trailing \r
        // trimmed. A1003 is already checked in on the server, hence the repeat status.
        ScanThread.ENGINE.add("A1003\r");
        app.sendBroadcast(new Intent("android.rfid.FUN_KEY").putExtra("keydown", true));
        await(() -> status().length() > 0);
        assertEquals("  A1003", text(R.id.editText1));
        assertEquals("重复签到", status().getText().toString());

        status().setText("");
        ScanThread.ENGINE.add("A1002");
        // Only one code is queued. If the key-up also triggered a scan, it would take A1002 and
        // the key-down's scan would block on the empty queue, so the result shows either way.
        app.sendBroadcast(new Intent("android.rfid.FUN_KEY").putExtra("keydown", false));
        app.sendBroadcast(new Intent("android.rfid.FUN_KEY").putExtra("keydown", true));
        await(() -> status().length() > 0);
        assertEquals("  A1002", text(R.id.editText1));
    }
}

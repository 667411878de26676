package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

/**
 * Stand-in for the camera scan screen (the camera is a device): the picture frame.png in the app's
 * files folder stands for the camera's frame. Its QR code, decoded with zxing, is returned under
 * "result"; where there is none, RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bitmap frame = BitmapFactory.decodeFile(new File(getFilesDir(), "frame.png").getPath());
            int width = frame.getWidth();
            int height = frame.getHeight();
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
            setResult(RESULT_OK, new Intent().putExtra("result", text));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        // Finishes within onCreate with the result already set. zxing's own capture screen stays
        // on the camera preview until it reads a code.
        finish();
    }
}

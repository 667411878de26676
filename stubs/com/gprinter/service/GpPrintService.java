package com.gprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import com.gprinter.aidl.GpService;

import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Gprinter print service and the label printer behind it (a device).
 * STATUS is the printer's state (0 ready, else fault bits 1 offline, 2 no paper, 4 open, 8 error);
 * LABELS keeps each label it is sent, as TSPL text.
 */
public class GpPrintService extends Service {

    public static volatile int STATUS = 0;
    public static final List<String> LABELS = new CopyOnWriteArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return new GpService.Stub() {
            @Override
            public int getPrinterCommandType(int index) {
                return 1;
            }

            @Override
            public void queryPrinterStatus(int index, int timeout, int requestCode) {
                // Broadcasts STATUS at once, where the SDK's service queries the connected
                // printer.
                sendBroadcast(new Intent("action.device.real.status")
                        .putExtra("printer.request_code", requestCode)
                        .putExtra("action.printer.real.status", STATUS));
            }

            @Override
            public int sendLabelCommand(int index, String base64) {
                // Keeps the label and reports success without sending anything to a printer.
                LABELS.add(new String(Base64.decode(base64, Base64.DEFAULT), Charset.forName("GB18030")));
                return 0;
            }
        };
    }
}

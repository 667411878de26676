/*
 * Prints the server and mode, then each code's status and result. With no codes property, the
 * split gives one empty code, which is still scanned.
 */
package com.norvato.qrcode;

import org.junit.Test;

/**
 * The start command: mvn -q test -Dtest=Start -Dcodes="A1001 A1002"
 * opens the main screen against the stand-in server and scans each code.
 */
public class Start extends AppTest {

    @Test
    public void run() {
        open();
        System.out.println("server " + server.url() + ", " + text(R.id.tvNetType) + " " + text(R.id.tvSyncNum));
        for (String code : System.getProperty("codes", "").trim().split("\\s+")) {
            scan(code);
            System.out.println("[" + code + "] " + status().getText() + "\n" + text(R.id.et_result));
        }
    }
}

/*
 * Checks check-in in the default smart mode, where an offline scan is answered from the downloaded
 * list and queued for upload, and in cloud mode (NET_TYPE 1), where every code goes to the
 * server's checkIn call.
 */
package com.norvato.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvato.qrcode.utils.SPUtils;

import org.junit.Test;

public class CheckInTest extends AppTest {

    @Test
    public void smartModeChecksInFromTheLocalListElseAsksTheServer() {
        open();
        online(false);
        scan("A1001");
        assertEquals("签到成功", status().getText().toString());
        assertTrue(text(R.id.et_result).startsWith("姓名：王小明\n手机：138****5678\n邮箱：wxm@example.com\n"));
        scan("A1001");
        assertEquals("重复签到", status().getText().toString());
        assertEquals("待同步：1", text(R.id.tvSyncNum));
        online(true);
        scan("A1002");
        // Once back online, the queued A1001 is expected to reach the server and the pending count
        // to fall to 0. The wait allows for this finishing off the main thread.
        await(() -> "true".equals(server.signup("1001", "A1001").getString("Status")) && text(R.id.tvSyncNum).equals("待同步：0"));
        scan("A1001");
        assertEquals("重复签到", status().getText().toString());

        scan("ZZZ");
        assertEquals("无效的二维码", status().getText().toString());
        assertEquals("", text(R.id.et_result));
    }

    @Test
    public void cloudModeAsksTheServerForEveryCode() {
        SPUtils.put(app, "NET_TYPE", 1);
        open();
        scan("A1002");
        assertEquals("签到成功", status().getText().toString());
        // 2/3 because the event starts with one of its three sign-ups checked in, and A1002 adds
        // one.
        assertEquals("签到人数：2/3", text(R.id.tvSignNum));
        assertTrue(text(R.id.et_result).contains("李华"));
        scan("A1002");
        assertEquals("重复签到", status().getText().toString());
    }
}

package com.norvato.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void mainScreenShowsTheSignInAndBackTwiceLeaves() {
        open();
        assertEquals("2027 合作伙伴大会", activity.getSupportActionBar().getTitle());
        assertEquals("前台一号", text(R.id.tvUserName).getText().toString());
        assertEquals("准到PDA V1.0.0", text(R.id.tvVersion).getText().toString());
        assertEquals("智能", text(R.id.tvNetType).getText().toString());
        assertEquals("自定义", text(R.id.tvServerType).getText().toString());
        assertEquals("待同步：0", text(R.id.tvSyncNum).getText().toString());

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

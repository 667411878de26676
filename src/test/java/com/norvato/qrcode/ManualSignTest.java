/*
 * Manual sign-in from the menu: a search dialog filters the event's sign-ups by name or phone
 * digits, and picking a row checks that person in and closes the dialog.
 */
package com.norvato.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ManualSignTest extends AppTest {

    @Test
    public void searchByNameOrPhoneAndPickOne() {
        open();
        shadowOf(activity).clickMenuItem(R.id.action_sign);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText search = dialog.findViewById(R.id.etSearch);
        ListView list = dialog.findViewById(R.id.lvSign);
        search.setText("无此人");
        assertEquals(0, list.getCount());
        // A phone fragment or a name fragment each narrow the list to one row; an unknown text
        // leaves none.
        search.setText("1370000");
        assertEquals(1, list.getCount());
        search.setText("李");
        assertEquals(1, list.getCount());

        list.performItemClick(null, 0, 0);
        assertEquals("签到成功", status().getText().toString());
        assertTrue(text(R.id.et_result).contains("李华"));
        assertFalse(dialog.isShowing());
    }
}

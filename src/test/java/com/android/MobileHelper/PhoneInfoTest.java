/*
 * Opens the hardware info screen and checks its facts list once the list's adapter is set. Values
 * are read from rows built by the adapter at fixed positions, so the expected battery figures
 * depend on the battery state that the test environment reports.
 */
package com.android.MobileHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import apptest.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoTest {

    /** Hardware info: the layout comes from res/ through the pinned R, and the battery broadcast builds the list. */
    @Test
    public void batteryBroadcastBuildsTheFactsList() {
        Phone phone = new Phone();
        PhoneInfo screen = phone.launch(PhoneInfo.class);
        // The cast also fails the test if the back view is not a Button.
        assertNotNull((Button) screen.findViewById(R.id.back));
        ListView list = (ListView) screen.findViewById(R.id.listview);
        phone.until(() -> list.getAdapter() != null);

        // The list has 37 rows in all. Rows 14, 16 and 18 hold the battery level, temperature and
        // health, so adding a row before them shifts these positions.
        assertEquals(37, list.getAdapter().getCount());
        assertEquals("80%", row(list, 14));
        assertEquals("30.0℃", row(list, 16));
        assertEquals("健康", row(list, 18));
    }

    private static String row(ListView list, int position) {
        TextView value = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.list_item1_value);
        return value.getText().toString();
    }
}

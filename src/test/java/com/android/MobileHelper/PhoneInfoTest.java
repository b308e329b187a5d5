package com.android.MobileHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import apptest.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoTest {

    /** Hardware info: the layout comes from res/ through the pinned R, and the battery broadcast builds the list. */
    @Test
    public void batteryBroadcastBuildsTheFactsList() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 45).putExtra("scale", 50)
                .putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra("voltage", 4100).putExtra("temperature", 312).putExtra("technology", "Li-ion");
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);

        Phone phone = new Phone();
        PhoneInfo screen = phone.launch(PhoneInfo.class);
        assertNotNull((Button) screen.findViewById(R.id.back));
        ListView list = (ListView) screen.findViewById(R.id.listview);
        phone.until(() -> list.getAdapter() != null);

        assertEquals(37, list.getAdapter().getCount());
        assertEquals("90%", row(list, 14));
        assertEquals("31.2℃", row(list, 16));
        assertEquals("健康", row(list, 18));
    }

    private static String row(ListView list, int position) {
        TextView value = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.list_item1_value);
        return value.getText().toString();
    }
}

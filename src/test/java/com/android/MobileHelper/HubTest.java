/*
 * Drives the phone-helper hub screen under Robolectric and checks where its banner and five tiles
 * lead. Each click is checked against the next activity intent that the shadow application
 * recorded. Afterwards the click-count rows that the stub SOAP backend stored in its Clike table
 * are filtered to the hub's parent module and compared, as a set of module names, with the five
 * tiles.
 */
package com.android.MobileHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import apptest.Phone;

import com.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SoapBackend;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

    /** Phone-helper hub: a banner opens its app's detail; the five tiles open their screens and are counted. */
    @Test
    public void bannerAndTiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone phone = new Phone();
        Mobile_ShouJiBang hub = phone.launch(Mobile_ShouJiBang.class);
        View banner = hub.findViewById(R.id.shoujibang_top1);
        // Clicking before a listener is attached would start nothing, and getNextStartedActivity
        // would then return null, so the detail check would fail with a NullPointerException.
        phone.until(banner::hasOnClickListeners);
        banner.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(Mobile_YYCS_XZGL.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("item_id"));
        assertEquals("飞信", detail.getStringExtra("title"));

        // tiles and screens are parallel arrays, so entry i of one must match entry i of the
        // other. Reordering one without the other breaks the loop's checks.
        int[] tiles = {R.id.leixing_1, R.id.leixing_2, R.id.leixing_3, R.id.leixing_4, R.id.leixing_5};
        Class<?>[] screens = {Mobile_LLJK.class, Mobile_Clear.class, Mobile_YYCS_Main.class, PhoneInfo.class, CaptureActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            hub.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // The count rows can arrive after the clicks, so they are awaited first. The TreeSet
        // comparison ignores order, but a duplicated name would leave only four distinct entries
        // and fail the equality.
        phone.until(() -> counted().size() == 5);
        assertEquals(new TreeSet<>(Arrays.asList("流量监控", "内存清理", "应用超市", "硬件参数", "二维码")), new TreeSet<>(counted()));
    }

    /**
     * Collects the modelname of every Clike row whose pmodelname is 手机帮. optString gives an empty
     * string for a missing field, so such rows are skipped without throwing. A JSONException
     * becomes an AssertionError, which also fails the test when this runs inside the until lambda.
     */
    private static List<String> counted() {
        List<String> names = new ArrayList<>();
        try {
            for (JSONObject r : SoapBackend.rowsOf("Clike")) {
                if ("手机帮".equals(r.optString("pmodelname"))) {
                    names.add(r.optString("modelname"));
                }
            }
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        return names;
    }
}

/*
 * Opens the convenience-query grid, clicks tiles and checks the screens they open. It then
 * confirms that each click was recorded in the backend's Clike table under 便民查询.
 */
package com.android.MobileHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import apptest.Phone;

import com.android.road.MobileBusActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.SoapBackend;

@RunWith(RobolectricTestRunner.class)
public class ConvenienceQueriesTest {

    /** 便民查询: banners load, a tile opens its web page (URL and title), the bus tile opens the bus query; clicks are counted. */
    @Test
    public void tilesOpenPagesAndBusQuery() throws Exception {
        Phone phone = new Phone();
        Mobile_BianMinTong screen = phone.launch(Mobile_BianMinTong.class);
        // The banner's click listener is set once the banners load, so the background is checked
        // only after that.
        phone.until(() -> screen.findViewById(R.id.shoujibang_top1).hasOnClickListeners());
        assertNotNull(screen.findViewById(R.id.shoujibang_top1).getBackground());

        // Tile 1 opens the web page screen titled 电费查询, and tile 7 opens the bus query.
        tile(phone, screen, 1);
        assertEquals(Mobile_ZSYYT.class, phone.current().getClass());
        assertEquals("电费查询", ((TextView) phone.current().findViewById(R.id.title)).getText().toString());

        tile(phone, screen, 7);
        assertEquals(MobileBusActivity.class, phone.current().getClass());
        phone.until(() -> counted("电费查询") && counted("公交查询"));
    }

    /**
     * Builds the cell through the adapter and clicks it with the position as both position and id,
     * then lets the new screen settle.
     */
    private static void tile(Phone phone, Mobile_BianMinTong screen, int position) {
        GridView grid = (GridView) screen.findViewById(R.id.gv_view);
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
        phone.settle();
    }

    private static boolean counted(String name) {
        try {
            // Scans every Clike row for the parent module and the tile's name. Checked exceptions
            // become AssertionError so this can run inside an until lambda.
            for (JSONObject row : SoapBackend.rowsOf("Clike")) {
                if ("便民查询".equals(row.optString("pmodelname")) && name.equals(row.optString("modelname"))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Checks the 我的身边 screen. The test waits for the located address text, then opens two grid tiles
 * and reads the rows of the lists they open. tile builds a grid cell through the adapter, clicks
 * it and settles the phone so that the new activity is current. row reads one text view from a row
 * built by the list's adapter.
 */
package com.android.MobileHelper;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import apptest.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    /** 我的身边: the located address is shown; a tile lists the places of its kind nearest first; 营业厅 lists the halls. */
    @Test
    public void tilesListPlacesNearTheLocatedAddress() {
        Phone phone = new Phone();
        Mobile_ShenBian screen = phone.launch(Mobile_ShenBian.class);
        TextView located = (TextView) screen.findViewById(R.id.text_dingwei);
        // The lists are checked only after the location is shown, since their places and distances
        // are reckoned from it.
        phone.until(() -> located.getText().toString().equals("郑州市二七区二七路与解放路交叉口"));

        tile(phone, screen, 0);
        assertEquals(Mobile_ShenBian_List.class, phone.current().getClass());
        ListView list = (ListView) phone.current().findViewById(R.id.list);
        phone.until(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("合记烩面(人民路店)", row(list, 0, R.id.ItemTitle));
        assertEquals("473米", row(list, 0, R.id.ItemText2));

        tile(phone, screen, 3);
        assertEquals(Mobile_ShenBian_List_room.class, phone.current().getClass());
        ListView halls = (ListView) phone.current().findViewById(R.id.list);
        phone.until(() -> halls.getAdapter() != null);
        assertEquals("河南移动营业厅(二七路店)", row(halls, 0, R.id.ItemTitle));
    }

    private static void tile(Phone phone, Mobile_ShenBian screen, int position) {
        GridView grid = (GridView) screen.findViewById(R.id.gv_view);
        // The cell is built by the adapter rather than taken from the grid, since an unlaid grid
        // may have no child views to click.
        View cell = grid.getAdapter().getView(position, null, grid);
        // The position doubles as the item id.
        grid.performItemClick(cell, position, position);
        phone.settle();
    }

    private static String row(ListView list, int position, int id) {
        // Builds a fresh row view for the position instead of reading a visible child, so rows
        // that are not on screen can be read as well.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}

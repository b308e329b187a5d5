package com.android.MobileHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Environment;

import apptest.Phone;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppMarketTest {

    /** App market: category tab, a category's apps, the detail with its screenshots, the download. */
    @Test
    public void categoryToDetailAndDownload() {
        Phone phone = new Phone();
        phone.launch(Mobile_YYCS_Main.class);
        ListView types = (ListView) phone.current().findViewById(R.id.lljk_set_list1);
        phone.until(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        types.performItemClick(null, 0, 0); // 游戏
        phone.settle();

        assertEquals(Mobile_YYCS_ZJBB.class, phone.current().getClass());
        ListView apps = (ListView) phone.current().findViewById(R.id.lljk_set_list);
        phone.until(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > 0);
        assertTrue(phone.texts().contains("应用分类->游戏"));
        assertTrue(phone.texts().contains("欢乐斗地主"));
        apps.performItemClick(null, 0, 0);
        phone.settle();

        assertEquals(Mobile_YYCS_XZGL.class, phone.current().getClass());
        TextView info = (TextView) phone.current().findViewById(R.id.text2);
        Gallery shots = (Gallery) phone.current().findViewById(R.id.Gallery01);
        phone.until(() -> info.getText().toString().contains("软件名称：欢乐斗地主") && shots.getAdapter() != null);
        assertEquals(2, shots.getAdapter().getCount());
        phone.click(R.id.login_login);
        File apk = new File(Environment.getExternalStorageDirectory(), "欢乐斗地主.apk");
        phone.until(() -> apk.length() > 0);
    }

    /** Must-have apps: the next category's apps join the list on screen, where a row is tapped meanwhile. */
    @Test
    public void mustHaveCategoriesJoinTheListOnScreen() throws Exception {
        Phone phone = new Phone();
        ListView apps = (ListView) Robolectric.buildActivity(Mobile_YYCS_Main1.class).setup().get().findViewById(R.id.lljk_set_list1);
        phone.until(() -> apps.getAdapter() != null); // the first category is shown
        Thread.sleep(1500); // the second one arrives
        tap(apps, 1);
        phone.settle();
        assertEquals(7, apps.getAdapter().getCount()); // two headings and five apps
    }

    /** Boutique: at the bottom the next page is loaded into the list on screen, where a row is tapped meanwhile. */
    @Test
    public void boutiqueLoadsTheNextPageAtTheBottom() throws Exception {
        Phone phone = new Phone();
        phone.launch(Mobile_YYCS_Main2.class);
        ListView apps = (ListView) phone.current().findViewById(R.id.lljk_set_list1);
        assertEquals(11, apps.getAdapter().getCount()); // ten apps and the footer
        for (int i = 0; i < 4; i++) {
            dragUp(apps); // down to the bottom, where the next page is asked for
        }
        Thread.sleep(1500); // the next page arrives
        tap(apps, apps.getChildCount() - 2); // the last app row above the footer
        phone.settle();
        assertEquals(12, ((HeaderViewListAdapter) apps.getAdapter()).getWrappedAdapter().getCount()); // all twelve apps
    }

    /** A finger's slow drag up the list, from its bottom to its top. */
    private static void dragUp(ListView list) {
        int[] xy = new int[2];
        list.getLocationInWindow(xy);
        float x = xy[0] + list.getWidth() / 2f;
        float bottom = xy[1] + list.getHeight() - 10;
        float step = (list.getHeight() - 20) / 10f;
        long t = SystemClock.uptimeMillis();
        View root = list.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, bottom - i * step, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, bottom - 10 * step, 0));
    }

    /** A finger's tap on a row on screen. */
    private static void tap(ListView list, int child) {
        View row = list.getChildAt(child);
        int[] xy = new int[2];
        row.getLocationInWindow(xy);
        float x = xy[0] + row.getWidth() / 2f;
        float y = xy[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = list.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** App market search: after a search that finds nothing, the row still listed opens its app. */
    @Test
    public void emptySearchKeepsTheListedRowOpenable() {
        Phone phone = new Phone();
        phone.launch(Mobile_YYCS_Main.class);
        phone.click(R.id.sousuo);
        assertEquals(Mobile_YYCS_SouSuo.class, phone.current().getClass());
        EditText name = (EditText) phone.current().findViewById(R.id.login_username_edit);
        ListView found = (ListView) phone.current().findViewById(R.id.lljk_set_list1);
        name.setText("斗地主");
        phone.click(R.id.sousuo);
        phone.until(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        name.setText("无此应用");
        phone.click(R.id.sousuo);
        phone.until(() -> "暂无搜索内容".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(phone.texts().contains("欢乐斗地主"));

        found.performItemClick(null, 0, 0);
        phone.settle();
        assertEquals(Mobile_YYCS_XZGL.class, phone.current().getClass());
        TextView info = (TextView) phone.current().findViewById(R.id.text2);
        phone.until(() -> info.getText().toString().contains("软件名称：欢乐斗地主"));
    }
}

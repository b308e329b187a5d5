/*
 * Drives the bus and car route screens end to end under Robolectric. searchAndPick types a start
 * and an end place and waits until each end's matches are stored in the "bus" preferences. It then
 * searches and takes the first row on each of the two pick lists. The bus test picks a plan and
 * checks the rides and the SMS text, and the car test checks the directions and overlay before and
 * after a policy change. The third test checks that each end keeps its own places and that an
 * unmatched start blocks the search.
 */
package com.android.road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import apptest.Phone;

import com.android.MobileHelper.R;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SoapBackend;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    /** Bus: search both ends, pick them, pick a plan; its rides are shown and sent by SMS. */
    @Test
    public void busPlanIsShownAndSentBySms() throws Exception {
        // Passing false leaves the screen in bus mode, because the car button is not clicked.
        Phone phone = searchAndPick(false);
        ListView plans = (ListView) phone.current().findViewById(R.id.list);
        // The plan list has the same id as the pick lists, so the new title is what shows that
        // plans, not places, fill it before row 0 is clicked.
        phone.until(() -> text(phone, R.id.title).equals("公交方案"));
        pick(phone, plans, 0);

        assertEquals(MoblieBusEvery.class, phone.current().getClass());
        assertEquals("起点：二七广场", text(phone, R.id.starttv));
        assertTrue(phone.texts().contains("从二七广场站乘坐2路公交,到紫荆山站下车"));
        phone.click(R.id.give);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.market_phone)).setText("13800138000");
        // The positive button submits the typed number, and the test then waits for the success
        // toast before it reads the messages.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first message sent to the number holds the start line, each ride, the end line and
        // then a total length, which is left unchecked.
        String sms = SoapBackend.smsTo("13800138000").get(0);
        assertTrue(sms, sms.startsWith("起点:二七广场\n从二七广场站乘坐2路公交,到紫荆山站下车\n终点到紫荆山站\n全程长:"));
        // After a send, the button shows a three-digit countdown in seconds that starts with 1, so
        // any value from 100 to 199 passes.
        phone.until(() -> text(phone, R.id.give).matches("1\\d\\d秒"));
        phone.click(R.id.back);
    }

    /** Car: the driving route follows the chosen policy and is drawn as an overlay. */
    @Test
    public void carRouteFollowsPolicy() {
        Phone phone = searchAndPick(true);
        assertEquals(MobileBusCar.class, phone.current().getClass());
        // The default policy's first step heads east, and after the lesswalk click the first step
        // heads north-east, which shows the route was fetched again.
        phone.until(() -> text(phone, R.id.market_name).startsWith("从起点向东行驶"));
        assertTrue(text(phone, R.id.allong).matches("距离：\\d+米"));
        MapView map = (MapView) phone.current().findViewById(R.id.bmapsView);
        // The route overlay is expected as the map's first overlay.
        assertTrue(map.getOverlays().get(0) instanceof RouteOverlay);

        phone.click(R.id.lesswalk);
        phone.until(() -> text(phone, R.id.market_name).startsWith("从起点向东北方向行驶"));
    }

    /** Each end keeps the places found for its own text; a new text that finds none is asked again. */
    @Test
    public void eachEndKeepsThePlacesOfItsOwnText() {
        Phone phone = new Phone();
        MobileBusActivity screen = phone.launch(MobileBusActivity.class);
        ((EditText) screen.findViewById(R.id.market_end)).setText("紫荆山");
        ((EditText) screen.findViewById(R.id.market_start)).setText("二七"); // before the end's places arrive
        // The end is typed before the start, and both are set before anything settles, so the two
        // lookups overlap. The two asserts show each result is stored under its own key.
        phone.settle();
        // Each stored value starts with the first place's name followed by ';'.
        assertTrue(screen.getSharedPreferences("bus", 0).getString("start", "").startsWith("二七广场;"));
        assertTrue(screen.getSharedPreferences("bus", 0).getString("end", "").startsWith("紫荆山站;"));

        ((EditText) screen.findViewById(R.id.market_start)).setText("无此地点");
        phone.settle();
        // The start text now finds no place, so the search shows a toast and stays on this screen
        // instead of opening the pick list.
        phone.click(R.id.searchbtn);
        assertEquals("搜索起点位置信息失败，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(MobileBusActivity.class, phone.current().getClass());
    }

    private static Phone searchAndPick(boolean car) {
        Phone phone = new Phone();
        MobileBusActivity screen = phone.launch(MobileBusActivity.class);
        if (car) {
            phone.click(R.id.market_my);
        }
        ((EditText) screen.findViewById(R.id.market_start)).setText("二七");
        // The end is typed only after the start's matches are stored.
        phone.until(() -> screen.getSharedPreferences("bus", 0).getString("start", "").startsWith("二七广场;"));
        ((EditText) screen.findViewById(R.id.market_end)).setText("紫荆山");
        phone.until(() -> screen.getSharedPreferences("bus", 0).getString("end", "").startsWith("紫荆山站;"));
        phone.click(R.id.searchbtn);
        // The search opens the pick screen. The first pick sets the start, which starttv confirms,
        // and the second pick sets the end.
        assertEquals(MobileBusStart.class, phone.current().getClass());
        pick(phone, (ListView) phone.current().findViewById(R.id.list), 0);
        assertEquals("起点：二七广场", text(phone, R.id.starttv));
        pick(phone, (ListView) phone.current().findViewById(R.id.list), 0);
        return phone;
    }

    private static void pick(Phone phone, ListView list, int position) {
        // The row is built from the adapter, so it works even if the row is not laid out, and the
        // position doubles as the id. settle lets the click's work run before the caller reads the
        // next screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        phone.settle();
    }

    private static String text(Phone phone, int id) {
        // The text is read from whichever activity is current, so it follows screen changes.
        return ((TextView) phone.current().findViewById(id)).getText().toString();
    }
}

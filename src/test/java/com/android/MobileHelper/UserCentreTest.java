/*
 * Runs the user centre as a signed-in user: reviews with a removal, a coupon resent by SMS, and
 * profile editing, recommended apps and sign-out. signedIn runs before each test, writing the
 * remembered login to preferences and to the static Public_Data fields so each screen starts
 * signed in whatever earlier tests left. Results are read from list adapters, dialogs and toasts,
 * and from the stub backend's Comment and User rows and recorded SMS.
 */
package com.android.MobileHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import apptest.Phone;

import com.android.util.Public_Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SoapBackend;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created anew for each test in signedIn.
     */
    private Phone phone;

    @Before
    public void signedIn() {
        // name and isSelect together stand for a remembered sign-in. commit writes them before any
        // screen is launched.
        app.getSharedPreferences("MobileHelper_Login", 0).edit().putString("name", "13800000001").putString("isSelect", "1").commit();
        Public_Data.login_phone = "13800000001";
        Public_Data.login_success = true;
        // Reset along with the sign-in fields so a value from an earlier test cannot carry over.
        Public_Data.admin = 0;
        phone = new Phone();
    }

    /**
     * Builds the row view from the adapter and uses the position as the id, so rows can be clicked
     * before layout.
     */
    private static void row(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** My reviews: the list, a removal keeping every row's data in step, then my favourites. */
    @Test
    public void reviewsRemoveAndFavourites() throws Exception {
        Mobile_Setting centre = phone.launch(Mobile_Setting.class);
        // Row 0 of the centre's list opens my reviews.
        row((ListView) centre.findViewById(R.id.list), 0);
        phone.settle();
        ListView list = (ListView) phone.current().findViewById(R.id.lljk_set_list1);
        phone.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The arrow on row 1 asks to remove that review, and the dialog's OK confirms it.
        list.getAdapter().getView(1, null, list).findViewById(R.id.overview_ItemImage_jiantou).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        phone.until(() -> list.getAdapter().getCount() == 2);
        // After row 1 is removed, the former row 2 sits at position 1, so its note must have moved
        // with it.
        TextView note = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title3);
        assertEquals("点评未通过审核", note.getText().toString());
        // The backend must also hold two comments for this user, which shows the removal reached
        // the server and not only the list.
        assertEquals(2, SoapBackend.rowsOf("Comment").stream().filter(r -> r.optString("MA_USER_MOBILE").equals("13800000001")).count());

        // button_3 switches the same list to favourites, which is expected to hold three entries.
        phone.click(R.id.button_3);
        phone.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }

    /** My coupons: the list, and a coupon sent again by SMS. */
    @Test
    public void couponResentBySms() throws Exception {
        Mobile_Setting centre = phone.launch(Mobile_Setting.class);
        // Row 2 of the centre's list opens my coupons.
        row((ListView) centre.findViewById(R.id.list), 2);
        phone.settle();
        ListView list = (ListView) phone.current().findViewById(R.id.lljk_set_list1);
        phone.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The arrow on the first coupon requests the resend. The backend's SMS record is then
        // polled for a text containing 优惠券号.
        list.getAdapter().getView(0, null, list).findViewById(R.id.overview_ItemImage_jiantou).performClick();
        phone.until(() -> {
            try {
                return SoapBackend.smsTo("13800000001").stream().anyMatch(s -> s.contains("优惠券号"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Avatar and nickname shown; edit the profile with the avatar picker; recommended apps; sign out. */
    @Test
    public void editProfileAppsAndSignOut() throws Exception {
        Mobile_Setting centre = phone.launch(Mobile_Setting.class);
        TextView name = (TextView) centre.findViewById(R.id.nicheng);
        phone.until(() -> "小郑".equals(name.getText().toString()));
        // The avatar id on the centre opens the profile editor, and the same id on the editor
        // opens the avatar picker.
        phone.click(R.id.select_touxiang);
        Mobile_My_Info edit = (Mobile_My_Info) phone.current();
        phone.click(R.id.select_touxiang);
        android.widget.GridView grid = (android.widget.GridView) phone.current().findViewById(R.id.gv_view);
        // Picking grid position 4 is expected to be stored as icon "5".
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        // The picker's result is handed back to the editor by hand, using the intent the editor
        // started and the result code and intent the picker set.
        org.robolectric.Shadows.shadowOf(edit).receiveResult(
                org.robolectric.Shadows.shadowOf(edit).peekNextStartedActivityForResult().intent,
                org.robolectric.Shadows.shadowOf(phone.current()).getResultCode(),
                org.robolectric.Shadows.shadowOf(phone.current()).getResultIntent());
        ((EditText) edit.findViewById(R.id.edtxt_1)).setText("老郑");
        edit.findViewById(R.id.ok).performClick();
        phone.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first User row is read as the signed-in user's record.
        org.json.JSONObject user = SoapBackend.rowsOf("User").get(0);
        assertEquals("老郑", user.getString("MA_USER_NICKNAME"));
        assertEquals("5", user.getString("MA_USER_ICON"));

        // Going back must show the centre again with the new nickname.
        edit.findViewById(R.id.back).performClick();
        phone.settle();
        Mobile_Setting again = (Mobile_Setting) phone.current();
        phone.until(() -> "老郑".equals(((TextView) again.findViewById(R.id.nicheng)).getText().toString()));
        // Row 0 of list1 opens the recommended apps, expected to list four.
        row((ListView) again.findViewById(R.id.list1), 0);
        phone.settle();
        ListView apps = (ListView) phone.current().findViewById(R.id.list);
        phone.until(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 4);

        again.findViewById(R.id.zhuxiao).performClick();
        // Confirming sign-out must land on the sign-in screen with isSelect set to "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        phone.settle();
        assertTrue(phone.current() instanceof MobileHelper);
        assertEquals("0", app.getSharedPreferences("MobileHelper_Login", 0).getString("isSelect", ""));
    }
}

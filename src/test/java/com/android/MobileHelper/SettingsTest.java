/*
 * Robolectric tests drive the settings screens through the Phone helper. Each test launches an
 * activity and acts on it with clicks, list-row clicks or typed text, then either waits with
 * phone.until for a toast or a backend record or asserts at once. Results are checked in four
 * places: started intents, the SharedPreferences files the screens write, the rows and texts
 * recorded by the SoapBackend stub, and the shadow SmsManager. Some tests set static Public_Data
 * fields before launching a screen, as input to it.
 */
package com.android.MobileHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import apptest.Phone;

import com.android.util.Address_Book_oneself;
import com.android.util.Public_Data;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.SoapBackend;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The Robolectric application, used for preferences and for the shadow that records started
     * activities and pop-ups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the row's view with getView and passes the position as both position and id, so
     * listeners that read the view or the id get a real value. The adapter must already be set.
     */
    private static void row(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static JSONObject last(String table) throws Exception {
        // The newest row the stub recorded for a table, or null before any has arrived.
        java.util.List<JSONObject> rows = SoapBackend.rowsOf(table);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** The settings tile's menu reaches the screens nothing else starts. */
    @Test
    public void settingsMenuReachesItsScreens() {
        Phone phone = new Phone();
        Mobile_Setting_yhzx_set menu = phone.launch(Mobile_Setting_yhzx_set.class);
        // Parallel arrays: tapping row i must start opens[i] with itemid extra itemids[i]. A value
        // of -1 is the default getIntExtra returns when the extra is absent. Rows 2 and 4 both
        // open Mobile_Setting_yhzx and differ only by itemid 0 and 5.
        String[] opens = {"Mobile_Setting_yhzx_zlgl", "Mobile_TuiSongSetting", "Mobile_Setting_yhzx", "Mobile_WoDe", "Mobile_Setting_yhzx"};
        int[] itemids = {-1, -1, 0, -1, 5};
        for (int i = 0; i < opens.length; i++) {
            row((ListView) menu.findViewById(R.id.list), i);
            // getNextStartedActivity takes the recorded intent off the queue, so each loop pass
            // sees only the intent started by its own tap.
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals("com.android.MobileHelper." + opens[i], next.getComponent().getClassName());
            assertEquals(itemids[i], next.getIntExtra("itemid", -1));
        }
    }

    /** Account data: a new number gets its code by SMS only, and becomes the signed-in number. */
    @Test
    public void accountDataChangesTheNumber() throws Exception {
        Phone phone = new Phone();
        Mobile_Setting_yhzx_zlgl screen = phone.launch(Mobile_Setting_yhzx_zlgl.class);
        ((EditText) screen.findViewById(R.id.login_username_edit)).setText("13800000003");
        phone.click(R.id.login_keyreport);
        phone.until(() -> "验证短信已发送,请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
        EditText code = (EditText) screen.findViewById(R.id.login_passwd_edit);
        // The code field is still empty, so the code must come from the SMS and is not filled in
        // by the screen.
        assertEquals("", code.getText().toString());
        // The code is taken from the first text the stub sent to that number, keeping only its
        // digits.
        code.setText(SoapBackend.smsTo("13800000003").get(0).replaceAll("\\D", ""));
        phone.click(R.id.login_exit);
        // Saving returns to the settings menu, and the saved number and sign-in flag are checked
        // only after that.
        phone.until(() -> phone.current() instanceof Mobile_Setting_yhzx_set);
        assertEquals("13800000003", app.getSharedPreferences("MobileHelper_Login", 0).getString("name", ""));
        assertTrue(Public_Data.login_success);
    }

    /** Account data: a number the server refuses is not saved or signed in. */
    @Test
    public void refusedNumberIsNotSaved() {
        Phone phone = new Phone();
        phone.launch(Mobile_Setting_yhzx_zlgl.class);
        ((EditText) phone.current().findViewById(R.id.login_username_edit)).setText("23800000003");
        phone.click(R.id.login_exit);
        // No wait is used here: the failure toast is expected to be showing right after the click.
        assertEquals("资料修改失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Mobile_Setting_yhzx_zlgl.class, phone.current().getClass());
        // "" is the getString default, so the login file must hold no name at all.
        assertEquals("", app.getSharedPreferences("MobileHelper_Login", 0).getString("name", ""));
    }

    /** Theme: each choice is saved, and the next visit shows it selected. */
    @Test
    public void themeChoiceSavedAndShownSelected() {
        Phone phone = new Phone();
        // buttons[i] should save themes[i]: button2 gives 3, button3 gives 2 and button1 gives 1.
        int[] buttons = {R.id.button2, R.id.button3, R.id.button1};
        int[] themes = {3, 2, 1};
        for (int i = 0; i < 3; i++) {
            phone.launch(Mobile_Setting_yhzx.class).findViewById(buttons[i]).performClick();
            assertEquals(themes[i], app.getSharedPreferences("MobileHelper_Show_theme", 0).getInt("Show_theme", 0));
            // A fresh launch reads the saved theme back.
            Mobile_Setting_yhzx next = phone.launch(Mobile_Setting_yhzx.class);
            for (int j = 0; j < 3; j++) {
                Drawable top = ((Button) next.findViewById(buttons[j])).getCompoundDrawables()[1];
                // The top-left pixel of the top compound drawable must be 0xff2e9e4e for the
                // selected button and 0xffcccccc for the other two.
                assertEquals(i == j ? 0xff2e9e4e : 0xffcccccc, ((BitmapDrawable) top).getBitmap().getPixel(0, 0));
            }
        }
    }

    /** Push settings: the rows are kept, "自动登录" writes the sign-in flag, and leaving sends them. */
    @Test
    public void pushSettingsSentOnLeaving() throws Exception {
        Phone phone = new Phone();
        // Set before launch so that the screen runs as signed in.
        Public_Data.login_success = true;
        Mobile_TuiSongSetting screen = phone.launch(Mobile_TuiSongSetting.class);
        ListView list = (ListView) screen.findViewById(R.id.list);
        // Rows 1 and 4 are toggled; the checks below expect b1 to become false and isSelect to
        // become "0".
        row(list, 1);
        row(list, 4);
        assertEquals(false, app.getSharedPreferences("Mobile_tuisong_setting", 0).getBoolean("b1", true));
        assertEquals("0", app.getSharedPreferences("MobileHelper_Login", 0).getString("isSelect", ""));
        phone.click(R.id.back);
        // last() throws a checked exception, so the condition rethrows it as an AssertionError.
        phone.until(() -> {
            try {
                return last("Pelling") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("0", last("Pelling").getString("tsyh"));
        assertEquals("1", last("Pelling").getString("tsgg"));
    }

    /** About → feedback: age and sex from their pop-ups, the text, sent to the backend. */
    @Test
    public void feedbackFromTheAboutMenu() throws Exception {
        Phone phone = new Phone();
        Mobile_WoDe about = phone.launch(Mobile_WoDe.class);
        row((ListView) about.findViewById(R.id.list), 1);
        phone.settle();
        Mobile_Setting_yhzx page = (Mobile_Setting_yhzx) phone.current();
        // Each button opens a pop-up, and row 1 is picked in each; the asserts below expect these
        // picks as the age and the sex.
        for (int id : new int[] {R.id.login_login, R.id.login_exit}) {
            page.findViewById(id).performClick();
            // The newest pop-up is looked up after each click, so each pick goes to the list that
            // was just opened.
            PopupWindow pop = shadowOf(app).getLatestPopupWindow();
            ListView choices = (ListView) pop.getContentView().findViewById(R.id.pop_listview);
            row(choices, 1);
        }
        ((EditText) page.findViewById(R.id.EditText_Text)).setText("希望增加公交查询");
        phone.click(R.id.tijiao);
        phone.until(() -> "意见反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = last("Feedback");
        assertEquals("18-24岁", sent.getString("age"));
        assertEquals("女", sent.getString("sex"));
        assertEquals("希望增加公交查询", sent.getString("content"));
    }

    /** Online update: the backend has nothing newer than this version. */
    @Test
    public void versionPageFindsNothingNewer() {
        Phone phone = new Phone();
        // itemid 2 makes Mobile_Setting_yhzx show its version page.
        phone.launch(Mobile_Setting_yhzx.class, new Intent(app, Mobile_Setting_yhzx.class).putExtra("itemid", 2));
        phone.click(R.id.login_update);
        phone.until(() -> "已经是最新程序，不需要更新".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Recommend a friend: the contact picker returns the number, and the text goes out by SMS. */
    @Test
    public void recommendToAContactBySms() {
        Phone phone = new Phone();
        // itemid 3 shows the recommend page, whose contact button opens Address_Book_oneself in
        // the same Phone.
        phone.launch(Mobile_Setting_yhzx.class, new Intent(app, Mobile_Setting_yhzx.class).putExtra("itemid", 3));
        phone.click(R.id.login_keyreport);
        Address_Book_oneself picker = (Address_Book_oneself) phone.current();
        // Row 1 of the picker; its number must come back into the page's field.
        row((ListView) picker.findViewById(R.id.list), 1);
        phone.settle();
        assertEquals("13900000002", ((EditText) phone.current().findViewById(R.id.login_passwd_edit)).getText().toString());
        phone.click(R.id.tijiao);
        assertEquals("13900000002", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().contains("掌上汇"));
    }

    /** Share: the picker started from the share screen comes back to it; the text goes to that number. */
    @Test
    public void shareToAContact() {
        Phone phone = new Phone();
        // The share text comes from this static field, and the sent SMS text must equal it
        // exactly.
        Public_Data.str_fx = "推荐一个好去处";
        phone.launch(Mobile_Setting_fx.class);
        phone.click(R.id.login_keyreport);
        // Row 0 of the picker; settle lets the picked number reach the share screen.
        row((ListView) phone.current().findViewById(R.id.list), 0);
        phone.settle();
        // The picker returns to the share screen that started it.
        assertTrue(phone.current() instanceof Mobile_Setting_fx);
        phone.click(R.id.tijiao);
        assertEquals("13900000001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("推荐一个好去处", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }
}

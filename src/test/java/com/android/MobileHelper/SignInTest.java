/*
 * Walks through SMS-code sign-in on the MobileHelper screen: the agreement link, the code request,
 * a refused wrong code and an accepted right one. The code that the app fills in is compared with
 * the newest SMS the stub backend recorded for the number. After sign-in the test checks the
 * stored login name, the static sign-in flag and the newest Login row sent to the backend.
 */
package com.android.MobileHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import apptest.Phone;

import com.android.util.Public_Data;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.SoapBackend;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** The code comes by SMS into the field; a wrong code is refused, the right one signs in and is remembered. */
    @Test
    public void smsCodeSignsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone phone = new Phone();
        // Public_Data is static, so the signed-out state is set before launch.
        Public_Data.login_success = false;
        MobileHelper login = phone.launch(MobileHelper.class);
        phone.click(R.id.login_exit);
        // The agreement page is checked both by its class and by its 用户协议 text.
        assertTrue(phone.current() instanceof Mobile_Agreement && phone.texts().contains("用户协议"));

        EditText number = (EditText) login.findViewById(R.id.login_username_edit);
        EditText code = (EditText) login.findViewById(R.id.login_passwd_edit);
        number.setText("13800000001");
        login.findViewById(R.id.login_keyreport).performClick();
        // A code field holding six characters shows the SMS arrived and was read into it.
        phone.until(() -> code.getText().length() == 6);
        String sent = code.getText().toString();
        java.util.List<String> texts = SoapBackend.smsTo("13800000001");
        // Compared against the newest SMS to the number, the one this request produced.
        assertTrue(texts.get(texts.size() - 1).contains(sent));

        // Any value other than the sent code serves as the wrong one. The choice flips to 111111
        // when the sent code happens to be 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login_login).performClick();
        phone.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        code.setText(sent);
        login.findViewById(R.id.login_login).performClick();
        phone.until(() -> phone.current() instanceof Moble_Home_Menu);
        assertTrue(Public_Data.login_success);
        assertEquals("13800000001", app.getSharedPreferences("MobileHelper_Login", 0).getString("name", ""));
        // The loop keeps the newest Login row. If there were none, the check below would fail with
        // a NullPointerException.
        JSONObject last = null;
        for (JSONObject r : SoapBackend.rowsOf("Login")) {
            last = r;
        }
        assertEquals("13800000001", last.getString("phonenumber"));
        assertEquals("34.7535,113.6715", last.getString("address"));
    }
}

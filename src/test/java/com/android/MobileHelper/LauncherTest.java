/*
 * Checks the app's start path and home menu under Robolectric: the splash screen's services and
 * visit report, the home banner and its ten tiles, a remembered login with no number, the update
 * offer and download, and the back-key quit. Started activities and services are read from the
 * shadow application's queues. Server side effects are read back as rows of the stub SOAP backend.
 * Tests that touch static Public_Data fields set them first, and the version test restores its
 * field in finally so later tests see the original value.
 */
package com.android.MobileHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.Gallery;

import apptest.Phone;

import com.android.util.Public_Data;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SoapBackend;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Initialised per test object, and JUnit creates a new one for each test method.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Flattens every Clike row into a "method:field" string, so that one contains check can match
     * both the call and a value. For example, a row with method ModelClikeCounts and modelname 游乐客
     * becomes "ModelClikeCounts:游乐客". There is one entry per row even when the field is missing.
     */
    private List<String> clikes(String field) throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject r : SoapBackend.rowsOf("Clike")) {
            out.add(r.optString("method") + ":" + r.optString(field));
        }
        return out;
    }

    /** The next activity the app starts (from any thread), without starting it. */
    private Intent nextStarted() {
        // Polls at most 400 times. Each round advances the main looper by 100 ms of virtual time
        // and sleeps 50 ms of real time so that background threads can post their start. That
        // gives about 40 s of virtual time and 20 s of real time before the method fails.
        for (int i = 0; i < 400; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("nothing started");
    }

    /** The splash starts the services, reports the visit and hands over to the home menu. */
    @Test
    public void splashStartsServicesReportsVisitAndOpensHome() throws Exception {
        Phone phone = new Phone();
        phone.launch(MobileHelper_Welcome.class);
        phone.until(() -> phone.current() instanceof Moble_Home_Menu);
        List<String> services = new ArrayList<>();
        // Drains the started-service queue completely, so the checks hold whatever order the
        // splash used to start the services.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(i.getComponent().getClassName());
        }
        assertTrue(services.contains("com.android.Lljk.RefreshService"));
        assertTrue(services.contains("com.tokudu.mobilehelper.PushService"));
        assertTrue(clikes("pmodelname").contains("ModelClikeCounts:欢迎"));
        // clikes returns one entry per Clike row, so the size check means at least two rows were
        // stored, besides the Getting call.
        assertTrue(clikes("imei").size() >= 2 && clikes("method").contains("Getting:Getting"));
    }

    /** Each tile opens its part and is counted; the banner opens the event detail. */
    @Test
    public void tilesAndBannerOpenTheirParts() throws Exception {
        Phone phone = new Phone();
        // Public_Data is static and outlives a test, so the signed-out state is set before launch;
        // the 个人中心 tile is expected to open the MobileHelper sign-in screen in that state.
        Public_Data.login_success = false;
        Moble_Home_Menu home = phone.launch(Moble_Home_Menu.class);
        Gallery banner = (Gallery) home.findViewById(R.id.banner_gallery);
        phone.until(() -> banner.getAdapter() != null);
        // A null view is enough to reach the gallery's item-click listener; waiting for the
        // adapter above ensures position 1 exists.
        banner.performItemClick(null, 1, 1);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(Mobile_HuoDongJieQu_XQ.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("item"));

        int[] ids = {R.id.r_shoujibang, R.id.r_bianminchaxun, R.id.r_chengshixinwen, R.id.r_zhengzhoulehuo, R.id.r_youlike,
            R.id.r_taoshihui, R.id.r_wodeshenbian, R.id.r_huodong, R.id.r_shezhi, R.id.r_gerenzhongxin};
        // Entries without a dot are short class names in this package and get the package prefix
        // in the comparison below. Entries with a dot are full names of activities in other
        // packages.
        String[] opens = {"Mobile_ShouJiBang", "Mobile_BianMinTong", "Mobile_ZSYYT", "com.prilerex.weekend_entertainment.main.SlashActivity",
            "com.ralratia.uhenan.activity.YLKMainActivity", "Mobile_TaoShiHui", "Mobile_ShenBian", "Mobile_HuoDongJieQu",
            "Mobile_Setting_yhzx_set", "MobileHelper"};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            String name = shadowOf(app).getNextStartedActivity().getComponent().getClassName();
            assertEquals(opens[i].contains(".") ? opens[i] : "com.android.MobileHelper." + opens[i], name);
        }
        // Only the last tile's count is awaited. The check that follows relies on the earlier 游乐客
        // row having been stored by then.
        phone.until(() -> {
            try {
                return clikes("modelname").contains("ModelClikeCounts:个人中心");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(clikes("modelname").contains("ModelClikeCounts:游乐客"));
    }

    /** The remember flag stored without a phone number is no sign-in: 个人中心 opens the sign-in screen. */
    @Test
    public void rememberFlagWithoutPhoneIsNotSignedIn() {
        // The preferences are written before launch so the home menu reads them on start. commit
        // writes synchronously, so the values are in place when the activity starts.
        app.getSharedPreferences("MobileHelper_Login", 0).edit().putString("name", "").putString("isSelect", "1").commit();
        Phone phone = new Phone();
        Public_Data.login_success = false;
        Moble_Home_Menu home = phone.launch(Moble_Home_Menu.class);
        home.findViewById(R.id.r_gerenzhongxin).performClick();
        assertEquals(MobileHelper.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** An older app is offered the newer version; accepting downloads the package and opens the installer. */
    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        Phone phone = new Phone();
        String version = Public_Data.str_Versionnumber;
        // A low version string makes the version that the backend reports the newer one. The field
        // is static, so the old value is kept and restored in finally.
        Public_Data.str_Versionnumber = "2.4.8";
        try {
            phone.launch(Moble_Home_Menu.class);
            phone.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(offer).getMessage().toString().contains("v 12"));
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The install intent can come from the download thread, so nextStarted polls instead
            // of reading the queue once.
            Intent install = nextStarted();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // A non-empty file at the intent's data path shows the package was written before the
            // installer was asked for.
            assertTrue(new File(install.getData().getPath()).length() > 0);
        } finally {
            Public_Data.str_Versionnumber = version;
        }
    }

    /** Back on the home asks first; "确定" reports the quit and closes the app. */
    @Test
    public void backAsksThenQuits() throws Exception {
        Phone phone = new Phone();
        Moble_Home_Menu home = phone.launch(Moble_Home_Menu.class);
        // onKeyDown is called directly rather than through a dispatched key event, so only the
        // activity's own back handling is exercised.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((Button) ask.findViewById(R.id.ok)).performClick();
        // isFinishing is checked at once, while the Quit row may be sent later and is therefore
        // awaited.
        assertTrue(home.isFinishing());
        phone.until(() -> {
            try {
                return clikes("method").contains("Quit:Quit");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}

/*
 * Checks the app recommendation screen against the stub SOAP backend. The list must show the
 * recommended apps, a download must produce a file identical to the served one, and the backend's
 * download count must grow by one. count reads the count of recommendation 201 before and after,
 * so the test holds whatever value the count starts at.
 */
package com.android.MobileHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ListView;
import android.os.Environment;

import apptest.Phone;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.SoapBackend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SoapDownloadTest {

    /** App recommendations over SOAP: the list the backend answers, one APK fetched from the download port and counted. */
    @Test
    public void downloadsARecommendedApp() throws Exception {
        Phone phone = new Phone();
        // Read before launch so the expected count is relative to the starting value.
        long before = Long.parseLong(count());
        Mobile_Set_YingYongTuiJian screen = phone.launch(Mobile_Set_YingYongTuiJian.class);
        ListView list = (ListView) screen.findViewById(R.id.list);
        // The test also waits for child views, because the download button is taken from the first
        // laid-out row.
        phone.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertTrue(phone.texts().containsAll(Arrays.asList("随E行", "灵犀", "彩云", "随时随地上网")));

        list.getChildAt(0).findViewById(R.id.down).performClick();
        // The positive button of the confirm dialog starts the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File apk = new File(Environment.getExternalStorageDirectory(), "zhuzhoudown/随E行.apk");
        // The button reads 打开 once the download is done, so the file is compared only after that.
        phone.until(() -> "打开".equals(((Button) list.getChildAt(0).findViewById(R.id.down)).getText().toString()));
        assertArrayEquals(Files.readAllBytes(new File(StubServer.dataDir(), "soap/files/apks/rec1.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
        // The count update may trail the file, so it is awaited.
        phone.until(() -> Long.parseLong(count()) == before + 1);
    }

    /**
     * Returns the count as a string. A parse or table error, or a missing row 201, fails the test
     * through AssertionError.
     */
    private static String count() {
        try {
            for (JSONObject r : SoapBackend.rowsOf("RecApplication")) {
                if ("201".equals(r.getString("MA_RECAPPLICATION_ID"))) {
                    return r.getString("MA_RECAPPLICATION_DCOUNT");
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no 201");
    }
}

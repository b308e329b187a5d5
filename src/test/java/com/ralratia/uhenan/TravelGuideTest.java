package com.ralratia.uhenan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ListView;

import apptest.Phone;

import com.android.MobileHelper.R;
import com.ralratia.uhenan.activity.YLKInfoActivity;
import com.ralratia.uhenan.activity.YLKMainActivity;
import com.ralratia.uhenan.activity.YLKYouLeKeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The travel guide (游乐客) from its entry YLKMainActivity, against the stand-in travel backend. */
@RunWith(RobolectricTestRunner.class)
public class TravelGuideTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone();
    private NetworkInfo online;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions("android.permission.CALL_PHONE", "android.permission.WRITE_EXTERNAL_STORAGE");
        online = connectivity().getActiveNetworkInfo();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void setOnline(boolean on) {
        shadowOf(connectivity()).setActiveNetworkInfo(on ? online : null);
    }

    /** Opens the entry as the home tile does and follows what it starts. */
    private Activity start() {
        Robolectric.buildActivity(YLKMainActivity.class).setup();
        return phone.settle();
    }

    private String row(ListView list, int position) {
        return ((android.widget.TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textView_title)).getText().toString();
    }

    /** Job 1: offline first run shows the toast; the sync saves everything and opens the home; offline it opens from the database. */
    @Test
    public void syncThenHomeOnlineAndOffline() {
        setOnline(false);
        assertEquals(null, start());
        assertEquals("您还没有联网，请联网后再使用！", ShadowToast.getTextOfLatestToast());

        setOnline(true);
        Activity home = start();
        assertTrue(home instanceof YLKYouLeKeActivity);
        assertEquals("0371-96558", app.getSharedPreferences("ylk", 0).getString("hottel", ""));
        ListView top10 = (ListView) home.findViewById(R.id.listView);
        assertEquals(5, top10.getAdapter().getCount());
        assertEquals("少林寺", row(top10, 0));

        home.finish();
        setOnline(false);
        home = start();
        assertTrue(home instanceof YLKYouLeKeActivity);
        assertEquals(5, ((ListView) home.findViewById(R.id.listView)).getAdapter().getCount());
    }
}

/*
 * Drives the traffic recorder service, its alerts and the traffic screens under Robolectric, with
 * the mobile and per-uid byte counters set by hand. Each test writes the settings the app reads
 * into shared preferences and sets counters through mobile and UidTraffic.UIDS. It starts the
 * service with startRecorder and moves time on with nextPeriod. Then it checks the preference
 * files the service wrote, the activities and services it asked to start, or the screens opened
 * through Phone. setUp clears the per-uid table and zeroes the mobile counters, so every test
 * starts from no traffic.
 */
package com.android.Lljk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.MobileHelper.Mobile_LLJK;
import com.android.MobileHelper.Mobile_LLJK_Setting;
import com.android.MobileHelper.Mobile_LLJK_alert;
import com.android.MobileHelper.Mobile_LLJKph;
import com.android.MobileHelper.Mobile_ShouJiBang;
import com.android.MobileHelper.R;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;

import apptest.Phone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrafficTest.UidTraffic.class)
public class TrafficTest {
    /**
     * Test amounts are multiples of this, so an expected preference string such as 5 * MB is an
     * exact integer.
     */
    static final int MB = 1024 * 1024;
    Application app;

    /** The host's per-app counters: Robolectric's shadow has no setter for them. */
    @Implements(TrafficStats.class)
    public static class UidTraffic extends ShadowTrafficStats {
        /**
         * Maps a uid to {received, sent} bytes. The map is static, so setUp clears it before every
         * test.
         */
        static final Map<Integer, long[]> UIDS = new HashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            // A uid missing from the map reports -1, the value TrafficStats returns for an
            // unsupported counter.
            return UIDS.containsKey(uid) ? UIDS.get(uid)[0] : -1;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return UIDS.containsKey(uid) ? UIDS.get(uid)[1] : -1;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UidTraffic.UIDS.clear();
        // Zero mobile counters, so a test that never calls mobile sees no mobile traffic.
        mobile(0);
    }

    /**
     * Three quarters of the total is counted as received and the rest as sent, so the two always
     * add back to bytes even when bytes*3/4 rounds down: 1000 gives 750 and 250, and 5 gives 3 and
     * 2. bytes*3 overflows an int above about 715 million.
     */
    static void mobile(int bytes) {
        ShadowTrafficStats.setMobileRxBytes(bytes * 3 / 4);
        ShadowTrafficStats.setMobileTxBytes(bytes - bytes * 3 / 4);
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    void setting(String file, String key, Object value) {
        SharedPreferences.Editor e = prefs(file).edit();
        // Only Boolean and String values are handled; any other type fails the String cast.
        if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else {
            e.putString(key, (String) value);
        }
        // commit writes synchronously, so the value is in place before the service starts and
        // reads it.
        e.commit();
    }

    /** The app's own start of the recorder; then one sampling period passes. */
    void startRecorder() {
        // Flags 0 and start id 1, as for a first start.
        Robolectric.buildService(RefreshService.class).create().startCommand(0, 1);
        // Runs the tasks already queued on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void nextPeriod() {
        // Moves the main looper's clock forward by RefreshService.PERIOD and runs every task that
        // falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RefreshService.PERIOD));
    }

    /** Runs the services the app started, as the system would; returns the class names seen. */
    @SuppressWarnings("unchecked")
    String runStartedServices() throws Exception {
        StringBuilder seen = new StringBuilder();
        Intent next;
        int id = 1;
        // Drains the queue of started-service intents. Services started by the ones built here
        // join the same queue and are run in turn until none is left.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            String cls = next.getComponent().getClassName();
            seen.append(cls).append(' ');
            // The class is loaded by the name in the intent's component, so a class that cannot be
            // found throws here.
            Class<? extends Service> c = (Class<? extends Service>) Class.forName(cls);
            // Each service gets the intent that started it and a fresh start id counting up from
            // 1.
            Robolectric.buildService(c, next).create().startCommand(0, id++);
        }
        // Names are separated by spaces, so callers check them with contains.
        return seen.toString();
    }

    void installVideoApp() {
        PackageInfo video = new PackageInfo();
        video.packageName = "com.example.video";
        video.applicationInfo = new ApplicationInfo();
        video.applicationInfo.packageName = video.packageName;
        video.applicationInfo.nonLocalizedLabel = "视频";
        // The same uid is the key in UidTraffic.UIDS, which is how per-app bytes reach this
        // package.
        video.applicationInfo.uid = 10077;
        shadowOf(app.getPackageManager()).installPackage(video);
    }

    /** Types into the latest dialog's field and confirms it. */
    static void answer(String text) {
        // Takes whatever AlertDialog was shown last, so this must follow the click that opened the
        // dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt1)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm click before the caller reads the stored setting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Background recording: mobile totals per day and month, per-app use on mobile, saved at shutdown. */
    @Test
    public void recordsMobileTrafficAndSavesItAtShutdown() throws Exception {
        installVideoApp();
        setting("f", "Public_Data.f", false);
        // Before the start, the video uid stands at 100 KB in and 20 KB out, and mobile at 2 MB.
        UidTraffic.UIDS.put(10077, new long[] {100 * 1024, 20 * 1024});
        mobile(2 * MB);
        startRecorder();
        // After the start the uid reaches 300 KB and 60 KB and mobile reaches 5 MB, then one
        // period passes.
        UidTraffic.UIDS.put(10077, new long[] {300 * 1024, 60 * 1024});
        mobile(5 * MB);
        nextPeriod();

        SharedPreferences month = prefs("trafficstats_moth_nowtime");
        // Both month figures equal the 5 MB counter itself, not the 3 MB gained since the start.
        assertEquals(String.valueOf(5 * MB), month.getString("now_time", ""));
        assertEquals(String.valueOf(5 * MB), month.getString("use_time", ""));
        SharedPreferences ranking = prefs("Data_liuliang_all_all");
        assertEquals(1, ranking.getInt("Status_size", 0));
        assertEquals("视频", ranking.getString("Status_0a2", ""));
        // 360 is 300 plus 60, the uid's current totals in KB, rather than the 240 KB gained since
        // the start.
        assertEquals(360.0, Double.parseDouble(ranking.getString("Status_0a5", "")), 0.001);
        // ShutService is already queued by the recorder's start; running it here lets it respond
        // to the shutdown below.
        assertTrue(runStartedServices().contains("com.android.Lljk.ShutService"));

        mobile(6 * MB);
        app.sendBroadcast(new Intent("android.intent.action.ACTION_SHUTDOWN"));
        shadowOf(Looper.getMainLooper()).idle();
        // ShutService_up is expected among the services started in response to the shutdown
        // broadcast.
        assertTrue(runStartedServices().contains("ShutService_up"));
        SharedPreferences days = prefs("mobler_end_trafficstats_all_day");
        int today = days.getInt("day", 0);
        // The 6 MB total at shutdown is expected in the slot just before the stored day number.
        assertEquals(String.valueOf(6 * MB), days.getString("Status_" + (today - 1), ""));
        // After shutdown the saved counter is back to 0 and Data_GPRS_Middle holds no rows.
        assertEquals("0", prefs("mobler_end_trafficstats").getString("trafficstats", ""));
        assertEquals(0, prefs("Data_GPRS_Middle").getInt("Status_size", 0));
    }

    /** The resident notice's service arms its 15-minute alarm for a period from now, not for now. */
    @Test
    public void noticeServiceAlarmFiresAPeriodLater() throws Exception {
        setting("f", "Public_Data.f", false);
        long now = System.currentTimeMillis();
        startRecorder();
        assertTrue(runStartedServices().contains("com.android.Lljk.ShutService"));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(15 * 60 * 1000, alarm.getIntervalMs());
        // The message shows how far ahead the alarm lies. It must be at least one interval, 900000
        // ms, after the time read before the start.
        assertTrue(alarm.getTriggerAtMs() - now + " ms", alarm.getTriggerAtMs() >= now + alarm.getIntervalMs());
    }

    /** Alerts: passing the plan's warning and the daily reminder raises Mobile_LLJK_alert once each. */
    @Test
    public void passingThePlanWarningRaisesTheAlert() {
        setting("f", "Public_Data.f", false);
        setting("f1", "Public_Data.f1", false);
        setting("f2", "Public_Data.f2", false);
        // todayTra 10 and monthtra1 20, with monthtra2 5 in the file mon2. At 1 MB no alert is
        // started.
        setting("todayTra", "todayTra", "10");
        setting("monthtra1", "monthtra1", "20");
        setting("mon2", "monthtra2", "5");
        mobile(1 * MB);
        startRecorder();
        assertNull(shadowOf(app).getNextStartedActivity());

        mobile(9 * MB);
        nextPeriod();
        // At 9 MB two activities are queued. The first carries extra "1" = 2, and the second,
        // Mobile_LLJK_alert, carries 1, so the order of these two reads matters.
        Intent day = shadowOf(app).getNextStartedActivity();
        Intent month = shadowOf(app).getNextStartedActivity();
        assertEquals(Mobile_LLJK_alert.class.getName(), month.getComponent().getClassName());
        assertEquals(1, month.getIntExtra("1", 0));
        assertEquals(2, day.getIntExtra("1", 0));
        // A further 1000 bytes starts nothing, so each alert fires only once.
        mobile(9 * MB + 1000);
        nextPeriod();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Launching the alert with the month intent brings up the month warning dialog.
        new Phone().launch(Mobile_LLJK_alert.class, month);
        assertEquals("本月流量已到预警值，是否继续使用？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** Monitor: today's and this month's recorded use, the rest of the plan and the day's bar. */
    @Test
    public void monitorShowsWhatTheServiceRecorded() {
        setting("f", "Public_Data.f", false);
        setting("todayTra", "todayTra", "100");
        // The recorder starts at 0 bytes, so the 5 MB that follows counts in full as today's and
        // this month's use.
        startRecorder();
        mobile(5 * MB);
        nextPeriod();

        Phone phone = new Phone();
        phone.launch(Mobile_ShouJiBang.class);
        phone.click(R.id.leixing_1);
        assertTrue(phone.current() instanceof Mobile_LLJK);
        phone.until(() -> phone.texts().contains("今日已用：5.00M"));
        List<String> texts = phone.texts();
        assertTrue(texts.toString(), texts.contains("本月已用：5.00M"));
        // 100 stored under todayTra minus the 5 used leaves 95.00M, and 95 of 100 shows as 95.00%.
        assertTrue(texts.contains("本月剩余：95.00M"));
        assertTrue(texts.contains("95.00%"));
        assertTrue(texts.contains("5.00M"));
    }

    /** Ranking: per-app totals the service recorded on mobile data, cleared from the menu. */
    @Test
    public void rankingListsAppsAndClearsFromTheMenu() {
        installVideoApp();
        setting("f", "Public_Data.f", false);
        startRecorder();
        // 2 MB in and 1 MB out on the uid are listed as a 3.00M total.
        UidTraffic.UIDS.put(10077, new long[] {2 * MB, MB});
        nextPeriod();

        Phone phone = new Phone();
        Mobile_LLJKph screen = phone.launch(Mobile_LLJKph.class);
        ListView list = (ListView) screen.findViewById(R.id.lljk_list);
        // The adapter is set after launch; the condition waits for exactly one app row.
        phone.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        phone.settle();
        List<String> texts = phone.texts();
        assertTrue(texts.toString(), texts.contains("视频"));
        assertTrue(texts.contains("应用总流量  3.00M"));

        // The menu is built on a RoboMenu and its first item is selected directly. The ok button
        // in the dialog that follows confirms the clear.
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.getItem(0));
        Dialog clear = ShadowDialog.getLatestDialog();
        clear.findViewById(R.id.ok).performClick();
        // Clearing removes the adapter and writes 0 to the stored total of row 0.
        assertNull(list.getAdapter());
        assertEquals("0", prefs("Data_liuliang_all_all").getString("Status_0a5", ""));
    }

    /** Settings: the service records only while monitoring is on; the plan and reminders are stored as numbers. */
    @Test
    public void theServiceObeysTheSettingsScreen() {
        Phone phone = new Phone();
        Mobile_LLJK_Setting screen = phone.launch(Mobile_LLJK_Setting.class);
        // This first click turns monitoring on; the second click, further down, turns it off.
        phone.click(R.id.lljk_set);
        ListView plan = (ListView) screen.findViewById(R.id.lljk_set_list1);
        // Row 0 of the plan list asks for a number, and the answer 30 is stored as the string
        // "30".
        plan.performItemClick(null, 0, 0);
        answer("30");
        ListView reminders = (ListView) screen.findViewById(R.id.lljk_set_list2);
        // Row 1 of the reminder list gets a non-number, which is stored as "0".
        reminders.performItemClick(null, 1, 1);
        answer("abc");
        assertEquals("30", prefs("todayTra").getString("todayTra", ""));
        assertEquals("0", prefs("mon2").getString("monthtra2", ""));

        mobile(2 * MB);
        startRecorder();
        // With monitoring on, the 2 MB is recorded at once and ShutService is started.
        assertEquals(String.valueOf(2 * MB), prefs("trafficstats_moth_nowtime").getString("now_time", ""));
        assertEquals("com.android.Lljk.ShutService", shadowOf(app).getNextStartedService().getComponent().getClassName());

        phone.click(R.id.lljk_set);
        mobile(7 * MB);
        nextPeriod();
        // With monitoring off, the 7 MB is not recorded and ShutService is stopped.
        assertEquals(String.valueOf(2 * MB), prefs("trafficstats_moth_nowtime").getString("now_time", ""));
        assertEquals("com.android.Lljk.ShutService", shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}

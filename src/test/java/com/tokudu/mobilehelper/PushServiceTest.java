/*
 * Checks that a message pushed by the test broker becomes a notification that opens the app's
 * detail screen, while a message of a type switched off in the settings makes none. The device id
 * and the switch are written to preferences before the service starts. The start intent sent by
 * actionStart is then captured and run by hand.
 */
package com.tokudu.mobilehelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import apptest.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.PushBroker;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /** The broker pushes its messages to the device's topic; a type turned off in the settings is dropped. */
    @Test
    public void pushedMessageBecomesANotificationOpeningTheAppDetail() {
        Phone phone = new Phone();
        PushBroker.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("DemoPushService", 0).edit().putString("deviceID", "dev42").commit();
        app.getSharedPreferences("Mobile_tuisong_setting", 0).edit().putBoolean("b1", false).commit();

        PushService.actionStart(app);
        Intent start = shadowOf(app).getNextStartedService();
        // Robolectric only records started services, so the service is built from the captured
        // intent and its start command is run here.
        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Waits for the first notification before the pause below.
        phone.until(() -> nm.size() > 0);
        try {
            Thread.sleep(1000); // the second message, of a type turned off, would come meanwhile
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // A count of exactly one means the message of the turned-off type was dropped.
        assertEquals(1, nm.size());
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("周末活动", n.extras.getString(Notification.EXTRA_TITLE));
        // The content intent targets the detail screen and carries the pushed message's id, push
        // and item_id extras.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.android.MobileHelper.Mobile_YYCS_XZGL", open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("id", 0));
        assertEquals("101", open.getStringExtra("push"));
        assertEquals("1", open.getStringExtra("item_id"));
    }
}

/*
 * The constructor prepares the whole environment once, before any activity exists. launch builds
 * and resumes an activity. settle and until then alternate step, which advances the main looper's
 * clock, with follow, which starts each explicit Intent the app has queued and makes it current.
 * click, texts and screenshot all act on current, so they see the screen the app navigated to
 * last.
 */
package apptest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubserver.StubServer;

/**
 * Runs the app as a phone would under Robolectric: the stand-in server with the proxy setting, the
 * phone's permissions, card, battery, position, WIFI network, media provider and contacts, the main
 * looper and clock, and the activities the app starts. Shared by the start command and the tests.
 */
public final class Phone {
    /**
     * Namespace of the manifest's android: attributes, needed to read android:name with
     * getAttributeNS.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private Activity current;

    public Phone() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The permissions the manifest asks for, granted at install as Android does for its target SDK.
        try {
            // The namespace-aware factory is required for getAttributeNS to find the name; the
            // manifest path is relative, so tests must run with the module directory as the
            // working directory.
            NodeList uses = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
                    .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("uses-permission");
            for (int i = 0; i < uses.getLength(); i++) {
                shadowOf(app).grantPermissions(((Element) uses.item(i)).getAttributeNS(ANDROID, "name"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // A mounted card, a battery and a GPS position (二七广场, Zhengzhou).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Units follow BatteryManager: level 80 of scale 100 is 80 %, voltage is in millivolts,
        // and temperature is in tenths of a degree, so 300 reads as 30.0 °C. Because the broadcast
        // is sticky, a receiver registered later still gets it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100).putExtra("voltage", 4000)
                .putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra("temperature", 300).putExtra("technology", "Li-ion"));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.7535);
        here.setLongitude(113.6715);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        // Connected to WIFI, named as a phone names it (Robolectric's default network has no type name).
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Registering under these authorities routes the app's media and contacts Uris to
        // MediaProvider and ContactsProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
    }

    /**
     * Launches an activity and follows what it starts until the screen settles; returns the
     * launched activity (current() is the one on screen, e.g. the home after the splash).
     */
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible; settle
        // may then replace current with activities it starts.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        current = c.get();
        settle();
        return c.get();
    }

    public <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public Activity current() {
        return current;
    }

    /** Runs the looper, the clock and the network until nothing new happens for two seconds. */
    public Activity settle() {
        long quietSince = System.currentTimeMillis();
        // The loop ends after two quiet seconds of real time or after 600 steps. Each step is 100
        // ms of looper time plus a 10 ms sleep, so 600 steps cover 60 s of app time and at least 6
        // s of wall time; any newly started activity restarts the quiet window.
        for (int i = 0; i < 600 && System.currentTimeMillis() - quietSince < 2000; i++) {
            step();
            if (follow()) {
                quietSince = System.currentTimeMillis();
            }
        }
        return current;
    }

    /** Runs until the condition holds (fails after twenty seconds). */
    public void until(BooleanSupplier condition) {
        // There is no step cap here, only the wall-clock deadline; the error message names the
        // activity on screen to show where it stalled.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + (current == null ? "" : current.getClass().getName()));
            }
            step();
            follow();
        }
    }

    private static void step() {
        // idleFor runs every main-looper task due within the next 100 ms and moves the clock on;
        // the real sleep gives background threads, such as network requests, time to deliver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the activity the app asked for last, as the system would; true when one was started. */
    @SuppressWarnings("unchecked")
    private boolean follow() {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes the intent it returns, so this loop drains all pending
        // starts in order, and the last explicit one ends up current.
        Intent next = shadowOf(app).getNextStartedActivity();
        boolean started = false;
        while (next != null) {
            if (next.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    current = Robolectric.buildActivity(cls, next).setup().get();
                    started = true;
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            } else {
                // An Intent without a component names no class to build, so it is only printed.
                System.out.println("intent: " + next);
            }
            next = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    /** Clicks a view of the current screen and settles. */
    public Activity click(int id) {
        View v = current.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + id + " on " + current.getClass().getName());
        }
        v.performClick();
        // Returns whatever is on screen once the click settles, which may be a newly started
        // activity.
        return settle();
    }

    /** The texts shown on the current screen, in view order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(current.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view drops its whole subtree, so texts inside an invisible container
        // are skipped as well.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too; empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the current screen into a PNG file. */
    public void screenshot(File file) throws IOException {
        View root = current.getWindow().getDecorView();
        // A decor view that has not been laid out can report 0x0, so at least 320x480 is used, and
        // the tree is measured and laid out at exactly that size.
        int w = Math.max(root.getWidth(), 320);
        int h = Math.max(root.getHeight(), 480);
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

package apptest;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches the manifest's launcher, or the activity named by
 * -Dactivity=..., as a phone would, then prints the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Document manifest = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml"));
        List<String> permissions = new ArrayList<>();
        NodeList uses = manifest.getElementsByTagName("uses-permission");
        for (int i = 0; i < uses.getLength(); i++) {
            permissions.add(((Element) uses.item(i)).getAttributeNS(ANDROID, "name"));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions.toArray(new String[0]));
        // The device as a phone has it: a mounted card and a battery.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100).putExtra("voltage", 4000)
                .putExtra("temperature", 300).putExtra("technology", "Li-ion"));

        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            NodeList activities = manifest.getElementsByTagName("activity");
            for (int i = 0; i < activities.getLength() && name.isEmpty(); i++) {
                Element a = (Element) activities.item(i);
                NodeList categories = a.getElementsByTagName("category");
                for (int j = 0; j < categories.getLength(); j++) {
                    if ("android.intent.category.LAUNCHER".equals(((Element) categories.item(j)).getAttributeNS(ANDROID, "name"))) {
                        name = a.getAttributeNS(ANDROID, "name");
                    }
                }
            }
        }
        Phone phone = new Phone();
        phone.launch((Class<? extends Activity>) Class.forName(name));
        Activity shown = phone.settle();
        System.out.println("== on screen: " + shown.getClass().getName());
        for (String text : phone.texts()) {
            System.out.println("   " + text);
        }
        File png = new File("target/screen.png");
        phone.screenshot(png);
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}

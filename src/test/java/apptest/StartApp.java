/*
 * Launches one activity under Robolectric and reports what ends up on screen. The activity name
 * comes from the -Dactivity property or, when that is empty, from the manifest. The class is
 * launched through Phone and allowed to settle, then the activity in front, its texts and a
 * screenshot are written out.
 */
package apptest;

import android.app.Activity;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The start command (see README): launches the manifest's launcher, or the activity named by
 * -Dactivity=..., as a phone would, then prints the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // A namespace-aware builder is needed so that getAttributeNS can match android:name
        // against Phone.ANDROID.
        Document manifest = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml"));
        // An empty default means no override, and only then is the manifest searched.
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            NodeList activities = manifest.getElementsByTagName("activity");
            // The outer loop stops at the first activity with a launcher category. If no activity
            // has one, name stays empty and Class.forName below throws.
            for (int i = 0; i < activities.getLength() && name.isEmpty(); i++) {
                Element a = (Element) activities.item(i);
                NodeList categories = a.getElementsByTagName("category");
                for (int j = 0; j < categories.getLength(); j++) {
                    if ("android.intent.category.LAUNCHER".equals(((Element) categories.item(j)).getAttributeNS(Phone.ANDROID, "name"))) {
                        // The name goes straight to Class.forName, so the manifest must give it
                        // fully qualified; a relative name would not load.
                        name = a.getAttributeNS(Phone.ANDROID, "name");
                    }
                }
            }
        }
        Phone phone = new Phone();
        phone.launch((Class<? extends Activity>) Class.forName(name));
        Activity shown = phone.settle();
        // The class printed is the one settle returned, which need not be the class that was
        // launched.
        System.out.println("== on screen: " + shown.getClass().getName());
        for (String text : phone.texts()) {
            System.out.println("   " + text);
        }
        File png = new File("target/screen.png");
        phone.screenshot(png);
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}

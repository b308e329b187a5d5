/*
 * Launches Mobile_ZSYYT with item id 5 and checks two results of that id: the title view shows the
 * item's name, and the WebView's last loaded URL is the item's page. The item id reaches the
 * screen only through the launching intent's "itemid" extra.
 */
package com.android.MobileHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import apptest.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZsyytTest {

    /** 城市新闻 (home tile, itemid 5): the item's page in the WebView under its title. */
    @Test
    public void itemOpensItsPage() {
        Phone phone = new Phone();
        // The "itemid" extra is the screen's only input here, so both the title and the page must
        // follow from the value 5.
        Mobile_ZSYYT screen = phone.launch(Mobile_ZSYYT.class,
                new Intent(RuntimeEnvironment.getApplication(), Mobile_ZSYYT.class).putExtra("itemid", 5));
        assertEquals("城市新闻", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("http://wap.izzwb.com", shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}

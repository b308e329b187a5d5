/*
 * Exercises the travel guide under Robolectric, from the entry screen's first sync to the home
 * tabs, region and line lists, and detail pages, both online and offline. Connectivity is switched
 * by replacing the active network, and each test restores the network captured before it. Offline
 * paths read from the database and from pages saved on external storage. Helpers open screens and
 * follow what they start through the shared Phone, read list rows by building fresh row views from
 * the adapter, and capture started intents without following them. Most tests call start() first,
 * since the stored top10, guides and lines come from that sync.
 */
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
import android.net.Uri;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Environment;

import apptest.Phone;

import com.android.MobileHelper.R;
import com.ralratia.uhenan.activity.YLKHotListActivity;
import com.ralratia.uhenan.activity.YLKInfoActivity;
import com.ralratia.uhenan.activity.YLKLineInfoActivity;
import com.ralratia.uhenan.activity.YLKLineListActivity;
import com.ralratia.uhenan.activity.YLKMainActivity;
import com.ralratia.uhenan.activity.YLKYouLeKeActivity;
import com.ralratia.uhenan.database.YLKDatabaseUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The travel guide (游乐客) from its entry YLKMainActivity, against the stand-in travel backend. */
@RunWith(RobolectricTestRunner.class)
public class TravelGuideTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone();
    /**
     * The network that was active when the test began, kept so that setOnline(true) can put it
     * back.
     */
    private NetworkInfo online;

    @Before
    public void setUp() {
        online = connectivity().getActiveNetworkInfo();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void setOnline(boolean on) {
        // Offline means no active network at all, which is what the app's connectivity check sees.
        shadowOf(connectivity()).setActiveNetworkInfo(on ? online : null);
    }

    /** Opens the entry as the home tile does and follows what it starts. */
    private Activity start() {
        // setup runs the entry through create, start and resume. The first test relies on settle
        // returning null when the entry started no screen.
        Robolectric.buildActivity(YLKMainActivity.class).setup();
        return phone.settle();
    }

    private static String row(AdapterView<?> list, int position, int textId) {
        // A fresh row is built with getView and no recycled view, so rows outside the visible area
        // can be read too.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    private static String row(AdapterView<?> list, int position) {
        return row(list, position, R.id.textView_title);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a row of a list of the given screen and follows what it starts. */
    private Activity tap(Activity a, int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        // The row is clicked with a null view, and its position is passed as the id as well.
        list.performItemClick(null, position, position);
        return phone.settle();
    }

    /** Clicks a view and returns the intent it started (before the phone follows it). */
    private Intent press(Activity a, int id) {
        a.findViewById(id).performClick();
        // Takes the intent off Robolectric's queue of started activities, so a second press reads
        // the next one; the result is null if the click started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Offline first run shows the toast; the sync saves everything and opens the home; offline it opens from the database. */
    @Test
    public void syncThenHomeOnlineAndOffline() {
        // With no network, the entry starts nothing and only shows the toast.
        setOnline(false);
        assertEquals(null, start());
        assertEquals("您还没有联网，请联网后再使用！", ShadowToast.getTextOfLatestToast());

        setOnline(true);
        Activity home = start();
        assertTrue(home instanceof YLKYouLeKeActivity);
        // After the online sync, the hotline number is kept in the ylk preferences and the top10
        // tab lists five rows.
        assertEquals("0371-96558", app.getSharedPreferences("ylk", 0).getString("hottel", ""));
        ListView top10 = (ListView) home.findViewById(R.id.listView);
        assertEquals(5, top10.getAdapter().getCount());
        assertEquals("少林寺", row(top10, 0));

        // The home is closed and the entry opened again offline; this time it must open the home
        // from what the sync stored.
        home.finish();
        setOnline(false);
        home = start();
        assertTrue(home instanceof YLKYouLeKeActivity);
        assertEquals(5, ((ListView) home.findViewById(R.id.listView)).getAdapter().getCount());
    }

    /** Top10 and guides tabs list from the database; rows and the guides' slide open the detail page (type 1 and 4). */
    @Test
    public void top10AndGuidesOpenTheirPages() {
        Activity home = start();
        // Row 0 of top10 opens the detail page with its editor and date filled in.
        Activity info = tap(home, R.id.listView, 0);
        assertTrue(info instanceof YLKInfoActivity);
        assertEquals("编辑：小游", text(info, R.id.textView_editor));
        assertEquals("时间：2013-05-01", text(info, R.id.textView_time));

        // The header back button returns home. The privilege tab then shows the guides list, whose
        // first row shows its tag image.
        home = phone.click(R.id.imageView_header_back);
        home = phone.click(R.id.linearlayout_privilege);
        ListView guides = (ListView) home.findViewById(R.id.listView);
        assertEquals(2, guides.getAdapter().getCount());
        assertEquals("少林寺一日游攻略", row(guides, 0));
        assertEquals(android.view.View.VISIBLE, guides.getAdapter().getView(0, null, guides).findViewById(R.id.imageView_tag).getVisibility());
        // The slide at the top of the guides opens another detail page, told apart by its editor.
        home.findViewById(R.id.imageSwitcher_top).performClick();
        info = phone.settle();
        assertTrue(info instanceof YLKInfoActivity);
        assertEquals("编辑：小客", text(info, R.id.textView_editor));
    }

    /** A hot region lists its spots from api=9; a spot opens the detail page type 2. */
    @Test
    public void hotRegionListsItsSpots() {
        start();
        // The hot area tab shows the regions grid, whose row 1 is read through its name field.
        Activity home = phone.click(R.id.linearlayout_hot_area);
        AdapterView<?> regions = (AdapterView<?>) home.findViewById(R.id.gridView_hot);
        assertEquals("洛阳", row(regions, 1, R.id.textView_name));
        Activity hot = tap(home, R.id.gridView_hot, 1);
        assertTrue(hot instanceof YLKHotListActivity);
        ListView spots = (ListView) hot.findViewById(R.id.listView);
        // The spot list's adapter may still be unset right after the screen opens, so the test
        // waits for it before counting.
        phone.until(() -> spots.getAdapter() != null);
        assertEquals(2, spots.getAdapter().getCount());
        assertEquals("龙门石窟", row(spots, 0));
        assertEquals("白马寺", row(spots, 1));
        Activity info = tap(hot, R.id.listView, 1);
        assertEquals("编辑：小乐", text(info, R.id.textView_editor));
    }

    /** A line type lists its lines from api=13; a line's page, price text and phone; a line not yet stored comes from api=16. */
    @Test
    public void handpickLinesAndTheirButtons() {
        // before any sync: nothing stored, so the line comes from api=16
        Activity line = Robolectric.buildActivity(YLKLineInfoActivity.class, new Intent(app, YLKLineInfoActivity.class).putExtra("id", 103)).setup().get();
        // The title is empty until the line is fetched, hence the wait on its length.
        TextView title = (TextView) line.findViewById(R.id.tv_title);
        phone.until(() -> title.getText().length() > 0);
        assertEquals("洛阳开封三日游", title.getText().toString());
        // The registration button dials the line's own phone number.
        assertEquals(Uri.parse("tel:0371-66001103"), press(line, R.id.button_reg_add).getData());

        start();
        Activity home = phone.click(R.id.linearlayout_handpick);
        // The handpick tab lists line types and two recommended lines. Tapping type 0 opens its
        // line list, which fills asynchronously, hence the wait for two rows.
        assertEquals("周边游", row((AdapterView<?>) home.findViewById(R.id.listView_type), 0, R.id.tv_line_type));
        assertEquals(2, ((ListView) home.findViewById(R.id.listView)).getAdapter().getCount());
        Activity lines = tap(home, R.id.listView_type, 0);
        assertTrue(lines instanceof YLKLineListActivity);
        ListView list = (ListView) lines.findViewById(R.id.listView);
        phone.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("云台山二日游", row(list, 1));

        line = tap(lines, R.id.listView, 1);
        assertTrue(line instanceof YLKLineInfoActivity);
        assertEquals("云台山二日游", text(line, R.id.tv_title));
        assertEquals("2天", text(line, R.id.tv_teavel_time));
        assertEquals(Uri.parse("tel:0391-55001102"), press(line, R.id.button_reg_add).getData());
        Intent page = press(line, R.id.layout_info);
        assertEquals(3, page.getIntExtra("type", 0));
        assertEquals(102, page.getIntExtra("id", 0));
        Activity pageInfo = Robolectric.buildActivity(YLKInfoActivity.class, page).setup().get();
        assertEquals("http://api.tourguide.example/pages/line102.html", shadowOf((WebView) pageInfo.findViewById(R.id.webView)).getLastLoadedUrl());
        phone.until(() -> YLKDatabaseUtils.getLineHtml(app, 102).getStatus() == 1);
        // The price bar passes its HTML directly in the content extra, and the detail page shows
        // it through loadDataWithBaseURL instead of a URL.
        Intent price = press(line, R.id.layout_zifei);
        assertEquals("<p>含一晚住宿，398元</p>", price.getStringExtra("content"));
        Activity priceInfo = Robolectric.buildActivity(YLKInfoActivity.class, price).setup().get();
        assertTrue(shadowOf((WebView) priceInfo.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("398"));
    }

    /** A recommended line stored by the sync shows its features in the page as HTML, markup kept. */
    @Test
    public void storedLineShowsItsFeaturesAsHtml() {
        start();
        Activity home = phone.click(R.id.linearlayout_handpick);
        Activity line = tap(home, R.id.listView, 0);
        assertTrue(line instanceof YLKLineInfoActivity);
        assertEquals("少林寺嵩山一日游", text(line, R.id.tv_title));
        // The feature text goes into webView_info as HTML with its tags intact, so the raw markup
        // is searched for.
        String tese = shadowOf((WebView) line.findViewById(R.id.webView_info)).getLastLoadDataWithBaseURL().data;
        assertTrue(tese, tese.contains("<b>武术表演</b>"));
    }

    /** The detail page is loaded online and saved with its images, then read offline; the hotline bar dials. */
    @Test
    public void detailPageSavedForOfflineReading() {
        Activity home = start();
        Activity info = tap(home, R.id.listView, 0);
        WebView web = (WebView) info.findViewById(R.id.webView);
        // Online, the detail page loads the remote URL.
        assertEquals("http://api.tourguide.example/pages/spot1.html", shadowOf(web).getLastLoadedUrl());
        File root = Environment.getExternalStorageDirectory();
        // Three saved copies are waited for: the page under ylk/pages, whose file name gets a
        // second .html suffix; its image under upload; and the status 1 record.
        File page = new File(root, "ylk/pages/spot1.html.html");
        phone.until(() -> page.exists() && new File(root, "upload/spot1.png").exists()
                && YLKDatabaseUtils.getTop10Html(app, 1).getStatus() == 1);

        // Offline, the same row loads the saved HTML as data with a base URL. The hotline text,
        // and the back bar that dials it, are checked on that page.
        setOnline(false);
        home = phone.click(R.id.imageView_header_back);
        info = tap(home, R.id.listView, 0);
        web = (WebView) info.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("天下功夫出少林"));
        assertEquals("咨询电话：0371-96558", text(info, R.id.textview_tel));
        assertEquals(Uri.parse("tel:0371-96558"), press(info, R.id.linearlayout_back).getData());
    }
}

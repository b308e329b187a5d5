/*
 * Runs the weekend_entertainment part's user journeys under Robolectric: splash sync, guide, home
 * channels, articles, search, favourites, channel management, push messages, questionnaires, weibo
 * posts and settings. freshInstall nulls the static singleton fields of the data services, the
 * provider and preference managers and the net loaders, and deletes the loader's cache directory.
 * Each test therefore starts with no carried-over database or downloads. Most tests call home
 * first, which launches the splash twice so that the second start lands on HomepageActivity.
 * Results are checked both on screen through phone.texts and in the data services, and network
 * loads are awaited with phone.until.
 */
package com.prilerex.weekend_entertainment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import apptest.Phone;

import com.android.MobileHelper.R;
import com.ikags.util.FileUtil;
import com.prilerex.weekend_entertainment.activity.GuideActivity;
import com.prilerex.weekend_entertainment.activity.HomepageActivity;
import com.prilerex.weekend_entertainment.activity.RSSItemActivity;
import com.prilerex.weekend_entertainment.activity.RSSNewsActivity;
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.activity.ChannelClassListActivity;
import com.prilerex.weekend_entertainment.activity.FavActivity;
import com.prilerex.weekend_entertainment.activity.PushItemActivity;
import com.prilerex.weekend_entertainment.activity.PushMessageActivity;
import com.prilerex.weekend_entertainment.activity.RSSPicActivity;
import com.prilerex.weekend_entertainment.activity.SearchActivity;
import com.prilerex.weekend_entertainment.activity.SettingActivity;
import com.prilerex.weekend_entertainment.activity.WeiboNewsActivity;
import com.prilerex.weekend_entertainment.activity.WeiboNewsItemActivity;
import com.prilerex.weekend_entertainment.activity.WenjuanItemActivity;
import com.prilerex.weekend_entertainment.databaseservice.PushDataService;
import com.prilerex.weekend_entertainment.databaseservice.WeiboNewsDataService;
import com.prilerex.weekend_entertainment.datamodel.ChannelInfo;
import com.prilerex.weekend_entertainment.service.PushNotiService;
import android.app.NotificationManager;
import android.preference.PreferenceManager;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import com.prilerex.weekend_entertainment.databaseservice.ChannelDataService;
import com.prilerex.weekend_entertainment.databaseservice.CityDataService;
import com.prilerex.weekend_entertainment.databaseservice.ConfigDataService;
import com.prilerex.weekend_entertainment.databaseservice.RSSDataService;
import com.prilerex.weekend_entertainment.main.SlashActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The city-news part's jobs, from its splash screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WeekendJobsTest {
    /**
     * The Robolectric application, used for system services, intents, preferences and data-service
     * lookups.
     */
    private Application app;
    /**
     * A new Phone is built for each test in freshInstall, so screens never carry over between
     * tests.
     */
    private Phone phone;

    /** Each test is a fresh install: the part's process-wide singletons and the loader's disk cache are dropped. */
    @Before
    public void freshInstall() throws Exception {
        // Each name is resolved under the part's package and its static instance field is set to
        // null, so the next getInstance builds a new service; a renamed field would make reset
        // throw and fail the setup.
        for (String name : new String[] {"databaseservice.CityDataService", "databaseservice.ChannelDataService",
                "databaseservice.ConfigDataService", "databaseservice.PushDataService", "databaseservice.RSSDataService",
                "databaseservice.WeiboDataService", "databaseservice.WeiboNewsDataService", "databaseservice.DatabaseServiceManager"}) {
            reset(Class.forName("com.prilerex.weekend_entertainment." + name), "instance");
        }
        reset(com.ikags.util.db.IProviderManager.class, "instance");
        reset(com.ikags.util.SharedPreferencesManager.class, "instance");
        reset(com.ikags.util.loader.NetLoader.class, "instance");
        // NetQueueLoader keeps its singleton in instance2 rather than instance, so it is reset
        // under that name.
        reset(com.ikags.util.loader.NetQueueLoader.class, "instance2");
        // Deleting the cache makes the loaders fetch again instead of reusing files downloaded by
        // an earlier test.
        FileUtil.deleteDirs("/sdcard/ikacommonlib/cache");
        app = RuntimeEnvironment.getApplication();
        phone = new Phone();
    }

    /**
     * Writes null to a static field by reflection; the null receiver works only because the field
     * is static, and setAccessible lets private fields be written.
     */
    private static void reset(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Sends down, move and up events that travel from x 300 to x 60 at y 200 within 20 ms, a
     * 240-pixel drag to the left, which is what moves a guide page on.
     */
    private static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 200, 0));
    }

    /** From the home tile, the splash: assets into the database, login, the newer channel list from the server, push service, then the guide. */
    @Test
    public void splashSyncsAndOpensTheGuide() {
        phone.launch(com.android.MobileHelper.Moble_Home_Menu.class);
        // Starting from the home menu's tile covers the way into the part, not just the splash on
        // its own.
        phone.click(R.id.r_zhengzhoulehuo);
        assertTrue(phone.current() instanceof GuideActivity);
        // The splash has copied the bundled assets into the database, so the current city is known
        // as soon as the guide shows.
        assertEquals("郑州", CityDataService.getInstance(app).getCurrentCityInfo()._name);
        // A channelver of 2 and the presence of channel 304 show that the server's channel list
        // was stored after the splash.
        assertEquals("2", ConfigDataService.getInstance(app).loadConfig("channelver")._value);
        assertEquals("演出", ChannelDataService.getInstance(app).getChannelInfo(304)._name);
        // getNextStartedService returns the first service start Robolectric recorded, which must
        // be the push service.
        assertEquals("com.prilerex.weekend_entertainment.service.PushNotiService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** Offline: the splash offers offline browsing, which goes on from the stored assets. */
    @Test
    public void offlineSplashOffersOfflineBrowsing() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash find no connection and ask about offline browsing
        // instead of syncing.
        shadowOf(cm).setActiveNetworkInfo(null);
        phone.launch(SlashActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的手机目前没有联网,是否使用离线浏览功能？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.settle();
        assertTrue(phone.current() instanceof GuideActivity);
        // Two cities in the database show that the bundled assets were loaded even without a
        // network.
        assertEquals(2, CityDataService.getInstance(app).loadCityList().size());
    }

    /** Guide: four pages swiped through, then the home with the city's shown channels. */
    @Test
    public void guidePagesLeadToTheHome() {
        phone.launch(SlashActivity.class);
        Activity guide = phone.current();
        int[] pages = {R.id.guide1, R.id.guide2, R.id.guide3, R.id.guide4};
        // Each page gets its own swipe, and settle lets the page change before the next page's
        // view is looked up.
        for (int page : pages) {
            swipeLeft(guide.findViewById(page));
            phone.settle();
        }
        assertTrue(phone.current() instanceof HomepageActivity);
        // The full text list is the failure message, so a failed check shows what was on screen.
        assertTrue(phone.texts().toString(), phone.texts().contains("郑州"));
        assertTrue(phone.texts().toString(), phone.texts().contains("郑州美食"));
        assertTrue(phone.texts().toString(), phone.texts().contains("乐活微博"));
    }

    /** Starts the part twice (the second start skips the guide) and returns the home. */
    private HomepageActivity home() {
        phone.launch(SlashActivity.class);
        // The first launch goes through the guide; the second starts straight at the home.
        phone.launch(SlashActivity.class);
        return (HomepageActivity) phone.current();
    }

    /**
     * Reads a whole URL body as UTF-8: the \A delimiter matches only at the start of input, so
     * next returns everything, and an empty body would make next throw.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private Intent item(Class<?> cls, String id, int channel) {
        // Builds the extras an item page reads: the item id as a String, a fixed channel name, and
        // the channel id as an int.
        return new Intent(app, cls).putExtra("_id", id).putExtra("_channelname", "频道").putExtra("_channelid", channel);
    }

    /** Home: 刷新 fetches the channels' new items; a channel tile opens its screen by type; the news channel loads its articles from the server into the database. */
    @Test
    public void homeChannelOpensNewsList() {
        HomepageActivity home = home();
        phone.click(R.id.homepage_button_refrash);
        // Refresh fetches each channel's new items, and the toast naming 郑州美食 marks that its
        // update finished.
        phone.until(() -> ShadowToast.showedToast("郑州美食更新到最新"));
        GridView grid = (GridView) home.findViewById(R.id.channel_gridview);
        phone.until(() -> grid.getAdapter() != null);
        // The tile is found by name because its grid position depends on the channel order; if no
        // name matches, pos stays -1 and getView below fails.
        int pos = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("郑州美食".equals(((ChannelInfo) grid.getAdapter().getItem(i))._name)) {
                pos = i;
            }
        }
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        phone.settle();
        assertTrue(phone.current() instanceof RSSNewsActivity);
        // Channel 102 holds three articles once the server load is stored; the settle after it
        // lets the list redraw before its texts are read.
        phone.until(() -> RSSDataService.getInstance(app).loadRSSItemList(102, 0, 100).size() == 3);
        phone.settle();
        // The first row from offset 0 must carry this title, and the same title must also be
        // visible on screen.
        assertEquals("美食：夜市小吃地图", RSSDataService.getInstance(app).loadRSSItemList(102, 0, 1).get(0)._title);
        assertTrue(phone.texts().toString(), phone.texts().contains("美食：夜市小吃地图"));
    }

    /** Picture channel: its articles load; the article page shows the page from the template, favourite and comment work; the comment is kept as typed. */
    @Test
    public void pictureArticlePageFavouriteAndComment() throws Exception {
        home();
        phone.launch(RSSPicActivity.class, new Intent(app, RSSPicActivity.class).putExtra("_id", 103));
        // Opening picture channel 103 starts its article load, and four stored items show that it
        // finished.
        phone.until(() -> RSSDataService.getInstance(app).loadRSSItemList(103, 0, 100).size() == 4);
        // News channel 101 is loaded as well, because article 10008 belongs to it and the page
        // needs the article from the database.
        phone.launch(RSSNewsActivity.class, new Intent(app, RSSNewsActivity.class).putExtra("_id", 101));
        phone.until(() -> RSSDataService.getInstance(app).getRSSItemInfo("10008") != null);
        RSSItemActivity page = phone.launch(RSSItemActivity.class, item(RSSItemActivity.class, "10008", 101));
        WebView web = (WebView) page.findViewById(R.id.webView1);
        // The page fills the WebView through loadDataWithBaseURL, so the shadow's last such call
        // holds the HTML built from the template.
        phone.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("郑州马拉松报名开启，市民可在周末前往"));
        // 17px is the template's font size with default settings; the settings test expects 20px
        // after a change.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("font-size:17px"));
        phone.click(R.id.bottom_imageButton3);
        // bottom_imageButton3 stores the article as a favourite at once, without a network wait.
        assertEquals(1, RSSDataService.getInstance(app).loadFavRSSItemList().size());
        phone.click(R.id.bottom_imageButton5);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.user_comment)).setText("周末一定去 & 带上朋友");
        // The comment holds an ampersand, so both parts around it must reach the server for the
        // typed text to be kept whole.
        dialog.findViewById(R.id.send_article_comment).performClick();
        phone.until(() -> "评论成功.".equals(ShadowToast.getTextOfLatestToast()));
        // The comment list is read directly from the server over HTTP, outside the app.
        String comments = get("http://203.0.113.10/weekend/commentlist.php?pageid=10008");
        assertTrue(comments.contains("周末一定去"));
        // The list shows the ampersand HTML-escaped as &amp;, with the rest of the comment intact.
        assertTrue(comments, comments.contains("周末一定去 &amp; 带上朋友"));
    }

    /** Search over titles and keys, the keyword kept in the history; the favourites list. */
    @Test
    public void searchAndFavourites() {
        home();
        SearchActivity search = phone.launch(SearchActivity.class);
        ((AutoCompleteTextView) search.findViewById(R.id.editText1)).setText("马拉松");
        phone.click(R.id.imageButton_search);
        ListView list = (ListView) search.findViewById(R.id.datalistView);
        // The keyword matches exactly one article, and the settle that follows lets its row be
        // drawn.
        phone.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        phone.settle();
        assertTrue(phone.texts().toString(), phone.texts().contains("郑州马拉松报名开启"));
        // The search history is kept under searchkeys in the preferences named after the package.
        assertTrue(app.getSharedPreferences(app.getPackageName(), 0).getString("searchkeys", "").contains("马拉松"));
        // Tapping the hit opens its article page, and the favourite made there is what FavActivity
        // must then list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        phone.settle();
        assertTrue(phone.current() instanceof RSSItemActivity);
        phone.click(R.id.bottom_imageButton3);
        phone.launch(FavActivity.class);
        assertTrue(phone.texts().toString(), phone.texts().contains("郑州马拉松报名开启"));
    }

    /** A search without a hit after one with a hit empties the list: no old row is left to tap. */
    @Test
    public void searchWithoutAHitEmptiesTheList() {
        home();
        SearchActivity search = phone.launch(SearchActivity.class);
        AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.editText1);
        ListView list = (ListView) search.findViewById(R.id.datalistView);
        field.setText("马拉松");
        phone.click(R.id.imageButton_search);
        // Waiting for the first search's one row makes sure the second search has a row to clear.
        phone.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        field.setText("火星");
        phone.click(R.id.imageButton_search);
        // The no-result toast marks the end of the second search.
        phone.until(() -> "没有搜索到相关内容.".equals(ShadowToast.getTextOfLatestToast()));
        phone.settle();
        // Any row left over would be tapped and opened here; the count check below requires that
        // none remain.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        assertEquals(0, list.getAdapter().getCount());
        // The list's empty text differs from the toast's text, so each message is checked in its
        // own place.
        assertTrue(phone.texts().toString(), phone.texts().contains("没有搜到相关内容..."));
    }

    /** Channel management: a hidden channel of another class is shown on the home after a tap. */
    @Test
    public void channelManagementShowsAChannel() {
        home();
        ChannelClassListActivity screen = phone.launch(ChannelClassListActivity.class);
        ListView classes = (ListView) screen.findViewById(R.id.datalistView);
        // Two texts come before the class rows, and the third text is the city name.
        assertEquals("郑州", phone.texts().get(2));
        // The 娱乐 class's row position is therefore its text index minus the two leading texts.
        int ent = phone.texts().indexOf("娱乐") - 2;
        classes.performItemClick(classes.getAdapter().getView(ent, null, classes), ent, ent);
        ListView channels = (ListView) screen.findViewById(R.id.datalistView2);
        // Tapping row 1 of the class's channels turns channel 302 on at once, as the check on the
        // next line needs no wait.
        channels.performItemClick(channels.getAdapter().getView(1, null, channels), 1, 1);
        assertEquals(1, ChannelDataService.getInstance(app).getChannelInfo(302)._isdisplay);
        // Relaunching the home makes it reread which channels are shown.
        phone.launch(HomepageActivity.class);
        assertTrue(phone.texts().toString(), phone.texts().contains("周末去哪儿"));
    }

    /** Push: the service polls the server, stores the new messages and notifies; the list opens a message page. */
    @Test
    public void pushServiceNotifiesAndListOpensMessage() {
        home();
        // Creating the service through Robolectric runs its onCreate, which starts the poll;
        // nothing else in this test starts it.
        Robolectric.buildService(PushNotiService.class).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A single notification sums up all three new messages.
        phone.until(() -> shadowOf(nm).getAllNotifications().size() == 1);
        assertEquals("您有3条新的推送消息", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
        assertEquals(3, PushDataService.getInstance(app).getUnreadCount());
        // Message 104 must not be stored, even though the poll stored three other messages.
        assertEquals(null, PushDataService.getInstance(app).getPushMessageInfo("104"));
        PushMessageActivity list = phone.launch(PushMessageActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.datalistView);
        int pos = -1;
        // The row for message 102 is found by id; the loop keeps the last match, and pos stays -1
        // if there is none.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            pos = "102".equals(((com.prilerex.weekend_entertainment.datamodel.PushMessageInfo) lv.getAdapter().getItem(i))._id) ? i : pos;
        }
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        phone.settle();
        WebView web = (WebView) phone.current().findViewById(R.id.webView1);
        assertTrue(phone.current() instanceof PushItemActivity);
        phone.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("郑州马拉松报名开启"));
        // Opening a message marks it read, which drops the unread count from 3 to 2.
        assertEquals(2, PushDataService.getInstance(app).getUnreadCount());
    }

    /** Questionnaire: a questionnaire push opens it; the home reminds while unanswered; the answer reaches the server. */
    @Test
    public void questionnaireFromPush() {
        home();
        Robolectric.buildService(PushNotiService.class).create();
        // The questionnaire message 105 must be stored before the list is built, or its row would
        // be missing.
        phone.until(() -> PushDataService.getInstance(app).getPushMessageInfo("105") != null);
        PushMessageActivity list = phone.launch(PushMessageActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.datalistView);
        int pos = -1;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            pos = "105".equals(((com.prilerex.weekend_entertainment.datamodel.PushMessageInfo) lv.getAdapter().getItem(i))._id) ? i : pos;
        }
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        phone.settle();
        assertTrue(phone.current() instanceof WenjuanItemActivity);
        WebView web = (WebView) phone.current().findViewById(R.id.webView1);
        phone.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("您最喜欢哪个频道"));
        // wenjuan_noti is 1 in the "weekend" preferences while the questionnaire is unanswered;
        // the home reads this flag for its reminder.
        assertEquals(1, app.getSharedPreferences("weekend", 0).getInt("wenjuan_noti", 0));
        // The answer is submitted by handing the form's URL to the page's WebViewClient, the same
        // path a link tap inside the page takes.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://203.0.113.10/weekend/question.php?wenjuanid=1&answer=food");
        phone.until(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("感谢您参与问卷"));
        // Answering clears the flag to 0; the default of 1 makes the check fail if the key is
        // missing instead of cleared.
        assertEquals(0, app.getSharedPreferences("weekend", 0).getInt("wenjuan_noti", 1));
        // After answering, the page's action layout is shown.
        assertEquals(View.VISIBLE, phone.current().findViewById(R.id.layout_action).getVisibility());
    }

    /** Weibo-news channel: the followed account's posts from weibolist.php; a post's page with its comments, favourite kept, a comment sent shows on reopening. */
    @Test
    public void weiboNewsChannelAndPost() {
        home();
        phone.launch(WeiboNewsActivity.class, new Intent(app, WeiboNewsActivity.class).putExtra("_id", 401));
        // The followed account is keyed by a String id, and four stored posts mark the list load
        // as finished.
        phone.until(() -> WeiboNewsDataService.getInstance(app).loadWeiBoNewsItemList("2001001", 0, 20).size() == 4);
        phone.settle();
        // The texts are matched as one joined string because a post's text is longer than the
        // keyword.
        assertTrue(phone.texts().toString(), phone.texts().toString().contains("周末郑州有雪"));
        WeiboNewsItemActivity post = phone.launch(WeiboNewsItemActivity.class, item(WeiboNewsItemActivity.class, "3000000001", 401));
        WebView web = (WebView) post.findViewById(R.id.webView1);
        // The wait needs a comment in the HTML, not only the first load, because the comments
        // arrive after the post is shown.
        phone.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("支持乐活"));
        phone.click(R.id.bottom_imageButton3);
        // The favourite is set first, and then the comment dialog is opened.
        phone.click(R.id.bottom_imageButton5);
        ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.user_comment)).setText("雪天注意安全");
        ShadowDialog.getLatestDialog().findViewById(R.id.send_article_comment).performClick();
        phone.until(() -> "评论成功.".equals(ShadowToast.getTextOfLatestToast()));
        phone.click(R.id.bottom_imageButton1);
        // The favourite is stored in the post's other field as the string "1".
        assertEquals("1", WeiboNewsDataService.getInstance(app).getWeiBoNewsItemInfo("3000000001").other);
        WebView again = (WebView) phone.launch(WeiboNewsItemActivity.class, item(WeiboNewsItemActivity.class, "3000000001", 401)).findViewById(R.id.webView1);
        // A new page instance must show the sent comment once it has loaded the post's comments
        // again.
        phone.until(() -> shadowOf(again).getLastLoadDataWithBaseURL().data.contains("雪天注意安全"));
    }

    /** Settings: night mode dims the window, the font size reaches the article template, clearing the cache empties the articles. */
    @Test
    public void settingsBrightnessFontAndClearCache() {
        home();
        phone.launch(RSSNewsActivity.class, new Intent(app, RSSNewsActivity.class).putExtra("_id", 101));
        // Twenty stored articles from channel 101 mark the load as finished, so the cache clear
        // later has something to remove.
        phone.until(() -> RSSDataService.getInstance(app).loadRSSItemList(101, 0, 100).size() == 20);
        SettingActivity setting = phone.launch(SettingActivity.class);
        // The values are written straight into the default preferences, and the open
        // SettingActivity reacts, as the brightness check right after shows.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("KEY_DAYNIGHTMODE", "1").putString("KEY_FRONTSIZE", "2").commit();
        // Night mode sets the screen brightness to 50 of 255, about 0.196, checked within 0.01.
        assertEquals(50 / 255f, setting.getWindow().getAttributes().screenBrightness, 0.01);
        RSSItemActivity page = phone.launch(RSSItemActivity.class, item(RSSItemActivity.class, "10008", 101));
        WebView web = (WebView) page.findViewById(R.id.webView1);
        phone.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // Font size option 2 gives 20px in the template, against 17px by default.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("font-size:20px"));
        setting = phone.launch(SettingActivity.class);
        // The preference click is called directly instead of through a view tap; KEY_CLEANCACHE
        // first asks for confirmation.
        setting.onPreferenceTreeClick(setting.getPreferenceScreen(), setting.findPreference("KEY_CLEANCACHE"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.settle();
        // After the confirmed clear, channel 101 has no stored articles left.
        assertEquals(0, RSSDataService.getInstance(app).loadRSSItemList(101, 0, 100).size());
    }
}

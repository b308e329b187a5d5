/*
 * Runs the app's sign-in, timeline, posting and sharing flows under Robolectric, with the
 * authorize page answered by an HTTP POST to the address the page loaded. home opens the splash
 * screen, twice on a first run, and returns the home grid. authorize fills in the sign-in form and
 * hands the redirect back to the web view's client. pick and tapFirst choose list items by their
 * data or by a touch, and send submits the compose text. The posting and sharing tests call signIn
 * before home, so the stored access details exist when the timeline and share actions run.
 */
package com.prilerex.weekend_entertainment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import apptest.Phone;

import com.android.MobileHelper.R;
import com.prilerex.weekend_entertainment.activity.AuthLoginActivity;
import com.prilerex.weekend_entertainment.activity.HomepageActivity;
import com.prilerex.weekend_entertainment.activity.RSSItemActivity;
import com.prilerex.weekend_entertainment.activity.SendWeiboViewActivity;
import com.prilerex.weekend_entertainment.activity.WeiboItemActivity;
import com.prilerex.weekend_entertainment.activity.WeiboListActivity;
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.databaseservice.ChannelDataService;
import com.prilerex.weekend_entertainment.databaseservice.DatabaseServiceManager;
import com.prilerex.weekend_entertainment.databaseservice.WeiboDataService;
import com.prilerex.weekend_entertainment.datamodel.ChannelClassInfo;
import com.prilerex.weekend_entertainment.datamodel.ChannelInfo;
import com.prilerex.weekend_entertainment.main.SlashActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiboTest {
    /**
     * JUnit creates a new instance for each test method, so every test starts with its own Phone.
     */
    private final Phone phone = new Phone();
    private final Context app = RuntimeEnvironment.getApplication();

    /** The city-news home (a first run goes to the guide: the part is opened again). */
    private Activity home() {
        if (Def.getAppRuntimes(app) == 0) {
            phone.launch(SlashActivity.class);
        }
        phone.launch(SlashActivity.class);
        // The home grid is only returned once the splash screen has moved on to HomepageActivity.
        phone.until(() -> phone.current() instanceof HomepageActivity);
        return phone.current();
    }

    /** Plays the browser on the authorize page AuthLoginActivity shows: signs in and hands the redirect back. */
    private Activity authorize() throws Exception {
        // The wait covers both the auth screen coming up and its web view having loaded the
        // authorize address.
        phone.until(() -> phone.current() instanceof AuthLoginActivity
                && shadowOf((WebView) phone.current().findViewById(R.id.webView1)).getLastLoadedUrl() != null);
        Activity auth = phone.current();
        WebView web = auth.findViewById(R.id.webView1);
        String url = shadowOf(web).getLastLoadedUrl();
        // The form is posted to the loaded address without its query. The oauth_token from that
        // query goes into the body along with the user id, URL-encoded, and the password.
        HttpURLConnection c = (HttpURLConnection) new URL(url.substring(0, url.indexOf('?'))).openConnection();
        // Redirects are not followed, so the 302 and its Location header stay readable.
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.getOutputStream().write(("oauth_token=" + Uri.parse(url).getQueryParameter("oauth_token") + "&userId="
                + URLEncoder.encode("weekend@example.com", "UTF-8") + "&passwd=weekend123").getBytes("UTF-8"));
        assertEquals(302, c.getResponseCode());
        // The redirect target goes to the activity's own WebViewClient, as if the web view had
        // navigated there. The activity is returned after it finishes, so the caller can read its
        // result code and intent.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location"));
        phone.until(auth::isFinishing);
        return auth;
    }

    private void signIn() throws Exception {
        phone.launch(AuthLoginActivity.class, new Intent(app, AuthLoginActivity.class).putExtra("from", 1));
        authorize();
    }

    /**
     * Scans the adapter in order and clicks the first item the predicate accepts. It throws
     * AssertionError when none match, which includes an empty adapter.
     */
    private static void pick(AdapterView<?> list, java.util.function.Predicate<Object> which) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (which.test(list.getAdapter().getItem(i))) {
                // The on-screen row sits at child index i minus the first visible position. When
                // it is off screen, getChildAt gives null and a fresh row is built from the
                // adapter.
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                list.performItemClick(row != null ? row : list.getAdapter().getView(i, null, list), i, 0);
                return;
            }
        }
        throw new AssertionError("not listed");
    }

    /** Taps the first item of a paged list (view1 of customviewlayout's page). */
    private void tapFirst() {
        View first = phone.current().findViewById(R.id.view1);
        int[] xy = new int[2];
        first.getLocationInWindow(xy);
        View root = phone.current().getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // A DOWN and then an UP 50 ms later, 5 px inside view1's top-left corner, go through the
        // decor view, so the paged view's own touch handling picks the item.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0] + 5, xy[1] + 5, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, xy[0] + 5, xy[1] + 5, 0));
        phone.settle();
    }

    private void send(String text) {
        EditText data = phone.current().findViewById(R.id.send_weibo_data);
        data.setText(text);
        phone.current().findViewById(R.id.send_weibo_button).performClick();
        phone.settle();
    }

    @Test
    public void signInFromTheChannelListThenTimelineAndAFavourite() throws Exception {
        Activity home = home();
        AdapterView<?> grid = home.findViewById(R.id.channel_gridview);
        // The grid's last position leads to the screen with the two channel lists. It is clicked
        // with no row view.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        phone.settle();
        Activity list = phone.current();
        pick(list.findViewById(R.id.datalistView), o -> ((ChannelClassInfo) o)._name.equals("娱乐"));
        // Choosing channel 303 from the class named 娱乐 brings up the authorize page, which
        // authorize then answers.
        pick(list.findViewById(R.id.datalistView2), o -> ((ChannelInfo) o)._id == 303);
        Activity auth = authorize();
        // The auth screen's result code and intent are handed to the list screen by hand, as the
        // result of the intent that started the auth screen.
        shadowOf(list).receiveResult(auth.getIntent(), shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        SharedPreferences sp = app.getSharedPreferences("WeekendEntertainmentHD", 0);
        // The access details are stored under keys ending in 1. Only the secret's presence is
        // checked, not its value.
        assertEquals("1900000001", sp.getString("AccessUserid1", ""));
        assertEquals("周末乐活粉丝", sp.getString("AccessUsername1", ""));
        assertTrue(sp.getString("AccessSecret1", "").length() > 0);
        assertEquals(1, ChannelDataService.getInstance(app).getChannelInfo(303)._isdisplay);

        // The home grid is opened again so that it lists the newly displayed channel 303.
        home = home();
        pick(home.findViewById(R.id.channel_gridview), o -> ((ChannelInfo) o)._id == 303);
        phone.until(() -> phone.current() instanceof WeiboListActivity && phone.texts().contains("早餐推荐：胡辣汤配水煎包。"));
        assertTrue(phone.texts().contains("本周六晚河南艺术中心有交响音乐会，学生票半价。"));

        // tapFirst opens the first timeline entry. bottom_imageButton3 then marks weibo 3400000005
        // as a favourite in the local store.
        tapFirst();
        assertTrue(phone.current() instanceof WeiboItemActivity);
        phone.click(R.id.bottom_imageButton3);
        assertEquals(1, WeiboDataService.getInstance(app).findWeiboByWeiboID("3400000005").getWeibo_fav());
    }

    @Test
    public void postWithPhotoThenRepostWithComment() throws Exception {
        signIn();
        home();
        phone.launch(WeiboListActivity.class, new Intent(app, WeiboListActivity.class).putExtra("_id", 303));
        phone.click(R.id.imagebutton_right);
        Activity compose = phone.current();
        assertTrue(compose instanceof SendWeiboViewActivity);
        compose.findViewById(R.id.send_weibo_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 来自相册
        // The album request's intent is kept and given back with each result below, so both
        // answers reply to the same request.
        Intent album = shadowOf(compose).getNextStartedActivityForResult().intent;
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/chrysanthemum.png"); // a picture on the card
        photo.getParentFile().mkdirs();
        // REPLACE_EXISTING lets the copy overwrite a picture left by an earlier run.
        Files.copy(new File("stubs/data/weibo/images/pic1.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // A file manager answers with a file link, which no provider answers: no photo is added.
        shadowOf(compose).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The album lists the card's pictures; this one is picked.
        Cursor pictures = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // The empty loop moves the cursor until column 1 holds the copied file's path. Column 0 is
        // then read as the row id.
        while (pictures.moveToNext() && !photo.getPath().equals(pictures.getString(1))) {
        }
        Uri picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures.getLong(0));
        shadowOf(compose).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        phone.current().findViewById(R.id.send_weibo_huati).performClick();
        // The text is read after the topic button, so whatever that button put in the field comes
        // after the fixed words.
        String posted = "周末去紫荆山公园看菊展" + ((EditText) compose.findViewById(R.id.send_weibo_data)).getText();
        send(posted);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(compose.isFinishing());

        // An empty style opens a plain compose screen. The same text is then refused as a
        // duplicate, and a text that looks like an advert is refused too.
        phone.launch(SendWeiboViewActivity.class, new Intent(app, SendWeiboViewActivity.class).putExtra("style", ""));
        send(posted);
        assertEquals("发布失败：重复发布", ShadowToast.getTextOfLatestToast());
        send("周末兼职：刷单兼职日结");
        assertEquals("发布失败：包含广告信息", ShadowToast.getTextOfLatestToast());

        // A weibo id as the style makes the screen a repost. With the checkbox on, a second toast
        // shows up, and an id that does not exist is refused.
        Activity repost = phone.launch(SendWeiboViewActivity.class,
                new Intent(app, SendWeiboViewActivity.class).putExtra("style", "3400000002"));
        repost.<android.widget.CheckBox>findViewById(R.id.send_weibo_checkbox).setChecked(true);
        send("一起去听音乐会");
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("信息发布成功"));
        repost = phone.launch(SendWeiboViewActivity.class,
                new Intent(app, SendWeiboViewActivity.class).putExtra("style", "3400009999"));
        send("转发一下");
        assertEquals("转发失败：要转发的微博不存在", ShadowToast.getTextOfLatestToast());

        WeiboListActivity list = phone.launch(WeiboListActivity.class, new Intent(app, WeiboListActivity.class).putExtra("_id", 303));
        // The repost shows the comment followed by 原文: and the original's text. The earlier post
        // is checked only after that line appears.
        phone.until(() -> phone.texts().toString().contains("一起去听音乐会 原文:本周六晚河南艺术中心"));
        assertTrue(phone.texts().toString().contains(posted));
    }

    @Test
    public void shareAnArticleToWeiboWeChatAndMail() throws Exception {
        signIn();
        Activity home = home();
        pick(home.findViewById(R.id.channel_gridview), o -> ((ChannelInfo) o)._id == 102);
        phone.until(() -> phone.texts().contains("美食：胡辣汤的早晨"));
        tapFirst();
        Activity article = phone.current();
        assertTrue(article instanceof RSSItemActivity);
        // The article's itemid appears as pageid in the link of every shared text, so each channel
        // is checked for it.
        String page = "pageid=" + ((RSSItemActivity) article).itemid; // in the shared text's link

        article.findViewById(R.id.bottom_imageButton4).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 新浪微博
        phone.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        article.findViewById(R.id.bottom_imageButton4).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // 邮件
        // The mail choice starts a chooser, and the mail intent itself is read from its
        // EXTRA_INTENT.
        Intent mail = shadowOf((android.app.Application) app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(page));
        article.findViewById(R.id.bottom_imageButton4).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 微信朋友圈: not installed here
        assertEquals("没有安装微信,无法分享", ShadowToast.getTextOfLatestToast());
        // Even without the app installed, the request built for it is read back through Def.api,
        // and it must carry the article link.
        assertTrue(((WXAPIFactory.Api) Def.api).lastReq.message.description.contains(page));

        article.findViewById(R.id.bottom_imageButton5).performClick();
        android.app.Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.user_comment)).setText("新线路方便多了");
        ((android.widget.CheckBox) comment.findViewById(R.id.user_checkbox)).setChecked(true);
        // Toasts are cleared so the check after the send sees only toasts shown by the comment.
        ShadowToast.reset();
        comment.findViewById(R.id.send_article_comment).performClick();
        phone.until(() -> ShadowToast.showedToast("分享成功"));

        // The stored weibos are filtered to those that carry this article's link and joined with
        // '|', so the assert message shows every match.
        String mine = DatabaseServiceManager.getInstance(app).explainWeibo(0).stream().map(w -> w.getText())
                .filter(t -> t.contains(page)).collect(java.util.stream.Collectors.joining("|"));
        assertTrue(mine, mine.contains("@周末乐活") && mine.contains("新线路方便多了"));
    }
}

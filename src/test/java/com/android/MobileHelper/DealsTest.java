/*
 * Covers the deals and events screens: the deals home with its banner and district tiles, paged
 * deal lists, the deal detail with favourite, review, coupon and share, the events list and photo
 * upload. Screens are launched through Phone, often with the extras the app passes between them.
 * The tests wait on texts or adapters, then check the rows SoapBackend recorded in Clike, Comment,
 * Integral and Photo, and the SMS it kept. Login state lives in Public_Data statics, which the
 * tests set directly.
 */
package com.android.MobileHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import apptest.Phone;

import com.android.util.Public_Data;
import com.my.ScrollImage;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.SoapBackend;

/** 淘实惠 and 活动专区 against the stand-in SOAP backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DealsTest {

    /** Deals home from its home tile: the banner (GetTSHAdvertisement) opens the event detail; a tile opens its list and is counted. */
    @Test
    public void dealsHomeBannerAndTiles() throws Exception {
        Phone phone = new Phone();
        phone.launch(Moble_Home_Menu.class);
        // click returns the activity it opened, here the deals home.
        Mobile_TaoShiHui home = (Mobile_TaoShiHui) phone.click(R.id.r_taoshihui);
        // Public_Data.str_taoshihui_title is filled when the banner list arrives; its two titles
        // come in the backend's order.
        phone.until(() -> Public_Data.str_taoshihui_title != null);
        assertEquals("[美食节特惠, 商圈折扣周]", Public_Data.str_taoshihui_title.toString());

        ScrollImage banner = (ScrollImage) home.findViewById(R.id.simage);
        String shown = Public_Data.str_taoshihui_title.get(banner.getPosition());// it scrolls on its own
        // The title is read just before the click, so it matches the image that is clicked.
        banner.imageScrollView.performClick();
        phone.settle();
        assertTrue(phone.current() instanceof Mobile_HuoDongJieQu_XQ);
        phone.until(() -> phone.texts().contains(shown));

        // The second district tile opens the deal list and is logged under 淘实惠 with 二七区.
        home.findViewById(R.id.shangquan_2).performClick();
        phone.settle();
        assertTrue(phone.current() instanceof Mobile_TaoShiHui_List);
        boolean counted = false;
        for (JSONObject r : SoapBackend.rowsOf("Clike")) {
            // The |= keeps counted true once any row matches.
            counted |= "淘实惠".equals(r.optString("pmodelname")) && "二七区".equals(r.optString("modelname"));
        }
        assertTrue(counted);
    }

    /** Deal lists: a district tab, then 全部 paged ten at a time on scroll; a row opens the deal detail. */
    @Test
    public void dealListsPageAndOpenTheDetail() {
        Phone phone = new Phone();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mobile_TaoShiHui_List.class)
                .putExtra("current", 1).putExtra("id", 1);
        Mobile_TaoShiHui_List screen = phone.launch(Mobile_TaoShiHui_List.class, intent);
        phone.until(() -> rows(screen) == 4);// 金水区: two merchants, four sales

        phone.click(R.id.text_top1);// 全部
        phone.until(() -> rows(screen) == 10);
        ListView list = listOf(screen);
        // Arguments are first visible 1, 10 visible and 11 items in all, so the last visible
        // index, 10, is the footer that follows ten rows.
        screen.my_onScrollListener.onScroll(list, 1, 10, 11);// the footer row came into view
        // State 0 is SCROLL_STATE_IDLE. The next page is expected to load now, adding three rows
        // for 13.
        screen.my_onScrollListener.onScrollStateChanged(list, 0);
        phone.until(() -> rows(screen) == 13);

        // Position 12 is the last deal row, one from the second page.
        list.performItemClick(null, 12, 12);
        phone.settle();
        assertTrue(phone.current() instanceof Mobile_TaoShiHui_XQ);
        phone.until(() -> phone.texts().contains("私教体验课"));
    }

    /** Deal lists: going back and forth between tabs leaves the shown list with one footer. */
    @Test
    public void switchingTabsKeepsOneFooter() {
        Phone phone = new Phone();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mobile_TaoShiHui_List.class)
                .putExtra("current", 1).putExtra("id", 1);
        Mobile_TaoShiHui_List screen = phone.launch(Mobile_TaoShiHui_List.class, intent);
        phone.until(() -> rows(screen) == 4);// 金水区

        phone.click(R.id.text_top1);// 全部: more to come, so its footer stays
        phone.until(() -> rows(screen) == 10);
        phone.click(R.id.text_top2);// 金水区
        phone.until(() -> rows(screen) == 4);
        phone.click(R.id.text_top1);
        phone.until(() -> rows(screen) == 10);
        // Only one footer remains after two trips to 全部.
        assertEquals(1, listOf(screen).getFooterViewsCount());
    }

    /** Deal detail: sale and merchant; favourite, review and SMS coupon once signed in; share. */
    @Test
    public void dealDetailFavouriteReviewCoupon() throws Exception {
        Phone phone = new Phone();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mobile_TaoShiHui_XQ.class)
                .putExtra("item", "103").putExtra("item_all", "2").putExtra("sorce", "10").putExtra("name", "");
        // The extras name sale 103; its merchant and phone are expected in the detail.
        Mobile_TaoShiHui_XQ xq = phone.launch(Mobile_TaoShiHui_XQ.class, intent);
        phone.until(() -> phone.texts().contains("烩面双人餐"));
        assertTrue(phone.texts().contains("合记烩面"));
        assertTrue(phone.texts().contains("电话：0371-66220002"));

        Public_Data.login_success = false;
        phone.click(R.id.tab1);
        // While signed out, the favourite tab only shows the sign-in toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // Signing in here is only the Public_Data statics the screen reads.
        Public_Data.login_success = true;
        Public_Data.login_phone = "13800000002";
        phone.click(R.id.tab1);
        phone.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        ((RatingBar) xq.findViewById(R.id.ratingbar1)).setRating(4);
        ((EditText) xq.findViewById(R.id.pledit)).setText("分量足，味道正");
        // The rating of 4 and the text set above are submitted together.
        phone.click(R.id.tijiao);
        phone.until(() -> "点评成功，等待审核".equals(ShadowToast.getTextOfLatestToast()));
        phone.click(R.id.youhui_button);
        phone.until(() -> "优惠券已发送到您的手机".equals(ShadowToast.getTextOfLatestToast()));
        // The coupon button is disabled after one send.
        assertFalse(xq.findViewById(R.id.youhui_button).isEnabled());

        // The first SMS kept for that number begins with the merchant, the sale and the
        // coupon-number label.
        assertTrue(SoapBackend.smsTo("13800000002").get(0).startsWith("合记烩面 烩面双人餐 优惠券号:"));
        boolean kept = false;
        for (JSONObject r : SoapBackend.rowsOf("Comment")) {
            kept |= "103".equals(r.optString("MA_SALE_ID")) && "4".equals(r.optString("MA_COMMENT_SCORES"));
        }
        assertTrue(kept);
        // The newest Integral row belongs to sale 103.
        assertEquals("103", SoapBackend.rowsOf("Integral").get(SoapBackend.rowsOf("Integral").size() - 1).getString("MA_SALE_ID"));

        phone.click(R.id.fenxiang);// shared by SMS from the share screen
        assertTrue(phone.current() instanceof Mobile_Setting_fx);
        // The share text joins the merchant, sale, address and phone.
        assertEquals("淘实惠：合记烩面 烩面双人餐，地址：郑州市二七区人民路5号，电话：0371-66220002",
                ((EditText) phone.current().findViewById(R.id.EditText_Text)).getText().toString());
    }

    /** Events from the home tile: the list (GetAllAdvertisement); a row opens the event detail. */
    @Test
    public void eventsListOpensTheDetail() {
        Phone phone = new Phone();
        phone.launch(Moble_Home_Menu.class);
        Mobile_HuoDongJieQu screen = (Mobile_HuoDongJieQu) phone.click(R.id.r_huodong);
        ListView list = (ListView) screen.findViewById(R.id.list);
        phone.until(() -> list.getAdapter() != null);
        // Seven events are expected; row 2 opens its detail.
        assertEquals(7, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        phone.settle();
        assertTrue(phone.current() instanceof Mobile_HuoDongJieQu_XQ);
        phone.until(() -> phone.texts().contains("周末电影五折"));
    }

    /** Photo upload: the camera's picture, then one from the gallery, goes up as Base64 JPEG (UploadPhotoImg) and the screen closes. */
    @Test
    public void photoUpload() throws Exception {
        Public_Data.login_phone = "13800000001";
        Phone phone = new Phone();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NT_Photo.class).putExtra("item_id", "105");
        NT_Photo screen = phone.launch(NT_Photo.class, intent);
        // At launch the screen asks for the camera first, and the path in EXTRA_OUTPUT is where
        // the picture is expected.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A 64 by 48 JPEG is written there before RESULT_OK arrives with null data, so the screen
        // has to read the file, not the result intent.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);

        phone.click(R.id.button3);
        // The upload is over when the screen finishes. The first Photo row carries the sale id and
        // the signed-in phone.
        phone.until(screen::isFinishing);
        JSONObject row = SoapBackend.rowsOf("Photo").get(0);
        assertEquals("105", row.getString("MA_SALE_ID"));
        assertEquals("13800000001", row.getString("phonenumber"));

        NT_Photo again = phone.launch(NT_Photo.class, intent);// 本地图片: the camera's picture, now in the gallery
        phone.click(R.id.button2);
        Intent album = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The gallery returns a media content URI; a second Photo row is expected.
        shadowOf(again).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        phone.click(R.id.button3);
        phone.until(again::isFinishing);
        assertEquals(2, SoapBackend.rowsOf("Photo").size());
    }

    private static ListView listOf(Mobile_TaoShiHui_List screen) {
        try {
            // The list field is private, so it is read by reflection; a missing field fails as
            // AssertionError.
            java.lang.reflect.Field f = Mobile_TaoShiHui_List.class.getDeclaredField("list");
            f.setAccessible(true);
            return (ListView) f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int rows(Mobile_TaoShiHui_List screen) {
        ListView list = listOf(screen);
        // -1 until the list and its adapter exist, otherwise the row count minus footers, so page
        // counts leave out the load-more row.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }
}

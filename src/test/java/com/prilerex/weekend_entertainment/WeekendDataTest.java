package com.prilerex.weekend_entertainment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import apptest.Phone;

import com.ikags.util.StringUtil;
import com.ikags.util.loader.NetLoader;
import com.ikags.util.loader.TextBaseParser;
import com.prilerex.weekend_entertainment.contants.MakeHttpHead;
import com.prilerex.weekend_entertainment.databaseservice.ChannelDataService;
import com.prilerex.weekend_entertainment.databaseservice.CityDataService;
import com.prilerex.weekend_entertainment.databaseservice.DatabaseServiceManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeekendDataTest {

    /** The data layer on the com.ikags stand-ins: assets into DataProvider's tables, a loader call to the server and back. */
    @Test
    public void assetsAndServerListsAreStoredAndRead() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Phone phone = new Phone();
        DatabaseServiceManager dsm = DatabaseServiceManager.getInstance(app);
        dsm.explainCityData(StringUtil.getInputStreamText(app.getAssets().open("city.xml"), "UTF-8"));
        assertEquals(2, CityDataService.getInstance(app).loadCityList().size());
        assertEquals("郑州", CityDataService.getInstance(app).getCurrentCityInfo()._name);

        AtomicBoolean done = new AtomicBoolean();
        NetLoader.getDefault(app).loadUrl("http://203.0.113.10:80/weekend/channellist.php", null, new MakeHttpHead(),
                new TextBaseParser() {
                    public void parsetTextData(String url, String text, String tag, boolean isNetData) {
                        dsm.explainChannellistData(text);
                        done.set(true);
                    }
                }, "channellist", false);
        phone.until(done::get);
        assertEquals("演出", ChannelDataService.getInstance(app).getChannelInfo(304)._name);
        assertNotNull(ChannelDataService.getInstance(app).getChannelInfo(401));
    }
}

/*
 * Shows a splash screen that cycles through five images for about three seconds and then opens the
 * home menu, while it starts background services and reports to a SOAP web service. onCreate loads
 * saved login, first-run and theme values into Public_Data and builds a main-thread Handler. It
 * then starts worker threads: one starts RefreshService, one starts PushService when it is not
 * running, two call the web service when online, and one runs this class's run() loop. Workers
 * reach the UI only by setting num_handler and posting an empty message, so the handler reads that
 * shared field to choose what to do.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.Lljk.RefreshService;
import com.android.util.Public_Data;
import com.prilerex.weekend_entertainment.contants.Def;
import com.tokudu.mobilehelper.PushService;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MobileHelper_Welcome extends Activity implements Runnable {
    private Object detail;
    Handler mHandler = new Handler();
    /**
     * Selects the handler branch for the next posted message: 1 shows a frame, 10 opens the home
     * menu, and any other value falls to the default branch and does nothing.
     */
    private int num_handler = 1;
    private boolean isrun = true;
    /**
     * Current frame index, kept in the range 1 to 5 by run() and read by the handler to pick the
     * image.
     */
    private int next = 0;
    private ImageView iv = null;
    private String imei = "";
    /**
     * Reused by the three preference readers below; each one replaces it with a different
     * preferences file.
     */
    private SharedPreferences settingspass = null;
    private String first = "0";
    private String nameSpace = "http://tempuri.org/";
    private String url = "";
    private String response = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.welcome);
        Public_Data.addActivity(this);
        this.iv = (ImageView) findViewById(R.id.welcome_below);
        // Uses the "phone" system service to get the device id; the value is sent with both web
        // service calls.
        this.imei = ((TelephonyManager) getSystemService("phone")).getDeviceId();
        readpass();
        read();
        show_theme();
        Public_Data.b_false();
        // Replaces the field's first Handler before any worker thread starts, so every posted
        // message reaches this one; it is built on the main thread, so image changes run on the UI
        // thread.
        this.mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (MobileHelper_Welcome.this.num_handler) {
                    case 1:
                        // Cycle through the splash animation frames
                        switch (MobileHelper_Welcome.this.next) {
                            case 1:
                                MobileHelper_Welcome.this.iv.setBackgroundResource(R.drawable.login01);
                                return;
                            case 2:
                                MobileHelper_Welcome.this.iv.setBackgroundResource(R.drawable.login02);
                                return;
                            case 3:
                                MobileHelper_Welcome.this.iv.setBackgroundResource(R.drawable.login03);
                                return;
                            case 4:
                                MobileHelper_Welcome.this.iv.setBackgroundResource(R.drawable.login04);
                                return;
                            case 5:
                                MobileHelper_Welcome.this.iv.setBackgroundResource(R.drawable.login05);
                                return;
                            default:
                                return;
                        }
                    case 10:
                        MobileHelper_Welcome.this.toview();
                        return;
                    default:
                        return;
                }
            }
        };
        // RefreshService is started on every launch, whether or not it is already running.
        new Thread() {
            @Override
            public void run() {
                MobileHelper_Welcome.this.startService(new Intent(MobileHelper_Welcome.this, RefreshService.class));
            }
        }.start();
        String mDeviceID = Settings.Secure.getString(getContentResolver(), "android_id");
        Log.i("id", mDeviceID);
        // PushService is started only when no running service has its class name; the device id is
        // saved to the "DemoPushService" preferences first, inside the same thread, so it is
        // stored before the service starts.
        if (!isService_guangbo_Running()) {
            new Thread() {
                @Override
                public void run() {
                    SharedPreferences preferences = MobileHelper_Welcome.this.getSharedPreferences("DemoPushService", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("deviceID", mDeviceID);
                    editor.commit();
                    PushService.actionStart(MobileHelper_Welcome.this.getApplicationContext());
                }
            }.start();
        }
        // Both web service calls are skipped when there is no connection; the splash timer still
        // runs and opens the home menu.
        if (Public_Data.isConnectInternet(this)) {
            new Thread() {
                @Override
                public void run() {
                    MobileHelper_Welcome.this.getModelClike();
                }
            }.start();
            new Thread() {
                @Override
                public void run() {
                    MobileHelper_Welcome.this.setwelcome();
                }
            }.start();
        }
        // Starts the animation and timer loop in run() below on its own thread.
        new Thread(this).start();
    }

    private boolean isServiceRunning() {
        ActivityManager am = (ActivityManager) getSystemService("activity");
        // Integer.MAX_VALUE asks for every running service, so the scan does not miss the target
        // because of a small limit.
        List<ActivityManager.RunningServiceInfo> runningService = am.getRunningServices(Integer.MAX_VALUE);
        Iterator<ActivityManager.RunningServiceInfo> it = runningService.iterator();
        while (it.hasNext()) {
            ActivityManager.RunningServiceInfo serviceInfo = it.next();
            if ("com.android.Lljk.RefreshService".equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as above, but it matches the PushService class name.
     */
    private boolean isService_guangbo_Running() {
        ActivityManager am = (ActivityManager) getSystemService("activity");
        List<ActivityManager.RunningServiceInfo> runningService = am.getRunningServices(Integer.MAX_VALUE);
        Iterator<ActivityManager.RunningServiceInfo> it = runningService.iterator();
        while (it.hasNext()) {
            ActivityManager.RunningServiceInfo serviceInfo = it.next();
            if ("com.tokudu.mobilehelper.PushService".equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the saved login name (default ""), the isSelect flag (default "0") and the admin
     * value (default 0) into Public_Data's static fields for later screens.
     */
    private void readpass() {
        this.settingspass = getSharedPreferences("MobileHelper_Login", MODE_PRIVATE);
        Public_Data.login_phone = this.settingspass.getString("name", "");
        Public_Data.isSelect = this.settingspass.getString("isSelect", "0");
        Public_Data.admin = this.settingspass.getInt("admin", 0);
    }

    private void read() {
        this.settingspass = getSharedPreferences("MobileHelper_first", MODE_PRIVATE);
        this.first = this.settingspass.getString("first", "0");
    }

    private void show_theme() {
        this.settingspass = getSharedPreferences("MobileHelper_Show_theme", MODE_PRIVATE);
        // The theme defaults to 1 when nothing has been saved.
        Public_Data.show_theme = this.settingspass.getInt("Show_theme", 1);
    }

    @Override
    public void run() {
        // num counts passes; it starts at 1 and is raised before the check, so the tenth pass
        // makes it 11 and ends the loop after about 10 × 300 ms, roughly three seconds.
        int num = 1;
        while (this.isrun) {
            try {
                this.next++;
                // next wraps from 5 back to 1, so frames run 1 to 5, then 1 to 4 again; the wrap
                // happens on the sixth pass, and that is the only time Def.regtoWX runs within the
                // ten passes.
                if (this.next > 5) {
                    Def.regtoWX(this);
                    this.next = 1;
                }
                num++;
                this.num_handler = 1;
                this.mHandler.sendMessage(this.mHandler.obtainMessage());
                Thread.sleep(300L);
                // Before it leaves, the loop sets three Public_Data flags that later screens read,
                // clears isrun so no pass follows, and opens the home menu.
                if (num > 10) {
                    Public_Data.is_add_data_shouye = true;
                    Public_Data.b_havedata_guanggao = false;
                    Public_Data.login_success = false;
                    this.isrun = false;
                    toview();
                }
            } catch (Exception e) {
                // On any exception the handler gets branch 20, which does nothing, and isrun stays
                // true, so the loop keeps running.
                this.num_handler = 20;
                this.mHandler.sendMessage(this.mHandler.obtainMessage());
            }
        }
    }

    /**
     * Finishing this activity after starting the home menu takes the splash screen off the back
     * stack.
     */
    private void toview() {
        Intent intent = new Intent();
        intent.setClass(this, Moble_Home_Menu.class);
        startActivity(intent);
        finish();
    }

    /**
     * Records a visit to the home page: it sends the phone number, IMEI and two fixed module names
     * to the ModelClikeCounts operation and keeps the reply in detail and response.
     */
    private void getModelClike() {
        try {
            // The endpoint is Public_Data.All_url plus the service file name, and it uses the
            // Public_Data.outtime timeout.
            this.url = String.valueOf(Public_Data.All_url) + "ModelClike.asmx";
            String methodname = "ModelClikeCounts";
            SoapObject rpc = new SoapObject(this.nameSpace, "ModelClikeCounts");
            rpc.addProperty("phonenumber", Public_Data.login_phone);
            rpc.addProperty("imei", this.imei);
            rpc.addProperty("pmodelname", "欢迎");
            rpc.addProperty("modelname", "首页");
            HttpTransportSE ht = new HttpTransportSE(this.url, Public_Data.outtime);
            ht.debug = true;
            // 110 selects SOAP 1.1 in ksoap2; dotNet = true makes the request use the encoding
            // that .NET web services expect.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
            envelope.bodyOut = rpc;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);
            // The SOAPAction is the namespace followed by the method name, and it must match the
            // operation named in the SoapObject.
            ht.call("http://tempuri.org/" + methodname, envelope);
            this.detail = envelope.getResponse();
            this.response = this.detail.toString();
        } catch (SoapFault e) {
            // Each failure path sets branch 5, which has no case in the handler, so a failed call
            // only ends up in the handler's default branch.
            this.num_handler = 5;
            this.mHandler.sendMessage(this.mHandler.obtainMessage());
        } catch (IOException e2) {
            this.num_handler = 5;
            this.mHandler.sendMessage(this.mHandler.obtainMessage());
        } catch (XmlPullParserException e3) {
            this.num_handler = 5;
            this.mHandler.sendMessage(this.mHandler.obtainMessage());
        } catch (Exception e4) {
            this.num_handler = 5;
            this.mHandler.sendMessage(this.mHandler.obtainMessage());
        }
    }

    /**
     * Starts one more thread inside the caller's thread and sends only the IMEI to the Getting
     * operation; its reply goes into the same detail field that getModelClike writes, so whichever
     * call finishes last leaves its value there.
     */
    private void setwelcome() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // This also writes the shared url field, which holds the same value that
                    // getModelClike sets.
                    MobileHelper_Welcome.this.url = String.valueOf(Public_Data.All_url) + "ModelClike.asmx";
                    String methodname = "Getting";
                    SoapObject rpc = new SoapObject(MobileHelper_Welcome.this.nameSpace, "Getting");
                    rpc.addProperty("imei", MobileHelper_Welcome.this.imei);
                    HttpTransportSE ht = new HttpTransportSE(MobileHelper_Welcome.this.url, Public_Data.outtime);
                    ht.debug = true;
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
                    envelope.bodyOut = rpc;
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(rpc);
                    ht.call("http://tempuri.org/" + methodname, envelope);
                    MobileHelper_Welcome.this.detail = envelope.getResponse();
                } catch (SoapFault e) {
                    MobileHelper_Welcome.this.num_handler = 5;
                    MobileHelper_Welcome.this.mHandler.sendMessage(MobileHelper_Welcome.this.mHandler.obtainMessage());
                } catch (IOException e2) {
                    MobileHelper_Welcome.this.num_handler = 5;
                    MobileHelper_Welcome.this.mHandler.sendMessage(MobileHelper_Welcome.this.mHandler.obtainMessage());
                } catch (XmlPullParserException e3) {
                    MobileHelper_Welcome.this.num_handler = 5;
                    MobileHelper_Welcome.this.mHandler.sendMessage(MobileHelper_Welcome.this.mHandler.obtainMessage());
                } catch (Exception e4) {
                    MobileHelper_Welcome.this.num_handler = 5;
                    MobileHelper_Welcome.this.mHandler.sendMessage(MobileHelper_Welcome.this.mHandler.obtainMessage());
                }
            }
        }.start();
    }
}

/*
 * Lets a signed-in user write a microblog post, optionally with a photo from the camera or
 * gallery. When the starting intent carries a non-empty "style" id, the screen instead reposts
 * that item and can also comment on it. onCreate reads the id and the user's stored name and icon
 * link, then init binds the views and picks which controls each mode shows, and setClick keeps a
 * remaining-length counter in step with the text. The chosen photo path and the checkbox state are
 * held in fields that the send code reads later. Pressing send starts a background thread that
 * calls an OAuth service, parses its JSON reply and reports through showResult or showDialog on
 * the UI thread.
 */
package com.prilerex.weekend_entertainment.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.MobileHelper.R;
import com.ikags.util.IKALog;
import com.ikags.util.SharedPreferencesManager;
import com.ikags.util.loader.ImageViewBaseParser;
import com.ikags.util.loader.NetLoader;
import com.prilerex.weekend_entertainment.activity.base.BaseActivity;
import com.prilerex.weekend_entertainment.weibo.KaixinOAuthService;
import com.prilerex.weekend_entertainment.weibo.OAuthService;
import com.prilerex.weekend_entertainment.weibo.OAuthToken;
import com.prilerex.weekend_entertainment.weibo.SinaOAuthService;
import com.prilerex.weekend_entertainment.weibo.TencentOAuthService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SendWeiboViewActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = "SendWeiboViewActivity";
    public static final String SELECT_PICTURE = "Select Picture";

    public static final int PHOTO_REQUESTCODE = 1;
    public static final int CAMERA_REQUESTCODE = 2;

    public static final int HIGH_QUALITY = 1;
    /**
     * Byte budget for the length counter. The counter halves the bytes left, so an empty box shows
     * 280 / 2 = 140.
     */
    private int weibo_fontnum = 280;

    private ImageView userIcon;
    private TextView username;
    private TextView font_num;
    private EditText weibodata;
    private CheckBox checkBox;

    private ImageView sendImage;
    
    private Button sendBtn;
    
    /**
     * Set by onActivityResult from the gallery or the camera. A non-empty value makes sendWeibo
     * upload a picture. It is written on the UI thread and read on the send thread.
     */
    private String photoPath;
    /**
     * Output file for the camera, set in getCamera before the camera starts so that the camera
     * result can be turned into photoPath.
     */
    private Uri uri;

    private Button addPhotoBtn,huatiBtn,findBtn;

    private SharedPreferences sharedPre;
    private OAuthService mOAuthService;
    private String userPetName;
    /**
     * Item id taken from the intent. A non-empty value switches init and onClick to repost mode.
     */
    private String userIconUrl, weiboId = null;
    
    /**
     * Mirrors the checkbox in repost mode. The send thread reads it to decide whether to post a
     * comment before reposting.
     */
    private boolean isCheck = false;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.send_weibo_view);

        sharedPre=getSharedPreferences("WeekendEntertainmentHD", MODE_PRIVATE);
        // getString is called straight on getExtras, so the starting intent must carry extras even
        // for plain posting.
        weiboId = getIntent().getExtras().getString("style");
        Log.v(TAG,"weiboId="+weiboId);
        SharedPreferencesManager dataSave = new SharedPreferencesManager(this);
        // Both values come from the preferences file that the send code reads tokens from, under
        // keys ending in 1. A missing key gives null, which init passes on unchanged to the loader
        // and the name label.
        userIconUrl = dataSave.readData("WeekendEntertainmentHD", "AccessUsericon1", null);
        userPetName = dataSave.readData("WeekendEntertainmentHD", "AccessUsername1", null);
        init();
    }

    private void init(){
        userIcon=(ImageView)findViewById(R.id.send_weibo_icon);
        ImageViewBaseParser ivbp = new ImageViewBaseParser(userIcon);
        // The parser wraps userIcon, so the loaded bitmap ends up in that view.
        NetLoader.getDefault(this).loadUrl(userIconUrl, null, null, ivbp, "bitmap", true);
        username=(TextView)findViewById(R.id.send_weibo_username);
        username.setText(userPetName);
        font_num=(TextView)findViewById(R.id.send_weibo_text_number);
        weibodata=(EditText)findViewById(R.id.send_weibo_data);
        checkBox=(CheckBox)findViewById(R.id.send_weibo_checkbox);
    
        sendImage=(ImageView)findViewById(R.id.send_weibo_image);
        addPhotoBtn=(Button)findViewById(R.id.send_weibo_photo);
        huatiBtn=(Button)findViewById(R.id.send_weibo_huati);
        findBtn=(Button)findViewById(R.id.send_weibo_find);
        // In repost mode the photo, topic and mention controls are hidden and get no click
        // listeners, and only the checkbox is offered, so the text can also go out as a comment.
        // Plain mode is the reverse.
        if(weiboId != null && !weiboId.equals("")){
            sendImage.setVisibility(View.GONE);
            addPhotoBtn.setVisibility(View.GONE);
            huatiBtn.setVisibility(View.GONE);
            findBtn.setVisibility(View.GONE);
            checkBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isCheck = isChecked;
                }
            });
        }else{
            sendImage.setOnClickListener(this);
            addPhotoBtn.setOnClickListener(this);
            huatiBtn.setOnClickListener(this);
            findBtn.setOnClickListener(this);
            checkBox.setVisibility(View.GONE);
        }

        // The send button is wired in both modes; onClick chooses the action from weiboId.
        sendBtn=(Button)findViewById(R.id.send_weibo_button);
        sendBtn.setOnClickListener(this);

        setClick();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations inflate the same layout. The old views are replaced, so init() must
        // run again to rebind every view field and reattach the listeners. Fields such as
        // photoPath and isCheck keep their values, and the new views are given the typed text,
        // the photo preview and the tick that go with them.
        Editable text = weibodata.getText();
        Drawable photo = sendImage.getDrawable();
        // For an undefined orientation neither branch runs, so the current views simply get their
        // own text, drawable and tick back.
        if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
            setContentView(R.layout.send_weibo_view);
            init();
        }
        else if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            setContentView(R.layout.send_weibo_view);
            init();
        }
        weibodata.setText(text);
        sendImage.setImageDrawable(photo);
        checkBox.setChecked(isCheck);
    }

    private void setClick(){
        weibodata.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // remaining length is counted in GBK bytes, two per character
                    byte[] data = s.toString().getBytes("GBK");
                    // Example: "ab" is 2 GBK bytes, giving 278 and a shown 139; two Chinese
                    // characters are 4 bytes, giving 276 and a shown 138.
                    int content_len=(weibo_fontnum-data.length);
                    // This test reads the counter's previous value, written by the last call,
                    // before it is updated below. Once that value reached 0 or less, the box is
                    // capped at 140 characters; otherwise the cap is 280.
                    if(font_num.getText().equals("0")||Integer.valueOf(font_num.getText().toString())<=0){
                        InputFilter[] filters = { new InputFilter.LengthFilter(140) };
                        weibodata.setFilters(filters);
                    }
                    else{
                        InputFilter[] filters = { new InputFilter.LengthFilter(280) };
                        weibodata.setFilters(filters);
                    }
                    // Integer division truncates toward zero: 3 bytes left shows 1, and 3 bytes
                    // over (-3) shows -1.
                    font_num.setText(content_len/2+"");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    AlertDialog addphotodialog = null;

    private void addPhoto(){
        // Item indexes match the items array: 0 opens the camera, 1 the gallery, 2 only closes.
        DialogInterface.OnClickListener doclistener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    getCamera();
                    break;
                // Case 1 has no break, so after the gallery opens it falls into case 2 and also
                // dismisses the dialog.
                case 1:
                    getPhotos();
                case 2:
                    dialog.dismiss();
                    break;
                default:
                    break;
                }

            }

        };
        try {
            // addphotodialog is shared with showDialog, so whichever dialog is still showing is
            // closed before the chooser is built.
            if (addphotodialog != null&& addphotodialog.isShowing()) {
                addphotodialog.dismiss();
                addphotodialog = null;
            }
            String[] items = { "拍照","来自相册","返回"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, doclistener);
            builder.setTitle("图像来自");
            builder.setCancelable(true);
            addphotodialog = builder.create();
            addphotodialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void addHuati(){
        String addTopic="##";
        // The guard counts characters, not bytes, against 140. With 139 characters, 1 left is less
        // than 2, so nothing is inserted.
        if((140-weibodata.getText().length())<addTopic.length()){
            return;
        }
        int index=weibodata.getSelectionStart();
        weibodata.getText().insert(index, addTopic);
        // Both selection ends are index + 1, which puts the caret between the two # signs.
        // Example: at index 5 the signs take positions 5 and 6, and the caret sits at 6, ready for
        // the topic.
        weibodata.setSelection(index+1,index+addTopic.length()-1);

    }

    private void addFind(){
        String addName="@";
        if((140-weibodata.getText().length())<addName.length()){
            return;
        }
        int index=weibodata.getSelectionStart();
        weibodata.getText().insert(index, addName);
        // The caret lands just after the inserted @, ready for a name.
        weibodata.setSelection(index+1,index+addName.length());
    }

    /**
     * Runs on a worker thread started by onClick, so all user feedback goes through showResult or
     * runOnUiThread.
     */
    private void sendWeibo(){

        if ("".equals(weibodata.getText().toString().trim())) {
            showResult("内容不能为空!", false);
            return;
        }

        String weibostatus=weibodata.getText().toString();
        // weiboFlag is 1, so the keys read are AccessToken1 and AccessSecret1, and the switch
        // takes the first case with the Sina service.
        int weiboFlag = 1;

        // A pair that is stored but empty passes this check yet fails the inner one, and then no
        // message is shown.
        if (sharedPre.contains("AccessToken"+ weiboFlag) && sharedPre.contains("AccessSecret"+ weiboFlag)) {
            String token = sharedPre.getString("AccessToken"+ weiboFlag, null);
            String secret = sharedPre.getString("AccessSecret"+ weiboFlag, null);
            HashMap<String, String> params = new HashMap<String, String>();
            String msg = null;
            if(token != null && !"".equals(token) && secret != null && !"".equals(secret)) {
                OAuthToken oauthToken = new OAuthToken(token, secret);
                String content = null;
                JSONObject json = null;
                int errorCode = -1;
                switch (weiboFlag) {
                case 1:
                    mOAuthService = new SinaOAuthService(
                            "YOUR_SINA_APP_KEY",
                            "YOUR_SINA_APP_SECRET");
                    params.put("status", weibostatus);
                    // The pic entry is added even when photoPath is null. Whether the picture
                    // upload or the text-only call is used depends only on photoPath being
                    // non-empty.
                    params.put("pic", photoPath);
                    if(photoPath != null && !"".equals(photoPath))
                        content = mOAuthService.pushPicMsg(params, oauthToken);
                    else
                        content = mOAuthService.pushMsg(params, oauthToken);
                    try {
                        json = new JSONObject(content);
                        // The reply counts as a failure only when both error_code and error are
                        // present; the code then picks the message. Codes not listed leave msg
                        // null.
                        if(!json.has("error_code") || !json.has("error")) {
                            showResult("发布成功", true);
                        } else {
                            errorCode = json.getInt("error_code");
                            switch(errorCode) {
                            case 20016:
                                msg = "发布内容过于频繁，请稍候操作";
                                break;
                            case 20018:
                                msg = "包含非法网址";
                                break;
                            case 20020:
                                msg = "包含广告信息";
                                break;
                            case 20021:
                                msg = "包含非法内容";
                                break;
                            case 400:
                                msg = "重复发布";
                                break;
                            default:
                                break;
                            }
                            // A failure keeps the screen open so the text can be edited and sent
                            // again.
                            showResult("发布失败："+msg, false);
                        }
                    } catch (JSONException e) {
                        // A reply that is not a JSON object is only logged; the user sees no
                        // message.
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    mOAuthService = new TencentOAuthService(
                            "YOUR_TENCENT_APP_KEY",
                            "YOUR_TENCENT_APP_SECRET");
                    params.put("content", weibostatus);
                    params.put("format", "json");
                    params.put("pic", photoPath);
                    if(photoPath != null && !"".equals(photoPath))
                        content = mOAuthService.pushPicMsg(params, oauthToken);
                    else
                        content = mOAuthService.pushMsg(params, oauthToken);
                    try {
                        json = new JSONObject(content);
                        int errcode = json.getInt("errcode");
                        int ret = json.getInt("ret");
                        // A failure needs both errcode and ret to be non-zero; any other reply is
                        // treated as success. Unlike the Sina branch, success passes false, so the
                        // screen stays open.
                        if(errcode != 0 && ret != 0) {
                            switch(errcode) {
                            case 4:
                                msg = "存在不文明用语";
                                break;
                            case 9:
                                msg = "包含垃圾信息(广告、恶意链接等)";
                                break;
                            case 10:
                                msg = "发布内容过于频繁，请稍候操作";
                                break;
                            case 13:
                                msg = "重复发布";
                                break;
                            default:
                                break;
                            }
                            showResult("发布失败："+msg, false);
                        } else {
                            showResult("发布成功", false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    mOAuthService = new KaixinOAuthService(
                            "YOUR_KAIXIN_APP_KEY",
                            "YOUR_KAIXIN_APP_SECRET");
                    params.put("content", weibostatus);
                    params.put("pic", photoPath);
                    if(photoPath != null && !"".equals(photoPath))
                        content = mOAuthService.pushPicMsg(params, oauthToken);
                    else
                        content = mOAuthService.pushMsg(params, oauthToken);
                    try {
                        json = new JSONObject(content);
                        // Only a reply containing rid counts as success. Any other reply shows
                        // nothing.
                        if(json.has("rid")){
                            showResult("发布成功", false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
                }
            }
        } else {
            // No stored token pair: a login prompt for the chosen service is shown as a dialog,
            // posted to the UI thread because this runs on the send thread.
            String msg = null;
            switch(weiboFlag) {
            case 1:
                msg = "请先登录新浪微博";
                break;
            case 2:
                msg = "请先登录腾讯微博";
                break;
            case 3:
                msg = "请先登录开心网";
                break;
            default:
                break;
            }
            // A final copy is needed so the anonymous Runnable can capture the message.
            final String text = msg;
            if (msg != null)
                runOnUiThread(new Runnable() {
                    public void run() {
                        showDialog(text);
                    }
                });
        }
    }
    /**
     * Shows the outcome of a request made on the send thread, on the UI thread. A success that
     * closes the screen closes it with the slide animation.
     */
    private void showResult(final String text, final boolean close) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(SendWeiboViewActivity.this, text, Toast.LENGTH_SHORT).show();
                if (close) {
                    finish();
                    overridePendingTransition(R.anim.up_out, R.anim.up_in);
                }
            }
        });
    }
    /**
     * The dialog is stored in addphotodialog, so a later addPhoto call closes it if it is still
     * showing. Both buttons only dismiss it. It must be called on the UI thread, which is why
     * sendWeibo reaches it through runOnUiThread.
     */
    private void showDialog(String msg) {
        DialogInterface.OnClickListener doclistener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setCancelable(true);
        builder.setPositiveButton("确定", doclistener);
        builder.setNegativeButton("取消", doclistener);
        addphotodialog = builder.create();
        addphotodialog.show();
    }
    private void getCamera(){
        Intent intent=new Intent();
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        // The picture goes under external storage in DCIM/Camera, named from the fourteen
        // timestamp digits plus .jpg. The folder is created first if it is missing.
        String strImgPath =Environment.getExternalStorageDirectory().toString()+ "/DCIM/Camera";
        String strImgName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        File out = new File(strImgPath);
        if (!out.exists()) 
        {
            out.mkdirs();
        }
        out=new File(strImgPath,strImgName);

        // Kept in the field because the camera writes into this file and returns no path of its
        // own. onActivityResult reads the path back from uri.
        uri = Uri.fromFile(out);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // HIGH_QUALITY (1) is passed as the video-quality extra.
        intent.putExtra("android.intent.extra.videoQuality", HIGH_QUALITY);
        startActivityForResult(intent,CAMERA_REQUESTCODE);

    }

    private void getPhotos(){
        Intent intent=new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser is titled with SELECT_PICTURE, and its result returns under
        // PHOTO_REQUESTCODE.
        startActivityForResult(Intent.createChooser(intent, SELECT_PICTURE), PHOTO_REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match those used in getPhotos and getCamera. A result other than
        // RESULT_OK changes nothing.
        switch (requestCode) {
        case PHOTO_REQUESTCODE:
            if (resultCode == RESULT_OK) {
                if(data==null)return ;
                Uri uriPhoto=data.getData();
                // The path is the picture's data column. A link that no provider answers, such as
                // a file link, gives no cursor and leaves the photo path unchanged too.
                Cursor cursor = getContentResolver().query(uriPhoto,new String[] { MediaStore.Images.Media.DATA },null, null,null);
                if(cursor==null)return ;
                try {
                    // The first row's DATA column becomes photoPath. The finally block closes the
                    // cursor even if the column lookup throws.
                    cursor.moveToFirst();
                    photoPath= cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                } finally {
                    if(!cursor.isClosed())
                        cursor.close();
                }
                try {
                    // Decoding a large picture may run out of memory; the preview is then cleared,
                    // but photoPath is kept, so the picture is still sent.
                    sendImage.setImageDrawable(BitmapDrawable.createFromPath(photoPath));
                } catch (OutOfMemoryError e) {
                    sendImage.setImageDrawable(null);
                }
                sendImage.setVisibility(View.VISIBLE);
                // A fixed caption is appended each time a photo is picked, so picking twice
                // appends it twice.
                weibodata.append("分享照片");
            }
            break;
        case CAMERA_REQUESTCODE:
            if(resultCode==RESULT_OK){
                // The camera wrote into the file named by uri, so that file's path is used
                // directly.
                photoPath=uri.getPath();
                try {
                    sendImage.setImageDrawable(BitmapDrawable.createFromPath(photoPath));
                } catch (OutOfMemoryError e) {
                    sendImage.setImageDrawable(null);
                }
                sendImage.setVisibility(View.VISIBLE);
                weibodata.append("分享照片");
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Runs on the send thread. It reads the token pair under suffix 1 and sends weiboId with the
     * text as the repost status. Success closes the screen. If no token pair is stored, nothing is
     * sent and nothing is shown.
     */
    private void weiboRepost(String status) {
        SharedPreferences sharedPre=getSharedPreferences("WeekendEntertainmentHD", MODE_PRIVATE);
        String token = sharedPre.getString("AccessToken"+ 1, null);
        String secret = sharedPre.getString("AccessSecret"+ 1, null);
        HashMap<String, String> map = new HashMap<String, String>();
        String msg = null;
        if(token != null && !"".equals(token) && secret != null && !"".equals(secret)) {
            OAuthToken oauthToken = new OAuthToken(token, secret);
            SinaOAuthService mOAuthService = new SinaOAuthService(
                    "YOUR_SINA_APP_KEY",
                    "YOUR_SINA_APP_SECRET");
            map.put("id", weiboId);
            map.put("status", status);
            String content = mOAuthService.sendWeiboRepost(map, oauthToken);
            try {
                JSONObject json = new JSONObject(content);
                // Same rule as the plain post: a failure only when both error_code and error are
                // present. Listed codes map to string resources.
                if(!json.has("error_code") || !json.has("error")) {
                    showResult(getString(R.string.toast_weibo_success), true);
                } else {
                    int errorCode = json.getInt("error_code");
                    switch(errorCode) {
                    case 400:
                        msg = getString(R.string.msg_400);
                        break;
                    case 40034:
                        msg = getString(R.string.msg_40034);
                        break;
                    case 40038:
                        msg = getString(R.string.msg_40038);
                        break;
                    case 40076:
                        msg = getString(R.string.msg_40076);
                        break;
                    case 40308:
                        msg = getString(R.string.msg_40308);
                        break;
                    case 40331:
                        msg = getString(R.string.msg_40331);
                        break;
                    default:
                        break;
                    }
                    showResult(getString(R.string.toast_weibo_fail)+msg, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
    }
    /**
     * Runs on the send thread before weiboRepost when the box is ticked, and posts the text as a
     * comment on weiboId. Success keeps the screen open; the repost that runs next on the same
     * thread decides whether it closes.
     */
    private void sendWeiboReview(String comment) {
        SharedPreferences sharedPre=getSharedPreferences("WeekendEntertainmentHD", MODE_PRIVATE);
        String token = sharedPre.getString("AccessToken"+ 1, null);
        String secret = sharedPre.getString("AccessSecret"+ 1, null);
        HashMap<String, String> map = new HashMap<String, String>();
        String msg = null;
        if(token != null && !"".equals(token) && secret != null && !"".equals(secret)) {
            OAuthToken oauthToken = new OAuthToken(token, secret);
            SinaOAuthService mOAuthService = new SinaOAuthService(
                    "YOUR_SINA_APP_KEY",
                    "YOUR_SINA_APP_SECRET");
            map.put("id", weiboId);
            map.put("comment", comment);
            String content = mOAuthService.sendReview(map, oauthToken);
            try {
                JSONObject json = new JSONObject(content);
                // Failure only when both error_code and error are present. Its code list differs
                // from the repost list: 40037 here, 40034, 40038 and 40308 there.
                if(!json.has("error_code") || !json.has("error")) {
                    showResult("信息发布成功", false);
                } else {
                    int errorCode = json.getInt("error_code");
                    switch(errorCode) {
                    case 400:
                        msg = getString(R.string.msg_400);
                        break;
                    case 40037:
                        msg = getString(R.string.msg_40037);
                        break;
                    case 40076:
                        msg = getString(R.string.msg_40076);
                        break;
                    case 40331:
                        msg = getString(R.string.msg_40331);
                        break;
                    default:
                        break;
                    }
                    showResult(getString(R.string.toast_weibo_fail)+msg, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.send_weibo_photo:
            addPhoto();
            break;
        case R.id.send_weibo_huati:
            addHuati();
            break;
        case R.id.send_weibo_find:
            addFind();
            break;
        case R.id.send_weibo_button:
            // The empty check is made here on the UI thread, because weiboRepost and
            // sendWeiboReview do not check their input. The text is trimmed before it is sent.
            if(weiboId != null && !weiboId.equals("")) {
                if ("".equals(weibodata.getText().toString().trim())) {
                    Toast.makeText(this, "内容不能为空!", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The requests run off the UI thread; their outcome comes back through showResult.
                final String text = weibodata.getText().toString().trim();
                new Thread() {
                    public void run() {
                        // The comment goes first, then the repost. Both run one after the other on
                        // this thread, so each shows its own toast.
                        if(isCheck)
                            sendWeiboReview(text);
                        IKALog.v(TAG, "click weiboRepost.");
                        weiboRepost(text);
                    }
                }.start();
            }else{
                IKALog.v(TAG, "click send weibo.");
                // Plain mode: sendWeibo makes its own empty check and reads photoPath when it
                // runs.
                new Thread() {
                    public void run() {
                        sendWeibo();
                    }
                }.start();
            }
            break;
        default:
            break;
        }
    }

}

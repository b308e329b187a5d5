/*
 * Lets the user share text by SMS. The phone field is prefilled from the "phoneNumber" extra and
 * the message from Public_Data.str_fx. The contact button opens Address_Book_oneself with this
 * screen's "itemid" and id 0, then finishes this screen. The share button checks the number and
 * sends the message, in several parts if needed.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.Address_Book_oneself;
import com.android.util.Public_Data;

import java.util.List;

public class Mobile_Setting_fx extends Activity implements View.OnClickListener{
	private Button back;
	private Button tj_b2;
	private TextView button_1;
	private ImageButton tj_b1;
	private EditText tj_et1,tj_et2;
	private String str_friend="";
	private String item = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_tjhy);
		Intent intent = getIntent();
		str_friend = intent.getStringExtra("phoneNumber");
		// Kept only to pass back to the contact picker.
		item = intent.getStringExtra("itemid");
		tj_b1 = (ImageButton)findViewById(R.id.login_keyreport);
		tj_b1.setOnClickListener(this);
		tj_b2 = (Button)findViewById(R.id.tijiao);
		tj_b2.setOnClickListener(this);
		tj_b2.setText("分享");
		button_1 = (TextView)findViewById(R.id.title);
		button_1.setText("分享");
		Public_Data.addActivity(this);
		
		tj_et1 = (EditText)findViewById(R.id.login_passwd_edit);
		tj_et2 = (EditText)findViewById(R.id.EditText_Text);
		tj_et1.setText(str_friend);
		tj_et2.setText(Public_Data.str_fx);
		
		back=(Button)findViewById(R.id.back);
		back.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}else if (v == tj_b1) {
			Intent intent = new Intent();
			intent.setClass(Mobile_Setting_fx.this, Address_Book_oneself.class);
			intent.putExtra("itemid", item);
			intent.putExtra("id", 0);
			startActivity(intent);
			finish();
		}else if(v == tj_b2)
		{
			sendMess();
		}
	}
	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}
	/**
	 * The number must be exactly 11 characters long. Text of up to 70 characters, the
	 * single-segment limit for UCS-2 SMS, goes out as one message. Longer text is split by
	 * divideMessage, and each part is sent as a separate SMS.
	 */
	private void sendMess() {
		if(tj_et1.getText().toString().length() == 11 && !tj_et1.getText().toString().equals(""))
		{
			SmsManager smsManager = SmsManager.getDefault(); 
			if(tj_et2.getText().toString().length()<=70)
			{
				smsManager.sendTextMessage(tj_et1.getText().toString(), null, tj_et2.getText().toString(), null, null); 
			}
			else {
				List<String> divideContents = smsManager.divideMessage(tj_et2.getText().toString());
				for (String text : divideContents) {
					smsManager.sendTextMessage(tj_et1.getText().toString(), null, text, null, null);
				}
			}
			// No sent or delivery intents are passed, so this toast appears regardless of the
			// actual delivery result.
			DisplayToast("分享成功");
		}
		else {
			DisplayToast("请输入被分享人号码");
		}
	}

}

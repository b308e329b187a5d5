/*
 * Lists every contact phone number from the contacts provider, lets the user narrow the list to an
 * exact name match with name autocomplete, and sends the tapped number to the caller's settings
 * screen. The caller id kept in the field item decides the target in three places: the row click,
 * the back key and the back button. The target is Mobile_Setting_yhzx with itemid 3, or
 * Mobile_Setting_fx, and each path finishes this screen afterwards. onCreate and query share the
 * items list: a search clears it, query refills it and binds a fresh SimpleAdapter over it.
 */
package com.android.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.MobileHelper.Mobile_Setting_fx;
import com.android.MobileHelper.Mobile_Setting_yhzx;
import com.android.MobileHelper.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Contact picker. It returns the chosen number by starting the calling settings screen with a
 * phoneNumber extra and then finishing, not through setResult().
 */
public class Address_Book_oneself extends Activity implements View.OnClickListener {

	ListView lv1;
	SimpleAdapter simpleAdapter;
	ImageButton imgbtn;
	private Button back;
	/**
	 * Display names in cursor order; they are the only source of the autocomplete suggestions.
	 */
	private String[] str;

	/**
	 * Numbers at the same indexes as str, so str[i] and str_phone[i] describe one cursor row.
	 */
	private String[] str_phone;
	/**
	 * Rows of the list, each a map with keys "name" and "phoneNumber" that the adapters bind to
	 * textView1 and textView2.
	 */
	ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

	/**
	 * The caller id as a string; a missing "id" extra gives "0", which takes the Mobile_Setting_fx
	 * branch.
	 */
	private String item = "";

	AutoCompleteTextView edtitxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.telephone_main);
		Intent intent = getIntent();
		// The callers put int "id": 1 (Mobile_Setting_yhzx) routes back to Mobile_Setting_yhzx
		// with itemid 3, 0 (Mobile_Setting_fx) routes back to Mobile_Setting_fx.
		item = String.valueOf(intent.getIntExtra("id", 0));
		lv1 = (ListView) findViewById(R.id.list);
		edtitxt = (AutoCompleteTextView) findViewById(R.id.select_edit);
		imgbtn = (ImageButton) findViewById(R.id.market_select_imgbtn);

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		ContentResolver cr = getContentResolver();
		String projection[] = { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER };
		Uri PhoneUri = Uri.parse("content://com.android.contacts/data/phones");
		// Reads only rows that have a number, sorted by display name with locale-aware collation.
		Cursor c = cr.query(PhoneUri, projection, Phone.NUMBER + " is not null",
				null, Phone.DISPLAY_NAME + " COLLATE LOCALIZED asc");

		// Both arrays are sized to the row count. A slot stays null if moveToNext() fails first.
		// str, str_phone and items stay index-aligned.
		str = new String[c.getCount()];
		str_phone = new String[c.getCount()];
		for (int i = 0; i < c.getCount(); i++) {

			if (c.moveToNext()) { // 小于0，表示第一行前； 大于getCount(),表示最后一行后；

				int id = c.getColumnIndex(Phone._ID);// 取得id
				c.getString(id);

				int indexPhoneNumber = c.getColumnIndex(Phone.NUMBER);// 取得电话号码

				String phoneNumber = c.getString(indexPhoneNumber);

				int indexDisplayName = c.getColumnIndex(Phone.DISPLAY_NAME);
				String displayName = c.getString(indexDisplayName);
				str[i] = displayName;
				str_phone[i] = phoneNumber;

				HashMap<String, Object> item = new HashMap<String, Object>();

				// 联系人名称
				c.getColumnIndex(Phone.HAS_PHONE_NUMBER);
				item.put("name", displayName);
				// 联系人号码
				item.put("phoneNumber", phoneNumber);
				items.add(item);
			}

		}
		c.close();
		// Each row uses layout telephone; the two from-keys map in order onto the two text views.
		simpleAdapter = new SimpleAdapter(this, items,
				R.layout.telephone, new String[] { "name", "phoneNumber" },
				new int[] { R.id.textView1, R.id.textView2 });
		lv1.setAdapter(simpleAdapter);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// getItemAtPosition returns the map stored in items at that position, so the
				// number comes from the list data whether the row was loaded in onCreate or by a
				// search.
				HashMap<String, Object> hashMap = (HashMap<String, Object>) lv1
						.getItemAtPosition(arg2);
				String phoneNumber = (String) hashMap.get("phoneNumber");
				// Here item is the String field set in onCreate, not the per-row map built in the
				// loop above.
				if (item.equals("1")) {
					Intent intent = new Intent(Address_Book_oneself.this,
							Mobile_Setting_yhzx.class);
					intent.putExtra("phoneNumber", phoneNumber);
					intent.putExtra("itemid", 3);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(Address_Book_oneself.this,
							Mobile_Setting_fx.class);
					intent.putExtra("phoneNumber", phoneNumber);
					startActivity(intent);
					finish();
				}
			}
		});

		// Replaces the whole list with the search result. If nothing matches, the list is left
		// empty.
		imgbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing first is needed because query only appends to items and never empties
				// it.
				items.clear();
				query(edtitxt.getText().toString());
			}
		});
		// Suggestions come from every name loaded in onCreate, not from the filtered list.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, str);
		// 将适配器绑定在输入框上
		edtitxt.setAdapter(adapter);
		// 从输入第一个字母开始检索
		edtitxt.setThreshold(1);
	}

	/**
	 * Appends every contact row whose display name equals name to items, then shows items through
	 * a new adapter; the caller clears items beforehand.
	 */
	public void query(String name) {
		ContentResolver cr = getContentResolver();
		Uri PhoneUri = Uri.parse("content://com.android.contacts/data/phones");
		// Exact match on the display name only, so a partial name returns no rows and shows the
		// toast.
		Cursor c = cr.query(PhoneUri, new String[] { Phone.DISPLAY_NAME,
				Phone.NUMBER }, Phone.DISPLAY_NAME + "=?",
				new String[] { name }, Phone.DISPLAY_NAME
						+ " COLLATE LOCALIZED asc");
		if (c.getCount() > 0) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToNext();
				HashMap<String, Object> item = new HashMap<String, Object>();
				// Columns are read by position, in projection order: 0 is the display name and 1
				// is the number.
				String Name = c.getString(0);
				String PhoneNum = c.getString(1);
				item.put("name", Name);
				item.put("phoneNumber", PhoneNum);
				items.add(item);
			}
		} else {
			DisplayToast("您搜索的用户不存在");
		}
		c.close();

		// Binding a new adapter instead of notifying the old one makes the list match items at
		// once, even when items is empty.
		simpleAdapter = new SimpleAdapter(this, items,
				R.layout.telephone, new String[] { "name", "phoneNumber" },
				new int[] { R.id.textView1, R.id.textView2 });
		lv1.setAdapter(simpleAdapter);

		// A tap on a search result is handled by the list listener set in onCreate.

	}

	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}


	/**
	 * Only the first press of back acts, since a repeat count above 0 is ignored; every key,
	 * handled or not, gets false as the result.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hands an empty phoneNumber to the same screen a selection would have opened.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 按下的如果是BACK，同时没有重复
			if (item.equals("1")) {
				Intent intent = new Intent(Address_Book_oneself.this,
						Mobile_Setting_yhzx.class);
				intent.putExtra("phoneNumber", "");
				intent.putExtra("itemid", 3);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(Address_Book_oneself.this,
						Mobile_Setting_fx.class);
				intent.putExtra("phoneNumber", "");
				startActivity(intent);
				finish();
			}
		}
		return false;
	}

	/**
	 * The back button does what the back key does: it opens the caller's screen with an empty
	 * number and finishes this one.
	 */
	@Override
	public void onClick(View v) {
		if (item.equals("1")) {
			Intent intent = new Intent(Address_Book_oneself.this,
					Mobile_Setting_yhzx.class);
			intent.putExtra("phoneNumber", "");
			intent.putExtra("itemid", 3);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(Address_Book_oneself.this,
					Mobile_Setting_fx.class);
			intent.putExtra("phoneNumber", "");
			startActivity(intent);
			finish();
		}
	}
}

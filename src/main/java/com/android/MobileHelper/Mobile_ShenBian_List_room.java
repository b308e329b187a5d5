/*
 * Fixes the kind to 营业厅 and swaps in its own row layout before the parent's onCreate reads both.
 */
package com.android.MobileHelper;

import android.os.Bundle;

/**
 * 我的身边 - 营业厅: the carrier's service halls near the located address ("address"), in their own rows.
 */
public class Mobile_ShenBian_List_room extends Mobile_ShenBian_List {

	public void onCreate(Bundle savedInstanceState) {
		title_name = "营业厅";
		row = R.layout.fujin_list_px;
		super.onCreate(savedInstanceState);
	}
}

/*
 * Ignores any execute arguments and calls YLKHTTParser.getTotalInfo with the context alone,
 * leaving the success check to the base class.
 */
package com.ralratia.uhenan.tasks;

import android.content.Context;

import com.ralratia.uhenan.network.YLKHTTParser;

import java.util.HashMap;

/**
 * 全部信息(api=0)
 */
public class YLKGetTotalTask extends YLKBaseAsyncTask {

	public YLKGetTotalTask(Context context, TaskResultListener listener) {
		super(context, listener);
	}

	@Override
	protected HashMap<String, Object> doWork(String... params) throws Exception {
		return YLKHTTParser.getTotalInfo(context);
	}
}

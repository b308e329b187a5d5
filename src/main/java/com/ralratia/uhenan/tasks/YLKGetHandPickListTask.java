/*
 * Forwards the context and the first execute argument to YLKHTTParser.getHandPickList; a missing
 * argument throws inside doWork, and the base class reports it as a failure.
 */
package com.ralratia.uhenan.tasks;

import android.content.Context;

import com.ralratia.uhenan.network.YLKHTTParser;

import java.util.HashMap;

/**
 * 一个分类的线路(api=13)，参数：线路分类 id
 */
public class YLKGetHandPickListTask extends YLKBaseAsyncTask {

	public YLKGetHandPickListTask(Context context, TaskResultListener listener) {
		super(context, listener);
	}

	@Override
	protected HashMap<String, Object> doWork(String... params) throws Exception {
		return YLKHTTParser.getHandPickList(context, params[0]);
	}
}

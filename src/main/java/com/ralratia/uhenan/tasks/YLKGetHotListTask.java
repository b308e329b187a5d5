/*
 * Forwards the context and the first execute argument to YLKHTTParser.getHotList and returns its
 * map unchanged for the base class to judge.
 */
package com.ralratia.uhenan.tasks;

import android.content.Context;

import com.ralratia.uhenan.network.YLKHTTParser;

import java.util.HashMap;

/**
 * 一个地区的热门景点(api=9)，参数：地区 id
 */
public class YLKGetHotListTask extends YLKBaseAsyncTask {

	public YLKGetHotListTask(Context context, TaskResultListener listener) {
		super(context, listener);
	}

	@Override
	protected HashMap<String, Object> doWork(String... params) throws Exception {
		return YLKHTTParser.getHotList(context, params[0]);
	}
}

/*
 * Forwards the context and the first two execute arguments, type then id in that order, to
 * YLKHTTParser.getOneTopAD; the base class judges the returned map.
 */
package com.ralratia.uhenan.tasks;

import android.content.Context;

import com.ralratia.uhenan.network.YLKHTTParser;

import java.util.HashMap;

/**
 * 一条信息(api=16)，参数：type(1 人气排行，2 热门，3 线路)，id
 */
public class YLKGetOneTopADTask extends YLKBaseAsyncTask {

	public YLKGetOneTopADTask(Context context, TaskResultListener listener) {
		super(context, listener);
	}

	@Override
	protected HashMap<String, Object> doWork(String... params) throws Exception {
		return YLKHTTParser.getOneTopAD(context, params[0], params[1]);
	}
}

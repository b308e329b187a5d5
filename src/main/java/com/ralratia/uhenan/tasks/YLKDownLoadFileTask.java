/*
 * Passes the first two execute arguments, URL then file name, straight to
 * YLKHTTParser.downLoadFile; fewer than two arguments throw inside doWork and are reported as a
 * failure.
 */
package com.ralratia.uhenan.tasks;

import android.content.Context;

import com.ralratia.uhenan.network.YLKHTTParser;

import java.util.HashMap;

/**
 * 下载文件到外部存储，参数：url，文件名(以 / 开头的相对路径)
 */
public class YLKDownLoadFileTask extends YLKBaseAsyncTask {

	public YLKDownLoadFileTask(Context context, TaskResultListener listener) {
		super(context, listener);
	}

	@Override
	protected HashMap<String, Object> doWork(String... params) throws Exception {
		return YLKHTTParser.downLoadFile(params[0], params[1]);
	}
}

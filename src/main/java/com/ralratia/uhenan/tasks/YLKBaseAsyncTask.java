/*
 * Subclasses supply only doWork, and execute passes its strings through doInBackground to it. Any
 * exception doWork throws is logged and turned into a null result, so a failure reaches the
 * listener as a false flag with a null map rather than as a crash; the listener may be null.
 */
package com.ralratia.uhenan.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralratia.uhenan.object.YLKMyLog;

import java.util.HashMap;

/**
 * 后台请求的基类：doWork 在后台线程调用 YLKHTTParser，结果在 UI 线程交给监听器。
 * 结果里的 success 为 "1" 才算成功；出错(异常或空结果)时报告失败。
 */
public abstract class YLKBaseAsyncTask extends AsyncTask<String, Void, HashMap<String, Object>> {

	public interface TaskResultListener {
		void onTaskResult(boolean success, HashMap<String, Object> result);
	}

	protected Context context;
	private TaskResultListener listener;

	public YLKBaseAsyncTask(Context context, TaskResultListener listener) {
		this.context = context;
		this.listener = listener;
	}

	protected abstract HashMap<String, Object> doWork(String... params) throws Exception;

	@Override
	protected HashMap<String, Object> doInBackground(String... params) {
		try {
			return doWork(params);
		} catch (Exception e) {
			YLKMyLog.e(getClass().getSimpleName(), "请求失败", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> result) {
		// String.valueOf lets a success value of either the number 1 or the string "1" pass, while
		// a missing key becomes "null" and fails.
		boolean success = result != null && "1".equals(String.valueOf(result.get("success")));
		if (listener != null) {
			listener.onTaskResult(success, result);
		}
	}
}

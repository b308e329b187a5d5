/*
 * Stand-in for ikacommonlib's NetQueueLoader: loadUrl only queues; startQueueLoader loads the
 * queue one URL after another on one worker thread (results reach the parsers as with NetLoader).
 */
package com.ikags.util.loader;

import android.content.Context;

import java.util.LinkedList;

public class NetQueueLoader extends NetLoader {
	private static NetQueueLoader instance2;
	private final LinkedList<Object[]> queue = new LinkedList<Object[]>();
	private Thread runner;

	protected NetQueueLoader(Context context) {
		super(context);
	}

	public static synchronized NetQueueLoader getDefault_2(Context context) {
		if (instance2 == null) {
			instance2 = new NetQueueLoader(context);
		}
		return instance2;
	}

	@Override
	public void loadUrl(String url, String post, IMakeHttpHead head, IBaseParser parser, String tag, boolean useCache) {
		synchronized (queue) {
			queue.add(new Object[] { url, post, head, parser, tag, useCache });
		}
	}

	public synchronized void startQueueLoader() {
		if (runner != null) {
			return;
		}
		runner = new Thread("NetQueueLoader") {
			@Override
			public void run() {
				while (true) {
					Object[] job;
					synchronized (queue) {
						job = queue.poll();
					}
					if (job == null) {
						synchronized (NetQueueLoader.this) {
							synchronized (queue) {
								if (queue.isEmpty()) {
									runner = null;
									return;
								}
							}
						}
						continue;
					}
					load((String) job[0], (String) job[1], (IMakeHttpHead) job[2], (IBaseParser) job[3],
							(String) job[4], (Boolean) job[5]);
				}
			}
		};
		runner.setDaemon(true);
		runner.start();
	}
}

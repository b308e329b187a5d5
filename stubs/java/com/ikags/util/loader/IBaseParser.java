/*
 * Stand-in for ikacommonlib's loader parser type: what NetLoader hands a loaded (or cached) body to,
 * on the main thread. data is null when the load failed.
 */
package com.ikags.util.loader;

public interface IBaseParser {
	void parseData(String url, byte[] data, String charset, String tag, boolean isNetData);
}

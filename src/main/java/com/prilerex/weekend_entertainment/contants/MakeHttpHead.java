/*
 * Builds the headers for the part's server requests: a fixed User-Agent plus Def.mAppuserid, which
 * is read fresh on every call so that a later login shows up.
 */
package com.prilerex.weekend_entertainment.contants;

import com.ikags.util.loader.IMakeHttpHead;

import java.util.HashMap;
import java.util.Map;

/** The headers of the part's server requests: the client and the app user's id. */
public class MakeHttpHead implements IMakeHttpHead {

	@Override
	public Map<String, String> getHttpHead() {
		Map<String, String> head = new HashMap<String, String>();
		head.put("User-Agent", "WeekendEntertainmentHD/1.0 (Android)");
		// A null id becomes an empty value, so the header is always present.
		head.put("appuserid", Def.mAppuserid == null ? "" : Def.mAppuserid);
		return head;
	}
}

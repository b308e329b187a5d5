/*
 * Stand-in for ikacommonlib's com.ikags.util.cache.CacheProvider. The app only logs its authority;
 * the loader's cache itself is the folder /sdcard/ikacommonlib/cache (see NetLoader).
 */
package com.ikags.util.cache;

public class CacheProvider {
	public static final String AUTHORITY = "com.ikags.util.cache.CacheProvider";
}

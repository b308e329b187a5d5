package com.ikags.util.loader;

import java.util.Map;

/** Stand-in for ikacommonlib's loader header maker: the request headers NetLoader sends. */
public interface IMakeHttpHead {
	Map<String, String> getHttpHead();
}

/* Stand-in for ikacommonlib's loader header maker: the request headers NetLoader sends. */
package com.ikags.util.loader;

import java.util.Map;

public interface IMakeHttpHead {
	Map<String, String> getHttpHead();
}

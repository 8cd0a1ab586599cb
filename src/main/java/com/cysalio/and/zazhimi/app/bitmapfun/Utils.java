package com.cysalio.and.zazhimi.app.bitmapfun;

import java.io.File;

public class Utils {

	/** Bytes free for this app under the path. */
	public static long getUsableSpace(File path) {
		return path.getUsableSpace();
	}
}

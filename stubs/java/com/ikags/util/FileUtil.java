/* Stand-in for ikacommonlib's com.ikags.util.FileUtil: deleting a folder tree, random file names. */
package com.ikags.util;

import java.io.File;
import java.util.Random;

public class FileUtil {
	private static final Random RANDOM = new Random();

	/** Deletes the folder and everything in it. */
	public static boolean deleteDirs(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		return f.delete();
	}

	/** A name unlikely to be taken: the time and a random number. */
	public static String getRandomName() {
		return System.currentTimeMillis() + "_" + RANDOM.nextInt(100000);
	}
}

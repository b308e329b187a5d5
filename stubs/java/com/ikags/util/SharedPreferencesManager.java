/* Stand-in for ikacommonlib's com.ikags.util.SharedPreferencesManager: values in named preference files. */
package com.ikags.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {
	private static SharedPreferencesManager instance;
	private final Context context;

	public static SharedPreferencesManager getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferencesManager(context);
		}
		return instance;
	}

	public SharedPreferencesManager(Context context) {
		this.context = context.getApplicationContext();
	}

	private SharedPreferences prefs(String file) {
		return context.getSharedPreferences(file, 0);
	}

	public String readData(String file, String key, String def) {
		return prefs(file).getString(key, def);
	}

	public int readData(String file, String key, int def) {
		return prefs(file).getInt(key, def);
	}

	public void saveData(String file, String key, String value) {
		prefs(file).edit().putString(key, value).commit();
	}

	public void saveData(String file, String key, int value) {
		prefs(file).edit().putInt(key, value).commit();
	}
}

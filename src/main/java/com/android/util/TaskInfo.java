/*
 * Holds one running process as TaskInfoProvider fills it: process name, app label and icon, and
 * private dirty memory in KB. It also records a checked flag for the UI and whether the process is
 * a system app or has no installed package.
 */
package com.android.util;

import android.graphics.drawable.Drawable;

/**
 * 一个正在运行的进程
 */
public class TaskInfo {
	private String packname;
	private String appname;
	private Drawable appicon;
	private long memorysize; // KB
	/**
	 * TaskInfoProvider never sets it, so it stays false until a caller marks the row.
	 */
	private boolean ischecked;
	private boolean systemapp;

	public String getPackname() {
		return packname;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public Drawable getAppicon() {
		return appicon;
	}

	public void setAppicon(Drawable appicon) {
		this.appicon = appicon;
	}

	public long getMemorysize() {
		return memorysize;
	}

	public void setMemorysize(long memorysize) {
		this.memorysize = memorysize;
	}

	public boolean isIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}

	public boolean isSystemapp() {
		return systemapp;
	}

	public void setSystemapp(boolean systemapp) {
		this.systemapp = systemapp;
	}
}

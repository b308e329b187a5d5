/*
 * Stand-in for ikacommonlib's version dialog (com.ikags.model.Update): offers the new version's
 * download address; "以后再说" calls actionCancelDialog, a failure actionErrorToast.
 */
package com.ikags.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public abstract class Update {

	public void actionCancelDialog() {
	}

	public void actionErrorToast() {
	}

	public void checkVersion(final Activity activity, final String apkUrl) {
		try {
			new AlertDialog.Builder(activity).setTitle("发现新版本").setMessage("是否下载新版本?")
					.setCancelable(false)
					.setPositiveButton("下载", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
							} catch (Exception ex) {
								actionErrorToast();
							}
						}
					}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							actionCancelDialog();
						}
					}).show();
		} catch (Exception ex) {
			actionErrorToast();
		}
	}
}

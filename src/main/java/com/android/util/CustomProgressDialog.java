/*
 * Builds a centred loading dialog from layout customprogressdialog and style CustomProgressDialog
 * through the createDialog factory. onStart starts the progress_round animation on the loading
 * image each time the dialog is shown. setMessage fills in the message text.
 */
package com.android.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.MobileHelper.R;

/**
 * 加载中对话框：居中的旋转图标和提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
	}

	/**
	 * Works only after the content view is set, as createDialog does; if id_tv_loadingmsg is
	 * absent the text is skipped. It returns this so calls can be chained.
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return this;
	}
}

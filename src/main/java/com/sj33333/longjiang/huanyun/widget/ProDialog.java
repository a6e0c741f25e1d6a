/*
 * Creates a spinner-style ProgressDialog with a default loading text and keeps it in a static
 * field, so the instance method setMessage changes the text of the most recently created dialog.
 */
package com.sj33333.longjiang.huanyun.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class ProDialog {

	private static ProgressDialog progressDialog;
	private static String message = "";

	public static ProgressDialog setProgressDialog(Context context) {
		message = "数据加载中..";
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		return progressDialog;
	}

	public void setMessage(String str) {
		message = str;
		if (progressDialog != null)
			progressDialog.setMessage(message);
	}
}

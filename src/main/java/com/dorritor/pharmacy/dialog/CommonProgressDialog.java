/*
 * Keeps one static ProgressDialog reference. Show replaces it with a new dialog on each call, and
 * Close dismisses only the one shown last. Close before any Show does nothing.
 */
package com.dorritor.pharmacy.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class CommonProgressDialog {

	private static ProgressDialog progressDialog;
	public static void Show(Context context, String title, String message) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);
	}

	public static void Close() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}

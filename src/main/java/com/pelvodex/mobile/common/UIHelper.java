package com.pelvodex.mobile.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts, alert dialogs and the closing of progress dialogs.
 */
public class UIHelper {

	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	/** dismisses the dialog if it is showing; a null dialog is ignored */
	public static void cancleProcessDialog(Dialog dialog) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Throwable t) {
			// the window of the dialog is already gone
			t.printStackTrace();
		}
	}

	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMessage(Context context, int msgResId) {
		Toast.makeText(context, msgResId, Toast.LENGTH_SHORT).show();
	}

	/** shows the toast from any thread by posting it to the main thread */
	public static void ToastMessageInUIThread(final Context context, final String msg) {
		MAIN_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				ToastMessage(context, msg);
			}
		});
	}

	/** a message with one OK button that closes it */
	public static void alert(Context context, String title, String msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	/** a message with one OK button running the listener */
	public static void alertOk(Context context, String title, String msg,
			DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", okListener).show();
	}

	/** OK and cancel buttons that only close the dialog */
	public static void alertOkCancle(Context context, String title, String msg) {
		alertOkCancle(context, title, msg, "确定", "取消", null, null);
	}

	public static void alertOkCancle(Context context, String title, String msg,
			DialogInterface.OnClickListener okListener) {
		alertOkCancle(context, title, msg, "确定", "取消", okListener, null);
	}

	public static void alertOkCancle(Context context, String title, String msg, String okText,
			String cancleText, DialogInterface.OnClickListener okListener) {
		alertOkCancle(context, title, msg, okText, cancleText, okListener, null);
	}

	public static void alertOkCancle(Context context, String title, String msg, String okText,
			String cancleText, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancleListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(okText, okListener)
				.setNegativeButton(cancleText, cancleListener).show();
	}
}

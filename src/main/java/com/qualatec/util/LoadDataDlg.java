package com.qualatec.util;

import android.content.Context;

import com.qualatec.goodparent.R;
import com.qualatec.view.MyProgressDialog;

/**
 * 数据加载对话框
 */
public class LoadDataDlg {
	private Context context;
	private MyProgressDialog dialog;

	public LoadDataDlg(Context context) {
		this.context = context;
	}

	/**
	 * 显示加载对话框
	 */
	public void loading() {
		if (dialog == null) {
			dialog = new MyProgressDialog(context, R.style.CustomProgressDialog);
		}
		dialog.show();
	}

	/**
	 * 关闭加载对话框
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

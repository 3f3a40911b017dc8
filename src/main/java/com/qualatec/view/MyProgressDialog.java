/*
 * Shows a loading dialog with a rotating icon, a message view and a close button that dismisses it
 * and notifies an optional listener. Only the constructor taking a theme inflates and wires the
 * layout; the other two just keep the context. closeImage depends on views that only the theme
 * constructor sets.
 */
package com.qualatec.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.goodparent.R;

/**
 * 自定义数据加载对话框
 * 
 */
public class MyProgressDialog extends Dialog {
	private Context mContext;
	private TextView tv_msg;
	private ImageView img_close;
	private View lineView;
	
	public MyProgressDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	public MyProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}
	
	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_dialog_loading, null);
		ImageView img_loading = (ImageView) view
				.findViewById(R.id.img_loading);
		img_loading.setImageResource(R.drawable.data_loading_icon);
		lineView =   view
				.findViewById(R.id.loading_line);		
		img_close = (ImageView) view
				.findViewById(R.id.img_close);
		img_close.setImageResource(R.drawable.img_close);
		
		tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		
		RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils
				.loadAnimation(context, R.anim.rotate_refresh_drawable_default);
		
		// The rotation is attached with setAnimation, so it runs once the icon is drawn instead of
		// starting at once.
		img_loading.setAnimation(rotateAnimation);
		setContentView(view);
		
		// 设置退出监听
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss is called before the listener runs, so the listener sees a dialog that
				// is already closing.
				dismiss();
				if (closeListener != null) {
					closeListener.onCloseClick();
				}
			}
		});
	}
	
	/**
	 * 退出监听器
	 * 
	 */
	public interface OnCloseListener {
		void onCloseClick();
	}
	
	private OnCloseListener closeListener;
	
	/**
	 * 设置退出监听器
	 * 
	 * @param listener
	 */
	public void setCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	/**
	 * Hides the close button and its separator line, leaving no button that closes the dialog.
	 */
	public void closeImage() {
		img_close.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
	}
}

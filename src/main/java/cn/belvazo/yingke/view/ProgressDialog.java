/*
 * Builds, but does not show, a loading dialog from the loading_dialog layout with a spinning image
 * and a line of tip text. Both methods run the same steps and differ only in the tip: a fixed
 * waiting message or the caller's msg. The caller owns the returned Dialog and must show and
 * dismiss it.
 */
package cn.belvazo.yingke.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;

public class ProgressDialog {
	/**
	 * Overwritten by each call and used only to load the animation.
	 */
	private Context context;
	public Dialog reateLoadingDialog(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.loading_animation);
		// The animation starts before the dialog exists, so it is already running when the caller
		// shows the dialog.
		img.startAnimation(hyperspaceJumpAnimation);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		tipTextView.setText("加载中，请稍后...");// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.lode_dialog);// 创建自定义样式dialog

		// Touches outside the dialog do not close it, but the back key still can, since cancelable
		// keeps the Dialog default.
		loadingDialog.setCanceledOnTouchOutside(false);
		// Only the dialog_view container becomes the content, stretched to fill the styled dialog
		// window.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		return loadingDialog;

	}
	/**
	 * Same steps as reateLoadingDialog, but msg is shown as the tip text.
	 */
	public Dialog reateLoadingDialogs(Context context, String msg) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.loading_animation);
		img.startAnimation(hyperspaceJumpAnimation);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.lode_dialog);// 创建自定义样式dialog

		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		return loadingDialog;

	}
}

/*
 * Shows a full-width dialog built from recommend_dialog with three buttons. The first two call the
 * abstract onclik_1 and onclik_2 that a subclass supplies, and the third only closes the dialog.
 * Each button cancels the dialog after its action.
 */
package cn.belvazo.yingke.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.belvazo.yingke.R;

/**
 * 智能推荐
 */
public abstract class dialog_recommend {
	private Activity activity;
	private Dialog dialog;

	public abstract void onclik_1();

	public abstract void onclik_2();

	public dialog_recommend(Activity _activity) {
		activity = _activity;
	}

	/**
	 * Each call inflates a new view and builds a new Dialog, replacing the field, so the button
	 * listeners cancel the dialog from the latest call.
	 */
	public void showDialog() {
		View view = activity.getLayoutInflater().inflate(R.layout.recommend_dialog, null);
		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Hands the edited attributes back so the width, height and offsets take effect on the
		// window.
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// Buttons are looked up after show(); each listener calls the subclass hook before cancel,
		// so the hook runs while the dialog is still open.
		Button btn_choose1 = (Button) view.findViewById(R.id.recommend1);
		Button btn_choose2 = (Button) view.findViewById(R.id.recommend2);
		Button btn_choose3 = (Button) view.findViewById(R.id.recommend3);
		btn_choose1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				onclik_1();
				dialog.cancel();
			}
		});
		btn_choose2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				onclik_2();
				dialog.cancel();
			}
		});
		btn_choose3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

	}
}

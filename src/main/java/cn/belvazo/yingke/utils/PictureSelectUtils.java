/*
 * Shows a bottom popup with camera, album and cancel choices and reports the pick through the
 * callback, passing the caller's type back unchanged. All four listeners share one handled flag. A
 * button sets it before dismissing, so the dismiss listener sends onCancel only when the popup
 * closes some other way. Each popup therefore reports at most one result.
 */
package cn.belvazo.yingke.utils;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import cn.belvazo.yingke.R;

/**
 * 拍照或相册选择工具
 */

public class PictureSelectUtils {

    public static void showPicSelectPop(Context context, final String type, View view, final PicSelectPopCallBack callBack) {

        View popView = View.inflate(context, R.layout.pop_picture_select, null);
        // A one-element array lets the anonymous listeners write the flag, since captured locals
        // must be effectively final.
        final boolean[] handled = {false};

        popView.findViewById(R.id.tv_pic_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissPop runs the dismiss listener set below; handled keeps it from sending
                // onCancel(type) for this choice.
                handled[0] = true;
                PopupWindowUtils.getInstance().dismissPop();
                if (callBack != null)
                    callBack.toCamera(type);
            }
        });

        popView.findViewById(R.id.tv_pic_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handled[0] = true;
                PopupWindowUtils.getInstance().dismissPop();
                if (callBack != null)
                    callBack.toAlbum(type);
            }
        });

        popView.findViewById(R.id.tv_pic_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel delivers onCancel once, here; handled keeps the dismiss listener quiet.
                handled[0] = true;
                PopupWindowUtils.getInstance().dismissPop();
                if (callBack != null)
                    callBack.onCancel(type);
            }
        });

        // Any other dismissal leaves handled false and yields onCancel(type), such as a touch
        // outside or a later showPopOnBottom call replacing this popup.
        PopupWindowUtils.getInstance().showPopOnBottom(view, popView, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!handled[0] && callBack != null)
                    callBack.onCancel(type);
            }
        });

    }

}

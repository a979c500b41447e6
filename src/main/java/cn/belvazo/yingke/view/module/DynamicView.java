/*
 * Shows one property news item: a date line with a shrunken left icon, the content text and a
 * clickable area that opens HouseDetailActivity. setDynamic stores the linked project id as the
 * area's tag, and onClick reads that tag back. A click therefore depends on setDynamic having set
 * the tag first.
 */
package cn.belvazo.yingke.view.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.HouseDetailActivity;
import cn.belvazo.yingke.bean.HomeInfo;
import cn.belvazo.yingke.utils.HtmlUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 页面作用： 房源动态
 */

public class DynamicView implements View.OnClickListener {
    private View convertView;
    @ViewInject(R.id.tv_createDate)
    private TextView tv_createDate;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.layout_dynamic)
    private LinearLayout layout_dynamic;
    private Context mContext;

    public DynamicView(Context context) {
        mContext = context;
        convertView = View.inflate(context, R.layout.layout_dynamic, null);
        ViewUtils.inject(this, convertView);
        setDrawableLeft(tv_createDate);
        layout_dynamic.setOnClickListener(this);
    }

    /**
     * 获取convertView
     *
     * @return
     */
    public View getConvertView() {
        return convertView;
    }

    /**
     * 填充数据
     *
     * @param dynamic
     */
    public void setDynamic(HomeInfo.DataBean.HouseDynamicBean dynamic) {
        tv_createDate.setText(dynamic.getCreateDateStr());
        tv_content.setText(HtmlUtils.filtration(dynamic.getContent()));
        // The tag is read back as a String in onClick, which converts it into the integer extra
        // for the detail screen.
        layout_dynamic.setTag(dynamic.getLinkProjectInfoId());
    }

    /**
     * 将左侧图标缩小为原来的三分之一
     *
     * @param tv_createDate
     */
    private void setDrawableLeft(TextView tv_createDate) {
        Drawable start = tv_createDate.getCompoundDrawables()[0];
        if (start != null)
            start.setBounds(0, 0, start.getIntrinsicWidth() / 3, start.getIntrinsicHeight() / 3);
        // Top, right and bottom drawables are replaced with null, leaving just the shrunk left one
        // (a 60x60 icon becomes 20x20).
        tv_createDate.setCompoundDrawables(start, null, null, null);
    }

    @Override
    public void onClick(View v) {
        String message = (String) layout_dynamic.getTag();
        // An empty id string becomes -1, and otherwise the text is parsed, so "123" becomes 123.
        int linkProjectInfoId = message.isEmpty()?-1:Integer.valueOf(message);
        Intent intent = new Intent(mContext, HouseDetailActivity.class);
        intent.putExtra("linkProjectInfoId", linkProjectInfoId);
        intent.putExtra("title", "项目详情");
        intent.putExtra("from","HomeFragment");
        mContext.startActivity(intent);
    }
}

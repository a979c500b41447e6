/*
 * Binds a list of CustomerManageBean records to rows of a swipeable list, one row per record in
 * list order. getView inflates item_customer_manager once for each new row, caches its subviews in
 * a ViewHolder stored as the row's tag, and on reuse refills those same views from the record at
 * that position. Each row shows up to three tags, an HTML-colored title, the creation time,
 * customer contact text and referrer text. getSwipEnableByPosition lets the swipe menu open only
 * for records that carry a step value.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.CustomerManageBean;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.view.SwipeMenuList.BaseSwipListAdapter;

import java.util.List;

public class CustomerManageAdapter extends BaseSwipListAdapter {

    /**
     * Held as passed in, and positions index straight into it, so getCount, getItem and getView
     * all read whatever the owner of this list puts in it.
     */
    private List<CustomerManageBean> mList;
    private Context mContext;
    /**
     * holder and view are shared fields overwritten on every getView call, so they only describe
     * the row bound most recently.
     */
    private ViewHolder holder;
    private View view;

    public CustomerManageAdapter(List<CustomerManageBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean getSwipEnableByPosition(int position) {
        // Swipe is allowed only when the record's step is non-null and non-empty; step "" gives
        // false, step "x" gives true.
        return !(mList.get(position).getStep() == null || mList.get(position).getStep().isEmpty());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle, so one is inflated and its subviews
        // are looked up once; otherwise the holder kept via setTag is reused to skip findViewById.
        if (null == convertView) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_customer_manager, null);
            holder = new ViewHolder();
            holder.ll_status_tag = view.findViewById(R.id.ll_status_tag);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_role = (TextView) view.findViewById(R.id.tv_role);
            holder.tv_tag1 = view.findViewById(R.id.tv_tag1);
            holder.tv_tag2 = view.findViewById(R.id.tv_tag2);
            holder.tv_tag3 = view.findViewById(R.id.tv_tag3);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        CustomerManageBean bean = mList.get(position);

        // Each tag is set to VISIBLE or GONE on every bind, so a recycled row cannot keep a tag
        // from the record it showed before; tv_tag1 shows for recommend source "PKT", tv_tag2 for
        // any of the three exception-report link types.
        holder.tv_tag1.setVisibility(bean.recommendSource != null && bean.recommendSource.equals("PKT") ? View.VISIBLE : View.GONE);
        holder.tv_tag2.setVisibility(bean.getLinkCustomerType() != null && (bean.getLinkCustomerType().equals("EXCEPTION_REPORT") || bean.getLinkCustomerType().equals("BACK_EXCEPTION_REPORT") || bean.getLinkCustomerType().equals("FRONT_EXCEPTION_REPORT") ) ? View.VISIBLE : View.GONE);
        // Both "1" and "1.0" count as set, covering a status that arrives as text in either form.
        holder.tv_tag3.setVisibility(bean.getNotifyVisitStatus().equals("1") || bean.getNotifyVisitStatus().equals("1.0") ? View.VISIBLE : View.GONE);
        // Reads back the three visibilities just set, so it must stay after them: the container
        // shows if at least one tag shows and is hidden when all three are GONE.
        holder.ll_status_tag.setVisibility(holder.tv_tag1.getVisibility() != View.GONE || holder.tv_tag2.getVisibility() != View.GONE || holder.tv_tag3.getVisibility() != View.GONE ? View.VISIBLE : View.GONE);


        // With a status string the title reads "[ status ] houseName", the bracketed part in the
        // theme color given as a hex string by AppUtils and the house name in black, both rendered
        // through Html.fromHtml font tags.
        if (!bean.getStatusStr().isEmpty()) {
            holder.tv_title.setText(Html.fromHtml("<font color="
                + AppUtils.getColorHexString(mContext, R.color.colorTheme, false)
                + ">[ "
                + bean.getStatusStr()
                + " ] </font>"
                + "<font color=#000000>"
                + bean.getHouseName()
                + "</font>"));
        } else {
            // Without a status only the black house name is shown, and the title's padding is set
            // to zero.
            holder.tv_title.setText(Html.fromHtml("<font color=#000000>" + bean.getHouseName() + "</font>"));
            holder.tv_title.setPadding(0,0,0,0);
        }


        //创建时间
        holder.tv_time.setText(bean.iCreateDateStr);

        // 客户信息
        if (!bean.getCustomerName().isEmpty() && !bean.getCustomerPhone().isEmpty()) {
            // The text depends on which customer fields are non-empty: both gives name then phone
            // separated by two spaces, one gives just that field, and neither clears the text so a
            // recycled row shows nothing from an earlier record.
            holder.tv_content.setText("客户姓名：" + bean.getCustomerName() + "  客户电话：" + bean.getCustomerPhone());
        } else if (!bean.getCustomerName().isEmpty()) {
            holder.tv_content.setText("客户姓名：" + bean.getCustomerName());
        } else if (!bean.getCustomerPhone().isEmpty()) {
            holder.tv_content.setText("客户电话：" + bean.getCustomerPhone());
        } else {
            holder.tv_content.setText("");
        }

        // 报备人信息
        if (!bean.getReferrerRealName().isEmpty() && !bean.getReferrerPhone().isEmpty()) {
            // The referrer phone appears only together with the name, in parentheses and followed
            // by the company name; a name without a phone shows the name alone, and a phone
            // without a name falls through to empty text.
            holder.tv_role.setText("报备人：" + bean.getReferrerRealName() + "（" + bean.getReferrerPhone() + "） " + bean.getReferrerCompanyName());
        } else if (!bean.getReferrerRealName().isEmpty()) {
            holder.tv_role.setText("报备人：" + bean.getReferrerRealName());
        } else {
            holder.tv_role.setText("");
        }

        return view;
    }

    /**
     * Maps status codes "10" through "80" to bracketed labels, with "20", "40" and "60" sharing
     * one label; null, empty or any other code returns an empty string.
     */
    private String setStatus(String string) {
        String str = "";
        if (string == null || string.isEmpty()) {
            return str;
        }
        if (string.equals("10")) {
            str = "【待审核】";
        } else if (string.equals("20")) {
            str = "【报备无效】";
        } else if (string.equals("30")) {
            str = "【成功报备】";
        } else if (string.equals("40")) {
            str = "【报备无效】";
        } else if (string.equals("50")) {
            str = "【已到访】";
        } else if (string.equals("60")) {
            str = "【报备无效】";
        } else if (string.equals("70")) {
            str = "【已成交】";
        } else if (string.equals("80")) {
            str = "【已确佣】";
        }
        return str;
    }

    /**
     * Holds a row's subviews so a recycled row is refilled without new lookups; the container and
     * tags are plain View because only their visibility changes.
     */
    private class ViewHolder {

        View ll_status_tag;//状态标签
        TextView tv_title;//标题：楼盘名称
        TextView tv_time;//创建时间
        TextView tv_content;//内容
        TextView tv_role;//报备人信息
        View tv_tag1;//标签
        View tv_tag2;//标签
        View tv_tag3;//标签
    }
}

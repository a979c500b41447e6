/*
 * Binds reported-customer records to list rows showing a house title, a status badge, a date, the
 * customer's name and phone, the referrer, the department, the company and the expected visit
 * time. Rows are inflated once and reused through a ViewHolder kept in the view's tag. Labelled
 * values are built as HTML and passed through Html.fromHtml so that only the value part gets the
 * darker font colour. Every getter used here is followed by isEmpty or equals, so each one must
 * return a non-null string, or getView throws NullPointerException.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.ReportedAbnormalBean;

import java.util.List;

public class ReportedAbnormalAdapter extends BaseAdapter {

    private List<ReportedAbnormalBean.ReportedAbnormal> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    private ViewHolder holder;
    private View view;


    public ReportedAbnormalAdapter(Context mContext, List<ReportedAbnormalBean.ReportedAbnormal> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never calls getView or getItem.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions throw from List.get, and the position itself serves as the row id
        // below.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_reported_abnormal, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.textView_state = (TextView) view.findViewById(R.id.textView_state);
            holder.tv_department = (TextView) view.findViewById(R.id.tv_department);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            holder.tv_role = (TextView) view.findViewById(R.id.tv_role);
            holder.img_visit = (ImageView) view.findViewById(R.id.img_visit);
            holder.tv_visiting_time= (TextView) view.findViewById(R.id.tv_visiting_time);
            holder.tv_company= (TextView) view.findViewById(R.id.tv_company);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        Log.i("dd","到访状态"+mList.get(position).getNotifyVisitStatus());
        //是否显示小绿导头
        if (mList.get(position).getNotifyVisitStatus().equals("1") || mList.get(position).getNotifyVisitStatus().equals("1.0")) {
            // Either "1" or "1.0" in the visit status shows the visit icon. Any other value hides
            // it.
            holder.img_visit.setVisibility(View.VISIBLE);
        }else{
            holder.img_visit.setVisibility(View.GONE);
        }

        // A non-empty status fills the badge: green for the "已成交" (deal closed) status, red for
        // every other value. The title is the same black HTML text in both branches, but when the
        // status is empty its padding is also set to zero.
        if (!mList.get(position).getStatusStr().isEmpty()) {
            holder.textView_state.setText(mList.get(position).getStatusStr());
            if (mList.get(position).getStatusStr().equals("已成交")) {
                holder.textView_state.setBackground(mContext.getResources().getDrawable(R.drawable.round_green_search));
            } else {
                holder.textView_state.setBackground(mContext.getResources().getDrawable(R.drawable.round_red_search));
            }
            holder.tv_title.setText(Html.fromHtml("<font color=#000000>" + mList.get(position).getHouseName() + "</font>"));
        } else {
            holder.tv_title.setText(Html.fromHtml("<font color=#000000>" + mList.get(position).getHouseName() + "</font>"));
            holder.tv_title.setPadding(0, 0, 0, 0);
        }


        // The date string is shown exactly as supplied, with no formatting.
        holder.tv_time.setText(mList.get(position).getShowDate());
        // An empty customer name clears the line so a reused row does not show another record's
        // name.
        if (!mList.get(position).getCustomerName().isEmpty()) {
            holder.tv_content.setText(Html.fromHtml("客户姓名："+  "<font color=#222222>" + mList.get(position).getCustomerName() + "</font>"));
        } else {
            holder.tv_content.setText("");
        }

        // The phone text is set only when present. The visibility update at the end hides this
        // view when the phone is empty, so any text left from a reused row is never seen.
        if (!mList.get(position).getCustomerPhone().isEmpty()) {
            holder.tv_phone.setText(Html.fromHtml("客户电话："+  "<font color=#222222>" + mList.get(position).getCustomerPhone() + "</font>"));
        }

        // The phone is appended in full-width brackets only when name and phone are both present.
        // A name alone is shown bare. With no name, the text is cleared.
        if (!mList.get(position).getReferrerRealName().isEmpty()&&!mList.get(position).getReferrerPhone().isEmpty()) {
            holder.tv_role.setText(Html.fromHtml("推荐人："+  "<font color=#222222>" + mList.get(position).getReferrerRealName()+"（"+mList.get(position).getReferrerPhone()+"）"+ "</font>"));
        }else{
            if(!mList.get(position).getReferrerRealName().isEmpty()){
                holder.tv_role.setText(Html.fromHtml("推荐人："+  "<font color=#222222>" + mList.get(position).getReferrerRealName()+ "</font>"));
            } else {
                holder.tv_role.setText("");
            }
        }

        // Department, company and expected visit time follow one pattern: the label and value are
        // always set as text, and the view is hidden when the value is empty. For example, an
        // empty branch hides the department line, while "Sales" shows "所属部门：Sales".
        holder.tv_department.setText(Html.fromHtml("所属部门：" + "<font color=#222222>" + (mList.get(position).getReferrerBranch().isEmpty() ? "" : mList.get(position).getReferrerBranch()) + "</font>"));
        holder.tv_department.setVisibility(mList.get(position).getReferrerBranch().isEmpty() ? View.GONE :  View.VISIBLE);

        holder.tv_company.setText(Html.fromHtml("所属公司：" + "<font color=#222222>" + (mList.get(position).getReferrerCompanyName().isEmpty() ? "" : mList.get(position).getReferrerCompanyName()) + "</font>"));
        holder.tv_company.setVisibility(mList.get(position).getReferrerCompanyName().isEmpty() ? View.GONE :  View.VISIBLE);

        holder.tv_visiting_time.setText(Html.fromHtml("预计到访时间：" + "<font color=#222222>" + (mList.get(position).getVisitingTime().isEmpty() ? "" : mList.get(position).getVisitingTime()) + "</font>"));
        holder.tv_visiting_time.setVisibility(mList.get(position).getVisitingTime().isEmpty() ? View.GONE :  View.VISIBLE);


        holder.tv_phone.setVisibility(mList.get(position).getCustomerPhone().isEmpty() ? View.GONE :  View.VISIBLE);

        return view;
    }

    /**
     * Caches the row's child views so reused rows skip findViewById.
     */
    private class ViewHolder {
        TextView tv_title, textView_state, tv_department, tv_time, tv_content, tv_phone, tv_role,tv_visiting_time;
        ImageView img_visit;
        TextView tv_company;
    }
}

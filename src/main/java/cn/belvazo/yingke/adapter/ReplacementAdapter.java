/*
 * Lists replacement records in a RecyclerView. Each record shows a time, a status, a house name
 * and four labelled lines about the customer and the referrer. setRowsBeanList swaps in a new list
 * and redraws everything; until it is called, getItemCount reports zero. Each labelled line is
 * built as HTML, a grey label followed by the value, and rendered with Html.fromHtml.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.ReplacementRecordBean;

import java.util.List;

public class ReplacementAdapter extends RecyclerView.Adapter<ReplacementAdapter.ViewHolder> {

    /**
     * Null until setRowsBeanList runs; the adapter holds the caller's list itself, not a copy.
     */
    List<ReplacementRecordBean.DataBean.RowsBean> rowsBeanList;
    private LayoutInflater mLayoutInflater;
    private Context context;

    public void setRowsBeanList(List<ReplacementRecordBean.DataBean.RowsBean> rowsBeanList) {
        this.rowsBeanList = rowsBeanList;
        notifyDataSetChanged();
    }

    public ReplacementAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item's layout params apply and
        // RecyclerView attaches the view itself.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_of_replacement_, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding is skipped when there is no data, which only matches a count of zero anyway.
        if (rowsBeanList != null && rowsBeanList.size() > 0) {
            ReplacementRecordBean.DataBean.RowsBean item = rowsBeanList.get(position);
            holder.tv_item_time.setText(item.getVisitingTime());
            holder.tv_item_status.setText(item.getStatusStr());
            holder.tv_item_keyword.setText(item.getHouseName());
            String customerName = item.getCustomerName();
            // Only the label is wrapped in the grey font tag, so the value keeps the view's own
            // color; a null value is concatenated as the text "null".
            String placeholder = "<font color=\"#969696\">" + "客户：" + "</font>";
            String name = customerName;
            String strClient = placeholder + name;
            holder.tv_client_name.setText(Html.fromHtml(strClient));

            String phone = item.getCustomerPhone();
            String tel_ = "<font color=\"#969696\">" + "电话：" + "</font>";
            String strphone = tel_ + phone;
            holder.tv_client_tel.setText(Html.fromHtml(strphone));

            String referrerRealName = item.getReferrerRealName();
            // The referrer's phone follows the name in parentheses, e.g. name "A" and phone "123"
            // show as "A(123)".
            String referrerRealPhone = "(" + item.getReferrerPhone() + ")";
            String introducer_ = "<font color=\"#969696\">" + "推荐人：" + "</font>";
            String strintroducer = introducer_ + referrerRealName + referrerRealPhone;
            holder.tv_client_introducer.setText(Html.fromHtml(strintroducer));

            String referrerBranch = item.getReferrerBranch();
            String department_ = "<font color=\"#969696\">" + "所属部门：" + "</font>";
            String strdepartment = department_ + referrerBranch;
            holder.tv_client_department.setText(Html.fromHtml(strdepartment));


        }
    }

    @Override
    public int getItemCount() {
        return rowsBeanList == null ? 0 : rowsBeanList.size();
    }


    /**
     * Looks up the seven text views once, when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_time, tv_item_status, tv_item_keyword, tv_client_name, tv_client_tel, tv_client_introducer, tv_client_department;

        public ViewHolder(View view) {
            super(view);
            tv_item_time = (TextView) view.findViewById(R.id.tv_item_time);
            tv_item_status = (TextView) view.findViewById(R.id.tv_item_status);
            tv_item_keyword = (TextView) view.findViewById(R.id.tv_item_keyword);
            tv_client_name = (TextView) view.findViewById(R.id.tv_client_name);
            tv_client_tel = (TextView) view.findViewById(R.id.tv_client_tel);
            tv_client_introducer = (TextView) view.findViewById(R.id.tv_client_introducer);
            tv_client_department = (TextView) view.findViewById(R.id.tv_client_department);
        }
    }
}

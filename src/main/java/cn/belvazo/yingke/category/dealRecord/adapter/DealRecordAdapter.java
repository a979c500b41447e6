/*
 * Fills each DealRecordListBean.Row into a reused five-column row and reports taps to the listener
 * set by the list view. Every column is a quarter of the screen wide, so the five together span
 * 5/4 of the screen. On a 1080 px screen that is 270 px each and 1350 px in all, wider than the
 * screen. Status names are turned into display text through a map built once in the constructor.
 */
package cn.belvazo.yingke.category.dealRecord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.BaseAdapter;
import cn.belvazo.yingke.category.dealRecord.DealRecordStatus;
import cn.belvazo.yingke.category.dealRecord.bean.DealRecordListBean;
import cn.belvazo.yingke.category.dealRecord.view.DealRecordListView;
import cn.belvazo.yingke.utils.ScreenUtils;

/**
 * 类描述：成交记录列表的一行，列依次为 状态、项目、报备日期、客户姓名、客户电话
 * （与 DealRecordListView.dealRecordListTitle 对应，每列四分之一屏宽），点击一行交给监听
 */
public class DealRecordAdapter extends BaseAdapter<DealRecordListBean.Row> {

    /**
     * A quarter of the screen width in pixels. It is computed once and applied to every column
     * when a row view is first inflated.
     */
    private final int width;
    /**
     * Maps deal-record status names to display text. Only the six record statuses are put in, so
     * other values fall back to their raw text in getView.
     */
    private final Map<String, String> statusText = new HashMap<>();
    private DealRecordListView.ListItemClickListener listItemClickListener;

    public DealRecordAdapter(Context context) {
        super(context);
        width = ScreenUtils.getScreenWidth(context) / 4;
        statusText.put(DealRecordStatus.WAIT_UPLOAD.toString(), context.getString(R.string.DEAL_RECORD_WAIT_UPLOAD));
        statusText.put(DealRecordStatus.WAIT_CHECK.toString(), context.getString(R.string.DEAL_RECORD_WAIT_CHECK));
        statusText.put(DealRecordStatus.WAIT_RE_CHECK.toString(), "重待审");
        statusText.put(DealRecordStatus.CHECK_YES.toString(), context.getString(R.string.DEAL_RECORD_CHECK_YES));
        statusText.put(DealRecordStatus.CHECK_NO.toString(), context.getString(R.string.DEAL_RECORD_CHECK_NO));
        statusText.put(DealRecordStatus.WAIT_FULL_DEPOSIT.toString(), context.getString(R.string.WAIT_FULL_DEPOSIT));
    }

    public void setListItemClickListener(DealRecordListView.ListItemClickListener listener) {
        this.listItemClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and sized only when there is none to reuse. A recycled view keeps its
        // holder in its tag, so widths are not set again.
        if (convertView == null) {
            LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_of_list_commission, null);
            convertView = root;
            holder = new ViewHolder();
            holder.tv1 = (TextView) root.findViewById(R.id.tv1);
            holder.tv2 = (TextView) root.findViewById(R.id.tv2);
            holder.tv3 = (TextView) root.findViewById(R.id.tv3);
            holder.tv4 = (TextView) root.findViewById(R.id.tv4);
            holder.tv5 = (TextView) root.findViewById(R.id.tv5);
            holder.item_root = (LinearLayout) root.findViewById(R.id.item_root);
            for (TextView tv : new TextView[]{holder.tv1, holder.tv2, holder.tv3, holder.tv4, holder.tv5}) {
                ViewGroup.LayoutParams params = tv.getLayoutParams();
                params.width = width;
                tv.setLayoutParams(params);
            }
            // Hides the layout's sixth column, leaving the five this list fills.
            root.findViewById(R.id.tv6).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DealRecordListBean.Row row = lists.get(position);
        // Mapped statuses show their text. An unmapped status shows its raw value: "CHECK_YES"
        // shows its resource text, while "YES" shows YES. A null status shows an empty string.
        String status = statusText.get(row.dealInfoCheckStatus);
        holder.tv1.setText(status == null ? (row.dealInfoCheckStatus == null ? "" : row.dealInfoCheckStatus) : status);
        holder.tv2.setText(row.houseName);
        holder.tv3.setText(row.createDate);
        holder.tv4.setText(row.customerName);
        holder.tv5.setText(row.customerPhone);
        // The listener is set again on every bind, so a recycled view always reports the row now
        // at its position. The null check lets rows be tapped before setListItemClickListener is
        // called.
        holder.item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listItemClickListener != null) {
                    listItemClickListener.onItemClick(row);
                }
            }
        });
        return convertView;
    }

    /**
     * Stored in the row's tag so that findViewById runs only once per inflated row.
     */
    private static class ViewHolder {
        TextView tv1, tv2, tv3, tv4, tv5;
        LinearLayout item_root;
    }
}

/*
 * Lists previously used phone numbers as plain text rows and reports a tapped number through an
 * optional listener. Each getView call builds a new TextView and ignores the recycled view. The
 * left padding comes from showLeftPadding, and DensityUtil.dip2px(12) is used above and below.
 * setData swaps both the list and the padding, then refreshes the list.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvazo.yingke.bean.PhoneHistory;
import cn.belvazo.yingke.utils.DensityUtil;

import java.util.List;

/**
 * 历史号码的adapter
 * 
 * 
 */

public class PhoneHistoryAdapter extends BaseAdapter {
    private List<PhoneHistory> historyList;
    private Context context;
    /**
     * Left padding passed straight to setPadding, which takes pixels.
     */
    private int showLeftPadding;

    public PhoneHistoryAdapter(Context context, List<PhoneHistory> historyList, int showLeftPadding) {
        this.context = context;
        this.historyList = historyList;
        this.showLeftPadding = showLeftPadding;
    }

    public void setData(List<PhoneHistory> historyList, int showLeftPadding) {
        this.historyList = historyList;
        this.showLeftPadding = showLeftPadding;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return historyList == null ? 0 : historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Final so the click listener below captures this row's entry.
        final PhoneHistory phoneHistory = historyList.get(position);
        //没有item
        TextView text = new TextView(context);
        text.setText(phoneHistory.phone);
        int padding = DensityUtil.dip2px(12);
        // Same padding value on top and bottom; right padding is zero.
        text.setPadding(showLeftPadding, padding, 0, padding);
        text.setTextColor(Color.parseColor("#222222"));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after rows were built
                // still receives taps; with none set, a tap does nothing.
                if (listener != null) {
                    listener.onClick(phoneHistory);
                }
            }
        });
        return text;
    }

    /**
     * Optional receiver for row taps; null until setOnPhoneClickListener is called.
     */
    private OnPhoneClickListener listener;

    public void setOnPhoneClickListener(OnPhoneClickListener listener) {
        this.listener = listener;
    }

    public interface OnPhoneClickListener {
        public void onClick(PhoneHistory phone);
    }

}

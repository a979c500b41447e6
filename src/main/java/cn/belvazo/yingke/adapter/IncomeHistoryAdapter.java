/*
 * Lists income history rows as six text columns and sizes each column to fit the widest text in
 * the data. getPaint borrows the Paint objects of TextViews from the item layout, so measurements
 * use the same text styles the rows display. getWidth measures every row with these paints and
 * builds three LayoutParams, each shared by a pair of views: tv_phone with tv_cell, tv_time with
 * tv_money, and tv_name with tv_houseName. The constructor and setData both run getWidth before
 * rows are shown, and getView applies whichever params exist to each row it binds.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.IncomeHistoryInfo;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.ScreenUtils;

import java.util.List;

public class IncomeHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<IncomeHistoryInfo.Row> rows;
    private int phoneWidth = 0;//列最大宽度
    private int moneyWidth = 0;
    private int timeWidth = 0;
    private int cellWidth = 0;
    private int nameWidth = 0;
    private int houseNameWidth = 0;
    private LinearLayout.LayoutParams phoneParams;//手机号、成交渠道
    private LinearLayout.LayoutParams nameParams;//客户姓名，房源名称
    private LinearLayout.LayoutParams timeParams;//成交日期，佣金金额
    private Paint phonePaint;//根据此画笔来计算最大宽度
    private Paint moneyPaint;
    private Paint namePaint;

    /**
     * getPaint runs before getWidth so that widths can be measured; getWidth would call getPaint
     * itself if the paints were still null.
     */
    public IncomeHistoryAdapter(Context context, List<IncomeHistoryInfo.Row> rows) {
        this.context = context;
        this.rows = rows;
        getPaint();
        getWidth();
    }


    /**
     * Recomputes column sizes for the new rows before notifying the list, so redrawn rows pick up
     * the new params. A null or empty list leaves the previous params in place.
     */
    public void setData(List<IncomeHistoryInfo.Row> rows) {
        this.rows = rows;
        getWidth();
        notifyDataSetChanged();
    }

    /**
     * 通过创建一个View来得到画笔对象，使用它可计算相应的文字宽度
     */
    private void getPaint() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_myperformance_partners, null, false);
        TextView phone = (TextView) inflate.findViewById(R.id.tv_phone);
        TextView name = (TextView) inflate.findViewById(R.id.tv_name);
        TextView money = (TextView) inflate.findViewById(R.id.tv_money);
        phonePaint = phone.getPaint();
        moneyPaint = money.getPaint();
        namePaint = name.getPaint();
    }

    /**
     * 获取相应列的最大宽度
     */
    private void getWidth() {
        // With no rows, nothing is measured and the params stay as they were. On first
        // construction they are null, so getView leaves the layout's own sizes.
        if (rows == null || rows.size() == 0) {
            return;
        }
        if (phonePaint == null || moneyPaint == null || namePaint == null) {
            getPaint();
        }
        if (phonePaint == null || moneyPaint == null || namePaint == null) {
            return;
        }
        // The maxima are reset so widths from an earlier data set never carry over into a new one.
        phoneWidth = 0;
        moneyWidth = 0;
        timeWidth = 0;
        cellWidth = 0;
        nameWidth = 0;
        houseNameWidth = 0;
        for (int i = 0; i < rows.size(); i++) {
            String phone = rows.get(i).customerPhone;
            // Each width is truncated to whole pixels. dealDate and houseName are measured with
            // phonePaint, the amount with moneyPaint, and customerName with namePaint.
            int width = (int) getFontlength(phonePaint, phone);
            if (width > phoneWidth) {
                phoneWidth = width;
            }
            String cell = rows.get(i).dealCell;
            width = (int) getFontlength(phonePaint, cell);
            if (width > cellWidth) {
                cellWidth = width;
            }
            String time = rows.get(i).dealDate;
            width = (int) getFontlength(phonePaint, time);
            if (width > timeWidth) {
                timeWidth = width;
            }
            String houseName = rows.get(i).houseName;
            width = (int) getFontlength(phonePaint, houseName);
            if (width > houseNameWidth) {
                houseNameWidth = width;
            }
            // The amount is measured in the same "+ X元" form that getView displays, so the column
            // also fits the prefix and suffix.
            String money = "+ " + rows.get(i).achievements + "元";
            width = (int) getFontlength(moneyPaint, money);
            if (width > moneyWidth) {
                moneyWidth = width;
            }
            String name = rows.get(i).customerName;
            width = (int) getFontlength(namePaint, name);
            if (width > nameWidth) {
                nameWidth = width;
            }
        }
        int max = 0;
        //生成布局
        if (phoneWidth <= 10 && cellWidth <= 10) {//手机号码、渠道都异常时
            phoneParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            max = Math.max(phoneWidth, cellWidth);
            phoneParams = new LinearLayout.LayoutParams(max, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        int max2 = 0;
        if (moneyWidth <= 10 && timeWidth <= 10) {
            timeParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            max2 = Math.max(moneyWidth, timeWidth);
            timeParams = new LinearLayout.LayoutParams(max2, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        // If any pair is empty, the name views get width 0 and weight 8, so they take the space
        // the parent LinearLayout has left over.
        if ((phoneWidth <= 10 && cellWidth <= 10)
                || (moneyWidth <= 10 && timeWidth <= 10)
                || (nameWidth <= 10 && houseNameWidth <= 10)) {
            nameParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            nameParams.weight = 8;
        } else {
            int nameMax = Math.max(nameWidth, houseNameWidth);
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // Caps the name width at what remains of the screen. Example: a screen width of 1080,
            // max of 300, max2 of 250 and dip2px(context, 20) returning 60 give 1080 - 300 - 250 -
            // 240 = 290. A widest name of 400 is then cut to 290, while one of 200 keeps 200.
            nameMax = Math.min(nameMax, screenWidth - max
                    - max2
                    - DensityUtil.dip2px(context, 20) * 4);
            nameParams = new LinearLayout.LayoutParams(nameMax, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * Returns the advance width of str as drawn by p, in pixels.
     */
    public float getFontlength(Paint p, String str) {
        return p.measureText(str);
    }

    @Override
    public int getCount() {
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        View inflate;
        if (view == null) {
            holder = new ViewHolder();
            inflate = View.inflate(context, R.layout.item_myperformance_partners, null);
            holder.tv_name = (TextView) inflate.findViewById(R.id.tv_name);
            holder.tv_houseName = (TextView) inflate.findViewById(R.id.tv_houseName);
            holder.tv_phone = (TextView) inflate.findViewById(R.id.tv_phone);
            holder.tv_cell = (TextView) inflate.findViewById(R.id.tv_cell);
            holder.tv_time = (TextView) inflate.findViewById(R.id.tv_time);
            holder.tv_money = (TextView) inflate.findViewById(R.id.tv_money);
            inflate.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            inflate = view;
        }
        // Params are set on every bind because setData creates new LayoutParams objects. Without
        // this, recycled rows would keep the params built for the earlier data.
        if (phoneParams != null) {
            holder.tv_phone.setLayoutParams(phoneParams);
            holder.tv_cell.setLayoutParams(phoneParams);
        }
        if (timeParams != null) {
            holder.tv_time.setLayoutParams(timeParams);
            holder.tv_money.setLayoutParams(timeParams);
        }
        if (nameParams != null) {
            holder.tv_name.setLayoutParams(nameParams);
            holder.tv_houseName.setLayoutParams(nameParams);
        }
        IncomeHistoryInfo.Row row = rows.get(position);
        holder.tv_name.setText(row.customerName);
        holder.tv_houseName.setText(row.houseName);
        holder.tv_phone.setText(row.customerPhone);
        holder.tv_cell.setText(row.dealCell);
        holder.tv_time.setText(row.dealDate);
        holder.tv_money.setText("+ " + row.achievements + "元");
        return inflate;
    }

    private class ViewHolder {
        public TextView tv_name;
        public TextView tv_houseName;
        public TextView tv_phone;
        public TextView tv_cell;
        public TextView tv_time;
        public TextView tv_money;
    }
}

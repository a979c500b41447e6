/*
 * Lists partner performance rows as six text columns and computes column widths from the widest
 * text in the data. getPaint takes the Paint objects of TextViews inflated from the item layout.
 * getWidth measures every row with those paints and builds three LayoutParams fields, each
 * covering a pair of views: tv_phone with tv_cell, tv_time with tv_money, and tv_name with
 * tv_houseName. The constructor and setData both run getWidth. getView inflates or recycles
 * item_myperformance_partners rows and fills their six TextViews from each row.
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
import cn.belvazo.yingke.bean.MyPerformanceInfo;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.ScreenUtils;

import java.util.List;

public class MyPerformancePartnersAdapter extends BaseAdapter {
    private Context context;
    private List<MyPerformanceInfo.Row> rows;
    private int phoneWidth = 0;//列最大宽度
    private int moneyWidth = 0;
    private int timeWidth = 0;
    private int cellWidth = 0;
    private int nameWidth = 0;
    private int houseNameWidth = 0;
    private LinearLayout.LayoutParams phoneParams;//合伙人手机号、成交渠道
    private LinearLayout.LayoutParams nameParams;//客户姓名，房源名称
    private LinearLayout.LayoutParams timeParams;//成交日期，佣金金额
    /**
     * These paints come from real TextViews, so measured widths match the text size and typeface
     * the rows use.
     */
    private Paint phonePaint;//根据此画笔来计算最大宽度
    private Paint moneyPaint;
    private Paint namePaint;

    /**
     * Paints are fetched before widths are measured; getWidth would fetch them itself if they were
     * missing.
     */
    public MyPerformancePartnersAdapter(Context context, List<MyPerformanceInfo.Row> rows) {
        this.context = context;
        this.rows = rows;
        getPaint();
        getWidth();
    }


    /**
     * Widths and params are rebuilt for the new rows before the list is notified. A null or empty
     * list skips the rebuild and keeps the previous params.
     */
    public void setData(List<MyPerformanceInfo.Row> rows) {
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
        // The early return leaves every params field unchanged, and they stay null until a
        // non-empty list has been measured.
        if (rows == null || rows.size() == 0) {
            return;
        }
        if (phonePaint == null || moneyPaint == null || namePaint == null) {
            getPaint();
        }
        if (phonePaint == null || moneyPaint == null || namePaint == null) {
            return;
        }
        // The maxima are reset so a narrower data set does not keep the widths of an earlier,
        // wider one.
        phoneWidth = 0;
        moneyWidth = 0;
        timeWidth = 0;
        cellWidth = 0;
        nameWidth = 0;
        houseNameWidth = 0;
        for (int i = 0; i < rows.size(); i++) {
            String phone = rows.get(i).customerPhone;
            // Casting to int drops the fractional pixel, so 123.7 becomes 123. dealDate and
            // houseName below are also measured with phonePaint.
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
            // Measured in the same form that getView shows, so achievements of 500 gives "+ 500元".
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

        // When any pair is empty, the name params take width 0 with weight 1, which in a
        // LinearLayout means they fill the space the other children leave.
        if ((phoneWidth <= 10 && cellWidth <= 10)
                || (moneyWidth <= 10 && timeWidth <= 10)
                || (nameWidth <= 10 && houseNameWidth <= 10)) {
            nameParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            nameParams.weight = 1;
        } else {
            int nameMax = Math.max(nameWidth, houseNameWidth);
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // The name width is capped by the remaining screen. Example: a screen width of 720,
            // max of 200, max2 of 180 and dip2px(context, 20) returning 40 give 720 - 200 - 180 -
            // 160 = 180, so a widest name of 250 becomes 180.
            nameMax = Math.min(nameMax, screenWidth - max
                    - max2
                    - DensityUtil.dip2px(context, 20) * 4);
            nameParams = new LinearLayout.LayoutParams(nameMax, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * Returns the advance width of str as drawn by p, in pixels; getWidth compares these values.
     */
    public float getFontlength(Paint p, String str) {
        return p.measureText(str);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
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
        // Each row's amount uses the same "+ X元" format as the measurement, so the displayed text
        // matches the measured text.
        MyPerformanceInfo.Row row = rows.get(position);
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

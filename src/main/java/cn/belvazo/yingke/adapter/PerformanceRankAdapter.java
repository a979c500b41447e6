/*
 * Shows a ranking list in which every row's name and amount columns share one fixed width, the
 * widest measured text plus 2 dp, so the columns line up from row to row. The constructor first
 * takes the text paints from a throwaway inflation of item_performance_rank, then measures all
 * entries; setData measures again before asking the list to refresh. getView applies the shared
 * layout params, then styles positions 0 to 2 with a medal image and gold text and every later row
 * with a rank number in grey, and finally fills in the texts.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.MyPerformanceInfo;
import cn.belvazo.yingke.utils.DensityUtil;

import java.util.List;

/**
 * 我的业绩--排行榜的adapter
 * 
 */

public class PerformanceRankAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports zero rows, and getWidth skips measuring.
     */
    private List<MyPerformanceInfo.Ranking> rankingList;
    private Context context;
    /**
     * Widest measured name and amount in pixels, reset and recomputed by each getWidth pass that
     * has entries to measure.
     */
    private int nameWidth = 0;
    private int moneyWidth = 0;
    /**
     * One params object per column, shared by every row; both stay null until getWidth measures a
     * non-empty list, and rows then keep the params from their layout.
     */
    private LinearLayout.LayoutParams nameParams;
    private LinearLayout.LayoutParams moneyParams;

    /**
     * The TextViews' own paints, so measured widths use the same text size and typeface the rows
     * draw with.
     */
    private Paint namePaint;
    private Paint moneyPaint;

    public PerformanceRankAdapter(Context context, List<MyPerformanceInfo.Ranking> rankingList) {
        this.rankingList = rankingList;
        this.context = context;
        getPaint();
        getWidth();
    }

    public void setData(List<MyPerformanceInfo.Ranking> rankingList) {
        this.rankingList = rankingList;
        getWidth();
        notifyDataSetChanged();
    }

    /**
     * 动态调整每项的宽
     */
    private void getPaint() {
        // Inflated with no parent only to reach the paints; this view is never shown.
        View view = LayoutInflater.from(context).inflate(R.layout.item_performance_rank, null, false);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
        namePaint = tv_name.getPaint();
        moneyPaint = tv_money.getPaint();
    }

    private void getWidth() {
        // An empty or null list leaves the earlier widths and params in place, which is harmless
        // because getCount is then zero.
        if (rankingList == null || rankingList.size() == 0) {
            return;
        }
        // Retries fetching the paints once before giving up on measuring.
        if (namePaint == null || moneyPaint == null) {
            getPaint();
        }
        if (namePaint == null || moneyPaint == null) {
            return;
        }

        // Reset before the loop so a new list with shorter texts can shrink the columns.
        nameWidth = 0;
        moneyWidth = 0;

        for (int i = 0; i < rankingList.size(); i++) {
            float nameWidthF = getFontlength(namePaint, rankingList.get(i).brokerName);
            // Truncated to whole pixels, e.g. 85.7 becomes 85.
            int nameWidthI = (int) nameWidthF;
            if (nameWidthI > nameWidth) {
                nameWidth = nameWidthI;
            }
            // Measures exactly the string getView displays, yen sign included, so the column fits
            // it.
            float moneyWidthF = getFontlength(moneyPaint, "\u00A5" + rankingList.get(i).totalAchievements);
            int moneyWidthI = (int) moneyWidthF;
            if (moneyWidthI > moneyWidth) {
                moneyWidth = moneyWidthI;
            }
        }

        // A widest width of 10 px or less, such as 0 when every name is empty, falls back to
        // WRAP_CONTENT; otherwise 2 dp is added, e.g. 120 px plus 6 px at density 3 gives a 126 px
        // column.
        if (nameWidth > 10) { //有名字
            nameWidth += DensityUtil.dip2px(context, 2);
            nameParams = new LinearLayout.LayoutParams(nameWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        if (moneyWidth > 10) { //有金额
            moneyWidth += DensityUtil.dip2px(context, 2);
            moneyParams = new LinearLayout.LayoutParams(moneyWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            moneyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * 测量文字宽度
     */
    public float getFontlength(Paint paint, String str) {
        // Returns the advance width in pixels of the whole string drawn with this paint.
        return paint.measureText(str);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for an entry.
        return rankingList == null ? 0 : rankingList.size();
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
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_performance_rank, null);
            holder.iv_rank = (ImageView) view.findViewById(R.id.iv_rank);
            holder.tv_rank = (TextView) view.findViewById(R.id.tv_rank);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_company = (TextView) view.findViewById(R.id.tv_company);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Applied on every bind so each row, recycled or new, takes the widths from the latest
        // measuring pass.
        if (nameParams != null) {
            holder.tv_name.setLayoutParams(nameParams);
        }
        if (moneyParams != null) {
            holder.tv_money.setLayoutParams(moneyParams);
        }
        // Every branch sets both visibility and all four colours, so a recycled top-three row
        // shown at a later position gets its grey text and rank number back.
        if (position == 0) {
            holder.iv_rank.setBackgroundResource(R.drawable.ranks1);
            holder.iv_rank.setVisibility(View.VISIBLE);
            holder.tv_rank.setVisibility(View.GONE);

            // The rank text is coloured even though it is hidden here, so every text in a row
            // always carries the row's colour.
            holder.tv_rank.setTextColor(Color.parseColor("#d49f42"));
            holder.tv_name.setTextColor(Color.parseColor("#d49f42"));
            holder.tv_company.setTextColor(Color.parseColor("#d49f42"));
            holder.tv_money.setTextColor(Color.parseColor("#d49f42"));

        } else if (position == 1) {
            holder.iv_rank.setBackgroundResource(R.drawable.ranks2);
            holder.iv_rank.setVisibility(View.VISIBLE);
            holder.tv_rank.setVisibility(View.GONE);

            holder.tv_rank.setTextColor(Color.parseColor("#d49f42"));
            holder.tv_name.setTextColor(Color.parseColor("#d49f42"));
            holder.tv_company.setTextColor(Color.parseColor("#d49f42"));
            holder.tv_money.setTextColor(Color.parseColor("#d49f42"));

        } else if (position == 2) {
            holder.iv_rank.setBackgroundResource(R.drawable.ranks3);
            holder.iv_rank.setVisibility(View.VISIBLE);
            holder.tv_rank.setVisibility(View.GONE);

            holder.tv_rank.setTextColor(Color.parseColor("#d49f42"));
            holder.tv_name.setTextColor(Color.parseColor("#d49f42"));
            holder.tv_company.setTextColor(Color.parseColor("#d49f42"));
            holder.tv_money.setTextColor(Color.parseColor("#d49f42"));

        } else {
            // Rows after the third show the numeric rank instead of a medal image.
            holder.iv_rank.setVisibility(View.GONE);
            holder.tv_rank.setVisibility(View.VISIBLE);

            holder.tv_rank.setTextColor(Color.parseColor("#888888"));
            holder.tv_name.setTextColor(Color.parseColor("#888888"));
            holder.tv_company.setTextColor(Color.parseColor("#888888"));
            holder.tv_money.setTextColor(Color.parseColor("#888888"));
        }

        MyPerformanceInfo.Ranking ranking = rankingList.get(position);
        // One-based rank: position 0 shows "1", position 9 shows "10".
        holder.tv_rank.setText((position + 1) + "");
        holder.tv_name.setText(ranking.brokerName);
        holder.tv_company.setText(ranking.companyName);
        // Same yen-prefixed string that getWidth measured for the column width.
        holder.tv_money.setText("\u00A5" + ranking.totalAchievements);

        return view;
    }

    private class ViewHolder {
        public ImageView iv_rank;
        public TextView tv_rank;
        public TextView tv_name;
        public TextView tv_company;
        public TextView tv_money;
    }
}

/*
 * Shows a ranking of houses by deal figures, limited to the first five entries handed to
 * setRankingList. getView reuses rows through a ViewHolder and gives the first three positions
 * gold, silver and copper medal images with a highlight text color, while later positions show
 * their rank number in gray. Each row then shows the house name, deal count and total achievements
 * of the entry at that position.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.DealCommissionBean;

import java.util.ArrayList;
import java.util.List;

public class DealCommissonAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Starts empty so getCount returns 0 before setRankingList is called; setRankingList replaces
     * it by reference.
     */
    List<DealCommissionBean.DataBean.RankingListBean> rankingList = new ArrayList();

    public DealCommissonAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setRankingList(List<DealCommissionBean.DataBean.RankingListBean> rankingList) {
        this.rankingList = rankingList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Caps the row count at five: 8 entries give 5 rows, 3 give 3, none give 0, and entries
        // past the fifth are never shown.
        if (rankingList.size() > 0) {
            return rankingList.size() > 5 ? 5 : rankingList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return rankingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_of_dealcommision_info, null);
            holder.iv_dealcomm_medal = (ImageView) view.findViewById(R.id.iv_dealcomm_medal);
            holder.tvNumber = (TextView) view.findViewById(R.id.tv_dealcomm_order);
            holder.tvHouse = (TextView) view.findViewById(R.id.tv_dealcomm_housename);
            holder.tvHouseConut = (TextView) view.findViewById(R.id.tv_dealcomm_number);
            holder.tvMoney = (TextView) view.findViewById(R.id.tv_dealcomm_money);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Both branches set the medal and number visibility and all four text colors, because a
        // recycled row may last have been styled by the other branch.
        if (position == 0 || position == 1 || position == 2) {
            holder.iv_dealcomm_medal.setVisibility(View.VISIBLE);
            holder.tvNumber.setVisibility(View.GONE);
            if (position == 0) {
                holder.iv_dealcomm_medal.setImageResource(R.drawable.deal_commision__medal_gold);
            } else if (position == 1) {
                holder.iv_dealcomm_medal.setImageResource(R.drawable.deal_commision_medal_sliver);
            } else if (position == 2) {
                holder.iv_dealcomm_medal.setImageResource(R.drawable.deal_commision_medal_copper);
            }
            holder.tvNumber.setTextColor(mContext.getResources().getColor(R.color.deal_commission_yellow));
            holder.tvHouse.setTextColor(mContext.getResources().getColor(R.color.deal_commission_yellow));
            holder.tvHouseConut.setTextColor(mContext.getResources().getColor(R.color.deal_commission_yellow));
            holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.deal_commission_yellow));
        } else {
            holder.iv_dealcomm_medal.setVisibility(View.GONE);
            holder.tvNumber.setVisibility(View.VISIBLE);
            // Rank is position plus one, so position 3 shows "4"; appending "" makes it text.
            holder.tvNumber.setText(position + 1 + "");
            holder.tvNumber.setTextColor(mContext.getResources().getColor(R.color.gray_700));
            holder.tvHouse.setTextColor(mContext.getResources().getColor(R.color.gray_700));
            holder.tvHouseConut.setTextColor(mContext.getResources().getColor(R.color.gray_700));
            holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.gray_700));

        }
        DealCommissionBean.DataBean.RankingListBean bean = (DealCommissionBean.DataBean.RankingListBean) getItem(position);
        holder.tvHouse.setText(bean.getHouseName());
        // The deal count gets the unit 套 and the total is prefixed with "¥ ".
        holder.tvHouseConut.setText(bean.getTotalDealNum() + "套");
        holder.tvMoney.setText("¥ " + bean.getTotalAchievements());
        return view;
    }

    class ViewHolder {
        TextView tvNumber;
        TextView tvHouse;
        TextView tvHouseConut;
        TextView tvMoney;
        ImageView iv_dealcomm_medal;
    }
}

/*
 * Shows house search results as two-line rows, name over address, and opens HouseDetailActivity
 * when a row is tapped. getView inflates or recycles a row and attaches a click listener for that
 * row's item. When setTargetString has supplied a non-empty term, getView wraps each occurrence of
 * the term in the house name in a red font tag and renders it through Html.fromHtml. After the
 * detail screen is started, the OnItemClick listener, if one is set, receives the house name.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.HouseDetailActivity;
import cn.belvazo.yingke.base.BaseAdapter;
import cn.belvazo.yingke.bean.PropertyList_Info;

public class HouseSearchAdapter extends BaseAdapter<PropertyList_Info.Data.HouseList> {

    private Context mContext;
    /**
     * Holder of the row currently being bound; getView overwrites it on every call, so it is only
     * meaningful within a single getView.
     */
    private ViewHolder holder;
    /**
     * Starts empty, so getView shows names without highlighting until setTargetString supplies a
     * non-empty term.
     */
    private String targetString = "";
    private OnItemClick mOnItemClick;

    public HouseSearchAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public interface OnItemClick {
        void onItemClick(String title);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    /**
     * Takes effect on later getView calls; rows already on screen keep their old highlighting
     * until the list redraws them.
     */
    public void setTargetString(String s) {
        targetString = s;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.itemof_housesearch, null);

            holder = new ViewHolder();
            holder.list_reasult1 = (TextView) view.findViewById(R.id.list_reasult1);
            holder.list_reasult2 = (TextView) view
                    .findViewById(R.id.list_reasult2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final PropertyList_Info.Data.HouseList blurrySearchBean = (PropertyList_Info.Data.HouseList) getItem(position);
        // The listener captures this position's item, so a recycled row gets a fresh listener on
        // each bind and never opens the item it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, HouseDetailActivity.class);
                intent.putExtra("title", blurrySearchBean.houseName);
                intent.putExtra("from", "FirstFragment");
                intent.putExtra("linkProjectInfoId", blurrySearchBean.linkProjectInfoId);
                mContext.startActivity(intent);
                if (null != mOnItemClick) {
                    mOnItemClick.onItemClick(blurrySearchBean.houseName);
                }
            }
        });

        // Example: the name "Sun Garden Court" with the term "Garden" becomes "Sun <font
        // color='#FD5252'>Garden</font> Court". String.replace marks every occurrence of the term,
        // not just the first.
        if (targetString.length() > 0) {
            if (blurrySearchBean.houseName.contains(targetString)) {
                String s = blurrySearchBean.houseName;
                String replace = targetString;
                String by = "<font color='" +
                        "#FD5252" +
                        "'>" + replace + "</font>";
                String text = s.replace(replace, by);
                holder.list_reasult1.setText(Html.fromHtml(text));
            } else {
                holder.list_reasult1.setText(blurrySearchBean.houseName);
            }
            holder.list_reasult2.setText(blurrySearchBean.address);
        } else {
            holder.list_reasult1.setText(blurrySearchBean.houseName);
            holder.list_reasult2.setText(blurrySearchBean.address);
        }
        return view;
    }

    private class ViewHolder {

        TextView list_reasult1;
        TextView list_reasult2;
    }
}

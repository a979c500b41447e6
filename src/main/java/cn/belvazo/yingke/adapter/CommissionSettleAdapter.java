/*
 * Builds the rows of a commission list from one row layout that serves four display modes, fixed
 * when the adapter is built. The constructor works out a quarter of the screen width and a table
 * from status strings to display labels. getView inflates and sizes a row only when no recycled
 * view is offered, and caches its views in a ViewHolder. fillData then fills those views from the
 * row bean according to the mode. Rows whose status is WAIT_ACCOUNT or CHECK_FAILURE show a red
 * underlined label and open SettlementApplyActivity with the bean, while in team settlement mode
 * every row opens a detail screen.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.SettlementApplyActivity;
import cn.belvazo.yingke.activity.TeamCommissionSettlementActivity;
import cn.belvazo.yingke.base.BaseAdapter;
import cn.belvazo.yingke.bean.CommissionSettlementBean;
import cn.belvazo.yingke.utils.ComissionSettleStatus;
import cn.belvazo.yingke.utils.ComissionViewType;
import cn.belvazo.yingke.utils.ScreenUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class CommissionSettleAdapter extends BaseAdapter<CommissionSettlementBean.DataBean.RowsBean> {
    /**
     * A quarter of the width reported by ScreenUtils, given to each text column as a row is
     * inflated; a reported width of 1080 gives 270, and integer division drops any remainder.
     */
    int width;
    /**
     * Set once in the constructor; it picks which branch of fillData runs and so what each of tv1
     * to tv6 shows.
     */
    private ComissionViewType mViewType;
    /**
     * Keys are the toString of each ComissionSettleStatus constant, so bean.getStatus() is matched
     * by plain string equality; a status not put here makes get return null.
     */
    private HashMap<String,String> sellterStatus = new LinkedHashMap<>();
    /**
     * Labels are read from resources once here, not per row, so every row built by this adapter
     * shows the strings resolved at construction.
     */
    public CommissionSettleAdapter(Context context,ComissionViewType typeView) {
        super(context);
        mViewType = typeView;
        width = ScreenUtils.getScreenWidth(context)/4;
        sellterStatus.put(ComissionSettleStatus.WAIT_ACCOUNT.toString(),context.getResources().getString(R.string.WAIT_ACCOUNT));
        sellterStatus.put(ComissionSettleStatus.WAIT_CHECK.toString(),context.getString(R.string.WAIT_CHECK));
        sellterStatus.put(ComissionSettleStatus.CHECK_FAILURE.toString(), context.getString(R.string.CHECK_FAILURE));
        sellterStatus.put(ComissionSettleStatus.RE_SUBMIT_INFO.toString(), context.getString(R.string.RE_SUBMIT_INFO));
        sellterStatus.put(ComissionSettleStatus.BEING_ACCOUNT.toString(),context.getString(R.string.BEING_ACCOUNT));
        sellterStatus.put(ComissionSettleStatus.YET_ACCOUNT.toString(),context.getString(R.string.YET_ACCOUNT));
    }

    /**
     * Inflates and measures only when convertView is null; otherwise it reuses the holder stored
     * in the view's tag. fillData runs on both paths, so any view state it sets for one row must
     * be set again for every other row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView == null)
        {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root's own layout attributes from the XML are
            // not applied; the child LinearLayouts and their text views keep theirs.
            LinearLayout rl = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_of_list_commission,null);
            convertView = rl;
            // Give each text column a quarter of the screen width
            for (int i = 0 ; i<rl.getChildCount(); i++){
                // Only direct LinearLayout children are scanned, and only their TextView children
                // get the fixed width; other views keep their XML width.
                if(rl.getChildAt(i) instanceof LinearLayout){
                    LinearLayout layout = (LinearLayout) rl.getChildAt(i);
                    for (int j = 0 ; j<=layout.getChildCount(); j++){
                        if(layout.getChildAt(j) instanceof TextView){
                            TextView textView = (TextView) layout.getChildAt(j);
                            ViewGroup.LayoutParams params = textView.getLayoutParams();
                            params.width = width;
                            textView.setLayoutParams(params);
                        }
                    }
                }
            }
            // Looked up once per inflated row and kept in the holder, so recycled rows skip these
            // findViewById calls.
            holder.tv1 = (TextView)convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView)convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView)convertView.findViewById(R.id.tv3);
            holder.tv4 = (TextView)convertView.findViewById(R.id.tv4);
            holder.tv5 = (TextView)convertView.findViewById(R.id.tv5);
            holder.tv6 = (TextView)convertView.findViewById(R.id.tv6);
            holder.item_root = (LinearLayout)convertView.findViewById(R.id.item_root);
            // The sixth column starts hidden here; only the TEAMCOMMISSION_RECORD branch of
            // fillData shows it again.
            if(mViewType == ComissionViewType.SELFCOMMISSION_SETTLEMENT||
                    mViewType == ComissionViewType.TEAMCOMMISSION_DETAIL){
                holder.tv6.setVisibility(View.GONE);

            }else {
                holder.tv6.setVisibility(View.GONE);
            }
            getItem(position);
            // Storing the holder in the tag is what lets the recycling branch below get these
            // views back without another lookup.
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Runs for new and recycled rows alike, binding the current position's bean into the
        // cached views.
        fillData((CommissionSettlementBean.DataBean.RowsBean)getItem(position), holder);
        return convertView;
    }

    /**
     * Each branch sets the same views, so a recycled row never shows leftovers from another
     * position; a mode matched by no branch leaves the row as it was.
     */
    private void fillData(final CommissionSettlementBean.DataBean.RowsBean bean, ViewHolder holder) {
            if(mViewType == ComissionViewType.SELFCOMMISSION_SETTLEMENT){
                holder.tv6.setVisibility(View.GONE);
                // Only these two statuses can be acted on: their label is drawn red, underlined
                // over its whole length, and the row becomes clickable.
                if(bean.getStatus().equals(ComissionSettleStatus.WAIT_ACCOUNT.toString())||
                        bean.getStatus().equals(ComissionSettleStatus.CHECK_FAILURE.toString())){
                    String status =sellterStatus.get(bean.getStatus());
                    SpannableString content = new SpannableString(status);
                    content.setSpan(new UnderlineSpan(),0,status.length(),0);
                    holder.tv1.setTextColor(context.getResources().getColor(R.color.red));
                    holder.tv1.setText(content);
                    // The listener captures this row's final bean, so a tap sends that bean under
                    // the "data" extra. The new-task flag lets the start succeed even when the
                    // context is not an Activity.
                    holder.item_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, SettlementApplyActivity.class);
                            intent.putExtra("data",bean);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                }else {
                    // Clears a listener a recycled row may still carry from an actionable row;
                    // without this, tapping a plain row would open the earlier row's bean.
                    holder.item_root.setOnClickListener(null);
                    // Resets the color too, since the recycled view may still be red from an
                    // actionable status.
                    holder.tv1.setTextColor(context.getResources().getColor(R.color.gray_800));
                    holder.tv1.setText(sellterStatus.get(bean.getStatus()));
                }
                holder.tv2.setText(bean.getHouseName());
                holder.tv3.setText(bean.getDealDate());
                holder.tv4.setText(String.valueOf(bean.getCommision()));
                holder.tv5.setText(bean.getDealCell());
        }else if(mViewType == ComissionViewType.TEAMCOMMISSION_SETTLEMENT){
                holder.tv6.setVisibility(View.GONE);
            holder.tv1.setTextColor(context.getResources().getColor(R.color.blue_commission));
            SpannableString spanString = new SpannableString(bean.getHouseName());
            spanString.setSpan(new UnderlineSpan(), 0, bean.getHouseName().length(), 0);
            holder.tv1.setText(spanString);
            // Every row in this mode is clickable and passes its house name, total commission and
            // deal count as strings to the detail screen, which is opened in TEAMCOMMISSION_DETAIL
            // mode.
            holder.item_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeamCommissionSettlementActivity.newInstanceDetail(context.getApplicationContext(),
                            ComissionViewType.TEAMCOMMISSION_DETAIL, "业绩详情",
                            String.valueOf(bean.getHouseName()), String.valueOf(bean.getTotalCommision()),
                            String.valueOf(bean.getYetDealNum()));
                }
            });
            holder.tv2.setText(String.valueOf(bean.getNoAccountCommision()));
            holder.tv3.setText(String.valueOf(bean.getYetAccountCommision()));
            holder.tv4.setText(String.valueOf(bean.getTotalCommision()));
            holder.tv5.setText(String.valueOf(bean.getYetDealNum()));
        }else if(mViewType ==ComissionViewType.TEAMCOMMISSION_DETAIL){
                holder.tv6.setVisibility(View.GONE);
            if (bean.getStatus().equals(ComissionSettleStatus.WAIT_ACCOUNT.toString()) ||
                    bean.getStatus().equals(ComissionSettleStatus.CHECK_FAILURE.toString())) {
                String status =sellterStatus.get(bean.getStatus());
                SpannableString content = new SpannableString(status);
                content.setSpan(new UnderlineSpan(), 0, status.length(), 0);
                holder.tv1.setTextColor(context.getResources().getColor(R.color.red));
                holder.tv1.setText(content);
                holder.item_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, SettlementApplyActivity.class);
                            intent.putExtra("data",bean);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                    }
                });
            } else {
                holder.item_root.setOnClickListener(null);
                holder.tv1.setTextColor(context.getResources().getColor(R.color.gray_800));
                holder.tv1.setText(sellterStatus.get(bean.getStatus()));
            }
            holder.tv2.setText(bean.getBroker());
            // The red is never reset, which holds because every row of one adapter shares this
            // mode.
            holder.tv4.setTextColor(context.getResources().getColor(R.color.red));
            holder.tv4.setText(String.valueOf(bean.getCommision()));
            holder.tv3.setText(String.valueOf(bean.getDealDate()));
            holder.tv5.setText(String.valueOf(bean.getDealCell()));
        }else if( mViewType == ComissionViewType.TEAMCOMMISSION_RECORD){
                holder.tv6.setVisibility(View.VISIBLE);
                if (bean.getStatus().equals(ComissionSettleStatus.WAIT_ACCOUNT.toString()) ||
                        bean.getStatus().equals(ComissionSettleStatus.CHECK_FAILURE.toString())) {
                    String status =sellterStatus.get(bean.getStatus());
                    SpannableString content = new SpannableString(status);
                    content.setSpan(new UnderlineSpan(), 0, status.length(), 0);
                    holder.tv1.setTextColor(context.getResources().getColor(R.color.red));
                    holder.tv1.setText(content);
                    holder.item_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, SettlementApplyActivity.class);
                            intent.putExtra("data", bean);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    holder.item_root.setOnClickListener(null);
                    holder.tv1.setTextColor(context.getResources().getColor(R.color.gray_800));
                    holder.tv1.setText(sellterStatus.get(bean.getStatus()));
                }
                holder.tv2.setText(bean.getBroker());
                holder.tv3.setText(bean.getHouseName());
                holder.tv4.setText(bean.getSubmitDate());
                holder.tv5.setText(bean.getCommision());
                holder.tv6.setText(bean.getDealCell());

        }
    }

    /**
     * Per-row cache of the looked-up views, tied to its row through the view tag set in getView.
     */
    private class ViewHolder{
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        TextView tv5;
        TextView tv6;
        LinearLayout item_root;
    }
}

/*
 * Shows customer referral records as rows. Each row gives the customer, project, reporting time,
 * reporter and organisation, plus a three-stage progress of report, visit and deal. setDetails
 * swaps in a new list and redraws, and a null list shows no rows. The constructor reads the user's
 * role type once from shared preferences. In getView that role decides whether the organisation
 * line is labelled as company or as department.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.StatisticsDetailInfoBean;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.CircleImageView;

import java.util.List;

public class StatisticsDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    List<StatisticsDetailInfoBean.DataBean.DetailsBean> details;
    /**
     * Overwritten on every getView call and returned at its end, so these only carry meaning
     * within a single call.
     */
    private View view;
    private ViewHolder holder;
    /**
     * Loaded only at construction and compared with equals in getView, so it must be non-null
     * before any row is drawn.
     */
    String roleType;

    public StatisticsDetailAdapter(Context context) {
        this.context=context;
        inflater = LayoutInflater.from(context);
        roleType = SharedPreferencesUtil.getString(context, "roleType");
    }

    public void setDetails(List<StatisticsDetailInfoBean.DataBean.DetailsBean> details) {
        this.details = details;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return details==null?0:details.size();
    }

    @Override
    public Object getItem(int position) {
        // Valid only for positions below getCount; getView casts its result straight to the detail
        // bean.
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null) {
            // Inflated without a parent, so the row's root layout attributes from the XML are not
            // applied by the inflater.
            view = LayoutInflater.from(context).inflate(R.layout.item_of_statistic_detail, null);
            holder = new ViewHolder();

            holder.circleImageView = (CircleImageView) view.findViewById(R.id.ci);
            holder.text_houseName = (TextView) view.findViewById(R.id.text_houseName);
            holder.text_checkStatus = (TextView) view.findViewById(R.id.text_checkStatus);
            holder.text_status0 = (TextView) view.findViewById(R.id.text_status0);
            holder.text_status1 = (TextView) view.findViewById(R.id.text_status1);
            holder.text_status2 = (TextView) view.findViewById(R.id.text_status2);
            holder.line1 = (TextView) view.findViewById(R.id.line1);
            holder.line2 = (TextView) view.findViewById(R.id.line2);
            holder.tv_project_name = (TextView) view.findViewById(R.id.tv_project_name);
            holder.tv_introduce_date = (TextView) view.findViewById(R.id.tv_introduce_date);
            holder.iv_introducer = (TextView) view.findViewById(R.id.iv_introducer);
            holder.tv_department = (TextView) view.findViewById(R.id.tv_department);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        StatisticsDetailInfoBean.DataBean.DetailsBean bean = (StatisticsDetailInfoBean.DataBean.DetailsBean)getItem(position);
        // Name and phone combine as name(phone), so the customer "Li" with phone "123" reads
        // Li(123).
        holder.text_houseName.setText(bean.getCustomerName()+"("+bean.getCustomerPhone()+")");
        holder.text_checkStatus.setText(bean.getRecommendStatus());
        holder.tv_project_name.setText(bean.getHouseName());
        holder.tv_introduce_date.setText("报备时间："+bean.getCreateDate());
        holder.iv_introducer.setText("报备人名："+bean.getRecommendUserName()+"("+bean.getRecommendUserPhone()+")");
        holder.tv_department.setText("所属部门："+bean.getRecommendUserCompany());
        // A role matching the string resource changes the label to company; any other role keeps
        // the department label.
        if(roleType.equals(context.getResources().getString(R.string.APP_IHK_DUTY))){
            holder.tv_department.setText("所属公司："+bean.getRecommendUserCompany());
        }else{
            holder.tv_department.setText("所属部门："+bean.getRecommendUserCompany());
        }

        // Each stage is checked on its own date. A non-empty date gives a red background, white
        // text and the date on a second line. An empty date gives a grey background, grey text and
        // the label only. A deal date can therefore light up even when the visit date is empty.
        if(!TextUtils.isEmpty(bean.getRecommendDate())){
            holder.text_status0.setBackgroundResource(R.drawable.round_red);
            holder.text_status0.setTextColor(Color.parseColor("#ffffff"));
            holder.text_status0.setText("报备"+"\n"+bean.getRecommendDate());
        }else{
            holder.text_status0.setBackgroundResource(R.drawable.round_gray);
            holder.text_status0.setTextColor(Color.parseColor("#888888"));
            holder.text_status0.setText("报备");
        }
        if(!TextUtils.isEmpty(bean.getAffirmDate())){
            holder.text_status1.setBackgroundResource(R.drawable.round_red);
            holder.text_status1.setTextColor(Color.parseColor("#ffffff"));
            holder.text_status1.setText("到访"+"\n"+bean.getAffirmDate());
        }else{
            holder.text_status1.setBackgroundResource(R.drawable.round_gray);
            holder.text_status1.setTextColor(Color.parseColor("#888888"));
            holder.text_status1.setText("到访");
        }
        if(!TextUtils.isEmpty(bean.getDealDate())){
            holder.text_status2.setBackgroundResource(R.drawable.round_red);
            holder.text_status2.setTextColor(Color.parseColor("#ffffff"));
            holder.text_status2.setText("成交"+"\n"+bean.getDealDate());
        }else{
            holder.text_status2.setBackgroundResource(R.drawable.round_gray);
            holder.text_status2.setTextColor(Color.parseColor("#888888"));
            holder.text_status2.setText("成交");
        }
        return view;
    }

    private class ViewHolder{
        CircleImageView circleImageView;
        TextView text_houseName;
        TextView text_checkStatus;
        TextView text_status0;
        TextView text_status1;
        TextView text_status2;
        TextView line1;
        TextView line2;
        TextView tv_project_name;
        TextView tv_introduce_date;
        TextView iv_introducer;
        TextView tv_department;
    }

}

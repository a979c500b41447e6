/*
 * A company list view backed by a ListView whose adapter always reads the list that companyList
 * currently points to. originCompanyList holds the full set that filterData searches, and
 * filterData swaps a matching subset, or the full list, into companyList and refreshes. Tapping a
 * row passes that row's bean to the OnCompanyItemClick callback when one is set.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.DealCommissionCompanyBean;

import java.util.ArrayList;
import java.util.List;

public  class  DealComissionCompanyListView extends RelativeLayout{
    private static final String TAG = "DealComissionCompanyLis";
    private Context mContext;
    /**
     * The list on display; it is replaced by reference, not copied, so the adapter always reads
     * the latest assignment.
     */
    private List<DealCommissionCompanyBean.DataBean> companyList = new ArrayList<DealCommissionCompanyBean.DataBean>();     //数据源

    /**
     * Unfiltered source; filterData searches only this list.
     */
    private List<DealCommissionCompanyBean.DataBean> originCompanyList = new ArrayList<>();     //数据源
    CompanyAdapter adpter;
    private LinearLayout parentView;
    private OnCompanyItemClick companyItemClick;

    /**
     * 公司列表项点击
     */
    public   interface OnCompanyItemClick{
         void  OnCompanyClick( DealCommissionCompanyBean.DataBean company);
     }


    public List<DealCommissionCompanyBean.DataBean> getOriginCompanyList() {
        return originCompanyList;
    }

    /**
     * Both fields point to the same list object afterwards, so an empty search restores exactly
     * this list.
     */
    public void setOriginCompanyList(List<DealCommissionCompanyBean.DataBean> originCompanyList) {
        this.originCompanyList = originCompanyList;
        this.companyList = originCompanyList;
        adpter.notifyDataSetChanged();
    }

    public void setCompanyItemClick(OnCompanyItemClick companyItemClick) {
        this.companyItemClick = companyItemClick;
    }

    /**
     * initUI runs after mContext is set because it inflates with that context.
     */
    public DealComissionCompanyListView(Context context, LinearLayout parentView) {
        super(context);
        mContext=context;
        this.parentView=parentView;
        initUI();
    }


    /**
     * 初始化界面
     */
    private  void initUI(){

        // The adapter must exist before any setter here calls notifyDataSetChanged.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_companylist, null);
        ListView listview_company = (ListView)view.findViewById(R.id.listview_company);
        adpter = new CompanyAdapter();
        listview_company.setAdapter(adpter);
        listview_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(companyItemClick!=null){
                    // position indexes the list currently shown, which may be a filtered subset.
                    companyItemClick.OnCompanyClick((DealCommissionCompanyBean.DataBean) adpter.getItem(position));
                }
            }
        });

        this.addView(view);


    }
    /***
     * 设置公司数据源
     */
    public  void  setCompanyList(List<DealCommissionCompanyBean.DataBean> data){
        companyList=data;
        adpter.notifyDataSetChanged();
    }



    private class CompanyAdapter extends BaseAdapter {
     
		@Override
        public int getCount() {
            return companyList.size()>0?companyList.size():0;
        }

        @Override
        public Object getItem(int position) {
            return companyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the TextView stored in the tag, so findViewById runs only when a
            // row is first inflated.
            ViewHolder viewHolder = null;
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_of_company_list, null);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_company_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_name.setText(companyList.get(position).getCompanyName());
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
        }
    }


    /**
     * 过滤数据
     * @param provinceName 搜索语句
     */
    public void filterData(String provinceName) {
        List<DealCommissionCompanyBean.DataBean> alist=new ArrayList<>();
        if(!provinceName.equals("")){
            for( DealCommissionCompanyBean.DataBean p:originCompanyList){
                if(p.getCompanyName().contains(provinceName)){
                    alist.add(p);
                }
            }
            setCompanyList(alist);
        }else{//搜索条件为空
            setCompanyList(originCompanyList);
        }

    }

}

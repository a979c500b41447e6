/*
 * Shows the traded-deal records passed in the "data" extra and returns the one the user picks.
 * onCreate finishes at once when the extra or its list is missing or empty, and otherwise binds
 * the rows to MyAdapter. Tapping a row's img_selected marks it and finishes with result code 12
 * carrying that row, while imageView_exit closes without a result.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.TradedSearchInfo;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class DialogRecommend_T_List extends Activity {
    @ViewInject(R.id.listView)
    private ListView listView;

    private TradedSearchInfo tradedSearchInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recommend_true_list);

        ViewUtils.inject(this);

        // The cast expects the caller to put a TradedSearchInfo under "data"; any other object
        // there would throw here.
        tradedSearchInfo = (TradedSearchInfo) getIntent().getSerializableExtra("data");
        // Closing early here guarantees that the adapter below always receives a non-empty list.
        if (tradedSearchInfo == null || tradedSearchInfo.data == null || tradedSearchInfo.data.size() == 0) {
            finish();
            return;
        }

        // The adapter keeps a reference to this list; nothing in the activity changes it
        // afterwards.
        listView.setAdapter(new MyAdapter(this, tradedSearchInfo.data));
    }

    @OnClick(R.id.imageView_exit)
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_exit: {
                finish();
            }
            break;
            default:
                break;
        }
    }

    private class MyAdapter extends BaseAdapter {
        private Context context;
        private List<TradedSearchInfo.Data> data;


        public MyAdapter(Context context, List<TradedSearchInfo.Data> data) {
            this.context = context;
            this.data = data;
        }


        @Override
        public int getCount() {
            // Safe to call size without a null check, because onCreate never builds the adapter
            // with a null or empty list.
            return data.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_trade_list, null);
                holder.img_selected = (ImageView) convertView.findViewById(R.id.img_selected);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.tv_project = (TextView) convertView.findViewById(R.id.tv_project);
                holder.tv_building = (TextView) convertView.findViewById(R.id.tv_building);
                holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
                holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
                holder.tv_companyName = (TextView) convertView.findViewById(R.id.tv_companyName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every field is shown with a fixed Chinese label in front, so a null field shows the
            // text "null" after its label.
            TradedSearchInfo.Data o = data.get(position);
            holder.tv_name.setText("客户姓名:" + o.customerName);
            holder.tv_phone.setText("电话:" + o.mobilePhone);
            holder.tv_project.setText("所属项目:" + o.areaName);
            holder.tv_building.setText("成交楼栋:" + o.buildName);
            holder.tv_unit.setText("成交单元:" + o.unitNo);
            holder.tv_date.setText("成交日期:" + o.workDate);
            holder.tv_area.setText("成交面积:" + o.buildArea);
            holder.tv_total_price.setText("成交总价:" + o.sumMoney);
            // The company name appears in brackets after the other fields.
            holder.tv_companyName.setText("(" + o.companyName + ")");

            // The listener holds the row object itself, so the returned data does not depend on
            // the position still being valid when tapped.
            holder.img_selected.setOnClickListener(new MyOnClickListener(o));

            return convertView;

        }

        private class ViewHolder {
            public ImageView img_selected;
            public TextView tv_name;
            public TextView tv_phone;
            public TextView tv_project;
            public TextView tv_building;
            public TextView tv_unit;
            public TextView tv_date;
            public TextView tv_area;
            public TextView tv_total_price;
            public TextView tv_companyName;
        }

        private class MyOnClickListener implements View.OnClickListener {

            private TradedSearchInfo.Data row;

            public MyOnClickListener(TradedSearchInfo.Data row) {
                this.row = row;
            }

            @Override
            public void onClick(View v) {
                // The pick mark is drawn just before finishing, as brief feedback on the tapped
                // image.
                v.setBackgroundResource(R.drawable.trade_selected);

                Intent intent = new Intent();
                // The whole row object goes back under the same "data" key that was used to pass
                // the list in.
                intent.putExtra("data", row);

                // Result code 12 tells the caller that the result holds a chosen row; the exit
                // button finishes without setting any result.
                setResult(12, intent);
                finish();
            }
        }
    }
}

/*
 * Builds a home-page section that is not itself a View. It inflates a titled list of property
 * projects and hands out its root through getConvertView for a parent to attach. setProject
 * refills mList, which the adapter created in the constructor also holds, and picks the heading
 * from PROJECTTYPE. Each row shows a project's name, district, status line, price, image and up to
 * four type tags. Tapping a row opens HouseDetailActivity with an id parsed from
 * linkProjectInfoId.
 */
package cn.belvazo.yingke.view.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.HouseDetailActivity;
import cn.belvazo.yingke.activity.MyRecommend;
import cn.belvazo.yingke.base.abs.CommonAdapter;
import cn.belvazo.yingke.base.abs.ViewHolder;
import cn.belvazo.yingke.bean.HomeInfo;
import cn.belvazo.yingke.bean.RecommendHouseItem;
import cn.belvazo.yingke.bean.TempBean;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.view.MyListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本期热盘、往期精彩布局
 */
public class ProjectView {
    @ViewInject(R.id.text_title)
    private TextView text_title;       //标题
    /**
     * Root of the inflated layout_project tree; the injected fields live inside it, and callers
     * add it to their own hierarchy.
     */
    private View convertView;
    @ViewInject(R.id.list_project)
    private MyListView mListView;
    private CommonAdapter mAdapter;
    /**
     * The adapter holds this same list by reference, so it is only cleared and refilled, never
     * replaced.
     */
    private List<HomeInfo.DataBean.ProjectListBean> mList = new ArrayList<>();
    private HttpUtils httpUtils = new HttpUtils();

    public ProjectView(final Context context) {
        convertView = View.inflate(context, R.layout.layout_project, null);
        ViewUtils.inject(this, convertView);
        mAdapter = new CommonAdapter<HomeInfo.DataBean.ProjectListBean>(context, R.layout.item_list_property_update, mList) {

            @Override
            protected void convert(ViewHolder holder, HomeInfo.DataBean.ProjectListBean item, int position) {


                holder.setText(R.id.item_title, item.getHouseName());
                holder.setText(R.id.item_location, item.getDistrict());
                // The status line follows a priority order: expired before preheating, and
                // preheating before the commission text. Both flags are compared with the string
                // "1", and only the expired case also sets a text colour.
                if (item.getIsExpired().equals("1")) {
                    holder.setText(R.id.item_content1, "抢佣已结束");
                    holder.setTextColor(R.id.item_content1, Color.parseColor("#A7A7A7"));
                } else if (item.getIsPreheating().equals("1")) {
                    holder.setText(R.id.item_content1, "敬请期待");
                } else if (item.getCommissionDesc() != null) {
                    // Commas are removed before display; for example, "1,000" becomes "1000".
                    holder.setText(R.id.item_content1, item.getCommissionDesc().replace(",", ""));
                } else {
                    holder.setText(R.id.item_content1, "");
                }
                // All four tag views are hidden first, and the loop below shows again only as many
                // as this item has tags.
                holder.setVisible(R.id.tv_icon_1, false);
                holder.setVisible(R.id.tv_icon_2, false);
                holder.setVisible(R.id.tv_icon_3, false);
                holder.setVisible(R.id.tv_icon_4, false);
                holder.setImageUrl(R.id.item_image, item.getSmallPicUrl(), R.drawable.pictures_no_big);
                // An empty price and the literal 待定 both display the fixed text 价格待定.
                holder.setText(R.id.tv_right_price, !TextUtils.isEmpty(item.getPrice()) && !item.getPrice().equals("待定") ? item.getPrice() : "价格待定");
                String propertyType = item.getPropertyType();
                if (!TextUtils.isEmpty(propertyType)) {
                    holder.setVisible(R.id.ll_type_content, true);
                    // checkHouseTypes turns the type string into tag beans, and at most the first
                    // four are drawn, one per slot; five tags give stypesize 4, so the fifth is
                    // dropped.
                    List<TempBean> tempBeen = AppUtils.checkHouseTypes(propertyType);
                    int stypesize = tempBeen.size();
                    if (stypesize > 4)
                        stypesize = 4;
                    for (int i = 0; i < stypesize; i++) {
                        TempBean product = tempBeen.get(i);
                        if (i == 0) {
                            holder.setVisible(R.id.tv_icon_1, true);
                            holder.setBackgroundRes(R.id.tv_icon_1, product.getColorBg());
                            // Each tag supplies its own background resource and a colour string,
                            // which Color.parseColor converts.
                            holder.setTextColor(R.id.tv_icon_1, Color.parseColor(product.getTextColor()));
                            holder.setText(R.id.tv_icon_1, product.getText());
                        }

                        if (i == 1) {
                            holder.setVisible(R.id.tv_icon_2, true);
                            holder.setBackgroundRes(R.id.tv_icon_2, product.getColorBg());
                            holder.setTextColor(R.id.tv_icon_2, Color.parseColor(product.getTextColor()));
                            holder.setText(R.id.tv_icon_2, product.getText());

                        }

                        if (i == 2) {
                            holder.setVisible(R.id.tv_icon_3, true);
                            holder.setBackgroundRes(R.id.tv_icon_3, product.getColorBg());
                            holder.setTextColor(R.id.tv_icon_3, Color.parseColor(product.getTextColor()));
                            holder.setText(R.id.tv_icon_3, product.getText());

                        }
                        if (i == 3) {
                            holder.setVisible(R.id.tv_icon_4, true);
                            holder.setBackgroundRes(R.id.tv_icon_4, product.getColorBg());
                            holder.setTextColor(R.id.tv_icon_4, Color.parseColor(product.getTextColor()));
                            holder.setText(R.id.tv_icon_4, product.getText());
                        }

                    }
                } else {
                    // Without a type string, the whole tag container is hidden.
                    holder.setVisible(R.id.ll_type_content, false);
                }

            }
        };
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the clicked project from mList using the row position passed by the list.
                HomeInfo.DataBean.ProjectListBean item = mList.get(position);
                String linkProjectInfoId = item.getLinkProjectInfoId();
                // An empty id is sent as -1; otherwise the string is parsed as an int, for example
                // "123" gives 123, and non-numeric text throws NumberFormatException.
                int projectId = linkProjectInfoId.isEmpty() ? -1 : Integer.valueOf(linkProjectInfoId);
                Intent intent = new Intent(context, HouseDetailActivity.class);
                intent.putExtra("title", item.getHouseName());
                // The detail screen receives the house name as its title, a fixed from marker and
                // the numeric id under linkProjectInfoId.
                intent.putExtra("from", "PropertyListActivity");
                intent.putExtra("linkProjectInfoId", projectId);
                context.startActivity(intent);

            }
        });

    }

    /**
     * Returns the inflated root; the section is visible only after a caller adds it to a layout.
     */
    public View getConvertView() {
        return convertView;
    }

    /**
     * 设置数据源和标题
     *
     * @param findModule 数据源
     * @param title      标题
     */
    public void setProject(List<HomeInfo.DataBean.ProjectListBean> findModule, String title) {
        // Only a title equal to the constant name "OVERDUE" selects the past heading; any other
        // string selects the current one. The text shown is the enum's name field, not name(). A
        // null title throws NullPointerException.
        text_title.setText((title.equals(PROJECTTYPE.OVERDUE.name()) ? PROJECTTYPE.OVERDUE : PROJECTTYPE.NOW_PUSH).name);
        mList.clear();
        // The caller's items are copied into mList, so later changes to the caller's list do not
        // show until setProject is called again.
        mList.addAll(findModule);
        mAdapter.notifyDataSetChanged();

    }

    private void fetch(final Context context, String overdue, final HomeInfo.DataBean.ProjectListBean projectInfo) {
        LogUtils.i(overdue);
        httpUtils.send(HttpRequest.HttpMethod.GET, overdue, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                LogUtils.i(json);
                try {

                    if (json.indexOf("\"result\":") > 0) {
                        JSONObject jsonObject = new JSONObject(json);
                        int result = jsonObject.optInt("result");
                        String msg = jsonObject.optString("msg");
                        if (result == 10000) {
                            Intent intent = new Intent(context, MyRecommend.class);
                            ArrayList<RecommendHouseItem> houseList = new ArrayList<>();
                            RecommendHouseItem recommendHouseItem = new RecommendHouseItem(projectInfo.getLinkProjectInfoId(), projectInfo.getHouseName(), projectInfo.getPhoneHideWay());
                            houseList.add(recommendHouseItem);
                            intent.putParcelableArrayListExtra("select_house", houseList);
                            intent.putExtra("phoneHideWay", projectInfo.getPhoneHideWay());
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps each key to its heading. Field access .name reads the heading text, while the inherited
     * name() still returns the constant identifier that setProject compares against.
     */
    private enum PROJECTTYPE {
        NOW_PUSH("本期热盘"),
        OVERDUE("往期精彩");
        private String name;

        private PROJECTTYPE(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // String.valueOf returns "null" instead of throwing if name were null; both constants
            // set a heading.
            return String.valueOf(name);
        }


    }
}

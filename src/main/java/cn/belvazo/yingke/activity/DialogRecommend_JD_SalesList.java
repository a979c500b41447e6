/*
 * Lets the user tick reception salespeople on three server-backed tabs (project sales, other,
 * developer) and returns the picks to the caller. onCreate seeds the shared selectMap from the
 * caller's comma-joined extras and loads the project-sales tab. Each search or tab switch runs
 * getList, then getSaleList, then update: the tab's own cached list is refilled, the keyword it
 * was fetched with is recorded, and the list is swapped into the single adapter. Ticks write to
 * selectMap, keyed by type plus id, so picks survive tab switches and refetches, and new ticks
 * stop once two are held in total. Confirm flattens selectMap into parallel comma-separated extras
 * and finishes with result code 11.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.SalesSelectInfo;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ToastUtils;
import cn.belvazo.yingke.view.ProgressDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 选择置业顾问<br/>  intent 传递参数:
 * salesSystemHouseInfoId
 */
public class DialogRecommend_JD_SalesList extends Activity {

    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    @ViewInject(R.id.tv_affirm)
    private TextView tv_affirm;
    @ViewInject(R.id.tv_sales)
    private TextView tv_sales;
    @ViewInject(R.id.tv_others)
    private TextView tv_others;
    @ViewInject(R.id.tv_developers)
    private TextView tv_developers;
    @ViewInject(R.id.line_sales)
    private View line_sales;
    @ViewInject(R.id.line_others)
    private View line_others;
    @ViewInject(R.id.line_developers)
    private View line_developers;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;

    /**
     * Cached rows of the project-sales tab; the three lists are cleared and refilled in place by
     * getSaleList.
     */
    private List<SalesSelectInfo.Data> datas;
    /**
     * Cached rows of the developer tab, null until that tab is first fetched successfully.
     */
    private List<SalesSelectInfo.Data> developerList;
    /**
     * Cached rows of the other tab, null until that tab is first fetched successfully.
     */
    private List<SalesSelectInfo.Data> otherList;
    private MyAdapter myAdapter;

    private Map<String, String> selectMap = new HashMap<>();//key: type+saleId, value: type,saleId,realName,fullPhone,realName

    private InternetUtils internetUtils;
    /**
     * Keyword the project-sales list was last fetched with; a tab click compares it with the
     * search box to decide between refetching and reusing the cache.
     */
    private String searchWord = "";
    private String searchWord_developer = "";
    private String searchWord_other = "";
    private String onSiteSaleId = "";//已经选择的销售id       逗号分开
    private String onSiteSaleType = "";//已经选择的销售type

    private String onSiteSaleName = "";
    private String salesSystemHouseInfoId = "";
    private String linkProjectInfoId = "";
    /**
     * Term sent as nameOrPhone in every request; only the search button updates it, so tab clicks
     * refetch with the last searched term.
     */
    private String nameOrPhone = "";
    /**
     * Tab that is currently shown; setTab keeps it current so the search button reloads that same
     * tab.
     */
    private TYPE mType = TYPE.PROJECTSALES;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recommend_reception_saleslist);

        ViewUtils.inject(this);

        tv_sales.setSelected(true);
        salesSystemHouseInfoId = getIntent().getStringExtra("salesSystemHouseInfoId");
        linkProjectInfoId = getIntent().getStringExtra("linkProjectInfoId");
        internetUtils = new InternetUtils(this);

        onSiteSaleId = getIntent().getStringExtra("onSiteSaleId");// 已经选择的置业顾问ID
        if (onSiteSaleId == null) {
            onSiteSaleId = "";
        }
        onSiteSaleType = getIntent().getStringExtra("onSiteSaleType");
        if (onSiteSaleType == null) {
            onSiteSaleType = "";
        }
        onSiteSaleName = getIntent().getStringExtra("onSiteSaleName");
        if (onSiteSaleName == null) {
            onSiteSaleName = "";
        }

        // Rebuild the preselection from the parallel comma-separated extras (ids, types, names and
        // phones), as the same five fields a tick stores, so index i of each list describes one person. For example, ids "12,34" with types "projectSales,other" give
        // the keys "projectSales12" and "other34". Nothing is seeded when the id and type counts
        // differ.
        if (!onSiteSaleId.isEmpty()) {
            String[] sale_id = onSiteSaleId.split(",");
            String[] type_ids = onSiteSaleType.split(",");
            String[] realName = onSiteSaleName.split(",");
            // String.valueOf turns a missing phone extra into the text "null", so the first seeded
            // entry then carries "null" as its phone.
            String[] phones = String.valueOf(getIntent().getStringExtra("onSiteSalefullPhone")).split(",");
            if (sale_id.length == type_ids.length) {
                for (int i = 0; i < sale_id.length; i++) {
                    selectMap.put(type_ids[i] + sale_id[i], type_ids[i] + "," + sale_id[i] + "," + realName[i]
                            + "," + (i < phones.length ? phones[i] : "") + "," + realName[i]);
                }
            }
        }

        datas = new ArrayList<>();

        // Index 1 of getCompoundDrawables is the top drawable; it is shrunk to four fifths, so a
        // 100x60 icon gets 80x48 bounds, and is set again because new bounds only apply through
        // setCompoundDrawables.
        Drawable drawable = tv_hint.getCompoundDrawables()[1];
        if (drawable != null) {
            int w = drawable.getIntrinsicWidth() * 4 / 5;
            int h = drawable.getIntrinsicHeight() * 4 / 5;
            drawable.setBounds(0, 0, w, h);
            tv_hint.setCompoundDrawables(null, drawable, null, null);
        }
        // The first load always uses the project-sales tab with an empty search term.
        getList(mType);
    }

    /**
     * One handler serves the tab rows, cancel and close, confirm, and search.
     */
    @OnClick({R.id.rl_sales,
            R.id.rl_others,
            R.id.rl_developers,
            R.id.tv_cancel, R.id.tv_close, R.id.tv_affirm, R.id.tv_search})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
            case R.id.tv_close://取消
                finish();
                break;
            case R.id.tv_search:
                // The trimmed box text becomes the request term and reloads whichever tab is
                // current.
                nameOrPhone = et_search.getText().toString().trim();
                getList(mType);
                break;
            case R.id.tv_affirm: {//确定
                Intent intent = new Intent();
                String id = "";
                String type = "";
                String realName = "";
                String phone = "";
                String jobNumber = "";

                // HashMap order is not the tick order, but all five output strings are built in
                // the same pass, so position i in each refers to the same person.
                Iterator<Map.Entry<String, String>> iter = selectMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    String val = entry.getValue();

                    if (val == null) {
                        continue;
                    }

                    String[] vals = val.split(",");
                    // Values with fewer than five comma-separated parts are skipped; split drops
                    // trailing empty parts, so a value whose last field is empty is skipped too.
                    if (vals.length < 5) {
                        continue;
                    }

                    // A separator is added only once something has been appended, so
                    // "projectSales,12,Ann,p1,Ann" followed by "other,34,Bob,p2,Bob" gives ids
                    // "12,34" and types "projectSales,other".
                    if (!id.equals("")) {
                        id += ",";
                    }
                    if (!type.equals("")) {
                        type += ",";
                    }
                    if (!realName.equals("")) {
                        realName += ",";
                    }
                    if (!phone.equals("")) {
                        phone += ",";
                    }
                    if (!jobNumber.equals("")) {
                        jobNumber += ",";
                    }

                    type += vals[0];
                    id += vals[1];

                    realName += vals[2];
                    phone += vals[3];
                    jobNumber += vals[4];
                }

                // These extra names match the ones onCreate reads, so the result can be passed
                // straight back in to reopen the dialog with the same picks.
                intent.putExtra("onSiteSaleId", id);
                intent.putExtra("onSiteSaleName", realName);
                intent.putExtra("onSiteSaleType", type);
                intent.putExtra("onSiteSalefullPhone", phone);
                // The fifth stored field is returned under the key "realName", apart from the
                // third field, which goes under "onSiteSaleName".
                intent.putExtra("realName", jobNumber);

                // Result code 11 tells the caller that these extras hold the selection; cancel and
                // close finish without setting any result.
                setResult(11, intent);

                finish();
            }
            break;
            case R.id.rl_sales:
                // The cached list is reused only when it is non-empty and was fetched with the
                // text now in the search box; otherwise the tab is fetched again.
                if (datas == null || datas.size() == 0 || !searchWord.equals(et_search.getText().toString().trim())) {
                    getList(TYPE.PROJECTSALES);
                } else {
                    update(datas, TYPE.PROJECTSALES);
                }
                break;
            case R.id.rl_others://其他
                if (otherList == null || otherList.size() == 0 || !searchWord_other.equals(et_search.getText().toString().trim())) {
                    getList(TYPE.OTHER);
                } else {
                    update(otherList, TYPE.OTHER);
                }
                break;
            case R.id.rl_developers://开发商
                if (developerList == null || developerList.size() == 0 || !searchWord_developer.equals(et_search.getText().toString().trim())) {
                    getList(TYPE.DEVELOPER);
                } else {
                    update(developerList, TYPE.DEVELOPER);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 刷新列表
     */
    private void update(List<SalesSelectInfo.Data> data, TYPE type) {

        // A single adapter is created on first use; later calls only swap its list and type, so
        // the ListView keeps one adapter for all three tabs.
        if (myAdapter == null) {
            myAdapter = new MyAdapter(this, data, type);
            listView.setAdapter(myAdapter);
        } else {
            myAdapter.setData(data, type);
        }

        tv_hint.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
        // An empty other tab with no search term shows a prompt to enter a keyword; every other
        // empty result shows a no-data text.
        tv_hint.setText(nameOrPhone.isEmpty() && type.equals(TYPE.OTHER) ? "请输入关键字搜索" : "暂无数据");

        // Switching tabs through the cache also goes through here, so the tab highlight and mType
        // follow whichever list is shown.
        setTab(type);
    }

    private void getList(TYPE type) {
        // Only nameOrPhone is URL-encoded; the type parameter uses the enum's wire value from
        // TYPE.toString.
        String url = IP.AppListReceptionSales2 + MD5Utils.md5("yk") + "&salesSystemHouseInfoId=" + salesSystemHouseInfoId
                + "&nameOrPhone=" + Uri.encode(nameOrPhone) + "&linkProjectInfoId=" + linkProjectInfoId + "&type=" + type.toString();//置业顾问盘列表

        LogUtils.i(url);
        // The term is passed along so the response is filed under the keyword it was actually
        // requested with, even if the box changes meanwhile.
        getSaleList(url, type, nameOrPhone);

    }

    private void getSaleList(String url, TYPE type, String keyword) {
        // With no connection the request is never sent and the current list stays as it is.
        if (internetUtils.getNetConnect()) {
            final Dialog dialog = new ProgressDialog().reateLoadingDialog(this);
            dialog.show();

            // The HttpUtils instance is built with a 60 * 1000 ms timeout; the loading dialog is
            // dismissed in both callbacks.
            HttpUtils httpUtils = new HttpUtils(60 * 1000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException e, String s) {
                    dialog.dismiss();
                    Toast.makeText(DialogRecommend_JD_SalesList.this, "请求失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dialog.dismiss();
                    LogUtils.i("列表: " + responseInfo.result);
                    String str = responseInfo.result;
                    // The key cannot sit at index 0 of a JSON object, which starts with "{", so ">
                    // 0" works as a presence test here.
                    if (str.indexOf("\"data\":\"\"") > 0) {
                        // an empty "data" string is turned into an empty array for Gson
                        str = str.replace("\"data\":\"\"", "\"data\":[]");

                    }

                    try {
                        // This parse reads the unmodified body and is used only for the result
                        // code and msg; a body whose top level is not an object makes the cast
                        // throw, which the catch below turns into a toast.
                        JSONObject jsonObject = (JSONObject) new JSONTokener(responseInfo.result).nextValue();
                        // Only result 10000 replaces the tab's list; any other code shows the
                        // server's msg and leaves the cached list untouched.
                        if (jsonObject.getInt("result") == 10000) {
                            Gson gson = new Gson();
                            // Gson parses the patched body, so an empty "data" string arrives as
                            // an empty list.
                            SalesSelectInfo info = gson.fromJson(str, SalesSelectInfo.class);

                            setTab(type);
                            if (type == TYPE.DEVELOPER) {
                                // Lists are cleared in place rather than replaced, so a list the
                                // adapter already holds is refilled as the same object.
                                if (developerList == null) {
                                    developerList = new ArrayList<>();
                                } else {
                                    developerList.clear();
                                }
                                // Recording the keyword lets a later tab click with an unchanged
                                // search box skip the request.
                                searchWord_developer = keyword;
                            } else if (type == TYPE.OTHER) {
                                if (otherList == null) {
                                    otherList = new ArrayList<>();
                                } else {
                                    otherList.clear();
                                }
                                searchWord_other = keyword;
                            } else {
                                if (datas == null) {
                                    datas = new ArrayList<>();
                                } else {
                                    datas.clear();
                                }

                                searchWord = keyword;
                            }
                            if (info != null && info.data != null) {
                                for (int i = 0; i < info.data.size(); i++) {
                                    // Ticks are restored from selectMap using the same
                                    // type-plus-id key a tick writes, so "developer" rows with id
                                    // "7" match the key "developer7".
                                    info.data.get(i).isSelected = selectMap.get(type.toString() + info.data.get(i).id) != null;
                                    // Each row is stamped with its tab's type; the adapter reads
                                    // its own type field when drawing rows.
                                    info.data.get(i).type = type;
                                }

                                if (type == TYPE.DEVELOPER) {
                                    developerList.addAll(info.data);
                                } else if (type == TYPE.OTHER) {
                                    otherList.addAll(info.data);
                                } else {
                                    datas.addAll(info.data);
                                }
                            }

                            // update runs even when data is null, so the tab switches and shows
                            // the empty hint over an emptied list.
                            update(type == TYPE.DEVELOPER ? developerList : type == TYPE.OTHER ? otherList : datas, type);
                        } else {
                            Toast.makeText(DialogRecommend_JD_SalesList.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        Toast.makeText(DialogRecommend_JD_SalesList.this, "解析失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }
            });
        } else {
            Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the tab highlight (selected state, bold text, underline) for exactly one tab and
     * records it as mType.
     */
    private void setTab(TYPE type) {
        mType = type;
        tv_developers.setSelected(type.equals(TYPE.DEVELOPER));
        tv_others.setSelected(type.equals(TYPE.OTHER));
        tv_sales.setSelected(type.equals(TYPE.PROJECTSALES));

        tv_developers.getPaint().setFakeBoldText(type.equals(TYPE.DEVELOPER));
        tv_others.getPaint().setFakeBoldText(type.equals(TYPE.OTHER));
        tv_sales.getPaint().setFakeBoldText(type.equals(TYPE.PROJECTSALES));

        line_others.setVisibility(type.equals(TYPE.OTHER) ? View.VISIBLE : View.GONE);
        line_sales.setVisibility(type.equals(TYPE.PROJECTSALES) ? View.VISIBLE : View.GONE);
        line_developers.setVisibility(type.equals(TYPE.DEVELOPER) ? View.VISIBLE : View.GONE);
    }

    private class MyAdapter extends BaseAdapter {
        private Context context;
        private List<SalesSelectInfo.Data> data;
        private TYPE type;


        public MyAdapter(Context context, List<SalesSelectInfo.Data> data, TYPE type) {
            this.context = context;
            this.data = data;
            this.type = type;
        }

        public void setData(List<SalesSelectInfo.Data> data, TYPE type) {
            this.data = data;
            this.type = type;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return data == null ? 0 : data.size();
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
                convertView = View.inflate(context, R.layout.item_sales_list, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
                holder.tv_selected = (TextView) convertView.findViewById(R.id.tv_selected);
                holder.rootView = convertView.findViewById(R.id.rootView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows read selection from the Data item rather than selectMap, so items must be
            // re-stamped after a fetch, as getSaleList does.
            final SalesSelectInfo.Data info = data.get(position);
            holder.tv_name.setText(info.realName);
            // Non-developer rows add the job number after the phone in brackets; developer rows
            // show the company line instead.
            holder.tv_phone.setText(info.phone + (type != TYPE.DEVELOPER ? " (工号：" + info.jobNumber + ")" : ""));

            if (type == TYPE.DEVELOPER) {
                holder.tv_company.setVisibility(View.VISIBLE);
                holder.tv_company.setText(info.company);
            } else {
                holder.tv_company.setVisibility(View.GONE);
            }

            // Rows alternate backgrounds by position parity: even positions get the grey shade and
            // odd positions get white.
            holder.rootView.setBackgroundColor((position % 2 == 0) ?
                                                       (Color.parseColor("#f7f7f7")) :
                                                       (Color.parseColor("#ffffff")));

            if (info.isSelected) {
                holder.tv_selected.setBackgroundResource(R.drawable.sales_selected);
            } else {
                holder.tv_selected.setBackgroundResource(R.drawable.sales_unselected);
            }

            // A new listener is built on every bind and holds this row's id, tick state and
            // position as they were at bind time.
            holder.tv_selected.setOnClickListener(new MyOnClickListener(info.id, info.isSelected, position));

            return convertView;
        }

        private class ViewHolder {
            public TextView tv_name;
            public TextView tv_phone;
            public TextView tv_company;
            public TextView tv_selected;
            public View rootView;
        }

        /**
         * Handles a tap on a row's tick mark: it updates the row item and selectMap together, then
         * redraws the list.
         */
        private class MyOnClickListener implements View.OnClickListener {
            public String saleId;
            public boolean isSelected;
            public int position;

            public MyOnClickListener(String saleId, boolean isSelected, int position) {
                this.saleId = saleId;
                this.isSelected = isSelected;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The list is picked by the adapter's current type, which is the tab on screen
                // when the tap happens.
                final List<SalesSelectInfo.Data> list = type == TYPE.DEVELOPER ? developerList : type == TYPE.OTHER ? otherList : datas;

                if (list == null) {
                    return;
                }

                if (isSelected) {
                    // Fast path: the stored position is used directly when it still holds the same
                    // id; otherwise the list is searched by id.
                    if (position < list.size() && list.get(position).id.equals(saleId)) {
                        list.get(position).isSelected = false;
                        selectMap.remove(type.toString() + saleId);
                        update(list, type);
                        return;
                    }

                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).id.equals(saleId)) {
                            list.get(i).isSelected = false;
                            selectMap.remove(type.toString() + saleId);
                            break;
                        }
                    }
                    update(list, type);
                } else {
                    // The limit counts entries from all tabs together, so one pick on the
                    // developer tab leaves room for only one more anywhere.
                    if (selectMap.size() < 2) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).id.equals(saleId)) {
                                list.get(i).isSelected = true;
                                // The value holds five fields (type, id, realName, fullPhone,
                                // realName), the same layout that onCreate seeds and the confirm
                                // button splits.
                                selectMap.put(type.toString() + saleId, type.toString() + "," + saleId + ","
                                                      + list.get(i).realName + "," + list.get(i).fullPhone + "," + list.get(i).realName);
                                break;
                            }
                        }
                        update(list, type);
                    } else {
                        // Ticking past the limit changes nothing and shows a short toast instead.
                        ToastUtils.showShort("最多只能选择两位接待销售");
                    }
                }
            }
        }
    }

    /**
     * Each tab's wire name is used both as the request's type parameter and as the key prefix in
     * selectMap.
     */
    public enum TYPE {
        PROJECTSALES("projectSales"), OTHER("other"), DEVELOPER("developer");

        private String type;

        TYPE(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return type;
        }
    }

}

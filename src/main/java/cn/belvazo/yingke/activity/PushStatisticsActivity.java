/*
 * Shows a statistics page for recommended customers. The user picks a date range, and then either
 * projects (when the stored roleType matches APP_IHK_DUTY) or a name or check-all option; a
 * WebView then loads a server page with these as query parameters. onCreate calls initView, which
 * finds views, wires listeners and sets the default dates, and then initdata, which switches
 * panels by role. The query button validates and calls loadHtml. The project picker returns
 * through onActivityResult into the shared list and projectIds. GvAdapter shows that list two per
 * row, and tapping an item removes it and reloads the page.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.MyBaseAdapter;
import cn.belvazo.yingke.bean.MyStatistics_Info;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.bean.SearchHouse_Info.Data;
import cn.belvazo.yingke.bean.TestBean;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.KeyBoardUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.DateSelectView;
import cn.belvazo.yingke.view.MyListView;

import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the click listener for the back title, both date labels, the project picker
 * and the query button, and dispatches by view id in onClick.
 */
public class PushStatisticsActivity extends Activity implements View.OnClickListener {

    //全局控件
    private TextView title_bar_left, title_bar_right_search, title_bar_center;
    /**
     * Hold the dates as text that java.sql.Date.valueOf must be able to parse (yyyy-[m]m-[d]d),
     * because onClick parses both before querying and valueOf throws IllegalArgumentException on
     * any other form.
     */
    private TextView time_left, time_right;
    private ScrollView scrollView;//滚动控件
    /**
     * Made visible by loadHtml, replacing the keyword hint area, once a query has run.
     */
    private FrameLayout layout_result;//显示结果区域

    //按照置业负责人查询
    private DateSelectView view_date;
    private LinearLayout sales_personnel;//置业负责人
    private LinearLayout layout_selected;//已选楼盘区域
    private MyListView listview_selected;//已选展示
    private Button button_exit;//查询
    /**
     * Shown after a successful query and hidden again on pull-to-refresh, alternating with
     * layout_push.
     */
    private RelativeLayout layout_search;//查询按钮区域
    private TextView tv_recommendTotle;//推荐客户
    private TextView tv_vistors;//到访客户
    private TextView tv_dealTotle;//成交客户
    private TextView tv_kontCommissionTotle;//已认佣金

    //按照将从推送配置中心选取推荐项目取值，置业顾问则按照填写推荐人姓名取值
    private LinearLayout layout_push;//推送配置中心
    private RestResult rest;


    //除置业负责人外的人需要的
    private RelativeLayout layout_keyword;
    /**
     * When checked it sets checkAll to "1" and disables et_name, so the name field is not edited
     * while all staff are queried.
     */
    private CheckBox select_true;//是否查询所有人员
    private EditText et_name;//输入少数人员搜索
    private WebView WebView_push;

    //置业负责人
    private LinearLayout LinearLayout_select_project;
    private TextView select_project;

    private int startY;
    private List<TestBean> beans = new ArrayList<>();
    /**
     * The same list object is handed to GvAdapter, so edits here followed by notifyDataSetChanged
     * redraw the selected grid.
     */
    private List<Data> list = new ArrayList<>();//已选楼盘
    private GvAdapter adapter;//已选结果
    private HttpUtils httpUtils;
    private MyStatistics_Info myStatistics_Info =new MyStatistics_Info();


    private boolean tag = false;
    //查询的起始日期，截止日期,项目ID,用户encrypt
    private String startDate = "", endDate = "", projectIds = "";
    /**
     * Read once when the activity object is built; loadHtml reuses it for every query, whereas it
     * rereads pushToken and inviteNo on each call.
     */
    private String userEncrypt = SharedPreferencesUtil.getString(this, "encrypt");

    //推送配置中心所需数据;推荐人姓名
    private InternetUtils internetUtils;
    /**
     * checkAll stays empty until the checkbox is first toggled, so an untouched checkbox sends the
     * parameter with no value.
     */
    private String inviteNo = "", checkAll = "", realName = "";
    private String userPushToken = "";
    private SwipeRefreshLayout swipeLayout;

    private TextView tv_keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, and initView has to run before
        // initdata because initdata uses the views it finds.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pushstatistics);
        initView();
        initdata();
    }

    /**
     * Users whose roleType equals APP_IHK_DUTY get the project picker and a project hint; all
     * others get the name panel and a name hint.
     */
    private void initdata() {

        //判断是否为置业负责人
        if (SharedPreferencesUtil.getString(PushStatisticsActivity.this, "roleType").equals(getResources().getString(R.string.APP_IHK_DUTY))) {
            LinearLayout_select_project.setVisibility(View.VISIBLE);
            sales_personnel.setVisibility(View.GONE);

            tv_keyword.setText("请输入楼盘和推荐时间进行查询");

        } else {
            LinearLayout_select_project.setVisibility(View.GONE);
            sales_personnel.setVisibility(View.VISIBLE);
            tv_keyword.setText("请输入姓名和推荐时间进行查询");
        }
    }

    private void initView() {
        title_bar_left = (TextView) findViewById(R.id.title_bar_left);
        title_bar_right_search = (TextView) findViewById(R.id.title_bar_right_search);
        title_bar_center = (TextView) findViewById(R.id.title_bar_centre);
        time_left = (TextView) findViewById(R.id.time_left);
        time_right = (TextView) findViewById(R.id.time_right);
        view_date = (DateSelectView) findViewById(R.id.view_date);
        // Returning true marks every touch on the date view as handled, so each one is answered by
        // showDate(true, false).
        view_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view_date.showDate(true, false);
                return true;
            }
        });
        // The label that is written depends on isLeft: the start label's click opens the picker
        // with true and the end label's with false.
        view_date.setOnSelectListener(new DateSelectView.OnSelectListener() {
            @Override
            public void onSelect(Boolean isLeft, int year, int month, int day, String date) {
                if (isLeft) {
                    time_left.setText(date);
                } else {
                    time_right.setText(date);
                }
            }
        });

        sales_personnel = (LinearLayout) findViewById(R.id.sales_personnel);
        LinearLayout_select_project = (LinearLayout) findViewById(R.id.LinearLayout_select_project);
        layout_selected = (LinearLayout) findViewById(R.id.layout_selected);
        select_project = (TextView) findViewById(R.id.select_project);
        listview_selected = (MyListView) findViewById(R.id.listview_selected);
        tv_recommendTotle = (TextView) findViewById(R.id.tv_recommendTotle);
        tv_vistors = (TextView) findViewById(R.id.tv_vistors);
        tv_dealTotle = (TextView) findViewById(R.id.tv_dealTotle);
        tv_kontCommissionTotle = (TextView) findViewById(R.id.tv_kontCommissionTotle);
        layout_search = (RelativeLayout) findViewById(R.id.layout_search);
        button_exit = (Button) findViewById(R.id.button_exit);

        layout_push = (LinearLayout) findViewById(R.id.layout_push);
        layout_keyword = (RelativeLayout) findViewById(R.id.layout_keyword);

        WebView_push = (WebView) findViewById(R.id.WebView_push);

        select_true = (CheckBox) findViewById(R.id.select_true);
        et_name = (EditText) findViewById(R.id.et_name);
        layout_result = (FrameLayout) findViewById(R.id.layout_result);

        KeyBoardUtils.closeKeybord(et_name, this);

        select_true.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_name.setEnabled(false);
                    checkAll = "1";

                } else {
                    et_name.setEnabled(true);
                    checkAll = "0";

                }
            }
        });

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setColorScheme(R.color.bar, R.color.bar,
                R.color.bar, R.color.bar);
        // Stops the spinner at once, since no data is fetched here. It then hides the result
        // button area and, if the input panel is hidden, slides it down from one panel height
        // above its place over 150 ms.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);

                }
                layout_search.setVisibility(View.GONE);
                if (layout_push.getVisibility() == View.GONE) {
                    layout_push.setVisibility(View.VISIBLE);
                    int height = layout_push.getHeight();
                    TranslateAnimation animation = new TranslateAnimation(0, 0, -height, 0);
                    animation.setDuration(150);
                    animation.setInterpolator(new DecelerateInterpolator());
                    layout_push.startAnimation(animation);
                }

            }
        });
        tv_keyword = (TextView) findViewById(R.id.tv_keyword);

        adapter = new GvAdapter(list, this);
        listview_selected.setAdapter(adapter);

        title_bar_left.setVisibility(View.VISIBLE);
        title_bar_center.setVisibility(View.VISIBLE);
        title_bar_right_search.setVisibility(View.GONE);

        title_bar_center.setText("已推荐客户统计");
        // The default range runs from today back to 30 days earlier, so the first query passes the
        // start-before-end check.
        time_right.setText(AppUtils.getDate("0"));
        time_left.setText(AppUtils.dateToStr(AppUtils.getDateBefore(new Date(), 30)));//30天之前

        title_bar_left.setOnClickListener(this);
        title_bar_right_search.setOnClickListener(this);
        time_left.setOnClickListener(this);
        time_right.setOnClickListener(this);
        select_project.setOnClickListener(this);
        button_exit.setOnClickListener(this);


    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            //自定义搜索控件时确定
            case R.id.button_exit:
                // The project role must also have at least one selected project. For every role,
                // the start must be strictly earlier than the end, because the later-than and
                // equal cases each show a toast.
                if (SharedPreferencesUtil.getString(PushStatisticsActivity.this, "roleType").equals(getResources().getString(R.string.APP_IHK_DUTY))) {
                    if (list.size() == 0) {
                        Toast.makeText(PushStatisticsActivity.this, "请选择楼盘", Toast.LENGTH_LONG).show();
                        //time_left表示起始日期，time_right表示结束日期，当从晚的时间到早的时间，提示日期错误；
                    } else if (java.sql.Date.valueOf(time_left.getText().toString()).after(java.sql.Date.valueOf(time_right.getText().toString()))) {
                        Toast.makeText(PushStatisticsActivity.this, "起始日期必须小于结束日期!", Toast.LENGTH_LONG).show();
                    } else if (java.sql.Date.valueOf(time_left.getText().toString()).equals(java.sql.Date.valueOf(time_right.getText().toString()))) {
                        Toast.makeText(PushStatisticsActivity.this, "起始日期不能等于结束日期!", Toast.LENGTH_LONG).show();
                    } else {
                        // The panel is hidden only after loadHtml has shown the result area, so
                        // the screen switches from input to result in one step.
                        loadHtml();
                        if (layout_push.getVisibility() == View.VISIBLE) {
                            layout_push.setVisibility(View.GONE);
                        }
                        layout_search.setVisibility(View.VISIBLE);


                    }
                } else {
                    //time_left表示起始日期，time_right表示结束日期，当从晚的时间到早的时间，提示日期错误；
                    if (java.sql.Date.valueOf(time_left.getText().toString()).after(java.sql.Date.valueOf(time_right.getText().toString()))) {
                        Toast.makeText(PushStatisticsActivity.this, "起始日期必须小于结束日期!", Toast.LENGTH_LONG).show();
                    } else if (java.sql.Date.valueOf(time_left.getText().toString()).equals(java.sql.Date.valueOf(time_right.getText().toString()))) {
                        Toast.makeText(PushStatisticsActivity.this, "起始日期不能等于结束日期!", Toast.LENGTH_LONG).show();
                    } else {
                        loadHtml();
                        if (layout_push.getVisibility() == View.VISIBLE) {
                            layout_push.setVisibility(View.GONE);
                        }
                        layout_search.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.title_bar_left:
                finish();
                break;

            case R.id.select_project:
                Intent intent = new Intent(PushStatisticsActivity.this, SelectPropertyActivity.class);
                intent.putExtra("title", "选择楼盘项目");
                // Request code 0 is the one onActivityResult checks for this picker.
                startActivityForResult(intent, 0);
                break;
            case R.id.time_left:
                view_date.showDate(true, true);
                break;
            case R.id.time_right:
                view_date.showDate(false, true);
                break;

            default:
                break;
        }

    }

    /*
     *加载html客户查询统计
     */
    private void loadHtml() {
        // Builds one of two URLs by role. The project role calls rStatisticsForCustomer with
        // projectIds. All others call morePartnerData with inviteNo, checkAll and the typed
        // realName. Values are concatenated into the query string as they are.
        layout_keyword.setVisibility(View.GONE);
        layout_result.setVisibility(View.VISIBLE);
        startDate = time_left.getText().toString().trim();
        endDate = time_right.getText().toString().trim();
        realName = et_name.getText().toString();
        userPushToken = SharedPreferencesUtil.getString(PushStatisticsActivity.this, "pushToken");
        inviteNo = SharedPreferencesUtil.getString(PushStatisticsActivity.this, "inviteNo");
        String url;
        if (SharedPreferencesUtil.getString(PushStatisticsActivity.this, "roleType").equals(getResources().getString(R.string.APP_IHK_DUTY))) {
            url = IP.BASE_URL + "/yk/wap/statistics/rStatisticsForCustomer.htm?startDate=" + startDate + "&endDate=" + endDate + "&userEncrypt=" + userEncrypt + "&userPushToken=" + userPushToken + "&projectIds=" + projectIds;
        } else {
            url = IP.BASE_URL + "/yk/wap/statistics/morePartnerData.htm?startDate=" + startDate + "&endDate=" + endDate + "&userEncrypt=" + userEncrypt + "&inviteNo=" + inviteNo + "&checkAll=" + checkAll + "&realName=" + realName + "&userPushToken=" + userPushToken;
        }
        LogUtils.d(url);
        WebView_push.getSettings().setAllowFileAccess(true);
        // JavaScript is enabled before loading so the statistics page can run its scripts.
        WebView_push.getSettings().setJavaScriptEnabled(true);
        WebView_push.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 from the picker is used; the selected items arrive as a
        // serializable list under the "datas" extra.
        if (requestCode == 0 && resultCode == 200) {
            LogUtils.d("ssssss");
            layout_selected.setVisibility(View.VISIBLE);
            List<Data> datas = (List<Data>) data.getExtras().getSerializable("datas");
            // The new selection replaces the previous one entirely; an empty result leaves the
            // list cleared.
            list.clear();
            StringBuffer stringBuffer = new StringBuffer();
            if (datas.size() != 0) {
                for (int i = 0; i < datas.size(); i++) {
                    list.add(datas.get(i));
                    // Entries named "全部" add no id. Their reset of projectIds is overwritten below
                    // by the joined buffer: for items with ids 12, then "全部", then 7, projectIds
                    // becomes "12,7".
                    if (list.get(i).houseName.equals("全部")) {
                        projectIds = "";
                    } else {
                        stringBuffer.append(datas.get(i).linkProjectInfoId);
                        stringBuffer.append(",");
                    }
                }

                // Drops the trailing comma left by the loop; the length check avoids charAt(-1)
                // when only "全部" was chosen.
                if (stringBuffer.length() != 0) {
                    if (stringBuffer.charAt(stringBuffer.length() - 1) == ',') {
                        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                    }
                }
                projectIds = stringBuffer.toString();
            }

            adapter.notifyDataSetChanged();

        }
    }

    /*
     * 适配器，每行展示两个已选楼盘
     */
    private class GvAdapter extends MyBaseAdapter {
        /**
         * holder and view are reused across getView calls and overwritten on each one.
         */
        private ViewHolder holder;
        private View view;
        private List<Data> beans;

        public GvAdapter(List<Data> beans, Context context) {
            super(beans, context);
            this.beans = beans;

        }

        /**
         * Row p shows items 2p and 2p+1. With 3 items, row 1 shows item 2, and since 3 < 3 is
         * false, tv2 is cleared and made INVISIBLE, which keeps its space so the row layout is
         * unchanged.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {// 优化ListView
                view = LayoutInflater.from(context).inflate(R.layout.item_history, null);// 引入布局
                holder = new ViewHolder();// 传递容器
                holder.tv1 = (TextView) view.findViewById(R.id.tv1);
                holder.tv2 = (TextView) view.findViewById(R.id.tv2);


                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // With an even count, every row has two items, so tv2 is always filled and shown.
            if (list.size() % 2 == 0) {
                holder.tv2.setVisibility(View.VISIBLE);
                holder.tv1.setText(beans.get(position * 2).houseName + "  x");
                holder.tv2.setText(beans.get(position * 2 + 1).houseName + "  x");
            } else {
                holder.tv1.setText(beans.get(position * 2).houseName + "  x");
                if (position * 2 + 1 < list.size()) {
                    holder.tv2.setVisibility(View.VISIBLE);
                    holder.tv2.setText(beans.get(position * 2 + 1).houseName + "  x");
                } else {
                    holder.tv2.setText("");
                    holder.tv2.setVisibility(View.INVISIBLE);
                }
            }

            // Each listener stores an absolute list index. The second index of an odd count's last
            // row is past the end, but that tv2 is invisible and receives no clicks.
            holder.tv1.setOnClickListener(new cancelListener(position * 2));
            holder.tv2.setOnClickListener(new cancelListener(position * 2 + 1));
            return view;
        }

        @Override
        public int getCount() {
            // Row count is the item count halved and rounded up: 5 items give 5/2 + 1 = 3 rows,
            // and 4 items give 2.
            if (list.size() % 2 == 0) {
                return (lists == null ? 0 : lists.size() / 2);
            } else {
                return (lists == null ? 0 : lists.size() / 2 + 1);
            }

        }

        private class ViewHolder {
            TextView tv1;
            TextView tv2;
        }

        /**
         * Removes the tapped project. It then rebuilds projectIds from what remains the same way
         * onActivityResult does, and reruns the query.
         */
        class cancelListener implements View.OnClickListener {

            int position;

            public cancelListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View arg0) {

                // Removes the first element equal to the item at that index, using equals.
                list.remove(list.get(position));
                adapter.notifyDataSetChanged();
                // When the last project is removed, the area is hidden, projectIds is not rebuilt
                // and keeps its last value, and no reload happens.
                if (list.size() == 0) {
                    layout_selected.setVisibility(View.GONE);
                }
                StringBuffer stringBuffer = new StringBuffer();
                if (list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).houseName.equals("全部")) {
                            projectIds = "";
                        } else {
                            stringBuffer.append(list.get(i).linkProjectInfoId);
                            stringBuffer.append(",");
                        }
                        LogUtils.d("id：" + list.get(i).linkProjectInfoId);
                    }

                    if (stringBuffer.length() != 0) {
                        if (stringBuffer.charAt(stringBuffer.length() - 1) == ',') {
                            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                        }
                    }
                    projectIds = stringBuffer.toString();
                }
                // The query is re-run right after every removal that leaves a selection.
                if (list.size() != 0) {
                    loadHtml();
                }
            }
        }

    }

}

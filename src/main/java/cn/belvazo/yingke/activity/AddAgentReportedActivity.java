/*
 * Runs the form for filing a customer report against one or more selected houses: recommender name
 * and phone, customer name, an 11-box customer phone, gender, visit time and an optional
 * designated salesperson. The customer phone is held in the shared field usernumber.
 * formatEditView draws it into the boxes and, while recommend_checkbox is selected, stars every
 * box marked 1 in an 11-character hide pattern; getNumber reads the boxes back. Contact, house and
 * phone picks come back through onActivityResult and redraw the boxes. chick validates the form
 * and send_commit sends it as a GET request; the result code leads to a success dialog, a repeat
 * dialog that resubmits with isRePush YES, or a failure message.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.PhoneHistoryAdapter;
import cn.belvazo.yingke.base.MyBaseAdapter;
import cn.belvazo.yingke.bean.AgentReportCheckPhoneInfo;
import cn.belvazo.yingke.bean.ChooseManagerBean;
import cn.belvazo.yingke.bean.PhoneHistory;
import cn.belvazo.yingke.bean.RecommendAndReportResult;
import cn.belvazo.yingke.bean.RecommendHouseItem;
import cn.belvazo.yingke.dao.PhoneHistoryDao;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DateUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.KeyBoardUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.utils.ToastUtils;
import cn.belvazo.yingke.view.ChooseManagerView;
import cn.belvazo.yingke.view.MyListView;
import cn.belvazo.yingke.view.circlePicker.PickerDialog;
import cn.belvazo.yingke.view.pickerview.OptionsPickerView;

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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves as the focus listener of the recommender phone field and as the ChooseManagerView
 * callback that receives the chosen salesperson.
 */
public class AddAgentReportedActivity extends Activity implements View.OnFocusChangeListener, ChooseManagerView.OnData {
    @ViewInject(R.id.title_bar_left)
    private TextView title_bar_left;
    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    @ViewInject(R.id.title_line)
    private View title_line;
    @ViewInject(R.id.listView)
    private MyListView listView;
    @ViewInject(R.id.editText_recommended_name)
    private EditText editText_recommended_name;
    @ViewInject(R.id.editText_recommended_phone)
    private EditText editText_recommended_phone;
    @ViewInject(R.id.linear_recomment)
    private LinearLayout linear_recomment;
    @ViewInject(R.id.recommend_commit)
    private LinearLayout recommend_commit;
    @ViewInject(R.id.recommend_commit_text)
    private TextView recommend_commit_text;
    @ViewInject(R.id.recommend_checkbox)
    private TextView recommend_checkbox;
    @ViewInject(R.id.radioBtn1)
    private RadioButton radioBtn1;
    @ViewInject(R.id.radioBtn2)
    private RadioButton radioBtn2;
    @ViewInject(R.id.recommend_et1)
    private EditText recommend_et1;
    @ViewInject(R.id.text_visitTime)
    private TextView text_visitTime;
    @ViewInject(R.id.loading_1)
    private ImageView loading_1;
    @ViewInject(R.id.ll_phone_list)
    private LinearLayout ll_phone_list;
    @ViewInject(R.id.ll_company_name)
    private LinearLayout ll_company_name;
    @ViewInject(R.id.lv_phone_list)
    private ListView lv_phone_list;
    @ViewInject(R.id.rel_phone_list)
    private RelativeLayout rel_phone_list;
    @ViewInject(R.id.view_phone_line)
    private View view_phone_line;
    /**
     * Salesperson picker; onCreate registers this activity with setOnData, so its choice arrives
     * in data().
     */
    @ViewInject(R.id.cm_)
    ChooseManagerView cm_;
    @ViewInject(R.id.rl_mangers)
    RelativeLayout rl_mangers;
    @ViewInject(R.id.tv_select_name)
    TextView tv_select_name;
    @ViewInject(R.id.ll_delete)
    LinearLayout ll_delete;
    /**
     * Set by data() to the picker's type, whose type string is sent as zdxsOrigin; resetManager
     * sets it back to null.
     */
    ChooseManagerView.TYPE type;
    /**
     * While true, MyTextWatcher does not jump to the next box, so refills done by formatEditView
     * do not move focus; formatEditView clears it when it finishes.
     */
    public boolean changeCheck;
    /**
     * When true, formatEditView ends by focusing the first box of the layout it filled, then
     * clears the flag.
     */
    public boolean changeCheck2;
    private PhoneHistoryAdapter phoneHistoryAdapter;

    String username = "";  //通讯录中姓名
    String usernumber = "";  //通讯录中电话号码
    /**
     * Numbers collected from a picked contact that has more than one phone row; handed to TelPhone
     * when it holds two or more.
     */
    private List<String> lists;

    /**
     * Houses chosen for the report. MyAdapter shares this same list and removes entries from it in
     * place, and send_commit sends their ids joined by commas as projectIds.
     */
    private ArrayList<RecommendHouseItem> select_house;
    @ViewInject(R.id.ll_number)
    private LinearLayout ll_number;
    private MyAdapter adapter;
    private Context context;
    /**
     * Request code for the system contact picker. PropertyList_request is the house picker's code,
     * and the TelPhone number chooser uses the literal 5.
     */
    private final static int PhoneNumber = 0;
    /**
     * Message what value that the Handler field treats as a failed submission, for network errors
     * and for unhandled result codes alike.
     */
    private final int HttpFailure = 1;
    private final static int PropertyList_request = 1;
    private InternetUtils internetUtils;
    RecommendAndReportResult recommendResult;
    private HttpUtils http;
    //隐号
    private String phoneHideWay;
    private int num = 1;
    /**
     * Cleared when the recommender phone field is clicked so that a focus gain does not reopen the
     * dropdown; onFocusChange sets it back to true on every call.
     */
    private boolean showPhoneListEnable = true;
    /**
     * Set just before a history pick writes into the phone field, so that one text change skips
     * reloading and reopening the dropdown.
     */
    private boolean selectFromList = false;
    private OptionsPickerView pvNoLinkOptions;
    /**
     * Rows shown in the recommender phone dropdown, reloaded from PhoneHistoryDao with the field's
     * trimmed text on each typed change.
     */
    List<PhoneHistory> historyList;


    //指定销售id
    private String zdxsId = "";
    //指定销售来源
    private String zdxsOrigin = "";
    //指定销售名称
    private String zdxs = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myrecommend2);
        context = this;

        // A missing or null select_house extra leaves an empty list, so later size() calls need no
        // null check.
        Intent intent = getIntent();
        select_house = new ArrayList<>();
        if (intent.hasExtra("select_house")) {
            select_house = intent.getParcelableArrayListExtra("select_house");
        }
        if (select_house == null) {
            select_house = new ArrayList<>();
        }
        // Without a hide pattern from the caller the default 00011110000 applies; under
        // formatEditView's rule that stars boxes 3 through 6.
        phoneHideWay = intent.getStringExtra("phoneHideWay");
        if (phoneHideWay == null) {
            phoneHideWay = "00011110000";
        }

        phoneHideWay = intent.getStringExtra("phoneHideWay");
        if (phoneHideWay == null) {
            phoneHideWay = "00011110000";
        }

        internetUtils = new InternetUtils(this);
        lists = new ArrayList<String>();
        // The dropdown starts with the rows the history DAO returns for an empty phone string.
        historyList = PhoneHistoryDao.getHistoryListByPhone("");
        // Client used for submissions, with a 60000 ms timeout; checkPhone creates its own client
        // for each lookup.
        http = new HttpUtils(60000);  //超时
        // Fills the @ViewInject fields and binds the @OnClick handler chick, so none of the view
        // fields may be used before this line.
        ViewUtils.inject(this);
        cm_.setOnData(this);

        ll_company_name.setVisibility(View.GONE);
        title_bar_centre.setText("添加报备");
        title_bar_left.setVisibility(View.VISIBLE);
        title_line.setVisibility(View.VISIBLE);
        linear_recomment.setVisibility(View.VISIBLE);
        editText_recommended_phone.setOnFocusChangeListener(this);
        editText_recommended_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text set by a history pick skips the reload once and clears the flag; typed text
                // reloads the matching history and reopens the list.
                if (selectFromList) {
                    selectFromList = false;
                } else {
                    historyList = PhoneHistoryDao.getHistoryListByPhone(s.toString().trim());
                    showPhoneList(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text of exactly 11 characters, typed or set from history, triggers a server
                // lookup of the recommender.
                if (s.toString().trim().length() == 11) {
                    //请求接口
                    checkPhone(s.toString().trim());
                }
            }
        });
        rel_phone_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch outside the phone field closes the dropdown; returning false leaves the
                // touch unconsumed.
                if (isTouchOutside(editText_recommended_phone, motionEvent)) {
                    showPhoneList(false);
                }
                return false;
            }
        });
        ll_phone_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the list container closes the dropdown and is consumed by returning
                // true.
                showPhoneList(false);
                return true;
            }
        });

        adapter = new MyAdapter(select_house, this);
        listView.setAdapter(adapter);
        phoneHistoryAdapter = new PhoneHistoryAdapter(this, historyList, 0);
        phoneHistoryAdapter.setOnPhoneClickListener(onPhoneClickListener);
        lv_phone_list.setAdapter(phoneHistoryAdapter);
        recommend_checkbox.setSelected(true);
        // The first draw uses an empty number with the checkbox selected, so only the pattern's
        // masked boxes show stars. The box watchers are attached after this fill, so it causes no
        // focus jumps.
        formatEditView("", phoneHideWay, ll_number);
        for (int i = 0; i < ll_number.getChildCount(); i++) {
            EditText editText = (EditText) ll_number.getChildAt(i);
            // Each watcher is given its box index so it can hand focus to the next enabled box.
            editText.addTextChangedListener(new MyTextWatcher(i));
        }
        initOptions();
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (view.getId() == R.id.editText_recommended_phone) {
            // Losing focus looks up an 11-character number and closes the dropdown. Gaining focus
            // opens it unless the field was just clicked.
            if (!b) {
                //请求接口
                String phone = editText_recommended_phone.getText().toString().trim();
                if (phone.length() == 11) {
                    checkPhone(phone);
                }
                showPhoneList(false);
            } else {
                if (showPhoneListEnable) {
                    showPhoneList(true);
                }
            }
        }
        showPhoneListEnable = true;
    }


    @Override
    public void onBackPressed() {
        checkBack();
    }

    private void checkBack() {
        // Back first closes an open history dropdown; only a press made while it is closed
        // finishes the activity.
        if (rel_phone_list.getVisibility() == View.VISIBLE) {
            showPhoneList(false);
        } else {
            finish();
        }
    }


    private PhoneHistoryAdapter.OnPhoneClickListener onPhoneClickListener = new PhoneHistoryAdapter.OnPhoneClickListener() {
        @Override
        public void onClick(PhoneHistory phoneHistory) {
            // The flag is set before setText so the watcher skips the history reload. The
            // recommender name is filled from history only when the name field is still blank.
            selectFromList = true;
            showPhoneList(false);
            editText_recommended_phone.setText(phoneHistory.phone);
            if (editText_recommended_name.getText().toString().trim().isEmpty()) {
                editText_recommended_name.setText(phoneHistory.name);
            }
        }
    };


    private void showPhoneList(boolean isShow) {
        // The dropdown opens only when showing is requested and the history is non-empty; any
        // other call hides it.
        if (isShow && historyList != null && historyList.size() != 0) {
            rel_phone_list.setVisibility(View.VISIBLE);
            int[] locationInWindow = new int[2];
            editText_recommended_phone.getLocationInWindow(locationInWindow);
            int[] locationInWindow2 = new int[2];
            view_phone_line.getLocationInWindow(locationInWindow2);

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ll_phone_list.getLayoutParams();
            rlp.width = ScreenUtils.getScreenWidth(this);
            rlp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            // Places the list just below view_phone_line by converting its window Y into overlay
            // coordinates. For example, a line at window Y 600 with a 72 px status bar gives a top
            // margin of 528.
            rlp.topMargin = locationInWindow2[1] - ScreenUtils.getStatusBarHeight(this);
            ll_phone_list.setLayoutParams(rlp);
            // The adapter created in onCreate is normally reused, with setData passing the new
            // rows and the phone field's window X offset.
            if (phoneHistoryAdapter == null) {
                phoneHistoryAdapter = new PhoneHistoryAdapter(this, historyList, locationInWindow[0]);
                lv_phone_list.setAdapter(phoneHistoryAdapter);
                phoneHistoryAdapter.setOnPhoneClickListener(onPhoneClickListener);
            } else {
                phoneHistoryAdapter.setData(historyList, locationInWindow[0]);
            }
        } else {
            rel_phone_list.setVisibility(View.GONE);
        }
    }


    //通过网络请求查询手机号
    private void checkPhone(String phoneNumber) {
        if (phoneNumber == null) {
            return;
        }
        // Numbers that are not 11 characters or that fail AppUtils.isMobileNum get a toast and no
        // request.
        if (phoneNumber.length() == 11 && AppUtils.isMobileNum(phoneNumber)) {

        } else {
            ToastUtils.showShort("请输入正确电话号码");
            return;
        }
        String url = IP.agentReportCheckPhone + "recommendPhone=" + phoneNumber;
        LogUtils.d(WebViewActivity.urlparam(MyApplication.getContext(), url));
        HttpUtils mHttpUtils = new HttpUtils();
        if (internetUtils.getNetConnect()) {
            mHttpUtils.send(HttpRequest.HttpMethod.GET, WebViewActivity.urlparam(MyApplication.getContext(), url), new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.showShort("数据加载失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String s = responseInfo.result;
                    // An empty-string data field is rewritten as an empty object, because Gson
                    // cannot read a string into the data bean.
                    if (s.indexOf("\"data\":\"\"") > 0) {
                        s = s.replace("\"data\":\"\"", "\"data\":{}");
                    }
                    AgentReportCheckPhoneInfo agentReportCheckPhoneInfo = new Gson().fromJson(s, AgentReportCheckPhoneInfo.class);
                    // On result 10000 the recommender name is filled from the response. Any other
                    // code shows the server message and leaves the name as it is.
                    if (agentReportCheckPhoneInfo.result.equals("10000")) {
                        editText_recommended_name.setText(agentReportCheckPhoneInfo.data.name);
                    } else {
                        ToastUtils.showShort(agentReportCheckPhoneInfo.msg);
                    }
                }
            });
        } else {
            ToastUtils.showShort("请检查网络!");
        }
    }


    /**
     * Toggles whether the customer number is masked. Deselecting redraws every box open. Selecting
     * applies the current pattern, or the shared pattern of all selected houses, and focuses the
     * first enabled box.
     */
    private void checkHouse() {
        // Digits typed into the boxes replace usernumber's; a masked "*" box keeps usernumber's digit.
        usernumber = AppUtils.keepMaskedDigits(getNumber(ll_number), usernumber);
        if (recommend_checkbox.isSelected()) {
            changeCheck = true;
            changeCheck2 = true;
            recommend_checkbox.setSelected(false);
            formatEditView(usernumber, phoneHideWay, ll_number);
            for (int i = 0; i < ll_number.getChildCount(); i++) {
                if (ll_number.getChildAt(i).isEnabled()) {
                    ll_number.getChildAt(i).requestFocus();
                    break;
                }
            }
        } else {
            // With zero or one house the current pattern can be applied directly.
            if (select_house.size() <= 1) {
                changeCheck = true;
                changeCheck2 = true;
                recommend_checkbox.setSelected(true);
                formatEditView(usernumber, phoneHideWay, ll_number);
                for (int i = 0; i < ll_number.getChildCount(); i++) {
                    if (ll_number.getChildAt(i).isEnabled()) {
                        ll_number.getChildAt(i).requestFocus();
                        break;
                    }
                }
            } else {
                // Several houses must share one pattern, and a missing or empty pattern counts as
                // 11100001111. For example, patterns 00011110000 and null compare 00011110000 with
                // 11100001111; they differ, so the dialog opens.
                String firstHidePhoneWay = select_house.get(0).phoneHideWay;
                if (firstHidePhoneWay == null || firstHidePhoneWay.equals("")) {
                    firstHidePhoneWay = "11100001111";
                }
                boolean isTure = true;
                //检查多个楼盘隐号方式是否一致
                for (int i = 1; i < select_house.size(); i++) {
                    String houseHidePhoneWay = select_house.get(i).phoneHideWay;
                    if (houseHidePhoneWay == null || houseHidePhoneWay.equals("")) {
                        houseHidePhoneWay = "11100001111";
                    }
                    if (!houseHidePhoneWay.equals(firstHidePhoneWay)) {
                        isTure = false;
                        break;
                    }
                }
                if (isTure) {
                    changeCheck = true;
                    changeCheck2 = true;
                    recommend_checkbox.setSelected(true);
                    formatEditView(usernumber, firstHidePhoneWay, ll_number);
                    for (int i = 0; i < ll_number.getChildCount(); i++) {
                        if (ll_number.getChildAt(i).isEnabled()) {
                            ll_number.getChildAt(i).requestFocus();
                            break;
                        }
                    }
                } else {
                    showChangePhoneRuleDialog();
                }
            }
        }
    }

    private void showChangePhoneRuleDialog() {
        // Confirming selects masking, drops every selected house and switches to the 11100001111
        // pattern. Cancelling leaves the checkbox unselected and the houses kept. The dialog is
        // 220 dp wide.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        View view = View.inflate(this, R.layout.dialog_recommend_change_phone_reult, null);
        Window window = dlg.getWindow();
        window.setLayout(DensityUtil.dip2px(getApplicationContext(), 220), ViewGroup.LayoutParams.WRAP_CONTENT); //设置窗体大小 宽 高
        window.setContentView(view);
        window.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        window.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommend_checkbox.setSelected(true);
                changeCheck = true;
                changeCheck2 = true;
                select_house.clear();
                adapter.notifyDataSetChanged();
                phoneHideWay = "11100001111";
                if (recommend_checkbox.isSelected()) {
                    for (int i = 0; i < ll_number.getChildCount(); i++) {
                        if (ll_number.getChildAt(i).isEnabled()) {
                            ll_number.getChildAt(i).requestFocus();

                            break;
                        }
                    }
                }
                formatEditView(usernumber, phoneHideWay, ll_number);
                dlg.cancel();
            }
        });
    }


    /**
     * Compares the event with the target's bounds in window coordinates, shifted up by the status
     * bar height. For example, a 600x120 field at window (40, 300) with a 72 px bar spans x 40 to
     * 640 and y 228 to 348, so a touch at (100, 250) is inside.
     */
    public boolean isTouchOutside(View target, MotionEvent ev) {
        if (target.getVisibility() == View.GONE) {
            return true;
        }
        if (target != null) {
            int[] l = {0, 0};
            target.getLocationInWindow(l);
            int left = l[0],   //获取区域左边界的X坐标
                    top = l[1] - ScreenUtils.getStatusBarHeight(MyApplication.getContext()),    //获取区域上边界Y坐标
                    bottom = top + target.getHeight(),    //算出区域下边界坐标
                    right = left + target.getWidth();    //算出区域右边界坐标
            // The bounds are exclusive, so a touch exactly on an edge counts as outside.
            boolean isInner = ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom;
            return !isInner;
        }
        return true;
    }

    @OnClick({R.id.recommend_re0, R.id.title_bar_left, R.id.recommend_contacts, R.id.recommend_commit, R.id.ll_hidden_phone, R.id.text_visitTime, R.id.editText_recommended_phone, R.id.rl_mangers, R.id.ll_delete})
    public void chick(View view) {
        switch (view.getId()) {
            case R.id.rl_mangers:
                showMangers();
                break;
            case R.id.ll_delete:
                resetManager();
                break;
            case R.id.title_bar_left:
                checkBack();
                break;
            case R.id.ll_hidden_phone:
                checkHouse();
                break;
            case R.id.recommend_commit:
                if (!internetUtils.getNetConnect()) {
                    Toast.makeText(this, "请检查网络后重试...", Toast.LENGTH_SHORT).show();
                } else {
                    // Spaces stand for empty boxes and are removed here. In masked mode the length
                    // check of 11 therefore fails whenever any box is empty, while masked boxes
                    // still count through their stars.
                    String number = getNumber(ll_number).replace(" ", "").trim();
                    if (recommend_checkbox.isSelected()) {//带客上门
                        if (TextUtils.isEmpty(editText_recommended_name.getText().toString().trim())) {
                            Toast.makeText(this, "推荐人不能为空", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(editText_recommended_phone.getText().toString().trim())) {
                            Toast.makeText(this, "推荐人手机号不能为空", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(recommend_et1.getText().toString().trim())) {
                            Toast.makeText(this, "客户姓名不能为空", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(number.replace("*", ""))) {
                            Toast.makeText(this, "客户手机号不能为空", Toast.LENGTH_SHORT).show();
                        } else if (number.length() != 11) {
                            Toast.makeText(this, "请输入正确客户手机号码", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(text_visitTime.getText().toString().trim())) {
                            Toast.makeText(this, "预计到访时间不能为空", Toast.LENGTH_SHORT).show();
                        } else if (!radioBtn1.isChecked() && !radioBtn2.isChecked()) {
                            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
                        } else {
                            LogUtils.i("usernumber1带客上门::" + number);
                            send_commit("NO", number);
                        }
                    } else {
                        LogUtils.i("usernumber111::" + number);
                        if (TextUtils.isEmpty(editText_recommended_name.getText().toString().trim())) {
                            Toast.makeText(this, "推荐人不能为空", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(editText_recommended_phone.getText().toString().trim())) {
                            Toast.makeText(this, "推荐人手机号不能为空", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(recommend_et1.getText().toString().trim())) {
                            Toast.makeText(this, "客户姓名不能为空", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(number)) {
                            Toast.makeText(this, "客户手机号不能为空", Toast.LENGTH_SHORT).show();
                        } else if (AppUtils.isMobileNum(number) && number.indexOf("*") != 0) {
                            if (!radioBtn1.isChecked() && !radioBtn2.isChecked()) {
                                Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
                            } else {
                                send_commit("NO", number);
                            }
                        } else {
                            Toast.makeText(this, "请输入正确的客户电话号码", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.recommend_contacts:
                Intent intent2 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);//系统通讯录
                startActivityForResult(intent2, PhoneNumber);
                break;
            case R.id.text_visitTime:
                if (pvNoLinkOptions != null) {
                    pvNoLinkOptions.show();
                }
                break;
            case R.id.editText_recommended_phone:
                showPhoneListEnable = false;
                // Toggles the dropdown and clears showPhoneListEnable so the focus handler does
                // not reopen it on the next focus gain.
                showPhoneList(rel_phone_list.getVisibility() == View.GONE);
                break;
            case R.id.recommend_re0:
                Intent intent = new Intent(this, ReportPropertyListActivity.class);
                intent.putParcelableArrayListExtra("select_house", select_house);
                // With no houses selected, an empty pattern is passed instead of the current one.
                intent.putExtra("phoneHideWay", ((select_house.size() == 0 ? "" : phoneHideWay)));
                intent.putExtra("title", "选择意向楼盘");
                intent.putExtra("comeFrom", "MyRecommend");
                intent.putExtra("hasRule", recommend_checkbox.isSelected());
                startActivityForResult(intent, PropertyList_request);
                break;
        }
    }

    private void showMangers() {
        // A salesperson can be chosen only when exactly one house is selected; that house's
        // houseId is passed to the picker.
        if (adapter.getCount() > 0) {
            if (adapter.getCount() < 2) {
                cm_.setData("", ((RecommendHouseItem) adapter.getItem(0)).houseId);
                cm_.selectelLeft();
                cm_.setVisibility(View.VISIBLE);
            } else {
                AppUtils.showLongToast("   选择指定销售\n仅限一个楼盘报备");
            }
        } else {
            AppUtils.showShortToast("请选择一个报备楼盘");
        }
    }

    @Override
    public void data(ChooseManagerBean.DataBean dataBean, ChooseManagerView.TYPE type) {
        // A null choice is ignored. Otherwise the id, origin and real name are kept for
        // send_commit, and the label turns dark.
        if (dataBean != null) {
            this.type = type;
            zdxsId = String.valueOf(dataBean.getId());
            zdxsOrigin = type.type;
            zdxs = dataBean.getRealName();
            tv_select_name.setText(dataBean.getRealName());
            tv_select_name.setTextColor(Color.parseColor("#222222"));
        }
    }

    /**
     * Clears the three values send_commit sends, so the next report goes out with empty zdxs
     * fields.
     */
    private void resetManager() {
        zdxsId = "";
        zdxsOrigin = "";
        zdxs = "";
        type = null;
        tv_select_name.setText("点击选择接待销售");
        tv_select_name.setTextColor(Color.parseColor("#B9b9b9"));
    }

    //根据hidePhoneWay隐藏number
    private void formatEditView(String number, String hidePhoneWay, LinearLayout ll) {
        // Stores the number, with commas removed, in usernumber and then fills the boxes one
        // character per box, turning spaces and stars into empty boxes. For example, 13812345678
        // with pattern 00011110000 gives 1,3,8,*,*,*,*,5,6,7,8, with boxes 3 to 6 disabled.
        if (number != null && number.length() > 0) {
            usernumber = number.replace(",", "");
        } else {
            usernumber = "";
        }
        if (recommend_checkbox.isSelected()) {
            // A pattern that is null or not 11 characters long falls back to starring boxes 3 to
            // 6.
            if (hidePhoneWay == null || hidePhoneWay.equals("") || hidePhoneWay.length() != 11) {
                for (int i = 0; i < ll.getChildCount(); i++) {
                    EditText editText = (EditText) ll.getChildAt(i);
                    if (i >= 3 && i <= 6) {
                        editText.setText("*");
                        editText.setEnabled(false);
                    } else {
                        if (usernumber != null) {
                            if (usernumber.length() > i) {
                                if (usernumber.substring(i, i + 1).equals(" ")) {
                                    editText.setText("");
                                } else if (usernumber.substring(i, i + 1).equals("*")) {
                                    editText.setText("");
                                } else {
                                    editText.setText(usernumber.substring(i, i + 1));
                                }
                            } else {
                                editText.setText("");
                            }
                        } else {
                            editText.setText("");
                        }
                        editText.setEnabled(true);
                    }
                }
            } else {
                // A non-digit pattern character makes Integer.valueOf throw. The catch prints it
                // and leaves the later boxes as they were, while usernumber has already been
                // updated.
                try {
                    for (int i = 0; i < hidePhoneWay.length(); i++) {
                        EditText editText = (EditText) ll.getChildAt(i);
                        if (Integer.valueOf(hidePhoneWay.substring(i, i + 1)) == 1) {//1隐藏，0，显示
                            editText.setText("*");
                            editText.setEnabled(false);
                        } else {
                            if (usernumber != null) {
                                if (usernumber.length() > i) {
                                    if (usernumber.substring(i, i + 1).equals(" ")) {
                                        editText.setText("");
                                    } else if (usernumber.substring(i, i + 1).equals("*")) {
                                        editText.setText("");
                                    } else {
                                        editText.setText(usernumber.substring(i, i + 1));
                                    }
                                } else {
                                    editText.setText("");
                                }
                            } else {
                                editText.setText("");
                            }
                            editText.setEnabled(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Unmasked mode ignores the pattern; every box is enabled and filled from usernumber.
            for (int i = 0; i < ll.getChildCount(); i++) {
                EditText editText = (EditText) ll.getChildAt(i);
                if (usernumber != null) {
                    if (usernumber.length() > i) {
                        if (usernumber.substring(i, i + 1).equals(" ")) {
                            editText.setText("");
                        } else if (usernumber.substring(i, i + 1).equals("*")) {
                            editText.setText("");
                        } else {
                            editText.setText(usernumber.substring(i, i + 1));
                        }
                    } else {
                        editText.setText("");
                    }
                } else {
                    editText.setText("");
                }
                editText.setEnabled(true);
            }
        }
        // Only callers that set changeCheck2 get the focus move. Both flags are reset here
        // whatever path ran.
        if (changeCheck2) {
            ll.getChildAt(0).requestFocus();
        }
        changeCheck = false;
        changeCheck2 = false;
    }

    //获取电话号码
    private String getNumber(LinearLayout ll) {
        // Returns an empty string unless the layout has exactly 11 boxes, and writes a space for
        // each empty box. For example, boxes 1,3,8,*,*,*,*,empty,6,7,8 give "138**** 678".
        String number = "";
        int childCount = ll.getChildCount();
        if (childCount == 11) {
            for (int i = 0; i < childCount; i++) {
                EditText editText = (EditText) ll.getChildAt(i);
                String num = editText.getText().toString().trim();
                number += num.isEmpty() ? " " : num;
            }
        }
        return number;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored, whatever the request code.
        if (data != null) {
            switch (requestCode) {
                case PhoneNumber: // 通讯录
                    String phonename = "";
                    lists.clear();
                    ContentResolver reContentResolverol = getContentResolver();
                    Uri contactData = data.getData();
                    if (contactData == null || reContentResolverol == null)
                        break;
                    // If the picked contact's cursor has several rows, the last row's name and _ID
                    // win.
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    while (cursor.moveToNext()) {
                        username = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        phonename = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts._ID));
                    }
                    // The contact's phone rows are found by matching CONTACT_ID to the _ID read
                    // above.
                    Cursor phone = reContentResolverol.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                                    + phonename, null, null);
                    while (phone.moveToNext()) {
                        // getCount() is the same on every pass. A contact with two or more numbers
                        // only gathers them into lists, and one with a single number fills the
                        // form directly.
                        if (phone.getCount() > 1) {
                            usernumber = phone
                                    .getString(phone
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            lists.add(usernumber);
                            LogUtils.i("d 222  " + usernumber);
                        } else {
                            usernumber = phone
                                    .getString(phone
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            LogUtils.i("d 111   " + usernumber);
                            // Customer names are cut to their first six characters; an
                            // eight-character name keeps characters 0 to 5.
                            username = username.length() >= 6 ? username.substring(0, 6) : username;
                            recommend_et1.setText(username);
                            usernumber = usernumber.replace(" ", "");//去一下空格
                            usernumber = usernumber.replace("-", "");//去一下-符号
                            if (recommend_checkbox.isSelected() == true) {
                                for (int i = 0; i < ll_number.getChildCount(); i++) {
                                    if (ll_number.getChildAt(i).isEnabled()) {
                                        ll_number.getChildAt(i).requestFocus();
                                        break;
                                    }
                                }
                            }
                            formatEditView(usernumber, phoneHideWay, ll_number);
                        }
                        LogUtils.i("通讯录：" + usernumber);
                    }
                    phone.close();
                    // With several numbers the name is filled and TelPhone is opened with the
                    // list; its pick returns under request code 5.
                    if (lists.size() > 1) {//如果多个电话号码 弹出手机号对话框 如果一个则直接显示
                        username = username.length() >= 6 ? username.substring(0, 6) : username;
                        recommend_et1.setText(username);
                        formatEditView(usernumber, phoneHideWay, ll_number);
                        Intent intent = new Intent(this, TelPhone.class);
                        intent.putStringArrayListExtra("list", (ArrayList<String>) lists);
                        startActivityForResult(intent, 5);
                    }
                    break;
                case PropertyList_request:
                    // The returned selection replaces the current houses entirely, and no extra
                    // means no houses.
                    select_house.clear();
                    if (data.hasExtra("select_result")) {
                        ArrayList<RecommendHouseItem> recommendHouseItems = data.getParcelableArrayListExtra("select_result");
                        if (recommendHouseItems != null) {
                            select_house.addAll(recommendHouseItems);
                        }
                    }
                    // The first house's non-empty pattern is used; otherwise the default
                    // 00011110000 applies.
                    if (select_house.size() > 0 && select_house.get(0).phoneHideWay != null && !select_house.get(0).phoneHideWay.equals("")) {
                        phoneHideWay = select_house.get(0).phoneHideWay;
                    } else {
                        phoneHideWay = "00011110000";
                    }
                    // Reading the boxes back keeps what the user typed across the redraw with the
                    // new pattern.
                    usernumber = getNumber(ll_number);
                    formatEditView(usernumber, phoneHideWay, ll_number);
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                    // A number chosen in TelPhone has spaces and dashes removed and is drawn like
                    // a single-number contact.
                    usernumber = data.getStringExtra("phone");
                    usernumber = usernumber.replace(" ", "");//去一下空格
                    usernumber = usernumber.replace("-", "");//去一下-符号
                    username = username.length() >= 6 ? username.substring(0, 6) : username;
                    recommend_et1.setText(username);
                    if (recommend_checkbox.isSelected() == true) {
                        for (int i = 0; i < ll_number.getChildCount(); i++) {
                            if (ll_number.getChildAt(i).isEnabled()) {
                                ll_number.getChildAt(i).requestFocus();
                                break;
                            }
                        }
                    }
                    formatEditView(usernumber, phoneHideWay, ll_number);
                    break;
            }
        }
    }

    /**
     * Does nothing unless checkParameters passes. Otherwise it starts the loading animation, locks
     * the submit button and sends the form. Every result path, except the success dialog and the
     * 10023 dialog's own button, ends by unlocking the button.
     */
    public void send_commit(final String isRePush, final String customerPhone) {
        final String recommendPhone;
        final String recommendName;
        if (checkParameters()) {
            Animation circle_anim = AnimationUtils.loadAnimation(AddAgentReportedActivity.this, R.drawable.loading_animation);
            loading_1.startAnimation(circle_anim);  // 开始动画
            loading_1.setVisibility(View.VISIBLE);
            recommend_commit_text.setText("提交中...");
            recommend_commit.setClickable(false);
            // The credential part starts with the MD5 of a fixed string, followed by the encrypt
            // and pushToken values stored in SharedPreferences.
            String content = "" + MD5Utils.md5("yk");
            content += "&userEncrypt=" + SharedPreferencesUtil.getString(this, "encrypt");
            content += "&userPushToken=" + SharedPreferencesUtil.getString(this, "pushToken");
            String recode = "";
            recode = "&customerName=" + recommend_et1.getText().toString(); // 客户姓名
            recode += "&customerPhone=" + customerPhone;// 客户电话
            recode += "&visitingTime=" + text_visitTime.getText().toString().trim();
            recode += "&sex=" + (radioBtn1.isChecked() ? "1" : "2");//性别
            // isDaike is 1 when masking is selected, otherwise 0; sex is 1 for radioBtn1 and 2
            // otherwise.
            recode += "&isDaike=" + (recommend_checkbox.isSelected() ? "1" : "0");//带客上门
            recode += "&isRePush=" + isRePush;//重复报备是否继续
            recode += "&zdxsId=" + (zdxsId == null ? "" : zdxsId);//指定销售id
            recode += "&zdxsOrigin=" + (zdxsOrigin == null ? "" : zdxsOrigin);//指定销售来源
            recode += "&zdxs=" + (zdxs == null ? "" : zdxs);//指定销售

            String name = "";
            // Houses with ids A1 and B2 give projectIds A1,B2; no comma follows the last id.
            for (int i = 0; i < select_house.size(); i++) {
                name += select_house.get(i).houseId + (i == select_house.size() - 1 ? "" : ",");//楼盘id;
            }

            recode += "&projectIds=" + name;
            recommendName = editText_recommended_name.getText().toString().trim();
            recommendPhone = editText_recommended_phone.getText().toString().trim();
            recode += "&recommendName=" + recommendName;
            recode += "&recommendPhone=" + recommendPhone;
            // 日志中不输出用户凭证
            LogUtils.i("添加异常报备的url::" + IP.agentReport + recode);
            // The URL is the endpoint, then the credential part, then the form fields, passed
            // through WebViewActivity.urlparam.
            http.send(HttpRequest.HttpMethod.GET,
                    WebViewActivity.urlparam(MyApplication.getContext(), IP.agentReport + content + recode),
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0,
                                              final String arg1) {
                            LogUtils.d(arg1);

                            // Network failures go through the Handler, which shows the message and
                            // resets the button.
                            Message message = new Message();
                            message.obj = "网络出错...";
                            message.what = HttpFailure;
                            Handler.sendMessage(message);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            LogUtils.i("添加异常报备：" + arg0.result);
                            Gson gson = new Gson();
                            String s = arg0.result;
                            // Same empty-data rewrite as checkPhone, so Gson can read the data
                            // bean.
                            if (arg0.result.indexOf("\"data\":\"\"") > 0) {
                                s = arg0.result.replace("\"data\":\"\"", "\"data\":{}");
                            }
                            recommendResult = gson.fromJson(s, RecommendAndReportResult.class);
                            if (recommendResult.result.equals("10000")) {
                                // Only result 10000 stores the recommender phone and name in the
                                // history that feeds the dropdown.
                                PhoneHistoryDao.insert(recommendPhone, recommendName);
                                // A non-empty repeatHouses list means some houses were not
                                // accepted; the user must re-enter the number under
                                // newHidePhoneWay.
                                if (recommendResult.data.repeatHouses != null && recommendResult.data.repeatHouses.size() > 0) {
                                    Animation animation = loading_1.getAnimation();
                                    if (animation != null) {
                                        animation.cancel();
                                    }
                                    loading_1.setAnimation(null);
                                    loading_1.setVisibility(View.GONE);

                                    recommend_commit_text.setText("提交报备");
                                    recommend_commit.setClickable(true);

                                    //更新意向楼盘，去掉报备成功的
                                    if (select_house != null && select_house.size() > 0 && recommendResult.data != null && recommendResult.data.successHouses != null) {
                                        // Each successful houseId removes at most one matching
                                        // entry, searched from the end. What stays in select_house
                                        // is what the repeat dialog's resubmission sends.
                                        int successHouseSize = recommendResult.data.successHouses.size();
                                        for (RecommendAndReportResult.Item item : recommendResult.data.successHouses) {
                                            for (int y = select_house.size() - 1; y >= 0; y--) {
                                                if (item.houseId.equals(select_house.get(y).houseId)) {
                                                    select_house.remove(y);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    recommendedCainReqeatesDialog(
                                            recommendResult.data.newHidePhoneWay,
                                            customerPhone,
                                            recommendResult.data.repeatHouses,
                                            recommendResult.data.successHouses);
                                } else {
                                    Animation animation = loading_1.getAnimation();
                                    if (animation != null) {
                                        animation.cancel();
                                    }
                                    loading_1.setAnimation(null);
                                    loading_1.setVisibility(View.GONE);
                                    recommend_commit_text.setText("提交报备");
                                    recommend_commit.setClickable(true);
                                    // With nothing repeated the success dialog opens and a
                                    // broadcast with action extra MyRecommend is sent.
                                    recommendedSussesDialog();//弹出成功提示

                                    Intent intent = new Intent();
                                    intent.setAction("cn.belvazo.yingke.Login");//action与接收器相同
                                    intent.putExtra("action", "MyRecommend"); //发送广播
                                    sendBroadcast(intent);
                                }
                            } else if (recommendResult.result.equals("10023")) {
                                // Result 10023 shows the server message in the
                                // bracket-highlighting dialog.
                                FailureDialog(recommendResult.msg);
                                Animation animation = loading_1.getAnimation();
                                if (animation != null) {
                                    animation.cancel();
                                }
                                loading_1.setAnimation(null);
                                loading_1.setVisibility(View.GONE);
                                recommend_commit_text.setText("提交报备");
                                recommend_commit.setClickable(true);
                            } else if (recommendResult.result.equals("10034")) {
                                // Result 10034 only stops the loading state; no message is shown.
                                LogUtils.i("隐号报备");
                                Animation animation = loading_1.getAnimation();
                                if (animation != null) {
                                    animation.cancel();
                                }
                                loading_1.setAnimation(null);
                                loading_1.setVisibility(View.GONE);
                                recommend_commit_text.setText("提交报备");
                                recommend_commit.setClickable(true);
                            } else {

                                // Any other result code is shown as a toast through the Handler.
                                Message message = new Message();
                                message.obj = recommendResult.msg;
                                message.what = HttpFailure;
                                Handler.sendMessage(message);
                            }
                        }
                    });
        }
    }

    /**
     * Requires a non-empty customer name and at least one house, showing a toast for the first
     * check that fails.
     */
    private boolean checkParameters() {
        if (recommend_et1.getText().toString() == null ||
                recommend_et1.getText().toString().equals("")) {
            Toast.makeText(this, "请填写客户姓名", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (select_house.size() <= 0) {
            Toast.makeText(this, "请选择至少一个楼盘", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Sizes the window to 90% of the screen width with a 582:386 shape. A 1080 px screen gives 972
     * px wide and 972*386/582 = 644 px high after integer division.
     */
    public void Dialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCancelable(false);
        dlg.show();
        View view = View.inflate(this, R.layout.dialog_recommend, null);
        Window window = dlg.getWindow();
        int screenWidth = ScreenUtils.getScreenWidth(this) * 9 / 10;
        window.setLayout(screenWidth, 386 * screenWidth / 582); // 设置窗体大小 宽 高
        window.setContentView(view);
        ImageView fanhui_recommend = (ImageView) window
                .findViewById(R.id.fanhui);// 返回按钮
        fanhui_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.cancel();

                finish();
            }
        });
        ImageView cancle = (ImageView) window.findViewById(R.id.cancel);
        cancle.setImageResource(R.drawable.ihkadd_baric);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clears the text fields and restores the default pattern and masking. Only
                // notifyDataSetChanged runs, so the selected houses are kept.
                formatEditView("", phoneHideWay, ll_number);
                editText_recommended_name.setText("");
                editText_recommended_phone.setText("");
                recommend_et1.setText("");
                text_visitTime.setText("");
                phoneHideWay = "00011110000";
                adapter.notifyDataSetChanged();
                recommend_checkbox.setSelected(true);
                editText_recommended_name.setText("");
                editText_recommended_phone.setText("");
                dlg.cancel();
            }
        });
    }

    // 填写信息重复时出现的dialog
    private void recommendedCainReqeatesDialog(final String hidePhoneWay, final String beforeNumber, List<RecommendAndReportResult.Item> repeatHouses, List<RecommendAndReportResult.Item> successHouses) {
        // Lists repeated and accepted house names, then asks for the number again in the dialog's
        // own 11 boxes under hidePhoneWay. beforeNumber must be at least as long as hidePhoneWay,
        // because both are indexed together.
        final AlertDialog dlg = new AlertDialog.Builder(this, R.style.AppTheme).create();
        dlg.setCancelable(false);
        dlg.show();
        View view = View.inflate(this, R.layout.recommended_cain_repeated_dialog, null);
        Window window = dlg.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(view);
        final LinearLayout linear_number = (LinearLayout) window
                .findViewById(R.id.linear_number);
        TextView tv_repetition_house = (TextView) window.findViewById(R.id.tv_repetition_house);
        String s = "";
        if (repeatHouses != null) {
            for (int i = 0; i < repeatHouses.size(); i++) {
                s += (s.equals("") ? "" : ",") + repeatHouses.get(i).houseName;
            }
        }
        tv_repetition_house.setText(s);

        TextView tv_success_house = (TextView) window.findViewById(R.id.tv_success_house);
        String s2 = "";
        if (successHouses != null) {
            for (int i = 0; i < successHouses.size(); i++) {
                s2 += (s2.equals("") ? "" : ",") + successHouses.get(i).houseName;
            }
        }
        tv_success_house.setText(s2);
        final TextView submit = (TextView) window
                .findViewById(R.id.submit_recommend_cainRepeated_dialog);
        TextView close_ = (TextView) window
                .findViewById(R.id.close_recommend_cainRepeated_dialog);

        // 当有重复号码时
        formatEditView("", hidePhoneWay, linear_number);
        Log.i("tag:::", linear_number.getChildCount() + "");
        // formatEditView above has emptied usernumber and starred the boxes the new pattern hides,
        // if masking is selected. The watchers are added afterwards, so that fill moves no focus.
        for (int i = 0; i < linear_number.getChildCount(); i++) {
            EditText editText = (EditText) linear_number.getChildAt(i);
            editText.addTextChangedListener(new MyTextWatcher(i, linear_number));
        }
        // Digits that were visible before and are still visible are prefilled and locked, leaving
        // open only positions that were starred before. For example, before 138****5678 with new
        // pattern 00000001111 locks 1,3,8, leaves boxes 3 to 6 open and stars 7 to 10.
        for (int i = 0; i < hidePhoneWay.length(); i++) {
            if (hidePhoneWay.substring(i, i + 1).equals("1")
                    || beforeNumber.substring(i, i + 1).equals("*")) {
                continue;
            } else {
                EditText editText = (EditText) linear_number.getChildAt(i);
                editText.setText(beforeNumber.substring(i, i + 1));
                editText.setEnabled(false);
            }
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                usernumber = getNumber(linear_number);
                KeyBoardUtils.closeKeybord(submit,
                        context);
                // getNumber pads empty boxes with spaces, so any empty box fails this check.
                if (usernumber.length() == 11 && !usernumber.contains(" ")) {
                    String q_num = "";
                    String bcq_num = "";
                    // Compares only positions unmasked in both numbers. Continuing the example,
                    // typing 1234 gives 1381234****, and both sides yield 138, so the numbers
                    // match; if no position is unmasked in both, the check fails.
                    for (int i = 0; i < 11; i++) {
                        if (usernumber.substring(i, i + 1).equals("*")) {
                            continue;
                        } else if (beforeNumber.substring(i, i + 1).equals(
                                "*")) {
                            continue;
                        } else {
                            q_num += beforeNumber.substring(i, i + 1);
                            bcq_num += usernumber.substring(i, i + 1);
                        }
                    }
                    LogUtils.i("q_num::" + q_num);
                    LogUtils.i("q_num::" + bcq_num);

                    // On a match the main boxes are redrawn under the new pattern and the number
                    // is resent with isRePush YES.
                    if (!q_num.equals("") && !bcq_num.equals("")
                            && q_num.equals(bcq_num)) {
                        formatEditView(usernumber, hidePhoneWay, ll_number);
                        send_commit("YES", usernumber);
                        dlg.cancel();
                    } else {
                        Toast.makeText(
                                context,
                                "与前次号码输入不一致", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(context, "输入号码不完整", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        close_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.cancel();
            }
        });
    }

    /**
     * Created with the thread that constructs the activity, so failure messages update the views
     * on that thread.
     */
    private Handler Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpFailure) {
                Toast.makeText(AddAgentReportedActivity.this, msg.obj + "",
                        Toast.LENGTH_SHORT).show();

                Animation animation = loading_1.getAnimation();
                if (animation != null) {
                    animation.cancel();
                }
                loading_1.setAnimation(null);
                loading_1.setVisibility(View.GONE);

                recommend_commit_text.setText("提交报备");
                recommend_commit.setClickable(true);
            }
        }
    };

    /**
     * Continue clears the form, houses and pattern for a new report; close finishes the activity.
     */
    private void recommendedSussesDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this, R.style.AppTheme).create();
        dlg.setCancelable(false);
        dlg.show();
        View view = View.inflate(this, R.layout.recommended_susses_dialog, null);
        Window window = dlg.getWindow();
        window.setContentView(view);
        TextView continue_ = (TextView) window
                .findViewById(R.id.continue_recommend_susses_dialog);
        TextView close_ = (TextView) window
                .findViewById(R.id.close_recommend_susses_dialog);
        continue_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                editText_recommended_name.setText("");
                editText_recommended_phone.setText("");
                recommend_et1.setText("");
                phoneHideWay = "00011110000";
                formatEditView("", phoneHideWay, ll_number);
                text_visitTime.setText("");
                select_house.clear();
                adapter.notifyDataSetChanged();
                recommend_checkbox.setSelected(true);
                dlg.cancel();
            }
        });
        close_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.cancel();
                finish();
            }
        });
    }

    public void FailureDialog(String msg) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCancelable(false);
        dlg.show();
        View view = View.inflate(this, R.layout.dialog_recommend1, null);
        Window window = dlg.getWindow();
        window.setContentView(view);
        TextView textview_text = (TextView) window
                .findViewById(R.id.textview_text);
        // Highlighting applies only when neither bracket is the first character. For X【AB】Y:
        // one_temp is 1 and Two_temp is 5, so yellow covers 【AB】 and the underline covers AB.
        if (msg.indexOf("【") > 0 && msg.indexOf("】") > 0) {
            int one_temp = msg.indexOf(msg.substring(msg.indexOf("【"), msg.indexOf("】")));// 返回第一个“【”的位置
            int Two_temp = msg.substring(msg.indexOf("【"), msg.indexOf("】")).length() + one_temp + 1;// 返回“】”之后的位置
            // 构建SpannableStringBuilder对象
            SpannableStringBuilder style = new SpannableStringBuilder(msg);
            style.clearSpans();// 清除原来的格式
            // 设置字体颜色
            style.setSpan(new ForegroundColorSpan(Color.YELLOW), one_temp, Two_temp, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // 设置下划线
            style.setSpan(new UnderlineSpan(), one_temp + 1, Two_temp - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 将SpannableStringBuilder对象赋给TextView
            textview_text.setText(style);// 需要setText()方法赋值
        } else {
            textview_text.setText(msg);
        }

        TextView true_ = (TextView) window.findViewById(R.id.textview_true);
        true_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Moves focus forward as single characters are typed into one box of the 11-box layout it
     * serves, the main form's or the repeat dialog's.
     */
    private class MyTextWatcher implements TextWatcher {

        private int position;

        LinearLayout s_linear_number;

        public MyTextWatcher(int position) {
            this.position = position;
            s_linear_number = ll_number;
        }

        public MyTextWatcher(int position, LinearLayout linear_number) {
            this.position = position;
            s_linear_number = linear_number;
        }

        // 添加一个数字后光标跳转到下一个可编辑的输入框
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only a one-character insert moves focus, and only to the next enabled box. For
            // example, typing in box 2 while boxes 3 to 6 are disabled jumps to box 7; the last
            // box moves nowhere.
            if (!changeCheck) {
                if (count == 1) {
                    if (position < (s_linear_number.getChildCount() - 1)) {
                        for (int i = position + 1; i < s_linear_number
                                .getChildCount(); i++) {
                            View children = s_linear_number.getChildAt(i);
                            if (children.isEnabled()) {
                                children.requestFocus();
                                break;
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Shows each selected house with a cancel control; removing a house edits the activity's
     * select_house list directly.
     */
    public class MyAdapter extends MyBaseAdapter implements View.OnClickListener {
        private ArrayList<RecommendHouseItem> lists;

        public MyAdapter(ArrayList<RecommendHouseItem> list, Context context) {
            super(list, context);
            this.lists = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_recommend_house, null);
                holder = new ViewHolder();
                holder.recommed_title = (TextView) convertView.findViewById(R.id.recommed_title);
                holder.recommed_cancel = (LinearLayout) convertView.findViewById(R.id.recommed_cancel);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.recommed_title.setText(lists.get(position).houseName);
            // The tag is reset on every bind, so a recycled row always reports its current
            // position.
            holder.recommed_cancel.setTag(position);
            holder.recommed_cancel.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // After removal the typed number is read back and redrawn with the unchanged pattern,
            // focusing the first box.
            int i = (int) v.getTag();
            lists.remove(i);
            changeCheck2 = true;
            usernumber = getNumber(ll_number);
            formatEditView(usernumber, phoneHideWay, ll_number);
            notifyDataSetChanged();
        }

        private class ViewHolder {
            TextView recommed_title;
            LinearLayout recommed_cancel;
        }
    }

    // 初始化到访时间选择器
    private void initOptions() {
        // The lists must be built before the picker, which reads them in setNPicker.
        initOptionData();
        initNoLinkPicker();
    }

    private int yearUnit = 365;
    private int limitYear = yearUnit * 3;//从一年前起共3年的日期
    private List<String> weekList = new ArrayList<>();
    private List<String> timeList = new ArrayList<>();

    /**
     * Replaces the field lists with 1095 day labels and 24 hour labels.
     */
    private void initOptionData() {
        weekList = getWeekList();
        timeList = getTimeList();
    }

    private void initNoLinkPicker() {

        // The first column is the day list and the second the hour list. The picker starts at day
        // entry 365 and the current hour, and a pick writes the day label followed by the hour
        // label.
        pvNoLinkOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                String visitTime = weekList.get(option1) + timeList.get(option2);
                text_visitTime.setText(visitTime);
            }
        }).setTitleText("时间选择")
                .setSubmitColor(AppUtils.getAppBaseColor())
                .setCancelColor(AppUtils.getAppBaseColor())
                .setTitleColor(AppUtils.getAppBaseColor())
                .setTitleBgColor(Color.parseColor("#EFEFF4"))
                .setSelectOptions(yearUnit, getIndex())
                .build();
        pvNoLinkOptions.setNPicker(weekList, timeList, null);
    }

    /**
     * Starts one year before now and passes offsets 0 through 1094 to DateUtils.getDateAfter,
     * adding each label from DateUtils.getYMDTime2.
     */
    private List<String> getWeekList() {
        List<String> weekList = new ArrayList<>();
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        instance.add(Calendar.YEAR, -1);
        Date newDate = instance.getTime();

        for (int i = 0; i < limitYear; i++) {
            Date date = DateUtils.getDateAfter(newDate, i);
            instance.setTime(date);
            weekList.add(DateUtils.getYMDTime2(date));
        }
        return weekList;
    }

    private String[] timeArr = {"0时", "1时", "2时", "3时", "4时", "5时", "6时", "7时",
            "8时", "9时", "10时", "11时", "12时", "13时", "14时",
            "15时", "16时", "17时", "18时", "19时", "20时", "21时", "22时", "23时"};

    private List<String> getTimeList() {
        // Arrays.asList returns a fixed-size view backed by timeArr.
        return Arrays.asList(timeArr);
    }

    /**
     * Maps 0 through 6 to weekday names starting with Sunday; any other value gives an empty
     * string.
     */
    public static String getWeek(int dayOfWeek) {
        String[] Week = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        switch (dayOfWeek) {
            case 0:
                return Week[0];
            case 1:
                return Week[1];
            case 2:
                return Week[2];
            case 3:
                return Week[3];
            case 4:
                return Week[4];
            case 5:
                return Week[5];
            case 6:
                return Week[6];

            default:
                break;
        }
        return "";
    }

    /**
     * Returns the current hour, 0 to 23, as the starting index into the hour list.
     */
    private int getIndex() {
        Calendar instance = Calendar.getInstance();
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int index = 0;
        if (hour > -1 && hour < 24) {
            index = hour;
        }
        return index;
    }

    /**
     * Shows a PickerDialog 80 dp narrower than the screen. OK writes year-month-day with the day
     * zero-padded, so day 3 becomes 03 while day 12 stays as is.
     */
    private void showDatePicker(int month, int day) {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        final PickerDialog dialog = new PickerDialog(this, R.style.CommissionDialog, month, day);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = screenWidth - DensityUtil.dip2px(this, 80);
        window.setAttributes(params);
        dialog.setButtonClick(new PickerDialog.onButtonClick() {
            @Override
            public void OkButton(Integer[] year) {
                Calendar beginCalendar = Calendar.getInstance();
                Calendar endCalendar = Calendar.getInstance();
                if (!text_visitTime.getText().toString().trim().isEmpty()) {
                    String s = text_visitTime.getText().toString().trim();
                    String[] split = s.split("-");
                    beginCalendar.set(Integer.valueOf(split[0]), Integer.valueOf(split[1]), Integer.valueOf(split[2]));
                    endCalendar.set(year[0], year[1], year[2]);
                }
                if (year[2].toString().trim().length() > 1) {
                    text_visitTime.setText(year[0] + "-" + year[1] + "-" + year[2]);
                } else {
                    text_visitTime.setText(year[0] + "-" + year[1] + "-" + "0" + year[2]);
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }

}

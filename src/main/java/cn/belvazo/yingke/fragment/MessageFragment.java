/*
 * Shows the logged-in user's message center, read from the local SQLite table messagecenter, in
 * two list views that share one list: a plain list whose rows open a detail dialog and mark the
 * message read, and an edit list with checkboxes for bulk delete or mark-read. Row selection lives
 * in each item's flag, while the static count holds how many rows are checked and drives the
 * button labels and guards. Every local change reloads the list through loaddata and broadcasts
 * action "newsnum" on "cn.belvazo.yingke.Login". A broadcast carrying "newsnums", or a refresh
 * call, fetches from the server and reloads the list on success. onCreateView must have run
 * initView before loaddata or RequestNetwork, since initView creates the list, adapters and
 * connectivity helper they use.
 */
package cn.belvazo.yingke.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.HouseDetailActivity;
import cn.belvazo.yingke.activity.RecommendDetailActivity;
import cn.belvazo.yingke.activity.WebViewActivity;
import cn.belvazo.yingke.adapter.MessageCenterAdapter;
import cn.belvazo.yingke.base.BaseFragment;
import cn.belvazo.yingke.base.MyBaseAdapter;
import cn.belvazo.yingke.bean.Message_Info;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.MyListView;
import cn.belvazo.yingke.view.ProgressDialog;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * The only constructor takes an argument, so this suppresses the lint check that wants fragments
 * to have a public no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class MessageFragment extends BaseFragment implements
        android.widget.AdapterView.OnItemClickListener {
    /**
     * Number of rows checked in edit mode. It is raised and lowered by row taps, set to the list
     * size by select-all, and reset to 0 on entering edit mode, on cancel, on deselect-all and
     * after a delete or mark-read. The delete and mark-read buttons act only while it is above 0.
     */
    public static int count = 0;
    private InternetUtils internetUtils;
    @ViewInject(R.id.delete)
    TextView delete;
    @ViewInject(R.id.layout_empty)
    LinearLayout layout_empty;
    @ViewInject(R.id.linear_no_news)
    LinearLayout linear_no_news;
    @ViewInject(R.id.listView_news)
    MyListView listView_news;
    @ViewInject(R.id.listView_no_news)
    ListView listView_no_news;
    @ViewInject(R.id.no_network)
    RelativeLayout no_network;
    @ViewInject(R.id.relative_select)
    RelativeLayout relative_select;
    @ViewInject(R.id.scrollView_news)
    ScrollView scrollView_news;
    @ViewInject(R.id.select_all)
    TextView select_all;
    @ViewInject(R.id.title_bar_centre)
    TextView title_bar_centre;
    @ViewInject(R.id.title_bar_right_cancel)
    TextView title_bar_right_cancel;
    @ViewInject(R.id.title_bar_right_edit)
    TextView title_bar_right_dustbin;
    @ViewInject(R.id.view_empty)
    View view_empty;
    @ViewInject(R.id.yidu)
    TextView yidu;
    String sqlstr = "";
    private String AllmessageUserIds, uri;
    private Dialog loadingDialog;
    /**
     * The same list object is handed to both adapters and used for position lookups in
     * onItemClick. loaddata clears and refills it in place so the adapters keep seeing it.
     */
    private List<Message_Info.Message_Infos> list;
    private Message_Info rest;

    private MessageCenterAdapter messageCenterAdapter;
    private MessageCenterEditAdapter messageCenterEditAdapter;

    private MessageReceiver mMessageReceiver;

    /**
     * Listens on the same action this fragment broadcasts on. onReceive fetches only for the extra
     * "newsnums", so the "newsnum" broadcasts sent here after each local change do not loop back
     * into another fetch.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);// 设置广播级别
        filter.addAction("cn.belvazo.yingke.Login");
        getActivity().registerReceiver(mMessageReceiver, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Message 0 maps to show("sucess") in the handler below; registration here pairs with the
        // unregister in onDestroy.
        handler.sendEmptyMessage(0);
        registerMessageReceiver(); // used for receive msg
    }

    @SuppressLint("ValidFragment")
    public MessageFragment(String index) {
        super(index);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver from onCreate; this needs the fragment still attached, because
        // it goes through getActivity.
        getActivity().unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container,
                false);
        // Fills the @ViewInject fields and binds the @OnClick handler; it has to come before
        // initView, which uses those views.
        ViewUtils.inject(this, view); // 注入view和事件
        initView();
        return view;
    }

    /**
     * Fetches only when a non-empty loginName is stored. The URL carries an MD5 of the fixed key
     * "yk", the push id and the stored "encrypt" value; the result is handled by the "news" branch
     * of RequestNetwork.
     */
    @Override
    public void refresh() {
        String loginName = SharedPreferencesUtil.getString(getActivity(),
                "loginName");
        if (loginName != null && !loginName.equals("")) {
            String key = "yk";
            String newsUrl = IP.MESSAGE_CENTER + MD5Utils.md5(key)
                    + "&userPushToken=" + AppUtils.getJpushID(getActivity())
                    + "&userEncrypt="
                    + SharedPreferencesUtil.getString(getActivity(), "encrypt");
            RequestNetwork("news", newsUrl);
        }
    }

    /**
     * Loads the stored messages, sizes the top spacer and wires both adapters to the same list. It
     * also picks between the list and the empty layout, then creates the connectivity helper last.
     */
    private void initView() {
        count = 0;
        rest = new Message_Info();
        list = new ArrayList<Message_Info.Message_Infos>();
        list.clear();
        SQLiteDatabase db = getActivity().openOrCreateDatabase(
                getResources().getString(R.string.dbname), Context.MODE_PRIVATE,
                null);
        // Sorting on islook puts unread rows first ('0' before '1'), newest regTime first within
        // each group. With no stored loginName, String.valueOf yields the text "null", so only
        // rows saved with that name match.
        Cursor cursor = db.rawQuery(
                "SELECT  * FROM messagecenter"
                        + " where loginName=? order by islook ,regTime desc",
                new String[]{String.valueOf(SharedPreferencesUtil.getString(getActivity(),
                        "loginName"))});
        // Each row becomes one item. Note that the smallIcon column feeds MessageIcon2x and
        // bigIcon feeds MessageIcon3x; only the 3x icon is drawn by the edit adapter.
        while (cursor.moveToNext()) {
            Message_Info.Message_Infos m = new Message_Info().new Message_Infos();
            m.setMessageType(cursor.getString(cursor
                    .getColumnIndex("messageType")));
            m.setRegTime(cursor.getString(cursor.getColumnIndex("regTime")));
            m.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            m.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            m.setUserMessageLinkId(cursor.getString(cursor
                    .getColumnIndex("userMessageLinkId")));
            m.setIsLook(cursor.getString(cursor.getColumnIndex("islook")));
            m.setObjId(cursor.getString(cursor.getColumnIndex("objId")));
            m.setMessageToType(cursor.getString(cursor.getColumnIndex("messageToType")));
            m.setMessageIcon2x(cursor.getString(cursor.getColumnIndex("smallIcon")));
            m.setMessageIcon3x(cursor.getString(cursor.getColumnIndex("bigIcon")));
            list.add(m);
        }
        cursor.close();
        db.close();
        // The spacer view takes the status bar's height so the title bar sits below it.
        RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) view_empty
                .getLayoutParams(); // 取控件当前的布局参数
        params.height = ScreenUtils.getStatusBarHeight(getContext());// 控件的高设成状态栏高度
        view_empty.setLayoutParams(params); // 使设置好的布局参数应用到控件

        messageCenterAdapter = new MessageCenterAdapter(list, getActivity());
        listView_news.setAdapter(messageCenterAdapter);

        messageCenterEditAdapter = new MessageCenterEditAdapter(list, getActivity());
        listView_no_news.setAdapter(messageCenterEditAdapter);

        title_bar_centre.setText("消息中心");

        listView_news.setOnItemClickListener(this);

        // With at least one message the list and the edit (dustbin) button show; with none only
        // the empty layout shows.
        if (list.size() > 0) {
            title_bar_right_dustbin.setVisibility(View.VISIBLE);
            scrollView_news.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
        } else {
            title_bar_right_dustbin.setVisibility(View.GONE);
            scrollView_news.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
        }

        // RequestNetwork calls getNetConnect on this field, so a fetch before initView has run has
        // no helper to use.
        internetUtils = new InternetUtils(getActivity());
    }

    /**
     * Drives edit mode. The edit button swaps the plain list for the checkbox list and bottom bar,
     * while cancel, delete and mark-read swap back. Select-all uses its own label text as its
     * state.
     */
    @OnClick({R.id.delete, R.id.select_all, R.id.title_bar_right_cancel,
            R.id.title_bar_right_edit, R.id.yidu})
    public void onClick(View v) {
        switch (v.getId()) {
            // Entering edit mode resets count and the button labels, but leaves item flags as they
            // are; the edit list draws each checkbox from its flag.
            case R.id.title_bar_right_edit:
                title_bar_right_cancel.setVisibility(View.VISIBLE);
                title_bar_right_dustbin.setVisibility(View.GONE);
                scrollView_news.setVisibility(View.GONE);
                relative_select.setVisibility(View.VISIBLE);
                linear_no_news.setVisibility(View.VISIBLE);
                messageCenterEditAdapter.notifyDataSetChanged();
                messageCenterAdapter.notifyDataSetChanged();
                count = 0;
                delete.setText("删除");
                yidu.setText("标记已读");
                break;
            // Select("del") deletes the checked rows and reloads the list through DelData; the
            // views are then put back to normal mode with the select-all label reset.
            case R.id.delete:
                if (count > 0) {
                    title_bar_right_cancel.setVisibility(View.GONE);
                    title_bar_right_dustbin.setVisibility(View.VISIBLE);
                    messageCenterEditAdapter.Select("del");
                    linear_no_news.setVisibility(View.GONE);
                    relative_select.setVisibility(View.GONE);
                    scrollView_news.setVisibility(View.VISIBLE);
                    select_all.setText("全选");

                } else {
                    Toast.makeText(getActivity(), "您还没选中想删除的条目", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.select_all:
                // The label text is the toggle state: "全选" selects every row and flips to "取消全选",
                // and the reverse clears every row.
                if (select_all.getText().toString().trim().equals("全选")) {
                    select_all.setText("取消全选");
                    messageCenterEditAdapter.Select("all");
                } else if (select_all.getText().toString().trim()
                        .equals("取消全选")) {
                    select_all.setText("全选");
                    messageCenterEditAdapter.Select("zero");
                }
                break;
            // Leaving edit mode without acting clears every flag and count, so the next edit
            // session starts with nothing checked.
            case R.id.title_bar_right_cancel:
                title_bar_right_cancel.setVisibility(View.GONE);
                title_bar_right_dustbin.setVisibility(View.VISIBLE);
                linear_no_news.setVisibility(View.GONE);
                relative_select.setVisibility(View.GONE);
                scrollView_news.setVisibility(View.VISIBLE);
                select_all.setText("全选");
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setflag(false);
                }
                count = 0;
                break;
            // Same flow as delete, but Select("yidu") marks the checked rows read through IsLook.
            case R.id.yidu:
                if (count > 0) {
                    title_bar_right_cancel.setVisibility(View.GONE);
                    title_bar_right_dustbin.setVisibility(View.VISIBLE);
                    messageCenterEditAdapter.Select("yidu");
                    linear_no_news.setVisibility(View.GONE);
                    relative_select.setVisibility(View.GONE);
                    scrollView_news.setVisibility(View.VISIBLE);
                    select_all.setText("全选");
                } else {
                    Toast.makeText(getActivity(), "您还没选中想任何条目", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Takes the comma-separated list of quoted literals built in Select and places it straight
     * into IN (...). For ids 7 and 9 it receives "'7','9'" and runs IN('7','9'). After the
     * transaction it broadcasts "newsnum" and reloads the list.
     */
    private void IsLook(String userMessageLinkIds) {
        SQLiteDatabase db = getActivity().openOrCreateDatabase(
                getResources().getString(R.string.dbname), Context.MODE_PRIVATE,
                null);
        db.beginTransaction();
        try {
            db.execSQL("update messagecenter set islook='1' where userMessageLinkId in("
                    + userMessageLinkIds + ")");
            db.setTransactionSuccessful();
            Intent intent = new Intent("cn.belvazo.yingke.Login");
            intent.putExtra("action", "newsnum");
            getActivity().sendBroadcast(intent);
        } finally {
            db.endTransaction();
        }
        db.close();
        loaddata();
    }

    /**
     * Re-reads the messages for the stored loginName into the shared list and resets the screen to
     * normal (non-edit) mode. It then refreshes both adapters, which hold the same list object.
     */
    public void loaddata() {
        list.clear();
        SQLiteDatabase db = getActivity().openOrCreateDatabase(
                getResources().getString(R.string.dbname), Context.MODE_PRIVATE,
                null);
        Cursor cursor = db.rawQuery(
                "SELECT  * FROM messagecenter"
                        + " where loginName=? order by islook ,regTime desc",
                new String[]{String.valueOf(SharedPreferencesUtil.getString(getActivity(),
                        "loginName"))});
        while (cursor.moveToNext()) {
            Message_Info.Message_Infos m = new Message_Info().new Message_Infos();
            m.setMessageType(cursor.getString(cursor
                    .getColumnIndex("messageType")));
            m.setRegTime(cursor.getString(cursor.getColumnIndex("regTime")));
            m.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            m.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            m.setUserMessageLinkId(cursor.getString(cursor
                    .getColumnIndex("userMessageLinkId")));
            m.setIsLook(cursor.getString(cursor.getColumnIndex("islook")));
            m.setObjId(cursor.getString(cursor.getColumnIndex("objId")));
            m.setMessageToType(cursor.getString(cursor.getColumnIndex("messageToType")));
            m.setMessageIcon2x(cursor.getString(cursor.getColumnIndex("smallIcon")));
            m.setMessageIcon3x(cursor.getString(cursor.getColumnIndex("bigIcon")));
            list.add(m);
        }
        cursor.close();
        db.close();
        // An empty result hides the lists, both title-bar buttons and the edit bar, leaving only
        // the empty layout.
        if (list.size() <= 0) {
            scrollView_news.setVisibility(View.GONE);
            relative_select.setVisibility(View.GONE);
            linear_no_news.setVisibility(View.GONE);
            title_bar_right_dustbin.setVisibility(View.GONE);
            title_bar_right_cancel.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
        } else {
            scrollView_news.setVisibility(View.VISIBLE);
            relative_select.setVisibility(View.GONE);
            linear_no_news.setVisibility(View.GONE);
            title_bar_right_dustbin.setVisibility(View.VISIBLE);
            title_bar_right_cancel.setVisibility(View.GONE);
            layout_empty.setVisibility(View.GONE);
        }
        messageCenterAdapter.notifyDataSetChanged();
        messageCenterEditAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes the given quoted ids locally, broadcasts "newsnum", then reports the deletion to the
     * server and reloads. The toast shows without waiting for the server request.
     */
    public void DelData(String DeluserMessageLinkId) {
        SQLiteDatabase db = getActivity().openOrCreateDatabase(
                getResources().getString(R.string.dbname), Context.MODE_PRIVATE,
                null);
        db.beginTransaction();
        try {
            db.execSQL(" delete from messagecenter where userMessageLinkId in("
                    + DeluserMessageLinkId + ")");
            db.setTransactionSuccessful();
            Intent intent = new Intent("cn.belvazo.yingke.Login");
            intent.putExtra("action", "newsnum");
            getActivity().sendBroadcast(intent);
        } finally {
            db.endTransaction();
        }
        db.close();
        DelOnServer(getActivity(), DeluserMessageLinkId);
        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
        loaddata();
    }

    /**
     * Tells the server which messages the user deleted, so that later fetches leave them out. The
     * ids come quoted for the local IN (...) list and go without their quotes.
     */
    public static void DelOnServer(Context context, String ids) {
        // The local IN list "'7','9'" is sent as userMessageLinkIds=7,9.
        String url = IP.DEL_MESSAGE + MD5Utils.md5("yk")
                + "&userPushToken=" + AppUtils.getJpushID(context)
                + "&userEncrypt=" + SharedPreferencesUtil.getString(context, "encrypt")
                + "&userMessageLinkIds=" + ids.replace("'", "");
        // Sent asynchronously; neither callback does anything, so the local deletion stands
        // whatever the server returns.
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }
        });
    }

    /**
     * Builds a custom dialog for one message. It is shown first and then given its content view,
     * so the inflated layout replaces the dialog's own layout. It is not cancelable by touch or
     * back, only by the close image or by opening a link target.
     */
    public void MessageDialog(Activity activity, String title, String time,
                              String MessageType, final String Url, final String objId, final String messageToType) {
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.setCancelable(false);
        dlg.show();
        Window window = dlg.getWindow();
        View view = View.inflate(activity, R.layout.messagecenter_dialog, null);
        final TextView textView_texts = (TextView) view
                .findViewById(R.id.textView_texts);
        TextView textView_time = (TextView) view
                .findViewById(R.id.textView_time);
        TextView textViews = (TextView) view.findViewById(R.id.textViews);
        RelativeLayout relat_top = (RelativeLayout) view
                .findViewById(R.id.relat_top);
        textView_texts.setText(title);
        textView_time.setText(time);
        textViews.setText("尊敬的用户：");
        // Lets a long message scroll inside its text view.
        textView_texts.setMovementMethod(new ScrollingMovementMethod());
        ImageView imageView = (ImageView) view
                .findViewById(R.id.textView_exit);
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        if (Url.indexOf("http://") >= 0 || Url.indexOf("https://") >= 0) {
            textView_texts.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
            textView_texts.setTextColor(Color.BLUE);
        }
        relat_top.startAnimation(AnimationUtils.loadAnimation(
                getActivity(), R.anim.phone_in));
        // 返回
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        // 网址跳转
        textView_texts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("有url地址的：：" + Url + ",objId:" + objId + ",messageToType:" + messageToType);
                if (null != messageToType && !messageToType.isEmpty()) {
                    if (messageToType.equals("APP_LINK_PROJECT_INFO_LIST")) {
                        if (null != objId && !objId.isEmpty()) {
                            Intent intent = new Intent(getActivity(), RecommendDetailActivity.class);
                            intent.putExtra("linkCustomerProjectId", objId);
                            intent.putExtra("title", "");
                            startActivity(intent);
                            dlg.cancel();
                        }
                    } else if (messageToType.equals("APP_LINK_PROJECT_INFO_H5")) {
                        if (Url.indexOf("http://") >= 0 || Url.indexOf("https://") >= 0) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), WebViewActivity.class); // 直接创建了一个实例
                            intent.putExtra("type", "");
                            intent.putExtra("title", "");
                            intent.putExtra("url", Url);
                            startActivity(intent);
                            dlg.cancel();
                        }
                    } else if (messageToType.equals("APP_LINK_PROJECT_INFO_DETAIL")) {
                        if (null != objId && !objId.isEmpty()) {
                            Intent intent = new Intent(getActivity(), HouseDetailActivity.class);
                            intent.putExtra("title", "项目详情");
                            intent.putExtra("from", "MessageCenterActivity");
                            try {
                                // "12" gives 12. A non-numeric objId such as "12a" throws, which
                                // is caught, so the detail screen opens without the
                                // linkProjectInfoId extra.
                                Integer projectId = Integer.valueOf(objId);
                                intent.putExtra("linkProjectInfoId", projectId);
                            } catch (Exception e2) {

                            }
                            startActivity(intent);
                            dlg.cancel();
                        }
                    }
                } else {
                    if (Url.indexOf("http://") >= 0 || Url.indexOf("https://") >= 0) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebViewActivity.class); // 直接创建了一个实例
                        intent.putExtra("type", "");
                        intent.putExtra("title", "");
                        intent.putExtra("url", Url);
                        startActivity(intent);
                        dlg.cancel();
                    }
                }
            }
        });
    }

    /**
     * Reads every field from the tapped item before UpDate runs, because UpDate reloads and
     * reorders the shared list (the item moves to the read group).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageDialog(getActivity(), list.get(position).getTitle(),
                list.get(position).getRegTime(), list.get(position)
                        .getMessageType(), list.get(position).getUrl(), list.get(position).getObjId(), list.get(position).getMessageToType());
        UpDate(list.get(position).getUserMessageLinkId());

    }

    /**
     * Marks a single message read with a bound parameter, broadcasts "newsnum" so listeners can
     * refresh the unread count, and reloads the list.
     */
    public void UpDate(String userMessageLinkId) {
        SQLiteDatabase db = getActivity().openOrCreateDatabase(
                getResources().getString(R.string.dbname), Context.MODE_PRIVATE,
                null);
        db.beginTransaction();
        try {
            db.execSQL("update messagecenter set islook='1' where userMessageLinkId=?",
                    new Object[]{userMessageLinkId});
            db.setTransactionSuccessful();
            Intent intent = new Intent("cn.belvazo.yingke.Login");
            intent.putExtra("action", "newsnum");
            getActivity().sendBroadcast(intent);
        } finally {
            db.endTransaction();
        }
        db.close();
        loaddata();
    }


    /**
     * Fetches from the server only for the extra "newsnums"; every other extra, including this
     * fragment's own "newsnum", is logged and ignored.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtils.i("onReceive222....." + intent.getExtras().get("action"));

            if ("cn.belvazo.yingke.Login".equals(intent.getAction()) && intent.getExtras().get("action").equals("newsnums")) {
                LogUtils.i("有新消息推送");
                String key = "yk";
                String newsUrl = IP.MESSAGE_CENTER + MD5Utils.md5(key)
                        + "&userPushToken=" + AppUtils.getJpushID(MessageFragment.this.getActivity())
                        + "&userEncrypt="
                        + SharedPreferencesUtil.getString(MessageFragment.this.getActivity(), "encrypt");
                RequestNetwork("news", newsUrl);
            }
        }

    }

    /**
     * Maps message codes 0 to 3 to show() with "sucess", "empty", "error" and "loading"; only code
     * 0 is sent in this class.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    show("sucess");
                    break;
                case 1:
                    show("empty");
                    break;
                case 2:
                    show("error");
                    break;
                case 3:
                    show("loading");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Reused across fetches: it is passed into the JSON parser and replaced by what it returns,
     * and its result code decides whether to reload.
     */
    private Message_Info Message_rest = new Message_Info();


    /**
     * Checks connectivity first and otherwise only shows a toast. "logout" shows a non-cancelable
     * loading dialog before sending. The GET uses a connection timeout of 10000, and only "news"
     * responses are acted on. Failures are ignored.
     */
    public void RequestNetwork(final String tag, final String uri) {
        Log.i("tag", "uri::" + uri);
        if (internetUtils.getNetConnect() == true) {
            if (tag.equals("logout")) {
                loadingDialog = new ProgressDialog()
                        .reateLoadingDialogs(getActivity(), "正在注销中…");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            } else if (tag.equals("statistics")) {

            }
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.send(HttpRequest.HttpMethod.GET, uri,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The response can arrive after the fragment has detached. Returning
                            // here keeps loaddata and the broadcast from running without an
                            // activity.
                            if (getActivity() == null) {
                                return;
                            }
                            String result = responseInfo.result;
                            if (tag.equals("news")) {
                                Message_rest = JsonUtils.getMessageCenterJSON(
                                        getActivity(), Message_rest, result);
                                // Only result code 10000 counts as success. The list is then
                                // reloaded from the database and "newsnum" is broadcast so the
                                // unread count can update.
                                if (Message_rest.result == 10000) {
                                    loaddata();
                                    Intent intent = new Intent("cn.belvazo.yingke.Login");
                                    intent.putExtra("action", "newsnum");
                                    getActivity().sendBroadcast(intent);
                                }
                            }

                        }

                    });
        } else {
            Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void Init() {

    }

    @Override
    public View oncreateSuccessed() {
        return null;
    }

    /**
     * Checkbox list for edit mode over the same items as the plain list. Each row's checked state
     * comes from the item's flag, so changes to flags become visible when notifyDataSetChanged
     * rebinds the rows. holder refers to the row bound most recently.
     */
    private class MessageCenterEditAdapter extends MyBaseAdapter {
        private List<Message_Info.Message_Infos> lists;
        private Context context;
        private View view;
        private ViewHolder holder;
        String strid = "";

        private class ViewHolder {
            RelativeLayout relative;
            TextView textview_content;
            TextView textview_type;
            TextView textview_time;
            CheckBox checkbox_news;
            ImageView imageView,imageView_islook;
        }

        public MessageCenterEditAdapter(List<Message_Info.Message_Infos> lists,
                                        Context context) {
            super(lists, context);
            this.context = context;
            this.lists = lists;
        }

        /**
         * Applies a bulk action: "all" checks every row and sets count to the list size, and
         * "zero" clears them. "del" and "yidu" collect the checked ids, reset count and hand them
         * to DelData or IsLook. The labels are then updated from count and the list redrawn.
         */
        public void Select(String action) {
            if (action.equals("all")) {
                count = 0;
                for (int i = 0; i < lists.size(); i++) {
                    lists.get(i).setflag(true);
                    holder.checkbox_news.setChecked(true);
                    count++;
                }
            } else if (action.equals("zero")) {
                for (int i = 0; i < lists.size(); i++) {
                    lists.get(i).setflag(false);
                    holder.checkbox_news.setChecked(false);
                }
                count = 0;
            } else if (action.equals("del")) {
                // collect only the ids selected for this action
                strid = "";
                for (int i = 0; i < lists.size(); i++) {
                    if (lists.get(i).isflag()) {
                        if (!strid.equals("")) {
                            strid = strid + ",";
                        }
                        // sqlEscapeString wraps the id in single quotes and doubles any quote
                        // inside it, so each id enters IN (...) as one string literal.
                        // String.valueOf turns a missing id into "null".
                        strid = strid + DatabaseUtils.sqlEscapeString(
                                String.valueOf(lists.get(i).getUserMessageLinkId()));
                    }
                }
                count = 0;
                DelData(strid);
            } else if (action.equals("yidu")) {
                strid = "";
                for (int i = 0; i < lists.size(); i++) {
                    if (lists.get(i).isflag()) {
                        if (!strid.equals("")) {
                            strid = strid + ",";
                        }
                        strid = strid + DatabaseUtils.sqlEscapeString(
                                String.valueOf(lists.get(i).getUserMessageLinkId()));
                    }
                }
                count = 0;
                IsLook(strid);
            }
            // With 5 rows after "all", count is 5 and the buttons read "删除(5)" and "标记已读(5)". At 0
            // the labels drop the number.
            if (count > 0) {
                delete.setText("删除(" + count + ")");
                yidu.setText("标记已读(" + count + ")");
            } else {
                delete.setText("删除");
                yidu.setText("标记已读");
            }
            messageCenterEditAdapter.notifyDataSetChanged();
        }

        /**
         * Reuses recycled row views through the ViewHolder kept in the view's tag. Each row is
         * bound from the item, with the checkbox taken from its flag, the 3x icon loaded through
         * Glide with a placeholder, and the unread mark shown when isLook is "0".
         */
        @SuppressLint("NewApi")
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                view = View.inflate(context, R.layout.message_item, null);
                holder = new ViewHolder();
                holder.relative = (RelativeLayout) view.findViewById(R.id.relative);
                holder.textview_content = (TextView) view
                        .findViewById(R.id.textview_content);
                holder.textview_type = (TextView) view
                        .findViewById(R.id.textview_type);
                holder.textview_time = (TextView) view
                        .findViewById(R.id.textview_time);
                holder.checkbox_news = (CheckBox) view
                        .findViewById(R.id.checkbox_news);
                holder.imageView = (ImageView) view
                        .findViewById(R.id.imageView);
                holder.imageView_islook = (ImageView)view.findViewById(R.id.imageView_islook);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.textview_content.setText(lists.get(position).getTitle());
            holder.textview_type.setText(lists.get(position).getMessageType());
            holder.textview_time.setText(lists.get(position).getRegTime());
            holder.checkbox_news.setChecked(lists.get(position).isflag());
            Glide.with(context).load(lists.get(position).getMessageIcon3x()).placeholder(R.drawable.pictures_no_big).dontAnimate().into(holder.imageView);
            // Reads the outer list rather than lists; initView passes the same object to this
            // adapter, so both give the same item.
            if (list.get(position).getIsLook().equals("0")) {
                holder.imageView_islook.setVisibility(View.VISIBLE);
            } else {
                holder.imageView_islook.setVisibility(View.GONE);
            }
            // Set again on every getView call, replacing the previous listener. A tap flips the
            // tapped item's flag and moves count by one, then the labels and the list are
            // refreshed.
            listView_no_news.setOnItemClickListener(new AdapterView.OnItemClickListener() // 这里是你点击事件触发后的操作。
                    {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view,
                                                int position, long l) {
                            if (!lists.get(position).isflag()) {
                                lists.get(position).setflag(true);
                                holder.checkbox_news.setChecked(true);
                                count++;
                            } else {
                                lists.get(position).setflag(false);
                                holder.checkbox_news.setChecked(false);
                                count--;
                            }

                            // With 3 rows, tapping two gives count 2, so the labels read "删除(2)"
                            // and select-all stays "全选". Tapping the third makes count equal the
                            // list size and the label becomes "取消全选".
                            if (count > 0) {
                                if (lists.size() == count) {
                                    select_all.setText("取消全选");
                                } else {
                                    select_all.setText("全选");
                                }
                                delete.setText("删除(" + count + ")");
                                yidu.setText("标记已读(" + count + ")");
                            } else {
                                delete.setText("删除");
                                select_all.setText("全选");
                                yidu.setText("标记已读");
                            }
                            messageCenterEditAdapter.notifyDataSetChanged();
                        }
                    });

            return view;
        }

    }

}

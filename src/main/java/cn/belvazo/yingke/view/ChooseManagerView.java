/*
 * A full-screen overlay that fetches a list of people over HTTP and lets the user pick one of
 * them, with two tabs that map to the TYPE values. setData stores the project id and sends the
 * first request. Search and tab clicks go through getList, which builds a GET URL and passes it to
 * getSaleList; the xUtils callback parses the JSON with Gson and posts the bean to handler, which
 * sets mType and refills ListAdapter. Tapping a row makes it the single checked entry, and tv_ok
 * hides the view and passes the checked DataBean and mType to the OnData listener.
 */
package cn.belvazo.yingke.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.ChooseManagerBean;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ScreenUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售经理列表
 */
public class ChooseManagerView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "ChooseManagerView";
    private LayoutInflater inflater;

    private View rootView;
    private ListView list;
    private Context context;
    private ListAdapter listAdapter;

    private OnData onData;
    /**
     * Type of the list currently shown. It changes only in handleMessage when a successful
     * response arrives, so tv_ok reports the type of the loaded data, not the tab that was tapped
     * last.
     */
    private TYPE mType = TYPE.PROJECTSALES;

    private String nameOrPhone = "";
    /**
     * Stored by setData and appended unencoded to every request URL; it stays empty until setData
     * is called.
     */
    private String linkProjectInfoId = "";

    public ChooseManagerView(Context context) {
        super(context);
        initView(context);
    }

    public ChooseManagerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChooseManagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnData(OnData onData) {
        this.onData = onData;
    }

    /**
     * Sends the PROJECTSALES request at once; getList reads et_name, which every constructor has
     * already found through initView.
     */
    public void setData(String nameOrPhone, String linkProjectInfoId) {
        this.nameOrPhone = nameOrPhone;
        this.linkProjectInfoId = linkProjectInfoId;
        getList(TYPE.PROJECTSALES);
    }

    /**
     * The layout is inflated with a null parent, so its root params are replaced by lp: full width
     * and the screen height from ScreenUtils. initEvent has to run after the inflate because it
     * looks up the children of rootView.
     */
    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.view_choose_mangere, null);
        listAdapter = new ListAdapter(context);
        list = (ListView) rootView.findViewById(R.id.list);
        list.setAdapter(listAdapter);
        LayoutParams lp;
        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(context));

        rootView.setLayoutParams(lp);
        addView(rootView);
        initEvent();
    }

    RelativeLayout rl_root;
    ImageView tv_close;
    Button btn_search;
    TextView tv_choose_left, tv_choost_right;
    EditText et_name;
    TextView tv_cancel, tv_ok;
    private View view_left, view_right;
    private LinearLayout ll_left, ll_right;

    private void initEvent() {
        rl_root = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        tv_close = (ImageView) rootView.findViewById(R.id.tv_close);
        btn_search = (Button) rootView.findViewById(R.id.btn_search);
        tv_choose_left = (TextView) rootView.findViewById(R.id.tv_choose_left);
        tv_choost_right = (TextView) rootView.findViewById(R.id.tv_choost_right);
        et_name = (EditText) rootView.findViewById(R.id.et_name);
        tv_cancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tv_ok = (TextView) rootView.findViewById(R.id.tv_ok);
        view_left = rootView.findViewById(R.id.view_left);
        view_right = rootView.findViewById(R.id.view_right);
        ll_left = (LinearLayout) rootView.findViewById(R.id.ll_left);
        ll_right = (LinearLayout) rootView.findViewById(R.id.ll_right);


        // Tapping the root area hides the whole view, the same as tv_cancel and tv_close.
        rl_root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        tv_close.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        ll_left.setOnClickListener(this);
    }

    /**
     * Tab clicks restyle the underline and text colours right away, but mType only follows once
     * the new list has been handled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                getList(mType);
                break;
            case R.id.ll_left:
                view_right.setBackgroundResource(R.color.white);
                view_left.setBackgroundResource(R.color.red);
                tv_choose_left.setTextColor(context.getResources().getColor(R.color.red));
                tv_choost_right.setTextColor(Color.parseColor("#565656"));
                getList(TYPE.PROJECTSALES);
                break;
            case R.id.ll_right:
                view_right.setBackgroundResource(R.color.red);
                view_left.setBackgroundResource(R.color.white);
                tv_choost_right.setTextColor(context.getResources().getColor(R.color.red));
                tv_choose_left.setTextColor(Color.parseColor("#565656"));
                getList(TYPE.DEVELOPER);
                break;
            case R.id.tv_cancel:
                setVisibility(GONE);
                break;
            case R.id.tv_close:
                setVisibility(GONE);
                break;
            // The view is hidden before the listener runs; getSeleted returns null when no row is
            // checked, so the listener can receive null.
            case R.id.tv_ok:
                setVisibility(GONE);
                if (onData != null)
                    onData.data(listAdapter.getSeleted(), mType);
                break;
        }
    }

    /**
     * Only restyles the left tab; it sends no request and leaves mType unchanged.
     */
    public void selectelLeft() {
        view_right.setBackgroundResource(R.color.white);
        view_left.setBackgroundResource(R.color.red);
        tv_choose_left.setTextColor(context.getResources().getColor(R.color.red));
        tv_choost_right.setTextColor(Color.parseColor("#565656"));
    }

    /**
     * The search text comes from et_name and is trimmed and Uri-encoded. For example, " Li Ming "
     * becomes "Li%20Ming", and PROJECTSALES appends "&type=projectSales".
     */
    private void getList(TYPE type) {
        String key = IP.AppListReceptionSales3 + MD5Utils.md5("yk") + "&nameOrPhone=" + Uri.encode(et_name.getText().toString().trim()) +
                "&linkProjectInfoId="
                + linkProjectInfoId + "&type=" + type.type;
        LogUtils.i(TAG, key);
        getSaleList(key, type, nameOrPhone);
    }

    /**
     * Without a network connection it only shows a toast and sends nothing. The loading dialog is
     * dismissed in both callbacks, and the timeout is 60 * 1000 ms, which is 60 seconds.
     */
    private void getSaleList(String url, final TYPE type, String s) {
        if (new InternetUtils(context).getNetConnect()) {
            final Dialog loadingDialog = new ProgressDialog().reateLoadingDialog(context);
            loadingDialog.show();
            HttpUtils httpUtils = new HttpUtils(60 * 1000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    loadingDialog.dismiss();
                    LogUtils.i("列表: " + responseInfo.result);
                    String str = responseInfo.result;
                    // A server reply with "data":"" would make Gson fail where it expects a list,
                    // so the empty string is rewritten as an empty array and the list is shown
                    // empty.
                    if (str.indexOf("\"data\":\"\"") > 0) {
                        str = str.replace("\"data\":\"\"", "\"data\":[]");
                    }
                    try {
                        ChooseManagerBean bean = new Gson().
                                fromJson(str, ChooseManagerBean.class);
                        // Tags the bean with the type that was requested, so the handler can set
                        // mType for this data even if the user has switched tabs in the meantime.
                        bean.saleType = type.type;
                        // The no-argument Handler is bound to the Looper of the thread that builds
                        // the view, and the adapter is updated there.
                        handler.obtainMessage(11, bean).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while parsing or posting ends in a toast; the list keeps
                        // its previous contents.
                        AppUtils.showShortToast("数据解析异常");
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    loadingDialog.dismiss();
                    AppUtils.showShortToast("请求失败，请稍后再试！");
                }
            });
        } else {
            AppUtils.showShortToast("网络异常");
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                ChooseManagerBean obj = (ChooseManagerBean) msg.obj;
                // Only result "10000" refreshes the list; any other result shows a toast and
                // leaves the current list and mType as they are.
                if (obj.getResult().equals("10000")) {
                    if (obj.saleType != null) {
                        // Any saleType other than "projectSales" selects DEVELOPER.
                        if (obj.saleType.equals(TYPE.PROJECTSALES.type)) {
                            mType = TYPE.PROJECTSALES;
                        } else {
                            mType = TYPE.DEVELOPER;
                        }
                    }
                    listAdapter.setDataBeans(obj.getData());
                } else {
                    AppUtils.showShortToast("数据异常");
                }
            }
        }
    };

    /**
     * Receives the checked row, or null, together with the type of the list it came from.
     */
    public interface OnData {
        void data(ChooseManagerBean.DataBean data, TYPE type);
    }

    /**
     * Each constant carries the string used as the type query value and matched against saleType;
     * toString returns the same string.
     */
    public enum TYPE {
        PROJECTSALES("projectSales"),
        DEVELOPER("developer");

        public String type;

        TYPE(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return type;
        }
    }

    /**
     * Stores the check state on the DataBean objects themselves, so the selection lasts only until
     * setDataBeans is called with new data.
     */
    class ListAdapter extends BaseAdapter {
        private Context context;
        private List<ChooseManagerBean.DataBean> dataBeans = new ArrayList<>();

        public ListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the given list reference rather than a copy and redraws at once; every earlier
         * selection is lost with the old beans.
         */
        public void setDataBeans(List<ChooseManagerBean.DataBean> dataBeans) {
            this.dataBeans = dataBeans;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null only when the list is empty, and getCount is then 0.
            return dataBeans.size() > 0 ? dataBeans.get(position) : null;
        }

        /**
         * Returns the first checked bean. The row click handler clears every flag before setting
         * one, so at most one bean is checked.
         */
        public ChooseManagerBean.DataBean getSeleted() {
            for (ChooseManagerBean.DataBean _dataBean : dataBeans) {
                if (_dataBean.isCheck()) return _dataBean;
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; recycled rows get their
            // ViewHolder back from the tag instead of looking up their children again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_of_choose_manager, null);
                holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
                holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
                holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
                holder.ll_bg= (LinearLayout) convertView.findViewById(R.id.ll_bg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ChooseManagerBean.DataBean dataBean = (ChooseManagerBean.DataBean) getItem(position);
            if (dataBean != null) {
                holder.tv_1.setText(dataBean.getRealName());
                holder.tv_2.setText(dataBean.getPhone() + "");

                // Striped rows: even positions are white and odd positions are #F7F7F7; for
                // example, rows 0 and 2 are white and row 1 is grey.
                if(position%2==0){
                    holder.ll_bg.setBackgroundColor(context.getResources().getColor(R.color.white));
                }else {
                    holder.ll_bg.setBackgroundColor(Color.parseColor("#F7F7F7"));
                }



                // Both branches set the icon because a recycled row may still show the icon from
                // its previous position.
                if (dataBean.isCheck()) {
                    holder.iv_check.setImageResource(R.drawable.sales_selected);
                } else {
                    holder.iv_check.setImageResource(R.drawable.sales_unselected);
                }

                // The listener is set again on every bind, so it captures the current position. It
                // unchecks all beans, checks the one at this position, and calls
                // notifyDataSetChanged so that every visible icon is redrawn.
                holder.ll_bg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        for (ChooseManagerBean.DataBean dataBean : dataBeans) {
                            dataBean.setCheck(false);
                        }

                        dataBeans.get(position).setCheck(true);
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        private class ViewHolder {
            public ImageView iv_check;
            public TextView tv_1, tv_2;
            public LinearLayout ll_bg;

        }
    }

}

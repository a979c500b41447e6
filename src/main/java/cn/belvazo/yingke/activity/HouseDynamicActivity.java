/*
 * Shows one project's list of property updates, with pull-to-refresh, load-more paging, a
 * full-screen image preview and deletion. onRefresh and onLoad both go through getData, which
 * builds the GET URL. RequestNetwork then sends it and, on success, either replaces or appends to
 * datas before handing the list to the adapter. The isLoading flag is shared by both paths so only
 * one list request runs at a time. A successful delete, or a change reported back from the add
 * screen, calls setResult(100) and reloads page 1, so the caller also learns the list changed.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.HouseDynamicAdapter;
import cn.belvazo.yingke.adapter.HouseDynamicPreviewAdapter;
import cn.belvazo.yingke.bean.HouseDynamicInfo;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.HtmlUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.utils.ToastUtils;
import cn.belvazo.yingke.utils.UIUtils;
import cn.belvazo.yingke.view.RefreshLayout2;
import cn.belvazo.yingke.view.dialog.DialogViewHolder;
import cn.belvazo.yingke.view.dialog.XXDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 楼盘动态列表界面
 */
public class HouseDynamicActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout2.OnLoadListener {
    private RefreshLayout2 refreshLayout;
    private HouseDynamicAdapter adapter;
    private Context context;
    /**
     * Last page successfully loaded. onLoad asks for page + 1, and this field only moves forward
     * once that request succeeds.
     */
    private int page = 1;
    /**
     * Sent with every list request as the page size.
     */
    private int pageSize = 10;
    private Gson gson;
    private HouseDynamicInfo houseDynamicInfo;
    private InternetUtils internetUtils;
    /**
     * Backing list for the adapter. A refresh swaps it for the freshly parsed list, and later
     * loads append into that new list.
     */
    private List<HouseDynamicInfo.HouseDynamicDetail> datas = new ArrayList<>();
    /**
     * Read from the launching intent, or -1 when absent. It is sent as linkProjectInfoId and
     * forwarded to the add screen.
     */
    private int projectId;

    private TextView tv_preview_count;
    private View ll_preview_count;
    private ViewPager viewpager_preview;
    private HouseDynamicPreviewAdapter previewAdapter;
    private View ll_house_dynamic_btn;
    /**
     * Set when a list request starts and cleared on every outcome in RequestNetwork, including no
     * network. If any path skipped the reset, every later refresh and load would only show the
     * busy toast.
     */
    private boolean isLoading = false;
    private SimpleDateFormat simpleDateFormat;//年月日 日期格式
    /**
     * Only this class can assign it and nothing here changes it from 0, so the timestamp parameter
     * is never appended.
     */
    private long timestamp = 0l;//时间戳，为0时不传

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housedynamic);
        initView();

        // Loads page 1 straight away. The spinner was already switched on at the end of initView.
        onRefresh();
    }

    private void initView() {
        context = this;
        gson = new Gson();
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        internetUtils = new InternetUtils(context);
        houseDynamicInfo = new HouseDynamicInfo();
        projectId = getIntent().getIntExtra("projectId", -1);
        //标题
        ((TextView) (findViewById(R.id.title_bar_centre))).setText("楼盘动态");
        View titlebar_back_btn = findViewById(R.id.title_bar_left);
        tv_preview_count = (TextView) findViewById(R.id.tv_preview_count);
        ll_preview_count = findViewById(R.id.ll_preview_count);
        viewpager_preview = (ViewPager) findViewById(R.id.viewpager_preview);
        viewpager_preview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager positions start at 0, so the third of five images reads "3/5".
                tv_preview_count.setText(position +1 + "/" + previewAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The preview starts with no images until toPreview supplies them. The handler lets the
        // adapter close the preview by sending a message with what == 2.
        previewAdapter = new HouseDynamicPreviewAdapter(HouseDynamicActivity.this, null, cancelPreviewHandler);
        viewpager_preview.setAdapter(previewAdapter);

        ll_house_dynamic_btn = findViewById(R.id.ll_house_dynamic_btn);
        ll_house_dynamic_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HouseDynamicActivity.this, AddHouseDynamicActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("isDynamicList", true);
                // Request code 100 is matched in onActivityResult, which reloads the list when the
                // add screen also returns 100.
                startActivityForResult(intent, 100);
            }
        });
        //返回
        titlebar_back_btn.setVisibility(View.VISIBLE);
        titlebar_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = (RefreshLayout2) findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        adapter = new HouseDynamicAdapter(context, datas);
        adapter.setPreviewCallBack(new HouseDynamicAdapter.PicturePreviewCallBack() {
            @Override
            public void toPreview(List<HouseDynamicInfo.ImageItem> imgArray, int currentItem) {
                previewAdapter.setImgList(imgArray);
                previewAdapter.notifyDataSetChanged();
                viewpager_preview.setVisibility(View.VISIBLE);
                ll_preview_count.setVisibility(View.VISIBLE);
                // A null list shows a total of 0, so tapping item 0 of nothing reads "1/0".
                tv_preview_count.setText((currentItem + 1) + "/" + (imgArray == null ? 0 : imgArray.size()));
                // Only jumps when the index is in range; otherwise the pager stays on its current
                // page.
                if (imgArray != null && imgArray.size() > currentItem) {
                    viewpager_preview.setCurrentItem(currentItem, false);
                }
            }
        });
        adapter.setDeleteListener(new DeleteInterface() {
            @Override
            public void onDelete(final String id ) {
                // The id comes straight from the adapter and is sent unchanged as the ids
                // parameter once the user confirms.
                showDeleteDialog(id);
            }
        });

        refreshLayout.setAdapter(adapter);
        refreshLayout.setRefreshing(true);
    }
    /**
     * The dialog is four fifths of the screen wide (a 1080 px screen gives 864 px) and closes on
     * an outside touch. Confirm dismisses the dialog before starting the delete request.
     */
    private void showDeleteDialog(final String id ) {
        new XXDialog(this, R.layout.layout_dialog_delete_dynamic) {
            @Override
            public void convert(DialogViewHolder holder) {
                holder.setOnClick(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                holder.setOnClick(R.id.tv_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        delete(id);
                    }
                });
            }
        }.setWidthAndHeight((ScreenUtils.getScreenWidth(this) * 4 / 5), ViewGroup.LayoutParams.WRAP_CONTENT).showDialog().setCanceledOnTouchOutside(true);
    }

    //删除楼盘动态接口的返回结果
    private class DeleteResult{
        /**
         * Filled by Gson from the fields of the same name. "10000" means success.
         */
        public String result;
        public String msg;
    }
    /**
     * POSTs the ids with an empty id and isTop "0", along with the user's stored encrypt value and
     * push ID. The result only arrives later in the callback, so the list is reloaded from there
     * rather than right after send.
     */
    private void delete(String ids) {

        String url = IP.deleteHouseDynamic;
        LogUtils.i("url:: " + url);
        RequestParams params = new RequestParams();
        params.addBodyParameter("appType", "android");
        params.addBodyParameter("ukey", MD5Utils.justMd5("yk"));
        params.addBodyParameter("userEncrypt", SharedPreferencesUtil.getString(context, "encrypt"));
        params.addBodyParameter("userPushToken", AppUtils.getJpushID(UIUtils.getContext()));
        params.addBodyParameter("isTop", "0");
        params.addBodyParameter("id", "");
        params.addBodyParameter("ids", ids);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        Toast.makeText(context,
                                "加载失败" + exception.getExceptionCode() + msg,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String result = responseInfo.result;
                        Gson gson = new Gson();
                        DeleteResult deleteResult = gson.fromJson(result,DeleteResult.class);
                        // The null check comes first so a body without "result" falls to the
                        // failure branch instead of throwing.
                        if (deleteResult.result!= null && deleteResult.result.equals("10000")) {
                            ToastUtils.showShort("删除成功");
                            // Tells whoever started this screen that the list changed, then
                            // onRefresh reloads page 1 (or shows the busy toast if a list request
                            // is still running).
                            setResult(100);
                            onRefresh();
                        }else {
                            // Shows the server's msg when a non-empty result code came back, and a
                            // generic failure text otherwise.
                            ToastUtils.showShort(deleteResult.result!= null && !deleteResult.result.equals("")?deleteResult.msg :"删除失败");
                        }
                    }
                });

    }


    /**
     * 楼盘动态的删除接口
     */
    public interface DeleteInterface {
        /**
         * Implemented in initView and handed to the adapter, which calls it with the id of the
         * entry to remove.
         */
        void onDelete(String ids);
    }

    /**
     * 请求网络数据，获取楼盘动态
     */
    private void getData(final String action, final int requestPage) {


        // Marked busy before the URL is even built, so a second refresh or load arriving now is
        // turned away.
        isLoading = true;
        // The query is built by plain concatenation. For page 3 it ends in "&page=3&pageSize=10",
        // and none of the values are URL-encoded here.
        String url = IP.getHouseDynamicList_new + MD5Utils.md5("yk")
                + "&linkProjectInfoId=" + projectId
                + "&userEncrypt=" + SharedPreferencesUtil.getString(this, "encrypt")
                + "&userPushToken=" + AppUtils.getJpushID(UIUtils.getContext())
                + "&page=" + requestPage + "&pageSize=" + pageSize;
        if (timestamp != 0) {
            url = url + "&timestamp=" + timestamp;
        }
        RequestNetwork(action, url, requestPage);

    }

    /*
    * 向服务器发送请求
    * */
    private void RequestNetwork(final String action, final String params, final int requestPage) {
        // The assembled URL passes through WebViewActivity.urlparam before sending, and the logged
        // URL is that final form.
        String url = WebViewActivity.urlparam(context,params);
        LogUtils.i("url:: " + url);
        //检查是否有网络连接，有网络连接就向服务器发出请求，否则就提示用户
        if (internetUtils.getNetConnect()) {

            HttpUtils utils = new HttpUtils();
            utils.send(HttpRequest.HttpMethod.GET,
                    url,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            // All three resets matter: a leftover isLoading would block every
                            // later request, and the spinners would keep turning.
                            isLoading = false;
                            refreshLayout.setRefreshing(false);
                            refreshLayout.setLoading(false);
                            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.d(responseInfo.result);

                            //把json数据用gson解析出来
                            String json = responseInfo.result;
                            // The server can send "data" or "rows" as an empty string where Gson
                            // expects an array, which would make the parse throw. Both are
                            // rewritten to [] first. The key can never sit at index 0
                            // because the body opens with "{", so > 0 just means "present".
                            if (json.indexOf("\"data\":\"\"") > 0) {
                                json = json.replaceAll("\"data\":\"\"", "\"data\":[]");
                            }
                            if (json.indexOf("\"rows\":\"\"") > 0) {
                                json = json.replaceAll("\"rows\":\"\"", "\"rows\":[]");
                            }
                            //如果第一个result没有在json数据中就不去解析，否则会报错
                            if (json.indexOf("result") > 0) {
                                houseDynamicInfo = gson.fromJson(json, HouseDynamicInfo.class);
                                if (houseDynamicInfo.result.equals("10000")) {
                                    // canAdd is forced true on every successful response, so the
                                    // add button is always shown once a page loads.
                                    houseDynamicInfo.canAdd = true;
                                    ll_house_dynamic_btn.setVisibility(houseDynamicInfo.canAdd ? View.VISIBLE : View.GONE);
                                    for (int i = 0; i < houseDynamicInfo.data.size(); i++) {
                                        // Each entry's content goes through HtmlUtils.filtration
                                        // before display, in place on the parsed objects.
                                        houseDynamicInfo.data.get(i).content = HtmlUtils.filtration(houseDynamicInfo.data.get(i).content);
                                    }
                                    if (action.equals("onRefresh")) {
                                        refreshLayout.setRefreshing(false);
                                        // A refresh always resets paging to 1, so the next
                                        // load-more asks for page 2.
                                        page = 1;
                                        datas.clear();
                                        datas = houseDynamicInfo.data;

                                    } else {
                                        // page moves only here, after success. If page 3 fails,
                                        // page stays 2 and the next onLoad asks for 3 again.
                                        page = requestPage;
                                        refreshLayout.setLoading(false);
                                        datas.addAll(houseDynamicInfo.data);
                                    }


                                    // Passes the shown count and the server total, for example 20
                                    // of 25, to RefreshLayout2.
                                    refreshLayout.setResultSize(datas.size(), houseDynamicInfo.totalCount);
                                    adapter.setData(datas);


                                } else {
                                    refreshLayout.setRefreshing(false);
                                    refreshLayout.setLoading(false);
                                    // The server's msg is shown as the toast text.
                                    Toast.makeText(context, houseDynamicInfo.msg, Toast.LENGTH_SHORT).show();
                                }
                                updateData();

                            } else {
                                refreshLayout.setRefreshing(false);
                                refreshLayout.setLoading(false);
                                Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
                            }
                            // Cleared after parsing. If Gson throws on a malformed body, this line
                            // is not reached.
                            isLoading = false;

                        }
                    });
        } else {
            isLoading = false;
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            Toast.makeText(context, "请检查网络！", Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public void onLoad() {
        // The same guard as onRefresh, so a load-more cannot overlap a running refresh and the
        // reverse.
        if (isLoading) {//防止重复加载
            busyness();
        } else {
            // Asks for the page after the last one that loaded successfully.
            getData("onLoad", page + 1);
        }
    }

    @Override
    public void onRefresh() {
        if (isLoading) {//防止重复刷新
            busyness();
        } else {
            // Always page 1. The reply replaces the whole list rather than appending.
            getData("onRefresh", 1);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open preview first and resets its counter; only a second press leaves the
        // screen.
        if (viewpager_preview.getVisibility() == View.VISIBLE) {
            viewpager_preview.setVisibility(View.GONE);
            tv_preview_count.setText("0/0");
            ll_preview_count.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }


    private void updateData() {

    }

    /*加载繁忙的效果*/
    private void busyness() {
        Toast.makeText(context, "正在加载数据，请稍后", Toast.LENGTH_SHORT).show();
    }

    /**
     * Created with the no-argument Handler constructor on the thread that builds the activity,
     * which is the UI thread, so it can touch views. Only what == 2 is acted on.
     */
    private Handler cancelPreviewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clears the preview the same way the back button does, including the "0/0" counter.
            if (msg.what == 2) {
                viewpager_preview.setVisibility(View.GONE);
                tv_preview_count.setText("0/0");
                ll_preview_count.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must be 100. The change is passed on to this
        // screen's own caller and the list is reloaded.
        if (requestCode == 100 && resultCode == 100) {
            setResult(100);
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

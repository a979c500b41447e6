/*
 * Shows the user's past searches from a local SQLite table and, as soon as the search box holds
 * non-blank text, asks the server for matching customers and shows those instead. onCreate reads
 * the history into list, and initView binds the grid and list adapters to list and lists.
 * onTextChanged swaps which panel is visible and calls getListData for each edit. The request
 * callback refills lists in place. keyword is written when a request is sent and read again in the
 * callback, so only the newest request's reply is shown.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MainActivity;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.HistoryAdapter;
import cn.belvazo.yingke.adapter.SearchAdapter;
import cn.belvazo.yingke.bean.Customer_Info;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchActivity extends Activity implements View.OnClickListener ,TextWatcher{

    private EditText et;
    private GridView gv;
    private ListView lv;
    private TextView tv_cancel;
    private LinearLayout layout_history;
    /**
     * History strings for the grid. initSql fills this before initView wraps it in HistoryAdapter,
     * so the grid shows them on first draw.
     */
    private List<String> list=new ArrayList<String>();
    private HistoryAdapter adapter;
    private String content;
    private InternetUtils internetUtils;
    /**
     * Rows from the latest accepted reply. sAdapter holds this same instance, so the callback
     * clears and refills it rather than replacing it.
     */
    private List<Customer_Info.Data.Rows> lists = new ArrayList<>();
    private HttpUtils httpUtils;
    private Customer_Info customer_Info;
    private int SuccessCount = 0;
    private int totalCount;
    private SearchAdapter sAdapter;

    /**
     * The token, push token and time are each read once, when the activity object is built. Every
     * request from this screen therefore sends the same time value.
     */
    private String  userEncrypt = SharedPreferencesUtil.getString(this, "encrypt");
    private long time = System.currentTimeMillis();
    private String userPushToken = SharedPreferencesUtil.getString(this,"pushToken");
    private String status = "";

    /**
     * 请求页码
     */
    private int page = 1;
    /**
     * 请求条数
     */
    private int pageSize = 5;
    /**
     * 搜索关键字
     */
    private String keyword = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initSql();
        initView();
    }

    /**
     * Reads the "context" column of every history row, ordered by date descending, so the newest
     * search comes first in the grid. The loop is bounded by getCount and guarded by moveToNext,
     * and an empty table leaves list empty. The cursor and database are both closed before
     * returning.
     */
    private void initSql() {
        SQLiteDatabase db=openOrCreateDatabase(getResources().getString(R.string.dbname), MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("SELECT  * FROM history order by date desc", null);
        for(int i=0;i<cursor.getCount();i++){
            if(cursor.moveToNext()){
                content=cursor.getString(cursor.getColumnIndex("context"));
                list.add(content);
            }
        }
        cursor.close();
        db.close();
    }

    private void initView() {
        tv_cancel= (TextView) findViewById(R.id.tv_cancel);
        lv= (ListView) findViewById(R.id.list);
        et= (EditText) findViewById(R.id.et_search);
        layout_history= (LinearLayout) findViewById(R.id.layout_history);
        gv= (GridView) findViewById(R.id.gv);

        // Adapters are created after initSql, so the history grid already has its rows. The
        // results list starts empty.
        adapter=new HistoryAdapter(list,this);
        gv.setAdapter(adapter);

        sAdapter = new SearchAdapter(lists,this);
        lv.setAdapter(sAdapter);

        tv_cancel.setOnClickListener(this);
        et.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Each edit that leaves non-blank text starts a new request. Text that is empty or only spaces
     * hides the results and shows history again. Typing "ab" sends one request for "a" and then
     * one for "ab". With no connection, the results panel is shown but keeps whatever rows it held
     * before.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (et.getText().toString().trim().isEmpty()){
            lv.setVisibility(View.GONE);
            layout_history.setVisibility(View.VISIBLE);
        }else {
            lv.setVisibility(View.VISIBLE);
            layout_history.setVisibility(View.GONE);
            internetUtils = new InternetUtils(this);
            if(internetUtils.getNetConnect()) {
                // keyword is only updated when a request actually goes out, so the callback
                // compares against the last keyword sent.
                keyword = et.getText().toString().trim();
                getListData();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Sends a GET with a 10000 ms timeout, always for page 1 with 5 rows. The keyword is
     * Uri.encode'd so spaces or "&" cannot split the query string. status is sent with an empty
     * value.
     */
    private void getListData(){
        httpUtils = new HttpUtils(10000);
        final String requestKeyword = keyword;
        httpUtils.send(HttpRequest.HttpMethod.GET, IP.CUSTOMERLIST + MD5Utils.md5("yk") + "&userEncrypt=" + userEncrypt +
                        "&page=" + page + "&pageSize=" + pageSize + "&time=" + time + "&content=" + Uri.encode(keyword) + "&status=" + "&userPushToken=" + userPushToken,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Drops stale replies. If "a" and then "ab" were sent and the reply for
                        // "a" arrives last, keyword is already "ab", so that reply is ignored.
                        if (!requestKeyword.equals(keyword)) {
                            return;
                        }
                        try{
                            // The body is parsed twice. org.json reads the result code and msg,
                            // and Gson builds the typed Customer_Info only on success.
                            JSONObject jsonObject = (JSONObject)new JSONTokener(responseInfo.result).nextValue();
                            if(jsonObject.getInt("result")==10000){
                                Gson gson = new Gson();
                                customer_Info = gson.fromJson(responseInfo.result,Customer_Info.class);
                                SuccessCount++;
                                // A totalCount of 0 leaves the list empty.
                                lists.clear();
                                if (customer_Info.data.totalCount != 0){
                                    lists.addAll(customer_Info.data.Rows);
                                }
                                // The adapter must be told after the in-place refill, or the list
                                // view keeps drawing the old rows.
                                sAdapter.notifyDataSetChanged();
                            }else if (jsonObject.getInt("result") == 10020){
                                Toast.makeText(SearchActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                MainActivity mainActivity = new MainActivity();
                                mainActivity.Kicked(SearchActivity.this, jsonObject.getString("msg"));
                            }else {
                                Toast.makeText(SearchActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                }
        );
    }

}

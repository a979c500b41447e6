/*
 * Does the data work behind house search: history rows stored through HistoryDao under the
 * SEARCH_HOUSE group, two GET requests whose JSON is parsed with Gson, and launching the property
 * list screen. Network results go to the single registered OnLoadDataCallBack.
 * setOnLoadDataCallBack must run before a request for its result to be delivered.
 */
package cn.belvazo.yingke.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.belvazo.yingke.MainActivity;
import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.activity.PropertyListActivity;
import cn.belvazo.yingke.activity.WebViewActivity;
import cn.belvazo.yingke.bean.HotSearchBean;
import cn.belvazo.yingke.bean.PropertyList_Info;
import cn.belvazo.yingke.dao.HistoryDao;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class SearchHouseResposity {

    private Context mContext;

    /**
     * Set by setOnLoadDataCallBack. It holds one listener at a time, and a later call replaces it.
     */
    OnLoadDataCallBack mOnLoadDataCallBack;

    HttpUtils http;

    int cityId;
    String cityname;

    public SearchHouseResposity(Context mContext) {
        this.mContext = mContext;
        // 10 000 ms timeout for requests sent through this client.
        http = new HttpUtils(1000*10);
        // Both city values are read once here, so this instance does not see a city change made
        // after construction.
        cityname = SharedPreferencesUtil.getString(mContext, "city");
        cityId = MyApplication.CurrentCityId;
    }

    public void setOnLoadDataCallBack(OnLoadDataCallBack mOnLoadDataCallBack) {
        this.mOnLoadDataCallBack = mOnLoadDataCallBack;
    }

    public List<String> loadHistory(String type) {
        // saveToDB passes the same SEARCH_HOUSE group and type arguments to HistoryDao.
        return HistoryDao.GetAllHistory(mContext, "SEARCH_HOUSE",type);
    }

    public void saveToDB(String searchName, String type) {
        HistoryDao.insert2DB(mContext,searchName, "SEARCH_HOUSE",type);
    }

    public void loadHot() {
        // The city id captured in the constructor selects which city's hot list is requested.
        String url = IP.HOT_HOUSES + MD5Utils.md5("yk")+"&cityId="+cityId;
        LogUtils.i("热门项目接口",url);
        // When offline, only a toast is shown and no callback runs, so the caller hears nothing
        // from this request.
        if(InternetUtils.isNetworkAvailables(mContext)){
            http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {

                    if (mOnLoadDataCallBack!=null){
                        mOnLoadDataCallBack.onFail(s);
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    String result = stringResponseInfo.result;
                    try {

                        // Exceptions from parsing, or from onHotSuccess itself, are caught and
                        // sent to onFail with their message.
                        HotSearchBean bean = new Gson().fromJson(result, HotSearchBean.class);
                        if (mOnLoadDataCallBack!=null)
                            mOnLoadDataCallBack.onHotSuccess(bean);
                    }catch (Exception e){
                        if (mOnLoadDataCallBack!=null)
                            e.printStackTrace();
                        mOnLoadDataCallBack.onFail(e.getMessage());
                    }
                }
            });
        }else{
            AppUtils.showShortToast("请检查网络！");
        }
    }

    public void blurrySearch(String content, String moduletype, String cityname) {
        // pageSize 9999 asks for all matches in a single page. content is URL-encoded before it is
        // appended to the query.
        String url = WebViewActivity.urlparam(IP.gethouselistByName + MD5Utils.md5("yk"))+"&page=1&pageSize=9999&moduleType="+moduletype+"&content="+Uri.encode(content);
        LogUtils.i(url);
        LogUtils.i("楼盘动态搜索接口",url);
        if(InternetUtils.isNetworkAvailables(mContext)){
            http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    if (mOnLoadDataCallBack!=null){
                        mOnLoadDataCallBack.onFail(s);
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    String result = stringResponseInfo.result;
                    try{
                        // As in loadHot, exceptions from parsing or from onBlurrySuccess end in
                        // onBlurryFail rather than onFail.
                        PropertyList_Info info = new Gson().fromJson(result, PropertyList_Info.class);
                        if (mOnLoadDataCallBack!=null){
                            mOnLoadDataCallBack.onBlurrySuccess(info);
                        }
                    }catch (Exception e){
                        if (mOnLoadDataCallBack!=null){
                            e.printStackTrace();
                        }
                        mOnLoadDataCallBack.onBlurryFail();
                    }
                }
            });
        }else{
            AppUtils.showShortToast("请检查网络！");
        }
    }

    public void toDetailActivity(String searchName, String project_type) {
        // The list screen gets the term twice, inside the title text and as content. It also gets
        // ComeFrom set to SearchHouse and showSelectBar set to false.
        Intent intent = new Intent(mContext, PropertyListActivity.class);
        intent.putExtra("title", "相关“" + searchName + "”的楼盘");
        intent.putExtra("ComeFrom", "SearchHouse");
        intent.putExtra("content", searchName);
        intent.putExtra("showSelectBar", false);
        intent.putExtra("project_type",project_type);
        mContext.startActivity(intent);
    }

    public void checkKicked(String msg) {
        // Casts the stored context, so this repository must have been built with an Activity.
        new MainActivity().Kicked((Activity) mContext, msg);
    }

    /**
     * onFail covers HTTP failures of both requests and hot-list parse errors. onBlurryFail covers
     * only fuzzy-search parse errors.
     */
    public interface OnLoadDataCallBack{
        void onFail(String s);

        void onHotSuccess(HotSearchBean bean);

        void onBlurrySuccess(PropertyList_Info info);

        void onBlurryFail();
    }

}

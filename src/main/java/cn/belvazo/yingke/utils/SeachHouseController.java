/*
 * Mediates the house-search screen. The constructor registers itself with the view and with the
 * repository as its load callback, so requests go view → controller → repository and results come
 * back through the OnLoadDataCallBack methods. Every result callback dismisses the view's loading
 * dialog before showing data or the empty state.
 */
package cn.belvazo.yingke.utils;

import cn.belvazo.yingke.bean.HotSearchBean;
import cn.belvazo.yingke.bean.PropertyList_Info;

import java.util.List;

/**
 * 类描述：搜索楼盘activity控制器
 */
public class SeachHouseController implements SearchConstract.Controller, SearchHouseResposity.OnLoadDataCallBack{
    private static final String TAG = SeachHouseController.class.getSimpleName();

    SearchConstract.View mView;
    SearchHouseResposity mResposity;

    public SeachHouseController(SearchConstract.View mView, SearchHouseResposity mResposity) {
        this.mView = mView;
        this.mResposity = mResposity;
        mView.setController(this);
        mResposity.setOnLoadDataCallBack(this);
    }

    @Override
    public void onInit() {
        mView.getIntentData();
    }

    @Override
    public void switchs(String searchName, String label, String type, String projectType) {
        // Saves the term to history first, then opens the property list for that term and
        // projectType.
        insertHostory(searchName, type);
        mResposity.toDetailActivity(searchName, projectType);
    }

    @Override
    public List<String> getHistory(String type) {
        List<String> list = mResposity.loadHistory(type);
        mView.dismissDailog();
        return list;
    }

    @Override
    public void insertHostory(String searchName, String type) {
        mResposity.saveToDB(searchName,type);
    }

    @Override
    public void loadHotData() {
        mResposity.loadHot();
    }


    @Override
    public void searchBlurry(String content, String moduletype,String cityname) {
        mResposity.blurrySearch(content,moduletype,cityname);
    }

    @Override
    public void onFail(String msg) {
        mView.dismissDailog();
    }

    @Override
    public void onHotSuccess(HotSearchBean bean) {
        mView.dismissDailog();
        // Only result 10000 shows hot data, and 10020 hands the message to checkKicked. Any other
        // code just closes the dialog.
        if(bean.getResult()==10000){
            mView.showHotData(bean.getData());
        }else if(bean.getResult()==10020){//被踢出
            mResposity.checkKicked(bean.getMsg());
        }
    }

    @Override
    public void onBlurrySuccess(PropertyList_Info info) {
        mView.dismissDailog();
        // Any result other than 10000 shows the no-data state, the same as a parse failure does in
        // onBlurryFail.
        if (info.result==10000){
            mView.showBlurryResult(info.data.houseList);
        }else {
            mView.noBlurryData();
        }
    }

    @Override
    public void onBlurryFail() {
        mView.dismissDailog();
        mView.noBlurryData();
    }
}

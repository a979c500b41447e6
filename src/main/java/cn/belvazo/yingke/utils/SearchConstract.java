/*
 * Declares the contract between the house-search screen and its controller. View holds the display
 * and dialog operations the controller calls back into. Controller holds the history, hot-list,
 * fuzzy-search and navigation actions the view triggers.
 */
package cn.belvazo.yingke.utils;

import cn.belvazo.yingke.base.BaseController;
import cn.belvazo.yingke.base.BaseView;
import cn.belvazo.yingke.bean.HotSearchBean;
import cn.belvazo.yingke.bean.PropertyList_Info;

import java.util.List;

/**
 * 搜索楼盘联盟契约
 */
public class SearchConstract{

    public interface View extends BaseView<Controller>{

        void hideNoData();

        void showNoData();

        void noBlurryData();

        void loadingDailog();

        void dismissDailog();

        void getIntentData();

        /**
         * Receives only the data part of a hot-search response whose result is the success code.
         */
        void showHotData(HotSearchBean.DataBean data);

        void showBlurryResult(List<PropertyList_Info.Data.HouseList> list);
    }

    public interface Controller extends BaseController{

        List<String> getHistory(String type);

        void insertHostory(String searchName, String type);

        void loadHotData();

        void switchs(String searchName, String label,String type,String projectType);

        void searchBlurry(String content, String moduletype,String cityname);

    }

}

package cn.belvazo.yingke.bean;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * A nearby search of the map (MapPoiDataManager.searchNearBy): the search's error code and the
 * places found, each with whether the user has picked it. Filled by hand, not from JSON.
 */
public class BaiduPoiResult {

    public SearchResult.ERRORNO mERRORNO;
    public List<BaiduPoiInfo> baiduPoiInfos;

    public List<BaiduPoiInfo> getBaiduPoiInfos() {
        return baiduPoiInfos;
    }

    public void setBaiduPoiInfos(List<BaiduPoiInfo> baiduPoiInfos) {
        this.baiduPoiInfos = baiduPoiInfos;
    }

    public class BaiduPoiInfo {
        public PoiInfo info;
        public boolean cheak;

        public PoiInfo getInfo() {
            return info;
        }

        public void setInfo(PoiInfo info) {
            this.info = info;
        }

        public boolean isCheak() {
            return cheak;
        }

        public void setCheak(boolean cheak) {
            this.cheak = cheak;
        }
    }
}

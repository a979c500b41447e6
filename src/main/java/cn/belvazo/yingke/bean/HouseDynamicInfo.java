/*
 * Holds a list of house dynamic posts with msg, a String result and totalCount, and each post
 * carries its own list of ImageItem. The inner classes are non-static, so instances built by hand
 * need an outer HouseDynamicInfo.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

public class HouseDynamicInfo {
    public List<HouseDynamicDetail> data;
    public String msg;
    public String result;
    public int totalCount;
    public boolean canAdd;

    public class HouseDynamicDetail {
        public String content;
        public String createDate;
        public String creatorId;
        public String creatorName;
        public String creatorPhoto;
        public String creatorSex;
        public String editDate;
        public String id;
        public String linkProjectInfoId;
        public String title;
        public List<ImageItem> imgList;
        /**
         * An int, so it reads 0 when unset.
         */
        public int isUnfold;
    }

    public class ImageItem {
        public String compressImgUrl;
        public String id;
        public String imgUrl;
    }
}

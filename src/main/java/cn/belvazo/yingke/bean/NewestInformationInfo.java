/*
 * Holds a news list page with share texts, a paged row list, a carousel list and a timestamp.
 * Data, PageInfos and both lists are created up front, so a fresh object can be walked down to its
 * rows without null checks.
 */
package cn.belvazo.yingke.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新资讯 列表
 * 
 */
public class NewestInformationInfo {

	public String msg;
	public String result;
	public Data data = new Data();


	public class Data {

		public String shareContent,shareImage,shareLink,shareLongLink,shareTitle;
		public PageInfos pageInfos = new PageInfos();
		public List<ListData> carouselInfos = new ArrayList<ListData>();
        public long timestamp;

	}

	public class PageInfos {

		public int total;
		public List<PagerData> rows = new ArrayList<PagerData>();

	}

	public class ListData {

		public String shareContent,shareImage,shareLink,shareLongLink,shareTitle;
		public String id, cityId, infoUrl, infoTitle, infoContent, infoSource, createDate, infoReadNum, infoImg, cityName, createDateStr;
	}

    /**
     * Declares the same fields as ListData in a different order, yet it is a separate type, so one
     * cannot be passed where the other is expected.
     */
    public class PagerData {

		public String id, cityId, infoUrl, infoTitle, infoContent, infoSource, createDate, infoReadNum, infoImg, cityName, createDateStr;
		public String shareContent,shareImage,shareLink,shareLongLink,shareTitle;
    }
}

/*
 * Holds one news item detail and its share texts; data and data.info are created up front, so a
 * fresh object has no null links down to the Detail fields.
 */
package cn.belvazo.yingke.bean;

/**
 * 最新资讯详情
 * 
 */
public class NewestInformationDetailInfo {

	@SuppressWarnings("unused")
	public String msg;
	@SuppressWarnings("unused")
	public String result;
	public Data data = new Data();

	public class Data {

		public Detail info = new Detail();
		public String shareContent, shareImage, shareLink, shareLongLink, shareTitle;

	}

    public class Detail {

		public String id, cityId, infoUrl, infoTitle, infoContent, infoSource, createDate, infoReadNum, infoImg, cityName, createDateStr;
    }
}

/*
 * Models a house detail result as a tree of plain public fields with no logic. The top level
 * carries msg, an int result, a DynamicBean and a canAdd flag, and data branches into detail text,
 * people, picture groups, unit layouts, bonus schemes and a dynamic entry. Unset fields stay null,
 * or 0 and false for primitives. The nested classes are not static, so each instance is bound to
 * an enclosing HouseDetailInfo and is built by hand as outer.new Inner().
 */
package cn.belvazo.yingke.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 房屋详情
 * 
 */
public class HouseDetailInfo {

	public Data data;
	public String msg;
	public int result;
	/**
	 * Sits beside data rather than inside it, so a dynamic entry can appear both here and at
	 * data.houseDynamic, as two different types.
	 */
	public DynamicBean dynamic;
	public boolean canAdd;



	/**
	 * Counts and the more-button switch are held as Strings, so callers parse or compare text
	 * rather than read numbers.
	 */
	public class BonusSchemes {

		public String isHaveMoreButton;
		public List<CommissionDetail> commissionList;
		public String getCommissionSalesNum;
		public String bonusSchemeNum;

	}

	public class CommissionDetail {

		public String commissionContent;
		public String commissionDesc;
		public String title;

	}

	/**
	 * Has no initializers, so any list or map left unset stays null rather than empty.
	 */
	public class Data {

		public List<ProjectManager> projectManagers;
		public Detailed detailed;
		public ArrayList<String> typename;
		public List<Piclist> piclist;
		public List<HouseUnitInfo> houseUnitInfos;
		/**
		 * Maps a String key to a list of PictrueInfo entries; the keys are not fixed by this
		 * class, and HashMap.get returns null for a key that is absent.
		 */
		public HashMap<String, ArrayList<PictrueInfo>> allpic;
		public BonusSchemes bonusSchemes;
		public List<HouseDetail> houseDetail;
		public HouseDynamic houseDynamic;

	}
	/**
	 * 房屋动态
	 *
	 */
	public class HouseDynamic {
		public String content;
		public String createDate;
		public String id;
		public String linkProjectInfoId;
		public String title;
		public String createDateStr;
	}

	/**
	 * 户型图
	 * 
	 */
	public class HouseUnitInfo {

		public String area;
		public String hall;
		public String id;
		public String picTitle;
		public String picUrl;
		public String propertycategory;
		public String rhtNum;
		public String room;
		public String toilet;
		public String totalPrice;

	}

	/**
	 * 点击户型图后的图片信息
	 * 
	 */
	public class PictrueInfo {

		public String area;
		public String hall;
		public String houseInfoId;
		public String picComment;
		public String picTitle;
		public String picType;
		public String picUrl;
		public String room;
		public String toilet;
		public String units;

	}

	/**
	 * 房屋详细
	 */
	public class Detailed implements Serializable {

		public String address;
		public String buildingType;
		public String cubageRate;
		public String custodian;
		public String custodianFee;
		public String endTime;
		public String fitment;
		public String houseCQNX;
		public String houseContent;
		public String jianZhuArea;
		public String newDeveloperName;
		public String parkInfo;
		public String price;
		public String projectContent;
		public String projectIntro;
		public String projectTitle;
		public String regulationEdit;
		public String resideDate;
		public String ruleUrl;
		public String saleDate;
		public String salePoint;
		public String startTime;
		public String virescenceRate;
		public String zhanDiArea;
		public String houseTitle;// 精品推荐/周周热销 标题
		public String houseName;
		public String houseInfoId;
		public String commissiondesc;
		public String isBonus;
		public String isExpired;
		public String propertyType;// 物业类型
		public String region;// 楼盘地址
		public String commissionAmount;// 佣金
		public String shareImgUrl;
		public String shareTile;
		public String shareLongLink;
		public String bonusStart;
		public String bonusEnd;
		public String bonusShow;
		public String linkProjectInfoId;
		public String isReportable;
		public String phoneHideWay;
		public String shareDesc;
		public String isOverseas;
		public String isPreheating;
		public String ip;

		public String shareLink;// 分享连接
		public String huShu;
		public String ihkCarUrl;
		public String userEncrypt; // 易居卡解密
		public String commissionSalesCount; // 推荐量
		public String partnerSalesCount; // 活动销售量
		public String dealCustomerCount; // 成交量
		public String intentCustomerCount; // 意向量
		public String commissionPicUrl;
		public String bigPicUrl;// 头部大图
		public String isOpenUpSpecialCar;//推荐车是否开启
	}

	/**
	 * 项目管理 - 接口返回对象
	 * 
	 */
	public class ProjectManager {

		public String phone;
		public String photo;
		public String realName;

	}

	/**
	 * Both fields start as an empty string, so a HouseDetail built without values reads as blank
	 * text instead of null.
	 */
	public class HouseDetail {
		public String name = "";
		public String value = "";
	}

	public class Piclist {
		public String picType;// 图片分类:0944-楼盘详情,0945-楼盘位置,0946-楼盘周边,0947-效果图,0948-实景图
		public String picUrl;

	}

	/**
	 * Unlike PictrueInfo, houseInfoId is an int here and reads 0 when unset.
	 */
	public class Loyout {
		public String picUrl;// 图片地址
		public String area;// 面积
		public String hall; // 厅数
		public int houseInfoId; // 房屋信息ID
		public String picComment;// 图片说明
		public String picTitle;// 图片标题
		public String picType; // 图片分类:0946-楼盘周边,0947-效果图,0948-实景图,0944-楼盘详情
		public String room;// 室数
		public String toilet;// 卫数
		public String units;// 单元
	}
	/**
	 * 房屋动态
	 *
	 */
	public class DynamicBean {

		public int page;
		public int pageSize;
		public int id;
		public String creatorId;
		public String createDate;
		public String creatorName;
		public String editDate;
		public String editId;
		public String imgId;
		public String isTop;
		public String linkProjectInfoId;
		public String title;
		public String content;
		public String creatorEncrypt;
		public String creatorPhoto;
		public String creatorSex;
		public String timestamp;
		public String imgUrl;
		public List<ImgListBean> imgList;

		/**
		 * Repeats the DynamicBean fields, but its imgList is a plain String rather than a nested
		 * list, so the structure stops one level down.
		 */
		public class ImgListBean {
			public int page;
			public int pageSize;
			public int id;
			public String creatorId;
			public String createDate;
			public String creatorName;
			public String editDate;
			public String editId;
			public String imgId;
			public String isTop;
			public String linkProjectInfoId;
			public String title;
			public String content;
			public String creatorEncrypt;
			public String creatorPhoto;
			public String creatorSex;
			public String timestamp;
			public String imgUrl;
			public String imgList;
		}
	}

}

/*
 * Holds one customer-project record inside a response envelope. An int result code and a message
 * wrap a detail object, and that object groups two records: base data about the customer,
 * referrer, house and status, and share data with share text, an image and links. Callers reach
 * the record by calling getData(), then getBaseData() or getShareData(), and any level may be null
 * if it was never set, so each step needs a null check. The three nested classes are inner, not
 * static, so code that builds one directly needs an enclosing instance. The only behaviour here is
 * plain field assignment and accessors.
 */
package cn.belvazo.yingke.bean;

public class CusProjectInfo {

	/**
	 * Response status code. As an int it reads 0 until set, so an unset value can't be told apart
	 * from a real 0.
	 */
	private int result;
	/**
	 * Payload. It is null until set, so callers of getData() must check it before reaching the
	 * nested records.
	 */
	private CusProjectInfoDetail data;
	/**
	 * Text message carried with the result code; null until set.
	 */
	private String msg;
	
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public CusProjectInfoDetail getData() {
		return data;
	}
	public void setData(CusProjectInfoDetail data) {
		this.data = data;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}


	/**
	 * Groups the two sub-records. It is an inner class, so each instance is tied to a
	 * CusProjectInfo and is created through one, as in info.new CusProjectInfoDetail().
	 */
	public class CusProjectInfoDetail{
		private CusProjectInfoDetailBaseData baseData;
		private CusProjectInfoDetailShareData shareData;

		public CusProjectInfoDetailBaseData getBaseData() {
			return baseData;
		}

		/**
		 * The method name is overloaded by parameter type, so a bare null argument is ambiguous
		 * and needs a cast to pick this version.
		 */
		public void setBaseData(CusProjectInfoDetailBaseData baseData) {
			this.baseData = baseData;
		}

		/**
		 * Returns whatever sits in shareData, which is null until something stores it.
		 */
		public CusProjectInfoDetailShareData getShareData() {
			return shareData;
		}

		public void setBaseData(CusProjectInfoDetailShareData shareData) {
			this.shareData = shareData;
		}
	}
	/**
	 * Flat record of one customer's report on one project: ids, status text, referrer, customer
	 * and contact data, dates and on-site sales details. Every field is a string except one
	 * boolean flag.
	 */
	public class CusProjectInfoDetailBaseData{
		private String linkCustomerProjectId;
		private String checkStatus;
		private String iLinkCustomerInfoId;
		/**
		 * Public, so it can be read directly as well as through getLinkProjectInfoId().
		 */
		public String linkProjectInfoId;
		private String contractCompanyName;
		private String contractCompany;
		private String houseName;
		private String houseId;
		/**
		 * Status and step values are stored as plain strings; nothing in this class parses or
		 * validates them.
		 */
		private String status;
		private String step;
		private String statusStr;
		private String statusStrShort;
		private String referrerRealName;
		private String referrerLongName;
		private String referrerUserType;
		private String customerName;
		private String customerPhone;
		/**
		 * Held as a string here, while Customer_Info.Data.Rows keeps a field of the same name as
		 * an int, so values can't be copied between them without conversion.
		 */
		private String isDaike;
		private String remark;
		/**
		 * Dates are plain strings; any parsing or formatting happens outside this class.
		 */
		private String showDate;
		private String iCreateDate;
		private String recommenderCompany;
		/**
		 * Public with no accessor, so it is read and written only by direct field access.
		 */
		public String recommendSource;
		private String visitingTime;
		private String dealDate;
		/**
		 * Public and also exposed through getZdxs and setZdxs; both paths touch the same value, as
		 * with zdxsPhone below.
		 */
		public String zdxs;
		public String zdxsPhone;
		private String notifyMsgContent;
		private String notifyVisitStatus;
		/**
		 * Public with no accessor; read or set directly.
		 */
		public String iCreateDateStr;
		public String onSiteSaleId;
		public String salesSystemHouseInfoId;
		public String linkCustomerType;
		public String onSiteSaleName;
		/**
		 * Starts as true, unlike the other fields, so isCanReCheckValid() returns true until
		 * setCanReCheckValid(false) is called.
		 */
		public boolean isCanReCheckValid = true;
		public String checkReason;
		public String visitImg;
		public String dealInfoCheckStatus;
		/**
		 * This field and every public field after it have no accessors, so they are used by direct
		 * field access only.
		 */
		public String isShowProgress;
		public String zjzg;
		public String zjpj;
		public String lfrs;
		public String gzmj;
		public String sex;
		public String isRelateSalesSystem;
		public String linkDeveloperProgressId;
		public String linkDeveloperProgressStatus;


		public String getNotifyMsgContent() {
			return notifyMsgContent;
		}

		public void setNotifyMsgContent(String notifyMsgContent) {
			this.notifyMsgContent = notifyMsgContent;
		}

		public String getNotifyVisitStatus() {
			return notifyVisitStatus;
		}

		public void setNotifyVisitStatus(String notifyVisitStatus) {
			this.notifyVisitStatus = notifyVisitStatus;
		}

		/**
		 * Shares its name with the field. Java keeps method and field names apart, so this
		 * compiles and simply returns the field.
		 */
		public boolean isCanReCheckValid() {
			return isCanReCheckValid;
		}

		/**
		 * Assigns through the bare field name because the parameter is spelled differently, so no
		 * 'this.' is needed.
		 */
		public void setCanReCheckValid(boolean canReCheckValid) {
			isCanReCheckValid = canReCheckValid;
		}

		public String getCheckReason() {
			return checkReason;
		}

		public void setCheckReason(String checkReason) {
			this.checkReason = checkReason;
		}

		public String getVisitImg() {
			return visitImg;
		}

		public void setVisitImg(String visitImg) {
			this.visitImg = visitImg;
		}

		public String getDealInfoCheckStatus() {
			return dealInfoCheckStatus;
		}

		public void setDealInfoCheckStatus(String dealInfoCheckStatus) {
			this.dealInfoCheckStatus = dealInfoCheckStatus;
		}

		public String getLinkCustomerProjectId() {
			return linkCustomerProjectId;
		}

		public void setLinkCustomerProjectId(String linkCustomerProjectId) {
			this.linkCustomerProjectId = linkCustomerProjectId;
		}

		public String getZdxs() {
			return zdxs;
		}

		public void setZdxs(String zdxs) {
			this.zdxs = zdxs;
		}

		public String getZdxsPhone() {
			return zdxsPhone;
		}

		public void setZdxsPhone(String zdxsPhone) {
			this.zdxsPhone = zdxsPhone;
		}

		public String getCheckStatus() {
			return checkStatus;
		}

		public void setCheckStatus(String checkStatus) {
			this.checkStatus = checkStatus;
		}


		/**
		 * The accessor names keep the lowercase 'i' after get and set, following the field
		 * spelling.
		 */
		public String getiLinkCustomerInfoId() {
			return iLinkCustomerInfoId;
		}

		public void setiLinkCustomerInfoId(String iLinkCustomerInfoId) {
			this.iLinkCustomerInfoId = iLinkCustomerInfoId;
		}

		public String getLinkProjectInfoId() {
			return linkProjectInfoId;
		}

		public void setLinkProjectInfoId(String linkProjectInfoId) {
			this.linkProjectInfoId = linkProjectInfoId;
		}

		public String getHouseName() {
			return houseName;
		}

		public void setHouseName(String houseName) {
			this.houseName = houseName;
		}

		public String getHouseId() {
			return houseId;
		}

		public void setHouseId(String houseId) {
			this.houseId = houseId;
		}

		public String getReferrerRealName() {
			return referrerRealName;
		}

		public void setReferrerRealName(String referrerRealName) {
			this.referrerRealName = referrerRealName;
		}

		public String getReferrerLongName() {
			return referrerLongName;
		}

		public void setReferrerLongName(String referrerLongName) {
			this.referrerLongName = referrerLongName;
		}

		public String getReferrerUserType() {
			return referrerUserType;
		}

		public void setReferrerUserType(String referrerUserType) {
			this.referrerUserType = referrerUserType;
		}

		public String getCustomerName() {
			return customerName;
		}

		public void setCustomerName(String customerName) {
			this.customerName = customerName;
		}

		public String getCustomerPhone() {
			return customerPhone;
		}

		public void setCustomerPhone(String customerPhone) {
			this.customerPhone = customerPhone;
		}

		public String getIsDaike() {
			return isDaike;
		}

		public void setIsDaike(String isDaike) {
			this.isDaike = isDaike;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getContractCompany() {
			return contractCompany;
		}

		public void setContractCompany(String contractCompany) {
			this.contractCompany = contractCompany;
		}
		public String getVisitingTime() {
			return visitingTime;
		}

		public void setVisitingTime(String visitingTime) {
			this.visitingTime = visitingTime;
		}

		public String getContractCompanyName() {
			return contractCompanyName;
		}

		public void setContractCompanyName(String contractCompanyName) {
			this.contractCompanyName = contractCompanyName;
		}

		public String getDealDate() {
			return dealDate;
		}

		public void setDealDate(String dealDate) {
			this.dealDate = dealDate;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getStatusStr() {
			return statusStr;
		}

		public void setStatusStr(String statusStr) {
			this.statusStr = statusStr;
		}

		public String getStatusStrShort() {
			return statusStrShort;
		}

		public void setStatusStrShort(String statusStrShort) {
			this.statusStrShort = statusStrShort;
		}

		public String getStep() {
			return step;
		}

		public void setStep(String step) {
			this.step = step;
		}

		public String getRecommenderCompany() {
			return recommenderCompany;
		}

		public void setRecommenderCompany(String recommenderCompany) {
			this.recommenderCompany = recommenderCompany;
		}

		public String getShowDate() {
			return showDate;
		}

		public void setShowDate(String showDate) {
			this.showDate = showDate;
		}

		/**
		 * Same lowercase 'i' spelling as the field, as with getiLinkCustomerInfoId.
		 */
		public String getiCreateDate() {
			return iCreateDate;
		}

		public void setiCreateDate(String iCreateDate) {
			this.iCreateDate = iCreateDate;
		}

		public String getOnSiteSaleId() {
			return onSiteSaleId;
		}

		public void setOnSiteSaleId(String onSiteSaleId) {
			this.onSiteSaleId = onSiteSaleId;
		}

		public String getLinkCustomerType() {
			return linkCustomerType;
		}

		public void setLinkCustomerType(String linkCustomerType) {
			this.linkCustomerType = linkCustomerType;
		}
	}
	/**
	 * Share texts, image URL, links and an SMS text, all plain strings and all null until set.
	 */
	public class CusProjectInfoDetailShareData{
		private String shareDesc;
		private String shareImgUrl;
		private String shareLink;
		private String shareLongLink;
		private String shareTitle;
		private String shareSMS;

		public String getShareSMS() {
			return shareSMS;
		}

		public void setShareSMS(String shareSMS) {
			this.shareSMS = shareSMS;
		}

		public String getShareDesc() {
			return shareDesc;
		}

		public void setShareDesc(String shareDesc) {
			this.shareDesc = shareDesc;
		}

		public String getShareImgUrl() {
			return shareImgUrl;
		}

		public void setShareImgUrl(String shareImgUrl) {
			this.shareImgUrl = shareImgUrl;
		}

		public String getShareLink() {
			return shareLink;
		}

		public void setShareLink(String shareLink) {
			this.shareLink = shareLink;
		}

		public String getShareLongLink() {
			return shareLongLink;
		}

		public void setShareLongLink(String shareLongLink) {
			this.shareLongLink = shareLongLink;
		}

		public String getShareTitle() {
			return shareTitle;
		}

		public void setShareTitle(String shareTitle) {
			this.shareTitle = shareTitle;
		}
	}

}

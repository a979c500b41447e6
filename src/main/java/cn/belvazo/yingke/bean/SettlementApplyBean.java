package cn.belvazo.yingke.bean;

/**
 * A deal record's details (dealInput/getCustomerDealInfo), which SettlementApplyActivity shows,
 * edits and submits: AppUtils.parseClassValue posts the fields of customerDealInfo as the submit's
 * parameters. result is compared as a String.
 */
public class SettlementApplyBean {

    public String result;
    public String msg;
    public Data data;

    public static class Data {
        public CustomerDealInfo customerDealInfo;
    }

    public static class CustomerDealInfo {
        /** the record (the report of a customer to a project) */
        public String linkCustomerProjectId;
        /** a DealRecordStatus name */
        public String dealInfoCheckStatus;
        public String checkReason;
        public String houseName;
        public String customerName;
        public String customerPhone;
        public String customerFullName;
        public String customerFullPhone;
        public String customerCardNo;
        public String dealDate;
        public String subscriptionDate;
        public String productModel;
        public String productNature;
        public String productNatureName;
        public String buildTempOne;
        public String buildTempOneShowText;
        public String buildTempOneEstateId;
        public String buildTempOneNatureName;
        public String buildTempTwo;
        public String buildTempTwoEstateId;
        public String buildTempThree;
        public String buildTempThreeEstateId;
        public String buildTempFour;
        public String buildTempFourEstateId;
        public String contractType;
        public String contractTypeName;
        public String dealBuild;
        public String dealCell;
        public String dealSquare;
        public String dealTotal;
        public String earnestDate;
        /** FULL_DEPOSIT or TEMP_DEPOSIT */
        public String earnestWay;
        public String deposit;
        public String payType;
        public String payTypeName;
        public String dealRemark;
        /** image URLs, comma separated, and their count */
        public String reportImgs;
        public String reportImgNum;
        public String otherImgs;
        public String otherImgNum;
        public String dealImgs;
        public String dealImgNum;
        public String zyHouseId;
        public String zyConfirmNo;
        /** "true" or "false" */
        public String inkeZy;
    }
}

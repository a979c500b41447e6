/*
 * Holds one user's details as public fields with plain getters: all are Strings except the boolean
 * status. Nothing is parsed, checked or computed here. The same type serves several replies, so a
 * field that a given reply lacks stays null, or false for status. Counters such as recommendTotle,
 * vistors and dealTotle are Strings and must be parsed before any arithmetic.
 */
package cn.belvazo.yingke.bean;

/**
 * The user as the login, register and kicked checks return it in RestResult.data, and the
 * verifyMachineNo reply, which carries pushToken at its top level.
 */
public class Login_Info {

    public String id;
    public String appType;
    public String roleType;
    public String encrypt;
    public String loginName;
    public String photo;
    public String realName;
    /**
     * phone and cardNo are kept as text, so leading zeros and non-digit characters survive. A
     * value such as "007" stays "007" rather than becoming 7.
     */
    public String phone;
    public String cardNo;
    public String userType;
    public String sex;
    /**
     * status is the only boolean. Its getter is isStatus, and an absent value reads as false.
     */
    public boolean status;
    public String pushToken;
    public String company;
    public String companyId;
    public String branch;
    public String plate;
    public String verifiedStatus;
    /**
     * As a String, an invite code keeps its exact characters, leading zeros included.
     */
    public String inviteNo;
    public String corporation;
    public String activityUrl;
    /**
     * The unread counts are Strings. A badge must parse them, for example "3" to 3, and must
     * handle null or an empty value, which do not parse.
     */
    public String notReadMessage;
    public String notReadRecommendMessage;
    public String recommendTotle;
    public String vistors;
    public String dealTotle;
    public String kontCommissionTotle;

    public String getId() {
        return id;
    }

    public String getAppType() {
        return appType;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhone() {
        return phone;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getUserType() {
        return userType;
    }

    public String getSex() {
        return sex;
    }

    public boolean isStatus() {
        return status;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getBranch() {
        return branch;
    }

    public String getPlate() {
        return plate;
    }

    public String getVerifiedStatus() {
        return verifiedStatus;
    }

    public String getInviteNo() {
        return inviteNo;
    }

    public String getCorporation() {
        return corporation;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getNotReadMessage() {
        return notReadMessage;
    }

    public String getNotReadRecommendMessage() {
        return notReadRecommendMessage;
    }

    public String getRecommendTotle() {
        return recommendTotle;
    }

    public String getVistors() {
        return vistors;
    }

    public String getDealTotle() {
        return dealTotle;
    }

    public String getKontCommissionTotle() {
        return kontCommissionTotle;
    }
}

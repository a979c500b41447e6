package cn.belvazo.yingke.bean;

/**
 * The company found by its name or invite number (RegisterPersonFragment's query). result is
 * compared as a String.
 */
public class CompanyNameOrInviteNo {

    public String result;
    public String msg;
    public DataBean data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String inviteNo;
        public String companyName;

        public String getInviteNo() {
            return inviteNo;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}

package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * The receiving sales (or developer staff) of a project to choose from (ChooseManagerView).
 * result is compared as a String; saleType is set by the view, not by the backend.
 */
public class ChooseManagerBean {

    public String result;
    public String msg;
    public List<DataBean> data;
    public String saleType;

    public String getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public int id;
        public String realName;
        public String phone;
        /** the choice in the list, kept on the bean */
        public boolean check;

        public int getId() {
            return id;
        }

        public String getRealName() {
            return realName;
        }

        public String getPhone() {
            return phone;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}

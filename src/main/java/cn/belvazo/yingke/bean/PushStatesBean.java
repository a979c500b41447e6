package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * The report states to filter the statistics detail by (getRecommendStatus): the Chinese name
 * shown and the code sent back.
 */
public class PushStatesBean {

    public int result;
    public String msg;
    public List<Data> data;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        public String statusZhCn;
        public String statusEnUs;

        public String getStatusZhCn() {
            return statusZhCn;
        }

        public void setStatusZhCn(String statusZhCn) {
            this.statusZhCn = statusZhCn;
        }

        public String getStatusEnUs() {
            return statusEnUs;
        }
    }
}

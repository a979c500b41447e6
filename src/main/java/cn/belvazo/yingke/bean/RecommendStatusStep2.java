package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * The reply to a change of a report's state (visit, deal, ...): the new state in data[0].
 */
public class RecommendStatusStep2 {

    public int result;
    public String msg;
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String step;
        public String showDate;
        public String statusStr;
        public String remark;

        public String getStep() {
            return step;
        }

        public String getShowDate() {
            return showDate;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public String getRemark() {
            return remark;
        }
    }
}

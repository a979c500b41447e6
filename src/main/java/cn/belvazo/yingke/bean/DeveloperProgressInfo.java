/*
 * Wraps a string result and message around a customer's developer-side progress: house, customer
 * and referrer details, plus a list of log entries that each hold an operator name, a time and
 * detail text.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

public class DeveloperProgressInfo {

    public String result;
    public String msg;
    public Data data;

    public class Data {
        public String houseName;
        public String customerName;
        public String customerPhone;
        public String referrerRealName;
        public String referrerPhone;
        public List<DeveloperProgress> developerStatusDetailLogs;
    }

    public class DeveloperProgress {
        public String operateUserName;
        public String operateTime;
        public String checkDetail;
    }
}

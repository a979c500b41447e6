package cn.belvazo.yingke.bean;

/**
 * The check of a recommender's phone on the report screens: the name and company on file for it.
 * result is compared as a String ("10000", "10013").
 */
public class AgentReportCheckPhoneInfo {

    public String result;
    public String msg;
    public Data data;

    public static class Data {
        public String name;
        public String company;
    }
}

package cn.belvazo.yingke.bean;

/**
 * The "about us" reply (users/getaboutus): what the about page shares.
 */
public class AboutUsBean {

    public int result;
    public String msg;
    public Data data;

    public static class Data {
        public String shareTile;
        public String shareDesc;
        public String shareLink;
        public String shareLongLink;
        public String shareImgUrl;
    }
}

package cn.belvazo.yingke.bean;

/**
 * A call from a web page to the app (WebViewActivity's JavaScript bridge): type says what to do
 * (fx, webfx, close, txl, rz, sqjm, loginView, regisView, or a link in url); the rest is what a
 * share needs.
 */
public class WebInfo {

    public String type;
    public String url;
    public String longUrl;
    public String title;
    public String pic;
    public String content;
}

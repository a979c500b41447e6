/*
 * Holds msg, an int result and data with three agreement Strings declared on one line.
 */
package cn.belvazo.yingke.bean;

public class RegAccordInfo {

    public String msg;
    public int result;
    public Data data;// 隐私政策链接

    public class Data {
        public String agreeUrl, agreement, agreeContent;// 隐私政策链接
    }
}

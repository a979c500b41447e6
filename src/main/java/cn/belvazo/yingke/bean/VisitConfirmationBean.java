package cn.belvazo.yingke.bean;

/**
 * The reply to a visit confirmation upload (dealInput/uploadVisitImg): the record's new state and
 * the stored image. 10018 also carries the state.
 */
public class VisitConfirmationBean {

    public int result;
    public String msg;
    public Data data;

    public static class Data {
        public String dealInfoCheckStatus;
        public String visitImg;
    }
}

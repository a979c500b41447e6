package cn.belvazo.yingke.bean;

/**
 * The real-name and bank card check of AuthenticationUtil. result is compared as a String.
 */
public class AuthenticationResult {

    public String result;
    public String msg;
    public Data data;

    public static class Data {
        public String verified_status;
        public boolean is_bank_message;
    }
}

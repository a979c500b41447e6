package cn.belvazo.yingke.bean;

/**
 * The common reply of the backend: {"result":10000,"msg":"...","data":...}. Parsed raw
 * (gson.fromJson(json, RestResult.class)), data arrives as Gson's generic structure (a map, a list,
 * a String or a number), which callers turn into their bean through gson.toJson and fromJson.
 */
public class RestResult<T> {

    public int result;
    public String msg;
    public T data;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

/*
 * Callback interface that hands a single result object back to its caller.
 */
package cn.belvazo.yingke.utils;

//回调数据接口类
public interface ICallbackResult {
    void OnBackResult(Object o);

}

/*
 * Contract for controllers whose setup runs in onInit.
 */
package cn.belvazo.yingke.base;

public interface BaseController {
    /**
     * 初始化
     */
    void onInit();
}

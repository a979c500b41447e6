/*
 * View side of a pairing, attached to its controller through setController.
 */
package cn.belvazo.yingke.base;

public interface BaseView<T> {
    /**
     * 与Controller关联
     */
    void setController(T t);
}

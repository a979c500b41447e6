/*
 * Two values select how a list load is handled; the enum stores nothing else.
 */
package cn.belvazo.yingke.utils;

/**
 * 类描述：列表数据的加载方式：刷新（第一页）或加载更多
 */
public enum DataLoadType {
    REFRESH,
    LOAD_MORE
}

/*
 * Callback that fills a row's SwipeMenu by position, and updates an existing menu view for a
 * position.
 */
package cn.belvazo.yingke.view.SwipeMenuList;

/**
 * 为某一行建菜单（create），行数据变化时更新菜单（refresh）
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu, int position);

    void refresh(SwipeMenu menu, SwipeMenuView smview, int position);
}

package cn.belvazo.yingke.view.pagerindicator;

/**
 * 带图标的页适配器：TabPageIndicator 在每个标签上显示 getIconResId 给出的图标
 */
public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}

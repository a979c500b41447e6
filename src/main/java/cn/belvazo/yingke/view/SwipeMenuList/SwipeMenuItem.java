/*
 * Plain settings for one menu button, read by SwipeMenuView when it builds the buttons. Defaults
 * are an empty title, size 16, color 0, width 0 and no background.
 */
package cn.belvazo.yingke.view.SwipeMenuList;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单的一项：标题、字号、颜色、宽度、背景
 */
public class SwipeMenuItem {

    private final Context context;
    private String title = "";
    private int titleSize = 16;
    /**
     * Defaults to 0, which as an ARGB color is fully transparent, so text stays invisible until a
     * color is set.
     */
    private int titleColor;
    /**
     * Width in pixels given to the button's layout; 0, the default, hides the button, so a
     * positive width must be set to show it.
     */
    private int width;
    private Drawable background;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Null becomes empty so the button text is never null.
        this.title = title == null ? "" : title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }
}

package cn.belvazo.yingke.bean;

/**
 * One house-type tag of a project row (AppUtils.checkHouseTypes): its text, its text colour as
 * "#RRGGBB" and its background drawable.
 */
public class TempBean {

    public String text;
    public String textColor;
    public int colorBg;

    public TempBean(String text, String textColor, int colorBg) {
        this.text = text;
        this.textColor = textColor;
        this.colorBg = colorBg;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public int getColorBg() {
        return colorBg;
    }
}

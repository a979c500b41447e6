package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * One entry of the province / city / county tree of cityJson.js, a JSON array of provinces, each
 * with its cities in sub, and each city with its counties in sub.
 */
public class CityBean {

    public String name;
    public List<CityBean> sub;

    public String getName() {
        return name;
    }

    public List<CityBean> getSub() {
        return sub;
    }

    /** the text the options picker shows for this entry */
    public String getPickerViewText() {
        return name;
    }
}

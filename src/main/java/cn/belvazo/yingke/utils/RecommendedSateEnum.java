/*
 * Lists the seven recommendation states. Each pairs a code string, returned by getLabel and equal
 * to the constant's name, with a Chinese display text returned by getValue. getEnum maps display
 * text back to a constant, while toList and toMap expose all states as value/label maps for lists
 * or lookups.
 */
package cn.belvazo.yingke.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 状态码
 */
public enum RecommendedSateEnum {
    UNTREATED("UNTREATED", "待审核"), YES("YES", "推荐有效"),
    NO("NO", "推荐无效"), YET_BAOBEI("YET_BAOBEI", "成功报备"),
    YET_AFFIRM("YET_AFFIRM", "已到访"), YET_DEAL("YET_DEAL", "已成交"),
    KONT_COMMISSION("KONT_COMMISSION", "已确佣");

    private String label;
    private String value;


    RecommendedSateEnum(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    //根据枚举value属性的值获取枚举名称
    public static RecommendedSateEnum getEnum(String value) {
        RecommendedSateEnum[] rses = RecommendedSateEnum.values();
        for (int i = 0; i < rses.length; i++) {
            // Matches on display text, not on the code. An unknown or null value falls through to
            // null, so callers must check.
            if (rses[i].getValue().equals(value)) {
                return rses[i];
            }
        }
        return null;
    }

    //list列表方式
    public static List toList() {
        RecommendedSateEnum[] rses = RecommendedSateEnum.values();
        List list = new ArrayList();
        for (int i = 0; i < rses.length; i++) {
            Map map = new HashMap();
            map.put("value", String.valueOf(rses[i].getValue()));
            map.put("label", rses[i].getLabel());
            list.add(map);
        }
        return list;
    }

    //Map映射方式
    public static Map<String, Map<String, Object>> toMap() {
        RecommendedSateEnum[] rses = RecommendedSateEnum.values();
        Map<String, Map<String, Object>> map = new HashMap<String, Map<String, Object>>();
        for (int i = 0; i < rses.length; i++) {
            Map<String, Object> map2 = new HashMap<String, Object>();
            // getEnum of the constant's own text returns that constant, so the key is its name.
            // For example, YES maps to {value: its display text, label: "YES"}.
            String key = String.valueOf(RecommendedSateEnum.getEnum(rses[i].getValue()));
            map2.put("value", String.valueOf(rses[i].getValue()));
            map2.put("label", rses[i].getLabel());
            map.put(key, map2);
        }
        return map;
    }

}

/*
 * Kinds of nearby search: MapPoiDataManager sends HOUSE to the local lookup and every other value
 * to Baidu's keyword search.
 */
package cn.belvazo.yingke.map.base;

public enum MapPoiType {
    HOUSE, SUB, BUS, RESTAURANTE, SCHOOL, HOSPITAL, SHOP
}

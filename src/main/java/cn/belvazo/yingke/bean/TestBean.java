package cn.belvazo.yingke.bean;

/**
 * The element type of PushStatisticsActivity's beans list, which nothing fills yet.
 */
public class TestBean {
}

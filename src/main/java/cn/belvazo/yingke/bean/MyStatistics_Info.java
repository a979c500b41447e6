/*
 * Holds four running totals as private ints with plain getters and setters and no other logic.
 * Each starts at 0 until its setter runs, so a fresh object reads as zero activity rather than as
 * missing data.
 */
package cn.belvazo.yingke.bean;

/**
 * 个人统计
 * 
 */
public class MyStatistics_Info {

	private int recommendTotle; // 累计推荐
	private int vistors; // 累计来访
	private int dealTotle; // 累计成交
	private int kontCommissionTotle; // 累计收益 千分位

	public int getRecommendTotle() {
		return recommendTotle;
	}

	public void setRecommendTotle(int recommendTotle) {
		this.recommendTotle = recommendTotle;
	}

	public int getVistors() {
		return vistors;
	}

	public void setVistors(int vistors) {
		this.vistors = vistors;
	}

	public int getDealTotle() {
		return dealTotle;
	}

	public void setDealTotle(int dealTotle) {
		this.dealTotle = dealTotle;
	}

	public int getKontCommissionTotle() {
		return kontCommissionTotle;
	}

	public void setKontCommissionTotle(int kontCommissionTotle) {
		this.kontCommissionTotle = kontCommissionTotle;
	}

}

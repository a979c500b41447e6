package cn.belvazo.yingke.bean;

public class Icon
{
	/**
	 * width and high are Strings, so any size calculation must parse them first.
	 */
	public String width;// 图标宽度
	public String toType; // 跳转类型
	public String iconToUrl;// 跳转URL
	public String cityId;
	public String high;// 图标高度
	

	public String iconUrl;// 图标地址
}

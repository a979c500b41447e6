/*
 * Holds msg, an int result and a raw data List whose elements are untyped Objects.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

public class HouseisexpiredInfo
{
	public String msg;
	public List data;
	public int result;

}

package cn.belvazo.yingke.category.dealRecord.observer;

/**
 * 观察者基类
 */
public interface CheckObserver {
	
	/**
	 * 状态值改变
	 */
	public void onStatusChange(String checkID,String checkMsg,String search);

}

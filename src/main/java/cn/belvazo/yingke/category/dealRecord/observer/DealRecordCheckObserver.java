/*
 * Lazily creates one shared registry of CheckObserver listeners and broadcasts status changes to
 * all of them. Registration through setObserver ignores null and any observer already present, as
 * judged by equals. setStatus then calls each registered observer in the order it was added.
 */
package cn.belvazo.yingke.category.dealRecord.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 观察者设计模式
 */
public class DealRecordCheckObserver {
	
	private static DealRecordCheckObserver mDealRecordCheckObserver;
	
	private List<CheckObserver> observers = new ArrayList<CheckObserver>();
	
	private DealRecordCheckObserver(){
		
	}
	
	public static DealRecordCheckObserver getInstance(){
		
		// The instance is created on the first call and the same object is returned afterwards.
		if(mDealRecordCheckObserver == null){
			mDealRecordCheckObserver = new DealRecordCheckObserver();
		}
		
		return mDealRecordCheckObserver;
	}
	
	public void setObserver(CheckObserver observer){
		if(observer != null){
			if(!observers.contains(observer)){
				observers.add(observer);
			}
		}
	}
	
	/**
	 * 移除观察者
	 */
	public void removeObserver(CheckObserver observer){
		if(observer != null){
			if(observers.contains(observer)){
				observers.remove(observer);
			}
		}
	}
	
	/**
	 * 状态改变，通知所有观察者
	 */
	public void setStatus(String key,String value,String search){
		
		if(observers != null){
			
			// Each observer receives the three arguments unchanged, so the meaning of key, value
			// and search is left to the receivers.
			for(int i = 0 ; i<observers.size();i++){
				
				CheckObserver observer = observers.get(i);
				
				if(observer != null){
					
					observer.onStatusChange(key, value,search);
					
				}
				
			}
			
		}
		
	}

	

}

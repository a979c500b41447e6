package cn.belvazo.yingke.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮适配器
 */
public interface WheelViewAdapter {
    /**
     * 获取数据总数量
     * 
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * 获取指出位置的数据Item
     * 
     * @param index 数据位置
     * @param cachedView 缓存View
     * @param parent 父Viewgroup
     * @return the wheel item View
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 空数据时的View
     * 
     * @param cachedView 缓存的View
     * @param parent 父Viewgroup
     * @return the empty item View
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     * 
     * @param observer the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * 
     * @param observer the object to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}

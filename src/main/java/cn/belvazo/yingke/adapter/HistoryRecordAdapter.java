/*
 * Same rows as HistoryAdapter; the constructor takes the context first and passes both arguments
 * on in HistoryAdapter's order.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;

import java.util.List;

/**
 * 类描述：历史搜索记录列表，与 HistoryAdapter 相同，只是参数顺序为 (context, list)
 */
public class HistoryRecordAdapter extends HistoryAdapter {

    public HistoryRecordAdapter(Context context, List<String> lists) {
        super(lists, context);
    }
}

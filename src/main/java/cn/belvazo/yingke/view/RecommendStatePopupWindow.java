/*
 * A full-screen popup that dims the screen and shows a list of strings, with the row at the given
 * index drawn in red. Item clicks go straight to the caller's OnItemClickListener, and a touch
 * released above the list container closes the popup. The constructor must store the listener and
 * the list before initView, because initView builds the adapter and attaches the listener.
 */
package cn.belvazo.yingke.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.belvazo.yingke.R;

import java.util.List;

public class RecommendStatePopupWindow extends PopupWindow {

    private Context context;
    RecommentAdapter mRecommentAdapter;
    private View mMenuView;
    private ListView mListView;
    private List<String> list;


    private AdapterView.OnItemClickListener onItemClickListener;
    public RecommendStatePopupWindow(Activity context, List<String> list,int index,AdapterView.OnItemClickListener onItemClickListener) {
        super(context);
        this.onItemClickListener=onItemClickListener;
        this.list=list;
        this.context=context;
        initView(index);
        this.setContentView(mMenuView);
        // Width and height match the screen, so the dimmed background covers everything and
        // outside taps land on mMenuView itself.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take key events, so the back key can close it.
        this.setFocusable(true);
        // A partly transparent black background forms the dimmed area.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // mMenuView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The list container's top edge; a release above it counts as an outside tap.
                int height =mMenuView.findViewById(R.id.linear).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch is consumed, so touches that reach mMenuView go no further.
                return true;
            }
        });

    }

    private void initView(int index) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.recommend_state_popup, null);
        mListView=mMenuView.findViewById(R.id.list_recommend_state_listView);
        // index is handed to the adapter, which highlights that row.
        mRecommentAdapter=new RecommentAdapter(context,list,index);
        mListView.setAdapter(mRecommentAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
    }

    private class RecommentAdapter extends BaseAdapter {

        private List<String> list;
        private Context context;
        /**
         * Holds the row that getView returned most recently.
         */
        private View view;
        private int index;

        public RecommentAdapter(Context context,List<String> list,int index) {
            this.list=list;
            this.index=index;
            this.context=context;
        }

        @Override
        public int getCount() {
            // A null list gives an empty popup instead of failing.
            return list != null ? list.size() : 0;
        }
        public Object getItem(int position) {
            return list.get(position);
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(context, R.layout.recomment_state_list_item, null);
                viewHolder.textView_item = (TextView) view.findViewById(R.id.textView_item);
                // The layout's own colours are saved once for each inflated row, so a recycled row
                // can drop the red highlight.
                viewHolder.defaultColors = viewHolder.textView_item.getTextColors();
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.textView_item.setText(list.get(position));
            // An index outside the list highlights no row.
            if(position==index){
                viewHolder.textView_item.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                // Restoring the saved colours matters because convertView may be the row that was
                // drawn red before.
                viewHolder.textView_item.setTextColor(viewHolder.defaultColors);
            }
            return view;
        }

        public class ViewHolder {
            public TextView textView_item;
            public ColorStateList defaultColors;
        }

    }




}

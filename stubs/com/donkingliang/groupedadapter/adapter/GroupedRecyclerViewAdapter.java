// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter): lays groups out as
// rows of a RecyclerView, each group an optional header, its children and an optional footer.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnFooterClickListener {
        void onFooterClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition,
                          int childPosition);
    }

    protected Context mContext;
    private OnHeaderClickListener headerClickListener;
    private OnFooterClickListener footerClickListener;
    private OnChildClickListener childClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        headerClickListener = listener;
    }

    public void setOnFooterClickListener(OnFooterClickListener listener) {
        footerClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        childClickListener = listener;
    }

    /** Rows the group takes: header, children, footer. */
    private int groupSize(int groupPosition) {
        return (hasHeader(groupPosition) ? 1 : 0) + getChildrenCount(groupPosition)
                + (hasFooter(groupPosition) ? 1 : 0);
    }

    /** The position of the group's first row. */
    private int groupStart(int groupPosition) {
        // Unlike the library, which keeps a cached list of group structures refreshed when the
        // data changes, this stub walks every earlier group on each call, so new counts show
        // without any notify call.
        int start = 0;
        for (int i = 0; i < groupPosition; i++) {
            start += groupSize(i);
        }
        return start;
    }

    @Override
    public int getItemCount() {
        return groupStart(getGroupCount());
    }

    /** TYPE_HEADER, TYPE_CHILD or TYPE_FOOTER for the row at this position. */
    public int judgeType(int position) {
        int group = getGroupPositionForPosition(position);
        if (group < 0) {
            return TYPE_CHILD;
        }
        int offset = position - groupStart(group);
        if (hasHeader(group) && offset == 0) {
            return TYPE_HEADER;
        }
        if (hasFooter(group) && offset == groupSize(group) - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_CHILD;
    }

    /** The group holding the row at this position, or -1 past the last row. */
    public int getGroupPositionForPosition(int position) {
        int start = 0;
        int groups = getGroupCount();
        for (int i = 0; i < groups; i++) {
            start += groupSize(i);
            if (position < start) {
                return i;
            }
        }
        return -1;
    }

    /** The child's index in its group for the row at this position, or -1 if it is no child row. */
    public int getChildPositionForPosition(int groupPosition, int position) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return -1;
        }
        int child = position - groupStart(groupPosition) - (hasHeader(groupPosition) ? 1 : 0);
        return child >= 0 && child < getChildrenCount(groupPosition) ? child : -1;
    }

    @Override
    public int getItemViewType(int position) {
        return judgeType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        final int type = judgeType(position);
        final int group = getGroupPositionForPosition(position);
        final int child = getChildPositionForPosition(group, position);
        if (type == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, group);
        } else if (type == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, group);
        } else {
            onBindChildViewHolder(holder, group, child);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == TYPE_HEADER && headerClickListener != null) {
                    headerClickListener.onHeaderClick(GroupedRecyclerViewAdapter.this, holder, group);
                } else if (type == TYPE_FOOTER && footerClickListener != null) {
                    footerClickListener.onFooterClick(GroupedRecyclerViewAdapter.this, holder, group);
                } else if (type == TYPE_CHILD && childClickListener != null) {
                    childClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder, group, child);
                }
            }
        });
    }
}

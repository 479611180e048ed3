/*
 * Generic list adapter for ListView or GridView that keeps items of type T in a list and leaves
 * row binding to subclasses. getView gets or inflates a row through the nested ViewHolder, then
 * passes it with the item at that position to convert. The mutators replace, append to or shorten
 * the list and call notifyDataSetChanged, and setData also asks any bound ListView or GridView to
 * lay out again. The list can be null after clear, so getCount and getItem treat null as empty and
 * the add methods create a new list first.
 */
package com.dorrobex.mtlmaplib.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * Starts empty, but the first constructor replaces it with the caller's list reference, so
     * later adds and deletes change that same list.
     */
    protected List<T> mDatas = new ArrayList<>();
    protected final int mItemLayoutId;
    protected LayoutInflater mInflater;
    private ListView bindListView;
    private GridView bindGridView;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    public CommonAdapter(Context context, int itemLayoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mItemLayoutId = itemLayoutId;
    }

    public List<T> getData() {
        return mDatas;
    }

    /**
     * A non-null list is copied, so later changes to the caller's list don't reach the adapter;
     * null empties the current list instead. Bound views are asked to measure again after the
     * change is announced.
     */
    public void setData(List<T> data) {
        if (data != null) {
            mDatas = new ArrayList<>(data);
        } else {
            if (mDatas == null) {
                mDatas = new ArrayList<>();
            }
            mDatas.clear();
        }
        notifyDataSetChanged();
        if (bindListView != null) {
            bindListView.requestLayout();
        }
        if (bindGridView != null) {
            bindGridView.requestLayout();
        }
    }

    public void addData(List<T> data) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // A null list is ignored and no change is announced.
        if (data != null) {
            mDatas.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addItem(T items) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        if (items != null) {
            mDatas.add(items);
            notifyDataSetChanged();
        }
    }

    public void deleteItem(int index) {
        if (mDatas == null)
            return;
        // List.remove(int) throws IndexOutOfBoundsException for an index outside 0..size-1; only a
        // null list is guarded here.
        mDatas.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Sets the list to null rather than emptying it; getCount then reports 0, and addData, addItem
     * or setData build a new list before they use it.
     */
    public void clear() {
        mDatas = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // A position at or past the end gives null instead of an exception; with 3 items, position
        // 3 returns null.
        if (mDatas == null || position >= mDatas.size())
            return null;
        try {
            return mDatas.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = getViewHolder(position, convertView,
                parent);
        // The item can be null for a position past the end, so convert must accept a null item.
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();

    }

    public abstract void convert(ViewHolder helper, T item, int position);

    private ViewHolder getViewHolder(int position, View convertView,
                                     ViewGroup parent) {
        return ViewHolder.get(mContext, convertView, parent, mItemLayoutId,
                position);
    }

    public void setBindListView(ListView bindListView) {
        this.bindListView = bindListView;
    }

    public void setBindGridView(GridView bindGridView) {
        this.bindGridView = bindGridView;
    }

    /**
     * Caches a row's views: the holder is stored as the tag of the row it inflates, and child
     * views found by id are kept in a SparseArray so each id is searched once per row.
     */
    public static class ViewHolder {
        private final SparseArray<View> mViews;
        private int mPostion;
        private View mConvertView;
        private Context mContext;

        private ViewHolder(Context context, ViewGroup parent, int layoutId,
                           int position) {
            this.mViews = new SparseArray<View>();
            mPostion = position;
            mContext = context;
            mConvertView = LayoutInflater.from(context).inflate(layoutId,
                    parent, false);
            mConvertView.setTag(this);
        }

        public static ViewHolder get(Context context, View convertView,
                                     ViewGroup parent, int layoutId, int position) {
            // A recycled row already carries its holder in its tag, so it is reused without
            // inflating, and the stored position stays the one it was created with.
            if (convertView == null) {
                return new ViewHolder(context, parent, layoutId, position);
            }
            return (ViewHolder) convertView.getTag();
        }

        /**
         * 通过viewId获取控件
         *
         * @param viewId
         * @return
         */
        public <T extends View> T getView(int viewId) {
            // A cached null counts as a miss, so an id absent from the layout is searched again on
            // every call.
            View view = mViews.get(viewId);
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            // Unchecked cast: asking for the wrong view type fails with ClassCastException where
            // the caller assigns the result.
            return (T) view;
        }

        public View getConvertView() {
            return mConvertView;
        }

        /**
         * Returns this so several setters can be chained inside convert.
         */
        public ViewHolder setText(int viewId, String text) {
            TextView view = getView(viewId);
            view.setText(text);
            return this;
        }
    }

}

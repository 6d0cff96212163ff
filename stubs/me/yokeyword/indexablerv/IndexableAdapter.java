// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv.IndexableAdapter), written from the project's
// callers: makes and binds the letter-title rows and the content rows of an IndexableLayout, holds the entries
// (setDatas) and reports taps on content rows to the OnItemContentClickListener.
package me.yokeyword.indexablerv;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {
    private List<T> mDatas = new ArrayList<>();
    private OnItemContentClickListener<T> mContentClickListener;
    private Runnable mDataObserver;

    public interface OnItemContentClickListener<T> {
        /**
         * @param originalPosition index in the list given to setDatas
         * @param currentPosition  row index in the shown (sorted, titled) list
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return mDatas;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        mContentClickListener = listener;
    }

    public OnItemContentClickListener<T> getOnItemContentClickListener() {
        return mContentClickListener;
    }

    public void notifyDataSetChanged() {
        if (mDataObserver != null) {
            mDataObserver.run();
        }
    }

    void setDataObserver(Runnable observer) {
        mDataObserver = observer;
    }
}

/*
 * Shows a tree of PickModel options as a horizontal strip of tabs for the chosen path above a list
 * of the options at the current level. selectedPath is the shared state: the tab adapter reads it
 * directly, and both click handlers edit it and then call refreshViews. refreshViews refills
 * currentItems, redraws both lists and reports leaf changes to the OnSelectListener. setData loads
 * the top-level options and resets the path.
 */
package com.fenviren.dj.dalvivo_check_control.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenviren.dj.dalvivo_check_control.R;
import com.fenviren.dj.dalvivo_check_control.bean.PickModel;
import com.fenviren.dj.dalvivo_check_control.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表多级选择器
 */
public class PickView extends RelativeLayout {
  private ArrayList<PickModel> rootItems = new ArrayList<>();
  /**
   * Chosen models from the top level down; the tab adapter is bound to this same list. Its last
   * entry is either a branch whose children are listed or a leaf shown checked among its siblings.
   */
  private ArrayList<PickModel> selectedPath = new ArrayList<>();
  private ArrayList<PickModel> currentItems = new ArrayList<>();
  private TabAdapter tabAdapter;
  private DetailAdapter detailAdapter;
  private OnSelectListener selectListener;
  RecyclerView tabRecycler;
  RecyclerView listRecycler;

  public PickView(Context context) {
    this(context, null);
  }

  public PickView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PickView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Asked on every event, so an enclosing scroll container does not take over gestures meant for
    // the picker's lists.
    getParent().requestDisallowInterceptTouchEvent(true);
    return super.dispatchTouchEvent(ev);
  }

  private void initViews(Context context) {
    LayoutInflater.from(getContext())
        .inflate(R.layout.pick_view_layout, this, true);
    setBackgroundColor(getResources().getColor(R.color.WHITE));
    tabRecycler = findViewById(R.id.pick_view_tab);
    listRecycler = findViewById(R.id.pick_view_recycle);
    selectedPath = new ArrayList<>();
    tabRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    listRecycler.setLayoutManager(new LinearLayoutManager(context));
    tabAdapter = new TabAdapter(R.layout.pick_view_tab_layout, selectedPath);
    tabRecycler.setAdapter(tabAdapter);
    tabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping tab n keeps the first n entries, so path [A, B, C] and tab 1 leave [A]. The
        // trailing placeholder tab sits at the path size, so it removes nothing and skips the
        // refresh.
        int size = selectedPath.size();
        int removeSize = size - position;
        if (removeSize > 0) {
          for (int i = 0; i < removeSize; i++) {
            selectedPath.remove(selectedPath.size() - 1);
          }
          refreshViews(true);
        }
      }
    });
    listRecycler.addItemDecoration(new PickRecycleDecoration());
    detailAdapter = new DetailAdapter(R.layout.pick_view_recycle_layout, currentItems);
    listRecycler.setAdapter(detailAdapter);
    listRecycler.addItemDecoration(new DividerDecoration(1, DividerDecoration.ShowDividers.MIDDLE, getContext()));
    detailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the checked leaf again removes it. Tapping while the path ends in a leaf swaps
        // that leaf for the tapped sibling. Otherwise the item is appended as the next level. With
        // [A, a1] and a1 a leaf, tapping a2 gives [A, a2], and tapping a2 again gives [A].
        PickModel pickModel = currentItems.get(position);
        if (!selectedPath.isEmpty()) {
          PickModel last = selectedPath.get(selectedPath.size() - 1);
          if (last.equals(pickModel)) {
            pickModel = null;
            selectedPath.remove(last);
          } else if (CollectionUtils.isEmpty(last.getList())) {
            selectedPath.remove(last);
          }
        }
        if (pickModel != null) {
          selectedPath.add(pickModel);
        }
        // The list returns to its first row only when descending into an item with children.
        boolean in = pickModel != null && !CollectionUtils.isEmpty(pickModel.getList());
        refreshViews(in);
      }
    });
  }

  public interface OnSelectListener {
    /**
     * Gets true and the leaf when the path ends in a leaf, else false and null; called only when
     * that pair changes.
     */
    void onSelectionChanged(boolean isLeafNode, PickModel selectedModel);
  }

  public void setCallBack(OnSelectListener listener) {
    selectListener = listener;
  }

  class TabAdapter extends BaseQuickAdapter<PickModel, BaseViewHolder> {

    public TabAdapter(int layoutResId, List<PickModel> data) {
      super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PickModel item) {
      int position = helper.getAdapterPosition();
      TextView text = (TextView) helper.getView(R.id.pick_view_tab_text);
      if (item == null) {
        text.setSelected(true);
        helper.setText(R.id.pick_view_tab_text, getResources().getString(R.string.place_select));
        helper.setGone(R.id.pick_view_tab_left, position != 0);
      } else {
        helper.setGone(R.id.pick_view_tab_left, position != 0);
        text.setSelected(position == getItemCount() - 1);
        helper.setText(R.id.pick_view_tab_text, item.getName());
      }
    }

    @Override
    public int getItemCount() {
      // One placeholder tab for an empty path, one tab per entry when the path ends in a leaf, and
      // an extra placeholder when it ends in a branch, so [A] with A a branch gives two tabs.
      if (selectedPath.isEmpty()) {
        return 1;
      } else {
        PickModel lastModel = selectedPath.get(selectedPath.size() - 1);
        if (CollectionUtils.isEmpty(lastModel.getList())) {
          return selectedPath.size();
        } else {
          return selectedPath.size() + 1;
        }
      }
    }

    @Override
    public int getItemViewType(int position) {
      return 0;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
      // Positions past the end of the path get null and render as the placeholder with the
      // place_select prompt.
      PickModel item = position > selectedPath.size() - 1 ? null : selectedPath.get(position);
      convert(holder, item);
    }
  }

  class DetailAdapter extends BaseQuickAdapter<PickModel, BaseViewHolder> {

    public DetailAdapter(int layoutResId, List<PickModel> data) {
      super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PickModel item) {
      helper.setText(R.id.pick_view_recycle_name, item.getName());
      // Branches get the pick_view_recycle_in view; a leaf gets pick_view_recycle_select only when
      // it equals the last path entry.
      boolean leaf = CollectionUtils.isEmpty(item.getList());
      helper.setGone(R.id.pick_view_recycle_in, !leaf);
      boolean lastSelected = isLastSelected(item);
      helper.setGone(R.id.pick_view_recycle_select, leaf && lastSelected);
    }
  }

  private boolean isLastSelected(PickModel item) {
    return !selectedPath.isEmpty() && selectedPath.get(selectedPath.size() - 1).equals(item);
  }

  private void setCurrentItems(List<PickModel> items) {
    currentItems.clear();
    if (items != null) {
      currentItems.addAll(items);
    }
    detailAdapter.notifyDataSetChanged();
  }

  public PickView setData(List<PickModel> data) {
    rootItems.clear();
    selectedPath.clear();
    if (!CollectionUtils.isEmpty(data)) {
      rootItems.addAll(data);
    }
    refreshViews(true);
    return this;
  }

  /**
   * A leaf at the end of the path lists its parent's children, or the roots when the leaf is at
   * the top level. With [A, a1] and a1 a leaf, t is 0 and A's children are shown. top scrolls the
   * non-empty list back to its first row.
   */
  private void refreshViews(boolean top) {
    if (selectedPath.isEmpty()) {
      setCurrentItems(rootItems);
    } else {
      PickModel lastItem = selectedPath.get(selectedPath.size() - 1);
      if (CollectionUtils.isEmpty(lastItem.getList())) {
        int t = selectedPath.size() - 2;
        if (t >= 0) {
          setCurrentItems(selectedPath.get(t).getList());
        } else {
          setCurrentItems(rootItems);
        }
      } else {
        setCurrentItems(lastItem.getList());
      }
    }
    notifyListener();
    tabAdapter.notifyDataSetChanged();
    tabRecycler.smoothScrollToPosition(tabAdapter.getItemCount() - 1);
    if (top && !CollectionUtils.isEmpty(currentItems)) {
      listRecycler.scrollToPosition(0);
    }
  }

  /**
   * Last pair sent to the listener, compared so that repeated refreshes with the same leaf do not
   * send it again.
   */
  boolean lastLeafSelected = false;
  PickModel lastLeafModel = null;

  private void notifyListener() {
    if (selectListener == null) {
      return;
    }
    boolean leaf = false;
    PickModel leafModel = null;
    if (!selectedPath.isEmpty()) {
      PickModel lastItem = selectedPath.get(selectedPath.size() - 1);
      if (CollectionUtils.isEmpty(lastItem.getList())) {
        leaf = true;
        leafModel = lastItem;
      }
    }
    // The model is compared by reference, so an equal but distinct leaf object still triggers a
    // call.
    if (leaf != lastLeafSelected || leafModel != lastLeafModel) {
      lastLeafSelected = leaf;
      lastLeafModel = leafModel;
      selectListener.onSelectionChanged(leaf, leafModel);
    }
  }
}

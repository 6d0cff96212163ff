// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv.IndexableLayout), written from the project's
// callers: a RecyclerView of entries sorted by their index letters and grouped under letter titles, with a
// letter bar on the right (tap a letter to jump to its group; the letter shows in a centred overlay).
// Compare mode 0 (MODE_FAST) sorts by the first letter only, keeping the given order inside a letter;
// mode 1 (MODE_ALL_LETTERS) sorts by all letters of the name; mode 2 (MODE_NONE) keeps the given order.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Every setDatas or notifyDataSetChanged on the adapter runs rebuild through the observer that
 * setAdapter installs. rebuild works out the index letters again, re-sorts, and refills the flat
 * list of title and content rows that RowAdapter serves by position, then refills the letter bar.
 * A tap on a letter scrolls to the first title row with that text. Unlike the library's
 * IndexableLayout, this stub keeps no letter title pinned at the top while the list scrolls.
 */
public class IndexableLayout extends FrameLayout {
    public static final int MODE_FAST = 0;
    public static final int MODE_ALL_LETTERS = 1;
    public static final int MODE_NONE = 2;

    private static final int TYPE_TITLE = 1;
    private static final int TYPE_CONTENT = 2;
    private static final String ALL_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final RecyclerView recyclerView;
    private final LinearLayout letterBar;
    private final TextView overlay;
    private IndexableAdapter adapter;
    private int compareMode = MODE_FAST;
    private boolean showAllLetter = true;
    private final List<Row> rows = new ArrayList<>();
    private final RowAdapter rowAdapter = new RowAdapter();

    private static final class Row {
        final String title;           // set for a title row
        final IndexableEntity entity; // set for a content row
        final int originalPosition;

        Row(String title, IndexableEntity entity, int originalPosition) {
            this.title = title;
            this.entity = entity;
            this.originalPosition = originalPosition;
        }
    }

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        letterBar = new LinearLayout(context);
        letterBar.setOrientation(LinearLayout.VERTICAL);
        letterBar.setGravity(Gravity.CENTER);
        addView(letterBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));

        overlay = new TextView(context);
        overlay.setGravity(Gravity.CENTER);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        overlay.setTextColor(Color.WHITE);
        overlay.setBackgroundColor(0x99000000);
        overlay.setVisibility(GONE);
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        addView(overlay, new LayoutParams(size, size, Gravity.CENTER));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /** The letter overlay shows in the centre of the layout. */
    public void setOverlayStyle_Center() {
        LayoutParams lp = (LayoutParams) overlay.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        overlay.setLayoutParams(lp);
    }

    public void setCompareMode(int mode) {
        compareMode = mode;
        rebuild();
    }

    /** false: the letter bar lists only letters that have entries. */
    public void showAllLetter(boolean show) {
        showAllLetter = show;
        rebuildLetterBar();
    }

    public <T extends IndexableEntity> void setAdapter(final IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.setDataObserver(new Runnable() {
            @Override
            public void run() {
                rebuild();
            }
        });
        recyclerView.setAdapter(rowAdapter);
        rebuild();
    }

    private static final class Keyed {
        final IndexableEntity entity;
        final int position;
        final String letters;

        Keyed(IndexableEntity entity, int position) {
            this.entity = entity;
            this.position = position;
            String field = entity.getFieldIndexBy();
            this.letters = PinyinUtil.getPingYin(field == null ? "" : field.trim());
        }

        String title() {
            if (letters.isEmpty() || letters.charAt(0) == '#') {
                return "#";
            }
            return letters.substring(0, 1);
        }
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        rows.clear();
        if (adapter != null) {
            List<IndexableEntity> items = adapter.getItems();
            List<Keyed> keyed = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                IndexableEntity entity = items.get(i);
                Keyed k = new Keyed(entity, i);
                // Here the entity receives only one capital initial per character (for example
                // "BJ"), whereas the library stores the full pinyin of the name.
                entity.setFieldPinyinIndexBy(k.letters);
                keyed.add(k);
            }
            if (compareMode != MODE_NONE) {
                // stable sort: "#" goes last
                Collections.sort(keyed, new Comparator<Keyed>() {
                    @Override
                    public int compare(Keyed a, Keyed b) {
                        String ta = a.title();
                        String tb = b.title();
                        if (!ta.equals(tb)) {
                            if (ta.equals("#")) return 1;
                            if (tb.equals("#")) return -1;
                            return ta.compareTo(tb);
                        }
                        return compareMode == MODE_ALL_LETTERS ? a.letters.compareTo(b.letters) : 0;
                    }
                });
            }
            String lastTitle = null;
            for (Keyed k : keyed) {
                String title = k.title();
                if (!title.equals(lastTitle)) {
                    rows.add(new Row(title, null, -1));
                    lastTitle = title;
                }
                rows.add(new Row(null, k.entity, k.position));
            }
        }
        rowAdapter.notifyDataSetChanged();
        rebuildLetterBar();
    }

    private void rebuildLetterBar() {
        letterBar.removeAllViews();
        List<String> letters = new ArrayList<>();
        if (showAllLetter) {
            for (int i = 0; i < ALL_LETTERS.length(); i++) {
                letters.add(String.valueOf(ALL_LETTERS.charAt(i)));
            }
        } else {
            for (Row row : rows) {
                if (row.title != null) {
                    letters.add(row.title);
                }
            }
        }
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (final String letter : letters) {
            TextView tv = new TextView(getContext());
            tv.setText(letter);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setPadding(pad, 0, pad, 0);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollToLetter(letter);
                }
            });
            letterBar.addView(tv);
        }
    }

    private void scrollToLetter(String letter) {
        overlay.setText(letter);
        overlay.setVisibility(VISIBLE);
        overlay.postDelayed(new Runnable() {
            @Override
            public void run() {
                overlay.setVisibility(GONE);
            }
        }, 500);
        for (int i = 0; i < rows.size(); i++) {
            if (letter.equals(rows.get(i).title)) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(i, 0);
                } else {
                    recyclerView.scrollToPosition(i);
                }
                return;
            }
        }
    }

    private final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return rows.get(position).title != null ? TYPE_TITLE : TYPE_CONTENT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return adapter.onCreateTitleViewHolder(parent);
            }
            final RecyclerView.ViewHolder holder = adapter.onCreateContentViewHolder(parent);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    IndexableAdapter.OnItemContentClickListener listener = adapter.getOnItemContentClickListener();
                    if (listener == null || position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Row row = rows.get(position);
                    listener.onItemClick(v, row.originalPosition, position, row.entity);
                }
            });
            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            if (row.title != null) {
                adapter.onBindTitleViewHolder(holder, row.title);
            } else {
                adapter.onBindContentViewHolder(holder, row.entity);
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}

// Stand-in for the support library's RecyclerView: a plain vertical LinearLayout (the layout puts
// it inside a ScrollView) holding one child view per adapter item, without recycling. Every row
// gets its own holder from ef.a(ViewGroup, int) and is bound with ef.a(fd, int). Inserted and
// removed rows go through the item animator; a removed row's view leaves when the animator
// reports that holder finished (fw.e), or at once when there is no animator.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class RecyclerView extends LinearLayout {

    private ef adapter;
    private fw itemAnimator;
    /** One holder per adapter position (null where the adapter made none), with its view type. */
    private final ArrayList<fd> holders = new ArrayList<fd>();
    private final ArrayList<Integer> types = new ArrayList<Integer>();
    /** Removed holders whose views stay until the animator finishes with them. */
    private final ArrayList<fd> removing = new ArrayList<fd>();

    public RecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        setOrientation(layoutManager.orientation);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setAdapter(ef adapter) {
        if (this.adapter != null) {
            this.adapter.a.recyclerView = null;
        }
        removeAllViews();
        holders.clear();
        types.clear();
        removing.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.a.recyclerView = this;
            dataSetChanged();
        }
    }

    public void setItemAnimator(fw animator) {
        if (itemAnimator != null) {
            itemAnimator.recyclerView = null;
        }
        itemAnimator = animator;
        if (animator != null) {
            animator.recyclerView = this;
        }
    }

    /** notifyDataSetChanged: rebinds every row and adds or drops rows to match the item count. */
    void dataSetChanged() {
        int count = adapter.a();
        for (int position = 0; position < count; position++) {
            if (position < holders.size()) {
                itemChanged(position);
            } else {
                insertRow(position);
            }
        }
        while (holders.size() > count) {
            fd holder = holders.remove(holders.size() - 1);
            types.remove(types.size() - 1);
            if (holder != null && holder.a != null) {
                removeView(holder.a);
            }
        }
    }

    /** notifyItemChanged: rebinds the row, or replaces it when its view type changed. */
    void itemChanged(int position) {
        if (position < 0 || position >= holders.size() || position >= adapter.a()) {
            return;
        }
        int type = adapter.a(position);
        fd holder = holders.get(position);
        if (type == types.get(position)) {
            if (holder != null) {
                adapter.a(holder, position);
            }
        } else {
            holders.remove(position);
            types.remove(position);
            if (holder != null && holder.a != null) {
                removeView(holder.a);
            }
            insertRow(position);
        }
    }

    /** notifyItemInserted: adds the row and hands its holder to the animator's add queue. */
    void itemInserted(int position) {
        if (position < 0 || position > holders.size() || position >= adapter.a()) {
            return;
        }
        fd holder = insertRow(position);
        if (itemAnimator != null && holder != null && holder.a != null && itemAnimator.a(holder)) {
            itemAnimator.a();
        }
    }

    /** notifyItemRemoved: hands the row's holder to the animator's remove queue. */
    void itemRemoved(int position) {
        if (position < 0 || position >= holders.size()) {
            return;
        }
        fd holder = holders.remove(position);
        types.remove(position);
        if (holder == null || holder.a == null) {
            return;
        }
        if (itemAnimator != null && itemAnimator.b(holder)) {
            removing.add(holder);
            itemAnimator.a();
        } else {
            removeView(holder.a);
        }
    }

    /** Called through fw.e: a removed holder's view leaves the list once it finished. */
    void animationFinished(fd holder) {
        if (removing.remove(holder)) {
            removeView(holder.a);
        }
    }

    /** Creates, binds and places the row for position; returns its holder (may be null). */
    private fd insertRow(int position) {
        int type = adapter.a(position);
        fd holder = adapter.a(this, type);
        int index = childIndexFor(position);
        holders.add(position, holder);
        types.add(position, type);
        if (holder != null) {
            adapter.a(holder, position);
            if (holder.a != null) {
                addView(holder.a, index);
            }
        }
        return holder;
    }

    /** The child index of the first row at or after position that has a view, else the end. */
    private int childIndexFor(int position) {
        for (int i = position; i < holders.size(); i++) {
            fd holder = holders.get(i);
            if (holder != null && holder.a != null) {
                int index = indexOfChild(holder.a);
                if (index >= 0) {
                    return index;
                }
            }
        }
        return getChildCount();
    }
}

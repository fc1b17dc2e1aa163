// Stand-in for the shrunk support library's RecyclerView.Adapter (obfuscated name ef). Its
// change notices go straight to the RecyclerView it is set on.
package android.support.v7.widget;

import android.view.ViewGroup;

public abstract class ef {

    /** Stand-in for the adapter's AdapterDataObservable. */
    public static class a {
        RecyclerView recyclerView;

        /** notifyChanged, i.e. notifyDataSetChanged. */
        public void a() {
            if (recyclerView != null) {
                recyclerView.dataSetChanged();
            }
        }
    }

    public final a a = new a();

    /** getItemViewType. */
    public int a(int position) {
        return 0;
    }

    /** onBindViewHolder. */
    public abstract void a(fd holder, int position);

    /** getItemCount. */
    public abstract int a();

    /** onCreateViewHolder. */
    public abstract fd a(ViewGroup parent, int viewType);

    /** notifyItemChanged. */
    public final void b(int position) {
        if (a.recyclerView != null) {
            a.recyclerView.itemChanged(position);
        }
    }

    /** notifyItemInserted. */
    public final void c(int position) {
        if (a.recyclerView != null) {
            a.recyclerView.itemInserted(position);
        }
    }

    /** notifyItemRemoved. */
    public final void d(int position) {
        if (a.recyclerView != null) {
            a.recyclerView.itemRemoved(position);
        }
    }
}

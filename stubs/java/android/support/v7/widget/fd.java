// Stand-in for the shrunk support library's RecyclerView.ViewHolder (obfuscated name fd).
package android.support.v7.widget;

import android.view.View;

public abstract class fd {

    /** itemView; may be null (AnimationViewHolder passes null). */
    public final View a;

    public fd(View itemView) {
        a = itemView;
    }
}

// Stand-in for the support library's LinearLayoutManager. It only carries the orientation,
// which RecyclerView gives to its LinearLayout.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

    public static final int VERTICAL = 1;

    final int orientation;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }
}

// Stand-in for the shrunk support library's RecyclerView.ItemAnimator.ItemHolderInfo (obfuscated
// name el). Only used as a parameter type; it has no members.
package android.support.v7.widget;

public class el {
}

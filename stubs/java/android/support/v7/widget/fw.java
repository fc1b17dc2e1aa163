// Stand-in for the shrunk support library's SimpleItemAnimator with the RecyclerView.ItemAnimator
// members it inherits (obfuscated name fw).
package android.support.v7.widget;

public abstract class fw {

    /** Add and remove duration. */
    public long j = 120;
    /** Move duration. */
    public long k = 250;
    /** Change duration. */
    public long l = 250;
    /** Supports change animations. */
    public boolean m = true;

    RecyclerView recyclerView;

    /** runPendingAnimations. */
    public abstract void a();

    /** animateChange(oldHolder, newHolder, fromX, fromY, toX, toY). */
    public abstract boolean a(fd oldHolder, fd newHolder, int fromX, int fromY, int toX, int toY);

    /** animateMove. */
    public abstract boolean a(fd holder, int fromX, int fromY, int toX, int toY);

    /** animateAdd. */
    public abstract boolean a(fd holder);

    /** animateRemove. */
    public abstract boolean b(fd holder);

    /** animateChange(oldHolder, newHolder, preInfo, postInfo). */
    public abstract boolean a(fd oldHolder, fd newHolder, el preInfo, el postInfo);

    /** isRunning. */
    public abstract boolean b();

    /** endAnimations. */
    public abstract void c();

    /** endAnimation. */
    public abstract void c(fd holder);

    /** dispatchAnimationsFinished. */
    public void d() {
    }

    /** dispatchAnimationFinished: tells the RecyclerView this holder is done. */
    public void e(fd holder) {
        if (recyclerView != null) {
            recyclerView.animationFinished(holder);
        }
    }
}

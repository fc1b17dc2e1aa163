package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v4.view.bj;
import android.support.v7.widget.el;
import android.support.v7.widget.fd;
import android.support.v7.widget.fw;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests are queued in the pending lists and all started together in a(). Started batches stay
 * in moveLists, changeLists and additionLists (the last holds removals) until their runnable runs.
 * Holders being animated sit in the four holder lists, and b() reports busy while any of these
 * lists has entries.
 */
public abstract class AnimationItemAnimator extends fw {

    private ArrayList pendingAdds = new ArrayList();
    private ArrayList pendingRemovals = new ArrayList();
    private ArrayList pendingMoves = new ArrayList();
    private ArrayList pendingChanges = new ArrayList();

    ArrayList additionLists = new ArrayList();
    ArrayList moveLists = new ArrayList();
    ArrayList changeLists = new ArrayList();

    protected ArrayList removingHolders = new ArrayList();
    ArrayList addingHolders = new ArrayList();
    protected ArrayList addedHolders = new ArrayList();
    ArrayList changingHolders = new ArrayList();

    protected Interpolator interpolator = new LinearInterpolator();

    public AnimationItemAnimator() {
        m = false;
    }

    /**
     * Releases both holders of a change. Either may already be null.
     */
    private void endChange(ChangeInfo changeInfo) {
        if (changeInfo.oldHolder != null) clearChangeHolder(changeInfo, changeInfo.oldHolder);
        if (changeInfo.newHolder != null) clearChangeHolder(changeInfo, changeInfo.newHolder);
    }

    /**
     * Walks from the last index down and leaves the list itself unchanged.
     */
    private static void cancelAnimations(List list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            bj.s(((fd)list.get(i)).a).a();
        }
    }

    /**
     * Detaches viewHolder from each change in list and drops a change once neither holder remains.
     * Walking backwards keeps indexes valid across removals.
     */
    private void endChangeFor(List list, fd viewHolder) {
        for (int i = list.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = (ChangeInfo)list.get(i);
            if (clearChangeHolder(changeInfo, viewHolder)) {
                if (changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                    list.remove(changeInfo);
                }
            }
        }
    }

    /**
     * Returns false when viewHolder is neither holder of the change. Otherwise that slot is
     * nulled, the view gets the same 1, 0, 0 values ChangeListener applies, and e() is called for
     * it. newHolder is checked first, so a holder filling both slots clears only newHolder.
     */
    private boolean clearChangeHolder(ChangeInfo changeInfo, fd viewHolder) {
        if (changeInfo.newHolder == viewHolder) {
            changeInfo.newHolder = null;
        } else {
            if (changeInfo.oldHolder != viewHolder) {
                return false;
            }

            changeInfo.oldHolder = null;
        }

        bj.c(viewHolder.a, 1f);
        bj.a(viewHolder.a, 0f);
        bj.b(viewHolder.a, 0f);
        e(viewHolder);

        return true;
    }

    protected abstract void animateRemoveImpl(fd viewHolder);

    protected abstract void animateAddImpl(fd viewHolder);

    /**
     * d() is called only when b() reports no queued, batched or running work.
     */
    final void dispatchFinishedIfIdle() {
        if (!b()) {
            d();
        }
    }

    /**
     * Starts all queued work in one pass. Adds begin at once. Moves and changes are copied into
     * fresh batches and cleared from the pending lists before their runnables run, so requests
     * queued meanwhile form a new batch. When adds exist, each batch is handed to bj.a with j
     * instead of running now.
     */
    @Override
    public final void a() {
        boolean hasAdds = !pendingAdds.isEmpty();
        boolean hasMoves = !pendingMoves.isEmpty();
        boolean hasChanges = !pendingChanges.isEmpty();
        boolean hasRemovals = !pendingRemovals.isEmpty();
        if (hasAdds || hasMoves || hasRemovals || hasChanges) {
            // Adds start before every other kind, and each added holder is recorded in
            // addedHolders.
            for (fd fd : (ArrayList<fd>)pendingAdds) {
                if (fd instanceof AnimationViewHolder) {
                    AnimationViewHolder animHolder = (AnimationViewHolder) fd;
                    new AddListener(this, fd);
                    animHolder.animateAdd();
                } else {
                    animateAddImpl(fd);
                }

                addedHolders.add(fd);
            }

            pendingAdds.clear();
            Runnable moveRunnable;
            if (hasMoves) {
                final ArrayList moves = new ArrayList();
                moves.addAll(pendingMoves);
                moveLists.add(moves);
                pendingMoves.clear();
                moveRunnable = new MoveRunnable(this, moves);
                if (hasAdds) {
                    // The first move's view schedules the whole batch. moves cannot be empty here
                    // because hasMoves was true.
                    bj.a(((MoveInfo) moves.get(0)).holder.a, moveRunnable, j);
                } else {
                    moveRunnable.run();
                }
            }

            if (hasChanges) {
                final ArrayList changes = new ArrayList();
                changes.addAll(pendingChanges);
                changeLists.add(changes);
                pendingChanges.clear();
                moveRunnable = new ChangeRunnable(this, changes);
                if (hasAdds) {
                    // With adds pending, the first change's oldHolder is dereferenced unguarded,
                    // so that change must have an old holder.
                    bj.a(((ChangeInfo) changes.get(0)).oldHolder.a, moveRunnable, j);
                } else {
                    moveRunnable.run();
                }
            }

            if (hasRemovals) {
                final ArrayList removals = new ArrayList();
                removals.addAll(pendingRemovals);
                additionLists.add(removals);
                pendingRemovals.clear();
                moveRunnable = new AddRunnable(this, removals);
                if (hasAdds || hasMoves || hasChanges) {
                    // Removals wait for everything else: j if adds exist, plus the larger of k and
                    // l for moves and changes. For example, j=120, k=250 and no changes give 370.
                    long delay = hasAdds ? j : 0L;
                    long moveDelay = hasMoves ? k : 0L;
                    long changeDelay = hasChanges ? l : 0L;
                    bj.a(((fd) removals.get(0)).a, moveRunnable, delay + Math.max(moveDelay, changeDelay));
                } else {
                    moveRunnable.run();
                }
            }
        }

    }

    /**
     * The three prev values are read before c() and written back after it, because c() may reset
     * the holder's view. The delta subtracts the old offset, for example 300 - 100 - 20 = 180 on
     * the x axis.
     */
    @Override
    public final boolean a(fd oldHolder, fd newHolder, int fromLeft, int fromTop, int toLeft,
                           int toTop) {
        float prevTranslationX = bj.n(oldHolder.a);
        float prevTranslationY = bj.o(oldHolder.a);
        float prevAlpha = bj.e(oldHolder.a);

        c(oldHolder);

        int deltaX = (int) (toLeft - fromLeft - prevTranslationX);
        int deltaY = (int) (toTop - fromTop - prevTranslationY);

        bj.a(oldHolder.a, prevTranslationX);
        bj.b(oldHolder.a, prevTranslationY);
        bj.c(oldHolder.a, prevAlpha);

        // A null newHolder, or one without a view, leaves only the old holder to animate.
        if (newHolder != null && newHolder.a != null) {
            c(newHolder);
            bj.a(newHolder.a, (float) -deltaX);
            bj.b(newHolder.a, (float) -deltaY);
            bj.c(newHolder.a, 0f);
        }

        // Always returns true, so every change request is queued.
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop));

        return true;
    }

    @Override
    public final boolean a(fd holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.a;
        // Adds the view's current offset to the start position. For example, fromX 100 with offset
        // 30 and toX 200 gives deltaX 70.
        int startX = (int) (fromX + bj.n(holder.a));
        int startY = (int) (fromY + bj.o(holder.a));
        c(holder);
        int deltaX = toX - startX;
        int deltaY = toY - startY;
        // With no distance on either axis, e() is called at once, false is returned and nothing is
        // queued.
        if (deltaX == 0 && deltaY == 0) {
            e(holder);
            return false;
        } else {
            // Only an axis that actually moves is written. The other axis is left as it was.
            if (deltaX != 0) {
                bj.a(view, (float) (-deltaX));
            }

            if (deltaY != 0) {
                bj.b(view, (float) (-deltaY));
            }

            pendingMoves.add(new MoveInfo(holder, startX, startY, toX, toY));
            return true;
        }
    }

    /**
     * After c() and ViewHelper.clear, the holder is only queued. Its animation starts in a().
     */
    @Override
    public final boolean a(fd holder) {
        c(holder);
        ViewHelper.clear(holder.a);
        pendingAdds.add(holder);
        return true;
    }

    /**
     * This four-argument form always returns false.
     */
    @Override
    public final boolean a(fd holder, fd newHolder, el preLayoutInfo,
                           el postLayoutInfo) {
        return false;
    }

    /**
     * dispatchFinishedIfIdle depends on this covering every list, so a new list must be added here
     * too.
     */
    @Override
    public final boolean b() {
        return !pendingRemovals.isEmpty() || !pendingChanges.isEmpty() || !pendingMoves.isEmpty()
                || !pendingAdds.isEmpty() || !addingHolders.isEmpty() || !addedHolders.isEmpty()
                || !removingHolders.isEmpty() || !changingHolders.isEmpty() || !moveLists.isEmpty()
                || !additionLists.isEmpty() || !changeLists.isEmpty();
    }

    @Override
    public final boolean b(fd holder) {
        c(holder);
        ViewHelper.clear(holder.a);

        // AnimationViewHolder instances skip onRemoveStarted. Their removal animation starts later
        // in AddRunnable.
        if (holder instanceof AnimationViewHolder) {
            AnimationViewHolder.prepareRemoval();
        } else {
            onRemoveStarted(holder);
        }

        pendingRemovals.add(holder);
        return true;
    }

    /**
     * Ends everything. The pending queues are emptied first, with e() called for each holder.
     * Started batches are then walked, and cancelAnimations runs on the four holder lists. d() is
     * called only if work was still in flight after the pending queues were emptied.
     */
    @Override
    public final void c() {
        int count;

        // Backward loops allow removal by index without skipping entries.
        for (count = pendingMoves.size() - 1; count >= 0; --count) {
            final MoveInfo moveInfo = (MoveInfo) pendingMoves.get(count);
            View posView = moveInfo.holder.a;

            bj.b(posView, 0f);
            bj.a(posView, 0f);
            e(moveInfo.holder);
            pendingMoves.remove(count);
        }

        for (count = pendingAdds.size() - 1; count >= 0; --count) {
            fd holder = (fd) pendingAdds.get(count);
            e(holder);
            pendingAdds.remove(count);
        }

        for (count = pendingRemovals.size() - 1; count >= 0; --count) {
            fd holder = (fd) pendingRemovals.get(count);
            ViewHelper.clear(holder.a);
            e(holder);
            pendingRemovals.remove(count);
        }

        // endChange leaves ChangeInfo entries in the list, so the list is cleared afterwards in
        // one go.
        for (count = pendingChanges.size() - 1; count >= 0; --count) {
            endChange((ChangeInfo) pendingChanges.get(count));
        }

        pendingChanges.clear();
        if (b()) {
            ArrayList changes;
            for (count = moveLists.size() - 1; count >= 0; --count) {
                changes = (ArrayList) moveLists.get(count);

                for (int moveInfo = changes.size() - 1; moveInfo >= 0; --moveInfo) {
                    MoveInfo info = (MoveInfo) changes.get(moveInfo);
                    View view = info.holder.a;
                    bj.b(view, 0f);
                    bj.a(view, 0f);
                    e(info.holder);
                    changes.remove(moveInfo);
                    if (changes.isEmpty()) {
                        moveLists.remove(changes);
                    }
                }
            }

            for (count = additionLists.size() - 1; count >= 0; --count) {
                changes = (ArrayList) additionLists.get(count);

                for (int moveInfo = changes.size() - 1; moveInfo >= 0; --moveInfo) {
                    fd holder = (fd) changes.get(moveInfo);
                    View view = holder.a;
                    bj.c(view, 1f);
                    e(holder);
                    changes.remove(moveInfo);
                    if (changes.isEmpty()) {
                        additionLists.remove(changes);
                    }
                }
            }

            for (count = changeLists.size() - 1; count >= 0; --count) {
                changes = (ArrayList) changeLists.get(count);

                for (int moveInfo = changes.size() - 1; moveInfo >= 0; --moveInfo) {
                    endChange((ChangeInfo) changes.get(moveInfo));
                    if (changes.isEmpty()) {
                        changeLists.remove(changes);
                    }
                }
            }

            cancelAnimations(addedHolders);
            cancelAnimations(addingHolders);
            cancelAnimations(removingHolders);
            cancelAnimations(changingHolders);
            d();
        }
    }

    /**
     * Ends all work for one holder: its running animation, any queued or batched move, change, add
     * or removal, and its place in every holder list. Each stage where it is found calls e() for
     * it. The final idle check lets ending the last item signal completion.
     */
    @Override
    public final void c(fd fd) {
        View view = fd.a;
        bj.s(view).a();

        int i;
        for (i = pendingMoves.size() - 1; i >= 0; --i) {
            if (((MoveInfo) pendingMoves.get(i)).holder == fd) {
                bj.b(view, 0f);
                bj.a(view, 0f);
                e(fd);
                pendingMoves.remove(i);
            }
        }

        endChangeFor(pendingChanges, fd);
        if (pendingAdds.remove(fd)) {
            ViewHelper.clear(fd.a);
            e(fd);
        }

        if (pendingRemovals.remove(fd)) {
            ViewHelper.clear(fd.a);
            e(fd);
        }

        ArrayList changes;
        ArrayList moveInfo;
        for (i = changeLists.size() - 1; i >= 0; --i) {
            changes = (ArrayList) changeLists.get(i);
            endChangeFor(changes, fd);
            if (changes.isEmpty()) {
                changeLists.remove(i);
            }
        }

        for (i = moveLists.size() - 1; i >= 0; --i) {
            moveInfo = (ArrayList) moveLists.get(i);

            for (int info = moveInfo.size() - 1; info >= 0; --info) {
                MoveInfo info1 = (MoveInfo) moveInfo.get(info);
                if (info1.holder == fd) {
                    bj.b(view, 0f);
                    bj.a(view, 0f);
                    e(fd);
                    moveInfo.remove(info);
                    if (moveInfo.isEmpty()) {
                        moveLists.remove(i);
                    }
                    // Only the first match in each batch is handled before moving to the next
                    // batch.
                    break;
                }
            }
        }

        for (i = additionLists.size() - 1; i >= 0; --i) {
            moveInfo = (ArrayList) additionLists.get(i);
            if (moveInfo.remove(fd)) {
                ViewHelper.clear(fd.a);
                e(fd);
                if (moveInfo.isEmpty()) {
                    additionLists.remove(i);
                }
            }
        }

        addedHolders.remove(fd);
        removingHolders.remove(fd);
        changingHolders.remove(fd);
        addingHolders.remove(fd);
        dispatchFinishedIfIdle();
    }

    /**
     * Runs when a removal of a holder that is not an AnimationViewHolder is queued, before the
     * removal batch starts.
     */
    protected void onRemoveStarted(fd holder) {
		/* This is a dummy hook. */
    }
}

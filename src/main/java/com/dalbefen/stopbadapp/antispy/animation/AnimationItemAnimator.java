package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView.ItemAnimator.ItemHolderInfo;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests are queued in the pending lists and all started together in runPendingAnimations().
 * Started batches stay in moveLists, changeLists and removalLists (the last holds removals) until
 * their runnable runs. Holders being animated sit in the four holder lists, and isRunning() reports
 * busy while any of these lists has entries.
 */
public abstract class AnimationItemAnimator extends SimpleItemAnimator {

    private ArrayList pendingAdds = new ArrayList();
    private ArrayList pendingRemovals = new ArrayList();
    private ArrayList pendingMoves = new ArrayList();
    private ArrayList pendingChanges = new ArrayList();

    ArrayList removalLists = new ArrayList();
    ArrayList moveLists = new ArrayList();
    ArrayList changeLists = new ArrayList();

    protected ArrayList removingHolders = new ArrayList();
    ArrayList movingHolders = new ArrayList();
    protected ArrayList addedHolders = new ArrayList();
    ArrayList changingHolders = new ArrayList();

    protected Interpolator interpolator = new LinearInterpolator();

    public AnimationItemAnimator() {
        setSupportsChangeAnimations(false);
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
            ViewCompat.animate(((ViewHolder)list.get(i)).itemView).cancel();
        }
    }

    /**
     * Detaches viewHolder from each change in list and drops a change once neither holder remains.
     * Walking backwards keeps indexes valid across removals.
     */
    private void endChangeFor(List list, ViewHolder viewHolder) {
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
     * Returns false when viewHolder is neither holder of the change. Otherwise that slot is nulled,
     * the view gets the same 1, 0, 0 values ChangeListener applies, and dispatchAnimationFinished()
     * is called for it. newHolder is checked first, so a holder filling both slots clears only
     * newHolder.
     */
    private boolean clearChangeHolder(ChangeInfo changeInfo, ViewHolder viewHolder) {
        if (changeInfo.newHolder == viewHolder) {
            changeInfo.newHolder = null;
        } else {
            if (changeInfo.oldHolder != viewHolder) {
                return false;
            }

            changeInfo.oldHolder = null;
        }

        ViewCompat.setAlpha(viewHolder.itemView, 1f);
        ViewCompat.setTranslationX(viewHolder.itemView, 0f);
        ViewCompat.setTranslationY(viewHolder.itemView, 0f);
        dispatchAnimationFinished(viewHolder);

        return true;
    }

    protected abstract void animateRemoveImpl(ViewHolder viewHolder);

    protected abstract void animateAddImpl(ViewHolder viewHolder);

    /**
     * dispatchAnimationsFinished() is called only when isRunning() reports no queued, batched or
     * running work.
     */
    final void dispatchFinishedIfIdle() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * Starts all queued work in one pass. Adds begin at once. Moves and changes are copied into
     * fresh batches and cleared from the pending lists before their runnables run, so requests
     * queued meanwhile form a new batch. When adds exist, each batch is handed to
     * ViewCompat.postOnAnimationDelayed with the add duration instead of running now.
     */
    @Override
    public final void runPendingAnimations() {
        boolean hasAdds = !pendingAdds.isEmpty();
        boolean hasMoves = !pendingMoves.isEmpty();
        boolean hasChanges = !pendingChanges.isEmpty();
        boolean hasRemovals = !pendingRemovals.isEmpty();
        if (hasAdds || hasMoves || hasRemovals || hasChanges) {
            // Adds start before every other kind, and each added holder is recorded in
            // addedHolders.
            for (ViewHolder holder : (ArrayList<ViewHolder>)pendingAdds) {
                if (holder instanceof AnimationViewHolder) {
                    AnimationViewHolder animHolder = (AnimationViewHolder) holder;
                    animHolder.animateAdd();
                } else {
                    animateAddImpl(holder);
                }

                addedHolders.add(holder);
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
                    ViewCompat.postOnAnimationDelayed(((MoveInfo) moves.get(0)).holder.itemView, moveRunnable, getAddDuration());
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
                    ViewCompat.postOnAnimationDelayed(((ChangeInfo) changes.get(0)).oldHolder.itemView, moveRunnable, getAddDuration());
                } else {
                    moveRunnable.run();
                }
            }

            if (hasRemovals) {
                final ArrayList removals = new ArrayList();
                removals.addAll(pendingRemovals);
                removalLists.add(removals);
                pendingRemovals.clear();
                moveRunnable = new RemoveRunnable(this, removals);
                if (hasAdds || hasMoves || hasChanges) {
                    // Removals wait for everything else: the add duration if adds exist, plus the
                    // larger of the move and change durations. For example, 120, 250 and no
                    // changes give 370.
                    long delay = hasAdds ? getAddDuration() : 0L;
                    long moveDelay = hasMoves ? getMoveDuration() : 0L;
                    long changeDelay = hasChanges ? getChangeDuration() : 0L;
                    ViewCompat.postOnAnimationDelayed(((ViewHolder) removals.get(0)).itemView, moveRunnable, delay + Math.max(moveDelay, changeDelay));
                } else {
                    moveRunnable.run();
                }
            }
        }

    }

    /**
     * The three prev values are read before endAnimation() and written back after it, because it
     * may reset the holder's view. The delta subtracts the old offset, for example 300 - 100 - 20 =
     * 180 on the x axis.
     */
    @Override
    public final boolean animateChange(ViewHolder oldHolder, ViewHolder newHolder, int fromLeft, int fromTop,
                                       int toLeft, int toTop) {
        float prevTranslationX = ViewCompat.getTranslationX(oldHolder.itemView);
        float prevTranslationY = ViewCompat.getTranslationY(oldHolder.itemView);
        float prevAlpha = ViewCompat.getAlpha(oldHolder.itemView);

        endAnimation(oldHolder);

        int deltaX = (int) (toLeft - fromLeft - prevTranslationX);
        int deltaY = (int) (toTop - fromTop - prevTranslationY);

        ViewCompat.setTranslationX(oldHolder.itemView, prevTranslationX);
        ViewCompat.setTranslationY(oldHolder.itemView, prevTranslationY);
        ViewCompat.setAlpha(oldHolder.itemView, prevAlpha);

        // A null newHolder, or one without a view, leaves only the old holder to animate.
        if (newHolder != null && newHolder.itemView != null) {
            endAnimation(newHolder);
            ViewCompat.setTranslationX(newHolder.itemView, (float) -deltaX);
            ViewCompat.setTranslationY(newHolder.itemView, (float) -deltaY);
            ViewCompat.setAlpha(newHolder.itemView, 0f);
        }

        // Always returns true, so every change request is queued.
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop));

        return true;
    }

    @Override
    public final boolean animateMove(ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // Adds the view's current offset to the start position. For example, fromX 100 with offset
        // 30 and toX 200 gives deltaX 70.
        int startX = (int) (fromX + ViewCompat.getTranslationX(holder.itemView));
        int startY = (int) (fromY + ViewCompat.getTranslationY(holder.itemView));
        endAnimation(holder);
        int deltaX = toX - startX;
        int deltaY = toY - startY;
        // With no distance on either axis, dispatchAnimationFinished() is called at once, false is
        // returned and nothing is queued.
        if (deltaX == 0 && deltaY == 0) {
            dispatchAnimationFinished(holder);
            return false;
        } else {
            // Only an axis that actually moves is written. The other axis is left as it was.
            if (deltaX != 0) {
                ViewCompat.setTranslationX(view, (float) (-deltaX));
            }

            if (deltaY != 0) {
                ViewCompat.setTranslationY(view, (float) (-deltaY));
            }

            pendingMoves.add(new MoveInfo(holder, startX, startY, toX, toY));
            return true;
        }
    }

    /**
     * After endAnimation() and ViewHelper.clear, the holder is only queued. Its animation starts in
     * runPendingAnimations().
     */
    @Override
    public final boolean animateAdd(ViewHolder holder) {
        endAnimation(holder);
        ViewHelper.clear(holder.itemView);
        pendingAdds.add(holder);
        return true;
    }

    /**
     * This four-argument form always returns false.
     */
    @Override
    public final boolean animateChange(ViewHolder holder, ViewHolder newHolder, ItemHolderInfo preLayoutInfo,
                                       ItemHolderInfo postLayoutInfo) {
        return false;
    }

    /**
     * dispatchFinishedIfIdle depends on this covering every list, so a new list must be added here
     * too.
     */
    @Override
    public final boolean isRunning() {
        return !pendingRemovals.isEmpty() || !pendingChanges.isEmpty() || !pendingMoves.isEmpty()
                || !pendingAdds.isEmpty() || !movingHolders.isEmpty() || !addedHolders.isEmpty()
                || !removingHolders.isEmpty() || !changingHolders.isEmpty() || !moveLists.isEmpty()
                || !removalLists.isEmpty() || !changeLists.isEmpty();
    }

    @Override
    public final boolean animateRemove(ViewHolder holder) {
        endAnimation(holder);
        ViewHelper.clear(holder.itemView);

        // AnimationViewHolder instances skip onRemoveStarted. Their removal animation starts later
        // in RemoveRunnable.
        if (holder instanceof AnimationViewHolder) {
            AnimationViewHolder.prepareRemoval();
        } else {
            onRemoveStarted(holder);
        }

        pendingRemovals.add(holder);
        return true;
    }

    /**
     * Ends everything. The pending queues are emptied first, with dispatchAnimationFinished()
     * called for each holder. Started batches are then walked, and cancelAnimations runs on the
     * four holder lists. dispatchAnimationsFinished() is called only if work was still in flight
     * after the pending queues were emptied.
     */
    @Override
    public final void endAnimations() {
        int count;

        // Backward loops allow removal by index without skipping entries.
        for (count = pendingMoves.size() - 1; count >= 0; --count) {
            final MoveInfo moveInfo = (MoveInfo) pendingMoves.get(count);
            View posView = moveInfo.holder.itemView;

            ViewCompat.setTranslationY(posView, 0f);
            ViewCompat.setTranslationX(posView, 0f);
            dispatchAnimationFinished(moveInfo.holder);
            pendingMoves.remove(count);
        }

        for (count = pendingAdds.size() - 1; count >= 0; --count) {
            ViewHolder holder = (ViewHolder) pendingAdds.get(count);
            dispatchAnimationFinished(holder);
            pendingAdds.remove(count);
        }

        for (count = pendingRemovals.size() - 1; count >= 0; --count) {
            ViewHolder holder = (ViewHolder) pendingRemovals.get(count);
            ViewHelper.clear(holder.itemView);
            dispatchAnimationFinished(holder);
            pendingRemovals.remove(count);
        }

        // endChange leaves ChangeInfo entries in the list, so the list is cleared afterwards in
        // one go.
        for (count = pendingChanges.size() - 1; count >= 0; --count) {
            endChange((ChangeInfo) pendingChanges.get(count));
        }

        pendingChanges.clear();
        if (isRunning()) {
            ArrayList changes;
            for (count = moveLists.size() - 1; count >= 0; --count) {
                changes = (ArrayList) moveLists.get(count);

                for (int moveInfo = changes.size() - 1; moveInfo >= 0; --moveInfo) {
                    MoveInfo info = (MoveInfo) changes.get(moveInfo);
                    View view = info.holder.itemView;
                    ViewCompat.setTranslationY(view, 0f);
                    ViewCompat.setTranslationX(view, 0f);
                    dispatchAnimationFinished(info.holder);
                    changes.remove(moveInfo);
                    if (changes.isEmpty()) {
                        moveLists.remove(changes);
                    }
                }
            }

            for (count = removalLists.size() - 1; count >= 0; --count) {
                changes = (ArrayList) removalLists.get(count);

                for (int moveInfo = changes.size() - 1; moveInfo >= 0; --moveInfo) {
                    ViewHolder holder = (ViewHolder) changes.get(moveInfo);
                    View view = holder.itemView;
                    ViewCompat.setAlpha(view, 1f);
                    dispatchAnimationFinished(holder);
                    changes.remove(moveInfo);
                    if (changes.isEmpty()) {
                        removalLists.remove(changes);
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
            cancelAnimations(movingHolders);
            cancelAnimations(removingHolders);
            cancelAnimations(changingHolders);
            dispatchAnimationsFinished();
        }
    }

    /**
     * Ends all work for one holder: its running animation, any queued or batched move, change, add
     * or removal, and its place in every holder list. Each stage where it is found calls
     * dispatchAnimationFinished() for it. The final idle check lets ending the last item signal
     * completion.
     */
    @Override
    public final void endAnimation(ViewHolder holder) {
        View view = holder.itemView;
        ViewCompat.animate(view).cancel();

        int i;
        for (i = pendingMoves.size() - 1; i >= 0; --i) {
            if (((MoveInfo) pendingMoves.get(i)).holder == holder) {
                ViewCompat.setTranslationY(view, 0f);
                ViewCompat.setTranslationX(view, 0f);
                dispatchAnimationFinished(holder);
                pendingMoves.remove(i);
            }
        }

        endChangeFor(pendingChanges, holder);
        if (pendingAdds.remove(holder)) {
            ViewHelper.clear(holder.itemView);
            dispatchAnimationFinished(holder);
        }

        if (pendingRemovals.remove(holder)) {
            ViewHelper.clear(holder.itemView);
            dispatchAnimationFinished(holder);
        }

        ArrayList changes;
        ArrayList moveInfo;
        for (i = changeLists.size() - 1; i >= 0; --i) {
            changes = (ArrayList) changeLists.get(i);
            endChangeFor(changes, holder);
            if (changes.isEmpty()) {
                changeLists.remove(i);
            }
        }

        for (i = moveLists.size() - 1; i >= 0; --i) {
            moveInfo = (ArrayList) moveLists.get(i);

            for (int info = moveInfo.size() - 1; info >= 0; --info) {
                MoveInfo info1 = (MoveInfo) moveInfo.get(info);
                if (info1.holder == holder) {
                    ViewCompat.setTranslationY(view, 0f);
                    ViewCompat.setTranslationX(view, 0f);
                    dispatchAnimationFinished(holder);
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

        for (i = removalLists.size() - 1; i >= 0; --i) {
            moveInfo = (ArrayList) removalLists.get(i);
            if (moveInfo.remove(holder)) {
                ViewHelper.clear(holder.itemView);
                dispatchAnimationFinished(holder);
                if (moveInfo.isEmpty()) {
                    removalLists.remove(i);
                }
            }
        }

        addedHolders.remove(holder);
        removingHolders.remove(holder);
        changingHolders.remove(holder);
        movingHolders.remove(holder);
        dispatchFinishedIfIdle();
    }

    /**
     * Runs when a removal of a holder that is not an AnimationViewHolder is queued, before the
     * removal batch starts.
     */
    protected void onRemoveStarted(ViewHolder holder) {
		/* This is a dummy hook. */
    }
}

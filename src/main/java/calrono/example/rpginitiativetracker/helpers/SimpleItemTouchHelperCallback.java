package calrono.example.rpginitiativetracker.helpers;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An implementation of {@link ItemTouchHelper.Callback} that enables basic drag & drop and
 * swipe-to-dismiss. Drag events are automatically started by an item long-press.When either a drag or a swipe is
 * initiated, {@link ItemTouchHelperAdapter#onItemMove(int, int)} or
 * {@link ItemTouchHelperAdapter#onItemDismiss(int)} is called.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    //Full opacity of an item view.
    public static final float ALPHA_FULL = 1.0f;

    //Adapter with which the callback is working
    private final ItemTouchHelperAdapter mAdapter;


    /**
     * Basic constructor to initialise the adapter.
     * @param adapter Adapter for the list
     */
    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Method to initialise drag and dismiss directions in case the user press and drag or just swipes.
     * @param recyclerView Recycler view with which the touch is working.
     * @param viewHolder The item on which the touch occurred.
     * @return flag specifying the movement flags.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Grids drag in all four directions and get no swipe flags, so items there cannot be
            // swiped. Lists drag only vertically and swipe either way.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            } else {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
    }

    /**
     * If the method returns true, ItemTouchHelper will setup the View and call onSwiped(ViewHolder, int) when user swipes it.
     * @return true
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swiping is still limited by the swipe flags from getMovementFlags, which are zero for
        // grids.
        return true;
    }

    /**
     * If the method returns true ItemTouchHelper will starts a drag and call onMove(androidx.recyclerview.widget.RecyclerView, ViewHolder, ViewHolder) when user long press the View.
     * This overrides the initiate of the drag from {@link ItemTouchHelper.Callback}. Helps starting drag for all items.
     * @return true
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * Called when ItemTouchHelper wants to move the dragged item from its old position to the new position.
     * @param recyclerView The RecyclerView to which ItemTouchHelper is attached to.
     * @param source The ViewHolder which is being dragged by the user.
     * @param target The ViewHolder over which the currently active item is being dragged.
     * @return True if the source item should be moved to the target adapter position.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Items only swap with items of the same view type; returning false leaves the dragged
        // item where it is.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // The adapter must reorder its data here; returning true tells ItemTouchHelper the move
        // took place.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * Called when an item has been dismissed by a swipe.
     * @param viewHolder The ViewHolder which has been swiped by the user.
     * @param direction The direction to which the ViewHolder has been swiped.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter is responsible for removing the item at this position.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    /**
     * Method controlling the swiping
     * @param c The canvas which RecyclerView is drawing its children
     * @param recyclerView The RecyclerView to which ItemTouchHelper is attached to.
     * @param viewHolder The ViewHolder which is being interacted by the User or it was interacted and simply animating to its original position.
     * @param dX The amount of horizontal displacement caused by user's action.
     * @param dY The amount of vertical displacement caused by user's action.
     * @param actionState The type of interaction on the View.
     * @param isCurrentlyActive True if this view is currently being controlled by the user or false if it is simply animating back to its original state.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Opacity falls linearly with swipe distance in either direction: for a 400 px wide
            // item, dX = -100 gives 1 - 100/400 = 0.75, and a full-width swipe gives 0.
            final float alpha = ALPHA_FULL - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            // Translation is set here because super is not called for swipes.
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * Called when the ViewHolder changes.
     * @param viewHolder The new ViewHolder that is being swiped or dragged. Might be null if it is cleared.
     * @param actionState One of ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.ACTION_STATE_SWIPE or ItemTouchHelper.ACTION_STATE_DRAG.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag or swipe is reported. On IDLE the holder may be null, and the
        // end of the interaction is handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder =
                        (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * Called by the ItemTouchHelper when the user interaction with an element is over and it also completed its animation.
     * @param recyclerView The RecyclerView which is controlled by the ItemTouchHelper.
     * @param viewHolder The View that was interacted by the user.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Restores the opacity faded in onChildDraw, so a recycled view is not left transparent.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }

}

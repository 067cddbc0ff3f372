package calrono.example.rpginitiativetracker.helpers;

/**
 * Interface for the touch helper adapter, it defines the contract for communication between ItemTouchHelper
 * SimpleItemTouchHelperCallback
 */
public interface ItemTouchHelperAdapter {

    /**
     * Method to handle item when it's moved.
     * @param fromPosition original position
     * @param toPosition new position
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * Method to handle item when it's dismissed
     * @param position position of the item
     */
    void onItemDismiss(int position);

}

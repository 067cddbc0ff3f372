package calrono.example.rpginitiativetracker.helpers;

/**
 * Interface to be implemented by items from the list.
 */
public interface ItemTouchHelperViewHolder {
    /**
     * When the item is selected.
     */
    void onItemSelected();

    /**
     * When the item is cleared.
     */
    void onItemClear();
}

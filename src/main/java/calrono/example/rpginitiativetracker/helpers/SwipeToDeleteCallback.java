/*
 * Lets items of the battle list be swiped left or right to delete them, saving through
 * MainActivity after each deletion, while drag directions are left empty.
 */
package calrono.example.rpginitiativetracker.helpers;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import calrono.example.rpginitiativetracker.MainActivity;
import calrono.example.rpginitiativetracker.adapters.BattleAdapter;

public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback{

    private BattleAdapter mAdapter;
    private MainActivity mainActivity;

    public SwipeToDeleteCallback(BattleAdapter adapter, MainActivity main) {
        // Zero drag directions and both horizontal swipe directions, so a swipe is the interaction
        // this callback sets up.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        mainActivity=main;
        mAdapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        //Refresh and save, but never report the item as moved
        mAdapter.notifyDataSetChanged();
        mainActivity.saveData();
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read before deleteItem, while the holder still maps to the swiped entry.
        int swipedPosition = viewHolder.getAdapterPosition();
        //Delete the swiped item
        mAdapter.deleteItem(swipedPosition);
        // Saves after the adapter removes the item so the stored data matches the list.
        mainActivity.saveData();
    }
}

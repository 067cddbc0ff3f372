package calrono.example.rpginitiativetracker.helpers;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Listener for the start to drag view event.
 */
public interface OnStartDragListener {

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}

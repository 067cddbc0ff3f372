package calrono.example.rpginitiativetracker.helpers;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * GridLayoutManager that enables predictive item animations.
 */
public class GridLayoutManagerWrapper extends GridLayoutManager {
    public GridLayoutManagerWrapper(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * To support predictive item animations
     * @return true
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Lets RecyclerView run predictive animations for items appearing and disappearing in the
        // grid.
        return true;
    }
}

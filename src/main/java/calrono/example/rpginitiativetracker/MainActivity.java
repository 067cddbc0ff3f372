/*
 * Main screen of an initiative tracker that keeps one ordered list of battle entries, a round
 * counter, and a round button. It loads the list and counter from shared preferences before it
 * builds the adapter, because the adapter takes the static battle list by reference. Menu actions,
 * the round button and the adapter's edit, drag and swipe handlers all change that shared list in
 * place, refresh the adapter and call saveData. A layout listener hides the ad and the round
 * button while the visible area is shrunk.
 */
package calrono.example.rpginitiativetracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import calrono.example.rpginitiativetracker.adapters.BattleAdapter;
import calrono.example.rpginitiativetracker.dialogs.BattleDialog;
import calrono.example.rpginitiativetracker.helpers.GridLayoutManagerWrapper;
import calrono.example.rpginitiativetracker.helpers.OnStartDragListener;
import calrono.example.rpginitiativetracker.helpers.SimpleItemTouchHelperCallback;
import calrono.example.rpginitiativetracker.helpers.SwipeToDeleteCallback;
import calrono.example.rpginitiativetracker.interfaces.DialogCallback;
import calrono.example.rpginitiativetracker.pojo.Battle;
import calrono.rpginitiativetracker.R;

public class MainActivity extends AppCompatActivity implements OnStartDragListener {

    private RecyclerView recyclerView;
    private int resource = R.layout.fila_iniciativa;
    private BattleAdapter adapter;
    /**
     * Static so that BattleAdapter can read the same list instance; loadData replaces it, so it
     * must run before the adapter is created.
     */
    public static ArrayList<Battle> battle;
    /**
     * Number of rounds started; 0 means the battle has not begun, which is the only state in which
     * sorting by initiative is allowed.
     */
    private int rounds;
    private Button btnNext;
    /**
     * Drag helper kept as a field so onStartDrag can start drags from the adapter's reorder
     * handle.
     */
    private ItemTouchHelper mItemTouchHelper;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);

        recyclerView = findViewById(R.id.recyclerView);
        // Looked up before loadData, which may set this button's text.
        btnNext = findViewById(R.id.btnNextRound);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1340);
        recyclerView.setLayoutParams(params);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Must precede the BattleAdapter constructor, which copies the reference held in the
        // static battle field.
        loadData();

        GridLayoutManagerWrapper managerWrapper = new GridLayoutManagerWrapper(this, 1);

        adapter = new BattleAdapter(this, resource, this, this);
        adapter.setHasStableIds(true);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(managerWrapper);
        recyclerView.setAdapter(adapter);

        // Two touch helpers share the RecyclerView: this one handles drag reordering and the next
        // one handles swipe deletion.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeToDeleteCallback(adapter, this));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each press starts a new round and relabels the button with its number.
                ++rounds;
                String nextRound = getString(R.string.round) + " (" + rounds + ")";
                btnNext.setText(nextRound);

                // Effects lose no round on the first press, so an effect created with 2 rounds
                // reads 1 at round 2 and 0 at round 3, which shows the toast, and is removed at
                // round 4 when it reaches -1.
                if (rounds > 1) {
                    for (int i = 0; i < battle.size(); ++i) {

                        if (battle.get(i).getType().equals("effect")) {

                            battle.get(i).setRounds(battle.get(i).getRounds() - 1);

                            if(battle.get(i).getRounds() == 0){
                                String effectString = getString(R.string.theeffect) + " " + battle.get(i).getName() + " " + getString(R.string.endeffect);
                                Toast.makeText(MainActivity.this, effectString, Toast.LENGTH_LONG).show();
                            }

                            if (battle.get(i).getRounds() == -1) {
                                battle.remove(i);
                                // Steps back so the entry that moved into this index after the
                                // removal is still checked.
                                --i;
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                // Saved on every press, even when no effect changed, so the counter survives a
                // restart.
                saveData();
            }
        });

        // Hide the ad and the round button while the soft keyboard is shown
        final View activityRootView = findViewById(R.id.activityRoot);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The root view keeps the full window height while activityRoot shrinks, so the
                // difference grows when part of the screen is covered.
                int heightDiff = activityRootView.getRootView()
                        .getHeight() - activityRootView.getHeight();
                // The 250 dp threshold is converted to pixels so the check behaves alike on all
                // screen densities.
                if (heightDiff > MainActivity.dpToPx(MainActivity.this, 250)) {
                    mAdView.setVisibility(View.INVISIBLE);
                    btnNext.setVisibility(View.INVISIBLE);
                } else {
                    mAdView.setVisibility(View.VISIBLE);
                    btnNext.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Converts density-independent pixels to screen pixels with the display's own metrics; at a
     * density factor of 2, 250 dp gives 500 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, displayMetrics);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.addMenu:
                BattleDialog dialog = new BattleDialog();
                // The dialog is given no Battle, and its callback refreshes the list and saves
                // once the dialog reports back.
                dialog.showDialog(this, new DialogCallback() {
                    @Override
                    public void onDialogCallback() {
                        adapter.notifyDataSetChanged();
                        saveData();
                    }
                });
                return true;

            case R.id.orderMenu:

                if (rounds == 0) {
                    // Sorts by initiative from highest to lowest, so 18 comes before 12, and
                    // entries marked -100 as unset end up last.
                    Collections.sort(battle, new Comparator<Battle>() {
                        @Override
                        public int compare(Battle o1, Battle o2) {
                            return o2.getInitiative() - o1.getInitiative();
                        }
                    });
                    adapter.notifyDataSetChanged();
                    saveData();

                } else {
                    // Once rounds have started, sorting is refused so the turn order in play is
                    // not reshuffled.
                    Toast.makeText(this, R.string.reorder, Toast.LENGTH_LONG).show();

                }

                return true;

            case R.id.resetMenu:

                // Reset keeps heroes and NPCs but clears their initiative to the unset marker, and
                // drops enemies and effects entirely.
                rounds = 0;
                btnNext.setText(R.string.battle);

                for (int i = 0; i < battle.size(); ++i) {

                    if (battle.get(i).getType().equals("enemy") || battle.get(i).getType().equals("effect")) {
                        battle.remove(i);
                        // Index is stepped back after each removal so neighbouring entries are not
                        // skipped.
                        --i;

                    } else if (battle.get(i).getType().equals("hero") || battle.get(i).getType().equals("npc")) {
                        battle.get(i).setInitiative(-100);
                    }
                }

                adapter.notifyDataSetChanged();
                saveData();

                return true;

            case R.id.deleteMenu:

                // Removes only enemies, and leaves the round count and every other entry as they
                // are.
                for (int i = 0; i < battle.size(); ++i) {

                    if (battle.get(i).getType().equals("enemy")) {
                        battle.remove(i);
                        --i;
                    }
                }

                adapter.notifyDataSetChanged();
                saveData();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by BattleAdapter when a row's reorder handle is pressed.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Public because BattleAdapter calls it after each edit, move or removal; it writes the whole
     * list as JSON together with the round count, asynchronously through apply.
     */
    public void saveData() {

        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String json = new Gson().toJson(battle);
        editor.putString("battle list", json);
        editor.putInt("rounds", rounds);
        editor.apply();
    }

    private void loadData() {

        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences", MODE_PRIVATE);

        // On first launch the key is absent, so json is null and Gson returns null, which the
        // check below turns into an empty list.
        String json = sharedPreferences.getString("battle list", null);
        Type type = new TypeToken<ArrayList<Battle>>() {
        }.getType();
        battle = new Gson().fromJson(json, type);
        rounds = sharedPreferences.getInt("rounds", 0);

        if (battle == null) {
            battle = new ArrayList<>();
        }

        // The button keeps its layout text at round 0 and shows the stored round number otherwise.
        if (rounds != 0) {
            String nextRound = getString(R.string.round) + " (" + rounds + ")";
            btnNext.setText(nextRound);
        }
    }
}

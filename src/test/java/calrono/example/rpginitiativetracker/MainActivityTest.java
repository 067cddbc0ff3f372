/*
 * Drives MainActivity end to end under Robolectric and checks three outputs: the rows the
 * RecyclerView shows, the static MainActivity.battle list, and the JSON string that saved() reads
 * from the "battle list" key. Each test gets a fresh activity from start(). Entries are added the
 * way a user adds them: menuDialog opens the add dialog, addCharacter and addEffect pick a kind,
 * type into its fields and press add, and addParty adds five entries whose rows match PARTY. rows
 * reads each row through row, which first idles the main looper so the list has laid out. drag
 * sends a synthetic touch gesture to test dragging and swiping rows.
 */
package calrono.example.rpginitiativetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import calrono.rpginitiativetracker.R;

/**
 * What the app does, run as a user runs it: MainActivity started by Robolectric and driven
 * through its menu, round button, BattleDialog and list.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reassigned by start(), including partway through battleComesBackAfterRestart, so helpers
     * always act on the newest activity.
     */
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // startup code has run before any test step.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
    }

    private Dialog menuDialog() {
        shadowOf(activity).clickMenuItem(R.id.addMenu);
        // Returns the dialog most recently shown, so the menu click must come first.
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private void addCharacter(String name, int kind, String initiative) {
        Dialog dialog = menuDialog();
        // kind is the id of a radio button; clicking it before typing matters because the dialog
        // shows different fields per kind, as addEffect shows.
        dialog.findViewById(kind).performClick();
        type(dialog, R.id.txtNameDialog, name);
        // An empty initiative is allowed and leaves the number blank, as the "Guard:" row shows.
        type(dialog, R.id.txtIniciativaDialog, initiative);
        dialog.findViewById(R.id.btnAddDialog).performClick();
    }

    private void addEffect(String name, String description, String rounds) {
        Dialog dialog = menuDialog();
        dialog.findViewById(R.id.rbEffectDialog).performClick();
        type(dialog, R.id.txtEffectNameDialog, name);
        type(dialog, R.id.txtEffectDescriptionDialog, description);
        type(dialog, R.id.txtRoundsEffectDialog, rounds);
        dialog.findViewById(R.id.btnAddDialog).performClick();
    }

    /** Rows of the entries that addParty adds, as the list shows them. */
    private static final List<String> PARTY = List.of("Aria:12", "Orc:7", "Goblin:9", "Guard:", "Bless:2");

    private void addParty() {
        // Rows keep the order of adding, so positions 0 to 4 in later tests are Aria, Orc, Goblin,
        // Guard and Bless.
        addCharacter("Aria", R.id.rbHeroDialog, "12");
        addCharacter("Orc", R.id.rbEnemyDialog, "7");
        addCharacter("Goblin", R.id.rbEnemyDialog, "9");
        addCharacter("Guard", R.id.rbNPCDialog, "");
        addEffect("Bless", "+1d4", "2");
    }

    private View row(int position) {
        // Lets pending layout and animations finish; findViewHolderForAdapterPosition returns null
        // for a row not yet laid out, and .itemView would then throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Each row as "name:number", as the list shows it. */
    private List<String> rows() {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); ++i) {
            View row = row(i);
            // The number column holds the initiative for characters and the rounds left for
            // effects, and is blank when the initiative is unset.
            shown.add(((TextView) row.findViewById(R.id.txtNameFila)).getText() + ":"
                    + ((TextView) row.findViewById(R.id.txtNumFila)).getText());
        }
        return shown;
    }

    private String saved() {
        // Mode 0 is Context.MODE_PRIVATE; the default is null, so callers that call contains on
        // the result need something saved first.
        return activity.getSharedPreferences("shared preferences", 0).getString("battle list", null);
    }

    private String roundButton() {
        return ((Button) activity.findViewById(R.id.btnNextRound)).getText().toString();
    }

    private void drag(View row, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        // fromX and fromY are relative to the row, so the row's position in the list is added to
        // give list coordinates.
        float x = row.getLeft() + fromX;
        float y = row.getTop() + fromY;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves 20 ms apart, each a quarter of the way: from y 50 to y 200 they pass 87.5,
        // 125, 162.5 and 200, idling after each so the touch handling can react.
        for (int step = 1; step <= 4; ++step) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * step, MotionEvent.ACTION_MOVE,
                    x + (toX - fromX) * step / 4, y + (toY - fromY) * step / 4, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP,
                x + toX - fromX, y + toY - fromY, 0));
        // Two seconds let the settle or removal animation end before rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void startShowsListRoundButtonAndAd() {
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("Battle!", roundButton());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Only the item count is checked, not which items.
        assertEquals(4, menu.size());
    }

    @Test
    public void addCharacter() {
        addCharacter("Orc", R.id.rbEnemyDialog, "12");

        assertEquals(List.of("Orc:12"), rows());
        assertEquals("enemy", MainActivity.battle.get(0).getType());
        assertTrue(saved().contains("Orc"));
    }

    @Test
    public void addEffect() {
        Dialog dialog = menuDialog();
        dialog.findViewById(R.id.rbEffectDialog).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtRoundsEffectDialog).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.txtNameDialog).getVisibility());
        type(dialog, R.id.txtEffectNameDialog, "Bless");
        type(dialog, R.id.txtRoundsEffectDialog, "3");
        dialog.findViewById(R.id.btnAddDialog).performClick();

        assertEquals(List.of("Bless:3"), rows());
        assertEquals("effect", MainActivity.battle.get(0).getType());
        assertTrue(saved().contains("Bless"));
    }

    @Test
    public void incompleteEntriesAreRefused() {
        // An empty name is refused with a toast; the third call, an effect with no name, must show
        // a toast too, giving three in all while nothing is added.
        addCharacter("", R.id.rbHeroDialog, "5");
        assertEquals("The character needs a name", ShadowToast.getTextOfLatestToast());
        addEffect("Haste", "fast", "");
        assertEquals("The effect needs a name and rounds", ShadowToast.getTextOfLatestToast());
        addEffect("", "fast", "2");
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void editEntryInPlace() {
        addCharacter("Orc", R.id.rbEnemyDialog, "12");
        addEffect("Bless", "+1d4", "3");

        // Clicking the name opens the entry's dialog filled in; the kind buttons are disabled, so
        // the type stays "enemy" after the edit.
        row(0).findViewById(R.id.txtNameFila).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("12", ((EditText) dialog.findViewById(R.id.txtIniciativaDialog)).getText().toString());
        assertFalse(dialog.findViewById(R.id.rbHeroDialog).isEnabled());
        type(dialog, R.id.txtNameDialog, "Orc chief");
        type(dialog, R.id.txtIniciativaDialog, "15");
        dialog.findViewById(R.id.btnAddDialog).performClick();

        // Clicking the number column opens the dialog as well; here for the effect, with its
        // description filled in.
        row(1).findViewById(R.id.txtNumFila).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("+1d4", ((EditText) dialog.findViewById(R.id.txtEffectDescriptionDialog)).getText().toString());
        type(dialog, R.id.txtRoundsEffectDialog, "5");
        dialog.findViewById(R.id.btnAddDialog).performClick();

        // Edits replace the entries in place: still two rows, in the same order.
        assertEquals(List.of("Orc chief:15", "Bless:5"), rows());
        assertEquals("enemy", MainActivity.battle.get(0).getType());
        assertTrue(saved().contains("Orc chief"));
    }

    @Test
    public void listShowsNumbersAndKindColours() {
        addParty();

        assertEquals(PARTY, rows());
        // Expected background colours in PARTY order; both enemies share one colour.
        int[] colours = {0xFF4FA711, 0xFFB20D0D, 0xFFB20D0D, 0xFF2196F3, 0xFF673AB7};
        for (int i = 0; i < colours.length; ++i) {
            assertEquals(colours[i], ((ColorDrawable) row(i).getBackground()).getColor());
        }
    }

    @Test
    public void orderSortsByInitiativeBeforeFirstRound() {
        addParty();
        // Bat at 20 is added last; ordering puts set initiatives in descending order, the unset
        // Guard after them and the effect last.
        addCharacter("Bat", R.id.rbEnemyDialog, "20");
        shadowOf(activity).clickMenuItem(R.id.orderMenu);
        assertEquals(List.of("Bat:20", "Aria:12", "Goblin:9", "Orc:7", "Guard:", "Bless:2"), rows());
        assertTrue(saved().indexOf("Bat") < saved().indexOf("Aria"));

        // Once the first round has started, ordering is refused with a toast, so Imp at 30 stays
        // at the end, at index 6.
        activity.findViewById(R.id.btnNextRound).performClick();
        addCharacter("Imp", R.id.rbEnemyDialog, "30");
        shadowOf(activity).clickMenuItem(R.id.orderMenu);
        assertEquals("The order can only change before the first round", ShadowToast.getTextOfLatestToast());
        assertEquals("Imp:30", rows().get(6));
    }

    @Test
    public void nextRoundCountsDownEffects() {
        addEffect("Bless", "", "2");
        View button = activity.findViewById(R.id.btnNextRound);

        // The first click starts round 1 without counting down; each later click takes one round
        // off, 2 to 1 to 0 with a toast at 0, and the fourth click removes the effect.
        button.performClick();
        assertEquals("Round (1)", roundButton());
        assertEquals(List.of("Bless:2"), rows());
        button.performClick();
        assertEquals(List.of("Bless:1"), rows());
        button.performClick();
        assertEquals(List.of("Bless:0"), rows());
        assertEquals("The effect Bless has ended", ShadowToast.getTextOfLatestToast());
        button.performClick();
        assertEquals("Round (4)", roundButton());
        assertEquals(List.of(), rows());
    }

    @Test
    public void resetKeepsHeroesAndNpcsUnset() {
        addParty();
        // Reset after a round sets the button back to "Battle!", drops the enemies and the effect,
        // clears Aria's 12 to blank and saves 0 rounds.
        activity.findViewById(R.id.btnNextRound).performClick();

        shadowOf(activity).clickMenuItem(R.id.resetMenu);

        assertEquals("Battle!", roundButton());
        assertEquals(List.of("Aria:", "Guard:"), rows());
        assertEquals(0, activity.getSharedPreferences("shared preferences", 0).getInt("rounds", -1));
    }

    @Test
    public void deleteRemovesEveryEnemy() {
        addParty();

        // Both enemies go; the hero, the npc and the effect stay in their order.
        shadowOf(activity).clickMenuItem(R.id.deleteMenu);

        assertEquals(List.of("Aria:12", "Guard:", "Bless:2"), rows());
        assertFalse(saved().contains("Orc"));
    }

    @Test
    public void dragHandleMovesEntry() {
        addParty();
        View row = row(0);
        View handle = row.findViewById(R.id.imgReorderFila);
        // Middle of the reorder handle, in row coordinates, so the drag starts on the handle.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getHeight() / 2f;

        // Dragging row 0 down one and a half row heights swaps Aria and Orc, in the list and in
        // the saved JSON.
        drag(row, x, y, x, y + row.getHeight() * 1.5f);

        assertEquals(List.of("Orc:7", "Aria:12"), rows().subList(0, 2));
        assertTrue(saved().indexOf("Orc") < saved().indexOf("Aria"));
    }

    @Test
    public void swipeDeletesEntry() {
        addParty();
        View row = row(0);

        // A horizontal drag from x 10 to 90% of the row width swipes Aria away, leaving the other
        // four PARTY rows.
        drag(row, 10, row.getHeight() / 2f, row.getWidth() * 0.9f, row.getHeight() / 2f);

        assertEquals(PARTY.subList(1, 5), rows());
        assertFalse(saved().contains("Aria"));
    }

    @Test
    public void battleComesBackAfterRestart() {
        addParty();
        activity.findViewById(R.id.btnNextRound).performClick();

        // A new activity built from saved state must restore the round count, the rows and the
        // effect's description.
        start();

        assertEquals("Round (1)", roundButton());
        assertEquals(PARTY, rows());
        assertEquals("+1d4", MainActivity.battle.get(4).getDescription());
    }

    @Test
    public void keyboardHidesAdAndRoundButton() {
        View root = activity.findViewById(R.id.activityRoot);
        View ad = activity.findViewById(R.id.adView);
        int width = root.getWidth();
        int height = root.getHeight();

        // A root only 10 pixels tall, plus a global layout pass, stands for the keyboard taking
        // the screen; the ad and round button must then be invisible.
        root.layout(0, 0, width, 10);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.INVISIBLE, ad.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnNextRound).getVisibility());

        // Restoring the measured size brings the ad back; the round button is not checked here.
        root.layout(0, 0, width, height);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, ad.getVisibility());
    }
}

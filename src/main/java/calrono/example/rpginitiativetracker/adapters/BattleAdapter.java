/*
 * Shows each battle entry as one row with a background colour per type, its name, and either its
 * remaining rounds or its initiative. It works directly on MainActivity's static list, so every
 * change it makes is seen by the activity and saved through MainActivity.saveData. Tapping a name
 * or number opens the edit dialog, pressing the handle starts a drag through the listener, and
 * moves and removals change the list and then persist it.
 */
package calrono.example.rpginitiativetracker.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import calrono.example.rpginitiativetracker.MainActivity;
import calrono.example.rpginitiativetracker.dialogs.BattleDialog;
import calrono.example.rpginitiativetracker.helpers.ItemTouchHelperAdapter;
import calrono.example.rpginitiativetracker.helpers.OnStartDragListener;
import calrono.example.rpginitiativetracker.interfaces.DialogCallback;
import calrono.example.rpginitiativetracker.pojo.Battle;
import calrono.rpginitiativetracker.R;

public class BattleAdapter extends RecyclerView.Adapter<BattleAdapter.Elemento> implements ItemTouchHelperAdapter {

    private Context context;
    private int resource;
    /**
     * Same list instance as MainActivity.battle at the moment the adapter was built; if the
     * activity later assigned a new list, this adapter would keep the old one.
     */
    private ArrayList<Battle> battle;
    private final OnStartDragListener mDragStartListener;
    private MainActivity mainActivity;

    public BattleAdapter(Context context, int resource, OnStartDragListener dragListener, MainActivity mainActivity) {
        this.mDragStartListener = dragListener;
        this.context = context;
        this.battle = MainActivity.battle;
        this.resource = resource;
        this.mainActivity = mainActivity;
    }

    @NonNull
    @Override
    public Elemento onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(resource, null);

        return new Elemento(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Elemento holder, final int position) {

        // Each type string maps to a colour; a type outside the four known ones leaves typeInt at
        // -1, and no background colour is set for that row.
        int typeInt = -1;
        String type = battle.get(position).getType();

        switch (type) {
            case "hero":
                typeInt = 0;
                break;

            case "enemy":
                typeInt = 1;
                break;

            case "npc":
                typeInt = 2;
                break;

            case "effect":
                typeInt = 3;
                break;
        }

        switch (typeInt) {
            case 0:
                holder.linearLayout.setBackgroundColor(Color.parseColor("#4FA711"));
                break;

            case 1:
                holder.linearLayout.setBackgroundColor(Color.parseColor("#B20D0D"));
                break;

            case 2:
                holder.linearLayout.setBackgroundColor(Color.parseColor("#2196F3"));
                break;

            case 3:
                holder.linearLayout.setBackgroundColor(Color.parseColor("#673AB7"));
                break;
        }

        holder.txtName.setText(battle.get(position).getName());

        // Effects show their remaining rounds; -100 marks an initiative that has not been set
        if (battle.get(position).getType().equals("effect")) {
            holder.txtNum.setText("" + battle.get(position).getRounds());

        } else if (battle.get(position).getInitiative() == -100) {
            holder.txtNum.setText("");

        } else {
            holder.txtNum.setText("" + battle.get(position).getInitiative());
        }

        // Name and number both open the edit dialog for the entry at this bound position.
        holder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                update(battle.get(position));
            }
        });

        holder.txtNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update(battle.get(position));
            }
        });

        holder.imgReorder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging starts as soon as the handle is touched, with no long press; returning
                // true consumes the touch so the row does not also react to it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the entry's hashCode, which the stable ids turned on in MainActivity
        // rely on.
        return battle.get(position).hashCode();
    }

    /**
     * Opens BattleDialog for an existing entry; when the dialog calls back, the whole list is
     * redrawn and saved through the activity.
     */
    private void update(final Battle bat) {

        BattleDialog dialog = new BattleDialog(bat);
        dialog.showDialog(context, new DialogCallback() {
            @Override
            public void onDialogCallback() {
                notifyDataSetChanged();
                mainActivity.saveData();
            }
        });
    }

    @Override
    public int getItemCount() {
        return battle.size();
    }

    @Override
    public void onItemDismiss(int position) {
        // Removal goes straight into the shared list, so MainActivity sees it and saveData writes
        // it.
        battle.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
        mainActivity.saveData();
    }

    /**
     * Moves an entry by taking it out and putting it back at the target index, so moving index 0
     * to 2 in [A, B, C] gives [B, C, A]; the list is saved after each single step of a drag.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        Battle prev = battle.get(fromPosition);
        battle.remove(fromPosition);
        battle.add(toPosition, prev);
        notifyDataSetChanged();
        mainActivity.saveData();
    }

    /**
     * Same removal, refresh and save sequence as onItemDismiss, exposed for callers that hold this
     * adapter.
     */
    public void deleteItem(int position) {
        battle.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
        mainActivity.saveData();
    }

    /**
     * Holds the row's name text, number text, background layout and reorder handle, looked up once
     * per inflated row.
     */
    public class Elemento extends RecyclerView.ViewHolder {

        private TextView txtName;
        private TextView txtNum;
        private LinearLayout linearLayout;
        private ImageView imgReorder;

        public Elemento(@NonNull View itemView) {
            super(itemView);

            txtName = itemView.findViewById(R.id.txtNameFila);
            txtNum = itemView.findViewById(R.id.txtNumFila);
            imgReorder = itemView.findViewById(R.id.imgReorderFila);
            linearLayout = itemView.findViewById(R.id.linearFila);
        }
    }
}

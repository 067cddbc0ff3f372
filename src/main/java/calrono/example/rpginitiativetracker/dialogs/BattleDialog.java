/*
 * Shows a dialog that adds a new battle entry or edits a given one. An entry is either a character
 * (name, initiative, and a hero, enemy or npc type) or a timed effect (name, description, rounds).
 * showDialog builds the view, fills the fields from the Battle passed to the constructor if there
 * is one, and wires the listeners. The two radio groups update the shared type and selection
 * fields, which the add button reads to decide which inputs to check and copy into the Battle. A
 * new Battle joins MainActivity.battle only on a valid save, after which the callback runs and the
 * dialog closes.
 */
package calrono.example.rpginitiativetracker.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import calrono.example.rpginitiativetracker.MainActivity;
import calrono.example.rpginitiativetracker.interfaces.DialogCallback;
import calrono.example.rpginitiativetracker.pojo.Battle;
import calrono.rpginitiativetracker.R;

public class BattleDialog {
    /**
     * Character kind written on save. The character radio group or the prefill changes it, and it
     * stays at hero when an edited entry is a hero or an effect.
     */
    private String type="hero";
    /**
     * Which form is active, character or effect. The add button branches on it, and for effects it
     * is also stored as the Battle type.
     */
    private String selection="character";
    private Dialog dialog;
    private EditText txtNameCharacter;
    private EditText txtInitiative;
    private EditText txtNameEffect;
    private EditText txtDescription;
    private EditText txtRounds;
    private RadioGroup rgSelection;
    private RadioButton rbCharacter;
    private RadioButton rbEffect;
    private RadioGroup rgCharacter;
    private RadioButton rbHero;
    private RadioButton rbEnemy;
    private RadioButton rbNpc;
    private Button btnAdd;
    /**
     * Entry being edited. Null means add mode, and it is set to the newly created Battle on the
     * first successful save.
     */
    private Battle battle;

    /**
     * Add mode: there is no entry to prefill.
     */
    public BattleDialog(){
    }

    /**
     * Edit mode: the dialog prefills from this entry and writes changes back into the same object.
     */
    public BattleDialog(Battle battle){
        this.battle=battle;
    }



    public void showDialog(final Context context, final DialogCallback callback){
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_add);
        Window window= dialog.getWindow();
        // Stretches the dialog to the screen width while its height follows the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        rgSelection=dialog.findViewById(R.id.rgSelectDialog);
        rbCharacter=dialog.findViewById(R.id.rbCharacterDialog);
        rbEffect=dialog.findViewById(R.id.rbEffectDialog);
        txtNameCharacter=dialog.findViewById(R.id.txtNameDialog);
        txtInitiative=dialog.findViewById(R.id.txtIniciativaDialog);
        txtNameEffect=dialog.findViewById(R.id.txtEffectNameDialog);
        txtDescription=dialog.findViewById(R.id.txtEffectDescriptionDialog);
        txtRounds=dialog.findViewById(R.id.txtRoundsEffectDialog);
        rgCharacter=dialog.findViewById(R.id.rgCharacterDialog);
        rbHero=dialog.findViewById(R.id.rbHeroDialog);
        rbEnemy=dialog.findViewById(R.id.rbEnemyDialog);
        rbNpc=dialog.findViewById(R.id.rbNPCDialog);
        btnAdd=dialog.findViewById(R.id.btnAddDialog);
        if (battle!=null){
            // In edit mode every radio button is disabled, so neither the entry kind nor the
            // character type can be changed.
            rbCharacter.setEnabled(false);
            rbEffect.setEnabled(false);
            rbNpc.setEnabled(false);
            rbEnemy.setEnabled(false);
            rbHero.setEnabled(false);
            if (!battle.getType().equals("effect")) {
                rbCharacter.setChecked(true);
                txtNameCharacter.setText(battle.getName());
                // Initiatives of -100 or lower show as an empty field; for example 12 shows as
                // "12", while -100 leaves the field blank.
                if (battle.getInitiative() > -100) {
                    txtInitiative.setText(battle.getInitiative() + "");
                } else {
                    txtInitiative.setText("");
                }
                // Only enemy and npc need to set type, since hero matches its default; any other
                // string checks no button and keeps type at hero.
                switch (battle.getType()) {
                    case "hero":
                        rbHero.setChecked(true);
                        break;
                    case "enemy":
                        rbEnemy.setChecked(true);
                        type = "enemy";
                        break;
                    case "npc":
                        rbNpc.setChecked(true);
                        type = "npc";
                        break;
                }
            }
            else{
                rbEffect.setChecked(true);
                // Called directly because the selection listener is registered later, so checking
                // the button alone would neither switch the visible fields nor set selection to
                // effect.
                effectSelection();
                txtNameEffect.setText(battle.getName());
                txtDescription.setText(battle.getDescription());
                txtRounds.setText(battle.getRounds()+"");
            }
        }



        // Registered after the prefill, so the prefill's setChecked calls do not reach it.
        rgSelection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch(checkedId){
                    case R.id.rbCharacterDialog:
                        characterSelection();
                        break;
                    case R.id.rbEffectDialog:
                        effectSelection();
                        break;
                }
            }
        });

        rgCharacter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId){
                    case R.id.rbHeroDialog:
                        type="hero";
                        break;
                    case R.id.rbEnemyDialog:
                        type="enemy";
                        break;
                    case R.id.rbNPCDialog:
                        type="npc";
                        break;
                }
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selection.equals("character")) {
                    // A blank name only shows a message and keeps the dialog open.
                    if (txtNameCharacter.getText().toString().equalsIgnoreCase("")){
                        Toast.makeText(context, R.string.notcname, Toast.LENGTH_SHORT).show();
                    } else {
                        // In add mode the new entry is created and appended to the shared list
                        // only here, once the name check passes.
                        if (battle == null) {
                            battle = new Battle();
                            MainActivity.battle.add(battle);
                        }
                        battle.setName(txtNameCharacter.getText().toString());
                        battle.setType(type);
                        // A blank initiative leaves the stored value unchanged, so an edited entry
                        // keeps its old number.
                        if (!txtInitiative.getText().toString().equals("")) {
                            battle.setInitiative(Integer.parseInt(txtInitiative.getText().toString()));
                        }
                        // The callback runs while the entry already holds the new values, just
                        // before the dialog closes.
                        callback.onDialogCallback();
                        dialog.dismiss();
                    }
                }
                else{
                    // Effects need both a name and a round count, while the description may stay
                    // empty; otherwise a message is shown and the dialog stays open.
                    if (!txtNameEffect.getText().toString().equalsIgnoreCase("") && !txtRounds.getText().toString().equalsIgnoreCase("")){
                        if (battle == null) {
                            battle = new Battle();
                            MainActivity.battle.add(battle);
                        }
                        battle.setName(txtNameEffect.getText().toString());
                        // Selection is effect in this branch, which is the type string the prefill
                        // checks for.
                        battle.setType(selection);
                        battle.setDescription(txtDescription.getText().toString());
                        battle.setRounds(Integer.parseInt(txtRounds.getText().toString()));
                        callback.onDialogCallback();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(context, R.string.noteffect, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        dialog.show();
    }


    /**
     * Shows the character inputs, hides the effect inputs and makes the add button take the
     * character branch.
     */
    private void characterSelection(){
        txtNameEffect.setVisibility(View.GONE);
        txtDescription.setVisibility(View.GONE);
        txtRounds.setVisibility(View.GONE);
        txtNameCharacter.setVisibility(View.VISIBLE);
        txtInitiative.setVisibility(View.VISIBLE);
        rgCharacter.setVisibility(View.VISIBLE);
        selection="character";
    }

    /**
     * Shows the effect inputs, hides the character inputs and the type group, and makes the add
     * button take the effect branch.
     */
    private void effectSelection(){
        txtNameEffect.setVisibility(View.VISIBLE);
        txtDescription.setVisibility(View.VISIBLE);
        txtRounds.setVisibility(View.VISIBLE);
        txtNameCharacter.setVisibility(View.GONE);
        txtInitiative.setVisibility(View.GONE);
        rgCharacter.setVisibility(View.GONE);
        selection="effect";
    }
}

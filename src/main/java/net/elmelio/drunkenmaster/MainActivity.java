/*
 * Lets players be entered by name, keeps them in one PlayerManager, and shows each player as a
 * button that removes that player when tapped. Names arrive through the text field, either from
 * the keyboard's next/done action or from the add button, and both routes end in addPlayerButton.
 * After every add or remove, updatePlayerList rebuilds the whole button list from the manager, so
 * the manager alone decides what is shown. Starting needs at least two players; a dialog then asks
 * whether suggestive questions are allowed and launches QuestionActivity with the list under
 * "players" and the choice under "nsfw".
 */
package net.elmelio.drunkenmaster;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import net.elmelio.drunkenmaster.player.PlayerManager;

public class MainActivity extends AppCompatActivity {

    private PlayerManager playerManager = new PlayerManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes
        // straight after super and before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // NOSENSOR ignores the rotation sensor, so turning the device does not rotate the layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        //Register editor action
        EditText editText = findViewById(R.id.new_player_text_view);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the "next" and "done" actions are handled.
                if (actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    //Let's try to add the new player
                    if (v.getText().toString().equals("")) {
                        //Nothing entered, just hide keyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } else {
                        //Add player
                        addPlayerButton(v);
                    }
                    // True is returned for both branches, so the keyboard's own next/done
                    // behaviour does not also run.
                    return true;
                }
                // Return true if you have consumed the action, else false.
                return false;
            }
        });
    }

    /**
     * Hides the soft keyboard using the window token of the activity's focused view.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The View argument is not used. Checks run in order: no players gives one toast, exactly one
     * player gives the other, and only two or more open the dialog.
     */
    public void startQuestions(View view) {

        if (playerManager.isEmpty()) {
            Toast.makeText(getApplicationContext(),
                    "Trage erst Spieler ein", Toast.LENGTH_SHORT).show();
        } else if (playerManager.playerCount() < 2) {
            Toast.makeText(getApplicationContext(),
                    "Zwei Spieler erforderlich", Toast.LENGTH_SHORT).show();
        } else {
            //Ask if not safe for work questions should be included
            new AlertDialog.Builder(this)
                    .setTitle("Anzügliche Fragen")
                    .setMessage("Sollen anzügliche Fragen gestellt werden?")
                    .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
                        // Both buttons launch the same screen and differ only in the "nsfw" flag;
                        // the keys must match what QuestionActivity reads.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(MainActivity.this, QuestionActivity.class);
                            // The list is an ArrayList, so putExtra stores it as Serializable,
                            // which QuestionActivity reads back with getSerializableExtra.
                            intent.putExtra("players", playerManager.getPlayerList());
                            intent.putExtra("nsfw", true);
                            MainActivity.this.startActivity(intent);
                        }})
                    .setNegativeButton("Nein", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(MainActivity.this, QuestionActivity.class);
                            intent.putExtra("players", playerManager.getPlayerList());
                            intent.putExtra("nsfw", false);
                            MainActivity.this.startActivity(intent);
                        }})
                    .show();

        }
    }

    /**
     * Reads the name from the text field, not from the View argument, so the button and the
     * keyboard action both work. Empty input is ignored silently. A name that playerExists reports
     * is rejected with a toast and left in the field for editing. Only a new name is added, after
     * which the list is redrawn and the field cleared.
     */
    public void addPlayerButton(View view) {
        TextView playerTextView = findViewById(R.id.new_player_text_view);
        if (playerTextView.getText().toString().equals("")) { return; }
        if (playerManager.playerExists(playerTextView.getText().toString())) {
            Toast.makeText(getApplicationContext(),
                    "Name bereits vorhanden", Toast.LENGTH_SHORT).show();
        } else {
            playerManager.addPlayer(playerTextView.getText().toString());
            updatePlayerList();
            clearNewPlayerTextView();
        }
    }

    /**
     * Removes every button and recreates one per player in getPlayerList order; after adding A
     * then B, the layout holds buttons A and B. Each button's label is later the key for removing
     * that player, which relies on the uniqueness addPlayerButton enforces.
     */
    private void updatePlayerList() {
        LinearLayout playerListLinearLayout = findViewById(R.id.player_list_linear_layout);
        playerListLinearLayout.removeAllViews();
        ArrayList<String> arrayList = playerManager.getPlayerList();
        for (int i = 0; i < arrayList.size(); i++) {
            Button btnTag = new Button(this);
            btnTag.setText(arrayList.get(i));
            btnTag.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getResources().getDrawable(R.drawable.nein24),
                    null);
            btnTag.setBackgroundTintList(ColorStateList.valueOf(
                    getResources().getColor(R.color.highlight)));
            btnTag.setTextColor(getResources().getColor(R.color.light_text));
            btnTag.setOnClickListener(v -> removePlayerButtonClick(btnTag));
            playerListLinearLayout.addView(btnTag);
        }
    }

    private void clearNewPlayerTextView() {
        TextView playerTextView = findViewById(R.id.new_player_text_view);
        playerTextView.setText("");
    }

    /**
     * Removes the player by the button's label text, then rebuilds the list so the tapped button
     * disappears.
     */
    private void removePlayerButtonClick(View view) {
        Button playerButton = (Button)view;
        playerManager.removePlayer(playerButton.getText().toString());
        updatePlayerList();
    }
}

/*
 * Shows one question at a time for the players handed over by the start screen. onCreate rebuilds
 * a PlayerManager from the "players" extra, passes it with the "nsfw" choice to a QuestionManager,
 * and shows the first question. Each tap on the next button draws another random question and
 * replays the jiggle animation. The back key is blocked, so the game ends only through the confirm
 * dialog in finishGame.
 */
package net.elmelio.drunkenmaster;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import net.elmelio.drunkenmaster.player.PlayerManager;
import net.elmelio.drunkenmaster.question.QuestionManager;

public class QuestionActivity extends AppCompatActivity {

    private QuestionManager questionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_question);

        // Unchecked cast: the launching intent must put an ArrayList of strings under "players",
        // as MainActivity does.
        ArrayList<String> players = (ArrayList<String>)getIntent().getSerializableExtra("players");
        // When the extra is missing, the default is true, so suggestive questions are then
        // allowed.
        boolean nsfwQuestions = getIntent().getBooleanExtra("nsfw", true);
        PlayerManager playerManager = new PlayerManager(players);
        questionManager = new QuestionManager(playerManager, getApplicationContext(), nsfwQuestions);
        loadNextQuestion();
    }

    public void loadNextQuestion() {
        String question = questionManager.getRandomQuestion();
        TextView questionTextView = findViewById(R.id.question_text);
        questionTextView.setText(question);
        // The animation is loaded and started again for every question, so each new text visibly
        // moves.
        Animation jiggle = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.jiggle);
        questionTextView.startAnimation(jiggle);
    }

    public void nextQuestionButton(View view) {
        loadNextQuestion();
    }

    /**
     * super is not called, so back only shows a toast and leaves the activity open.
     */
    @Override
    public void onBackPressed () {
        Toast.makeText(getApplicationContext(),
                "Benutze den Button rechts oben zum Beenden", Toast.LENGTH_SHORT).show();
    }

    public void finishGame(View view) {
        new AlertDialog.Builder(this)
                .setTitle("Wirklich beenden?")
                .setMessage("Willst du das Spiel wirklich beenden?")
                .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only the positive button closes the screen; the negative one does
                        // nothing beyond the dialog closing.
                        QuestionActivity.this.finish();
                    }})
                .setNegativeButton("Nein", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }})
                .show();
    }
}

/*
 * Robolectric tests that drive the players screen through its real views. They cover adding names
 * by button and by keyboard, refusing an empty or taken name, removing a player by tapping it, and
 * starting a game, which needs two players and a dialog answer before the names go to
 * QuestionActivity. The static helpers click, answer and addPlayers are shared with
 * QuestionActivityTest. Each helper drains the main looper after acting, so toasts, dialogs and
 * list updates exist before anything is asserted.
 */
package net.elmelio.drunkenmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so every test starts from a
        // fresh, empty players screen with its views laid out.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks the view on the activity's screen that shows this text. */
    static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<View>();
        // The search covers the whole window, including dialogs attached to it. The text must
        // therefore pick out the intended view as the first match.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // If no view shows the text, get(0) throws IndexOutOfBoundsException and the test fails
        // there.
        views.get(0).performClick();
        // Runs the work the click posted to the main looper, such as toasts, dialogs and list
        // redraws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the title of the dialog that is showing and presses this one of its buttons. */
    static void answer(String title, int button) {
        // Casts to the androidx AlertDialog, so a dialog of any other type fails here with
        // ClassCastException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking the title first makes sure the button is pressed on the expected dialog and not
        // on one left over from an earlier step.
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void addPlayers(MainActivity activity, String... names) {
        for (String name : names) {
            ((EditText) activity.findViewById(R.id.new_player_text_view)).setText(name);
            // A refused name stays in the field, and the next setText simply overwrites it.
            click(activity, "Spieler hinzufügen");
        }
    }

    private EditText field() {
        return activity.findViewById(R.id.new_player_text_view);
    }

    private ArrayList<String> shownPlayers() {
        LinearLayout list = activity.findViewById(R.id.player_list_linear_layout);
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Assumes each child of the list is a Button whose text is one player's name, read in
            // on-screen order.
            names.add(((Button) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void addPlayerByButtonAndKeyboardShowsNameAndClearsField() {
        addPlayers(activity, "Anna");
        field().setText("Ben");
        // IME_ACTION_NEXT adds a player just as the button does, so Ben follows Anna.
        field().onEditorAction(EditorInfo.IME_ACTION_NEXT);

        assertEquals(Arrays.asList("Anna", "Ben"), shownPlayers());
        assertEquals("", field().getText().toString());
        Button button = (Button) ((LinearLayout) activity.findViewById(R.id.player_list_linear_layout)).getChildAt(0);
        // Index 2 of getCompoundDrawables() is the right-hand drawable, which every player button
        // is expected to have.
        assertNotNull(button.getCompoundDrawables()[2]);
        assertEquals(activity.getColor(R.color.highlight), button.getBackgroundTintList().getDefaultColor());
        assertEquals(activity.getColor(R.color.light_text), button.getCurrentTextColor());
    }

    @Test
    public void addPlayerRefusesEmptyFieldAndTakenName() {
        // Neither an empty field sent from the keyboard nor the button adds a player.
        field().onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(activity, "Spieler hinzufügen");
        assertEquals(0, shownPlayers().size());

        addPlayers(activity, "Anna", "Anna");
        assertEquals(Arrays.asList("Anna"), shownPlayers());
        // The second "Anna" is rejected with a toast, and the field keeps the text instead of
        // being cleared.
        assertEquals("Name bereits vorhanden", ShadowToast.getTextOfLatestToast());
        assertEquals("Anna", field().getText().toString());
    }

    @Test
    public void tappingPlayerRemovesIt() {
        addPlayers(activity, "Anna", "Ben", "Cem");
        ((LinearLayout) activity.findViewById(R.id.player_list_linear_layout)).getChildAt(1).performClick();
        assertEquals(Arrays.asList("Anna", "Cem"), shownPlayers());
    }

    @Test
    public void startNeedsTwoPlayers() {
        click(activity, "Spiel starten");
        assertEquals("Trage erst Spieler ein", ShadowToast.getTextOfLatestToast());

        addPlayers(activity, "Anna");
        click(activity, "Spiel starten");
        assertEquals("Zwei Spieler erforderlich", ShadowToast.getTextOfLatestToast());
        // With too few players no dialog opens and no activity is started, only a toast appears.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startAsksForNsfwAndHandsPlayersToQuestions() {
        addPlayers(activity, "Anna", "Ben");
        // The two arrays run in step: on pass 0 the positive button gives nsfw true, on pass 1 the
        // negative button gives false.
        boolean[] nsfw = {true, false};
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
        for (int i = 0; i < 2; i++) {
            click(activity, "Spiel starten");
            answer("Anzügliche Fragen", buttons[i]);
            // getNextStartedActivity consumes the intent it returns, so each pass sees only the
            // intent its own answer started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(QuestionActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(Arrays.asList("Anna", "Ben"), intent.getSerializableExtra("players"));
            // The default is the opposite of the expected value, so a missing "nsfw" extra fails
            // the assertion instead of passing by chance.
            assertEquals(nsfw[i], intent.getBooleanExtra("nsfw", !nsfw[i]));
        }

        click(activity, "Spiel starten");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling, as back or an outside tap would, must close the dialog without starting the
        // game.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

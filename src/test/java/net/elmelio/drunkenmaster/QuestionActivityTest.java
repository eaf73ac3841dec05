/*
 * Robolectric tests of the question screen reached through the real start flow. Each test serves
 * two online questions from a local HTTP server, one flagged 0 and one flagged 1, then adds Anna
 * and Ben on a players screen. open answers the NSFW dialog and builds QuestionActivity from the
 * intent that screen started. The tests check the load toast, filled-in questions, drawing every
 * question without repeats until the closing text, the blocked back key and the confirmation
 * before finishing.
 */
package net.elmelio.drunkenmaster;

import static net.elmelio.drunkenmaster.MainActivityTest.addPlayers;
import static net.elmelio.drunkenmaster.MainActivityTest.answer;
import static net.elmelio.drunkenmaster.MainActivityTest.click;
import static net.elmelio.drunkenmaster.question.QuestionLoaderTest.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    /**
     * The text the question field shows once no questions are left, used as the stop condition of
     * the drawing loop.
     */
    private static final String END = "Alle Fragen wurden gestellt. Wenn bis jetzt nicht alle unter dem Tisch liegen habt ihr etwas falsch gemacht.";

    private HttpServer server;
    private MainActivity main;

    @Before
    public void setUp() throws IOException {
        // Flag 0 marks a question shown in every game, and flag 1 one shown only when the NSFW
        // dialog is answered with yes.
        server = serve("[[\"[P] und [P] singen online.\", 0], [\"[P] zieht sich online aus.\", 1]]");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        addPlayers(main, "Anna", "Ben");
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing the property keep later tests from reaching this test's
        // port.
        server.stop(0);
        System.clearProperty("drunkenmaster.api");
    }

    /** Starts the game from the players screen, answering the NSFW dialog with this button. */
    private QuestionActivity open(int button) {
        click(main, "Spiel starten");
        answer("Anzügliche Fragen", button);
        // Robolectric only records the intent the players screen started, so it is replayed here
        // to create and resume QuestionActivity by hand.
        return Robolectric.buildActivity(QuestionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String question(QuestionActivity activity) {
        return ((TextView) activity.findViewById(R.id.question_text)).getText().toString();
    }

    @Test
    public void openShowsFilledQuestionAndLoadedCount() {
        QuestionActivity activity = open(DialogInterface.BUTTON_POSITIVE);

        // Only the shape of the toast is checked here, since the count it reports is not fixed by
        // this test.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Alle \\d+ Fragen geladen"));
        assertFalse(question(activity).isEmpty());
        assertFalse(question(activity).contains("[P]"));
        // Exactly one animation is started on the question text when the first question appears.
        assertEquals(1, shadowOf((View) activity.findViewById(R.id.question_text)).getAnimations().size());
    }

    @Test
    public void openWithoutServerTellsOfOfflineQuestions() {
        // Stopping the server before opening makes the load fail, and the screen must still show a
        // question from its offline set.
        server.stop(0);
        QuestionActivity activity = open(DialogInterface.BUTTON_POSITIVE);

        assertTrue(ShadowToast.getTextOfLatestToast().matches(
                "Es besteht keine Internetverbindung. Nur \\d+ Offlinefragen können verwendet werden"));
        assertFalse(question(activity).isEmpty());
    }

    @Test
    public void nextQuestionDrawsEachSafeQuestionOnceThenEnds() {
        // Answering no to the NSFW dialog, so only flag-0 questions should ever be drawn.
        QuestionActivity activity = open(DialogInterface.BUTTON_NEGATIVE);
        Matcher count = Pattern.compile("Alle (\\d+) Fragen geladen").matcher(ShadowToast.getTextOfLatestToast());
        assertTrue(count.matches());

        ArrayList<String> shown = new ArrayList<String>();
        // Collects each question text shown until the closing text appears, clicking for the next
        // one each time.
        while (!question(activity).equals(END)) {
            shown.add(question(activity));
            click(activity, "Nächste Frage");
        }
        // One extra click after the end checks that the closing text stays and that nothing more
        // is drawn.
        click(activity, "Nächste Frage");

        assertEquals(END, question(activity));
        // The number drawn must equal the count in the load toast, which ties that toast to the
        // questions actually available.
        assertEquals(Integer.parseInt(count.group(1)), shown.size());
        assertEquals(shown.size(), new HashSet<String>(shown).size());
        // Either order of the names is accepted, because the two [P] slots may be filled in either
        // order.
        assertTrue(shown.contains("Anna und Ben singen online.") || shown.contains("Ben und Anna singen online."));
        for (String text : shown) {
            // No text may keep a [P] placeholder or come from the flag-1 question served above.
            assertFalse(text, text.contains("[P]") || text.contains("zieht sich"));
        }
    }

    @Test
    public void backStaysInGame() {
        QuestionActivity activity = open(DialogInterface.BUTTON_POSITIVE);
        // A full back press, both down and up, must show the hint toast and leave the screen
        // running.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertEquals("Benutze den Button rechts oben zum Beenden", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void finishAsksAndOnlyJaEndsTheGame() {
        QuestionActivity activity = open(DialogInterface.BUTTON_POSITIVE);

        click(activity, "Beenden");
        answer("Wirklich beenden?", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        click(activity, "Beenden");
        answer("Wirklich beenden?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // Finishing the question screen leaves the players screen untouched, still listing both
        // players.
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.player_list_linear_layout)).getChildCount());
    }
}

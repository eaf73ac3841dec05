/*
 * Builds a pool of drinking-game prompts from a built-in list plus whatever QuestionLoader
 * returns, optionally drops the entries flagged as NSFW, and then hands them out one at a time in
 * random order without repeats. The constructor does all setup in a fixed order: built-in list,
 * loaded list appended, filter, then a Toast reporting the final count. getRandomQuestion removes
 * each drawn entry from the shared list, so the pool only shrinks until a fixed closing message is
 * returned instead. The shown text comes from Question.getPreparedQuestion, which is given the
 * PlayerManager at draw time.
 */
package net.elmelio.drunkenmaster.question;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

import net.elmelio.drunkenmaster.player.PlayerManager;

public class QuestionManager {
	/**
	 * The single pool shared by every draw; nothing adds to it after construction, so each stored
	 * entry can be handed out at most once per manager instance.
	 */
	private ArrayList<Question> questions = new ArrayList<Question>();
	/**
	 * Created with the default seed, so the draw order differs between instances and is not
	 * reproducible.
	 */
	Random random = new Random();
	/**
	 * Kept only to be passed to each Question when it is prepared for display; this class never
	 * reads it itself.
	 */
	private PlayerManager playerManager;
	
	/**
	 * The context is used only to show the Toast, so the constructor must run where Android allows
	 * a Toast to be shown. The loader runs synchronously here, so constructing the manager takes
	 * as long as loading does. Passing nsfw as false removes every flagged entry, whether built-in
	 * or loaded.
	 */
	public QuestionManager(PlayerManager playerManager, Context context, boolean nsfw) {
		this.playerManager = playerManager;
		
		// The list is still empty at this point, so the guard in initBaseQuestions never skips and
		// the built-in entries always come first.
		initBaseQuestions();
		
		QuestionLoader questionLoader = new QuestionLoader();
		ArrayList<Question> loadedQuestions = questionLoader.getQuestions();
		// Loaded entries are appended after the built-in ones with no check for duplicate texts,
		// so a loaded copy of a built-in prompt becomes a second, separately drawable entry.
		this.addQuestions(loadedQuestions);
		
		// Filtering runs after both sources are merged so that flagged entries coming from the
		// loader are removed as well.
		if (!nsfw) {
			removeNsfwQuestions();
		}
		
		// The message is chosen by how many entries the loader returned, while the number shown is
		// the pool size after filtering. If the loader returns entries that are all flagged and
		// nsfw is false, the success message still appears, but the count does not include them.
		if (loadedQuestions.size() > 0) {
			Toast.makeText(context, "Alle " + questions.size() + " Fragen geladen", Toast.LENGTH_SHORT).show();
		} else {
			// With nothing loaded, the count is just the built-in list: 112 entries, or 90 once
			// the 22 flagged ones are removed when nsfw is false.
			Toast.makeText(context, "Es besteht keine Internetverbindung. Nur " + questions.size() + " Offlinefragen können verwendet werden", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Draws uniformly among the entries still in the pool and removes the drawn one, so repeated
	 * calls eventually use up every entry. After that, each call returns the same closing message.
	 */
	public String getRandomQuestion() {
		// This guard is also required by nextInt below, which throws IllegalArgumentException for
		// a bound of zero.
		if (questions.size() == 0) {
			return "Alle Fragen wurden gestellt. Wenn bis jetzt nicht alle unter dem Tisch liegen habt ihr etwas falsch gemacht.";
		}
		
		// Yields an index from 0 to size minus 1. For example, with 3 entries left, the result is
		// 0, 1 or 2.
		int nextQuestion = random.nextInt(questions.size());
		
		Question question = questions.get(nextQuestion);
		// The entry leaves the pool before its text is prepared, so it cannot be drawn again even
		// if preparing it fails.
		questions.remove(question);

		// Only the prepared text is returned; the Question object itself is no longer referenced
		// by the manager.
		return question.getPreparedQuestion(playerManager);
	}
	
	/**
	 * Appends without any checks; only the built-in list setup uses it.
	 */
	private void addQuestion(Question question) {
		questions.add(question);
	}
	
	/**
	 * Copies the references in their given order. A null list from the loader would throw a
	 * NullPointerException at the size call.
	 */
	private void addQuestions(ArrayList<Question> questionsToAdd) {
		for (int i = 0; i < questionsToAdd.size(); i++) {
			questions.add(questionsToAdd.get(i));
		}
	}
	
	/**
	 * Removes entries flagged by isNSFW in place.
	 */
	private void removeNsfwQuestions() {
		// Walking from the end keeps the indexes still to be visited stable. A forward loop would
		// skip the element that slides into each removed slot. For example, with flagged entries
		// at 3 and 4, this loop removes 4 and then 3, and neither is missed.
		for (int i = questions.size() - 1; i >= 0; i--) {
			if (questions.get(i).isNSFW()) {
				// Because i is an int, this calls remove by index rather than remove by object.
				questions.remove(i);
			}
		}
	}
	
	/**
	 * Fills the pool with the fixed prompts. The second constructor argument marks an entry as
	 * NSFW, and removeNsfwQuestions drops those entries when the manager was built with nsfw
	 * false.
	 */
	private void initBaseQuestions() {
		// Refuses to add to a pool that already holds entries, so calling this a second time
		// cannot double the list.
		if (!questions.isEmpty()) {
			return;
		}
		
		//Fun questions
		addQuestion(new Question("Lieber ein Vampir oder ein Geist sein? Stimmt alle gleichzeitig ab! Die Verlierer trinken 2 Schlücke.", false));
		addQuestion(new Question("Lieber taub oder stumm sein? Stimmt gleichzeitig ab! Die Verlierer trinken 2 Schlücke.", false));
		addQuestion(new Question("Wählt die Person, deren Füße am meisten stinken! Diese Person trinkt einen Schluck.", false));
		addQuestion(new Question("Wählt die Person mit dem stärksten Bartwuchs! Diese Person trinkt einen Schluck.", false));
		addQuestion(new Question("Wählt die Person, die am betrunkensten ist! Diese Person trinkt einen Schluck.", false));
		addQuestion(new Question("Wählt die Person mit dem coolsten Auto! Diese Person trinkt einen Schluck.", false));
		addQuestion(new Question("Wählt die Person mit der witzigsten Lache! Diese Person trinkt einen Schluck.", false));
		addQuestion(new Question("Wählt die Person mit den größten Händen! Diese Person trinkt einen Schluck.", false));
		addQuestion(new Question("Wählt die Person mit den kleinsten Füßen! Diese Person trinkt einen Schluck.", false));
		addQuestion(new Question("Wählt die Person mit dem schönsten Lächeln! Diese Person trinkt einen Schluck.", false));
		addQuestion(new Question("Wählt die Person mit den haarigsten Beinen! Diese Person trinkt einen Schluck.", false));
		addQuestion(new Question("Wahlt die Person, die eurer Meinung nach den tiefsten Schlaf hat! Diese Person trinkt einen Schluck.", false));
		// Markers such as [P] are stored verbatim. The text only reaches players after passing
		// through Question.getPreparedQuestion with the player manager at draw time.
		addQuestion(new Question("[P] muss entscheiden: Wer von [P] und [P] ist am schnellsten beleidigt. Die beleidigte Leberwurst trinkt 2 Schlücke.", false));
		addQuestion(new Question("[P] muss entscheiden: Wer von [P] und [P] ist hübscher. Diese Person trinkt 2 Schlücke.", false));
		addQuestion(new Question("[P] muss entscheiden: Wer von [P] und [P] ist klüger. Diese Person trinkt 2 Schlücke.", false));
		addQuestion(new Question("[P] muss entscheiden: Wer von [P] und [P] kann besser Auto fahren. Diese Person trinkt 2 Schlücke.", false));
		addQuestion(new Question("[P] muss entscheiden: Wer von [P] und [P] würde sich eher 10 Katzen zulegen. Diese Person trinkt 2 Schlücke.", false));
		addQuestion(new Question("[P] muss entscheiden: Wer von [P] und [P] ist heute besser gekleidet. Diese Person trinkt 2 Schlücke.", false));
		addQuestion(new Question("[P] muss entscheiden: Wer von [P] und [P] ist verfressener. Diese Person trinkt 2 Schlücke.", false));
		// Entries flagged true, like this one, exist only in pools built with nsfw set to true.
		addQuestion(new Question("[P] muss entscheiden: Wer von [P] und [P] würde eher mit Justin Bieber ins Bett gehen. Diese Person trinkt 2 Schlücke.", true));
		addQuestion(new Question("[P] muss entscheiden: Wer von [P] und [P] würde eher mit der Queen von England ins Bett gehen. Diese Person trinkt 2 Schlücke.", true));
		addQuestion(new Question("[P] muss entscheiden: Wer von [P] und [P] würde am ehesten bei einem romantischen Film weinen. Diese Person trinkt 2 Schlücke.", false));
		addQuestion(new Question("[P] muss entscheiden: Wer von [P] und [P] hat am ehesten Sexspielzeug in der Schublade. Diese Person trinkt 2 Schlücke.", true));
		addQuestion(new Question("Zählt nacheinander auf: Biermarken. Die erste Person, der nichts mehr einfällt, trinkt 3 Schlücke. [P] beginnt.", false));
		addQuestion(new Question("Zählt nacheinander auf: Filme mit nur einem Wort im Titel. Die erste Person, der nichts mehr einfällt, trinkt 3 Schlücke. [P] beginnt.", false));
		addQuestion(new Question("Zählt nacheinander auf: Kartenspiele. Die erste Person, der nichts mehr einfällt, trinkt 3 Schlücke. [P] beginnt.", false));
		addQuestion(new Question("Zählt nacheinander auf: Shooter. Die erste Person, der nichts mehr einfällt, trinkt 3 Schlücke. [P] beginnt.", false));
		addQuestion(new Question("Zählt nacheinander auf: Automarken. Die erste Person, der nichts mehr einfällt, trinkt 3 Schlücke. [P] beginnt.", false));
		addQuestion(new Question("Zählt nacheinander auf: Worte die mit 'Um-' beginnen. Die erste Person, der nichts mehr einfällt, trinkt 3 Schlücke. [P] beginnt.", false));
		addQuestion(new Question("Zählt nacheinander auf: Schauspieler. Die erste Person, der nichts mehr einfällt, trinkt 3 Schlücke. [P] beginnt.", false));
		addQuestion(new Question("Zählt nacheinander auf: Pornodarsteller. Die erste Person, der nichts mehr einfällt, trinkt 3 Schlücke. [P] beginnt.", true));
		addQuestion(new Question("[P], veröffentliche einen Status auf Social Media mit den Worten 'Bär', 'haarig' und '[P]' oder trinke 4 Schlücke.", false));
		addQuestion(new Question("[P], veröffentliche einen Status auf Social Media mit den Worten 'Affe', 'betrunken' und '[P]' oder trinke 4 Schlücke.", false));
		addQuestion(new Question("[P], veröffentliche einen Status auf Social Media mit den Worten 'Batman', 'nackt' und '[P]' oder trinke 4 Schlücke.", true));
		addQuestion(new Question("[P], veröffentliche einen Status auf Social Media mit den Worten 'Schnee', 'gelb' und '[P]' oder trinke 4 Schlücke.", false));
		addQuestion(new Question("[P], wenn du Songtitel von Michael Jackson kennst, verteile 3 Schlücke. Ansonsten trinke sie selbst.", false));
		addQuestion(new Question("[P], wenn du Songtitel von AC/DC kennst, verteile 3 Schlücke. Ansonsten trinke sie selbst.", false));
		addQuestion(new Question("[P], wenn du 10 Liegestütze kannst, verteile 3 Schlücke. Ansonsten trinke sie selbst.", false));
		addQuestion(new Question("[P], wenn du mit dem Zeh deine Nase berühren kannst, verteile 3 Schlücke. Ansonsten trinke sie selbst.", false));
		addQuestion(new Question("[P], wenn du noch für fünf Sekunden auf einem Bein stehen kannst, verteile 3 Schlücke. Ansonsten trinke sie selbst.", false));
		addQuestion(new Question("[P], wenn du keinen Führerschein hast, verteile 3 Schlücke. Ansonsten trinke sie selbst.", false));
		addQuestion(new Question("[P], wenn du mit dem Fahrrad da bist, verteile 3 Schlücke. Ansonsten trinke sie selbst.", false));
		addQuestion(new Question("[P], wenn du draußen schon mal nackt baden warst, verteile 3 Schlücke. Ansonsten trinke sie selbst.", true));
		addQuestion(new Question("Alle, die schlafwandeln, trinken 3 Schlücke.", false));
		addQuestion(new Question("Alle, die in der Schule schon einmal ein Jahr wiederholen mussten, trinken 2 Schlücke.", false));
		addQuestion(new Question("Alle Studenten trinken 2 Schlücke.", false));
		addQuestion(new Question("Alle, die morgen nicht arbeiten müssen, trinken 4 Schlücke.", false));
		addQuestion(new Question("Alle Brillenträger trinken einen Schluck.", false));
		addQuestion(new Question("Alle, die eine Zahnspange hatten, trinken einen Schluck. Alle, die noch eine haben, trinken 2 Schlücke.", false));
		addQuestion(new Question("Alle, die dieses Jahr im Urlaub waren, trinken einen Schluck.", false));
		addQuestion(new Question("[P], du musst das Alter deiner Mitspieler erraten. Für jeden Fehler trinkst du einen Schluck.", false));
		
		
		//Simple questions
		addQuestion(new Question("[P] trinkt einen Schluck.", false));
		// Entries in this second group are added exactly like the first. The grouping comments
		// have no effect on drawing, because every entry is picked with the same probability.
		addQuestion(new Question("[P] trinkt 2 Schlücke.", false));
		addQuestion(new Question("Die Person, die zuletzt kacken war, trinkt 2 Schlücke.", true));
		addQuestion(new Question("[P] läuft durch den Raum wie ein geköpftes Huhn oder trinkt 2 Schlücke.", false));
		addQuestion(new Question("[P] macht einen Purzelbaum oder trinkt 2 Schlücke.", false));
		addQuestion(new Question("[P] und [P] spielen Schere, Stein, Papier. Der Verlierer trinkt 2 Schlücke.", false));
		addQuestion(new Question("[P] denkt sich eine Zahl zwischen 1 und 6 aus. [P] hat 3 Versuche die Zahl zu erraten. Der Verlierer trinkt einen Schluck.", false));
		addQuestion(new Question("Ratet alle nacheinander, wie viel Uhr es ist. Alle, die falsch liegen, trinken einen Schluck.", false));
		addQuestion(new Question("Alle Blondchen unter euch trinken einen Schluck.", false));
		addQuestion(new Question("[P] imitiert einen anderen beliebigen Spieler oder trinkt 3 Schlücke.", false));
		addQuestion(new Question("[P] und [P] machen Armdrücken. Der Verlierer trinkt 2 Schlücke.", false));
		addQuestion(new Question("[P] und [P] tauschen ihre T-Shirts oder trinken 2 Schlücke.", true));
		addQuestion(new Question("[P] und [P] tauschen ihre Hosen oder trinken 2 Schlücke.", true));
		addQuestion(new Question("[P] muss 2 Schlücke trinken während [P] ihm/ihr etwas ins Ohr flüstert.", false));
		// Flagged true, so this prompt drops out with the others when nsfw is false, even though
		// it involves every player rather than [P] markers.
		addQuestion(new Question("Jeder Spieler wählt einen anderen Spieler aus, der ein Keidungsstück ausziehen muss. Verweigerer trinken 3 Schlücke.", true));
		addQuestion(new Question("[P] muss einen Witz erzählen oder trinkt 2 Schlücke.", false));
		addQuestion(new Question("Alle, die heute schon ihr Handy in der Hand hatten, trinken einen Schluck.", false));
		addQuestion(new Question("[P], lies die letzte Nachricht vor, die du bekommen hast oder trinke 3 Schlücke.", false));
		addQuestion(new Question("[P], verteile 3 Schlücke an Spieler die älter sind. Du trinkst selbst, wenn das nicht möglich ist.", false));
		addQuestion(new Question("[P], verteile 3 Schlücke an Spieler die jünger sind. Du trinkst selbst, wenn das nicht möglich ist.", false));
		addQuestion(new Question("[P], stelle eine Aufgabe an [P]. Wenn er/sie sich weigert trinkt ihr beide 2 Schlücke.", false));
		addQuestion(new Question("[P] und [P] müssen Plätze tauschen oder jeweils 2 Schlücke trinken.", false));
		addQuestion(new Question("Der erste Spieler, der ein Selfie auf Social Media veröffentlicht, bestimmt, wer auf Ex trinkt. Das Bild muss bis zum Ende des Abends online bleiben.", false));
		addQuestion(new Question("[P] macht 3 Kniebeugen und trinkt nach jeder einen Schluck.", false));
		addQuestion(new Question("[P], wenn dein Handy in deiner Tasche ist, verteile 2 Schlücke, ansonsten trinke sie.", false));
		addQuestion(new Question("[P] twerkt für [P] oder trinkt 2 Schlücke.", true));
		addQuestion(new Question("Jeder der sich schon einmal nachts rausgeschlichen hat trinkt einen Schluck.", false));
		addQuestion(new Question("Jeder der Tagebuch führt trinkt einen Schluck.", false));
		addQuestion(new Question("Jeder der nackt schläft trinkt einen Schluck.", true));
		addQuestion(new Question("[P] muss [P] Huckepack durch den Raum tragen. Wenn sich einer weigert trinken beide 2 Schlücke.", false));
		addQuestion(new Question("[P] muss einen Löffel Salz essen oder trinkt 4 Schlücke.", false));
		addQuestion(new Question("[P] gibt [P] einen Klaps auf den Hintern. Wenn sich einer weigert trinken beide 2 Schlücke.", true));
		addQuestion(new Question("[P] muss eine ausgedachte Geschichte zu dem am nächstgelegenen Gegenstand erzählen oder trinkt 3 Schlücke.", false));
		addQuestion(new Question("[P] benutzt [P]s T-Shirt als Stirnband oder trinkt 2 Schlücke.", true));
		addQuestion(new Question("[P], wenn du heute schon einmal pinkeln warst, verteile 3 Schlücke. Ansonsten trink 3 Schlücke und ein Glas Wasser.", false));
		addQuestion(new Question("[P] muss versuchen 30 Sekunden lang nicht zu blinzeln. Blinzler trinken 2 Schlücke.", false));
		addQuestion(new Question("[P] gibt [P] eine Rückenmassage oder trinkt 2 Schlücke.", false));
		addQuestion(new Question("[P] macht einen Bauchtanz oder trinkt 2 Schlücke.", true));
		addQuestion(new Question("[P] muss einen Eiswürfel in der Hose schmelzen lassen oder trinkt 2 Schlücke.", true));
		addQuestion(new Question("[P] geht auf allen Vieren und bellt wie ein Hund oder trinkt 2 Schlücke.", false));
		addQuestion(new Question("[P] gibt der Person rechts einen Kuss auf die Wange. Wenn sich einer weigert trinken beide 2 Schlücke.", true));
		addQuestion(new Question("Jeder, der nicht mit den Ohren wackeln kann, trinkt einen Schluck.", false));
		addQuestion(new Question("[P] mixt das nächste Getränk für [P].", false));
		addQuestion(new Question("Jeder, der nicht seine eigene Nase mit der Zunge berühren kann, trinkt einen Schluck.", false));
		addQuestion(new Question("Jeder, der nicht mit den Fingern knacksen kann, trinkt einen Schluck.", false));
		addQuestion(new Question("[P] muss [P] die Socken mit dem Mund ausziehen. Wenn sich einer weigert trinken beide 2 Schlücke.", true));
		addQuestion(new Question("[P] muss an drei Leute die Nachricht 'Ich liebe dich' schicken oder 3 Schlücke trinken.", true));
		addQuestion(new Question("[P] und [P] spielen Cowboy und Pferd oder trinken jeweils 2 Schlücke.", false));
		addQuestion(new Question("[P] ist jetzt Yogalehrer und macht eine Übung vor. Alle machen mit. Verweigerer trinken 5 Schlücke.", false));
		addQuestion(new Question("[P] singt ein Lied mit dem Mund voll Wasser oder trinkt 3 Schlücke.", false));
		// Texts without [P] are also passed through getPreparedQuestion when drawn; the manager
		// does not treat them differently.
		addQuestion(new Question("Die Getränke wandern einmal nach links.", false));
		addQuestion(new Question("Die Getränke wandern einmal nach rechts.", false));
		addQuestion(new Question("[P] darf [P] eine Ohrfeige verpassen. Wenn sich einer weigert trinken beide 2 Schlücke.", false));
		addQuestion(new Question("[P] muss [P] das T-Shirt mit den Zähnen ausziehen. Wenn sich einer weigert trinken beide 2 Schlücke.", true));
		addQuestion(new Question("[P] muss jede Person in der Gruppe zum Lachen bringen. Gelingt das nicht trinken alle einen Schluck.", false));
		addQuestion(new Question("[P] trinkt einen Schluck von jedem Mitspieler.", false));
		addQuestion(new Question("[P] leckt [P] einmal durch das Gesicht. Wenn sich einer weigert trinken beide 2 Schlücke.", true));
		addQuestion(new Question("[P] muss einmal ohne Hose um das Haus laufen oder trinkt 3 Schlücke.", true));
		addQuestion(new Question("[P] darf [P] etwas ins Gesicht malen. Wenn sich einer weigert trinken beide 2 Schlücke.", false));
		addQuestion(new Question("[P], wenn du schon einmal über 200 km/h gefahren bist, trinke 2 Schlücke, ansonsten verteile sie.", false));
		// This is the last built-in entry. Any entry added here becomes drawable as soon as the
		// next manager is constructed, and it shifts both counts reported by the offline Toast.
		addQuestion(new Question("[P] imitiert 10 Sekunden lang einen Esel oder trinkt 2 Schlücke.", false));
	}
}

/*
 * Holds one question text with a flag saying whether it is suggestive, and fills its [P]
 * placeholders with player names on request.
 */
package net.elmelio.drunkenmaster.question;

import java.util.ArrayList;
import java.util.regex.Matcher;

import net.elmelio.drunkenmaster.player.PlayerManager;

public class Question {
    private String question;
    private boolean isNSFW;

    public Question(String question, boolean isNSFW) {
        this.question = question;
        this.isNSFW = isNSFW;
    }

    public String getPreparedQuestion(PlayerManager playerManager) {
        ArrayList<String> playerList = playerManager.getShuffledList();

        //Fill each [P] placeholder with a player, cycling through the shuffled list up to 5 times
        for (int k = 0; k < 5; k++) {
            for (int i = 0; i < playerList.size(); i++) {
                // With shuffled players A, B, C and four placeholders, the first pass fills three
                // with A, B and C, and the next pass fills the fourth with A. quoteReplacement
                // keeps any $ or \ in a name literal. The result is written back into the field.
                question = question.replaceFirst("\\[P]", Matcher.quoteReplacement(playerList.get(i)));
            }
        }
        return question;
    }

    public boolean isNSFW () {
        return isNSFW;
    }
}

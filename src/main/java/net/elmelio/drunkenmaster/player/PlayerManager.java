package net.elmelio.drunkenmaster.player;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds the players' names in the order they were added. Names are the players' identity, so
 * removal is by name.
 */
public class PlayerManager {
    private ArrayList<String> players;

    public PlayerManager() {
        this(new ArrayList<String>());
    }

    public PlayerManager(ArrayList<String> players) {
        this.players = players;
    }

    public void addPlayer(String name) {
        players.add(name);
    }

    public void removePlayer(String name) {
        players.remove(name);
    }

    public boolean playerExists(String name) {
        return players.contains(name);
    }

    public boolean isEmpty() {
        return players.isEmpty();
    }

    public int playerCount() {
        return players.size();
    }

    public ArrayList<String> getPlayerList() {
        return new ArrayList<String>(players);
    }

    /**
     * A new shuffled copy on each call, so the order kept for the players screen stays as added.
     */
    public ArrayList<String> getShuffledList() {
        ArrayList<String> shuffled = getPlayerList();
        Collections.shuffle(shuffled);
        return shuffled;
    }
}

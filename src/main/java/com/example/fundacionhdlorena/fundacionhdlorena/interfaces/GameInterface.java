/*
 * Declares the game-flow callbacks: start play, search for a game, match and sync a player, apply
 * an opponent's move, wait for a move, and end the game.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.interfaces;

import com.example.fundacionhdlorena.fundacionhdlorena.objects.MovementObject;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.UserObject;

/**
 * Game-flow callbacks; the interface fixes no call order.
 */
public interface GameInterface {
    public void play();
    public void searchGame();
    public void matchPlayer(boolean firstPlayer, UserObject user);
    public void syncPlayer();
    public void moveOponentChip(MovementObject mv);
    public void waitMovement();
    /**
     * winner is a plain int, and the interface defines no encoding for its values.
     */
    public void endGame(int winner);
}

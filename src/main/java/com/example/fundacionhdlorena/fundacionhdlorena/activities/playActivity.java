/*
 * Runs one networked match of a two-player board game on a 10-column by 8-row grid, from
 * matchmaking through to the result screen. Startup keeps asking GameHandler for an opponent.
 * GameInterface callbacks then assign colours (matchPlayer), start play (play), deliver the
 * opponent's numbered moves (moveOponentChip) and report a winner (endGame). Board state lives in
 * posiciones, indexed row*10+column like cellsId; a tap flows through clickedChip, validMovement
 * and moveChip, which updates chip values, capture counts and images, sends our move and then asks
 * for the reply. A 90-second clock runs only during our turn, and activityEnd makes late network
 * callbacks do nothing once the screen is closing.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fundacionhdlorena.fundacionhdlorena.R;
import com.example.fundacionhdlorena.fundacionhdlorena.adapters.DataBaseAdapter;
import com.example.fundacionhdlorena.fundacionhdlorena.handlers.GameHandler;
import com.example.fundacionhdlorena.fundacionhdlorena.interfaces.GameInterface;
import com.example.fundacionhdlorena.fundacionhdlorena.interfaces.ResponseInterface;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.ChipObject;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.MovementObject;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.ResponseObject;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.UserObject;

public class playActivity extends Activity implements GameInterface, ResponseInterface{
    /**
     * Board state, one ChipObject per cell at the same index as cellsId (row*10+column). Colour 0
     * is empty, 1 and 2 are the players, and 3 marks the eight fixed logo and centre cells that no
     * move may enter. Each entry's getPosicion() equals its index, which moveChip and
     * updateBoardPosition rely on; moveChip keeps that true by reusing the target object in place
     * and creating a fresh empty chip for the source.
     */
    private ChipObject posiciones[];
    private UserObject usuarioObject;
    private GameHandler gameHandler;
    /**
     * 0 until playGame runs, then the colour (1 or 2) that moves next; moveChip flips it after
     * every applied move. onBackPressed and endActivity use 0 to tell the matchmaking phase from a
     * running game.
     */
    private int turn;
    /**
     * Number of moves applied on this device, ours and the opponent's alike, reset to 0 in
     * playGame. Because both devices count every move, it works as a shared sequence number: our
     * moves are sent with it, and an incoming move is applied only if it carries movement + 1.
     */
    private int movement;
    private TextView counter;
    private ProgressDialog waitingSpinner;
    private ProgressDialog matchSpinner;
    /**
     * Matchmaking attempts since the last reset; searchNewGame stops at 25 and asks the user
     * whether to go on.
     */
    private int waitingCount;
    /**
     * Set by endActivity and checked by the GameInterface callbacks, so replies that arrive while
     * the screen is finishing open no dialogs, start no searches and apply no moves.
     */
    private boolean activityEnd = false;


    /**
     * Capture sound, created in playGame and played only in moveChip's branch for chips whose
     * eaten total is above 9; released in onDestroy.
     */
    MediaPlayer music;
    /**
     * Maps a board index to its button id. Each initializer row is one board row, columns a to j,
     * so index = row*10 + column; e.g. c2 is row 1, column 2, index 12. findPosition does the
     * reverse lookup.
     */
    private int[] cellsId = {
            R.id.a1, R.id.b1, R.id.c1, R.id.d1, R.id.e1, R.id.f1, R.id.g1, R.id.h1, R.id.i1, R.id.j1,
            R.id.a2, R.id.b2, R.id.c2, R.id.d2, R.id.e2, R.id.f2, R.id.g2, R.id.h2, R.id.i2, R.id.j2,
            R.id.a3, R.id.b3, R.id.c3, R.id.d3, R.id.e3, R.id.f3, R.id.g3, R.id.h3, R.id.i3, R.id.j3,
            R.id.a4, R.id.b4, R.id.c4, R.id.d4, R.id.e4, R.id.f4, R.id.g4, R.id.h4, R.id.i4, R.id.j4,
            R.id.a5, R.id.b5, R.id.c5, R.id.d5, R.id.e5, R.id.f5, R.id.g5, R.id.h5, R.id.i5, R.id.j5,
            R.id.a6, R.id.b6, R.id.c6, R.id.d6, R.id.e6, R.id.f6, R.id.g6, R.id.h6, R.id.i6, R.id.j6,
            R.id.a7, R.id.b7, R.id.c7, R.id.d7, R.id.e7, R.id.f7, R.id.g7, R.id.h7, R.id.i7, R.id.j7,
            R.id.a8, R.id.b8, R.id.c8, R.id.d8, R.id.e8, R.id.f8, R.id.g8, R.id.h8, R.id.i8, R.id.j8,
    };
    /**
     * One tick of the turn clock, posted on movementHandler once a second while it is our turn.
     */
    private Runnable movementRunnable = new Runnable() {
        @Override
        public void run() {
            // startTurnTimer shows 90 and sets the count to 89, so the ticks display 89 down to 1
            // and the 90th tick, finding the count at 0, ends the game. Each displayed tick
            // reposts this runnable; stopTurnTimer removes the pending one.
            if(movementCount > 0){
                counter.setText(String.valueOf(movementCount));
                continueTurnTimer();
            }else{
                // Running out of time is a loss: GameHandler is told and the result screen opens
                // with the opponent as winner. Nothing is reposted, so the clock stops here.
                gameHandler.lossGame();
                showResult(hisColor);
            }
            // Decremented after the check, so each tick shows the count from before its own
            // decrement; after the timeout it drops to -1 and is not read again until
            // startTurnTimer resets it.
            movementCount--;
        }
    };
    /**
     * Created in playGame; startTurnTimer, continueTurnTimer and stopTurnTimer all use it, so the
     * clock cannot be driven before a game has started.
     */
    private Handler movementHandler;
    /**
     * Colours set by setUsers when a match is found: the first player gets 1 and moves first, the
     * other gets 2.
     */
    private int myColor;
    private int hisColor;
    /**
     * Chips left per side, 16 each at start, decremented in moveChip for every chip taken;
     * checkGame reads them after each move.
     */
    private int myChips;
    private int hisChips;
    /**
     * Board index of our selected chip, or 80 when nothing is selected; 80 is one past the last
     * cell, so it never equals a real index.
     */
    private int chipClicked;
    /**
     * Seconds left in our turn, counted down by movementRunnable.
     */
    private int movementCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jugar);
        gameHandler = new GameHandler(this, this, this);
        // turn stays 0 until play() starts the game, which marks the matchmaking phase for
        // onBackPressed and endActivity.
        turn = 0;
        // Our own user record from the local database; its name and avatar fill one player panel
        // and its id is compared against the winner in endGame.
        usuarioObject = new DataBaseAdapter(this).getUser();
        waitingCount = 0;
        // Starts the first matchmaking attempt; after this, each searchGame callback triggers
        // another attempt until a match arrives or 25 attempts have been made.
        searchNewGame();
    }

    /**
     * One matchmaking attempt. Below 25 it shows the spinner, increases the count, updates the
     * message and asks GameHandler to search; at 25 it closes the spinner and lets countMessage
     * ask the user. E.g. the 25th call shows "(25)" and still searches; the 26th finds the count
     * at 25 and asks instead.
     */
    public void searchNewGame(){
        if(waitingCount == 25){
            // waitingSpinner is non-null here, because earlier attempts created it through
            // showWaitingSpinner.
            if(waitingSpinner.isShowing()){
                waitingSpinner.dismiss();
            }
            countMessage();
        }else{
            showWaitingSpinner();
            waitingCount++;
            waitingSpinner.setMessage("Buscando Jugadores... (" + waitingCount + ")");
            gameHandler.searchGame();
        }
    }

    /**
     * Creates the waiting dialog once and reuses it afterwards. Setup and show happen only while
     * it is hidden, so calling this on every attempt keeps the same dialog up while searchNewGame
     * only changes its message.
     */
    public void showWaitingSpinner(){
        if(waitingSpinner == null){
            waitingSpinner = new ProgressDialog(this);
        }
        if(!waitingSpinner.isShowing()){
            waitingSpinner.setTitle("Esperando");
            waitingSpinner.setMessage("Buscando Jugadores...");
            waitingSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cancelling the search goes straight back to the menu; this button is the only way
            // out, because the dialog is not cancelable.
            waitingSpinner.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            endActivity(true);
                        }
                    });
            waitingSpinner.setCancelable(false);
            waitingSpinner.show();
        }
    }

    /**
     * Shown after 25 attempts. Continuing resets the count, so another 25 attempts follow;
     * declining returns to the menu. The dialog is not cancelable, so the user must pick one of
     * the two buttons.
     */
    public void countMessage(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sin oponentes")
                .setCancelable(false)
                .setMessage("No se ha podido encontrar otro jugador. ¿Desea seguir intentando?")
                .setPositiveButton("Seguir buscando",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        waitingCount = 0;
                        searchNewGame();
                    }
                }).setNegativeButton("No",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        endActivity(true);
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Starts a match once play() arrives: lays out the board and 16 chips per side, resets the
     * move count, chip counts and selection, then either starts our clock or begins waiting for
     * the opponent's first move. setUsers must already have set myColor, because the turn test
     * below reads it.
     */
    public void playGame(){
        clearBoard();
        turn = 1;//el blanco empieza siempre
        movement = 0;
        counter = findViewById(R.id.tvTimer);
        // Created here rather than in onCreate, so no player exists during matchmaking; onDestroy
        // checks for null for that reason.
        music = MediaPlayer.create(this, R.raw.sonido_ficha);
        // Each side starts with 16 chips: eight of value 1, four of 2, two of 3, one of 4 and one
        // of 5, as placed by clearChips.
        myChips = 16;
        hisChips = 16;
        chipClicked = 80;
        movementHandler = new Handler();
        if(turn != myColor) {
            waitMovement();
        }else{
            startTurnTimer();
        }
    }

    /**
     * Asks GameHandler for the opponent's next move; incoming moves are handled by
     * moveOponentChip.
     */
    public void searchMovement(){
        gameHandler.searchMovement();
    }

    /**
     * Cell click handler, active only on our turn. Tapping one of our chips selects it and shows
     * its moves; tapping the same chip again clears the selection. Tapping any other cell while a
     * chip is selected clears the highlights and moves there if validMovement allows. A move
     * clears the selection; an illegal tap leaves chipClicked set. 80 is the no-selection marker,
     * one past the last cell index.
     */
    public void clickedChip(View v){
        if(turn == myColor) {
            int position = findPosition(v.getId());
            if (posiciones[position].getColor() == myColor) {
                if (chipClicked == position) {
                    clearBackgrounds();
                    chipClicked = 80;
                } else {
                    chipClicked = position;
                    // Picking a different one of our chips just moves the selection;
                    // validMovements repaints from a fresh checkerboard, so highlights from the
                    // previous chip disappear.
                    validMovements(position);
                }
            } else {
                if (chipClicked != 80) {
                    clearBackgrounds();
                    // The grey highlights hold no state, so the tapped cell is checked again from
                    // scratch against the board before anything moves.
                    if (validMovement(chipClicked, position)) {
                        moveChip(chipClicked, position, myColor);
                        chipClicked = 80;
                    }
                }
            }
        }else{
            // On the opponent's turn a tap only shows this notice; the selection stays as it was.
            Toast.makeText(this, "Esperando movimiento del otro Jugador", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Linear reverse lookup from a button id to its board index. The loop has no bound of its own,
     * so viewId must be one of the 80 ids in cellsId.
     */
    public int findPosition(int viewId){
        int position = 0;
        boolean encontreficha = false;
        while (encontreficha != true){
            if(viewId == cellsId[position]){//encontre la posicion
                encontreficha = true;
            }else{
                position++;
            }
        }
        return position;
    }

    /**
     * Highlights every cell the chip at position can reach, after resetting the checkerboard and
     * marking the chip's own cell. Each of the eight directions is scanned one step at a time. A
     * scan ends at the board edge, at a fixed cell (colour 3), at one of our chips, or once the
     * step count passes the reach. An opponent's chip is highlighted and also ends the scan unless
     * the reach is 10, so only a chip with more than 9 eaten can pass over opponents and take
     * several at once.
     */
    public void validMovements(int position){
        clearBackgrounds();
        setBackground(position);
        int valor;
        // Reach of the chip: e.g. a value-3 chip with 4 eaten moves up to 3 cells, while one with
        // 12 eaten becomes a super chip with reach 10. Normal values are 1 to 5, so the valor < 9
        // tests below are true exactly for non-super chips.
        if(posiciones[position].getValorcomidos() > 9){
            valor = 10;
        }else{
            valor = posiciones[position].getValor();
        }
        int dondepuedomover;
        int contadorValor = 0;
        boolean puedoMoverme = true;
        while (puedoMoverme){//Se mueve hacia arriba
            contadorValor++;
            // One row up is -10 per step: e.g. from 42 the scan tries 32, 22, 12 and 2, and stops
            // at -8.
            dondepuedomover = position - (contadorValor * 10);
            if(dondepuedomover >=0) {
                // A fixed cell, our own chip, or a step beyond the reach each end this direction
                // without highlighting.
                if ((posiciones[dondepuedomover].getColor() != 3) && (posiciones[dondepuedomover].getColor() != myColor) && contadorValor <= valor){
                    // The opponent's cell is still highlighted below, since it can be taken;
                    // clearing the flag only stops further steps.
                    if(posiciones[dondepuedomover].getColor() == hisColor && valor < 9){
                        puedoMoverme = false;
                    }
                    setBackground(dondepuedomover);
                }else{
                    puedoMoverme = false;
                }
            }else{
                puedoMoverme = false;
            }
        }

        puedoMoverme = true;
        contadorValor = 0;//Se mueve hacia abajo
        while (puedoMoverme){
            contadorValor++;
            // One row down is +10 per step, bounded by the last index 79.
            dondepuedomover = position + (contadorValor * 10);
            if(dondepuedomover < 80) {
                if ((posiciones[dondepuedomover].getColor() != 3) && (posiciones[dondepuedomover].getColor() != myColor) && contadorValor <= valor){
                    if(posiciones[dondepuedomover].getColor() == hisColor && valor < 9){
                        puedoMoverme = false;
                    }
                    setBackground(dondepuedomover);
                }else{
                    puedoMoverme = false;
                }
            }else{
                puedoMoverme = false;
            }
        }

        puedoMoverme = true;
        contadorValor = 0; //Se mueve hacia la derecha
        while (puedoMoverme){
            contadorValor++;
            dondepuedomover = position + contadorValor;
            if(dondepuedomover < 80) {
                // Moving right off column 9 wraps to column 0 of the next row, so landing on any
                // index ending in 0 ends the scan. E.g. from 18 with reach 3, 19 is tried and then
                // 20 is refused.
                if(dondepuedomover != 0 && dondepuedomover != 10 && dondepuedomover != 20 && dondepuedomover != 30 && dondepuedomover != 40 && dondepuedomover != 50 && dondepuedomover != 60 && dondepuedomover != 70 && dondepuedomover != 80) {
                    if ((posiciones[dondepuedomover].getColor() != 3) && (posiciones[dondepuedomover].getColor() != myColor) && contadorValor <= valor){
                        if(posiciones[dondepuedomover].getColor() == hisColor && valor < 9){
                            puedoMoverme = false;
                        }
                        setBackground(dondepuedomover);
                    }else{
                        puedoMoverme = false;
                    }
                }else{
                    puedoMoverme = false;
                }
            }else{
                puedoMoverme = false;
            }
        }

        puedoMoverme = true;
        contadorValor = 0; //Se mueve hacia la izquierda
        while (puedoMoverme){
            contadorValor++;
            dondepuedomover = position - contadorValor;
            if(dondepuedomover >= 0) {
                // Mirror of the right-hand guard: landing on an index ending in 9 means the step
                // wrapped from column 0 to the row above. E.g. from 21, 20 is tried and then 19 is
                // refused.
                if(dondepuedomover != 9 && dondepuedomover != 19 && dondepuedomover != 29 && dondepuedomover != 39 && dondepuedomover != 49 && dondepuedomover != 59 && dondepuedomover != 69 && dondepuedomover != 79 && dondepuedomover != 89) {
                    if ((posiciones[dondepuedomover].getColor() != 3) && (posiciones[dondepuedomover].getColor() != myColor) && contadorValor <= valor){
                        if(posiciones[dondepuedomover].getColor() == hisColor && valor < 9){
                            puedoMoverme = false;
                        }
                        setBackground(dondepuedomover);
                    }else{
                        puedoMoverme = false;
                    }
                }else{
                    puedoMoverme = false;
                }
            }else{
                puedoMoverme = false;
            }
        }

        puedoMoverme = true;
        contadorValor = 0;//Se mueve hacia arriba y derecha
        while (puedoMoverme){
            contadorValor++;
            // Up-right is -9 per step, and a column-0 landing means it wrapped. E.g. from 38: 29
            // is tried, then 20 is refused.
            dondepuedomover = position - (contadorValor * 10) + contadorValor;
            if(dondepuedomover >=0) {
                if(dondepuedomover != 0 && dondepuedomover != 10 && dondepuedomover != 20 && dondepuedomover != 30 && dondepuedomover != 40 && dondepuedomover != 50  && dondepuedomover != 60 && dondepuedomover != 70  && dondepuedomover != 80  ) {
                    if ((posiciones[dondepuedomover].getColor() != 3) && (posiciones[dondepuedomover].getColor() != myColor) && contadorValor <= valor){
                        if (posiciones[dondepuedomover].getColor() == hisColor && valor < 9) {
                            puedoMoverme = false;
                        }
                        setBackground(dondepuedomover);
                    }else{
                        puedoMoverme = false;
                    }
                }else{
                    puedoMoverme = false;
                }
            }else{
                puedoMoverme = false;
            }
        }

        puedoMoverme = true;
        contadorValor = 0;//Se mueve hacia arriba y a la izquierda
        while (puedoMoverme){
            contadorValor++;
            // Up-left is -11 per step, and a column-9 landing means it wrapped. E.g. from 31: 20
            // is tried, then 9 is refused.
            dondepuedomover = position - (contadorValor * 10) - contadorValor;
            if(dondepuedomover >=0) {
                if(dondepuedomover != 9 && dondepuedomover != 19 && dondepuedomover != 29 && dondepuedomover != 39 && dondepuedomover != 49 && dondepuedomover != 59  && dondepuedomover != 69 && dondepuedomover != 79  && dondepuedomover != 89 ) {
                    if ((posiciones[dondepuedomover].getColor() != 3) && (posiciones[dondepuedomover].getColor() != myColor) && contadorValor <= valor){
                        if (posiciones[dondepuedomover].getColor() == hisColor && valor < 9) {
                            puedoMoverme = false;
                        }
                        setBackground(dondepuedomover);
                    }else{
                        puedoMoverme = false;
                    }
                }else{
                    puedoMoverme = false;
                }
            }else{
                puedoMoverme = false;
            }
        }

        puedoMoverme = true;
        contadorValor = 0;//Se mueve hacia abajo y derecha
        while (puedoMoverme){
            contadorValor++;
            // Down-right is +11 per step, and a column-0 landing means it wrapped. E.g. from 48:
            // 59 is tried, then 70 is refused.
            dondepuedomover = (contadorValor * 10) + position + contadorValor;
            if(dondepuedomover < 80) {
                if(dondepuedomover != 0 && dondepuedomover != 10 && dondepuedomover != 20 && dondepuedomover != 30 && dondepuedomover != 40 && dondepuedomover != 50  && dondepuedomover != 60 && dondepuedomover != 70 && dondepuedomover != 80 ) {
                    if ((posiciones[dondepuedomover].getColor() != 3) && (posiciones[dondepuedomover].getColor() != myColor) && contadorValor <= valor) {
                        if (posiciones[dondepuedomover].getColor() == hisColor && valor < 9) {
                            puedoMoverme = false;
                        }
                        setBackground(dondepuedomover);
                    }else{
                        puedoMoverme = false;
                    }
                }else{
                    puedoMoverme = false;
                }
            }else{
                puedoMoverme = false;
            }

        }
        puedoMoverme = true;
        contadorValor = 0;//Se mueve hacia abajo y a la izquierda
        while (puedoMoverme){
            contadorValor++;
            // Down-left is +9 per step, and a column-9 landing means it wrapped. E.g. from 41: 50
            // is tried, then 59 is refused.
            dondepuedomover = (contadorValor * 10) + position - contadorValor;
            if(dondepuedomover < 80) {
                if(dondepuedomover != 9 && dondepuedomover != 19 && dondepuedomover != 29 && dondepuedomover != 39 && dondepuedomover != 49 && dondepuedomover != 59  && dondepuedomover != 69 && dondepuedomover != 79 && dondepuedomover != 89 ) {
                    if ((posiciones[dondepuedomover].getColor() != 3) && (posiciones[dondepuedomover].getColor() != myColor) && contadorValor <= valor) {
                        if (posiciones[dondepuedomover].getColor() == hisColor && valor < 9) {
                            puedoMoverme = false;
                        }
                        setBackground(dondepuedomover);
                    }else{
                        puedoMoverme = false;
                    }
                }else{
                    puedoMoverme = false;
                }
            }else{
                puedoMoverme = false;
            }
        }
    }

    /**
     * Decides whether our chip at firstPosition may move to lastPosition. It uses the same step
     * rules as validMovements but returns true as soon as a scan lands on lastPosition instead of
     * painting. Only the four directions that can lead to the target are tried: a smaller index
     * can only be up, left, up-left or up-right, a larger one only down, right, down-right or
     * down-left. A target that is a fixed cell or one of our chips is refused at once, which also
     * covers tapping the chip's own cell.
     */
    public boolean validMovement(int firstPosition, int lastPosition){//primera posicion es de donde agarro la imagen, la segunda a donde la muevo

        int dondepuedomover;
        int contadorValor = 0;
        boolean puedoMoverme = true;
        if((posiciones[lastPosition].getColor() != 3) && (posiciones[lastPosition].getColor() != myColor)){
            int valor;
            if(posiciones[firstPosition].getValorcomidos() > 9){
                valor = 10;
            }else{
                valor = posiciones[firstPosition].getValor();
            }
            // E.g. from 42 to 20: 20 is smaller, so only the upward group runs, and up-left visits
            // 31 and then 20, returning true if 31 is empty and the reach is at least 2.
            if(firstPosition > lastPosition){//primera posicion es de donde agarro la imagen, la segunda a donde la muevo
                while (puedoMoverme){//Se mueve hacia arriba
                    contadorValor++;
                    dondepuedomover = firstPosition - (contadorValor * 10);
                    if(dondepuedomover >=0) {
                        if ((posiciones[dondepuedomover].getColor() != 3) && (posiciones[dondepuedomover].getColor() != myColor) && contadorValor <= valor){
                            // Clearing the flag only ends the loop after this pass, so the
                            // opponent's cell itself can still match lastPosition and be taken.
                            if(posiciones[dondepuedomover].getColor() == hisColor && valor < 9){
                                puedoMoverme = false;
                            }
                            if(dondepuedomover == lastPosition){
                                return true;
                            }
                        }else{
                            puedoMoverme = false;
                        }
                    }else{
                        puedoMoverme = false;
                    }
                }

                puedoMoverme = true;
                contadorValor = 0; //Se mueve hacia la izquierda
                while (puedoMoverme){
                    contadorValor++;
                    dondepuedomover = firstPosition - contadorValor;
                    if(dondepuedomover >= 0) {
                        // The same wrap guards as in validMovements: a left step that lands in
                        // column 9 has left the row.
                        if(dondepuedomover != 9 && dondepuedomover != 19 && dondepuedomover != 29 && dondepuedomover != 39 && dondepuedomover != 49 && dondepuedomover != 59 && dondepuedomover != 69 && dondepuedomover != 79 && dondepuedomover != 89) {
                            if ((posiciones[dondepuedomover].getColor() != 3) && (posiciones[dondepuedomover].getColor() != myColor) && contadorValor <= valor){
                                if(posiciones[dondepuedomover].getColor() == hisColor && valor < 9){
                                    puedoMoverme = false;
                                }
                                if(dondepuedomover == lastPosition){
                                    return true;
                                }
                            }else{
                                puedoMoverme = false;
                            }
                        }else{
                            puedoMoverme = false;
                        }
                    }else{
                        puedoMoverme = false;
                    }
                }

                puedoMoverme = true;
                contadorValor = 0;//Se mueve hacia arriba y a la izquierda
                while (puedoMoverme){
                    contadorValor++;
                    dondepuedomover = firstPosition - (contadorValor * 10) - contadorValor;
                    if(dondepuedomover >=0) {
                        if(dondepuedomover != 9 && dondepuedomover != 19 && dondepuedomover != 29 && dondepuedomover != 39 && dondepuedomover != 49 && dondepuedomover != 59  && dondepuedomover != 69 && dondepuedomover != 79  && dondepuedomover != 89 ) {
                            if ((posiciones[dondepuedomover].getColor() != 3) && (posiciones[dondepuedomover].getColor() != myColor) && contadorValor <= valor){
                                if (posiciones[dondepuedomover].getColor() == hisColor && valor < 9) {
                                    puedoMoverme = false;
                                }
                                if(dondepuedomover == lastPosition){
                                    return true;
                                }
                            }else{
                                puedoMoverme = false;
                            }
                        }else{
                            puedoMoverme = false;
                        }
                    }else{
                        puedoMoverme = false;
                    }
                }

                puedoMoverme = true;
                contadorValor = 0;//Se mueve hacia arriba y derecha
                while (puedoMoverme){
                    contadorValor++;
                    dondepuedomover = firstPosition - (contadorValor * 10) + contadorValor;
                    if(dondepuedomover >= 0) {
                        if(dondepuedomover != 0 && dondepuedomover != 10 && dondepuedomover != 20 && dondepuedomover != 30 && dondepuedomover != 40 && dondepuedomover != 50  && dondepuedomover != 60 && dondepuedomover != 70  && dondepuedomover != 80  ) {
                            if ((posiciones[dondepuedomover].getColor() != 3) && (posiciones[dondepuedomover].getColor() != myColor) && contadorValor <= valor){
                                if (posiciones[dondepuedomover].getColor() == hisColor && valor < 9) {
                                    puedoMoverme = false;
                                }
                                if(dondepuedomover == lastPosition){
                                    return true;
                                }
                            }else{
                                puedoMoverme = false;
                            }
                        }else{
                            puedoMoverme = false;
                        }
                    }else{
                        puedoMoverme = false;
                    }
                }

            }else{//primera posicion es de donde agarro la imagen, la segunda a donde la muevo
                // A larger target index can only lie down, right, down-right or down-left, so only
                // those four scans run here.
                while (puedoMoverme){//Se mueve hacia abajo
                    contadorValor++;
                    dondepuedomover = firstPosition + (contadorValor * 10);
                    if(dondepuedomover < 80) {
                        if ((posiciones[dondepuedomover].getColor() != 3) && (posiciones[dondepuedomover].getColor() != myColor) && contadorValor <= valor){
                            if(posiciones[dondepuedomover].getColor() == hisColor && valor < 9){
                                puedoMoverme = false;
                            }
                            if(dondepuedomover == lastPosition){
                                return true;
                            }
                        }else{
                            puedoMoverme = false;
                        }
                    }else{
                        puedoMoverme = false;
                    }
                }

                puedoMoverme = true;
                contadorValor = 0; //Se mueve hacia la derecha
                while (puedoMoverme){
                    contadorValor++;
                    dondepuedomover = firstPosition + contadorValor;
                    if(dondepuedomover < 80) {
                        // A right step that lands in column 0 has wrapped into the next row and
                        // ends the scan.
                        if(dondepuedomover != 0 && dondepuedomover != 10 && dondepuedomover != 20 && dondepuedomover != 30 && dondepuedomover != 40 && dondepuedomover != 50 && dondepuedomover != 60 && dondepuedomover != 70 && dondepuedomover != 80) {
                            if ((posiciones[dondepuedomover].getColor() != 3) && (posiciones[dondepuedomover].getColor() != myColor) && contadorValor <= valor){
                                if(posiciones[dondepuedomover].getColor() == hisColor && valor < 9){
                                    puedoMoverme = false;
                                }
                                if(dondepuedomover == lastPosition){
                                    return true;
                                }
                            }else{
                                puedoMoverme = false;
                            }
                        }else{
                            puedoMoverme = false;
                        }
                    }else{
                        puedoMoverme = false;
                    }
                }

                puedoMoverme = true;
                contadorValor = 0;//Se mueve hacia abajo y derecha
                while (puedoMoverme){
                    contadorValor++;
                    dondepuedomover = (contadorValor * 10) + firstPosition + contadorValor;
                    if(dondepuedomover < 80) {
                        if(dondepuedomover != 0 && dondepuedomover != 10 && dondepuedomover != 20 && dondepuedomover != 30 && dondepuedomover != 40 && dondepuedomover != 50  && dondepuedomover != 60 && dondepuedomover != 70 && dondepuedomover != 80 ) {
                            if ((posiciones[dondepuedomover].getColor() != 3) && (posiciones[dondepuedomover].getColor() != myColor) && contadorValor <= valor) {
                                if (posiciones[dondepuedomover].getColor() == hisColor && valor < 9) {
                                    puedoMoverme = false;
                                }
                                if(dondepuedomover == lastPosition){
                                    return true;
                                }
                            }else{
                                puedoMoverme = false;
                            }
                        }else{
                            puedoMoverme = false;
                        }
                    }else{
                        puedoMoverme = false;
                    }
                }
                puedoMoverme = true;
                contadorValor = 0;//Se mueve hacia abajo y a la izquierda
                while (puedoMoverme){
                    contadorValor++;
                    dondepuedomover = (contadorValor * 10) + firstPosition - contadorValor;
                    if(dondepuedomover < 80) {
                        if(dondepuedomover != 9 && dondepuedomover != 19 && dondepuedomover != 29 && dondepuedomover != 39 && dondepuedomover != 49 && dondepuedomover != 59  && dondepuedomover != 69 && dondepuedomover != 79 && dondepuedomover != 89 ) {
                            if ((posiciones[dondepuedomover].getColor() != 3) && (posiciones[dondepuedomover].getColor() != myColor) && contadorValor <= valor) {
                                if (posiciones[dondepuedomover].getColor() == hisColor && valor < 9) {
                                    puedoMoverme = false;
                                }
                                if(dondepuedomover == lastPosition){
                                    return true;
                                }
                            }else{
                                puedoMoverme = false;
                            }
                        }else{
                            puedoMoverme = false;
                        }
                    }else{
                        puedoMoverme = false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Applies a move for either side, already checked by validMovement for our taps or by
     * isOponentMovement for incoming moves. A chip whose eaten total is at most 9 simply replaces
     * whatever is on the target. Above 9 it also takes every opposing chip on the cells strictly
     * between source and target, with the direction worked out from the index difference.
     * Afterwards our own moves are sent with the new move number and we begin waiting; then the
     * turn flips and checkGame may end the game.
     */
    public void moveChip(int firstPosition, int lastPosition, int who){//primera posicion es de donde agarro la imagen, la segunda a donde la muevo
        // Incremented for both sides so the two devices number moves identically; the first move
        // of a game is 1.
        movement++;
        ChipObject lugar1 = posiciones[firstPosition];
        ChipObject lugar2 = posiciones[lastPosition];
        int diferencia;
        boolean supercostado = false;
        boolean lugar1menor;
        // A larger target index means the move heads down the board or right along a row.
        if(firstPosition < lastPosition){//me muevo hacia abajo
            diferencia = lastPosition - firstPosition;
            lugar1menor = true;
            // A move from column 0 to column 9 of the same row differs by 9, the same as one step
            // down-left, so supercostado marks it as a row move and keeps it out of the
            // multiple-of-9 diagonal branch. E.g. 30 to 39: difference 9, flag set, and the row
            // branch examines 31 to 38.
            if((posiciones[firstPosition].getValorcomidos() >= 5)){
                if(firstPosition == 0 || firstPosition == 10 || firstPosition == 20 || firstPosition == 30 || firstPosition == 40 || firstPosition == 50 || firstPosition == 60 || firstPosition == 70){
                    if(firstPosition + 9 == lastPosition){
                        supercostado = true;
                    }
                }
            }
        }else{//me muevo hacia arriba
            diferencia = firstPosition - lastPosition;
            lugar1menor = false;
            // The leftward counterpart: e.g. 39 to 30 differs by 9 and is a row move, not one
            // up-right step.
            if((posiciones[firstPosition].getValorcomidos() >= 5)){
                if(firstPosition == 9 || firstPosition == 19 || firstPosition == 29 || firstPosition == 39 || firstPosition == 49 || firstPosition == 59 || firstPosition == 69 || firstPosition == 79){
                    if(firstPosition - 9 == lastPosition){
                        supercostado = true;
                    }
                }
            }
        }
        int otherPlayer;
        // Colour of the side that is not moving; path cells of this colour are the ones taken
        // below.
        if(who == 1){
           otherPlayer = 2;
        }else{
            otherPlayer = 1;
        }
        // A chip with at most 9 eaten cannot pass an opponent, so only the target cell can hold a
        // chip to take.
        if(posiciones[firstPosition].getValorcomidos() <= 9) {

            // Capture counts: an opposing chip on the target costs its owner one chip. An empty
            // target has colour 0 and changes neither count.
            if (who == myColor) {
                if (lugar2.getColor() == hisColor) {
                    hisChips--;
                }
            } else {
                if (who == hisColor) {
                    if (lugar2.getColor() == myColor) {
                        myChips--;
                    }
                }
            }

            // The target object takes the mover's colour and value and absorbs the taken chip's
            // value plus its eaten total; an empty target adds 0. E.g. a white 3 with 2 eaten
            // taking a black 4 with 1 eaten ends as value 3 with 2+4+1 = 7 eaten, drawn as
            // ficha_blanca_3_7. The eaten total has to be set before setValor overwrites the
            // target's own value.
            lugar2.setColor(lugar1.getColor());
            lugar2.setValorcomidos(lugar1.getValorcomidos() + lugar2.getValor() + lugar2.getValorcomidos());
            lugar2.setValor(lugar1.getValor());
            posiciones[lastPosition] = lugar2;
            // The source gets a fresh empty chip built with its own index, so every entry's
            // position still equals its index.
            posiciones[firstPosition] = new ChipObject(firstPosition, 0, 0, 0);
            // On this path only the two changed cells need redrawing.
            updateBoardPosition(firstPosition);
            updateBoardPosition(lastPosition);
        }else{
            // For a chip above 9 the direction comes from the difference: a multiple of 11 is the
            // down-right/up-left diagonal; otherwise a multiple of 10 is vertical; otherwise a
            // multiple of 9 is the other diagonal unless supercostado marks a row move; anything
            // else is along a row. E.g. 0 to 33 is 33, three steps down-right, so 11 and 22 are
            // examined.
            if(diferencia%11 == 0){//muevo mayores a 9 en diagonal
                if(lugar1menor){//me muevo hacia abajo
                    // Steps 1 to diferencia/11 - 1 cover only the cells strictly between source
                    // and target; the target is handled after all branches. lugar1.getPosicion()
                    // equals firstPosition here.
                    for(int i = 1; i < (diferencia/11); i++) {//recorro las fichas comidas
                        int lugardondevoy = lugar1.getPosicion() + (i * 11);
                        // Only opposing chips are taken; empty path cells are skipped. Each chip
                        // taken adds its value and eaten total to the mover's and is emptied in
                        // place, so the object at that index stays the same.
                        if (posiciones[lugardondevoy].getColor() == otherPlayer) {
                            if (who == myColor) {
                                if (posiciones[lugardondevoy].getColor() == hisColor) {
                                    hisChips--;
                                }
                            } else {
                                if (who == hisColor) {
                                    if (posiciones[lugardondevoy].getColor() == myColor) {
                                        myChips--;
                                    }
                                }
                            }
                            lugar1.setValorcomidos(lugar1.getValorcomidos() + posiciones[lugardondevoy].getValor() +posiciones[lugardondevoy].getValorcomidos());
                            posiciones[lugardondevoy].setColor(0);
                            posiciones[lugardondevoy].setValor(0);
                            posiciones[lugardondevoy].setValorcomidos(0);
                        }
                    }
                }else{//me muevo hacia arriba
                    // The same walk upward, subtracting 11 per step.
                    for(int i = 1; i < (diferencia/11); i++) {//recorro las fichas comidas
                        int lugardondevoy = lugar1.getPosicion() - (i * 11);
                        if (posiciones[lugardondevoy].getColor() == otherPlayer) {
                            if (who == myColor) {
                                if (posiciones[lugardondevoy].getColor() == hisColor) {
                                    hisChips--;
                                }
                            } else {
                                if (who == hisColor) {
                                    if (posiciones[lugardondevoy].getColor() == myColor) {
                                        myChips--;
                                    }
                                }
                            }
                            lugar1.setValorcomidos(lugar1.getValorcomidos() + posiciones[lugardondevoy].getValor() + posiciones[lugardondevoy].getValorcomidos());
                            posiciones[lugardondevoy].setColor(0);
                            posiciones[lugardondevoy].setValor(0);
                            posiciones[lugardondevoy].setValorcomidos(0);
                        }
                    }
                }
            }else {
                // Vertical: e.g. 2 to 42 is 40, four rows, so 12, 22 and 32 are examined.
                if (diferencia % 10 == 0) {//muevo mayores a 9 en vertical
                    if(lugar1menor){//me muevo hacia abajo
                        for(int i = 1; i < (diferencia/10); i++) {//recorro las fichas comidas
                            int lugardondevoy = lugar1.getPosicion() + (i * 10);
                            if (posiciones[lugardondevoy].getColor() == otherPlayer) {
                                if (who == myColor) {
                                    if (posiciones[lugardondevoy].getColor() == hisColor) {
                                        hisChips--;
                                    }
                                } else {
                                    if (who == hisColor) {
                                        if (posiciones[lugardondevoy].getColor() == myColor) {
                                            myChips--;
                                        }
                                    }
                                }
                                lugar1.setValorcomidos(lugar1.getValorcomidos() + posiciones[lugardondevoy].getValor() +posiciones[lugardondevoy].getValorcomidos());
                                posiciones[lugardondevoy].setColor(0);
                                posiciones[lugardondevoy].setValor(0);
                                posiciones[lugardondevoy].setValorcomidos(0);
                            }
                        }
                    }else{//me muevo hacia arriba
                        for(int i = 1; i < (diferencia/10); i++) {//recorro las fichas comidas
                            int lugardondevoy = lugar1.getPosicion() - (i * 10);
                            if (posiciones[lugardondevoy].getColor() == otherPlayer) {
                                if (who == myColor) {
                                    if (posiciones[lugardondevoy].getColor() == hisColor) {
                                        hisChips--;
                                    }
                                } else {
                                    if (who == hisColor) {
                                        if (posiciones[lugardondevoy].getColor() == myColor) {
                                            myChips--;
                                        }
                                    }
                                }
                                lugar1.setValorcomidos(lugar1.getValorcomidos() + posiciones[lugardondevoy].getValor() +posiciones[lugardondevoy].getValorcomidos());
                                posiciones[lugardondevoy].setColor(0);
                                posiciones[lugardondevoy].setValor(0);
                                posiciones[lugardondevoy].setValorcomidos(0);
                            }
                        }
                    }
                } else {
                    // The other diagonal, 9 per step: down-left when the index grows, up-right
                    // when it shrinks. E.g. 6 to 42 is 36, so 15, 24 and 33 are examined.
                    if (diferencia % 9 == 0 && !supercostado) {//muevo mayores a 9 en la otra diagonal
                        if(lugar1menor){//me muevo hacia abajo
                            for(int i = 1; i < (diferencia/9); i++) {//recorro las fichas comidas
                                int lugardondevoy = lugar1.getPosicion() + (i * 9);
                                if (posiciones[lugardondevoy].getColor() == otherPlayer) {
                                    if (who == myColor) {
                                        if (posiciones[lugardondevoy].getColor() == hisColor) {
                                            hisChips--;
                                        }
                                    } else {
                                        if (who == hisColor) {
                                            if (posiciones[lugardondevoy].getColor() == myColor) {
                                                myChips--;
                                            }
                                        }
                                    }
                                    lugar1.setValorcomidos(lugar1.getValorcomidos() + posiciones[lugardondevoy].getValor() + posiciones[lugardondevoy].getValorcomidos());
                                    posiciones[lugardondevoy].setColor(0);
                                    posiciones[lugardondevoy].setValor(0);
                                    posiciones[lugardondevoy].setValorcomidos(0);
                                }
                            }
                        }else{//me muevo hacia arriba
                            for(int i = 1; i < (diferencia/9); i++) {//recorro las fichas comidas
                                int lugardondevoy = lugar1.getPosicion() - (i * 9);
                                if (posiciones[lugardondevoy].getColor() == otherPlayer) {
                                    if (who == myColor) {
                                        if (posiciones[lugardondevoy].getColor() == hisColor) {
                                            hisChips--;
                                        }
                                    } else {
                                        if (who == hisColor) {
                                            if (posiciones[lugardondevoy].getColor() == myColor) {
                                                myChips--;
                                            }
                                        }
                                    }
                                    lugar1.setValorcomidos(lugar1.getValorcomidos() + posiciones[lugardondevoy].getValor() +posiciones[lugardondevoy].getValorcomidos());
                                    posiciones[lugardondevoy].setColor(0);
                                    posiciones[lugardondevoy].setValor(0);
                                    posiciones[lugardondevoy].setValorcomidos(0);
                                }
                            }
                        }
                    } else {
                        // Row moves: the cells in between are one index apart, e.g. 30 to 36
                        // examines 31 to 35.
                        if(lugar1menor){//me muevo hacia abajo
                            for(int i = 1; i < (diferencia); i++) {//recorro las fichas comidas
                                int lugardondevoy = lugar1.getPosicion() + i;
                                if (posiciones[lugardondevoy].getColor() == otherPlayer) {
                                    if (who == myColor) {
                                        if (posiciones[lugardondevoy].getColor() == hisColor) {
                                            hisChips--;
                                        }
                                    } else {
                                        if (who == hisColor) {
                                            if (posiciones[lugardondevoy].getColor() == myColor) {
                                                myChips--;
                                            }
                                        }
                                    }
                                    lugar1.setValorcomidos(lugar1.getValorcomidos() + posiciones[lugardondevoy].getValor() + posiciones[lugardondevoy].getValorcomidos());
                                    posiciones[lugardondevoy].setColor(0);
                                    posiciones[lugardondevoy].setValor(0);
                                    posiciones[lugardondevoy].setValorcomidos(0);
                                }
                            }
                        }else{//me muevo hacia arriba
                            for(int i = 1; i < (diferencia); i++) {//recorro las fichas comidas
                                int lugardondevoy = lugar1.getPosicion() - i;
                                if (posiciones[lugardondevoy].getColor() == otherPlayer) {
                                    if (who == myColor) {
                                        if (posiciones[lugardondevoy].getColor() == hisColor) {
                                            hisChips--;
                                        }
                                    } else {
                                        if (who == hisColor) {
                                            if (posiciones[lugardondevoy].getColor() == myColor) {
                                                myChips--;
                                            }
                                        }
                                    }
                                    lugar1.setValorcomidos(lugar1.getValorcomidos() + posiciones[lugardondevoy].getValor() + posiciones[lugardondevoy].getValorcomidos());
                                    posiciones[lugardondevoy].setColor(0);
                                    posiciones[lugardondevoy].setValor(0);
                                    posiciones[lugardondevoy].setValorcomidos(0);
                                }
                            }
                        }
                    }
                }
            }
            // The target is handled as on the simple path, but after the path captures, so the
            // mover's eaten total already includes them.
            if (who == myColor) {
                if (lugar2.getColor() == hisColor) {
                    hisChips--;
                }
            } else {
                if (who == hisColor) {
                    if (lugar2.getColor() == myColor) {
                        myChips--;
                    }
                }
            }

            lugar2.setColor(lugar1.getColor());
            lugar2.setValorcomidos(lugar1.getValorcomidos() + lugar2.getValor() + lugar2.getValorcomidos());
            lugar2.setValor(lugar1.getValor());
            posiciones[lastPosition] = lugar2;
            posiciones[firstPosition] = new ChipObject(firstPosition, 0, 0, 0);
            // The sound plays only on this path, and the whole board is redrawn because path cells
            // may have been emptied as well.
            music.start();
            updateBoardPositions();
        }

        // Only our own moves are sent: the clock stops, the move goes out with its number, and
        // waitMovement asks for the reply. Incoming moves skip this because they arrive with who
        // set to hisColor.
        if(who == myColor){
            stopTurnTimer();
            MovementObject movementObject = new MovementObject(firstPosition, lastPosition, movement);
            gameHandler.moveChip(movementObject);
            waitMovement();
        }
        // The turn flips on every applied move, ours or the opponent's.
        if(turn == 1){
            turn = 2;
        }else{
            turn = 1;
        }
        // Runs after the flip; it may open the result screen and finish the activity.
        checkGame();
    }

    /**
     * Redraws one cell from its ChipObject. An empty cell loses its image. A player chip with an
     * eaten total under 10 uses the drawable named by colour, value (1 to 5) and eaten total (0 to
     * 9); one with 10 or more uses its colour's super image. Colour 3 has no case, so the fixed
     * logo and centre images set by clearBoard stay put even during a full redraw.
     */
    public void updateBoardPosition(int where){
        ImageButton boton = findViewById(cellsId[where]);
        ChipObject ficha = posiciones[where];
        switch(ficha.getColor()){
            case 0:
                boton.setImageBitmap(null);
                break;
            case 1:
                // E.g. value 2 with 7 eaten shows ficha_blanca_2_7. A value outside 1 to 5 matches
                // no case and leaves the old image in place.
                if(ficha.getValorcomidos()<10){
                    switch (ficha.getValor()){
                        case 1:
                            switch (ficha.getValorcomidos()){
                                case 0:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_1_0);
                                    break;
                                case 1:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_1_1);
                                    break;
                                case 2:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_1_2);
                                    break;
                                case 3:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_1_3);
                                    break;
                                case 4:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_1_4);
                                    break;
                                case 5:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_1_5);
                                    break;
                                case 6:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_1_6);
                                    break;
                                case 7:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_1_7);
                                    break;
                                case 8:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_1_8);
                                    break;
                                case 9:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_1_9);
                                    break;
                            }
                            break;
                        case 2:
                            switch (ficha.getValorcomidos()){
                                case 0:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_2_0);
                                    break;
                                case 1:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_2_1);
                                    break;
                                case 2:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_2_2);
                                    break;
                                case 3:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_2_3);
                                    break;
                                case 4:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_2_4);
                                    break;
                                case 5:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_2_5);
                                    break;
                                case 6:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_2_6);
                                    break;
                                case 7:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_2_7);
                                    break;
                                case 8:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_2_8);
                                    break;
                                case 9:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_2_9);
                                    break;
                            }
                            break;
                        case 3:
                            switch (ficha.getValorcomidos()){
                                case 0:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_3_0);
                                    break;
                                case 1:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_3_1);
                                    break;
                                case 2:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_3_2);
                                    break;
                                case 3:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_3_3);
                                    break;
                                case 4:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_3_4);
                                    break;
                                case 5:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_3_5);
                                    break;
                                case 6:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_3_6);
                                    break;
                                case 7:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_3_7);
                                    break;
                                case 8:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_3_8);
                                    break;
                                case 9:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_3_9);
                                    break;
                            }
                            break;
                        case 4:
                            switch (ficha.getValorcomidos()){
                                case 0:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_4_0);
                                    break;
                                case 1:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_4_1);
                                    break;
                                case 2:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_4_2);
                                    break;
                                case 3:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_4_3);
                                    break;
                                case 4:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_4_4);
                                    break;
                                case 5:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_4_5);
                                    break;
                                case 6:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_4_6);
                                    break;
                                case 7:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_4_7);
                                    break;
                                case 8:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_4_8);
                                    break;
                                case 9:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_4_9);
                                    break;
                            }
                            break;
                        case 5:
                            switch (ficha.getValorcomidos()){
                                case 0:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_5_0);
                                    break;
                                case 1:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_5_1);
                                    break;
                                case 2:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_5_2);
                                    break;
                                case 3:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_5_3);
                                    break;
                                case 4:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_5_4);
                                    break;
                                case 5:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_5_5);
                                    break;
                                case 6:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_5_6);
                                    break;
                                case 7:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_5_7);
                                    break;
                                case 8:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_5_8);
                                    break;
                                case 9:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_5_9);
                                    break;
                            }
                            break;
                    }
                }else{
                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_blanca_super);
                }
                break;
            case 2:
                // The same table for colour 2, using the ficha_negra drawables.
                if(ficha.getValorcomidos()<10){
                    switch (ficha.getValor()){
                        case 1:
                            switch (ficha.getValorcomidos()){
                                case 0:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_1_0);
                                    break;
                                case 1:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_1_1);
                                    break;
                                case 2:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_1_2);
                                    break;
                                case 3:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_1_3);
                                    break;
                                case 4:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_1_4);
                                    break;
                                case 5:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_1_5);
                                    break;
                                case 6:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_1_6);
                                    break;
                                case 7:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_1_7);
                                    break;
                                case 8:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_1_8);
                                    break;
                                case 9:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_1_9);
                                    break;
                            }
                            break;
                        case 2:
                            switch (ficha.getValorcomidos()){
                                case 0:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_2_0);
                                    break;
                                case 1:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_2_1);
                                    break;
                                case 2:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_2_2);
                                    break;
                                case 3:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_2_3);
                                    break;
                                case 4:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_2_4);
                                    break;
                                case 5:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_2_5);
                                    break;
                                case 6:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_2_6);
                                    break;
                                case 7:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_2_7);
                                    break;
                                case 8:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_2_8);
                                    break;
                                case 9:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_2_9);
                                    break;
                            }
                            break;
                        case 3:
                            switch (ficha.getValorcomidos()){
                                case 0:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_3_0);
                                    break;
                                case 1:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_3_1);
                                    break;
                                case 2:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_3_2);
                                    break;
                                case 3:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_3_3);
                                    break;
                                case 4:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_3_4);
                                    break;
                                case 5:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_3_5);
                                    break;
                                case 6:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_3_6);
                                    break;
                                case 7:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_3_7);
                                    break;
                                case 8:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_3_8);
                                    break;
                                case 9:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_3_9);
                                    break;
                            }
                            break;
                        case 4:
                            switch (ficha.getValorcomidos()){
                                case 0:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_4_0);
                                    break;
                                case 1:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_4_1);
                                    break;
                                case 2:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_4_2);
                                    break;
                                case 3:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_4_3);
                                    break;
                                case 4:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_4_4);
                                    break;
                                case 5:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_4_5);
                                    break;
                                case 6:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_4_6);
                                    break;
                                case 7:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_4_7);
                                    break;
                                case 8:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_4_8);
                                    break;
                                case 9:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_4_9);
                                    break;
                            }
                            break;
                        case 5:
                            switch (ficha.getValorcomidos()){
                                case 0:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_5_0);
                                    break;
                                case 1:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_5_1);
                                    break;
                                case 2:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_5_2);
                                    break;
                                case 3:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_5_3);
                                    break;
                                case 4:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_5_4);
                                    break;
                                case 5:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_5_5);
                                    break;
                                case 6:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_5_6);
                                    break;
                                case 7:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_5_7);
                                    break;
                                case 8:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_5_8);
                                    break;
                                case 9:
                                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_5_9);
                                    break;
                            }
                            break;
                    }
                }else{
                    setImage(cellsId[ficha.getPosicion()], R.drawable.ficha_negra_super);
                }
                break;
        }
    }

    /**
     * Full redraw used after captures along a path; it visits every index of cellsId.
     */
    public void updateBoardPositions(){
        int i;
        for(i = 0; i < cellsId.length; i ++){
            updateBoardPosition(i);
        }
    }

    /**
     * Marks one reachable cell in light grey; clearBackgrounds restores the checkerboard.
     */
    public void setBackground(int position){
        ImageButton fondo = findViewById(cellsId[position]);
        fondo.setBackgroundColor(Color.rgb(209,210,211));
    }

    /**
     * Opens the result screen with "ganador" when the winner is our colour, "perdedor" when it is
     * the opponent's, and "empate" for anything else; callers pass 3 for a tie.
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above a result screen that is already in the
     * task. endActivity(false) then finishes this screen without opening the menu.
     */
    public void showResult(int winner){
        Intent i =new Intent(getApplicationContext(), resultActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(winner == myColor){
            i.putExtra("resultado", "ganador");
        }else{
            if(winner == hisColor){
                i.putExtra("resultado", "perdedor");
            }else{
                i.putExtra("resultado", "empate");
            }
        }
        startActivity(i);
        endActivity(false);
    }
    /**
     * Ends the game once it is decided. If both sides have fewer than 3 chips, the higher board
     * score wins, where a chip counts its value, or 10 once its eaten total reaches 10; equal
     * scores tie. Otherwise a side wins when its opponent has 1 chip or none. The score test comes
     * first, so 2 chips against 1 is still decided by score. E.g. our value-3 chip plus a super
     * chip score 13 against the opponent's 5 and 4 scoring 9, so we win.
     */
    public void checkGame(){
        if( myChips < 3 && hisChips < 3){//a ambos les quedan menos de 3 fichas: gana el de mayor puntaje
            int myScore = 0;
            int hisScore = 0;
            for(int i= 0; i < posiciones.length; i++){
                if(posiciones[i].getColor() == myColor) {
                    if (posiciones[i].getValorcomidos() < 10) {
                        myScore= myScore + posiciones[i].getValor();
                    } else {
                        myScore = myScore + 10;
                    }
                }else{
                    if(posiciones[i].getColor() == hisColor) {
                        if (posiciones[i].getValorcomidos() < 10) {
                            hisScore= hisScore + posiciones[i].getValor();
                        } else {
                            hisScore = hisScore + 10;
                        }
                    }
                }
            }

            if(myScore > hisScore){
                // GameHandler is told the outcome before the result screen opens.
                gameHandler.winGame();
                showResult(myColor);
            }else{
                if(hisScore > myScore){
                    gameHandler.lossGame();
                    showResult(hisColor);
                }else{
                    gameHandler.tieGame();
                    showResult(3);
                }
            }
        }else{
            // Reached only when at least one side still has 3 or more chips.
            if(hisChips <= 1){//gano yo
                gameHandler.winGame();
                showResult(myColor);
            }else{
                if(myChips <= 1){//el gana
                    gameHandler.lossGame();
                    showResult(hisColor);
                }
            }
        }
    }

    /**
     * Starts a fresh 90-second turn: the display shows 90, and the first tick one second later
     * shows 89.
     */
    public void startTurnTimer(){
        movementCount = 89;
        counter.setVisibility(View.VISIBLE);
        counter.setText("90");
        continueTurnTimer();
    }
    /**
     * Schedules the next tick one second ahead; movementRunnable calls this again while time is
     * left.
     */
    public void continueTurnTimer(){
        movementHandler.postDelayed(movementRunnable, 1000);
    }

    /**
     * Hides the display and drops any pending tick, so the clock cannot end the game after our
     * turn is over.
     */
    public void stopTurnTimer(){
        counter.setVisibility(View.INVISIBLE);
        movementHandler.removeCallbacks(movementRunnable);
    }

    /**
     * Leaves the screen. The clock is stopped only when a game is running and it is our turn, the
     * only time a tick can be pending. activityEnd is set before finish so callbacks arriving
     * afterwards do nothing. menu chooses whether the menu screen opens; showResult passes false
     * because it has already opened the result screen.
     */
    public void endActivity(boolean menu){
        if(turn != 0 && turn == myColor){
            stopTurnTimer();
        }
        activityEnd = true;
        if(menu) {
            startActivity(new Intent(this, menuActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // music exists only once playGame has run; leaving during matchmaking finds it null.
        if(music != null){
            music.release();
        }
    }

    /**
     * Click handler for the on-screen back button; during play it asks before leaving, just like
     * the system back key.
     */
    public void back(View view){
        switch (view.getId()){
            case R.id.ibVolverJuego:
                showExitMessage();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // During a game, leaving must be confirmed; while still matching, back returns to the menu
        // at once.
        if(turn != 0){
            showExitMessage();
        }else{
            endActivity(true);
        }
    }

    /**
     * Confirms leaving a running game. "Salir" tells GameHandler we left and returns to the menu;
     * "Seguir Jugando" or cancelling the dialog keeps the game going.
     */
    public void showExitMessage(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Salir Partida");
        builder.setCancelable(true);
        builder.setMessage("Al salir de la partida se dara por perdida y no se le contaran los puntos. ¿Desea salir de igual manera? ")
                .setPositiveButton("Seguir Jugando",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setNeutralButton("Salir",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gameHandler.leaveGame();
                        endActivity(true);
                    }
                });
        builder.create();
        builder.show();
    }

    @Override
    public void searchGame() {
        if(!activityEnd) {
            if(matchSpinner != null){
                if (matchSpinner.isShowing()) {
                    matchSpinner.dismiss();
                }
            }
            searchNewGame();
        }
    }

    @Override
    public void matchPlayer(boolean firstPlayer, UserObject userObject) {
        if(!activityEnd) {
            if (waitingSpinner.isShowing()) {
                waitingSpinner.dismiss();
            }
            showMatchSpinner(userObject);
            gameHandler.matchPlayer();
            setUsers(firstPlayer, userObject);
        }
    }

    @Override
    public void syncPlayer() {
        gameHandler.matchPlayer();
    }

    @Override
    public void play() {
        if(matchSpinner.isShowing()){
            matchSpinner.dismiss();
        }
        playGame();
    }

    @Override
    public void waitMovement() {
        if(!activityEnd) {
            searchMovement();
        }
    }

    @Override
    public void moveOponentChip(MovementObject movementObject) {
        // An incoming move is applied only if it is exactly the next in sequence. A repeated,
        // stale or skipped-ahead move is ignored, so receiving the same move twice does not apply
        // it twice. The clock starts before the move is applied because once it is, the turn is
        // ours.
        // Once the screen is closing, incoming moves are ignored.
        if(!activityEnd && this.movement + 1 == movementObject.getMovement()
                && isOponentMovement(movementObject.getFirstPosition(), movementObject.getSecondPosition())) {
            startTurnTimer();
            // Passing hisColor as the mover keeps moveChip from sending the move back out.
            moveChip(movementObject.getFirstPosition(), movementObject.getSecondPosition(), hisColor);
        }
    }

    /**
     * Checks an incoming move before it is applied. Both indices must be on the board, the source
     * must hold an opponent chip, and the target must be neither a fixed cell nor one of the
     * opponent's own chips. Only the two end cells are examined. Before the board exists it
     * returns false.
     */
    private boolean isOponentMovement(int firstPosition, int lastPosition){
        if(posiciones == null || firstPosition < 0 || firstPosition >= posiciones.length
                || lastPosition < 0 || lastPosition >= posiciones.length){
            return false;
        }
        return posiciones[firstPosition].getColor() == hisColor
                && posiciones[lastPosition].getColor() != 3
                && posiciones[lastPosition].getColor() != hisColor;
    }

    @Override
    public void endGame(int winner) {
        if(!activityEnd) {
            if (usuarioObject.getId() == winner) {
                showResult(myColor);
            } else {
                if (winner != 0) {
                    showResult(hisColor);
                } else {
                    showResult(3);
                }
            }
        }
    }

    /**
     * Assigns colours and fills the two player panels. The first player gets colour 1 and panel 1,
     * the other gets colour 2 and panel 2, and the opponent fills the remaining panel. Avatars 1
     * to 6 select jug1_sel to jug6_sel; any other value leaves the image unchanged.
     */
    public void setUsers(boolean firstPlayer, UserObject opponent){
        TextView tvJugador1 = findViewById(R.id.tvJugador1);
        ImageView ivJugador1 = findViewById(R.id.ivJugador1);
        TextView tvJugador2 = findViewById(R.id.tvJugador2);
        ImageView ivJugador2 = findViewById(R.id.ivJugador2);
        if(!firstPlayer){
            myColor = 2;
            hisColor = 1;
            tvJugador2.setText(usuarioObject.getName());
            switch (usuarioObject.getAvatar()){
                case 1:
                    ivJugador2.setBackgroundResource(R.drawable.jug1_sel);
                    break;
                case 2:
                    ivJugador2.setBackgroundResource(R.drawable.jug2_sel);
                    break;
                case 3:
                    ivJugador2.setBackgroundResource(R.drawable.jug3_sel);
                    break;
                case 4:
                    ivJugador2.setBackgroundResource(R.drawable.jug4_sel);
                    break;
                case 5:
                    ivJugador2.setBackgroundResource(R.drawable.jug5_sel);
                    break;
                case 6:
                    ivJugador2.setBackgroundResource(R.drawable.jug6_sel);
                    break;
            }
            tvJugador1.setText(opponent.getName());
            switch (opponent.getAvatar()){
                case 1:
                    ivJugador1.setBackgroundResource(R.drawable.jug1_sel);
                    break;
                case 2:
                    ivJugador1.setBackgroundResource(R.drawable.jug2_sel);
                    break;
                case 3:
                    ivJugador1.setBackgroundResource(R.drawable.jug3_sel);
                    break;
                case 4:
                    ivJugador1.setBackgroundResource(R.drawable.jug4_sel);
                    break;
                case 5:
                    ivJugador1.setBackgroundResource(R.drawable.jug5_sel);
                    break;
                case 6:
                    ivJugador1.setBackgroundResource(R.drawable.jug6_sel);
                    break;
            }
        }else{
            myColor = 1;
            hisColor = 2;

            tvJugador1.setText(usuarioObject.getName());
            switch (usuarioObject.getAvatar()){
                case 1:
                    ivJugador1.setBackgroundResource(R.drawable.jug1_sel);
                    break;
                case 2:
                    ivJugador1.setBackgroundResource(R.drawable.jug2_sel);
                    break;
                case 3:
                    ivJugador1.setBackgroundResource(R.drawable.jug3_sel);
                    break;
                case 4:
                    ivJugador1.setBackgroundResource(R.drawable.jug4_sel);
                    break;
                case 5:
                    ivJugador1.setBackgroundResource(R.drawable.jug5_sel);
                    break;
                case 6:
                    ivJugador1.setBackgroundResource(R.drawable.jug6_sel);
                    break;
            }
            tvJugador2.setText(opponent.getName());
            switch (opponent.getAvatar()){
                case 1:
                    ivJugador2.setBackgroundResource(R.drawable.jug1_sel);
                    break;
                case 2:
                    ivJugador2.setBackgroundResource(R.drawable.jug2_sel);
                    break;
                case 3:
                    ivJugador2.setBackgroundResource(R.drawable.jug3_sel);
                    break;
                case 4:
                    ivJugador2.setBackgroundResource(R.drawable.jug4_sel);
                    break;
                case 5:
                    ivJugador2.setBackgroundResource(R.drawable.jug5_sel);
                    break;
                case 6:
                    ivJugador2.setBackgroundResource(R.drawable.jug6_sel);
                    break;
            }
        }
    }

    /**
     * Builds a fresh 80-cell board of empty chips, shows the board view and resets the
     * backgrounds. The four logo cells 23, 26, 53 and 56 and the four centre cells 34, 35, 44 and
     * 45 become colour 3 with fixed images, then clearChips places both sides. posiciones is
     * created here, so this has to run before any other board method.
     */
    private void clearBoard(){
        int i;
        TableLayout chess = findViewById(R.id.chessboard);
        chess.setVisibility(View.VISIBLE);
        posiciones = new ChipObject[80];
        for(i = 0; i < posiciones.length; i++){
            posiciones[i] = new ChipObject(i, 0, 0, 0);
        }
        clearBackgrounds();
        for(i = 0; i < cellsId.length; i++){
            if ((i == 23) || (i == 26) || (i == 53) || (i == 56)){//si estoy en el logo
                setImage(cellsId[i], R.drawable.ficha_logo);
                setValue(i,3, 0);
            }else{
                if(i == 34){
                    setImage(cellsId[i], R.drawable.ficha_centro_1);
                    setValue(i,3, 0);
                }else{
                    if(i == 35){
                        setImage(cellsId[i], R.drawable.ficha_centro_2);
                        setValue(i,3, 0);
                    }else{
                        if(i == 44){
                            setImage(cellsId[i], R.drawable.ficha_centro_3);
                            setValue(i,3, 0);
                        }else{
                            if(i == 45){
                                setImage(cellsId[i], R.drawable.ficha_centro_4);
                                setValue(i,3, 0);
                            }
                        }
                    }
                }
            }
        }
        clearChips();

    }

    /**
     * Starting layout. Colour 1 fills row 1 (indices 11 to 18) with value 1 and row 0 (indices 1
     * to 8) with 2, 2, 3, 5, 4, 3, 2, 2. Colour 2 fills row 6 (61 to 68) with value 1 and row 7
     * (71 to 78) with 2, 2, 3, 4, 5, 3, 2, 2. Columns 0 and 9 start empty, and each side totals 16
     * chips.
     */
    private void clearChips() {

        int i;
        for (i = 0; i < 8; i++) {
            setImage(cellsId[i + 11], R.drawable.ficha_blanca_1_0);
            setValue(i + 11, 1, 1);
        }
        setImage(cellsId[1], R.drawable.ficha_blanca_2_0);
        setValue(1, 1, 2);
        setImage(cellsId[2], R.drawable.ficha_blanca_2_0);
        setValue(2, 1, 2);
        setImage(cellsId[7], R.drawable.ficha_blanca_2_0);
        setValue(7, 1, 2);
        setImage(cellsId[8], R.drawable.ficha_blanca_2_0);
        setValue(8, 1, 2);
        setImage(cellsId[3], R.drawable.ficha_blanca_3_0);
        setValue(3, 1, 3);
        setImage(cellsId[6], R.drawable.ficha_blanca_3_0);
        setValue(6, 1, 3);
        setImage(cellsId[5], R.drawable.ficha_blanca_4_0);
        setValue(5, 1, 4);
        setImage(cellsId[4], R.drawable.ficha_blanca_5_0);
        setValue(4, 1, 5);
        for (i = 0; i < 8; i++) {
            setImage(cellsId[i + 61], R.drawable.ficha_negra_1_0);
            setValue(i + 61, 2, 1);
        }
        setImage(cellsId[71], R.drawable.ficha_negra_2_0);
        setValue(71, 2, 2);
        setImage(cellsId[72], R.drawable.ficha_negra_2_0);
        setValue(72, 2, 2);
        setImage(cellsId[77], R.drawable.ficha_negra_2_0);
        setValue(77, 2, 2);
        setImage(cellsId[78], R.drawable.ficha_negra_2_0);
        setValue(78, 2, 2);
        setImage(cellsId[73], R.drawable.ficha_negra_3_0);
        setValue(73, 2, 3);
        setImage(cellsId[76], R.drawable.ficha_negra_3_0);
        setValue(76, 2, 3);
        setImage(cellsId[74], R.drawable.ficha_negra_4_0);
        setValue(74, 2, 4);
        setImage(cellsId[75], R.drawable.ficha_negra_5_0);
        setValue(75, 2, 5);
    }

    /**
     * The image is scaled to a square whose side is the button's width.
     */
    private void setImage(int viewId, int drawableId){
        ImageButton fondos;
        fondos = findViewById(viewId);
        // The width is only known after layout; a width of 0 would make createScaledBitmap throw,
        // so this is meant for a board that is already laid out.
        int side = fondos.getWidth();
        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId);
        Bitmap bmscaled = Bitmap.createScaledBitmap(bm, side, side, false);
        fondos.setImageBitmap(bmscaled);
    }

    /**
     * Sets colour and value only; the eaten total is left as it is, so this relies on the fresh
     * chips created in clearBoard.
     */
    private void setValue(int posicion, int color, int valor){
        posiciones[posicion].setColor(color);
        posiciones[posicion].setValor(valor);
    }

    /**
     * Leading decimal digit of n, with the sign dropped, found by dividing by 10 until one digit
     * remains. For board indices 10 to 79 this is the row; e.g. 47 gives 4, but 7 gives 7 itself,
     * which is why clearBackgrounds treats 0 to 9 separately.
     */
    public static int firstDigit(int n) {
        while (n < -9 || 9 < n) n /= 10;
        return Math.abs(n);
    }

    /**
     * Paints the checkerboard: on even rows even columns are teal and odd ones purple, and on odd
     * rows the reverse, so neighbouring cells always differ. Row 0 is forced onto the even-row
     * rule because firstDigit of a single-digit index is the index itself. E.g. 0 and 11 are teal,
     * 1 and 10 purple.
     */
    public void clearBackgrounds() {
        ImageButton fondos;
        int i;
        for (i = 0; i < cellsId.length; i++) {
            fondos = findViewById(cellsId[i]);
            if (firstDigit(i) % 2 == 0 || i <= 9) {
                if (i % 2 == 0) {
                    fondos.setBackgroundColor(Color.rgb(30, 138, 145));
                } else {
                    fondos.setBackgroundColor(Color.rgb(82, 44, 136));
                }
            } else {
                if (i % 2 == 0) {
                    fondos.setBackgroundColor(Color.rgb(82, 44, 136));
                } else {
                    fondos.setBackgroundColor(Color.rgb(30, 138, 145));
                }
            }
        }
    }

    @Override
    public void response(ResponseObject response) {
        if(response != null){
            if(response.getErr_code() != 200) {
                Toast.makeText(this, response.getLabel(), Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sync dialog, created once and reused. It is set up and shown only while hidden, so the
     * opponent's name is not updated if it is already up. It is not cancelable and has no button,
     * so play() or searchGame() must close it.
     */
    public void showMatchSpinner(UserObject userObject){
        if(matchSpinner == null){
            matchSpinner = new ProgressDialog(this);
        }
        if(!matchSpinner.isShowing()){
            matchSpinner.setTitle("Sincronizando partida");
            matchSpinner.setMessage("Sincronizando la partida con " + userObject.getName());
            matchSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            matchSpinner.setCancelable(false);
            matchSpinner.show();
        }
    }
}

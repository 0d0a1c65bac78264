/*
 * Avatar picker. The six buttons share seleccionAvatar, which keeps at most one avatar highlighted
 * by swapping each button between its plain and _sel drawable, and records the choice in jugador.
 * siguienteNombre then opens the name and password screen with the chosen number in the Avatar
 * extra. If nothing is selected, it asks the user to pick a player instead.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.fundacionhdlorena.fundacionhdlorena.R;

public class registerAvatarActivity extends Activity {
    /**
     * Currently selected avatar, 1 to 6, or 0 when none is selected.
     */
    int jugador = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jugar_avatar);
    }

    /**
     * Called for each avatar button tap. It handles three cases against the current selection:
     * nothing selected, the same avatar tapped again, or a different avatar.
     */
    public void seleccionAvatar(View v){
        int mijugador;
        // Translates the tapped button into its avatar number; any other view gives 0.
        switch (v.getId()){
            case R.id.ibJug2: mijugador = 2;
                break;

            case R.id.ibJug1: mijugador = 1;
                break;

            case R.id.ibJug3: mijugador = 3;
                break;

            case R.id.ibJug4: mijugador = 4;
                break;

            case R.id.ibJug5: mijugador = 5;
                break;

            case R.id.ibJug6: mijugador = 6;
                break;

            default:
                mijugador = 0;
                break;

        }
        // Nothing is selected yet, so highlight the tapped avatar and remember it.
        if(jugador == 0){
            switch (mijugador){
                case 1:
                    findViewById(R.id.ibJug1).setBackgroundResource(R.drawable.jug1_sel);
                    jugador = 1;
                    break;

                case 2:
                    findViewById(R.id.ibJug2).setBackgroundResource(R.drawable.jug2_sel);
                    jugador = 2;
                    break;

                case 3:
                    findViewById(R.id.ibJug3).setBackgroundResource(R.drawable.jug3_sel);
                    jugador = 3;
                    break;

                case 4:
                    findViewById(R.id.ibJug4).setBackgroundResource(R.drawable.jug4_sel);
                    jugador = 4;
                    break;

                case 5:
                    findViewById(R.id.ibJug5).setBackgroundResource(R.drawable.jug5_sel);
                    jugador = 5;
                    break;

                case 6:
                    findViewById(R.id.ibJug6).setBackgroundResource(R.drawable.jug6_sel);
                    jugador = 6;
                    break;
                default:
                    break;
            }
        }else if(jugador == mijugador){
            switch (mijugador){
                case 1:
                    findViewById(R.id.ibJug1).setBackgroundResource(R.drawable.jug1);
                    break;

                case 2:
                    findViewById(R.id.ibJug2).setBackgroundResource(R.drawable.jug2);
                    break;

                case 3:
                    findViewById(R.id.ibJug3).setBackgroundResource(R.drawable.jug3);
                    break;

                case 4:
                    findViewById(R.id.ibJug4).setBackgroundResource(R.drawable.jug4);
                    break;

                case 5:
                    findViewById(R.id.ibJug5).setBackgroundResource(R.drawable.jug5);
                    break;

                case 6:
                    findViewById(R.id.ibJug6).setBackgroundResource(R.drawable.jug6);
                    break;
                default:
                    break;
            }
            jugador = 0;
        }else{
            switch (jugador){
                case 1:
                    findViewById(R.id.ibJug1).setBackgroundResource(R.drawable.jug1);
                    break;

                case 2:
                    findViewById(R.id.ibJug2).setBackgroundResource(R.drawable.jug2);
                    break;

                case 3:
                    findViewById(R.id.ibJug3).setBackgroundResource(R.drawable.jug3);
                    break;

                case 4:
                    findViewById(R.id.ibJug4).setBackgroundResource(R.drawable.jug4);
                    break;

                case 5:
                    findViewById(R.id.ibJug5).setBackgroundResource(R.drawable.jug5);
                    break;

                case 6:
                    findViewById(R.id.ibJug6).setBackgroundResource(R.drawable.jug6);
                    break;
                default:
                    break;
            }
            // Sets jugador only for 1 to 6, so a view mapped to 0 leaves jugador unchanged.
            switch (mijugador){
                case 1:
                    findViewById(R.id.ibJug1).setBackgroundResource(R.drawable.jug1_sel);
                    jugador = 1;
                    break;

                case 2:
                    findViewById(R.id.ibJug2).setBackgroundResource(R.drawable.jug2_sel);
                    jugador = 2;
                    break;

                case 3:
                    findViewById(R.id.ibJug3).setBackgroundResource(R.drawable.jug3_sel);
                    jugador = 3;
                    break;

                case 4:
                    findViewById(R.id.ibJug4).setBackgroundResource(R.drawable.jug4_sel);
                    jugador = 4;
                    break;

                case 5:
                    findViewById(R.id.ibJug5).setBackgroundResource(R.drawable.jug5_sel);
                    jugador = 5;
                    break;

                case 6:
                    findViewById(R.id.ibJug6).setBackgroundResource(R.drawable.jug6_sel);
                    jugador = 6;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requires a selection, since jugador 0 means nothing is highlighted. registerActivity reads
     * the number back with getIntExtra("Avatar", 0), so the extra must stay an int.
     */
    public void siguienteNombre(View v){
        if(jugador != 0){
            Intent intent = new Intent(this, registerActivity.class);
            // Each case puts the same number it matches, so the extra equals jugador for 1 to 6.
            switch (jugador){
                case 1: intent.putExtra("Avatar", 1);
                    break;

                case 2: intent.putExtra("Avatar", 2);
                    break;

                case 3: intent.putExtra("Avatar", 3);
                    break;

                case 4: intent.putExtra("Avatar", 4);
                    break;

                case 5: intent.putExtra("Avatar", 5);
                    break;

                case 6: intent.putExtra("Avatar", 6);
                    break;

                default: break;
            }
            startActivity(intent);
        }else{
            Toast.makeText(this, "Seleccione un Jugador", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Returns to the previous screen, which is the main menu when this screen was opened from
     * there.
     */
    public void volver(View v){
        finish();
    }
}

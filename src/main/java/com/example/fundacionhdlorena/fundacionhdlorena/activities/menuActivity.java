/*
 * Main menu behind a splash. onCreate shows the logo layout and swaps in the menu after two
 * seconds, unless the launching intent carries muestropantalla=true, in which case the menu
 * appears at once. A tap on a menu button plays a zoom animation, and one second later a delayed
 * task opens the chosen screen. Play and profile go to avatar registration first when the local
 * database reports no user. The click flag blocks further taps from the first tap until that task
 * runs. The back key opens the exit confirmation instead of closing the menu.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.example.fundacionhdlorena.fundacionhdlorena.R;
import com.example.fundacionhdlorena.fundacionhdlorena.adapters.DataBaseAdapter;

public class menuActivity extends Activity {

    /**
     * Which button was tapped: 1 play, 2 rules, 3 foundation, 4 profile, 5 exit; the delayed task
     * in animaciones reads it.
     */
    public int menuclickeado = 0;

    DataBaseAdapter db;
    /**
     * True from an accepted tap until the delayed navigation task finishes, so a double tap
     * launches only one screen.
     */
    boolean click;
    TextView version;
    public boolean iniciada = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logo);

        db = new DataBaseAdapter(this);
        // Callers returning to the menu, such as the result screen, set this extra to skip the
        // splash.
        if (getIntent().hasExtra("muestropantalla") && getIntent().getBooleanExtra("muestropantalla", false)){
            iniciada = true;

            setContentView(R.layout.menu);

            version = findViewById(R.id.version);
            version.setText("v 1.3 (15)");

        }

        if(!iniciada){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    iniciada = true;
                    setContentView(R.layout.menu);
                    // The version view only exists in the menu layout, so it must be looked up
                    // after each setContentView(R.layout.menu).
                    version = findViewById(R.id.version);
                    version.setText("v 1.3 (15)");
                }
            }, 2000);

        }
    }

    public void onClick(View v) {
        if (!click) {
            click = true;
            switch (v.getId()) {
                case R.id.ibJugar:
                    menuclickeado = 1;
                    animaciones(v);
                    break;
                case R.id.ibReglas:
                    menuclickeado = 2;
                    animaciones(v);
                    break;
                case R.id.ibFundacion:
                    menuclickeado = 3;
                    animaciones(v);
                    break;
                case R.id.ibPerfil:
                    menuclickeado = 4;
                    animaciones(v);
                    break;
                case R.id.ibSalir:
                    menuclickeado = 5;
                    animaciones(v);
                    break;

                default:
                    break;
            }
        }
    }

    public void animaciones(final View v){
        Animation desaparecer = AnimationUtils.loadAnimation(this, R.anim.zoom_in_out);
        // Keeps the button in the animation's final state after it ends.
        desaparecer.setFillAfter(true);
        v.startAnimation(desaparecer);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            @Override
            public void run(){
                if (click) {
                    Intent intent = null;
                    switch (menuclickeado) {
                        case 1:
                            if (db.userExist())
                                intent = new Intent(v.getContext(), playActivity.class);
                            else
                                intent = new Intent(v.getContext(), registerAvatarActivity.class);
                            break;

                        case 2:
                            intent = new Intent(v.getContext(), rulesActivity.class);
                            break;

                        case 3:
                            intent = new Intent(v.getContext(), fundacionActivity.class);
                            break;

                        case 4:
                            if (db.userExist())
                                intent = new Intent(v.getContext(), profileActivity.class);
                            else
                                intent = new Intent(v.getContext(), registerAvatarActivity.class);

                            break;

                        case 5:
                            intent = new Intent(v.getContext(), exitActivity.class);
                            break;
                    }
                    if (intent != null)
                        startActivity(intent);
                }
                // Reset even when no intent was built, so the menu accepts taps again after the
                // one-second delay.
                click = false;
            }
        }, 1000);
    }

    //  MANEJO DEL BOTON ATRAS DEL CELULAR
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, exitActivity.class);
        startActivity(intent);
    }
}

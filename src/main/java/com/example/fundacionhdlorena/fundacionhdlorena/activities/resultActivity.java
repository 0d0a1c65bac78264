/*
 * End-of-game screen. It shows the win, loss or draw image named by the resultado extra, then
 * offers to play again or return to the menu. Both choices and the back key use CLEAR_TOP, and the
 * menu is opened with muestropantalla=true so it skips its two-second logo.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.example.fundacionhdlorena.fundacionhdlorena.R;

public class resultActivity extends Activity {

    ImageButton jugarSi, jugarNo;
    ImageView resultado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resultado);

        resultado = findViewById(R.id.ivResultado);

        // Only ganador, perdedor and empate set an image; any other value keeps the layout's
        // default.
        if (getIntent().hasExtra("resultado")){
            if (getIntent().getStringExtra("resultado").equals("ganador"))
                resultado.setBackgroundResource(R.drawable.partida_ganada);
            else if (getIntent().getStringExtra("resultado").equals("perdedor"))
                resultado.setBackgroundResource(R.drawable.partida_perdida);
            else if (getIntent().getStringExtra("resultado").equals("empate"))
                resultado.setBackgroundResource(R.drawable.partida_empatada);
        }

        jugarSi = findViewById(R.id.ibJugarSi);
        jugarNo = findViewById(R.id.ibJugarNo);
    }

    public void jugarOpcion(View v){

        if (v.getId() == R.id.ibJugarSi){
            Intent i = new Intent(this, playActivity.class);
            // CLEAR_TOP drops the screens above an existing playActivity in the task instead of
            // stacking another copy on top.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }else if(v.getId() == R.id.ibJugarNo) {
            Intent i = new Intent(this, menuActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("muestropantalla", true);
            startActivity(i);
        }
    }

    //  MANEJO DEL BOTON ATRAS DEL CELULAR
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, menuActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("muestropantalla", true);
        startActivity(i);
    }

}

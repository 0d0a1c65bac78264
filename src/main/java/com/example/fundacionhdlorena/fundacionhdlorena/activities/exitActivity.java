/*
 * Confirmation screen for leaving the app. The yes button finishes it and opens the device home
 * screen; the no button and the back key only close it and return to the screen that started it.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.example.fundacionhdlorena.fundacionhdlorena.R;

public class exitActivity extends Activity {
    ImageButton salirsi, salirno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salir);

        salirsi = findViewById(R.id.ibSalirSi);
        salirno = findViewById(R.id.ibSalirNo);
    }

    /**
     * Click handler for both buttons, matched by comparing view ids; a view that is neither button
     * does nothing.
     */
    public void salir(View v){

        if (v.getId() == salirsi.getId()){
            finish();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else if(v.getId() == salirno.getId()){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

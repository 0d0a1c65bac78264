/*
 * Shows a scrollable text screen with a back button; every exit path (the button, the device back
 * key and volver) just finishes the activity.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.fundacionhdlorena.fundacionhdlorena.R;

public class fundacionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fundacion);

        ImageButton volver = findViewById(R.id.ibVolverReglas);
        TextView fundacion = findViewById(R.id.tvFundacion);
        // Lets the TextView scroll its own content when the text is longer than the view.
        fundacion.setMovementMethod(new ScrollingMovementMethod());

        volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //  MANEJO DEL BOTON ATRAS DEL CELULAR
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Has the signature an android:onClick layout attribute requires, taking the clicked View.
     */
    public void volver(View v){
        finish();
    }

}

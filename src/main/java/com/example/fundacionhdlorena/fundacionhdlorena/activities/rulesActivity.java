/*
 * Shows the rules screen from the reglas layout, lets the rules text scroll inside its own view,
 * and closes the screen from either the on-screen back button or the system back key.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.fundacionhdlorena.fundacionhdlorena.R;

public class rulesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.reglas);


        final ImageButton volver = findViewById(R.id.ibVolverReglas);

        TextView reglas = findViewById(R.id.tvReglas);
        // Without a scrolling movement method a TextView ignores drag gestures, so long rules text
        // would be cut off at the view's bounds.
        reglas.setMovementMethod(new ScrollingMovementMethod());

        volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly, just like the on-screen button, so both exits behave the same.
        finish();
    }
}

/*
 * Profile screen. onCreate reads the stored user from the local database, creates a ProfileHandler
 * with this activity passed twice plus that user, and shows a non-cancelable spinner. Results come
 * back through two callbacks: scores fills in the name, the avatar and the won, lost, total, day,
 * week and month counts, while response reports errors. Each callback path dismisses the spinner,
 * and its Cancelar button closes the screen.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fundacionhdlorena.fundacionhdlorena.R;
import com.example.fundacionhdlorena.fundacionhdlorena.adapters.DataBaseAdapter;
import com.example.fundacionhdlorena.fundacionhdlorena.handlers.ProfileHandler;
import com.example.fundacionhdlorena.fundacionhdlorena.interfaces.ResponseInterface;
import com.example.fundacionhdlorena.fundacionhdlorena.interfaces.ScoresInterface;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.ResponseObject;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.ScoreObject;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.UserObject;

public class profileActivity extends Activity implements ResponseInterface, ScoresInterface {

    DataBaseAdapter db;
    ImageView avatar;
    TextView usuario, ganadas, perdidas, puntaje, puntaje_dia, puntaje_semana, puntaje_mes;
    ProgressDialog waitingSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.perfil);
        
        UserObject user = new DataBaseAdapter(this).getUser();
        new ProfileHandler(this, this, user );

        // The spinner is created after the handler; both updateScores and response call dismiss on
        // it.
        showWaitingSpinner();
    }

    public void showWaitingSpinner() {
        waitingSpinner = new ProgressDialog(this);
        waitingSpinner.setTitle("Actualizando");
        waitingSpinner.setMessage("Actualizando perfil...");
        waitingSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelar finishes the activity. It is the only way out while the dialog is up, since
        // back and outside touches are disabled by setCancelable(false).
        waitingSpinner.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        waitingSpinner.setCancelable(false);
        waitingSpinner.show();
    }

    /**
     * Looks up each view by id, writes the display name as name(username), picks the avatar
     * drawable and prints the six score counters as plain numbers, then dismisses the spinner.
     */
    public void updateScores(UserObject userObject, ScoreObject scoreObject) {
        usuario = findViewById(R.id.tvUsuario);
        usuario.setText(userObject.getName() + "(" + userObject.getUsername() + ")");

        avatar = findViewById(R.id.ivAvatar);
        // An avatar of 0 is shown as avatar 1. Values outside 1 to 6 match no case and leave the
        // image view's background unchanged.
        if (userObject.getAvatar() == 0)
            userObject.setAvatar(1);

        switch (userObject.getAvatar()) {
            case 1:
                avatar.setBackgroundResource(R.drawable.jug1_sel);
                break;
            case 2:
                avatar.setBackgroundResource(R.drawable.jug2_sel);
                break;
            case 3:
                avatar.setBackgroundResource(R.drawable.jug3_sel);
                break;
            case 4:
                avatar.setBackgroundResource(R.drawable.jug4_sel);
                break;
            case 5:
                avatar.setBackgroundResource(R.drawable.jug5_sel);
                break;
            case 6:
                avatar.setBackgroundResource(R.drawable.jug6_sel);
                break;
            default:
                break;

        }

        ganadas = findViewById(R.id.tvGanadas);
        ganadas.setText(String.valueOf(scoreObject.getWon()));

        perdidas = findViewById(R.id.tvPerdidas);
        perdidas.setText(String.valueOf(scoreObject.getLosses()));

        puntaje = findViewById(R.id.tvPuntaje);
        puntaje.setText(String.valueOf(scoreObject.getTotal()));

        puntaje_dia = findViewById(R.id.tvPuntajeDia);
        puntaje_dia.setText(String.valueOf(scoreObject.getDay()));

        puntaje_semana = findViewById(R.id.tvPuntajeSemana);
        puntaje_semana.setText(String.valueOf(scoreObject.getWeek()));

        puntaje_mes = findViewById(R.id.tvPuntajeMes);
        puntaje_mes.setText(String.valueOf(scoreObject.getMonth()));

        waitingSpinner.dismiss();
    }

    public void volver(View v){
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void response(ResponseObject responseObject) {
        waitingSpinner.dismiss();
        if(responseObject != null){

            // A code of 200 shows no message here; any other code shows the response's label as a
            // short toast.
            if(responseObject.getErr_code() != 200) {
                Toast.makeText(this, responseObject.getLabel(), Toast.LENGTH_SHORT).show();
            }

        }
        else{
            // A null response has no code or label, so the generic error string is shown instead.
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void scores(UserObject userObject, ScoreObject scoreObject) {
        updateScores(userObject, scoreObject);
    }
}

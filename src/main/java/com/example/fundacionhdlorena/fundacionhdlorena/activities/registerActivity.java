/*
 * Final registration step. It shows the avatar chosen on the previous screen and collects a name,
 * a username and the password twice. It validates these locally, then sends a UserObject through
 * RegisterHandler while a spinner waits. The response callback dismisses the spinner, opens the
 * play screen on code 200 and shows the server's label either way, or a generic error when the
 * response is null.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.fundacionhdlorena.fundacionhdlorena.R;
import com.example.fundacionhdlorena.fundacionhdlorena.handlers.RegisterHandler;
import com.example.fundacionhdlorena.fundacionhdlorena.interfaces.ResponseInterface;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.ResponseObject;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.UserObject;

public class registerActivity extends Activity implements View.OnClickListener, ResponseInterface {

    ProgressDialog waitingSpinner;
    ImageButton register;
    /**
     * Avatar number taken from the Avatar extra, 0 when absent; it is stored in the new user
     * unchanged.
     */
    int avatarimage;
    EditText name, username, password, repeatPassword;
    ImageView avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jugar_nombre);

        register = findViewById(R.id.ibRegister);
        register.setOnClickListener(this);

        avatar = findViewById(R.id.ivAvatar);
        avatarimage = getIntent().getIntExtra("Avatar",0);

        ponerAvatar(avatarimage);

        name = findViewById(R.id.etName);
        username = findViewById(R.id.etUsername);
        password = findViewById(R.id.etPassword);
        repeatPassword = findViewById(R.id.etRepeatPassword);

    }

    /**
     * Maps avatar numbers 1 to 6 to their selected drawables; 0 or any other value leaves the
     * layout's default background.
     */
    private void ponerAvatar(int i) {
        switch (i) {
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
    }

    public void volver(View v){
        finish();
    }

    /**
     * Only the register button is wired to this listener in onCreate; any other id falls through
     * and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ibRegister:
                register();
                break;
            default:

                break;
        }
    }

    public void register() {
       // Checks run in order: every field non-empty, then a password of at least 6 characters,
       // then a matching repeat. For example, a name, a username and "abc12" typed twice fails the
       // length check at 5 characters and never reaches the comparison.
       if(!name.getText().toString().equals("") && !username.getText().toString().equals("") && !password.getText().toString().equals("") && !repeatPassword.getText().toString().equals("")) {

           if(password.getText().toString().length() < 6)
                Toast.makeText(this, R.string.password_min_chars, Toast.LENGTH_SHORT).show();
           else if(!password.getText().toString().equals(repeatPassword.getText().toString()))
                Toast.makeText(this, R.string.passwords_differ, Toast.LENGTH_SHORT).show();
           else{
               UserObject userObject = new UserObject();
               userObject.setAvatar(avatarimage);
               userObject.setName(name.getText().toString());
               userObject.setUsername(username.getText().toString());
               userObject.setPassword(password.getText().toString());
               // The handler is created before the spinner shows; response later dismisses that
               // spinner.
               new RegisterHandler(this, this, userObject);
               showWaitingSpinner();
           }
         
       }
        else{
            Toast.makeText(this, R.string.complete_fields, Toast.LENGTH_SHORT).show();
       }
    }

    public void showWaitingSpinner() {
        // Reuses one dialog across attempts, so a repeated registration does not stack spinners.
        if (waitingSpinner == null)
            waitingSpinner = new ProgressDialog(this);
        waitingSpinner.setTitle("Registrarse");
        waitingSpinner.setMessage("Esperando respuesta del servidor ...");
        waitingSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        waitingSpinner.setCancelable(false);
        waitingSpinner.show();
    }

    @Override
    public void response(ResponseObject responseObject) {
        waitingSpinner.dismiss();
        if(responseObject != null){
            // Only code 200 moves on to the play screen; this activity is not finished, so it
            // stays on the back stack beneath it.
            if(responseObject.getErr_code() == 200) {
                Intent intent = new Intent(this, playActivity.class);
                startActivity(intent);
            }
            // Runs for every non-null response, so a success also shows the label.
            Toast.makeText(this, responseObject.getLabel(), Toast.LENGTH_SHORT).show();
        }
        else{
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        }

    }
}

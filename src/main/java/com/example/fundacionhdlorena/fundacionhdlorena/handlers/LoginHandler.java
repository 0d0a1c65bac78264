/*
 * Keeps a ResponseInterface and defines a background task that fetches a URL over HTTP on a worker
 * thread, then handles the body on the main thread.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.handlers;

import android.os.AsyncTask;

import com.example.fundacionhdlorena.fundacionhdlorena.interfaces.ResponseInterface;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.UserObject;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler {

    private ResponseInterface responseInterface;

    public LoginHandler(ResponseInterface responseInterface) {
        this.responseInterface = responseInterface;
    }

    public void registerUser(UserObject userObject) {

    }

    private class ProcessJSON extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Unlike the other handlers, the string passed in is used as the complete URL, with no
            // base prefix added.
            return new HTTPGetHandler().GetHTTPData(strings[0]);
        }

        @Override
        protected void onPostExecute(String stream) {
            // Only a missing body reaches responseInterface, as null; a body that parses triggers
            // no callback, and one that fails to parse is only logged.
            if (stream != null) {
                try {
                    new JSONObject(stream);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                responseInterface.response(null);
            }
        }
    }
}

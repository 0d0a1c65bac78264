/*
 * Fetches one user's profile and scores from the users API and hands them back through callbacks.
 * The constructor calls execute, so the request starts as soon as the object is created and each
 * instance serves a single lookup. The username from the given UserObject is URL-encoded into the
 * query. On success that same UserObject is filled in from the reply and passed, together with a
 * new ScoreObject, to ScoresInterface. Error codes, missing bodies and JSON failures all go to
 * ResponseInterface.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.handlers;

import android.os.AsyncTask;

import com.example.fundacionhdlorena.fundacionhdlorena.Utils.Utils;
import com.example.fundacionhdlorena.fundacionhdlorena.interfaces.ResponseInterface;
import com.example.fundacionhdlorena.fundacionhdlorena.interfaces.ScoresInterface;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.ResponseObject;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.ScoreObject;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.UserObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ProfileHandler extends AsyncTask<String, Void, String> {

    private ResponseInterface responseInterface;
    private ScoresInterface scoresInterface;
    private UserObject userObject;

    public ProfileHandler(ResponseInterface responseInterface, ScoresInterface scoresInterface, UserObject userObject) {
        this.responseInterface = responseInterface;
        this.scoresInterface = scoresInterface;
        this.userObject = userObject;
        // execute runs last so every field is set before doInBackground reads userObject; as with
        // any AsyncTask, this means the handler must be built on the main thread.
        execute();
    }

    @Override
    protected String doInBackground(String... strings) {
        // For example, the username "ana maria" is sent as "ana+maria".
        return new HTTPGetHandler().GetHTTPData(Utils.URL_API_USERS + "profile/?username=" + encode(userObject.getUsername()));
    }

    @Override
    protected void onPostExecute(String stream) {
        if (stream != null) {
            try {
                JSONObject json = new JSONObject(stream);
                ResponseObject responseObject = new ResponseObject();
                if (json.getInt("err_code") == 200) {
                    JSONObject jsonUser = json.getJSONObject("user");
                    // Overwrites the caller's object in place, so the caller sees the updated
                    // values as well; the token and password are left untouched.
                    userObject.setId(jsonUser.getInt("id"));
                    userObject.setAvatar(jsonUser.getInt("avatar"));
                    userObject.setName(jsonUser.getString("name"));
                    userObject.setUsername(jsonUser.getString("username"));
                    JSONObject jsonScores = jsonUser.getJSONObject("scores");
                    ScoreObject scoreObject = new ScoreObject();
                    scoreObject.setWon(jsonScores.getInt("won"));
                    scoreObject.setLosses(jsonScores.getInt("losses"));
                    // total, year, month, week and day are read as doubles and narrowed to float,
                    // while won and losses stay integers.
                    scoreObject.setTotal((float) jsonScores.getDouble("total"));
                    scoreObject.setYear((float) jsonScores.getDouble("year"));
                    scoreObject.setMonth((float) jsonScores.getDouble("month"));
                    scoreObject.setWeek((float) jsonScores.getDouble("week"));
                    scoreObject.setDay((float) jsonScores.getDouble("day"));
                    scoresInterface.scores(userObject, scoreObject);
                } else {
                    // err_code, action and label are all required here; if one is missing, the
                    // JSONException path reports a null response instead.
                    responseObject.setErr_code(json.getInt("err_code"));
                    responseObject.setAction(json.getString("action"));
                    responseObject.setLabel(json.getString("label"));
                    responseInterface.response(responseObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                responseInterface.response(null);
            }
        } else {
            // A null body, as when the HTTP request fails, is reported the same way as a parse
            // failure: as a null response.
            responseInterface.response(null);
        }
    }

    // Escapes a value for use as a query parameter
    private static String encode(String value) {
        try {
            // String.valueOf turns a null value into the text "null" before encoding rather than
            // throwing; the raw-text fallback only covers the checked exception for the charset
            // name.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}

/*
 * Registers a new account by sending the avatar, name, username and password to the users API as
 * query parameters. The constructor starts the task immediately, so one instance performs one
 * registration. When the server answers 200, the returned id and token are written into the given
 * UserObject and stored with DataBaseAdapter, which is what later lets GameHandler build its token
 * parameter. Every reply that parses, success or not, is then reported to ResponseInterface.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.example.fundacionhdlorena.fundacionhdlorena.Utils.Utils;
import com.example.fundacionhdlorena.fundacionhdlorena.adapters.DataBaseAdapter;
import com.example.fundacionhdlorena.fundacionhdlorena.interfaces.ResponseInterface;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.ResponseObject;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.UserObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterHandler extends AsyncTask<String, Void, String> {

    private Context context;
    private ResponseInterface responseInterface;
    private UserObject userObject;

    public RegisterHandler(Context context, ResponseInterface responseInterface, UserObject userObject) {
        super();
        this.context = context;
        this.responseInterface = responseInterface;
        this.userObject = userObject;
        execute();
    }

    @Override
    protected String doInBackground(String... strings) {
        return new HTTPGetHandler().GetHTTPData(Utils.URL_API_USERS + "register/" + userToString());
    }

    @Override
    protected void onPostExecute(String stream) {
        if (stream != null) {
            try {
                JSONObject json = new JSONObject(stream);
                ResponseObject responseObject = new ResponseObject();
                if (json.getInt("err_code") == 200) {
                    userObject.setId(json.getJSONObject("user").getInt("id"));
                    userObject.setToken(json.getJSONObject("user").getString("token"));
                    // The row is stored before the callback runs, so the listener can already read
                    // the user from the local database.
                    new DataBaseAdapter(context).addUser(userObject);
                }
                // A success reply also needs action and label; if either is missing, the exception
                // path reports null even though the user row was already saved.
                responseObject.setErr_code(json.getInt("err_code"));
                responseObject.setAction(json.getString("action"));
                responseObject.setLabel(json.getString("label"));
                responseInterface.response(responseObject);
            } catch (JSONException e) {
                e.printStackTrace();
                responseInterface.response(null);
            }
        } else {
            responseInterface.response(null);
        }
    }

    /**
     * Avatar 3, name "Ana", username "ana" and password "a&b" give
     * "?avatar=3&name=Ana&username=ana&password=a%26b"; the avatar is appended without encoding.
     */
    public String userToString() {
        String url = "";
        url += "?avatar=" + userObject.getAvatar();
        url += "&name=" + encode(userObject.getName());
        url += "&username=" + encode(userObject.getUsername());
        url += "&password=" + encode(userObject.getPassword());
        return url;
    }

    // Escapes a value for use as a query parameter
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}

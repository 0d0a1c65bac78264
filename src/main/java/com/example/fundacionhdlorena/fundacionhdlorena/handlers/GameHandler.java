/*
 * Runs an online match by sending GET requests to the game API and turning each JSON reply into a
 * callback on GameInterface, or on ResponseInterface for error codes. Every request shares two
 * pieces of state. startParameters is built once in the constructor from the locally stored user's
 * token. gameNumber stays 0 until a "match" reply sets it, and is reset to 0 on "search_again". So
 * a search must lead to a match before matchPlayer, searchMovement, moveChip or any end-game call
 * addresses a real game. Each call starts a new ServerRequest, and its reply is handled on the
 * main thread in onPostExecute.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.example.fundacionhdlorena.fundacionhdlorena.Utils.Utils;
import com.example.fundacionhdlorena.fundacionhdlorena.adapters.DataBaseAdapter;
import com.example.fundacionhdlorena.fundacionhdlorena.interfaces.GameInterface;
import com.example.fundacionhdlorena.fundacionhdlorena.interfaces.ResponseInterface;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.MovementObject;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.ResponseObject;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.UserObject;

import org.json.JSONException;
import org.json.JSONObject;

public class GameHandler {

    /**
     * Query string that begins with the token, e.g. "/?api_token=abc", so every later parameter is
     * appended with "&".
     */
    private String startParameters;
    private Context context;
    private GameInterface gameInterface;
    private ResponseInterface responseInterface;
    /**
     * Game id taken from the latest "match" reply; 0 means there is no current game.
     */
    private int gameNumber;

    public GameHandler(Context context, GameInterface gameInterface, ResponseInterface responseInterface) {
        this.context = context;
        this.gameInterface = gameInterface;
        this.responseInterface = responseInterface;
        // Reads the stored user when the handler is built, so a user row must already exist in
        // DataBaseAdapter before a GameHandler is created.
        startParameters = "/?api_token=" + new DataBaseAdapter(context).getUser().getToken();
    }

    public void searchGame() {
        new ServerRequest().execute("searchGame" + startParameters);
    }

    public void matchPlayer() {
        new ServerRequest().execute("match/" + gameNumber + startParameters);
    }

    public void searchMovement() {
        new ServerRequest().execute("play/" + gameNumber + "/waitMovement" + startParameters);
    }

    public void moveChip(MovementObject movementObject) {
        // With game 7 and positions 12 and 16, the full path becomes
        // "play/7/movement/?api_token=abc&position1=12&position2=16".
        String move = "&position1=" + movementObject.getFirstPosition() + "&position2=" + movementObject.getSecondPosition();
        new ServerRequest().execute("play/" + gameNumber + "/movement" + startParameters + move);
    }

    public void lossGame() {
        new ServerRequest().execute("play/" + gameNumber + "/endGame" + startParameters + "&game=loss");
    }

    public void winGame() {
        new ServerRequest().execute("play/" + gameNumber + "/endGame" + startParameters + "&game=win");
    }

    public void tieGame() {
        new ServerRequest().execute("play/" + gameNumber + "/endGame" + startParameters + "&game=tie");
    }

    public void leaveGame() {
        new ServerRequest().execute("play/" + gameNumber + "/endGame" + startParameters + "&game=leave");
    }

    /**
     * An AsyncTask can be executed only once, which is why every public method creates a new
     * instance.
     */
    public class ServerRequest extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // The relative path is joined to the base URL from Utils; a null result means no body
            // came back.
            return new HTTPGetHandler().GetHTTPData(Utils.URL_API_V1 + strings[0]);
        }

        @Override
        protected void onPostExecute(String stream) {
            // A null body is dropped silently here, unlike a JSON failure, which reports null to
            // responseInterface.
            if (stream != null) {
                try {
                    JSONObject jsonObject = new JSONObject(stream);
                    // Any err_code other than 200 is passed on as a ResponseObject instead of
                    // being dispatched by action.
                    if (jsonObject.getInt("err_code") == 200) {
                        // An action with code 200 that matches no case triggers no callback.
                        switch (jsonObject.getString("action")) {
                            case "search":
                                gameInterface.searchGame();
                                break;
                            case "match":
                                gameNumber = jsonObject.getInt("game_id");
                                JSONObject jsonFirstUser = jsonObject.getJSONObject("first_user");
                                UserObject firstUser = new UserObject();
                                firstUser.setId(jsonFirstUser.getInt("id"));
                                firstUser.setAvatar(jsonFirstUser.getInt("avatar"));
                                firstUser.setName(jsonFirstUser.getString("name"));
                                firstUser.setUsername(jsonFirstUser.getString("username"));
                                JSONObject jsonSecondUser = jsonObject.getJSONObject("second_user");
                                UserObject secondUser = new UserObject();
                                secondUser.setId(jsonSecondUser.getInt("id"));
                                secondUser.setAvatar(jsonSecondUser.getInt("avatar"));
                                secondUser.setName(jsonSecondUser.getString("name"));
                                secondUser.setUsername(jsonSecondUser.getString("username"));
                                // Decides which player is local by comparing the first player's id
                                // with the stored user. The callback always receives the opponent:
                                // with stored id 5 and first_user id 5 it calls matchPlayer(true,
                                // second user), otherwise matchPlayer(false, first user).
                                if (firstUser.getId() == new DataBaseAdapter(context).getUser().getId()) {
                                    gameInterface.matchPlayer(true, secondUser);
                                } else {
                                    gameInterface.matchPlayer(false, firstUser);
                                }
                                break;
                            case "sync_player":
                                gameInterface.syncPlayer();
                                break;
                            case "search_again":
                                // Clearing the id before searching again stops later paths from
                                // pointing at the abandoned game.
                                gameNumber = 0;
                                gameInterface.searchGame();
                                break;
                            case "play":
                                gameInterface.play();
                                break;
                            case "wait_movement":
                                gameInterface.waitMovement();
                                break;
                            case "move_chip":
                                JSONObject movement = jsonObject.getJSONObject("movement");
                                MovementObject movementObject = new MovementObject();
                                movementObject.setFirstPosition(movement.getInt("position1"));
                                movementObject.setSecondPosition(movement.getInt("position2"));
                                movementObject.setMovement(movement.getInt("movement"));
                                gameInterface.moveOponentChip(movementObject);
                                break;
                            case "game_finished":
                                gameInterface.endGame(jsonObject.getInt("winner"));
                                break;
                        }
                    } else {
                        ResponseObject responseObject = new ResponseObject();
                        responseObject.setErr_code(jsonObject.getInt("err_code"));
                        responseObject.setAction(jsonObject.getString("action"));
                        responseObject.setLabel(jsonObject.getString("label"));
                        responseInterface.response(responseObject);
                    }
                } catch (JSONException e) {
                    // A missing key or a malformed body ends up here and is reported as a null
                    // response.
                    e.printStackTrace();
                    responseInterface.response(null);
                }
            }
        }
    }
}

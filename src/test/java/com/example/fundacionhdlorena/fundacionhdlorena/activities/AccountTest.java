/*
 * Robolectric tests of registration and the profile screen, run against a GameServer that StandIn
 * starts before each test and stops after. Each test drives the activities through their views and
 * uses StandIn.await while the app's requests run in the background. It then checks the toasts
 * shown, the user stored locally through DataBaseAdapter and what the server reports. PlayTest
 * reuses the static helpers fill, toast and text.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.activities;

import static com.example.fundacionhdlorena.fundacionhdlorena.StandIn.await;
import static com.example.fundacionhdlorena.fundacionhdlorena.activities.ScreensTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.example.fundacionhdlorena.fundacionhdlorena.R;
import com.example.fundacionhdlorena.fundacionhdlorena.StandIn;
import com.example.fundacionhdlorena.fundacionhdlorena.adapters.DataBaseAdapter;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.UserObject;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registration and profile against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    StandIn standIn;

    @Before
    public void startServer() throws Exception {
        standIn = new StandIn(50);
    }

    /**
     * Must run even when a test fails, because StandIn sets JVM-wide proxy properties and stop
     * clears them; without it, later tests would inherit them.
     */
    @After
    public void stopServer() {
        standIn.stop();
    }

    /**
     * Puts the same value in both password fields before submitting, so any refusal comes from the
     * other checks; a mismatch has to be set up by hand, as the first test does.
     */
    static void fill(registerActivity form, String name, String username, String password) {
        ((EditText) form.findViewById(R.id.etName)).setText(name);
        ((EditText) form.findViewById(R.id.etUsername)).setText(username);
        ((EditText) form.findViewById(R.id.etPassword)).setText(password);
        ((EditText) form.findViewById(R.id.etRepeatPassword)).setText(password);
        form.findViewById(R.id.ibRegister).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The view must be a TextView, or the cast throws.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void newUserRegistersFromTheMenuAndLandsOnTheGame() throws Exception {
        menuActivity menu = start(menuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), menuActivity.class).putExtra("muestropantalla", true));
        menu.findViewById(R.id.ibJugar).performClick();
        // The menu opens the next screen only after a delay, so 1000 ms of looper time is advanced
        // before the started intent is read.
        idle(1000);
        registerAvatarActivity avatar = start(registerAvatarActivity.class, next(menu));
        avatar.findViewById(R.id.ibJug5).performClick();
        avatar.siguienteNombre(null);
        registerActivity form = start(registerActivity.class, next(avatar));
        // The avatar picked with ibJug5 must reach the form through the intent and show as
        // jug5_sel.
        assertEquals(R.drawable.jug5_sel, background(form, R.id.ivAvatar));

        // Three refusals in turn: an empty name, a password that is too short, then passwords that
        // differ.
        fill(form, "", "eva", "secret1");
        assertEquals(form.getString(R.string.complete_fields), toast());
        fill(form, "Eva", "eva", "short");
        assertEquals(form.getString(R.string.password_min_chars), toast());
        ((EditText) form.findViewById(R.id.etRepeatPassword)).setText("secret2");
        ((EditText) form.findViewById(R.id.etPassword)).setText("secret1");
        form.findViewById(R.id.ibRegister).performClick();
        assertEquals(form.getString(R.string.passwords_differ), toast());
        // next pops only one intent, so null here shows that none of the three refusals started a
        // screen.
        assertNull(next(form));

        fill(form, "Eva Díaz", "eva", "secret1");
        // The server answers on another thread, so the main looper is pumped until the exact
        // success text is the latest toast.
        await(() -> "Usuario registrado".equals(toast()));
        assertEquals(playActivity.class.getName(), nextName(form));
        // Registration also stores the user locally: its id must equal the server's, its avatar
        // the chosen 5, and its token must be accepted by a v1 call that answers err_code 200.
        UserObject stored = new DataBaseAdapter(form).getUser();
        JSONObject profile = standIn.call("users/profile/?username=eva").getJSONObject("user");
        assertEquals(profile.getInt("id"), stored.getId());
        assertEquals(5, stored.getAvatar());
        assertEquals("Eva Díaz", stored.getName());
        assertEquals(200, standIn.call("v1/searchGame/?api_token=" + stored.getToken()).getInt("err_code"));
    }

    @Test
    public void refusedOrUnansweredRegistrationShowsWhy() throws Exception {
        // Registers eva directly on the server first, so the app's registration with the same
        // username is refused with the server's message.
        standIn.register("eva", 1);
        registerActivity form = start(registerActivity.class);
        fill(form, "Eva", "eva", "secret1");
        await(() -> "El usuario ya existe".equals(toast()));
        assertNull(next(form));

        // With the server stopped the request fails, the app shows its generic error string, and
        // no local user may be left behind.
        standIn.server.stop();
        fill(form, "Eva", "eva2", "secret1");
        await(() -> form.getString(R.string.error_occurred).equals(toast()));
        assertFalse(new DataBaseAdapter(form).userExist());
    }

    @Test
    public void profileShowsTheScoresTheServerCounted() throws Exception {
        JSONObject ana = standIn.register("ana", 3);
        JSONObject bob = standIn.register("bob", 4);
        // The second search matches bob with ana's waiting search and returns the game id that
        // ana's win is then reported on.
        standIn.call("v1/searchGame/?api_token=" + ana.getString("token"));
        int game = standIn.call("v1/searchGame/?api_token=" + bob.getString("token")).getInt("game_id");
        standIn.call("v1/play/" + game + "/endGame/?game=win&api_token=" + ana.getString("token"));

        // Only username and token are stored; name and avatar must come from the server, where
        // register named each user N plus username, hence Nana(ana).
        storeUser(0, 0, "", "ana", ana.getString("token"));
        profileActivity profile = start(profileActivity.class);
        // Waits until the win count shows 1, then checks the other fields against the server's
        // counts for one win.
        await(() -> text(profile, R.id.tvGanadas).equals("1"));
        assertEquals("Nana(ana)", text(profile, R.id.tvUsuario));
        assertEquals(R.drawable.jug3_sel, background(profile, R.id.ivAvatar));
        assertEquals("0", text(profile, R.id.tvPerdidas));
        assertEquals("3.0", text(profile, R.id.tvPuntaje));
        assertEquals("3.0", text(profile, R.id.tvPuntajeDia));
        assertEquals("3.0", text(profile, R.id.tvPuntajeSemana));
        assertEquals("3.0", text(profile, R.id.tvPuntajeMes));
    }

    @Test
    public void profileRefusalShowsTheLabel() throws Exception {
        // A username the server does not know makes the profile request come back refused, and its
        // label becomes the toast.
        storeUser(0, 0, "", "nobody", "");
        start(profileActivity.class);
        await(() -> "Usuario no encontrado".equals(toast()));
    }
}

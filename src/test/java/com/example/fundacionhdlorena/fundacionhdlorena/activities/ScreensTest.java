/*
 * Robolectric tests of the screens that work without a server: splash and menu, rules, foundation,
 * exit, avatar choice and result. The file also holds static helpers that AccountTest and PlayTest
 * import to advance the main looper's clock, build activities, pop started intents, read a
 * background's resource id and store the local user. Each test reaches a screen either by tapping
 * through the app or by building it with the extras the app would pass.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.example.fundacionhdlorena.fundacionhdlorena.R;
import com.example.fundacionhdlorena.fundacionhdlorena.adapters.DataBaseAdapter;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.UserObject;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens that need no server, reached as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static void idle(long ms) {
        // idleFor runs every task due within ms of simulated time, which is how delayed screen
        // changes and the game clock advance without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, resume and visible, so its views exist
        // when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so a later call sees the following
        // one or null; tests rely on this to show that nothing else started.
        return shadowOf(a).getNextStartedActivity();
    }

    static String nextName(Activity a) {
        Intent i = next(a);
        // Returns null rather than throwing when nothing started, so a comparison with a class
        // name fails cleanly.
        return i == null ? null : i.getComponent().getClassName();
    }

    static int background(Activity a, int id) {
        // Robolectric records the resource id each drawable was created from; tests compare it
        // with R.drawable values.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Stores the local user, as a registration does. */
    public static void storeUser(int id, int avatar, String name, String username, String token) {
        // The password keeps UserObject's empty default; the screens under test read only the
        // other fields.
        UserObject user = new UserObject();
        user.setId(id);
        user.setAvatar(avatar);
        user.setName(name);
        user.setUsername(username);
        user.setToken(token);
        // Saved in the app's database, so screens that look for a local user find this one.
        new DataBaseAdapter(RuntimeEnvironment.getApplication()).addUser(user);
    }

    @Test
    public void launchShowsSplashThenMenuWithVersion() {
        menuActivity menu = start(menuActivity.class);
        // Before the splash delay ends, the menu layout is not yet set, so the version view is
        // missing; 2000 ms later it shows.
        assertNull(menu.findViewById(R.id.version));
        idle(2000);
        assertEquals("v 1.3 (15)", ((TextView) menu.findViewById(R.id.version)).getText().toString());

        // With muestropantalla set to true the splash is skipped, and the version shows at once.
        menuActivity direct = start(menuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), menuActivity.class).putExtra("muestropantalla", true));
        assertEquals("v 1.3 (15)", ((TextView) direct.findViewById(R.id.version)).getText().toString());
    }

    /**
     * Opens the menu without splash and taps a button. It checks that nothing starts at once, then
     * returns the screen started after 1000 ms.
     */
    private String tap(int id) {
        menuActivity menu = start(menuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), menuActivity.class).putExtra("muestropantalla", true));
        menu.findViewById(id).performClick();
        assertNull(nextName(menu));
        idle(1000);
        return nextName(menu);
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        // With no local user, Jugar and Perfil both lead to avatar choice; once storeUser has
        // saved one, they open the game and the profile.
        assertEquals(registerAvatarActivity.class.getName(), tap(R.id.ibJugar));
        assertEquals(registerAvatarActivity.class.getName(), tap(R.id.ibPerfil));
        assertEquals(rulesActivity.class.getName(), tap(R.id.ibReglas));
        assertEquals(fundacionActivity.class.getName(), tap(R.id.ibFundacion));
        assertEquals(exitActivity.class.getName(), tap(R.id.ibSalir));
        storeUser(7, 2, "Ana", "ana", "tok");
        assertEquals(playActivity.class.getName(), tap(R.id.ibJugar));
        assertEquals(profileActivity.class.getName(), tap(R.id.ibPerfil));

        menuActivity menu = start(menuActivity.class);
        // Back on the menu opens the exit screen instead of closing.
        menu.onBackPressed();
        assertEquals(exitActivity.class.getName(), nextName(menu));
    }

    @Test
    public void rulesAndFoundationShowTextAndClose() {
        rulesActivity rules = start(rulesActivity.class);
        assertTrue(((TextView) rules.findViewById(R.id.tvReglas)).getText().toString().contains("16 fichas"));
        rules.findViewById(R.id.ibVolverReglas).performClick();
        assertTrue(rules.isFinishing());

        fundacionActivity fundacion = start(fundacionActivity.class);
        assertTrue(((TextView) fundacion.findViewById(R.id.tvFundacion)).getText().toString().contains("Fundación"));
        fundacion.findViewById(R.id.ibVolverReglas).performClick();
        assertTrue(fundacion.isFinishing());
        fundacion = start(fundacionActivity.class);
        fundacion.onBackPressed();
        assertTrue(fundacion.isFinishing());
    }

    @Test
    public void exitYesGoesHomeAndNoReturns() {
        exitActivity exit = start(exitActivity.class);
        // Sí finishes and starts the home screen, while No finishes without starting anything.
        exit.findViewById(R.id.ibSalirSi).performClick();
        assertTrue(exit.isFinishing());
        assertTrue(next(exit).hasCategory(Intent.CATEGORY_HOME));

        exit = start(exitActivity.class);
        exit.findViewById(R.id.ibSalirNo).performClick();
        assertTrue(exit.isFinishing());
        assertNull(next(exit));
    }

    @Test
    public void avatarChoiceSwapsAndCarriesAvatar() {
        registerAvatarActivity avatar = start(registerAvatarActivity.class);
        // With no avatar chosen, next shows a toast and stays on the screen.
        avatar.siguienteNombre(null);
        assertEquals("Seleccione un Jugador", ShadowToast.getTextOfLatestToast());
        assertNull(next(avatar));

        avatar.findViewById(R.id.ibJug1).performClick();
        assertEquals(R.drawable.jug1_sel, background(avatar, R.id.ibJug1));
        avatar.findViewById(R.id.ibJug3).performClick();
        // Choosing jug3 deselects jug1; tapping jug3 again deselects it, leaving none, so next is
        // refused again.
        assertEquals(R.drawable.jug1, background(avatar, R.id.ibJug1));
        assertEquals(R.drawable.jug3_sel, background(avatar, R.id.ibJug3));
        avatar.findViewById(R.id.ibJug3).performClick();
        assertEquals(R.drawable.jug3, background(avatar, R.id.ibJug3));
        avatar.siguienteNombre(null);
        assertNull(next(avatar));

        avatar.findViewById(R.id.ibJug6).performClick();
        avatar.siguienteNombre(null);
        Intent intent = next(avatar);
        assertEquals(registerActivity.class.getName(), intent.getComponent().getClassName());
        // The chosen number, 6 for ibJug6, travels as the Avatar extra.
        assertEquals(6, intent.getIntExtra("Avatar", 0));
    }

    private resultActivity result(String resultado) {
        return start(resultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), resultActivity.class).putExtra("resultado", resultado));
    }

    @Test
    public void resultShowsImageAndOffersAnotherGame() {
        // Each resultado value picks its own image: ganador, perdedor or empate.
        assertEquals(R.drawable.partida_ganada, background(result("ganador"), R.id.ivResultado));
        assertEquals(R.drawable.partida_perdida, background(result("perdedor"), R.id.ivResultado));
        resultActivity tie = result("empate");
        assertEquals(R.drawable.partida_empatada, background(tie, R.id.ivResultado));

        tie.findViewById(R.id.ibJugarSi).performClick();
        assertEquals(playActivity.class.getName(), nextName(tie));
        tie.findViewById(R.id.ibJugarNo).performClick();
        Intent menu = next(tie);
        assertEquals(menuActivity.class.getName(), menu.getComponent().getClassName());
        // No and back both return to the menu with muestropantalla set to true, so the splash is
        // not shown again.
        assertTrue(menu.getBooleanExtra("muestropantalla", false));
        tie.onBackPressed();
        assertTrue(next(tie).getBooleanExtra("muestropantalla", false));
    }
}

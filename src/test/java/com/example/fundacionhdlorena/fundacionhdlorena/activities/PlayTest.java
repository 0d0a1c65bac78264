/*
 * Robolectric tests of playActivity, in which the app's user, me, plays a match against other,
 * whose moves the test sends straight to the server through StandIn. setUp registers both players
 * on a fresh GameServer and stores me locally, so the activity searches as me. matchAndSync and
 * syncOther bring both sides into a game and set game. cell and image read the board through its
 * generated button ids and bitmap descriptions. moveTo and otherWaits alternate our tap with the
 * other player's poll and reply. Some tests set private fields of playActivity by reflection to
 * build board states directly.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.activities;

import static com.example.fundacionhdlorena.fundacionhdlorena.StandIn.await;
import static com.example.fundacionhdlorena.fundacionhdlorena.activities.AccountTest.text;
import static com.example.fundacionhdlorena.fundacionhdlorena.activities.AccountTest.toast;
import static com.example.fundacionhdlorena.fundacionhdlorena.activities.ScreensTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import com.example.fundacionhdlorena.fundacionhdlorena.R;
import com.example.fundacionhdlorena.fundacionhdlorena.StandIn;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.ChipObject;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.MovementObject;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A game in playActivity against a second player who plays through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    StandIn standIn;
    /**
     * The register answers of both players; their id feeds winner checks and their token feeds
     * calls.
     */
    JSONObject me, other;
    playActivity play;
    /**
     * The game id from the match answer; it must be set before any match/ or play/ call by the
     * other player.
     */
    int game;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn(100);
        // Gives every MediaPlayer source empty media info, so the activity's player can load its
        // sound under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        me = standIn.register("me", 2);
        other = standIn.register("other", 4);
        // me is stored with avatar 2 and name Me, which the board header later shows.
        storeUser(me.getInt("id"), 2, "Me", "me", me.getString("token"));
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** A call by the other player; path is what follows /api/v1/. */
    JSONObject other(String path) throws Exception {
        // Adds the other player's token with ? or & depending on whether the path already has a
        // query; for example, play/3/movement/?position1=11 gets &api_token=....
        return standIn.call("v1/" + path + (path.contains("?") ? "&" : "?") + "api_token=" + other.getString("token"));
    }

    String searchMessage() {
        // The first dialog shown is the search ProgressDialog, whose message ends with the round
        // count in parentheses.
        return shadowOf((android.app.ProgressDialog) ShadowDialog.getShownDialogs().get(0)).getMessage().toString();
    }

    /**
     * The player who searches first becomes first_user and white. For white, the app searches
     * until round 2 and then other joins. For black, other searches first and is told search.
     * Either way, other's next search returns the match.
     */
    void matchAndSync(boolean meWhite) throws Exception {
        if (meWhite) {
            play = start(playActivity.class);
            await(() -> searchMessage().endsWith("(2)"));
        } else {
            assertEquals("search", other("searchGame/").getString("action"));
            play = start(playActivity.class);
        }
        JSONObject match = other("searchGame/");
        assertEquals("match", match.getString("action"));
        game = match.getInt("game_id");
        syncOther();
    }

    /** The other player syncs until both play, and the app lays out its board. */
    void syncOther() throws Exception {
        // other polls match/ until the server says play, pumping the app's looper between polls so
        // the app's own sync requests can finish; the board shows only then.
        while (!other("match/" + game + "/").getString("action").equals("play")) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        await(() -> play.findViewById(R.id.chessboard).getVisibility() == View.VISIBLE);
    }

    ImageButton cell(int index) {
        // Cells are named by column letter and row: index 23 gives column 23 % 10 = 3, letter d,
        // and row 23 / 10 + 1 = 3, so the id is d3.
        String name = "" + "abcdefghij".charAt(index % 10) + (index / 10 + 1);
        return play.findViewById(play.getResources().getIdentifier(name, "id", play.getPackageName()));
    }

    /** The name of the drawable shown on a cell, or "" for none. */
    String image(int index) {
        BitmapDrawable drawable = (BitmapDrawable) cell(index).getDrawable();
        Bitmap bitmap = drawable == null ? null : drawable.getBitmap();
        if (bitmap == null) return "";
        // Robolectric's bitmap description names the resource it was decoded from; the word after
        // drawable/ is returned.
        Matcher m = Pattern.compile("drawable/(\\w+)").matcher(shadowOf(bitmap).getDescription());
        return m.find() ? m.group(1) : "";
    }

    boolean highlighted(int index) {
        // A cell counts as highlighted only when its background is a ColorDrawable of exactly this
        // colour; any other background counts as plain.
        return cell(index).getBackground() instanceof ColorDrawable
                && ((ColorDrawable) cell(index).getBackground()).getColor() == Color.rgb(209, 210, 211);
    }

    void assertHighlights(int[] yes, int[] no) {
        for (int i : yes) assertTrue("cell " + i, highlighted(i));
        for (int i : no) assertFalse("cell " + i, highlighted(i));
    }

    /** What the other player's poll gets once it is not told to wait. */
    JSONObject otherWaits() throws Exception {
        JSONObject answer;
        do {
            // Polls with no pause until the action is anything but wait_movement.
            answer = other("play/" + game + "/waitMovement/");
        } while (answer.getString("action").equals("wait_movement"));
        return answer;
    }

    /** The other player's next poll tells that the game is over and who won. */
    void assertOtherToldWinner(JSONObject winner) throws Exception {
        JSONObject end = otherWaits();
        assertEquals("game_finished", end.getString("action"));
        assertEquals(winner.getInt("id"), end.getInt("winner"));
    }

    /** Our move, already selected, by a tap on its target; then the other player's reply. */
    void moveTo(int to, int otherFrom, int otherTo) throws Exception {
        // Tapping the target sends our move; other must see it as move_chip with this target in
        // position2 before replying.
        cell(to).performClick();
        JSONObject seen = otherWaits();
        assertEquals("move_chip", seen.getString("action"));
        assertEquals(to, seen.getJSONObject("movement").getInt("position2"));
        other("play/" + game + "/movement/?position1=" + otherFrom + "&position2=" + otherTo);
        // The reply's arrival is detected by a chip image at its target, so otherTo must be empty
        // before the reply.
        await(() -> !image(otherTo).isEmpty());
    }

    void move(int from, int to, int otherFrom, int otherTo) throws Exception {
        cell(from).performClick();
        moveTo(to, otherFrom, otherTo);
    }

    /** The image of the result screen that the game opens. */
    int result() throws InterruptedException {
        // peek leaves the intent in place, so next can then take it to open the result screen and
        // read its image.
        await(() -> shadowOf(play).peekNextStartedActivity() != null);
        return background(start(resultActivity.class, next(play)), R.id.ivResultado);
    }

    int scores(String field) throws Exception {
        // Reads one of me's server-side scores, such as won, losses or day.
        return standIn.call("users/profile/?username=me").getJSONObject("user").getJSONObject("scores").getInt(field);
    }

    @Test
    public void searchCountsRoundsAsksAfter25AndStartsTheMatchAsWhite() throws Exception {
        play = start(playActivity.class);
        // After 25 rounds with no opponent, the app asks in a dialog titled Sin oponentes while
        // the message still shows (25).
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Sin oponentes".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("Buscando Jugadores... (25)", searchMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // Confirming restarts the count at round 1.
        assertEquals("Buscando Jugadores... (1)", searchMessage());
        await(() -> searchMessage().endsWith("(2)"));

        JSONObject match = other("searchGame/");
        // The app searched first, so me is first_user and plays white.
        assertEquals(me.getInt("id"), match.getJSONObject("first_user").getInt("id"));
        game = match.getInt("game_id");
        await(() -> text(play, R.id.tvJugador2).equals("Nother"));
        assertEquals("Me", text(play, R.id.tvJugador1));
        assertEquals(R.drawable.jug2_sel, background(play, R.id.ivJugador1));
        assertEquals(R.drawable.jug4_sel, background(play, R.id.ivJugador2));
        // Names and avatars show at the match, but the board stays hidden until both sides have
        // synced.
        assertEquals(View.INVISIBLE, play.findViewById(R.id.chessboard).getVisibility());

        syncOther();
        assertEquals("ficha_blanca_2_0", image(1));
        assertEquals("ficha_blanca_5_0", image(4));
        assertEquals("ficha_blanca_4_0", image(5));
        assertEquals("ficha_blanca_1_0", image(11));
        assertEquals("ficha_negra_4_0", image(74));
        assertEquals("ficha_negra_5_0", image(75));
        assertEquals("ficha_logo", image(23));
        assertEquals("ficha_centro_4", image(45));
        assertEquals("", image(0));
        // The clock starts at 90, and one second of looper time takes it to 89.
        assertEquals("90", text(play, R.id.tvTimer));
        idle(1000);
        assertEquals("89", text(play, R.id.tvTimer));
    }

    @Test
    public void matchWhoseOtherPlayerNeverSyncsSearchesAgain() throws Exception {
        play = start(playActivity.class);
        await(() -> searchMessage().endsWith("(2)"));
        other("searchGame/");
        // other matches but never polls match/, so the app shows its syncing dialog and later
        // drops it to search again, reaching round 4 with the board still hidden.
        await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("Sincronizando"));
        AlertDialog syncing = ShadowAlertDialog.getLatestAlertDialog();
        await(() -> searchMessage().endsWith("(4)"));
        assertFalse(syncing.isShowing());
        assertEquals(View.INVISIBLE, play.findViewById(R.id.chessboard).getVisibility());
    }

    @Test
    public void movesFollowTheRulesCaptureAndMakeASuperChip() throws Exception {
        matchAndSync(true);
        cell(12).performClick();
        // Selecting 12 highlights it and its targets 22 and 21, but not 23, 13, 32 or 2.
        assertHighlights(new int[]{12, 22, 21}, new int[]{23, 13, 32, 2});
        cell(12).performClick();
        assertFalse(highlighted(12));
        cell(8).performClick();
        assertHighlights(new int[]{8, 9, 19}, new int[]{10, 30, 18});
        // A tap on a cell that is not highlighted moves nothing and leaves the chip at 8.
        cell(30).performClick();
        assertEquals("", image(30));
        assertEquals("ficha_blanca_2_0", image(8));

        moveTo(9, 61, 60);
        assertEquals("ficha_blanca_2_0", image(9));
        assertEquals("", image(8));
        move(9, 29, 60, 61);
        move(29, 49, 61, 60);
        move(49, 69, 60, 61);
        cell(69).performClick();
        // From 69 the targets reach 79, 68, 59, 49, 78, 58 and 47, but not 67, 70, 60 or 77.
        assertHighlights(new int[]{69, 79, 68, 59, 49, 78, 58, 47}, new int[]{67, 70, 60, 77});
        cell(67).performClick();
        // 67 is not a target, so the black chip standing there is untouched.
        assertEquals("ficha_negra_1_0", image(67));
        moveTo(78, 68, 69);
        // The chip's image suffix changes as it moves along row 7 (2, then 4, then 7), until at 75
        // it becomes the super chip.
        assertEquals("ficha_blanca_2_2", image(78));
        // A black chip now stands where ours left: the move cleared our selection, so it stays
        cell(59).performClick();
        assertEquals("", image(59));
        move(78, 77, 61, 60);
        assertEquals("ficha_blanca_2_4", image(77));
        move(77, 76, 60, 61);
        assertEquals("ficha_blanca_2_7", image(76));
        move(76, 75, 61, 60);
        assertEquals("ficha_blanca_super", image(75));

        cell(75).performClick();
        // The super chip highlights the run 74 down to 70 along its row, but not 69.
        assertHighlights(new int[]{74, 73, 72, 71, 70}, new int[]{69});
        cell(70).performClick();
        assertEquals("ficha_blanca_super", image(70));
        // Moving the super chip to 70 plays the activity's music, read from its private field, and
        // empties every cell from 71 to 75.
        assertTrue(((MediaPlayer) field("music").get(play)).isPlaying());
        for (int swept = 71; swept <= 75; swept++) assertEquals("", image(swept));
        // The server got the move from 75, its starting cell.
        assertEquals(75, otherWaits().getJSONObject("movement").getInt("position1"));
    }

    @Test
    public void blackWaitsAndAppliesOnlyTheNextMoveInSequence() throws Exception {
        matchAndSync(false);
        assertEquals("Me", text(play, R.id.tvJugador2));
        assertEquals("Nother", text(play, R.id.tvJugador1));
        // As black, me shows as player 2, and the clock stays hidden while waiting; a tap only
        // brings a waiting toast.
        assertEquals(View.INVISIBLE, play.findViewById(R.id.tvTimer).getVisibility());
        cell(61).performClick();
        assertEquals("Esperando movimiento del otro Jugador", toast());

        // The third argument is the movement number: 2 before movement 1 has arrived is ignored,
        // and so is 1 again after it has been applied.
        play.moveOponentChip(new MovementObject(12, 22, 2));
        assertEquals("", image(22));
        other("play/" + game + "/movement/?position1=11&position2=21");
        await(() -> image(21).equals("ficha_blanca_1_0"));
        assertEquals("", image(11));
        // Receiving the other player's move starts our 90-second clock.
        assertEquals("90", text(play, R.id.tvTimer));
        play.moveOponentChip(new MovementObject(12, 22, 1));
        assertEquals("", image(22));

        cell(61).performClick();
        cell(51).performClick();
        JSONObject seen = otherWaits().getJSONObject("movement");
        assertEquals(61, seen.getInt("position1"));
        // Our reply is movement 2, and the clock hides again once it is sent.
        assertEquals(2, seen.getInt("movement"));
        assertEquals(View.INVISIBLE, play.findViewById(R.id.tvTimer).getVisibility());
    }

    /** Sets the board and chip counts, runs checkGame and returns the result it opens, if any. */
    String decide(int mine, int his, int... chips) throws Exception {
        ChipObject[] board = new ChipObject[80];
        for (int i = 0; i < 80; i++) board[i] = new ChipObject(i, 0, 0, 0);
        for (int i = 0; i < chips.length; i += 4) {
            board[chips[i]] = new ChipObject(chips[i], chips[i + 1], chips[i + 2], chips[i + 3]);
        }
        set("posiciones", board);
        set("myChips", mine);
        set("hisChips", his);
        play.checkGame();
        // checkGame opens the result screen only when the game is decided; null means play goes
        // on.
        Intent intent = next(play);
        return intent == null ? null : intent.getStringExtra("resultado");
    }

    void set(String name, Object value) throws Exception {
        field(name).set(play, value);
    }

    /**
     * The names must match playActivity's declared fields exactly, or getDeclaredField throws.
     */
    static Field field(String name) throws Exception {
        Field field = playActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void checkGameDecidesByChipsThenByScore() throws Exception {
        matchAndSync(true);
        // 2 against 5 chips with neither side below the threshold leaves the game undecided.
        assertNull(decide(2, 5, 1, 1, 5, 0, 2, 1, 4, 0));
        assertEquals("ganador", decide(16, 1));
        assertEquals("perdedor", decide(1, 16));
        // Both under 3: the score decides, a super chip counts 10, even with a single chip left
        assertEquals("ganador", decide(1, 2, 1, 1, 2, 12, 70, 2, 5, 0, 71, 2, 4, 0));
        assertEquals("perdedor", decide(2, 1, 1, 1, 1, 0, 2, 1, 1, 0, 70, 2, 3, 0));
        assertEquals("empate", decide(2, 2, 1, 1, 5, 0, 2, 1, 4, 0, 70, 2, 4, 0, 71, 2, 5, 0));
        // other's next poll is told that the game finished with me as winner.
        assertOtherToldWinner(me);
    }

    @Test
    public void clockRunningOutLosesTheGame() throws Exception {
        matchAndSync(true);
        // 89 seconds leave 1 on the clock and no result; the 90th second loses the game.
        for (int second = 1; second < 90; second++) idle(1000);
        assertEquals("1", text(play, R.id.tvTimer));
        assertNull(next(play));
        idle(1000);
        assertEquals(R.drawable.partida_perdida, result());
        assertOtherToldWinner(other);
    }

    @Test
    public void otherPlayerLeavingWinsAndTheProfileCountsIt() throws Exception {
        matchAndSync(false);
        other("play/" + game + "/endGame/?game=leave");
        assertEquals(R.drawable.partida_ganada, result());
        // other leaving gives me the win, which the server counts as 1 won and 3 day points.
        assertEquals(1, scores("won"));
        assertEquals(3, scores("day"));
    }

    @Test
    public void leavingAsksFirstAndTellsTheServer() throws Exception {
        matchAndSync(true);
        play.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Salir Partida", shadowOf(ask).getTitle().toString());
        // The positive button of Salir Partida closes the dialog and keeps the game running.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(ask.isShowing());
        assertFalse(play.isFinishing());

        play.findViewById(R.id.ibVolverJuego).performClick();
        // The back button's dialog leaves through its neutral button: the activity finishes, opens
        // the menu, and the server names other as winner and counts a loss for me.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertTrue(play.isFinishing());
        assertEquals(menuActivity.class.getName(), nextName(play));
        assertOtherToldWinner(other);
        assertEquals(1, scores("losses"));
    }

    @Test
    public void backBeforeAGameGoesToTheMenu() {
        play = start(playActivity.class);
        // With no game started, back goes straight to the menu without asking.
        play.onBackPressed();
        assertTrue(play.isFinishing());
        assertEquals(menuActivity.class.getName(), nextName(play));
    }
}

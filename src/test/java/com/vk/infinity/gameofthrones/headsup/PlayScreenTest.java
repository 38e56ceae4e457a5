/*
 * Checks PlayScreen under Robolectric by advancing the main looper clock and sending volume and
 * back key events. A round shows a countdown and then items from the chosen deck. Volume up scores
 * an item as correct with a green flash, and volume down scores it as wrong with a red flash. The
 * tick sound starts near the end, and the round then starts GameOver with its score and the paired
 * item and answer lists. The tests also cover a long press, leaving with back and the ad counter
 * kept in preferences for rounds with isPremium. registerTickSound must run before any PlayScreen
 * is built; MainMenuTest calls it for the same reason.
 */
package com.vk.infinity.gameofthrones.headsup;

import static android.content.Context.MODE_PRIVATE;
import static android.os.Looper.getMainLooper;
import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_VOLUME_DOWN;
import static android.view.KeyEvent.KEYCODE_VOLUME_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** A round on PlayScreen, started with the extras MainMenu gives, and its ads. */
@RunWith(RobolectricTestRunner.class)
public class PlayScreenTest {

    /**
     * The preferences PlayScreen writes "adCounter" to.
     */
    SharedPreferences prefs;

    /** Robolectric decodes no sound: as the host, it is told the tick sound's length. */
    static void registerTickSound() {
        // ShadowMediaPlayer looks up media info by data source, so this key names the tick
        // resource by package and raw resource id.
        String tickSound = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.tick_tock;
        // MediaInfo(1000, 0): a sound 1000 ms long that prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tickSound), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Before
    public void setUp() {
        registerTickSound();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(PlayScreen.MY_PREFS_NAME, MODE_PRIVATE);
    }

    static ActivityController<PlayScreen> startRound(int deckID, boolean isPremium) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayScreen.class)
                .putExtra("DeckID", deckID).putExtra("isPremium", isPremium);
        // Returns the controller rather than the activity so a test can later pause, stop and
        // destroy the round.
        return Robolectric.buildActivity(PlayScreen.class, intent).setup();
    }

    static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs every task that falls due in that
        // span.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void press(Activity activity, int keyCode) {
        // A down followed by an up with no repeat in between, which counts as a short press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int flash(PlayScreen play) {
        // The colour of the root background, which flashes on each scored item.
        return ((ColorDrawable) play.findViewById(R.id.rlGameScreenRoot).getBackground()).getColor();
    }

    @Test
    public void roundScoresItemsAndEndsInGameOver() {
        // Deck 5 draws from Deck_Greyjoy, as the next line shows.
        PlayScreen play = startRound(5, false).get();
        List<String> deck = Arrays.asList(play.getResources().getStringArray(R.array.Deck_Greyjoy));

        idle(1500);
        // A press at 1.5 s falls in the countdown. It still shows "2", and the results below hold
        // only two items, so it scored nothing.
        press(play, KEYCODE_VOLUME_UP);
        assertEquals("2", text(play, R.id.tvGameItem));
        idle(1600);
        assertEquals("Your Word Is", text(play, R.id.tvGameItem));
        idle(1400);
        // By 4.5 s the first item is shown and the timer reads 59 of 60.
        String first = text(play, R.id.tvGameItem);
        assertTrue(deck.contains(first));
        assertEquals("59", text(play, R.id.tvTimer));

        press(play, KEYCODE_VOLUME_UP);
        assertEquals(Color.GREEN, flash(play));
        String second = text(play, R.id.tvGameItem);
        // Each score moves on to a different item from the same deck.
        assertNotEquals(first, second);
        assertTrue(deck.contains(second));
        press(play, KEYCODE_VOLUME_DOWN);
        assertEquals(Color.RED, flash(play));
        assertNotEquals(second, text(play, R.id.tvGameItem));

        // At 52.5 s from the start the tick is silent; at 54.5 s it is playing and looping, and by
        // 64.5 s the round is over.
        idle(48_000);
        assertFalse(play.mp.isPlaying());
        idle(2_000);
        assertTrue(play.mp.isPlaying());
        assertTrue(play.mp.isLooping());
        idle(10_000);

        Intent results = shadowOf(play).getNextStartedActivity();
        assertEquals(GameOver.class.getName(), results.getComponent().getClassName());
        // One up press and one down press give a score of 1; the press during the countdown is not
        // counted.
        assertEquals(1, results.getIntExtra("Points_Scored", -1));
        // Items are listed in play order, paired with their answers.
        assertEquals(Arrays.asList(first, second), results.getStringArrayListExtra("match_questions"));
        assertEquals(Arrays.asList("Correct", "Wrong"), results.getStringArrayListExtra("match_answers"));
        assertFalse(results.getBooleanExtra("isPremium", true));
        assertTrue(play.isFinishing());
        // Without "isPremium" no ad is asked for and the ad counter is left alone.
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
        assertFalse(prefs.contains("adCounter"));
    }

    @Test
    public void longPressScoresNothing() {
        PlayScreen play = startRound(0, false).get();
        // By 4.1 s the first item is showing.
        idle(4_100);
        String shown = text(play, R.id.tvGameItem);

        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_VOLUME_UP);
        play.dispatchKeyEvent(down);
        // A repeat event 600 ms later with FLAG_LONG_PRESS makes this a long press. The up that
        // follows leaves the item unchanged, and the results show no score and no played items.
        play.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, down.getEventTime() + 600, 1, KeyEvent.FLAG_LONG_PRESS));
        play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KEYCODE_VOLUME_UP));
        assertEquals(shown, text(play, R.id.tvGameItem));

        idle(60_000);
        Intent results = shadowOf(play).getNextStartedActivity();
        assertEquals(0, results.getIntExtra("Points_Scored", -1));
        assertTrue(results.getStringArrayListExtra("match_questions").isEmpty());
    }

    @Test
    public void backStopsTheRound() {
        PlayScreen play = startRound(0, false).get();
        // At 55 s the tick sound is already playing.
        idle(55_000);
        assertTrue(play.mp.isPlaying());

        press(play, KEYCODE_BACK);
        assertTrue(play.isFinishing());
        assertFalse(play.mp.isPlaying());
        // After back, the rest of the round's time passes without GameOver being started.
        idle(20_000);
        assertNull(shadowOf(play).getNextStartedActivity());
    }

    @Test
    public void interstitialIsDueEveryThirdRound() {
        // The expected counter after each of three rounds in a row: 1, then 2, then back to 0 on
        // the third. Preferences carry over between iterations within this test.
        for (int adCounter : new int[] {1, 2, 0}) {
            // Clears the log so get(0) is the first "Ads" entry of this round.
            ShadowLog.clear();
            ActivityController<PlayScreen> round = startRound(0, true);
            // With isPremium true, a banner is requested as soon as the round starts.
            assertEquals("banner requested", ShadowLog.getLogsForTag("Ads").get(0).msg);
            // Long enough for the whole round to end and the counter to be written.
            idle(64_100);
            assertEquals(adCounter, prefs.getInt("adCounter", -1));
            // The system ends a finished activity; Robolectric leaves that to the host. Left
            // running, the old round's looping tick sound piles up events in the media shadow.
            round.pause().stop().destroy();
        }
    }
}

/*
 * Checks MainMenu under Robolectric on an app that cannot bind the billing service, covering the
 * intro animations, the deck grid opened by Play, the tutorial gate and the settings dialog. The
 * "showTutorial" preference decides whether a deck tap goes through the tutorial dialog or starts
 * PlayScreen at once. The settings dialog writes that flag and the round length to the same
 * preferences, and the last test follows them into a PlayScreen round. StoreTest reuses
 * startMainMenu, openDecks, title and BILLING_BIND.
 */
package com.vk.infinity.gameofthrones.headsup;

import static android.content.Context.MODE_PRIVATE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The intro, deck choice, tutorial gate and settings, on a device without Google Play. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * The Intent action used to bind the Play billing service; declaring it unbindable makes the
     * bind fail, as on a device without Google Play.
     */
    static final String BILLING_BIND = "com.android.vending.billing.InAppBillingService.BIND";

    SharedPreferences prefs;

    @Before
    public void noGooglePlay() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(BILLING_BIND);
        // These are the preferences MainMenu reads, so values written here before startMainMenu
        // are seen by the activity.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(MainMenu.MY_PREFS_NAME, MODE_PRIVATE);
    }

    static MainMenu startMainMenu() {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist on return.
        return Robolectric.buildActivity(MainMenu.class).setup().get();
    }

    /** Opens the deck dialog with Play and lays it out; answers its grid. */
    static RecyclerView openDecks(MainMenu menu) {
        menu.findViewById(R.id.btPlay).performClick();
        // Lets the dialog's grid lay out its children; without it findViewByPosition returns null.
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.rvDecks);
    }

    static String title(RecyclerView grid, int position) {
        // Reads tvDeckTitle inside the grid row at that position, so the row must already be laid
        // out.
        return ((TextView) grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.tvDeckTitle)).getText().toString();
    }

    @Test
    public void startRunsTheIntro() {
        MainMenu menu = startMainMenu();
        // Advances the clock 2.5 s so the delayed intro animations have been set. The Store and
        // Settings buttons share one ScaleAnimation instance, as the assertSame below checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));

        assertTrue(menu.findViewById(R.id.tvGameTitle).getAnimation() instanceof AlphaAnimation);
        assertNotNull(menu.findViewById(R.id.tvHeadsUp));
        View store = menu.findViewById(R.id.btStore);
        assertTrue(store.getAnimation() instanceof ScaleAnimation);
        assertSame(store.getAnimation(), menu.findViewById(R.id.btSettings).getAnimation());
        assertTrue(menu.findViewById(R.id.btPlay).getAnimation() instanceof TranslateAnimation);
    }

    @Test
    public void playOpensTheDeckGrid() {
        RecyclerView grid = openDecks(startMainMenu());

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Two columns and nine decks when nothing is owned; StoreTest sees ten once a deck is
        // owned.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(9, grid.getAdapter().getItemCount());
        View first = grid.getLayoutManager().findViewByPosition(0);
        assertEquals("Basic Thronie", title(grid, 0));
        assertEquals("House Stark", title(grid, 1));
        assertTrue(((TextView) first.findViewById(R.id.tvDeckDescription)).getText().toString().startsWith("BEGINNER"));
        assertTrue(((ImageView) first.findViewById(R.id.ivDeckImage)).getDrawable() instanceof BitmapDrawable);
        // Each deck card has its own background colour, read back as an ARGB int.
        assertEquals(0xFFA32927, ((CardView) first).getCardBackgroundColor().getDefaultColor());
        assertEquals(0xFF6D542D, ((CardView) grid.getLayoutManager().findViewByPosition(1)).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void tutorialComesFirstByDefault() {
        MainMenu menu = startMainMenu();
        RecyclerView grid = openDecks(menu);
        Dialog decks = ShadowDialog.getLatestDialog();
        // The second deck, at position 1.
        grid.getLayoutManager().findViewByPosition(1).performClick();

        assertFalse(decks.isShowing());
        // With showTutorial unset and so on by default, the tap closes the deck dialog and opens
        // the tutorial dialog instead of starting a round.
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
        Dialog tutorial = ShadowDialog.getLatestDialog();
        tutorial.findViewById(R.id.btStartGame).performClick();

        Intent round = shadowOf(menu).getNextStartedActivity();
        assertEquals(PlayScreen.class.getName(), round.getComponent().getClassName());
        // Here DeckID equals the tapped position, 1. isPremium is true when no purchase is known;
        // StoreTest sees it false once ad removal is owned.
        assertEquals(1, round.getIntExtra("DeckID", -1));
        assertTrue(round.getBooleanExtra("isPremium", false));
        assertFalse(tutorial.isShowing());
    }

    @Test
    public void withoutTutorialTheRoundOpensAtOnce() {
        // commit() writes synchronously, so the flag is stored before MainMenu starts.
        prefs.edit().putBoolean("showTutorial", false).commit();
        MainMenu menu = startMainMenu();
        RecyclerView grid = openDecks(menu);
        Dialog decks = ShadowDialog.getLatestDialog();
        grid.getLayoutManager().findViewByPosition(2).performClick();

        Intent round = shadowOf(menu).getNextStartedActivity();
        assertEquals(PlayScreen.class.getName(), round.getComponent().getClassName());
        assertEquals(2, round.getIntExtra("DeckID", -1));
        assertTrue(round.getBooleanExtra("isPremium", false));
        assertFalse(decks.isShowing());
        // The deck dialog is still the latest dialog, so no tutorial dialog was opened.
        assertSame(decks, ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsSaveRoundLengthAndTutorialChoice() {
        MainMenu menu = startMainMenu();
        menu.findViewById(R.id.btSettings).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        NumberPicker roundLength = settings.findViewById(R.id.npRoundLength);
        CheckBox tutorial = settings.findViewById(R.id.cbShowTutorial);

        // The picker covers 60 to 120 seconds and starts at 60 when nothing is saved.
        assertEquals(60, roundLength.getMinValue());
        assertEquals(120, roundLength.getMaxValue());
        assertEquals(60, roundLength.getValue());
        assertTrue(tutorial.isChecked());
        roundLength.setValue(90);
        tutorial.setChecked(false);
        settings.findViewById(R.id.btSaveSettings).performClick();

        assertFalse(settings.isShowing());
        // The round length is stored in milliseconds: 90 on the picker is saved as 90000.
        assertEquals(90000L, prefs.getLong("gameTimeLimit", 0));
        assertFalse(prefs.getBoolean("showTutorial", true));
        // The next deck tap skips the tutorial, and the round it opens lasts 90 s.
        openDecks(menu).getLayoutManager().findViewByPosition(0).performClick();
        Intent round = shadowOf(menu).getNextStartedActivity();
        // This class's setup does not register the tick sound, and PlayScreen plays it, so it is
        // registered here before the round starts.
        PlayScreenTest.registerTickSound();
        PlayScreen play = Robolectric.buildActivity(PlayScreen.class, round).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4500));
        // After 4.5 s a default 60 s round shows 59 (see PlayScreenTest), so a saved 90 s round
        // shows 89 at the same point.
        assertEquals("89", ((TextView) play.findViewById(R.id.tvTimer)).getText().toString());
    }
}

/*
 * Checks MainMenu's store dialog, and what owned products change, with billing either unbindable
 * or bound to a PlayBillingService that the test creates. AsyncTask work runs inline, so billing
 * queries finish within the click or start that triggers them. The tests cover the
 * unsupported-device toast, the launch of a purchase through an IntentSender, owned products that
 * show "Already Purchased", add a deck and turn isPremium off, and the dialog shown when a
 * purchase completes.
 */
package com.vk.infinity.gameofthrones.headsup;

import static android.content.Context.MODE_PRIVATE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.PlayBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The store, a completed purchase, and the owned decks and ad-free rounds that follow it. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void runBillingTasksInline() {
        // Runs AsyncTask background work at once on the calling thread, so billing results arrive
        // before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void resetBillingTasks() {
        // Restores the default executor so the inline override does not carry into other tests.
        ShadowPausedAsyncTask.reset();
    }

    /** A device with Google Play: the billing library binds the store's stand-in. */
    PlayBillingService bindPlayBilling() {
        PlayBillingService billing = new PlayBillingService(app);
        // A bind with this Intent, aimed at the com.android.vending package, resolves to the given
        // service object, so the app talks to this PlayBillingService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(MainMenuTest.BILLING_BIND).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", PlayBillingService.class.getName()), billing);
        // Returned so a test can mark products owned before MainMenu starts.
        return billing;
    }

    /** Opens the store dialog and lays it out; answers its grid. */
    static RecyclerView openStore(MainMenu menu) {
        menu.findViewById(R.id.btStore).performClick();
        // Lets the store grid lay out its rows so findViewByPosition can find them.
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.rvDecks);
    }

    static void tapStoreItem(MainMenu menu, int position) {
        // Opens a new store dialog on each call, then taps the row at that position.
        openStore(menu).getLayoutManager().findViewByPosition(position).performClick();
    }

    @Test
    public void withoutGooglePlayTheStoreSaysUnsupported() {
        shadowOf(app).declareActionUnbindable(MainMenuTest.BILLING_BIND);
        RecyclerView items = openStore(MainMenuTest.startMainMenu());
        Dialog store = ShadowDialog.getLatestDialog();

        // One row removes ads and two rows are extra decks.
        assertEquals(3, items.getAdapter().getItemCount());
        assertEquals("Remove Ads", MainMenuTest.title(items, 0));
        assertEquals("Around The World", MainMenuTest.title(items, 1));
        assertEquals("I Have A Name", MainMenuTest.title(items, 2));
        items.getLayoutManager().findViewByPosition(0).performClick();
        // The tap closes the store and shows a toast instead of starting a purchase.
        assertFalse(store.isShowing());
        assertEquals("Your Device Does Not Support In App Purchases", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeStartsThePurchaseFlow() {
        bindPlayBilling();
        MainMenu menu = MainMenuTest.startMainMenu();
        // Position 2 is "I Have A Name".
        tapStoreItem(menu, 2);

        ShadowActivity.IntentSenderRequest purchase = shadowOf(menu).getLastIntentSenderRequest();
        assertEquals(32459, purchase.requestCode);
        // The purchase is launched through a RoboIntentSender, whose PendingIntent holds the
        // Intent naming the product that was asked for.
        Intent purchaseScreen = shadowOf(((RoboIntentSender) purchase.intentSender).getPendingIntent()).getSavedIntent();
        assertEquals("prodcut_id_03_deck_nicknames", purchaseScreen.getStringExtra("productId"));
    }

    @Test
    public void ownedProductsUnlockDecksAndRemoveAds() {
        PlayBillingService billing = bindPlayBilling();
        // Products are marked owned before MainMenu starts, because purchases are read when it is
        // created.
        billing.markOwned("product_id_01_remove_ads");
        billing.markOwned("product_id_02_deck_location");
        // Turns the tutorial off so that a deck tap starts a round at once.
        app.getSharedPreferences(MainMenu.MY_PREFS_NAME, MODE_PRIVATE).edit().putBoolean("showTutorial", false).commit();
        MainMenu first = MainMenuTest.startMainMenu();
        tapStoreItem(first, 1);
        assertEquals("Already Purchased", ShadowToast.getTextOfLatestToast());
        // An owned product gets a toast and no purchase flow.
        assertNull(shadowOf(first).getLastIntentSenderRequest());

        // Owned decks are read when MainMenu is created, so they show from the next start on.
        MainMenu again = MainMenuTest.startMainMenu();
        RecyclerView decks = MainMenuTest.openDecks(again);
        // Ten decks: the nine default decks plus the owned "Around The World", which takes
        // position 1.
        assertEquals(10, decks.getAdapter().getItemCount());
        assertEquals("Around The World", MainMenuTest.title(decks, 1));
        decks.getLayoutManager().findViewByPosition(1).performClick();
        Intent round = shadowOf(again).getNextStartedActivity();
        // The owned deck has DeckID 9 even though it sits at position 1. isPremium is false
        // because ad removal is owned.
        assertEquals(9, round.getIntExtra("DeckID", -1));
        assertFalse(round.getBooleanExtra("isPremium", true));
    }

    @Test
    public void purchaseCompleteOffersARestart() {
        shadowOf(app).declareActionUnbindable(MainMenuTest.BILLING_BIND);
        MainMenu menu = MainMenuTest.startMainMenu();
        // Calls the purchase callback directly with null details; billing is unbindable here, so
        // nothing else reaches MainMenu.
        menu.onProductPurchased("product_id_02_deck_location", null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Purchase Complete", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the dismissal queued by the button, after which the dialog is closed.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}

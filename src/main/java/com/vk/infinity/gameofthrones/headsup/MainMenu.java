/*
 * Runs the game's main menu screen. On creation it wires three buttons that vibrate briefly and
 * then open a deck picker, a store or a settings dialog, starts the billing processor, and plays a
 * chained intro animation. The deck list and its dialog are built once in onCreate and reused by
 * showSelectDeckDialog, while the store, settings and tutorial dialogs are rebuilt on every open.
 * Picking a deck either starts PlayScreen directly or, when the stored showTutorial flag is true
 * or unset, goes through the tutorial dialog first; both paths pass the deck ID and shouldShowAds
 * as extras. Billing callbacks set the purchase state read by the store and launch paths, and a
 * finished purchase offers to restart the app.
 */
package com.vk.infinity.gameofthrones.headsup;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vk.infinity.gameofthrones.headsup.Adapters.Adapter_Decks;
import com.vk.infinity.gameofthrones.headsup.Models.Model_Decks;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own billing handler, so the BillingProcessor created in onCreate reports
 * readiness, purchases and errors to the overrides at the end of the class.
 */
public class MainMenu extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    private Vibrator vibrator;
    /**
     * Reassigned from prefs.edit() on every settings save rather than kept open.
     */
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    /**
     * Name of the private preferences file that holds showTutorial and gameTimeLimit.
     */
    public static final String MY_PREFS_NAME = "myGamePrefs";

    Button btPlay;
    FloatingActionButton btStore;
    FloatingActionButton btSettings;

    TextView tvGameTitle, tvGameSubTitle;

    /**
     * Starts true and is set false only in onBillingInitialized when the remove-ads product is
     * owned; PlayScreen receives it under the isPremium extra.
     */
    boolean shouldShowAds = true;
    /**
     * Stays false until onBillingInitialized runs, so until then every store tap dismisses the
     * store and shows the unsupported toast.
     */
    boolean isOneTimePurchaseSupported;
    BillingProcessor bp;

    RecyclerView rvSelectDeck;
    Adapter_Decks decksAdapter;
    List<Model_Decks> decksList;
    /**
     * Built and given its adapter and item decoration once in onCreate; showSelectDeckDialog only
     * shows it again, so the decoration is not stacked on each open.
     */
    Dialog selectDeckDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        prefs = getSharedPreferences(MY_PREFS_NAME,MODE_PRIVATE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        btPlay = findViewById(R.id.btPlay);
        btPlay.setOnClickListener(v -> {
            vibrator.vibrate(5);
            showSelectDeckDialog();
        });



        btStore = findViewById(R.id.btStore);
        btStore.setOnClickListener(v -> {
            vibrator.vibrate(5);
                showStore();
        });


        btSettings = findViewById(R.id.btSettings);
        btSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(5);
                showSettingsDialog();
            }
        });

        tvGameSubTitle = findViewById(R.id.tvGameTitle);
        tvGameTitle = findViewById(R.id.tvHeadsUp);

        // The activity serves as both context and handler; onBillingInitialized is called back
        // once initialize has connected.
        bp = new BillingProcessor(this, "YOUR_LICENSE_KEY", this);
        bp.initialize();

        // Intro chain: both titles fade from 0 to 1 over 1500 ms, then the play button fades in
        // over 1000 ms, and when that ends the store and settings buttons expand in while the play
        // button shakes. Fill-after keeps each view at its final state instead of snapping back.
        final Animation expandIn = AnimationUtils.loadAnimation(this, R.anim.expand_in);
        final Animation gameTitleFade = new AlphaAnimation(0,1);
        gameTitleFade.setInterpolator(new DecelerateInterpolator());
        gameTitleFade.setDuration(1500);
        gameTitleFade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final Animation fadeIn = new AlphaAnimation(0,1);
                fadeIn.setInterpolator(new DecelerateInterpolator());
                fadeIn.setFillAfter(true);
                fadeIn.setFillEnabled(true);
                fadeIn.setDuration(1000);
                btPlay.startAnimation(fadeIn);
                // The listener can be attached after startAnimation because it only needs to be in
                // place before the 1000 ms run ends.
                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation btPlayShake = AnimationUtils.loadAnimation(MainMenu.this, R.anim.shake);
                        btPlayShake.setFillAfter(true);
                        btPlayShake.setFillEnabled(true);
                        expandIn.setFillEnabled(true);
                        expandIn.setFillAfter(true);
                        btSettings.startAnimation(expandIn);
                        btStore.startAnimation(expandIn);
                        btPlay.startAnimation(btPlayShake);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // One Animation instance drives both title views, so they fade in step.
        tvGameTitle.startAnimation(gameTitleFade);
        tvGameSubTitle.startAnimation(gameTitleFade);



        // The free basic deck and the eight house decks are always listed, while the two expert
        // decks are added only if bp reports their products as bought when this runs. With both
        // bought, the order is IDs 0, 9, 10, 1 to 8, which makes 11 entries. The IDs 9 and 10 are
        // deck IDs for PlayScreen and differ from the store IDs 1 and 2 used for the same
        // products.
        decksList = new ArrayList<>();
        decksList.add(new Model_Decks(0, "Basic Thronie", "BEGINNER" + "\n\n" + "Well Known Characters From the TV-Show", R.drawable.sigil_stark));
        if (bp.isPurchased("product_id_02_deck_location"))
            decksList.add(new Model_Decks(9, "Around The World","EXPERT"+"\n\n"+"Locations From Westeros, Essos, and Sothoryos", R.drawable.bird));
        if (bp.isPurchased("prodcut_id_03_deck_nicknames"))
            decksList.add(new Model_Decks(10, "I Have A Name","EXPERT"+"\n\n"+"Have your friend Guess The Nickname", R.drawable.dragon));
        decksList.add(new Model_Decks(1, "House Stark", "INTERMEDIATE" + "\n\n" + "Winter Is Here", R.drawable.sigil_stark));
        decksList.add(new Model_Decks(2, "House Lannister","INTERMEDIATE"+ "\n\n" +"A Lannister Always Pays His Debts", R.drawable.lannister));
        decksList.add(new Model_Decks(3, "House Targaryen", "INTERMEDIATE" + "\n\n" + "Fire and Blood", R.drawable.dragon));
        decksList.add(new Model_Decks(4, "House Tyrell", "INTERMEDIATE" + "\n\n" + "Growing Strong", R.drawable.rose));
        decksList.add(new Model_Decks(5, "House Greyjoy", "INTERMEDIATE" + "\n\n" + "What Is Dead May Never Die", R.drawable.kraken));
        decksList.add(new Model_Decks(6, "House Tully", "INTERMEDIATE" + "\n\n" + "Family, Duty, Honor" , R.drawable.fish));
        decksList.add(new Model_Decks(7, "House Baratheon","INTERMEDIATE" +"\n\n" +"Ours Is The Fury", R.drawable.deer));
        decksList.add(new Model_Decks(8, "House Martell", "INTERMEDIATE" + "\n\n" + "Unbowed, Unbent, Unbroken", R.drawable.spear));

        decksAdapter = new Adapter_Decks(this,decksList);

        selectDeckDialog = new Dialog(this);
        selectDeckDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectDeckDialog.setContentView(R.layout.dialog_select_deck);


        rvSelectDeck = selectDeckDialog.findViewById(R.id.rvDecks);
        // Two-column grid of deck cards.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        rvSelectDeck.setLayoutManager(manager);
        rvSelectDeck.setHasFixedSize(true);
        rvSelectDeck.setAdapter(decksAdapter);
        rvSelectDeck.addItemDecoration(new SimpleItemDecoration(2, 5, true));

        // With the tutorial turned off, a tap starts PlayScreen using the deckID handed to the
        // listener. Otherwise it opens the tutorial dialog with item.getDeckID(), and that
        // dialog's button starts PlayScreen. In both cases the picker is dismissed.
        decksAdapter.setOnItemClickListener((item, pos, deckID) -> {
            if (!prefs.getBoolean("showTutorial", true)){
                vibrator.vibrate(10);
                Intent playScreenIntent = new Intent(MainMenu.this, PlayScreen.class);
                playScreenIntent.putExtra("DeckID", deckID);
                playScreenIntent.putExtra("isPremium", shouldShowAds);
                startActivity(playScreenIntent);
                selectDeckDialog.dismiss();
            }else {
                showGamePlayTutorialDialog(item.getDeckID());

                selectDeckDialog.dismiss();
            }
        });

    }

    /**
     * Builds a new store dialog each time it opens. The item IDs 0 to 2 are exactly the cases
     * purchaseItemAtPosition switches on: 0 removes ads, 1 is the location deck and 2 is the
     * nickname deck.
     */
    private void showStore() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_store);

        Window window = dialog.getWindow();
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        List<Model_Decks> storeItems = new ArrayList<>();
        storeItems.add(new Model_Decks(0, "Remove Ads", "Remove Ads", R.drawable.ic_ac_unit_black_24dp));
        storeItems.add(new Model_Decks(1, "Around The World", "EXPERT" + "\n\n" + "Locations From All Over Westeros, Essos, and Sothoryos", R.drawable.bird));
        storeItems.add(new Model_Decks(2, "I Have A Name","EXPERT" +"\n\n"+"Have your friend Guess The Nickname", R.drawable.dragon));

        Adapter_Decks storeAdapter = new Adapter_Decks(this, storeItems);

        RecyclerView rvStore = dialog.findViewById(R.id.rvDecks);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        rvStore.setLayoutManager(manager);
        rvStore.setHasFixedSize(true);
        rvStore.setAdapter(storeAdapter);
        rvStore.addItemDecoration(new SimpleItemDecoration(2, 5, true));

        // The dialog is dismissed before the purchase flow starts, so the billing screen is not
        // opened over it.
        storeAdapter.setOnItemClickListener((item, pos, itemID) -> {
                if (isOneTimePurchaseSupported){
                    dialog.dismiss();
                    purchaseItemAtPosition(itemID);
                }else {
                    dialog.dismiss();
                    Toast.makeText(MainMenu.this, "Your Device Does Not Support In App Purchases", Toast.LENGTH_SHORT).show();
                }
        });

        // The window is made non-focusable before show, the activity's system UI visibility flags
        // are copied onto the dialog's decor view, and only then is focus restored. This makes the
        // dialog take the activity's current system bar state before it gains focus. Every dialog
        // in this class repeats this sequence.
        if (window != null)
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();

        dialog.getWindow().getDecorView().setSystemUiVisibility(
                getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    /**
     * Maps a store item ID to its product ID, then shows a toast if the product is already owned
     * and starts the purchase flow if not. Any other ID does nothing. A completed purchase returns
     * through onActivityResult and then onProductPurchased.
     */
    private void purchaseItemAtPosition(int pos) {
        switch (pos){
            case 0:
                if (bp.isPurchased("product_id_01_remove_ads")){
                    Toast.makeText(MainMenu.this, "Already Purchased", Toast.LENGTH_SHORT).show();
                }else {
                    bp.purchase(MainMenu.this, "product_id_01_remove_ads");
                }
                break;
            case 1:
                if (bp.isPurchased("product_id_02_deck_location")){
                    Toast.makeText(MainMenu.this, "Already Purchased", Toast.LENGTH_SHORT).show();
                }else {
                    bp.purchase(MainMenu.this, "product_id_02_deck_location");
                }
                break;
            case 2:
                if (bp.isPurchased("prodcut_id_03_deck_nicknames")){
                    Toast.makeText(MainMenu.this, "Already Purchased", Toast.LENGTH_SHORT).show();
                }else {
                    bp.purchase(MainMenu.this, "prodcut_id_03_deck_nicknames");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Reuses the dialog built in onCreate and reapplies the transparent background and the focus
     * sequence on every open.
     */
    private void showSelectDeckDialog() {

        Window window = selectDeckDialog.getWindow();
        if (window != null)
            selectDeckDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        if (window != null)
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


        selectDeckDialog.show();

        selectDeckDialog.getWindow().getDecorView().setSystemUiVisibility(
                getWindow().getDecorView().getSystemUiVisibility());
        selectDeckDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    private void showSettingsDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings);

        Window window = dialog.getWindow();
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Round length in seconds, from 60 to 120. The picker always opens at 60 rather than at
        // the saved value, so saving without touching it stores 60000.
        int max = 120;
        int min = 60;
        final NumberPicker roundLengthSelector = dialog.findViewById(R.id.npRoundLength);
        CheckBox tutorialCheckBox = dialog.findViewById(R.id.cbShowTutorial);
        // Defaults to true, matching the default the deck click listener reads.
        tutorialCheckBox.setChecked(prefs.getBoolean("showTutorial",true));

        roundLengthSelector.setMaxValue(max);
        roundLengthSelector.setMinValue(min);
        roundLengthSelector.setValue(min);

        Button btSaveSettings = dialog.findViewById(R.id.btSaveSettings);
        btSaveSettings.setOnClickListener(view -> {
            editor = prefs.edit();
            // Converts seconds to milliseconds; for example, 90 becomes 90000, which is stored as
            // a long under gameTimeLimit.
            int gameTimeLimitMillis = roundLengthSelector.getValue()*1000;
            editor.putLong("gameTimeLimit", gameTimeLimitMillis);
            editor.putBoolean("showTutorial", tutorialCheckBox.isChecked());
            editor.apply();
            dialog.dismiss();
        });

        if (window != null)
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();

        dialog.getWindow().getDecorView().setSystemUiVisibility(
                getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Shows the how-to-play dialog. The deckID captured here is what its start button sends to
     * PlayScreen.
     */
    private void showGamePlayTutorialDialog(int deckID){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_gameplay_tutorial);

        Window window = dialog.getWindow();
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        Button btBeginGame = dialog.findViewById(R.id.btStartGame);
        btBeginGame.setOnClickListener(v -> {
            Intent playScreenIntent = new Intent(MainMenu.this, PlayScreen.class);
            playScreenIntent.putExtra("DeckID", deckID);
            playScreenIntent.putExtra("isPremium", shouldShowAds);
            startActivity(playScreenIntent);
            dialog.dismiss();

        });

        if (window != null)
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();

        dialog.getWindow().getDecorView().setSystemUiVisibility(
                getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Records whether one-time purchases are supported and clears shouldShowAds if remove-ads is
     * owned. The store and deck launch paths read both values.
     */
    @Override
    public void onBillingInitialized() {
        isOneTimePurchaseSupported = bp.isOneTimePurchaseSupported();
        if (bp.isPurchased("product_id_01_remove_ads")){
            shouldShowAds = false;
        }
    }

    @Override
    public void onProductPurchased(@NonNull String s, @Nullable TransactionDetails transactionDetails) {
        showPurchasedDialog();
    }

    /**
     * Yes restarts the app. No leaves it running with the deck list built in onCreate, so a newly
     * bought deck appears only once onCreate runs again.
     */
    private void showPurchasedDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Purchase Complete")
                .setMessage("Thank you for your purchase. Restart App to have your purchase update")
                .setPositiveButton(android.R.string.yes, (dialog, which) -> restartApp())
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Uses AlarmManager to schedule MainMenu to start again 100 ms from now, then ends the process
     * so that onCreate rebuilds the deck list with the new purchase. FLAG_CANCEL_CURRENT replaces
     * any pending intent already held under the same request code.
     */
    private void restartApp() {
        Intent i = new Intent(getApplicationContext(), MainMenu.class);
        int mPendingIntentId = 868330;
        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, i, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }
    /**
     * Left empty, so restored purchases take effect only through isPurchased checks in onCreate
     * and onBillingInitialized.
     */
    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Left empty, so the user sees no message when billing fails.
     */
    @Override
    public void onBillingError(int i, @Nullable Throwable throwable) {

    }

    /**
     * The billing processor gets the first chance at activity results so it can complete a
     * purchase; results it does not claim go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Releases the billing connection before teardown. The null check covers the case where bp was
     * never assigned.
     */
    @Override
    public void onDestroy() {
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

}

/*
 * Runs one timed round of a heads-up word game. onCreate loads the chosen deck and starts a
 * 4-second lead-in countdown. When it finishes, the first random item appears and a second
 * countdown of the saved game length begins. Each short volume-key release records the shown item
 * as correct (up) or wrong (down), flashes the background and draws a different item. When the
 * game timer ends, gameOver passes the score and both result lists to GameOver. If ads are
 * enabled, it also shows an interstitial every third finished game, using a counter kept in shared
 * preferences.
 */
package com.vk.infinity.gameofthrones.headsup;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class PlayScreen extends AppCompatActivity {

    /**
     * Preferences file that holds both the "gameTimeLimit" setting read here and the "adCounter"
     * that gameOver persists between games.
     */
    public static final String MY_PREFS_NAME = "myGamePrefs";
    TextView tvGameItem, tvTimer;
    RelativeLayout rlRoot;
    SharedPreferences prefs;
    /**
     * Index into deckList of the item currently on screen; nextGameItem reads it to record the
     * question and to avoid repeating it.
     */
    int lastItem;
    CountDownTimer myCountDownTimer;
    long gameTimeLimit;
    String[] loadDeckList;
    ArrayList<String> deckList;
    MediaPlayer mp;
    Vibrator v;
    private InterstitialAd mInterstitialAd;
    /**
     * Parallel to matchAnswers: entry i of each list describes the same turn, because nextGameItem
     * appends to both on every scored press.
     */
    ArrayList<String> matchQuestions = new ArrayList<>();
    ArrayList<String> matchAnswers = new ArrayList<>();
    private AdView mAdView;
    private String TAG = "GOT-PLAY";
    /**
     * counter is the number of games finished since the last interstitial; it is loaded from
     * preferences only when ads are enabled.
     */
    int pointCounter = 0, counter;
    boolean shouldShowAds = true;
    /**
     * Stays false during the lead-in countdown so onKeyUp ignores volume presses until an item is
     * actually shown.
     */
    boolean hasGameBegun = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.play_screen);

        Intent gameData = getIntent();

        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        v = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Falls back to 60000 ms (60 seconds) when no time limit has been saved.
        gameTimeLimit = prefs.getLong("gameTimeLimit", 60000);
        // CountDownTimer delivers its ticks through the main thread's message queue after onCreate
        // returns, so the view lookups below are already done when the first tick touches tvTimer
        // and tvGameItem.
        startCountDownTimer(4000, false); //first number is the time in ms
        setUpDeck(gameData.getIntExtra("DeckID", 0));

        tvGameItem = findViewById(R.id.tvGameItem);
        rlRoot = findViewById(R.id.rlGameScreenRoot);
        tvTimer = findViewById(R.id.tvTimer);
        mp = MediaPlayer.create(this, R.raw.tick_tock);
        mp.setLooping(true);

        // The "isPremium" extra is stored as shouldShowAds and defaults to true when absent;
        // gameOver forwards the same value under the same key.
        shouldShowAds = gameData.getBooleanExtra("isPremium", true);

        tvGameItem.setKeepScreenOn(true); //Keeps The Screen On
        if (shouldShowAds) {
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());

            // Only read inside this branch, so counter stays 0 when ads are off, and gameOver
            // never touches it then.
            counter = prefs.getInt("adCounter", 0);
        }
    }

    /**
     * Maps deck IDs 0 to 10 to their string-array resources; ID 0 is also the default when the
     * intent carries no "DeckID".
     */
    private void setUpDeck(int deckID) {
        switch (deckID) {
            case 0:
                loadDeckList = getResources().getStringArray(R.array.Everything_GOT);
                break;
            case 1:
                loadDeckList = getResources().getStringArray(R.array.Deck_Stark);
                break;
            case 2:
                loadDeckList = getResources().getStringArray(R.array.Deck_Lannister);
                break;
            case 3:
                loadDeckList = getResources().getStringArray(R.array.Deck_Targaryen);
                break;
            case 4:
                loadDeckList = getResources().getStringArray(R.array.Deck_Tyrell);
                break;
            case 5:
                loadDeckList = getResources().getStringArray(R.array.Deck_Greyjoy);
                break;
            case 6:
                loadDeckList = getResources().getStringArray(R.array.Deck_Tully);
                break;
            case 7:
                loadDeckList = getResources().getStringArray(R.array.Deck_Baratheon);
                break;
            case 8:
                loadDeckList = getResources().getStringArray(R.array.Deck_Martell);
                break;
            case 9:
                loadDeckList = getResources().getStringArray(R.array.Deck_Locations);
                break;
            case 10:
                loadDeckList = getResources().getStringArray(R.array.Deck_NickNames);
                break;
        }
        // Copies the array into a list that nextGameItem and letTheGameBegin index by random
        // position.
        deckList = new ArrayList<>(Arrays.asList(loadDeckList));
    }

    //Make Device Vibrate
    private void playVibration(int i) {
        if (v != null) {
            v.vibrate(i);
        }
    }

    /*
    Check For Volume Key Presses
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only short presses count. The up event that follows a delivered long press carries
        // FLAG_CANCELED_LONG_PRESS, so holding a key never scores. Nor does a press during the
        // countdown, before letTheGameBegin shows the first item.
        if (hasGameBegun && (event.getFlags() & KeyEvent.FLAG_CANCELED_LONG_PRESS) == 0) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                Log.d(TAG, "Short press KEYCODE_VOLUME_UP");
                nextGameItem(true);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                Log.d(TAG, "Short press KEYCODE_VOLUME_DOWN");
                nextGameItem(false);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /*
    Go Pic the next item in the deck and save the result - right or wrong
     */
    private void nextGameItem(boolean isAnswerRight) {
        // The question is recorded before a new item is drawn, because lastItem still points at
        // the item the player just answered.
        matchQuestions.add(deckList.get(lastItem));     //Add the question to list

        if (isAnswerRight) {
            pointCounter++;
            blinkScreen(true);
            matchAnswers.add("Correct"); //Add to list
        } else {
            blinkScreen(false);
            matchAnswers.add("Wrong");   //Add to list
        }

        //Chose new WORD
        int newNumber = new Random().nextInt(deckList.size());
        Log.d(TAG, "Last Number Was - " + lastItem);
        Log.d(TAG, "New Number Is - " + newNumber);
        // Re-draws until the index differs from the previous one, so the same item never appears
        // twice in a row, though it can come back later in the round.
        while (newNumber == lastItem) {
            newNumber = new Random().nextInt(deckList.size());
            Log.d(TAG, "Numbers Match Re Rolling - " + newNumber);
        }
        lastItem = newNumber;

        tvGameItem.setText(deckList.get(newNumber));
    }

    /**
     * Fades the root background from green or red to the dark base color over 500 ms;
     * ArgbEvaluator makes the int animation blend each color channel instead of counting through
     * raw integer values.
     */
    public void blinkScreen(boolean wasRight) {
        if (wasRight) {
            ObjectAnimator colorFade = ObjectAnimator.ofInt(rlRoot, "backgroundColor", Color.GREEN, Color.parseColor("#0D0220"));
            colorFade.setDuration(500);
            colorFade.setEvaluator(new ArgbEvaluator());
            colorFade.start();
        } else {
            ObjectAnimator colorFade = ObjectAnimator.ofInt(rlRoot, "backgroundColor", Color.RED, Color.parseColor("#0D0220"));
            colorFade.setDuration(500);
            colorFade.setEvaluator(new ArgbEvaluator());
            colorFade.start();
        }
    }

    /**
     * Called from the lead-in timer's onFinish: picks the first item without a repeat check,
     * enables scoring, then starts the real game timer.
     */
    private void letTheGameBegin(long timeLimitMillis) {

        playVibration(25);

        //Chose new WORD
        int newNumber = new Random().nextInt(deckList.size());
        lastItem = newNumber;
        tvGameItem.setText(deckList.get(newNumber));
        hasGameBegun = true;

        // Passing true makes this timer's onFinish call gameOver rather than start another
        // lead-in.
        startCountDownTimer(timeLimitMillis, true);
    }

    private void gameOver() {
        // Results travel as intent extras. The ArrayLists are put as serializable values, so the
        // keys must match what GameOver reads.
        Intent gameEnded = new Intent(this, GameOver.class);
        gameEnded.putExtra("Points_Scored", pointCounter);
        gameEnded.putExtra("match_answers", matchAnswers);
        gameEnded.putExtra("match_questions", matchQuestions);
        gameEnded.putExtra("isPremium", shouldShowAds);
        startActivity(gameEnded);
        playVibration(20);
        finish();

        // Trace from 0: the first game stores 1, the second stores 2, and the third reaches the
        // else branch, attempts the interstitial and resets the stored value to 0. That is one ad
        // attempt every three games.
        if (shouldShowAds) {
            if (counter < 2) {
                Log.d("TAG", "Counter is " + counter);
                counter = counter + 1;
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putInt("adCounter", counter);
                editor.apply();
                Log.d("TAG", "Updating Counter " + counter);
            } else {
                Log.d("TAG", "Counter is 2 SHowing Add " + counter);
                // If the interstitial has not finished loading, this game shows no ad, but the
                // counter is still reset below.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putInt("adCounter", 0);
                editor.apply();
            }
        }
    }

    /*
        Start the Timer and set times
         */
    public void startCountDownTimer(long timerLeft, boolean isGameOver) {
        // Ticks every 100 ms. isGameOver selects the phase: false for the lead-in countdown, true
        // for the game timer.
        myCountDownTimer = new CountDownTimer(timerLeft, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 9999 ms left shows as 9.
                tvTimer.setText("" + (millisUntilFinished / 1000));
                // Only in the game phase and within the last 10 seconds, the looping tick-tock
                // sound is started. This check runs on every tick.
                if (millisUntilFinished <= 10000 && isGameOver && mp != null) {
                    mp.start();
                }
                // In the lead-in, the big label counts down the seconds behind the strEmpty
                // prefix, then switches to a prompt during the final second before the first item
                // replaces it.
                if (!isGameOver) {
                    if (millisUntilFinished <= 1000) {
                        tvGameItem.setText("Your Word Is");
                    } else {
                        tvGameItem.setText(getString(R.string.strEmpty) + millisUntilFinished / 1000);
                    }
                }
            }

            @Override
            public void onFinish() {
                if (isGameOver) {
                    gameOver();
                } else {
                    letTheGameBegin(gameTimeLimit);
                }
            }
        }.start();
    }

    /*
    Stops the timer from running
     */
    public void stopCountDownTimer() {
        // Guards against a call before onCreate has created any timer; cancel stops further onTick
        // and onFinish calls.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    /**
     * We got rid of timers and sound when activity is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here means a round that leaves the screen never reaches gameOver on its own.
        stopCountDownTimer();
        if (mp != null) {
            mp.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the timer and sound, then finishes directly without calling super, so no GameOver
        // screen is shown for an abandoned round.
        stopCountDownTimer();
        if (mp != null) {
            mp.stop();
        }
        finish();
    }

    /**
     * Stop the sound.
     */
    @Override
    protected void onPause() {
        // Only the sound stops on pause; the countdown keeps running until onStop.
        super.onPause();
        if (mp != null) {
            mp.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Final destroy and kill any correspondent timers and sound.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountDownTimer();
        if (mp != null) {
            mp.stop();
            mp.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tracking the down event and returning true consumes the volume keys, so they do not
        // change the volume, and lets the framework report a long press to onKeyLongPress.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            event.startTracking();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Long presses are consumed and only logged. The matching key-up then carries
        // FLAG_CANCELED_LONG_PRESS, which onKeyUp uses to skip scoring.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            Log.d(TAG, "Long press KEYCODE_VOLUME_UP");
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            Log.d(TAG, "Long press KEYCODE_VOLUME_DOWN");
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

}

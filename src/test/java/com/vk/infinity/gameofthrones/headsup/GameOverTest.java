/*
 * Checks, under Robolectric, that GameOver reads a round's results from its starting Intent, shows
 * the correct and wrong counts, and lists each played item coloured by its answer. It also checks
 * that Play Again starts PlayScreen with the same isPremium flag while Menu only finishes. Each
 * GameOver finishes after one button, so the test builds two activities from the same results()
 * Intent.
 */
package com.vk.infinity.gameofthrones.headsup;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The results of a round, started with the extras PlayScreen gives. */
@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

    /**
     * Three played items with two "Correct" and one "Wrong"; Points_Scored is 2 to match the two
     * "Correct" entries, and the two lists pair up index by index.
     */
    static Intent results() {
        return new Intent(RuntimeEnvironment.getApplication(), GameOver.class)
                .putExtra("Points_Scored", 2)
                .putExtra("match_questions", new ArrayList<>(Arrays.asList("Arya Stark", "Jon Snow", "Varys")))
                .putExtra("match_answers", new ArrayList<>(Arrays.asList("Correct", "Wrong", "Correct")))
                .putExtra("isPremium", false);
    }

    @Test
    public void resultsListTheRoundAndLeadOn() {
        GameOver gameOver = Robolectric.buildActivity(GameOver.class, results()).setup().get();
        // Runs work still queued on the main looper after setup, so the list rows are laid out
        // before they are looked up.
        shadowOf(getMainLooper()).idle();

        // The counts follow from match_answers: two "Correct" entries give "Correct - 2" and one
        // "Wrong" gives "Wrong - 1".
        assertEquals("Correct - 2", ((TextView) gameOver.findViewById(R.id.tvNumberCorrect)).getText().toString());
        assertEquals("Wrong - 1", ((TextView) gameOver.findViewById(R.id.tvNumberWrong)).getText().toString());
        RecyclerView list = gameOver.findViewById(R.id.rvGameOver);
        String[] played = {"Arya Stark", "Jon Snow", "Varys"};
        // Parallel to match_answers: a "Correct" row is green and a "Wrong" row is red.
        int[] colours = {Color.GREEN, Color.RED, Color.GREEN};
        for (int i = 0; i < played.length; i++) {
            // findViewByPosition only returns rows that are laid out, so all three rows must be on
            // screen for this loop to pass.
            TextView row = (TextView) list.getLayoutManager().findViewByPosition(i);
            assertEquals(played[i], row.getText().toString());
            assertEquals(colours[i], row.getCurrentTextColor());
        }

        gameOver.findViewById(R.id.btPlayAgain).performClick();
        Intent again = shadowOf(gameOver).getNextStartedActivity();
        assertEquals(PlayScreen.class.getName(), again.getComponent().getClassName());
        // The default of true means this only passes if the extra is present and false.
        assertFalse(again.getBooleanExtra("isPremium", true));
        assertTrue(gameOver.isFinishing());

        // The first activity is finishing after Play Again, so Menu is checked on a fresh one.
        GameOver other = Robolectric.buildActivity(GameOver.class, results()).setup().get();
        other.findViewById(R.id.btMenu).performClick();
        assertTrue(other.isFinishing());
        // Menu finishes without starting any activity.
        assertEquals(null, shadowOf(other).getNextStartedActivity());
    }
}

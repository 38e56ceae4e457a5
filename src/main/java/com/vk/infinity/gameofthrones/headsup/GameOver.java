/*
 * Shows the end-of-round summary. It reads the per-card results and card texts passed in the
 * launching intent, counts correct and wrong results, and lists every card with its result in a
 * vertical RecyclerView. It offers two exits: Play Again starts a fresh PlayScreen carrying the
 * same "isPremium" flag and closes this screen, while Menu just closes it, returning to the
 * activity beneath.
 */
package com.vk.infinity.gameofthrones.headsup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.infinity.gameofthrones.headsup.Adapters.Adapter_GameOverList;
import com.vk.infinity.gameofthrones.headsup.Models.Model_GameOver;

import java.util.ArrayList;
import java.util.List;

public class GameOver extends AppCompatActivity {

    private String TAG = "GOT-PLAY";
    ArrayList<String> listRightAnswers = new ArrayList<>();
    ArrayList<String> listWrongAnswers = new ArrayList<>();
    /**
     * One result per card, aligned by index with questions; an entry equal to "Wrong" counts as
     * wrong, and any other value counts as correct.
     */
    ArrayList<String> answers;
    ArrayList<String> questions;
    boolean shouldShowAds;

    Button btPlayAgain, btMenu;
    RecyclerView rvGameOver, rvGameOverList;
    TextView tvNumWrong, tvNumCorrect;
    List<Model_GameOver> gameOverList;
    Adapter_GameOverList adapterGameOverList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_over);

        answers = getIntent().getStringArrayListExtra("match_answers");
        questions = getIntent().getStringArrayListExtra("match_questions");
        // Defaults to true when the extra is absent; it is only forwarded on Play Again.
        shouldShowAds = getIntent().getBooleanExtra("isPremium",true);

        rvGameOverList = findViewById(R.id.rvGameOver);

        btPlayAgain = findViewById(R.id.btPlayAgain);
        btPlayAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GameOver.this,PlayScreen.class);
                intent.putExtra("isPremium",shouldShowAds);
                startActivity(intent);
                // finish() removes this summary from the back stack, so going back from the new
                // round does not return here.
                finish();
            }
        });

        btMenu = findViewById(R.id.btMenu);
        btMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });




        // Both lists must be present, because getStringArrayListExtra returns null for a missing
        // extra and size() on null throws. Example: ["Correct","Wrong","Correct"] gives 2 correct
        // and 1 wrong.
        for (int i=0; i<answers.size(); i++){
            if (answers.get(i).equals("Wrong"))
                listWrongAnswers.add(answers.get(i));
            else
                listRightAnswers.add(answers.get(i));
        }

        gameOverList = new ArrayList<>();

        // Reads answers with the questions index, so answers needs at least as many entries as
        // questions or get throws IndexOutOfBoundsException; surplus answers are left out of the
        // list but were still counted above.
        for (int i=0; i<questions.size(); i++) {
            gameOverList.add(new Model_GameOver(questions.get(i), answers.get(i)));
        }


        adapterGameOverList = new Adapter_GameOverList(this, gameOverList);
        rvGameOverList = findViewById(R.id.rvGameOver);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        rvGameOverList.setLayoutManager(manager);
        rvGameOverList.setHasFixedSize(true);
        rvGameOverList.setAdapter(adapterGameOverList);


        tvNumCorrect = findViewById(R.id.tvNumberCorrect);
        tvNumWrong = findViewById(R.id.tvNumberWrong);

        tvNumWrong.setText("Wrong - " + listWrongAnswers.size());
        tvNumCorrect.setText("Correct - " + listRightAnswers.size());
    }

}

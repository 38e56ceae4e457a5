package com.vk.infinity.gameofthrones.headsup.Models;

/**
 * One item played in a round and its result ("Correct" or "Wrong").
 */
public class Model_GameOver {

    private String matchQuestion;
    private String matchAnswer;

    public Model_GameOver(String matchQuestion, String matchAnswer) {
        this.matchQuestion = matchQuestion;
        this.matchAnswer = matchAnswer;
    }

    public String getMatchQuestion() {
        return matchQuestion;
    }

    public String getMatchAnswer() {
        return matchAnswer;
    }
}

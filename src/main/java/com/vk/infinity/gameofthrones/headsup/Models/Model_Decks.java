package com.vk.infinity.gameofthrones.headsup.Models;

/**
 * One deck card: its ID (handed to PlayScreen as "DeckID", or a store position), name,
 * level-and-motto description and the drawable resource ID of its image.
 */
public class Model_Decks {

    private int deckID;
    private String deckName;
    private String deckDescription;
    private int deckImage;

    public Model_Decks(int deckID, String deckName, String deckDescription, int deckImage) {
        this.deckID = deckID;
        this.deckName = deckName;
        this.deckDescription = deckDescription;
        this.deckImage = deckImage;
    }

    public int getDeckID() {
        return deckID;
    }

    public String getDeckName() {
        return deckName;
    }

    public String getDeckDescription() {
        return deckDescription;
    }

    public int getDeckImage() {
        return deckImage;
    }
}

/*
 * Binds a list of deck models to RecyclerView cards, filling each card's title, description and
 * image from its model and tinting the card by list position. The view holder finds the card's
 * views once when it is created. It also registers a click handler that looks up the tapped model
 * by its current adapter position and passes the model, the position and the deck ID to the
 * listener given to setOnItemClickListener.
 */
package com.vk.infinity.gameofthrones.headsup.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.infinity.gameofthrones.headsup.Models.Model_Decks;
import com.vk.infinity.gameofthrones.headsup.R;

import java.util.List;

public class Adapter_Decks extends RecyclerView.Adapter<Adapter_Decks.DecksViewHolder> {

    /**
     * Kept as the reference the constructor received; getItemCount, onBindViewHolder and the click
     * handler all read this same list.
     */
    private List<Model_Decks> decks;
    private Context myContext;
    /**
     * Must be set before the first tap, because the click handler calls it without a null check.
     */
    private OnItemClickListener listener;

    public Adapter_Decks(Context myContext, List<Model_Decks> decks) {
        this.myContext = myContext;
        this.decks = decks;
    }

    public interface OnItemClickListener {
        /**
         * deckNumber carries the model's getDeckID, which need not equal position; position is the
         * adapter index at the moment of the tap.
         */
        void onItemClick(Model_Decks decks, int position, int deckNumber);
    }

    /**
     * Method that sets the on item click listener
     *
     * @param listener OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public DecksViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(myContext).inflate(R.layout.adapter_deck, null);
        return new DecksViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DecksViewHolder holder, int position) {
        Model_Decks decksPack = decks.get(position);

        holder.tvDeckName.setText(decksPack.getDeckName());
        holder.tvDeckDescription.setText(decksPack.getDeckDescription());
        holder.ivDeck.setImageDrawable(myContext.getResources().getDrawable(decksPack.getDeckImage()));

        // Positions 0 to 10 alternate between two banner colors in pairs after the first: 0 takes
        // one color, 1 and 2 the other, 3 and 4 the first again, and so on up to 10. Any other
        // position matches no case and leaves the card's current color as it is.
        switch (position) {
            case 0:
                holder.cvBanner.setCardBackgroundColor(Color.parseColor("#a32927"));
                break;
            case 1:
                holder.cvBanner.setCardBackgroundColor(Color.parseColor("#6d542d"));
                break;
            case 2:
                holder.cvBanner.setCardBackgroundColor(Color.parseColor("#6d542d"));
                break;
            case 3:
                holder.cvBanner.setCardBackgroundColor(Color.parseColor("#a32927"));
                break;
            case 4:
                holder.cvBanner.setCardBackgroundColor(Color.parseColor("#a32927"));
                break;
            case 5:
                holder.cvBanner.setCardBackgroundColor(Color.parseColor("#6d542d"));
                break;
            case 6:
                holder.cvBanner.setCardBackgroundColor(Color.parseColor("#6d542d"));
                break;
            case 7:
                holder.cvBanner.setCardBackgroundColor(Color.parseColor("#a32927"));
                break;
            case 8:
                holder.cvBanner.setCardBackgroundColor(Color.parseColor("#a32927"));
                break;
            case 9:
                holder.cvBanner.setCardBackgroundColor(Color.parseColor("#6d542d"));
                break;
            case 10:
                holder.cvBanner.setCardBackgroundColor(Color.parseColor("#6d542d"));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return decks.size();
    }

    class DecksViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDeck;
        TextView tvDeckName;
        TextView tvDeckDescription;
        CardView cvBanner;

        DecksViewHolder(@NonNull View itemView) {
            super(itemView);

            ivDeck = itemView.findViewById(R.id.ivDeckImage);
            tvDeckDescription = itemView.findViewById(R.id.tvDeckDescription);
            tvDeckName = itemView.findViewById(R.id.tvDeckTitle);
            cvBanner = itemView.findViewById(R.id.cvRoot);

            // The position is read at tap time, not captured at bind time, so a holder reused for
            // another row reports the row it now shows.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // NO_POSITION is reported while the item is being removed or the adapter's changes
                // are not yet laid out, and such taps are ignored.
                if (position != RecyclerView.NO_POSITION) {
                    int deckItem = decks.get(position).getDeckID();
                    listener.onItemClick(decks.get(position), position, deckItem);
                }
            });
        }
    }
}

/*
 * Lists a finished round's items, each colored by its recorded answer: red when the answer string
 * is exactly "Wrong", green for any other value. The view holder looks up its single text view
 * once, and onBindViewHolder sets both the color and the text on every bind.
 */
package com.vk.infinity.gameofthrones.headsup.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.infinity.gameofthrones.headsup.Models.Model_GameOver;
import com.vk.infinity.gameofthrones.headsup.R;

import java.util.List;

public class Adapter_GameOverList extends RecyclerView.Adapter<Adapter_GameOverList.ViewHolder> {

    private List<Model_GameOver> gameOverList;
    private Context myContext;

    public Adapter_GameOverList(Context myContext, List<Model_GameOver> gameOverList) {
        this.myContext = myContext;
        this.gameOverList = gameOverList;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(myContext).inflate(R.layout.adapter_game_over, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Model_GameOver gameOver = gameOverList.get(position);
        // Both branches set a color, so a recycled holder never keeps the previous row's color.
        // The comparison is exact and case-sensitive, so "wrong" would show green.
        if (gameOver.getMatchAnswer().equals("Wrong")) {
            holder.tvMatchQuestion.setTextColor(Color.RED);
        } else {
            holder.tvMatchQuestion.setTextColor(Color.GREEN);
        }
        holder.tvMatchQuestion.setText(gameOver.getMatchQuestion());
    }

    @Override
    public int getItemCount() {
        return gameOverList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMatchQuestion;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvMatchQuestion = itemView.findViewById(R.id.tvMatchQuestion);
        }
    }
}

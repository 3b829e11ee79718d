/*
 * One LazyAniAdapterBoder draws the cards over the same list this adapter counts, so both see
 * every change the activity makes before it refreshes.
 */
package com.garlanex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.ListDesignFaceActivity;
import com.garlanex.fragment.InforBorder;
import com.garlanex.fragment.LazyAniAdapterBoder;

import java.util.ArrayList;

/**
 * The theme list of ListDesignFaceActivity. Each row is the card LazyAniAdapterBoder draws for
 * that position; a tap on the row opens the theme through onClickItem.
 */
public class RecyleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ListDesignFaceActivity activity;
    ArrayList<InforBorder> list;
    LazyAniAdapterBoder cards;

    public RecyleViewAdapter(ListDesignFaceActivity activity, ArrayList<InforBorder> list) {
        this.activity = activity;
        this.list = list;
        cards = new LazyAniAdapterBoder(activity, list, ListDesignFaceActivity.witdhScreen, ListDesignFaceActivity.witdhScreen);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout row = new FrameLayout(activity);
        row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        FrameLayout row = (FrameLayout) holder.itemView;
        // A recycled row still holds the card of its last position; clearing it first keeps
        // exactly one card per row.
        row.removeAllViews();
        // No old view is offered for reuse, so the card view is asked for afresh on every bind.
        row.addView(cards.getView(position, null, row));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time, so a row that moved after binding opens the
                // theme now at its place.
                activity.onClickItem(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}

/*
 * Shows each category string as one row of a RecyclerView. onCreateViewHolder inflates
 * item_category, and onBindViewHolder writes the string at that position into it. The inflated
 * root view is cast straight to TextView, so the item layout's root must be a TextView.
 */
package com.pelvolix.best.songaymenzebyb2020new11.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolix.best.songaymenzebyb2020new11.R;

import java.util.List;

/**
 * One label for each category.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {

    private final Context context;
    private final List<String> categories;

    public CategoryAdapter(Context context, List<String> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(categories.get(position));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Keeps no child references, because the row view is itself the label that binding writes to.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Builds each row as a bare TextView created in code, with no layout inflated, and binds the name
 * of the MapModel at the row's position. The item count is read from the list at each call, so
 * later changes by the caller show only after the adapter is notified.
 */
package com.allanix.Utills;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allanix.Common.MapModel;

import java.util.ArrayList;

/**
 * Shows each MapModel's name as one text row. It keeps the caller's list reference.
 */
public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoViewHolder> {
    ArrayList<MapModel> models;
    Context mContext;

    public InfoAdapter(ArrayList<MapModel> models, Context context) {
        this.models = models;
        mContext = context;
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InfoViewHolder(new TextView(mContext));
    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, int position) {
        holder.name.setText(models.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    static class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        InfoViewHolder(TextView itemView) {
            super(itemView);
            // The row view is itself the text field, since a row holds nothing else.
            name = itemView;
        }
    }
}

/*
 * Binds each SkinsModel to a card showing its name, description and a preview image. Picasso loads
 * each preview from the app's assets/skins folder and resizes it to dimension resources. Positions
 * here match the list that SkinsActivity uses to pick the file to download.
 */
package com.allanix.Adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allanix.Common.SkinsModel;
import com.allanix.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SkinsAdapter extends RecyclerView.Adapter<SkinsAdapter.SkinsModelViewHolder> {

    /**
     * Holds the list reference passed in by the caller, so an item's position here is the same
     * index the activity reads on a click.
     */
    List<SkinsModel> SkinsModels;
    Context mContext;

    public SkinsAdapter(List<SkinsModel> SkinsModels,Context context ) {
        this.SkinsModels = SkinsModels;
        mContext = context;
    }

    @Override
    public SkinsModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView itself adds the row view to the parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.skins_list_item, parent, false);
        return new SkinsModelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SkinsModelViewHolder holder, int position) {
        holder.skinName.setText(SkinsModels.get(position).getS_name());
        holder.skinDesc.setText(SkinsModels.get(position).getS_desc());
        Picasso.with(mContext).
                load("file:///android_asset/skins/"+SkinsModels.get(position).getS_preview()+".png")
                .resize((int)mContext.getResources().getDimension(R.dimen.skin_width)
                        ,(int)mContext.getResources().getDimension(R.dimen.skin_hieght))
                .into(holder.skinPreview);
    }

    @Override
    public int getItemCount() {
        return SkinsModels.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Looks up the card's child views once per row, so rebinding a recycled row only sets text and
     * the image.
     */
    public static class SkinsModelViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView skinName;
        TextView skinDesc;
        ImageView skinPreview;

        SkinsModelViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            skinName = (TextView) itemView.findViewById(R.id.skin_name);
            skinDesc = (TextView) itemView.findViewById(R.id.skin_desc);
            skinPreview = (ImageView) itemView.findViewById(R.id.skin_preview);
        }
    }
}

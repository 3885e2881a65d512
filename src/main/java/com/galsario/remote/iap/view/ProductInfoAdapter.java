/*
 * Binds FeatureItem rows into product_info_item_layout views for the plan fragments. setProducts
 * swaps the backing list and triggers a full rebind. onBindViewHolder fills each row's icon, title
 * and summary, and it shows an underlined link only for items that have one. Every link opens the
 * same business pro "more" page, whichever item it belongs to.
 */
package com.galsario.remote.iap.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

import bean.FeatureItem;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductInfoAdapter extends RecyclerView.Adapter<ProductInfoViewHolder> {
    private final Logger logger = LoggerFactory.getLogger("ST-IAP");
    /**
     * Starts as an empty list, so getItemCount returns 0 and nothing is drawn until the first list
     * arrives.
     */
    private ArrayList<FeatureItem> items = new ArrayList<>();

    /**
     * Resolves the link and starts the activity through the clicked view's context. A missing
     * handler is logged as a warning instead of crashing the list.
     */
    private void openMoreLink(View view) {
        Context ctx = view.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.business_pro_more_link)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger.warn("startActivity for action view exception:\n", e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ProductInfoViewHolder holder, int position) {
        FeatureItem item = items.get(position);

        holder.icon.setImageResource(item.getIconId());
        holder.title.setText(item.getTitle());
        holder.summary.setText(item.getSummary());
        // Visibility is set on every bind because holders are recycled, so a row that had a link
        // must hide it again when it is reused for an item without one.
        holder.linkView.setVisibility(item.hasLink() ? View.VISIBLE : View.GONE);
        if (item.hasLink()) {
            // OR-ing in the underline flag keeps the text's existing paint flags intact.
            holder.linkView.setPaintFlags(holder.linkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.linkView.setOnClickListener(this::openMoreLink);
        }
    }

    @NonNull
    @Override
    public ProductInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_info_item_layout, parent, false));
    }

    /**
     * The given list is stored by reference. notifyDataSetChanged redraws every row because no
     * per-item change is computed.
     */
    public void setProducts(ArrayList<FeatureItem> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

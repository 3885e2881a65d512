/*
 * Holds the four views of one product info row, looked up once through view binding so that each
 * onBindViewHolder call reaches them directly.
 */
package com.galsario.remote.iap.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ProductInfoItemBinding;

public class ProductInfoViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView title;
    public final TextView summary;
    public final TextView linkView;

    ProductInfoViewHolder(View itemView) {
        super(itemView);
        ProductInfoItemBinding binding = ProductInfoItemBinding.bind(itemView);
        this.icon = binding.icon;
        this.title = binding.title;
        // summary comes from the layout's description view, and linkView comes from its know-more
        // link view.
        this.summary = binding.description;
        this.linkView = binding.knowMoreBusinessLink;
    }
}

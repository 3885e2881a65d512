/*
 * Holds the views of one file row: icon, name, size, date, overflow button and selection checkbox.
 * They are looked up once, when the holder is created, so binding code can set them without
 * searching the layout again. The fields and the constructor are package-private, so only code in
 * this package creates and fills these holders.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

public class FileViewHolder extends RecyclerView.ViewHolder {
    ImageView imageFile;
    TextView nameView;
    TextView sizeView;
    TextView dateView;
    ImageView moreButton;
    CheckBox selectBox;

    FileViewHolder(View itemView) {
        super(itemView);
        findViews();
    }

    private void findViews() {
        imageFile = itemView.findViewById(R.id.file_image);
        nameView = itemView.findViewById(R.id.file_name);
        selectBox = itemView.findViewById(R.id.item_select);
        moreButton = itemView.findViewById(R.id.file_action_more);
        sizeView = itemView.findViewById(R.id.file_size);
        dateView = itemView.findViewById(R.id.file_date);
    }
}

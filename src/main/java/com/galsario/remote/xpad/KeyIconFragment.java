/*
 * Shows the KEY set of event-code icons as a seven-column grid and reports taps to an
 * OnIconClickListener. onCreateView inflates the recycler binding and attaches the adapter; each
 * cell is an ImageView that bindIcon fills with an icon and tags with its EventCodeIcons value, so
 * the listener, which receives only the clicked view, can recover the icon from the tag.
 * setListener may be called before or after the view exists, because the listener field is read at
 * click time.
 */
package com.galsario.remote.xpad;

import com.galsario.remote.pcp.v2.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.RecyclerBinding2;
import icons.EventCodeIcons;

public class KeyIconFragment extends Fragment {

    private RecyclerBinding2 binding;
    private OnIconClickListener listener;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = RecyclerBinding2.inflate(inflater);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        binding.recyclerView.setAdapter(new KeyIconAdapter());
        return binding.getRoot();
    }

    public void setListener(OnIconClickListener l) {
        listener = l;
    }

    private class KeyIconAdapter extends RecyclerView.Adapter<KeyIconViewHolder> {
        private final EventCodeIcons[] icons = EventCodeIcons.KEY;

        @Override
        public void onBindViewHolder(@NonNull KeyIconViewHolder holder, int position) {
            // The holder's icon has to be set before bindIcon, which reads it.
            holder.icon = icons[position];
            holder.bindIcon();
        }

        @NonNull
        @Override
        public KeyIconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView itemView = new ImageView(parent.getContext());
            itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            itemView.setBackgroundResource(R.drawable.shape_bg_keypad_item);
            KeyIconViewHolder holder = new KeyIconViewHolder(itemView);
            // The field is read on each click, so a listener set later takes effect and taps with
            // none set are ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onIconClick(v);
                    }
                }
            });

            return holder;
        }

        @Override
        public int getItemCount() {
            return icons.length;
        }
    }

    private class KeyIconViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private EventCodeIcons icon;

        public KeyIconViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }

        private void bindIcon() {
            imageView.setImageResource(icon.iconRes);
            imageView.setTag(icon);

            // Frameless icons clear the background (resource 0 means none); the else branch puts
            // the frame back, which matters because a recycled view may still carry a cleared
            // background from a frameless icon.
            if (icon.iconRes == R.drawable.icon_no_frame) {
                imageView.setBackgroundResource(0);
            } else {
                imageView.setBackgroundResource(R.drawable.shape_bg_keypad_item);
            }
        }
    }
}

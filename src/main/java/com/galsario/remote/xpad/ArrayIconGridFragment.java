/*
 * Shows every entry of EventCodeIcons.ALL as a grid of image views, seven to a row, and passes
 * taps to a listener set from outside. onCreateView inflates the binding and installs a
 * GridLayoutManager and an adapter that reads the fixed array. The adapter builds each ImageView
 * in code, and its holder sets the icon's drawable and stores the icon as the view's tag, so the
 * listener can read it from the tapped view. The listener field is read at click time, so it may
 * be set before or after the view is created.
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

public class ArrayIconGridFragment extends Fragment {
    private RecyclerBinding2 binding;
    private OnIconClickListener iconClickListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = RecyclerBinding2.inflate(inflater);

        // Seven columns; each item keeps its content size (WRAP_CONTENT) within its cell.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        binding.recyclerView.setAdapter(new ArrayIconAdapter());

        return binding.getRoot();
    }

    public void setOnIconClickListener(OnIconClickListener listener) {
        this.iconClickListener = listener;
    }

    private class IconViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by onBindViewHolder just before bind, which reads it.
         */
        private EventCodeIcons icon;
        private ImageView imageView;

        public IconViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }

        private void bind() {
            imageView.setImageResource(icon.iconRes);
            // The tag is how a click listener, which is given only the view, learns the icon.
            imageView.setTag(icon);
            // Views are recycled, so the background is set on both branches; a reused view that
            // last showed noBackgroundIcon would otherwise keep no background.
            if (icon.iconRes == R.drawable.noBackgroundIcon) {
                imageView.setBackgroundResource(0);
            } else {
                imageView.setBackgroundResource(R.drawable.iconBackground);
            }
        }
    }

    private class ArrayIconAdapter extends RecyclerView.Adapter<IconViewHolder> {
        /**
         * The array is read once, when the adapter is built; the item count is its length.
         */
        private final EventCodeIcons[] icons = EventCodeIcons.ALL;

        @Override
        public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
            holder.icon = icons[position];
            holder.bind();
        }

        @Override
        public int getItemCount() {
            return icons.length;
        }

        @NonNull
        @Override
        public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            // Default background, which bind may clear.
            view.setBackgroundResource(R.drawable.iconBackground);
            final IconViewHolder holder = new IconViewHolder(view);
            // Attached once per created view, not on each bind; the null check makes taps do
            // nothing while no listener is set.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iconClickListener != null) {
                        iconClickListener.onIconClick(v);
                    }
                }
            });

            return holder;
        }

    }
}

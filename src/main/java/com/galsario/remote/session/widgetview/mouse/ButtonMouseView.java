/*
 * Inflates the button mouse layout into itself and exposes its icon image, whose clickability the
 * owner can switch off or on.
 */
package com.galsario.remote.session.widgetview.mouse;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.binding.ImageRowBinding;

public class ButtonMouseView extends BaseMouseView {
    private final ImageRowBinding binding;

    public ButtonMouseView(Context context) {
        super(context);

        // With a non-null root, inflate attaches the layout to this view and returns the root. So
        // mainView is this view itself, and the next line gives it wrap_content params.
        View mainView = LayoutInflater.from(context).inflate(R.layout.button_mouse_view, this);
        mainView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The binding is rooted at the mouse_view_root child, so the layout must contain that id.
        binding = ImageRowBinding.bind(mainView.findViewById(R.id.mouse_view_root));
    }

    /**
     * This has the same effect as setKeyClickable(false).
     */
    public void disableKeyClick() {
        binding.iconImage.setClickable(false);
    }

    @Override
    public ImageView getImageView() {
        return binding.iconImage;
    }

    @Override
    public void setKeyClickable(boolean clickable) {
        binding.iconImage.setClickable(clickable);
    }
}

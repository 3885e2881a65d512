/*
 * Inflates the trackpad layout into itself and exposes its icon image; it behaves like
 * ButtonMouseView but uses a different layout and a linear-layout binding.
 */
package com.galsario.remote.session.widgetview.mouse;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.binding.ImageLinearLayoutBinding;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrackpadView extends BaseMouseView {

    private final Logger logger = LoggerFactory.getLogger("ST-Trackpad");
    private final ImageLinearLayoutBinding binding;

    public TrackpadView(Context context) {
        super(context);

        // Because this view is passed as root, inflate attaches the trackpad layout here and
        // returns this view. The following setLayoutParams therefore sizes the trackpad itself to
        // wrap its content.
        View mainView = LayoutInflater.from(context).inflate(R.layout.trackpad_view, this);
        mainView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The binding is rooted at the mouse_view_root child, which the trackpad layout must
        // define.
        binding = ImageLinearLayoutBinding.bind(mainView.findViewById(R.id.mouse_view_root));
    }

    /**
     * This is equivalent to setKeyClickable(false).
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

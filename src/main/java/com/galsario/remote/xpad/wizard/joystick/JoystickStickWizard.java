/*
 * Wizard page for a joystick's look and name. The two skin options set the nub image over a fixed
 * base image and refresh the preview, and the name field shows the widget's name or a default
 * label. getWidgetInfo copies the typed name back before handing the widget on, and only joystick
 * data can be applied.
 */
package com.galsario.remote.xpad.wizard.joystick;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsario.remote.xpad.dialog.BaseWidgetFragment;
import com.galsario.remote.xpad.profile.dao.JoystickInfo;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;

/**
 * Last page of the joystick wizard: the stick's skin and its name.
 */
public class JoystickStickWizard extends BaseWidgetFragment {
    private TextView nameView;
    private ImageView previewImage;

    public JoystickStickWizard(View root, int type, WidgetCallback listener, Context context) {
        super(root, type, listener, context);
    }

    @Override
    protected void initWidget(Context context) {
        nameView = rootView.findViewById(R.id.widget_name);
        previewImage = rootView.findViewById(R.id.widget_preview);
        rootView.findViewById(R.id.skin_option_default).setOnClickListener(v -> setSkin("csg_trackpoint_red"));
        rootView.findViewById(R.id.skin_option_blue).setOnClickListener(v -> setSkin("csg_trackpoint_blue"));
    }

    private void setSkin(String nub) {
        // Other widget types are ignored, and the preview stays as it was.
        if (widgetInfo instanceof JoystickInfo) {
            // The nub is the up foreground and the base the up background; both pressed images
            // become null.
            widgetInfo.setSkin(nub, null, "csg_trackpoint_base", null);
            previewImage.setImageResource(xpadManager.getDrawableId(nub));
        }
    }

    @Override
    protected void setWidgetInfoAndNotify(WidgetInfo info, boolean notify) {
        super.setWidgetInfoAndNotify(info, notify);
        // After the parent call, a null info leaves the name and preview views unchanged.
        if (info == null) {
            return;
        }
        nameView.setText(TextUtils.isEmpty(info.getName())
                ? rootView.getResources().getString(R.string.joystick_name) : info.getName());
        previewImage.setImageResource(xpadManager.getDrawableId(info.getForegroundUp()));
        if (button != null) {
            button.setEnabled(true);
        }
    }

    @Override
    protected WidgetInfo getWidgetInfo() {
        if (widgetInfo != null) {
            // The field's text always replaces the name, so a default label left untouched is
            // saved as the name.
            widgetInfo.setName(nameView.getText().toString());
        }
        return super.getWidgetInfo();
    }

    @Override
    protected boolean canApply() {
        return widgetInfo instanceof JoystickInfo;
    }
}

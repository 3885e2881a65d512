package com.galsario.remote.xpad.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import android.app.AlertDialog;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.xpad.profile.dao.ActionInfo;
import com.galsario.remote.xpad.profile.dao.ButtonInfo;
import com.galsario.remote.xpad.profile.dao.EventCode;
import com.galsario.remote.xpad.profile.dao.ProfileInfo;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XpadEditorTest {
    private ProfileInfo saved;
    private boolean savedAsNew = true;

    @Test
    public void widgetAddedInTheEditorLandsInTheSavedProfile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        InputSink sink = (InputSink) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InputSink.class}, (proxy, method, args) -> null);
        XpadEditor editor = new XpadEditor(activity, container, new XpadEditor.EditorCallback() {
            @Override
            public void onSave(ProfileInfo data, boolean isAddMode, Bitmap bitmap) {
                saved = data;
                savedAsNew = isAddMode;
            }

            @Override
            public void cancel() {
            }

            @Override
            public void delete() {
            }

            @Override
            public void onShow() {
            }
        }, new Handler(Looper.getMainLooper()), 0, sink);
        ProfileInfo profile = new ProfileInfo(800, 480);
        profile.setTitle("Racing");
        editor.bindProfile(profile, false);
        editor.showEditor(false);

        // What the key wizard hands the editor for Ctrl+Q.
        EditableButtonInfo button = new EditableButtonInfo();
        button.setSize(60, 60);
        button.setLayout(200, 0, 200, 0);
        button.setModifier(EventCode.KEYCODE_LEFT_CTRL, true);
        button.setPrimary(new ActionInfo.Event(EventCode.KEYCODE_Q)).apply();
        editor.addWidget(button);

        container.findViewById(R.id.xpad_editor_save).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(savedAsNew);
        assertEquals("Racing", saved.getTitle());
        assertEquals(1, saved.getWidgetList().size());
        ActionInfo.Event[] events = ((ButtonInfo) saved.getWidgetList().get(0)).getActionList().get(0).getEvents();
        assertEquals(EventCode.KEYCODE_LEFT_CTRL, events[0].eCode);
        assertEquals(EventCode.KEYCODE_Q, events[1].eCode);
    }
}

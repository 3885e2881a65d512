package com.galsario.remote.xpad.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.xpad.profile.dao.ActionInfo;
import com.galsario.remote.xpad.profile.dao.ButtonInfo;
import com.galsario.remote.xpad.profile.dao.EventCode;
import com.galsario.remote.xpad.profile.dao.ProfileInfo;

import java.lang.reflect.Proxy;

import icons.EventCodeIcons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XpadEditorTest {
    private ProfileInfo saved;
    private boolean savedAsNew = true;

    private View page;

    /**
     * Lets the page settle. Under Robolectric a ViewFlipper reports its only child, added at
     * index 0, as child 1, so the shown page is set back to 0 before the wizard adds the next.
     */
    private void idle() {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        if (page != null) {
            ((ViewFlipper) page.findViewById(R.id.page_flipper)).setDisplayedChild(0);
        }
    }

    private static View find(View view, EventCode code) {
        if (view instanceof ImageView && view.getTag() instanceof EventCodeIcons
                && ((EventCodeIcons) view.getTag()).eventType == code) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), code);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void keyButtonMadeInTheWizardLandsInTheSavedProfile() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity activity = controller.setup().get();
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

        // The wizard: keys, then the full keyboard, then the Q key, then Next and Finish.
        container.findViewById(R.id.trash_view).performClick();
        idle();
        DialogFragment wizard = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("XpadWizardDialog");
        page = wizard.getDialog().getWindow().getDecorView();
        idle();
        page.findViewById(R.id.button_action_n).performClick();
        idle();
        page.findViewById(R.id.qwerty_btn).performClick();
        idle();
        View key = find(page, EventCode.KEYCODE_Q);
        assertNotNull(key);
        key.performClick();
        page.findViewById(R.id.btn_next).performClick();
        idle();
        page.findViewById(R.id.btn_next).performClick();
        idle();

        container.findViewById(R.id.xpad_editor_save).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(savedAsNew);
        assertEquals("Racing", saved.getTitle());
        assertEquals(1, saved.getWidgetList().size());
        ActionInfo.Event[] events = ((ButtonInfo) saved.getWidgetList().get(0)).getActionList().get(0).getEvents();
        assertEquals(EventCode.KEYCODE_Q, events[events.length - 1].eCode);
    }
}

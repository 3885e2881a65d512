/*
 * Runs an on-screen editor for a pad profile: it lays out widget views over a patterned
 * background, lets the user drag them, remove them on the trash view and add or edit them through
 * a wizard dialog, then writes them back into the profile. bindProfile fills the editor from a
 * profile, showEditor makes it visible and sets up the toolbar, and the toolbar's save, save-as,
 * cancel and delete buttons each open a dialog. Confirming a dialog ends in saveProfile,
 * cancelEdit or deleteProfile, which clear the widgets, report through EditorCallback and hide the
 * editor. The widgets list and the profile in profileHolder are the shared state, and saveState
 * and restoreState carry them, with the add, built-in and shown flags, across a Bundle.
 */
package com.galsario.remote.xpad.editor;

import com.galsario.remote.pcp.v2.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.utils.AppUtils;
import com.galsario.remote.utils.ViewUtils;
import com.galsario.remote.xpad.BaseWidget;
import com.galsario.remote.xpad.BitmapFiles;
import com.galsario.remote.xpad.HostContext;
import com.galsario.remote.xpad.dialog.WidgetWizardDialog;
import com.galsario.remote.xpad.profile.dao.ButtonInfo;
import com.galsario.remote.xpad.profile.dao.JoystickInfo;
import com.galsario.remote.xpad.profile.dao.NumericKeypadInfo;
import com.galsario.remote.xpad.profile.dao.ProfileInfo;
import com.galsario.remote.xpad.profile.dao.ScrollWheelInfo;
import com.galsario.remote.xpad.profile.dao.ScrollbarInfo;
import com.galsario.remote.xpad.profile.dao.TrackPointInfo;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;
import com.galsario.remote.xpad.view.PatternDrawable;

import app.binding.XpadEditorBinding;


import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XpadEditor implements View.OnClickListener {
    private final static Logger LOG = LoggerFactory.getLogger("ST-XPad");

    private final Context context;
    private ViewGroup container;
    private EditorCallback callback;


    /**
     * Dialog modes passed to showSaveDialog; MODE_SAVE_NEW is chosen when the title is empty, and
     * MODE_CANCEL and MODE_DELETE are only passed along because those dialogs are picked by button
     * id.
     */
    private static final int MODE_SAVE_AS = 1;
    private static final int MODE_SAVE = 2;
    private static final int MODE_SAVE_NEW = 3;
    private static final int MODE_CANCEL = 4;
    private static final int MODE_DELETE = 5;
    /**
     * True when saving should be reported to the callback as a new profile; set by showEditor,
     * forced true by a confirmed save-as, and kept across saveState/restoreState.
     */
    private boolean addProfile;


    private final int type;
    private final Handler handler;
    private final XpadEditorBinding binding;
    /**
     * Holds one editor view per widget in the layout, in the order they were added; saveProfile
     * and saveState build the profile's device list from it in that order.
     */
    private final List<WidgetEditorView> widgets = new ArrayList<>();

    private final InputSink inputSession;
    private final HostContext profileHolder;

    private WidgetWizardDialog wizardDialog;
    private final static String FIRST_RUN_KEY = "XPAD_EDIT_FIRST_RUN";
    /**
     * Written into every saved profile as its version.
     */
    private static final float VERSION = 3.0f;
    /**
     * When true, showEditor in edit mode hides save and delete and locks the title, so the only
     * way out with changes is save-as.
     */
    private boolean profileBuiltIn;

    /**
     * Hides the soft keyboard once the title field loses focus, which touchListener causes by
     * moving focus elsewhere.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(binding.toolbar.titleEdit.getWindowToken(), 0);
            }
        }
    };
    /**
     * Consumes every touch on the toolbar and widget area, and if the title field has focus moves
     * it to the widget container so the focus listener closes the keyboard.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (binding.toolbar.titleEdit.hasFocus()) {
                binding.widgetContainer.requestFocus();
            }
            return true;
        }
    };

    /**
     * The editor's layout is inflated without attaching, then added to the given container with
     * its own layout params and hidden until showEditor is called; the container must be a
     * ViewGroup or the cast fails.
     */
    public XpadEditor(Context context, View container, EditorCallback callback, Handler handler, int type, InputSink inputSession) {
        this.context = context;
        this.container = (ViewGroup) container;
        this.callback = callback;
        this.type = type;
        this.handler = handler;
        this.inputSession = inputSession;
        profileHolder = new HostContext(context, inputSession);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = XpadEditorBinding.inflate(inflater, this.container, false);

        binding.toolbar.getRoot().setOnTouchListener(touchListener);

        binding.getRoot().setOnDragListener(dragListener);

        // The background grid cell is the same size as getWidgetSize, 60 on each side.
        PatternDrawable bgDrawable = new PatternDrawable(0x6666ffff, getWidgetSize(), getWidgetSize());
        binding.background.setBackgroundDrawable(bgDrawable);

        binding.widgetContainer.setOnTouchListener(touchListener);

        bindTrashView();
        this.container.addView(binding.getRoot(), binding.getRoot().getLayoutParams());
        hideEditor();

        binding.toolbar.saveAsButton.setOnClickListener(this);
        binding.toolbar.saveButton.setOnClickListener(this);
        binding.toolbar.cancelButton.setOnClickListener(this);
        binding.toolbar.deleteButton.setOnClickListener(this);
        binding.toolbar.titleEdit.setOnFocusChangeListener(focusListener);
    }

    // Tracks the last drag position and moves the dragged widget there
    private View.OnDragListener dragListener = new View.OnDragListener() {
        float lastX = -1;
        float lastY = -1;

        @Override
        public boolean onDrag(View view, DragEvent dragEvent) {
            final int action = dragEvent.getAction();
            WidgetEditorView widget;
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    return dragEvent.getLocalState() instanceof WidgetEditorView;
                case DragEvent.ACTION_DRAG_LOCATION:
                    lastX = dragEvent.getX();
                    lastY = dragEvent.getY();
                    break;
                case DragEvent.ACTION_DROP:
                    widget = (WidgetEditorView) dragEvent.getLocalState();
                    widget.showAt(lastX, lastY);
                    break;
                // Entering resets the position to the -1 sentinel and hides the widget while it is
                // dragged; if it then exits before any location arrives, the sentinel keeps it
                // from being shown at (-1, -1).
                case DragEvent.ACTION_DRAG_ENTERED:
                    lastX = -1;
                    lastY = -1;
                    widget = (WidgetEditorView) dragEvent.getLocalState();
                    widget.hide();
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    if (lastX != -1 && lastY != -1) {
                        widget = (WidgetEditorView) dragEvent.getLocalState();
                        widget.showAt(lastX, lastY);
                    }
                    break;
            }
            return true;
        }
    };
    private final View.OnClickListener wizardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showWizard();
        }
    };
    /**
     * Dropping a widget view on the trash view removes it from the layout and from the list; other
     * drags are refused at DRAG_STARTED.
     */
    private final View.OnDragListener trashDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View view, DragEvent dragEvent) {
            final int action = dragEvent.getAction();
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    return dragEvent.getLocalState() instanceof WidgetEditorView;
                case DragEvent.ACTION_DROP:
                    removeWidget((WidgetEditorView) dragEvent.getLocalState());
                    break;
            }
            return true;
        }
    };

    /**
     * Binds a new editor view to the shared profile holder, tracks it in the list, then lets it
     * fill wrap-content layout params before adding its view to the container.
     */
    private void createWidgetView(WidgetInfo device) {
        LOG.trace("item:{}", device);

        WidgetEditorView v = new WidgetEditorView(this, binding.widgetContainer, inputSession);
        v.bind(profileHolder, device);
        widgets.add(v);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        v.applyLayout(params);
        binding.widgetContainer.addView(v.getView(), params);
    }

    /**
     * Order matters: widgets are cleared before the callback so the holder's profile is already
     * null, and the editor is hidden last.
     */
    private void cancelEdit() {
        LOG.trace("");

        clearWidgets();
        callback.cancel();
        hideEditor();
    }

    /**
     * Also drops the profile from the holder, so callers that still need it, such as saveProfile,
     * must read it first.
     */
    private void clearWidgets() {
        for (BaseWidget widget : widgets) {
            binding.widgetContainer.removeView(widget.getView());
        }
        widgets.clear();
        profileHolder.setProfile(null);
    }

    /**
     * Gives the wizard a separate object built from the widget's info through the constructor
     * matching its device type; a type outside the six handled ones throws
     * IllegalArgumentException.
     */
    private WidgetInfo cloneWidget(WidgetInfo widget) {
        WidgetInfo item;
        switch (widget.getDeviceType()) {
            case JOYSTICK:
                item = new EditableJoystickInfo((JoystickInfo) widget);
                break;
            case BUTTON:
                item = new EditableButtonInfo((ButtonInfo) widget);
                break;
            case SCROLLBAR:
                item = new EditableScrollbarInfo((ScrollbarInfo) widget);
                break;
            case SCROLLWHEEL:
                item = new EditableScrollWheelInfo((ScrollWheelInfo) widget);
                break;
            case NUMERICKEYPAD:
                item = new EditableNumericKeypadInfo((NumericKeypadInfo) widget);
                break;
            case TRACKPOINT:
                item = new TrackPointInfo((TrackPointInfo) widget);
                break;
            default:
                throw new IllegalArgumentException("invalid widget type: " + widget.getDeviceType());
        }
        return item;
    }

    private void deleteProfile() {
        clearWidgets();
        callback.delete();
        hideEditor();
    }

    /**
     * Needs a bound profile, otherwise AssertionError. The profile is read into a local first
     * because clearWidgets nulls it in the holder, then its content is replaced by the current
     * widgets, its size is set to the display size in dp, and the title comes from the toolbar
     * field.
     */
    private void saveProfile(Bitmap bitmap) {
        LOG.trace("");

        if (profileHolder.getProfile() == null) {
            throw new AssertionError();
        }

        final ProfileInfo profile = profileHolder.getProfile();
        profile.clearContent();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        profile.setVersion(VERSION);
        profile.setWidth(ViewUtils.pxToDp(dm, dm.widthPixels));
        profile.setHeight(ViewUtils.pxToDp(dm, dm.heightPixels));

        // Each widget refreshes its layout before its info is read, so the saved device keeps its
        // current position.
        for (WidgetEditorView widget : widgets) {
            widget.refreshLayout();
            profile.addDevice(widget.getInfo());
        }

        clearWidgets();

        profile.setTitle(binding.toolbar.titleEdit.getText().toString());

        callback.onSave(profile, addProfile, bitmap);

        hideEditor();
    }

    /**
     * Highlighting is turned off for every widget while the container is captured, so the preview
     * shows the plain layout, then turned back on.
     */
    private Bitmap captureScreen() {
        for (WidgetEditorView widget : widgets) {
            widget.setHighlighted(false);
        }
        Bitmap bitmap = BitmapFiles.captureView(binding.widgetContainer);
        for (WidgetEditorView widget : widgets) {
            widget.setHighlighted(true);
        }
        return bitmap;
    }

    private void bindTrashView() {
        binding.trashView.setOnDragListener(trashDragListener);
        binding.trashView.setOnClickListener(wizardClickListener);
    }

    /**
     * Save and save-as share one dialog with a name field and a preview image; cancel and delete
     * get simple confirmation dialogs. The branch follows the button id, and mode only matters
     * inside the save dialog.
     */
    private void showSaveDialog(int resId, final int mode) {
        if (resId == R.id.xpad_editor_save_as || resId == R.id.xpad_editor_save) {
            //SAVE AS OR SAVE
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View customDialog = inflater.inflate(R.layout.xpad_save_dialog, null);
            final EditText nameEdit = customDialog.findViewById(R.id.xpad_save_name);
            final ImageView previewView = customDialog.findViewById(R.id.xpad_save_preview);

            nameEdit.setFilters(BitmapFiles.getInputFilters());

            // Captured once here so the preview and the bitmap handed to onSave are the same
            // image.
            final Bitmap bitmap = captureScreen();
            previewView.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));

            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            switch (mode) {
                case MODE_SAVE_NEW:
                    dialog.setTitle(R.string.xpad_editor_save_title);
                    dialog.setMessage(dialog.getContext().getString(R.string.xpad_editor_save_message));
                    break;
                case MODE_SAVE:
                    // For a plain save the name field is filled from the current title and hidden,
                    // so the onShow check skips it and the title is kept.
                    nameEdit.setText(binding.toolbar.titleEdit.getText().toString());
                    nameEdit.setVisibility(View.GONE);
                    dialog.setTitle(R.string.xpad_editor_save_title);
                    break;
                case MODE_SAVE_AS:
                    dialog.setTitle(R.string.xpad_editor_save_as_title);
                    dialog.setMessage(dialog.getContext().getString(R.string.xpad_editor_save_message));
                    break;
            }
            dialog.setView(customDialog);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, dialog.getContext().getString(R.string.xpad_editor_save_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int w) {
                    LOG.trace("save positive:{}", mode);
                    switch (mode) {
                        case MODE_SAVE_NEW:
                            binding.toolbar.titleEdit.setText(nameEdit.getText().toString());
                            break;
                        case MODE_SAVE:
                            break;
                        // Save-as stores the entered name as the title and forces add mode, so the
                        // callback treats the result as a new profile even if an existing one was
                        // being edited.
                        case MODE_SAVE_AS:
                            binding.toolbar.titleEdit.setText(nameEdit.getText().toString());
                            addProfile = true;
                            break;
                    }
                    saveProfile(bitmap);
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, dialog.getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            });
            // Clears the preview on dismiss so the dialog's image view lets go of the bitmap
            // drawable.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    previewView.setImageDrawable(null);
                }
            });
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The positive button starts disabled only while the name field is shown and
                    // empty; the watcher below then enables it as soon as any character is typed
                    // and disables it again when the field is emptied.
                    if (nameEdit.getVisibility() == View.VISIBLE && nameEdit.getText().toString().length() == 0) {
                        AlertDialog alertDialog = (AlertDialog) dialog;
                        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        button.setEnabled(false);
                    }
                }
            });
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (nameEdit.getText().toString().length() > 0) {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    } else {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }
            });

            dialog.show();
        } else if (resId == R.id.xpad_editor_cancel) {
            //CANCEL
            new AlertDialog.Builder(context)
                    .setIcon(R.drawable.xpad_dialog_icon)
                    .setTitle(R.string.xpad_editor_cancel_title)
                    .setMessage(R.string.xpad_editor_cancel_message)
                    .setPositiveButton(R.string.xpad_editor_cancel_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            cancelEdit();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // do nothing
                        }
                    })
                    .create().show();
        } else if (resId == R.id.xpad_editor_delete) {
            //DELETE
            new AlertDialog.Builder(context)
                    .setIcon(R.drawable.xpad_dialog_icon)
                    .setTitle(R.string.xpad_editor_delete_title)
                    .setPositiveButton(R.string.xpad_editor_delete_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            deleteProfile();
                        }
                    })
                    .setNegativeButton(R.string.xpad_editor_delete_dismiss, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // do nothing
                        }
                    }).create().show();
        }
    }


    /**
     * Opens the wizard on an existing widget. The context must be a FragmentActivity; if adding
     * the fragment throws, the error is only logged, and restoreState(null) still runs on the
     * dialog.
     */
    public void showKeyMapDialog(WidgetEditorView widgetEditorView, WidgetInfo widget) {
        wizardDialog = new WidgetWizardDialog();
        wizardDialog.initEditMode(context, this, widgetEditorView, widget, handler);
        try {
            ContextWrapper wrapper = (ContextWrapper) context;
            FragmentManager fm = ((FragmentActivity) wrapper).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(wizardDialog, "XpadWizardDialog");
            fragmentTransaction.setReorderingAllowed(true);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            LOG.error("show xpadJoystickKeyMapDialog error:\n", e);
        }
        wizardDialog.restoreState(null);
    }

    /**
     * Detaches listeners, drops the callback and removes the editor's views from the container;
     * the instance is not meant for use after this.
     */
    public void release() {
        binding.toolbar.getRoot().setOnTouchListener(null);
        binding.toolbar.titleEdit.setOnFocusChangeListener(null);
        callback = null;

        binding.widgetContainer.removeAllViews();
        container.removeView(binding.getRoot());
        container = null;
    }

    @Override
    public void onClick(View v) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int vid = v.getId();

        if (vid == R.id.xpad_editor_save_as) {
            LOG.debug("SAVEAS");
            showSaveDialog(v.getId(), MODE_SAVE_AS);
        } else if (vid == R.id.xpad_editor_save) {
            LOG.debug("SAVE");
            String name = binding.toolbar.titleEdit.getText().toString();
            // An empty title means the profile has no name yet, so the save dialog asks for one:
            // title "" gives MODE_SAVE_NEW, title "Race" gives MODE_SAVE.
            showSaveDialog(v.getId(), TextUtils.isEmpty(name) ? MODE_SAVE_NEW : MODE_SAVE);
        } else if (vid == R.id.xpad_editor_cancel) {
            LOG.debug("CANCEL");
            showSaveDialog(v.getId(), MODE_CANCEL);
        } else if (vid == R.id.xpad_editor_delete) {
            LOG.debug("DELETE");
            showSaveDialog(v.getId(), MODE_DELETE);
        }
        // The keyboard is hidden after any toolbar click, whatever dialog was opened.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.toolbar.titleEdit.getWindowToken(), 0);
    }

    /**
     * Reapplies each widget's layout onto its current params and sets them back, which makes the
     * view lay out again with the updated values.
     */
    public void relayoutWidgets() {
        for (WidgetEditorView item : widgets) {
            View v = item.getView();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            item.applyLayout(layoutParams);
            v.setLayoutParams(layoutParams);
        }
    }

    /**
     * Reuses the same editor view object, so it stays in the widgets list. Its old layout params
     * are kept, rebound with the new data, reapplied and clamped inside the container before the
     * view is added again.
     */
    public void replaceWidget(WidgetEditorView widget, WidgetInfo newData) {
        LOG.trace("data:{}", newData);

        View v = widget.getView();
        binding.widgetContainer.removeView(v);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();

        widget.release();
        widget.bind(profileHolder, newData);

        View vNew = widget.getView();
        widget.applyLayout(params);
        widget.clampToParent(params, binding.widgetContainer);

        binding.widgetContainer.addView(vNew, params);
    }

    public HostContext getProfileHolder() {
        return profileHolder;
    }

    public int getWidgetSize() {
        return 60;
    }

    public int getType() {
        return type;
    }

    public void hideEditor() {
        binding.getRoot().setVisibility(View.GONE);
    }

    public boolean isShown() {
        return binding.getRoot().isShown();
    }

    /**
     * Routes back presses through the cancel button, so the user sees the cancel confirmation;
     * returns false when the editor is not shown so the caller can handle it.
     */
    public boolean handleBack() {
        boolean handled = false;

        if (isShown()) {
            binding.toolbar.cancelButton.performClick();
            handled = true;
        }
        return handled;
    }

    /**
     * Opens the wizard in add mode, set up the same way as showKeyMapDialog, including logging
     * failures and calling restoreState(null) regardless.
     */
    public void showWizard() {
        wizardDialog = new WidgetWizardDialog();
        wizardDialog.initAddMode(context, this, handler);
        try {
            ContextWrapper wrapper = (ContextWrapper) context;
            FragmentManager fm = ((FragmentActivity) wrapper).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(wizardDialog, "XpadWizardDialog");
            fragmentTransaction.setReorderingAllowed(true);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            LOG.error("show xpadJoystickKeyMapDialog error:\n", e);
        }
        wizardDialog.restoreState(null);
    }

    /**
     * Expects a Bundle written by saveState; a missing isShown key leaves the editor hidden.
     */
    public void restoreState(Bundle savedState) {
        addProfile = savedState.getBoolean("isAddProfile");
        profileBuiltIn = savedState.getBoolean("mCurrentProfileBuiltIn");

        // profileBuiltIn is restored before the editor is shown, so the toolbar setup in
        // showEditor() hides save and delete for a built-in profile.
        if (savedState.getBoolean("isShown", false)) {
            showEditor(addProfile);
        }
        // restore profile
        profileHolder.setProfile((ProfileInfo) savedState.getSerializable("mCurrentProfileInfo"));
        bindProfile(profileHolder.getProfile(), profileBuiltIn);
    }

    /**
     * The wizard fragment is removed with commitNow so it is gone before the state is captured. A
     * new ProfileInfo is built from the held profile and the current widget infos are appended, so
     * unsaved edits are what get restored.
     */
    public void saveState(Bundle savedState) {
        // remove the dialog first
        if (wizardDialog != null) {
            ContextWrapper wrapper = (ContextWrapper) context;
            FragmentManager fm = ((FragmentActivity) wrapper).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(wizardDialog);
            fragmentTransaction.commitNow();
        }

        // bundle the profile state
        ProfileInfo profileClone = new ProfileInfo(profileHolder.getProfile());
        for (WidgetEditorView widget : widgets) {
            profileClone.addDevice(widget.getInfo());
        }
        savedState.putSerializable("mCurrentProfileInfo", profileClone);
        savedState.putBoolean("isShown", isShown());
        savedState.putBoolean("isAddProfile", addProfile);
        savedState.putBoolean("mCurrentProfileBuiltIn", profileBuiltIn);
    }

    /**
     * On the first run recorded in default preferences, one message is posted to the handler and
     * the flag is turned off, so it is sent once per install until the preference is cleared.
     */
    public void showEditor(boolean add) {
        SharedPreferences prefs = AppUtils.getDefaultPreferences(context);
        if (prefs.getBoolean(FIRST_RUN_KEY, true)) {
            Message first = handler.obtainMessage(508);
            first.arg1 = 3;
            first.arg2 = 0;
            handler.sendMessage(first);
            prefs.edit().putBoolean(FIRST_RUN_KEY, false).apply();
        }
        binding.getRoot().setVisibility(View.VISIBLE);
        binding.widgetContainer.requestFocus();
        binding.getRoot().bringToFront();

        callback.onShow();
        // Add mode shows only save and cancel and focuses the title with the keyboard up; edit
        // mode always shows save-as and cancel, and save, delete and title editing only when the
        // profile is not built in.
        addProfile = add;
        if (add) {
            binding.toolbar.saveButton.setVisibility(View.VISIBLE);
            binding.toolbar.saveAsButton.setVisibility(View.GONE);
            binding.toolbar.cancelButton.setVisibility(View.VISIBLE);
            binding.toolbar.deleteButton.setVisibility(View.GONE);
            binding.toolbar.titleEdit.setEnabled(true);
            binding.toolbar.titleEdit.requestFocus();
            InputMethodManager imm = ((InputMethodManager) binding.toolbar.titleEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.showSoftInput(binding.toolbar.titleEdit, 0);
        } else {
            if (profileBuiltIn) {
                binding.toolbar.saveButton.setVisibility(View.GONE);
                binding.toolbar.deleteButton.setVisibility(View.GONE);
                binding.toolbar.titleEdit.setEnabled(false);
            } else {
                binding.toolbar.saveButton.setVisibility(View.VISIBLE);
                binding.toolbar.deleteButton.setVisibility(View.VISIBLE);
                binding.toolbar.titleEdit.setEnabled(true);
            }
            binding.toolbar.saveAsButton.setVisibility(View.VISIBLE);
            binding.toolbar.cancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The wizard works on a value built by cloneWidget rather than the view's own info; the result
     * comes back through replaceWidget.
     */
    public void editWidget(WidgetEditorView widget) {
        showKeyMapDialog(widget, cloneWidget(widget.getInfo()));
    }

    public void addWidget(WidgetInfo info) {
        LOG.trace("v:{}", info);

        createWidgetView(info);
    }

    /**
     * Does not clear existing widgets, so callers start from an empty editor. The local list
     * shadows the field, but createWidgetView still appends each widget view to the field; device
     * types other than the six listed are logged and skipped.
     */
    public void bindProfile(ProfileInfo profile, boolean builtIn) {
        LOG.trace("profile:{}, isBuiltIn:{}", profile, builtIn);

        profileHolder.setProfile(profile);
        profileBuiltIn = builtIn;
        binding.toolbar.titleEdit.setText(profile.getTitle());
        List<WidgetInfo> widgets = profile.getWidgetList();
        for (WidgetInfo w : widgets) {
            switch (w.getDeviceType()) {
                case BUTTON:
                case JOYSTICK:
                case SCROLLBAR:
                case SCROLLWHEEL:
                case NUMERICKEYPAD:
                case TRACKPOINT:
                    createWidgetView(w);
                    break;
                default:
                    LOG.info("Editor::bindProfile widget dropped:{}", w);
                    break;
            }
        }
    }

    /**
     * The widget is first detached from the profile holder, then its view and list entry are
     * removed.
     */
    public void removeWidget(WidgetEditorView widget) {
        LOG.trace("item:{}", widget);

        widget.onDetach(profileHolder);
        binding.widgetContainer.removeView(widget.getView());
        widgets.remove(widget);
    }


    /**
     * onSave receives the rebuilt profile, whether it should be stored as new and the preview
     * bitmap captured when the save dialog opened.
     */
    public interface EditorCallback {
        public void onSave(ProfileInfo data, boolean isAddMode, Bitmap bitmap);

        public void cancel();

        public void delete();

        public void onShow();
    }
}

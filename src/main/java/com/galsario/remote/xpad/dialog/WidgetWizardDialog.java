/*
 * Runs a paged wizard that creates a new widget for the xpad editor or edits an existing one. The
 * caller first calls initAddMode or initEditMode to supply the editor, the handler, the mode and
 * any widget being edited. onSetup then picks the first page. Each time a page is shown,
 * onPageShown builds the matching step object through WizardFactory and sets up the close, back
 * and next buttons from that step's state. The WidgetInfo is read from the current step before
 * every page change and passed to the next step, so it carries through the pages until the finish
 * button adds it to the editor or replaces the edited view.
 */
package com.galsario.remote.xpad.dialog;

import com.galsario.remote.pcp.v2.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galsario.remote.xpad.profile.dao.ButtonInfo;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;
import com.galsario.remote.xpad.wizard.GridSelectorDialog;
import com.galsario.remote.xpad.wizard.joystick.JoystickStickWizard;
import com.galsario.remote.xpad.wizard.joystick.JoystickWizard;
import com.galsario.remote.xpad.wizard.keys.ChooseCombinationPage;
import com.galsario.remote.xpad.wizard.keys.GridSelectorPage;
import com.galsario.remote.xpad.wizard.keys.KeyboardKeysPage;
import com.galsario.remote.xpad.wizard.keys.NumericKeypadPage;
import com.galsario.remote.xpad.wizard.mouse.ModifierKeysWizardDialog;
import com.galsario.remote.xpad.wizard.mouse.MouseButtonWizardDialog;
import com.galsario.remote.xpad.wizard.mouse.ScrollbarWizard;
import com.galsario.remote.xpad.wizard.mouse.TrackPointWizard;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WidgetWizardDialog extends PagedFragment implements com.galsario.remote.xpad.dialog.BaseWidgetFragment.WidgetCallback  {

    private static final Logger LOG9 = LoggerFactory.getLogger("ST-View");

    /**
     * ADD_WIZARD starts on the selection page and adds the result as a new widget; EDIT_WIZARD
     * starts on a page chosen from the widget's device type and replaces the view given to
     * initEditMode.
     */
    public enum WizardMode {
        ADD_WIZARD,
        EDIT_WIZARD
    }

    public static class WizardFactory {
        /**
         * Maps a page id to the step object that drives that page. The combination and key-combo
         * ids share ChooseCombinationPage, and the mouse-wheel and scrollbar ids share
         * ScrollbarWizard. Only some steps receive the parent fragment.
         */
        public static com.galsario.remote.xpad.dialog.BaseWidgetFragment createWizard(View anchor, int type, Context context, Fragment parent) {
            com.galsario.remote.xpad.dialog.BaseWidgetFragment wizard = null;

            if(type == R.layout.xpad_wizard_select) {
                wizard = new GridSelectorDialog(anchor, type, null, context);
            } else if(type == GridSelectorDialog.PAGE_GRID_SELECTOR) {
                wizard = new GridSelectorPage(anchor, type, null, context);

            } else if(type == GridSelectorDialog.PAGE_CHOOSE_COMBINATION) {
                wizard = new ChooseCombinationPage(anchor, type, null, context, parent);
            } else if(type == GridSelectorDialog.PAGE_KEYBOARD_KEYS) {
                wizard = new KeyboardKeysPage(anchor, type, null, context, parent);
            } else if(type == GridSelectorDialog.PAGE_KEY_COMBO) {
                wizard = new ChooseCombinationPage(anchor, type, null, context, parent);
            } else if(type == GridSelectorDialog.PAGE_MOUSE_BUTTON) {
                wizard = new MouseButtonWizardDialog(anchor, type, null, context);
            } else if(type == GridSelectorDialog.PAGE_MODIFIER_KEYS) {
                wizard = new ModifierKeysWizardDialog(anchor, type, null, context);
            } else if(type == GridSelectorDialog.PAGE_MOUSE_WHEEL) {
                wizard = new ScrollbarWizard(anchor, type, null, context);
            } else if(type == GridSelectorDialog.PAGE_JOYSTICK) {
                wizard = new JoystickWizard(anchor, type, null, context, parent);
            } else if(type == GridSelectorDialog.PAGE_JOYSTICK_STICK) {
                wizard = new JoystickStickWizard(anchor, type, null, context);
            } else if(type == GridSelectorDialog.PAGE_SCROLLBAR) {
                wizard = new ScrollbarWizard(anchor, type, null, context);
            } else if(type == GridSelectorDialog.PAGE_NUMERIC_KEYPAD) {
                wizard = new NumericKeypadPage(anchor, type, null, context);
            } else if(type == GridSelectorDialog.PAGE_TRACK_POINT) {
                wizard = new TrackPointWizard(anchor, type, null, context);
            }
            // Null when the id matches no branch; onPageShown then leaves no current step and does
            // not set up the buttons.
            return wizard;
        }
    }


    private Context context;

    private com.galsario.remote.xpad.editor.WidgetEditorView editorData;
    /**
     * Page id of the first page from onSetup, or 0 when none was added; configureButtons compares
     * against it to hide the back button on that page.
     */
    private int initialWizardId;
    /**
     * Step object for the page on screen, replaced on every onPageShown and null while no page has
     * a matching step.
     */
    private com.galsario.remote.xpad.dialog.BaseWidgetFragment wizard;
    /**
     * Widget data carried between pages: null or the edited widget at start, then refreshed from
     * the current step before each page change and before saving.
     */
    private WidgetInfo widgetInfo;
    private com.galsario.remote.xpad.editor.XpadEditor editor;

    private Button closeButton = null;
    private Button nextButton = null;
    private Button backButton = null;

    private WizardMode mode = WizardMode.ADD_WIZARD;
    private Handler handler;

    /**
     * All three buttons start hidden, and configureButtons shows them once a page is set up; a
     * page with no step therefore has no navigation buttons.
     */
    private void bindButtons() {
        closeButton = getContentView().findViewById(R.id.btn_close);
        nextButton = getContentView().findViewById(R.id.btn_next);
        backButton = getContentView().findViewById(R.id.btn_back);

        closeButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
    }

    private boolean isWizardValid() {
        return wizard.canApply();
    }

    /**
     * Keeps the last known widgetInfo when there is no current step instead of clearing it.
     */
    private void refreshWidgetInfo() {
        if(wizard == null) {
            return;
        }
        widgetInfo = wizard.getWidgetInfo();
    }

    private void resetState() {
    }

    private void showInvalidItemWarning() {
        new AlertDialog.Builder(getContext())
                .setTitle("Warning")
                .setCancelable(false)
                .setMessage("Please choose a valid item!")
                .setNegativeButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
    /**
     * The state returned by the step chooses the button layout. For example, state 0 shows a
     * finish button, while a state of, say, 7 shows Next, which later calls advanceWizard(7) to
     * open page 7.
     */
    private void configureButtons(final com.galsario.remote.xpad.dialog.BaseWidgetFragment wizard) {
        if(wizard == null) {
            return;
        }
        final int state =  wizard.getState();

        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetWizardDialog.this.dismiss();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // -1: selection page, 0: last page, otherwise the id of the next page
        switch(state) {
            case -1:
                LOG9.trace("Wizard Select");
                nextButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);

                break;
            case 0:
                LOG9.trace("Wizard End");
                nextButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);

                // The add label joins two string resources with a space; edit mode uses a single
                // resource.
                if(WizardMode.ADD_WIZARD == mode) {
                    nextButton.setText(nextButton.getResources().getString(R.string.wizard_finish_add) + " " + nextButton.getResources().getString(R.string.wizard_finish_add_suffix));
                }
                else {
                    nextButton.setText(R.string.wizard_finish_edit);
                }
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LOG9.trace("Wizard End OnClick");
                        // The button is disabled before saving, so a second tap that arrives
                        // before dismissal finds it disabled and cannot add the widget twice.
                        if (nextButton.isEnabled()) {
                            nextButton.setEnabled(false);
                            saveWidget();
                            WidgetWizardDialog.this.dismiss();
                        }
                    }
                });
                break;
            default:
                nextButton.setText(R.string.wizard_next);
                nextButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);

                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the state captured when the page was set up, not a fresh read, as
                        // the id of the next page.
                        advanceWizard(state);
                    }
                });
        }

        // On the first page there is nothing to go back to, so Back is hidden even when the switch
        // made it visible.
        if(this.wizard.getType() == initialWizardId) {
            backButton.setVisibility(View.GONE);
        }

        // The step only receives the next button when that button is on screen, which excludes the
        // selection state.
        if(nextButton.getVisibility() == View.VISIBLE) {
            wizard.setButton(nextButton);
        }
    }

    /**
     * Reads the latest data from the step first; if the step yields null, nothing is added or
     * replaced and the dialog is still dismissed by the caller.
     */
    private void saveWidget() {
        LOG9.trace("mData:{}", widgetInfo);
        refreshWidgetInfo();
        if(widgetInfo == null) {
            return;
        }
        if(WizardMode.ADD_WIZARD == mode) {
            editor.addWidget(widgetInfo);
        } else if(WizardMode.EDIT_WIZARD == mode) {
            editor.replaceWidget(editorData, widgetInfo);
        }
    }

    /**
     * The current step must pass canApply before moving on; its data is captured before addPage
     * and showNextPage, so the next step's onPageShown receives it.
     */
    private void advanceWizard(int type) {
        boolean isValid = isWizardValid();
        if(isValid) {
            refreshWidgetInfo();
            addPage(type);
            showNextPage();
        } else {
            showInvalidItemWarning();
        }
    }

    /**
     * Captures the step's data before the page is removed, so edits made on the page being left
     * are kept for the previous page.
     */
    private void goBack() {
        refreshWidgetInfo();
        removePage();
        showPreviousPage();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Content is inflated and the buttons are bound and hidden before the base class builds
        // the view.
        inflateContent();

        bindButtons();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSetup(Bundle b) {
        // Only runs when no page exists yet, so a setup on an already-populated pager keeps its
        // pages. Edit mode reads widgetInfo here, so initEditMode must have been called first.
        if(getPageCount() == 0) {
            int startPage = 0;
            if(WizardMode.ADD_WIZARD == mode) {
                startPage = GridSelectorDialog.PAGE_SELECT;
            }
            else if(WizardMode.EDIT_WIZARD == mode) {
                switch(widgetInfo.getDeviceType()) {
                    case BUTTON:
                        startPage = GridSelectorDialog.PAGE_CHOOSE_COMBINATION;
                        // Mouse-kind buttons open on the modifier-keys page instead of the
                        // combination page.
                        if(ButtonInfo.isKindMouse(widgetInfo)) {
                            startPage = GridSelectorDialog.PAGE_MODIFIER_KEYS;
                        }

                        break;
                    case JOYSTICK:
                        startPage = GridSelectorDialog.PAGE_JOYSTICK;
                        break;
                    case NUMERICKEYPAD:
                        startPage = GridSelectorDialog.PAGE_NUMERIC_KEYPAD;
                        break;
                    case SCROLLBAR:
                    case SCROLLWHEEL:
                        startPage = GridSelectorDialog.PAGE_SCROLLBAR;
                        break;
                    case TRACKPOINT:
                        startPage = GridSelectorDialog.PAGE_TRACK_POINT;
                        break;
                    default:
                        startPage = 0;
                        break;
                }
            }

            // A start page of 0, from an unhandled device type, adds no page.
            if(startPage > 0) {
                addPage(startPage);
            }

            initialWizardId = startPage;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.xpad_wizard_dialog;
    }

    @Override
    public void onDismiss() {
        goBack();
    }

    @Override
    protected void onPageShown(View pageView, int index) {
        super.onPageShown(pageView, index);

        // The previous step's view is torn down before the field is cleared, so at most one step
        // is alive at a time.
        if(wizard != null) {
            wizard.onDestroyView();
        }

        wizard = null;

        if (pageView != null) {
            // The page index passed in is used as the page id for the factory.
            final com.galsario.remote.xpad.dialog.BaseWidgetFragment wiz = WizardFactory.createWizard(pageView, index, context, this);
            if(wiz != null) {
                wizard = wiz;
                // Registering this dialog as listener routes the step's selections to onSelected.
                wizard.setListener(this);

                // The maximum length comes from the editor's type and is only set when an editor
                // was supplied.
                if(editor != null) {
                    wizard.setMaxLength(editor.getType());
                }

                wizard.setHandler(handler);
                wizard.initWidget(getContext());

                // getState is read here, after initWidget has run on the step.
                configureButtons(wizard);

                // The carried data is handed over last, with a flag telling the step whether it is
                // editing an existing widget.
                wizard.setWidgetInfoAndNotify(widgetInfo, mode == WizardMode.EDIT_WIZARD);
            }
        }
    }

    /**
     * Clears any edited widget and view so the wizard starts empty; the context stored here is the
     * one given to each step.
     */
    public void initAddMode(Context context, com.galsario.remote.xpad.editor.XpadEditor editor,  Handler handler) {
        this.editor = editor;
        this.context = context;

        this.widgetInfo = null;
        this.mode = WizardMode.ADD_WIZARD;
        this.editorData = null;
        this.handler = handler;
    }

    /**
     * The given view is what saveWidget replaces, and widgetInfo seeds the first page and selects
     * it in onSetup.
     */
    public void initEditMode(Context context, com.galsario.remote.xpad.editor.XpadEditor editor, com.galsario.remote.xpad.editor.WidgetEditorView editorData, WidgetInfo widgetInfo, Handler handler) {
        this.editor = editor;
        this.context = context;

        this.widgetInfo = widgetInfo;
        this.mode = WizardMode.EDIT_WIZARD;
        this.editorData = editorData;
        this.handler = handler;
    }


    @Override
    public void onSelected(int index)
    {
        advanceWizard(index);
    }

    @Override
    public void dismiss() {
        // Tears down the current step's view before the dialog itself is dismissed.
        wizard.onDestroyView();
        super.dismiss();
    }
}

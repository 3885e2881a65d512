/*
 * Shows a note in an AlertDialog. In edit mode it has a negative button and a positive button that
 * saves; in read-only mode a single positive button just closes it. The note text and the
 * read-only flag live in NoteViewModel, scoped to the activity, and two observers react to them.
 * One fills the text field; the other switches the field, title and buttons between modes.
 * newInstance puts the initial values in the arguments, which are copied into the view model only
 * on a fresh creation. Saving hands the field's text to NoteListener and then closes the dialog.
 */
package com.galsario.remote.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;

import app.ui.binding.AddNoteDialogBinding;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoteDialogFragment extends DialogFragment {
    public static final String TAG = "NoteDialogFragment";

    private static final String ARG_NOTE = "note";
    private static final String ARG_READ_ONLY = "readOnly";

    public interface NoteListener {
        void onNoteSaved(String note);
    }

    /**
     * Held in the activity's ViewModelStore, so all NoteDialogFragments in the same activity share
     * one instance and its values outlive any single dialog. The setters use postValue, so
     * observers see a change on a later main-thread pass rather than at once.
     */
    public static class NoteViewModel extends ViewModel {
        private final MutableLiveData<Boolean> readOnlyLive  = new MutableLiveData<>();
        private final MutableLiveData<String>  noteLive      = new MutableLiveData<>();

        public LiveData<String> getNote()     { return noteLive; }
        public LiveData<Boolean> getReadOnly(){ return readOnlyLive; }

        public void setNote(String note)     { noteLive.postValue(note); }
        public void setReadOnly(boolean flag){ readOnlyLive.postValue(flag); }
    }

    private final Logger log = LoggerFactory.getLogger("ST-Detail");

    private AddNoteDialogBinding binding;
    private NoteViewModel noteViewModel;

    @Nullable
    private NoteListener noteListener;

    /**
     * The listener is stored on the instance rather than in the arguments. A fragment recreated by
     * the system therefore has noteListener null, and saving then only closes the dialog.
     */
    @NonNull
    public static NoteDialogFragment newInstance(String note, boolean readOnly,
                                                 NoteListener listener) {
        NoteDialogFragment fragment = new NoteDialogFragment();

        fragment.setCancelable(true);
        Bundle args = new Bundle();
        args.putString(ARG_NOTE, note);
        args.putBoolean(ARG_READ_ONLY, readOnly);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        binding = AddNoteDialogBinding.inflate(getLayoutInflater(), null, false);
        // The builder's button handlers do nothing. The readOnly observer replaces the buttons'
        // click listeners, which bypasses AlertDialog's own click handling, so each replacement
        // calls dismiss() itself.
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.alertDialogDayNightTheme)
                .setTitle(R.string.edit_computer_note)
                .setView(binding.getRoot())
                .setCancelable(false)
                .setPositiveButton(getString(R.string.alert_dialog_ok), NoteDialogFragment::onOkClick)
                .setNegativeButton(getString(R.string.alert_dialog_cancel), NoteDialogFragment::onCancelClick)
                .create();
        // Keep the original key listener so editing can be restored
        KeyListener keyListener = binding.addNoteEditText.getKeyListener();

        // requireActivity() ties the view model to the activity rather than to this fragment, so
        // its values survive the fragment being recreated.
        noteViewModel = new ViewModelProvider(requireActivity()).get(NoteViewModel.class);
        Bundle args = getArguments();
        // Seeding only when savedInstanceState is null keeps the view model's current values from
        // being reset to the original arguments after recreation.
        if (savedInstanceState == null && args != null) {
            noteViewModel.setNote(args.getString(ARG_NOTE));
            noteViewModel.setReadOnly(args.getBoolean(ARG_READ_ONLY));
        }
        // Buttons are looked up each time the flag changes. getButton can return null before the
        // dialog has been shown, and then that button keeps its earlier handler.
        noteViewModel.getReadOnly().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                log.trace("readOnly:{}", aBoolean);
                if (aBoolean == null) {
                    return;
                }
                AlertDialog realDialog = (AlertDialog) getDialog();
                if (realDialog != null) {
                    realDialog.setTitle(aBoolean ? R.string.computer_note_view : R.string.edit_computer_note);
                    if (aBoolean) {
                        if (binding != null) {
                            // Removing the key listener blocks typing, while setTextIsSelectable
                            // still lets the user select and copy the text.
                            binding.addNoteEditText.setTextIsSelectable(true);
                            binding.addNoteEditText.setKeyListener(null);
                            binding.addNoteEditText.setCursorVisible(false);
                            binding.addNoteEditText.clearFocus();
                            //disable hint
                            binding.addNoteEditText.setHint("");
                        }
                        Button cancelButton = realDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        if (cancelButton != null) {
                            cancelButton.setVisibility(View.GONE);
                        }
                        // In read-only mode the positive button only closes the dialog; nothing is
                        // sent to noteListener.
                        Button okButton = realDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (okButton != null) {
                            okButton.setOnClickListener(view -> {
                                onCloseClick(view);
                            });
                        }

                    } else {
                        if (binding != null) {
                            // The key listener captured before any mode change is put back, which
                            // undoes the read-only switch so typing works again.
                            binding.addNoteEditText.setEnabled(true);
                            if (keyListener != null) {
                                binding.addNoteEditText.setKeyListener(keyListener);
                            }
                            binding.addNoteEditText.setCursorVisible(true);
                            binding.addNoteEditText.requestFocus();
                            // The hint cleared in read-only mode is put back only when the field
                            // is empty.
                            if (StringUtils.isEmpty(binding.addNoteEditText.getText().toString())) {
                                binding.addNoteEditText.setHint(R.string.add_note_hint);
                            }
                        }
                        Button dismissButton = realDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        if (dismissButton != null) {
                            dismissButton.setVisibility(View.VISIBLE);
                            dismissButton.setOnClickListener(view -> {
                                onDismissClick(view);
                            });
                        }
                        Button saveButton = realDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (saveButton != null) {
                            saveButton.setVisibility(View.VISIBLE);
                            saveButton.setOnClickListener(view -> {
                                onSaveClick(view);
                            });
                        }
                    }
                } else {
                    log.warn("dialog is null");
                }
            }

            private void onCloseClick(View view) {
                dismiss();
            }

            private void onDismissClick(View view) {
                dismiss();
            }

            // Sends the field's current text, which may be empty, and then closes.
            private void onSaveClick(View view) {
                if (noteListener != null) {
                    noteListener.onNoteSaved(binding.addNoteEditText.getText().toString());
                }
                dismiss();
            }
        });

        noteViewModel.getNote().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (binding != null) {
                    // A null note is shown as an empty field.
                    binding.addNoteEditText.setText(s == null ? "" : s);
                }
            }
        });

        return dialog;
    }

    /**
     * Before the readOnly observer replaces the button listeners, a tap runs this no-op and
     * AlertDialog then closes the dialog, so nothing is saved.
     */
    private static void onOkClick(final DialogInterface dialog, final int arg1) {
    }

    private static void onCancelClick(final DialogInterface dialog, final int arg1) {
    }

    /**
     * Replaces the listener that onSaveClick calls; with null, saving only closes the dialog.
     */
    public void setListener(NoteListener _noteListener) {
        noteListener = _noteListener;
    }
}

/*
 * A delete confirmation dialog whose texts and target file travel in a Serializable
 * FileDeleteParams stored in the fragment arguments, so they survive recreation. newInstance
 * writes the params, and onCreateDialog reads them back to build an AlertDialog. The positive
 * button reports to a FileActionListener in one of two ways, chosen by the single flag. The
 * negative button and cancellation go to separate optional listeners. Listeners are plain fields
 * set after construction and are not kept in the arguments, so a recreated dialog has none until
 * they are set again.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galsario.remote.session.filemanger.fileutils.FileDescriptor;

import java.io.Serializable;

public class FileDeleteDialog extends DialogFragment {
    public static final String TAG = "FileDeleteActionDialog";

    public static DialogFragment newInstance(@NonNull FileDeleteParams params) {
        FileDeleteDialog dialog = new FileDeleteDialog();

        Bundle args = new Bundle();
        params.toBundle(args);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * The whole object is stored under one key. Java serialization therefore needs fileInfo's
     * class to be Serializable too when the bundle is saved.
     */
    public static class FileDeleteParams implements Serializable {
        private static final String KEY_DATA = "DATA";
        public final String title;
        public final String message;
        public final String positiveButton;
        public final String negativeButton;
        public final boolean single;
        public final FileDescriptor fileInfo;

        /**
         * Expects arguments that newInstance wrote. Another Bundle yields null or a failed cast.
         */
        public static FileDeleteParams fromBundle(@NonNull Bundle args) {
            return (FileDeleteParams) args.getSerializable(KEY_DATA);
        }

        public void toBundle(@NonNull Bundle args) {
            args.putSerializable(KEY_DATA, this);
        }

        /**
         * Private, so instances come only from FileDeleteParamsBuilder.build().
         */
        private FileDeleteParams(FileDeleteParamsBuilder builder) {
            title = builder.title;
            message = builder.message;
            positiveButton = builder.positiveButton;
            negativeButton = builder.negativeButton;
            single = builder.single;
            fileInfo = builder.fileInfo;
        }

        /**
         * Any setter left uncalled leaves its field null or false. With single unset, the positive
         * button goes to onClick rather than onFileAction.
         */
        public static class FileDeleteParamsBuilder {

            private String title;
            private String message;
            private String positiveButton;
            private String negativeButton;
            private boolean single;
            private FileDescriptor fileInfo;

            public FileDeleteParams build() {
                return new FileDeleteParams(this);
            }

            public FileDeleteParamsBuilder setFileInfo(FileDescriptor info) {
                this.fileInfo = info;
                return this;
            }

            public FileDeleteParamsBuilder setMessage(String message) {
                this.message = message;
                return this;
            }

            public FileDeleteParamsBuilder setNegativeButton(String negativeBtn) {
                this.negativeButton = negativeBtn;
                return this;
            }

            public FileDeleteParamsBuilder setPositiveButton(String positiveBtn) {
                this.positiveButton = positiveBtn;
                return this;
            }

            public FileDeleteParamsBuilder setSingle(boolean single) {
                this.single = single;
                return this;
            }

            public FileDeleteParamsBuilder setTitle(String title) {
                this.title = title;
                return this;
            }
        }
    }

    public interface FileActionListener {
        void onFileAction(DialogInterface dialog, int which, FileDescriptor fileInfo);

        void onClick(DialogInterface dialog, int which);
    }

    private FileActionListener actionListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnCancelListener cancelListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires the dialog to have been created through newInstance.
        final FileDeleteParams params = FileDeleteParams.fromBundle(getArguments());
        return new AlertDialog.Builder(getActivity())
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (actionListener != null) {
                            // With single true, the listener gets the file from the params. With
                            // single false, it gets only the dialog and button.
                            if (params.single) {
                                actionListener.onFileAction(dialog, which, params.fileInfo);
                            } else {
                                actionListener.onClick(dialog, which);
                            }
                        }
                    }
                })
                .setNegativeButton(params.negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, which);
                        }
                    }
                })
                .create();
    }

    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setActionListener(FileActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Fires on back key or outside touch. Button clicks dismiss the dialog without calling this.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialog);
        }
    }
}

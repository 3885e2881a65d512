/*
 * Holds the host-and-port entry form that appears as one list row, and wires it up in bind. Two
 * validators watch the host and port fields and store their results in ipValid and portValid. The
 * add button is enabled only while both are true. The port validator also rewrites the description
 * line under the port field. Pressing add hides the keyboard and passes the trimmed host and the
 * parsed port to the AddIpSubmitListener given to bind.
 */
package com.galsario.remote.adapters;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.form.EditTextValidator;
import com.galsario.remote.pcp.v2.R;

@SuppressWarnings("unused")
public class AddIpViewHolder extends RecyclerView.ViewHolder {
    public final EditText ipText;
    public final EditText portText;
    public final TextView portDescText;
    public final Button addButton;
    public final TextView addressAddedTitle;
    /**
     * Default port written into the port field by bind. It is replaced whenever a valid port is
     * typed.
     */
    private int port = 6783;
    /**
     * Both flags start false, so the add button stays disabled until each validator has reported a
     * valid value.
     */
    private boolean ipValid;

    private boolean portValid;

    public AddIpViewHolder(@NonNull View view) {
        super(view);
        ipText = view.findViewById(R.id.advanced_ip_text);
        portText = view.findViewById(R.id.advanced_port_text);
        addButton = view.findViewById(R.id.advanced_add_btn);
        portDescText = view.findViewById(R.id.advanced_port_text_desc);
        addressAddedTitle = view.findViewById(R.id.address_added_title);
    }

    private void onAddClick(Context context, AddIpSubmitListener listener, View v) {
        final InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        final IBinder token = v.getWindowToken();
        imm.hideSoftInputFromWindow(token, 0);

        // If the text is not a number, the listener receives 0 instead of an exception being
        // thrown.
        int p = 0;
        try {
            p = Integer.parseInt(portText.getText().toString().trim());
        } catch (Exception e) {
            // ignored.
        }
        String host = ipText.getText().toString().trim();
        if (null != listener)
            listener.onSubmit(host, p);
    }

    public void bind(Context context, AddIpSubmitListener listener) {
        final EditTextValidator<String> hostValidator =
                new EditTextValidator<String>(ipText) {
                    @Override
                    protected void onValidated(boolean isValid) {
                        ipValid = isValid;
                        if (ipValid && portValid) {
                            addButton.setEnabled(true);
                            addButton.setClickable(true);
                        } else {
                            addButton.setEnabled(false);
                            addButton.setClickable(false);
                        }
                    }

                    @Override
                    protected boolean validate(String value) {
                        // Whitespace-only input counts as empty, so "   " keeps the add button
                        // disabled.
                        return value != null && !TextUtils.isEmpty(value.trim());
                    }
                };

        final EditTextValidator<String> portValidator =
                new EditTextValidator<String>(portText) {
                    @Override
                    public void afterTextChanged(Editable s) {
                        super.afterTextChanged(s);
                        // portValid is read after the base handler has run for this edit. A valid
                        // port produces a description naming the next two ports; for example, 6783
                        // gives 6784 and 6785. Otherwise an error message is shown in the error
                        // colour.
                        if (portValid) {
                            int p = 0;
                            try {
                                p = Integer.parseInt(portText.getText().toString());
                            } catch (Exception e) {
                                // ignore
                            }
                            port = p;

                            final String desc = String.format(
                                    context.getResources().getString(R.string.settings_header_specify_ip_port_desc),
                                    port + 1, port + 2);

                            portDescText.setText(desc);
                            portDescText.setTextColor(context.getResources()
                                    .getColor(R.color.medium_emphasis));
                        } else {
                            portDescText.setText(R.string.settings_header_specify_ip_port_err);
                            portDescText.setTextColor(context.getResources().getColor(R.color.error_bg_300));
                        }
                    }

                    @Override
                    protected void onValidated(boolean isValid) {
                        portValid = isValid;

                        if (ipValid && portValid) {
                            addButton.setEnabled(true);
                            addButton.setClickable(true);
                        } else {
                            addButton.setEnabled(false);
                            addButton.setClickable(false);
                        }
                    }

                    @Override
                    protected boolean validate(String input) {
                        boolean isValid = false;
                        // The empty check comes first. The digits-only check rules out signs and
                        // spaces, so "-1" and " 80" both fail.
                        if (!TextUtils.isEmpty(input) && TextUtils.isDigitsOnly(input)) {
                            int port = 0;

                            try {
                                // A digit string too long for an int, such as "99999999999",
                                // throws here and leaves port at 0, which the range check then
                                // rejects.
                                port = Integer.parseInt(input);
                            } catch (Exception e) {
                                // ignore
                            }

                            // Accepts 1 through 65535: "0" and "65536" are invalid, while "65535"
                            // is valid.
                            isValid = port > 0 && port <= 0xFFFF;

                        }
                        return isValid;
                    }
                };


        // The click listener captures the context and listener passed to this bind call.
        addButton.setOnClickListener(v -> onAddClick(context, listener, v));
        // Seeds the port field with the current port, which is 6783 on a fresh holder.
        portText.setText(String.valueOf(port));
    }

    public interface AddIpSubmitListener {
        void onSubmit(@NonNull String host, int port);
    }

}

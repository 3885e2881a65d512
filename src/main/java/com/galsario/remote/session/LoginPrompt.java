/*
 * Shows and removes a login overlay inside a caller-supplied ViewGroup for one SessionChannel.
 * show inflates the layout once, wires its login and cancel buttons, anchors the overlay at the
 * bottom centre and fills in the account text. hide detaches the overlay and drops the reference,
 * so the next show inflates it afresh. A button click runs the optional outside listener first,
 * then, for login only, marks the channel logged in, then hides. The listeners are read at click
 * time, so setLoginListener and setCancelListener may be called before or after show.
 */
package com.galsario.remote.session;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.session.channel.SessionChannel;
import com.galsario.remote.utils.ViewUtils;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginPrompt
{
    private static final Logger logger = LoggerFactory.getLogger("ST-View");

    private final SessionChannel channelSession;

    /**
     * Non-null only while an inflated prompt exists. hide resets it to null, and show uses that
     * null as its signal to inflate again.
     */
    private View loginView;

    private View.OnClickListener loginListener;

    private View.OnClickListener cancelListener;

    public LoginPrompt(SessionChannel channelSession)
    {
        this.channelSession = channelSession;
    }

    @androidx.annotation.UiThread
    public void hide(@NonNull ViewGroup parent)
    {
        logger.trace("");
        // A call when nothing is shown does nothing, so the button handlers and outside callers
        // can both call hide without checking first.
        if (loginView == null) {
            return;
        }
        parent.removeView(loginView);
        loginView = null;
    }

    public LoginPrompt setCancelListener(View.OnClickListener cancelListener)
    {
        this.cancelListener = cancelListener;
        return this;
    }

    public LoginPrompt setLoginListener(View.OnClickListener loginListener)
    {
        this.loginListener = loginListener;
        return this;
    }

    @androidx.annotation.UiThread
    public void show(@NonNull Context context, @Nullable String userName, @NonNull ViewGroup parent)
    {
        logger.trace("account:{}", userName);
        // An existing view is reused. Its click handlers keep the parent from the call that
        // inflated it, and only the account text below is refreshed.
        if (loginView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            loginView = inflater.inflate(R.layout.loginPrompt, null);

            Button login = loginView.findViewById(R.id.loginButton);
            login.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    logger.trace("Login");
                    if (loginListener != null) {
                        loginListener.onClick(v);
                    }

                    // The channel is marked logged in after the outside listener has run and
                    // before hide clears loginView.
                    channelSession.setLoggedIn(true);
                    hide(parent);
                }
            });

            Button cancel = loginView.findViewById(R.id.cancelButton);
            cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    logger.trace("Cancel");
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                    hide(parent);
                }
            });

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );

            // The bottom margin comes from ViewUtils.dpToPxRounded(context, 65). The two rules
            // below centre the prompt horizontally against the parent's bottom edge.
            lp.bottomMargin = ViewUtils.dpToPxRounded(
                    context, 65
            );

            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            parent.addView(loginView, lp);
        }

        TextView email = loginView.findViewById(R.id.accountText);
        email.setText(userName);
        // Visibility is only ever switched on here. A null or empty name sets empty text and
        // leaves visibility as the layout or an earlier call left it.
        if (!TextUtils.isEmpty(userName)) {
            email.setVisibility(View.VISIBLE);
        }
    }
}

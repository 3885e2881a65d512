/*
 * Shows a single message-center message. onViewCreated gets the MessageQueue from RemoteApp,
 * builds MessageListViewModel through its factory, observes its message LiveData and requests the
 * message keyed by the "message" argument. When a SUCCESS resource arrives, bindMessage fills
 * title, text, time, optional image and optional link, and marks the message read. Link taps open
 * a VIEW intent and may report tracking events. The view model is released in onDestroy.
 */
package com.galsario.remote;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.galsario.remote.messagecenter.MessageListViewModel;
import com.galsario.remote.messagecenter.MessageListViewModelFactory;
import com.galsario.remote.service.MessageQueue;
import com.galsario.remote.service.message.Message2;
import com.galsario.remote.session.TrackingReporter;
import com.galsario.remote.tracking.MessageEntry;
import com.galsario.remote.utils.AppUtils;

import app.ui.binding.MessageDetailBinding;
import app.util.UrlUtils;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageDetailFragment extends Fragment implements Observer<Resource<Message2>> {
    private final Logger LOG = LoggerFactory.getLogger("ST-MC");
    public static final String TAG = "MessageDetailFragment";

    private MessageDetailBinding binding;
    private MessageListViewModel viewModel;
    private int messageKey;

    /**
     * Used only from bindMessage on the main thread. The pattern follows the device's default
     * locale settings.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    private void bindMessage(final Message2 message) {
        // Runs before any field is filled, so the read flag and read tracking happen even if later
        // binding steps fail.
        markAsReadIfNeeded(message);

        binding.title.setText(message.getTitle());
        binding.content.setText(message.getText());
        // getCreatedTime is passed straight to Date, so it is taken as milliseconds since the
        // epoch.
        binding.time.setText(dateFormat.format(new Date(message.getCreatedTime())));

        // All optional views are hidden first, so rebinding to a message without an image or link
        // does not leave the previous message's ones visible.
        binding.textLink.setVisibility(View.GONE);
        binding.buttonLink.setVisibility(View.GONE);
        binding.img.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(message.getImageUrl())) {
            binding.img.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(message.getImageUrl())
                    .into(binding.img);
        }

        final int linkStyle = message.getLinkStyle();
        // A link appears only when both URL and text are non-empty. Style 0 shows a text link,
        // style 1 a button, and any other style shows nothing and is logged.
        final boolean hideLink = TextUtils.isEmpty(message.getLinkUrl()) || TextUtils.isEmpty(message.getLinkText());
        LOG.trace("link-style:{}, hideLink:{}", linkStyle, hideLink);
        if (!hideLink) {
            switch (linkStyle) {
                case 0:
                    binding.textLink.setVisibility(View.VISIBLE);
                    binding.textLink.setText(message.getLinkText());
                    binding.textLink.setOnClickListener(v -> onTextLinkClicked(message, v));
                    break;
                case 1:
                    binding.buttonLink.setVisibility(View.VISIBLE);
                    binding.buttonLink.setText(message.getLinkText());
                    binding.buttonLink.setOnClickListener(v -> onButtonLinkClicked(message, v));
                    break;
                default:
                    LOG.error("unsupported link style:{}", linkStyle);
            }
        }
    }

    private void onTextLinkClicked(final Message2 message, final View view) {
        openLink(message);
    }

    private void onButtonLinkClicked(final Message2 message, final View view) {
        openLink(message);
    }

    private void openLink(final Message2 message) {
        final Intent i = new Intent("android.intent.action.VIEW");
        URL url = null;
        // A parse failure is only logged; the null url then leads to the "Invalid url" toast
        // instead of an intent.
        try {
            url = UrlUtils.toUrl(message.getLinkUrl());
        } catch (Exception e) {
            LOG.error("parse url error!", e);
        }
        if (url != null) {
            i.setData(Uri.parse(url.toString()));
            startActivity(i);
        } else {
            Toast.makeText(getContext(), "Invalid url", Toast.LENGTH_SHORT).show();
        }

        // Runs whether or not the URL was valid. Hidden messages are never tracked or passed to
        // readMessage here.
        if (message.isKibanaTracking() && !message.isHidden()) {
            trackOpenLink(message);
            viewModel.readMessage(message);
        }
    }

    private void markAsReadIfNeeded(final Message2 message) {
        // This check must come before setRead(true); reversed, isRead would already be true and
        // the read event would never be sent.
        if (message.isKibanaTracking() && !message.isRead()) {
            trackMessageRead(message);
        }
        if (!message.isRead()) {
            message.setRead(true);
            viewModel.readMessage(message);
        }
    }

    private void trackOpenLink(final Message2 message) {
        // Requires the fragment to be attached, since getActivity() is dereferenced to reach the
        // login client. The provider id is the SHA-1 hex of the login session key. The receive
        // time is whole seconds, so 5000999 ms becomes 5000. This event, unlike the read event,
        // sets the cache flag.
        TrackingReporter.reportEvent(
                new MessageEntry()
                        .setMessageId(message.getId())
                        .setMessageAction(message.getCategory())
                        .setMessageRetryFlag(2)
                        .setMessageCacheFlag(true)
                        .setMessageProviderId(AppUtils.sha1Hex(((AppComponent) getActivity().getApplicationContext()).getLoginClient().getSessionKey()))
                        .setMessageReceiveTime((int) (System.currentTimeMillis() / 1000L))
        );
    }

    private void trackMessageRead(final Message2 message) {
        TrackingReporter.reportEvent(
                new MessageEntry()
                        .setMessageId(message.getId())
                        .setMessageAction(message.getCategory())
                        .setMessageRetryFlag(2)
                        .setMessageProviderId(AppUtils.sha1Hex(((AppComponent) getActivity().getApplicationContext()).getLoginClient().getSessionKey()))
                        .setMessageReceiveTime((int) (System.currentTimeMillis() / 1000L))
        );
    }

    /**
     * viewModel is only created in onViewCreated, so calling this earlier throws
     * NullPointerException.
     */
    public void loadMessage(int messageKey) {
        this.messageKey = messageKey;
        viewModel.requestMessage(messageKey);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears whatever the host added so this screen shows no options menu. The callback only
        // runs because onCreate calls setHasOptionsMenu(true).
        menu.clear();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = MessageDetailBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        LOG.trace("");
        super.onDestroy();

        // viewModel stays null when onViewCreated returned early on the message-queue failure or
        // never ran.
        if (viewModel != null) {
            viewModel.release();
        }
    }

    @Override
    public void onPause() {
        LOG.trace("");
        super.onPause();
    }

    @Override
    public void onResume() {
        LOG.trace("");
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle args = getArguments();
        final RemoteApp app = (RemoteApp) getActivity().getApplicationContext();

        MessageQueue messageQueue;
        try {
            // On failure the app restarts to login with automatic re-login, the activity finishes,
            // and the method returns before any view model exists.
            messageQueue = app.getMessagePersist();
        } catch (RuntimeException e) {
            LOG.error("host getMsgPersist error:\n", e);
            app.restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
            return;
        }

        final MessageListViewModelFactory factory = new MessageListViewModelFactory(messageQueue, 2);
        viewModel = new ViewModelProvider(this, factory).get(MessageListViewModel.class);
        // Observing with the view's lifecycle owner stops delivery once the view is destroyed.
        // Updates arrive in onChanged.
        viewModel.message.observe(getViewLifecycleOwner(), this);
        // getArguments() must be non-null. Bundle.getInt returns 0 when the "message" key is
        // absent.
        messageKey = args.getInt("message");
        viewModel.requestMessage(messageKey);
    }

    private void onMessageChanged(Resource<Message2> resource) {
        // LOADING and ERROR resources, and SUCCESS with null data, leave the screen showing
        // whatever was bound before.
        if (resource.status == Resource.Status.SUCCESS) {
            final Message2 message = resource.data;
            if (message != null) {
                bindMessage(message);
            }
        }
    }

    @Override
    public void onChanged(Resource<Message2> messageResource) {
        onMessageChanged(messageResource);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

}

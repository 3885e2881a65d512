/*
 * Message inbox screen: a toolbar with an up button over a content area holding the message list
 * and, on request, a detail fragment for one message key. An intent whose data URI has the
 * notification query parameter equal to "true" opens the detail for the integer in its message
 * parameter, both on first creation and through onNewIntent. Details go on the back stack under
 * one name, and an existing detail is popped before a new one is added, so at most one detail
 * entry stays stacked.
 */
package com.galsario.remote;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.binding.MessageCenterBinding;

import com.galsario.remote.pcp.v2.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageCenterActivity extends IdleTimeoutActivity implements Marker {
    /**
     * Compared with equals, so only the exact lowercase string matches.
     */
    public static final String TRUE_VALUE = "true";

    public static final String PARAM_NOTIFICATION = "notification";
    public static final String PARAM_MESSAGE = "message";

    private final Logger logger = LoggerFactory.getLogger("ST-MC");

    private MessageCenterBinding binding;

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        logger.trace("");
        super.onCreate(savedInstanceState);

        binding = MessageCenterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu is shown but stays empty.
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar up button behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showMessageDetail(final int key) {
        // fragmentManager is set in setupViews, so this must not be called before onCreate.
        Fragment detail = fragmentManager.findFragmentByTag("MessageDetailFragment");
        if (detail != null) {
            // Inclusive pop removes the old detail entry and anything stacked above it.
            fragmentManager.popBackStack("MessageDetailFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        logger.debug("detail:{}", detail);
        detail = new MessageDetailFragment();
        Bundle args = new Bundle();
        // The key travels to the detail fragment as the int argument "message".
        args.putInt("message", key);
        detail.setArguments(args);
        fragmentManager.beginTransaction().replace(R.id.content, detail, "MessageDetailFragment").addToBackStack("MessageDetailFragment").commit();
    }

    private void handleIntent(Intent intent) {
        if (null == intent)
            return;

        Uri uri = intent.getData();
        logger.trace("uri:{}", uri);
        if (null == uri) {
            return;
        }

        // For example, notification=true&message=42 opens showMessageDetail(42); a missing or
        // non-numeric message makes parseInt throw, which is logged and otherwise ignored.
        if (TRUE_VALUE.equals(uri.getQueryParameter(PARAM_NOTIFICATION))) {
            try {
                String key = uri.getQueryParameter(PARAM_MESSAGE);
                logger.trace("key{}", key);
                showMessageDetail(Integer.parseInt(key));
            } catch (Exception e) {
                logger.error("obtain message key error!", e);
            }
        }
    }

    private void setupViews() {
        setSupportActionBar(binding.toolbar);
        // Get a support ActionBar corresponding to this toolbar
        final ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);

            actionBar.setTitle(R.string.menu_inbox);
        }

        fragmentManager = getSupportFragmentManager();

        // Runs only when the content area is empty; after recreation the restored fragment is
        // kept, so the list is not added twice and the launch intent is not handled again.
        if (fragmentManager.findFragmentById(R.id.content) == null) {
            MessageListFragment fragment = new MessageListFragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.content, fragment, "MessageListFragment")
                    .commit();

            Intent intent = this.getIntent();
            handleIntent(intent);
        }
    }
}

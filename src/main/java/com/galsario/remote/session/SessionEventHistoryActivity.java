/*
 * A screen that lists the session events for one uuid in a RecyclerView and lets the user clear
 * them. start packs the uuid and type into a Serializable HistoryArgs inside the launch intent.
 * onCreate unpacks them, sets up the toolbar with an up button, and binds a SessionEventAdapter
 * for that uuid. The clear menu item asks SessionEventManager to delete the events for the stored
 * uuid and type, then reloads the adapter.
 */
package com.galsario.remote.session;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.SessionEventHistoryBinding;

import com.galsario.remote.IdleTimeoutActivity;
import com.galsario.remote.Marker;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.sessionevent.SessionEventManager;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionEventHistoryActivity extends IdleTimeoutActivity implements Marker
{
    private static final Logger logger =
            LoggerFactory.getLogger("ST-SessionEvent");

    private SessionEventAdapter adapter;
    private String              uuid;
    private int                 type;

    public static void start(@NonNull Context context, String uuid, int type)
    {
        Intent starter = new Intent(context, SessionEventHistoryActivity.class);
        Bundle args = new Bundle();
        starter.putExtras(new HistoryArgs(uuid, type).toBundle(args));

        // Launch failures are logged rather than thrown, so the caller gets no signal that the
        // screen did not open.
        try {
            context.startActivity(starter);
        }
        catch (ActivityNotFoundException e) {
            logger.error("start SessionEventHistoryActivity error :\n", e);
        }
        catch (Exception e) {
            logger.error("start SessionEventHistoryActivity error :\n", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SessionEventHistoryBinding binding = SessionEventHistoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.event_history);
        }

        Intent intent = getIntent();
        // Without extras, uuid stays null and type stays 0, and both the adapter and the clear
        // action use those values.
        if (intent != null && intent.getExtras() != null) {
            HistoryArgs args = HistoryArgs.fromBundle(intent.getExtras());
            this.uuid = args.uuid;
            this.type = args.type;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.recyclerview.setLayoutManager(layoutManager);
        this.adapter = new SessionEventAdapter(this, uuid);
        binding.recyclerview.setAdapter(this.adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.history_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_clear) {
            SessionEventManager.getInstance().clearEvents(this.uuid, this.type);
            // Deletion runs before the reload so the list shows the emptied state. The method then
            // falls through to the superclass result instead of returning true.
            adapter.reloadEvents();
        }
        else if (itemId == android.R.id.home) {
            // The up button acts like back and consumes the event.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Carries the launch arguments as one Serializable, stored under a key built from its
     * canonical class name, so toBundle and fromBundle always use the same key.
     */
    private static class HistoryArgs implements Serializable
    {
        private final String uuid;
        private final int    type;

        public static HistoryArgs fromBundle(@NonNull Bundle bundle)
                throws IllegalArgumentException
        {
            // Bundle.getSerializable returns null when no entry exists under that key.
            return (HistoryArgs)bundle.getSerializable(HistoryArgs.class.getCanonicalName());
        }

        public Bundle toBundle(@NonNull Bundle bundle)
        {
            bundle.putSerializable(HistoryArgs.class.getCanonicalName(), this);
            return bundle;
        }

        private HistoryArgs(String uuid, int type)
        {
            this.uuid = uuid;
            this.type = type;
        }
    }
}

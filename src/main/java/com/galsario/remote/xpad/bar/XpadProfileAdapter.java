/*
 * Backs a list view of gamepad profiles. A background task on the repository's executor gathers
 * folder and favorite items and drops those with no resolvable ProfileInfo. It posts each
 * remaining item to the handler, which appends it unless an equal item is already listed. After
 * the last item, a select message picks the profile saved in preferences for the current mode,
 * falls back to the mode's default file, and reports the choice to the SelectionListener. getView
 * binds titles, delete buttons and thumbnails, and requests missing thumbnails asynchronously. The
 * items list object is shared with ProfileManager.profileItems.
 */
package com.galsario.remote.xpad.bar;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.binding.ProfileItemBinding;

import com.galsario.remote.session.channel.SessionChannel;
import com.galsario.remote.utils.AppUtils;
import com.galsario.remote.xpad.profile.dao.ProfileInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class XpadProfileAdapter extends BaseAdapter implements ProfileAdapter {

    private final static Logger LOG = LoggerFactory.getLogger("ST-XPad");

    /**
     * Handler message codes: one adds a single loaded item, the other resolves the selection after
     * all adds have been queued.
     */
    private final static int MSG_ADD_ITEM = 1;
    private final static int MSG_SELECT_ITEM = MSG_ADD_ITEM + 1;

    /**
     * The same list object is exposed as ProfileManager.profileItems, so every change here is
     * visible there.
     */
    private final ArrayList<ProfileItem> items = new ArrayList<>();
    private final Future<?> loadFuture;
    /**
     * Created during field initialization, so it uses the looper of the thread that constructs the
     * adapter; the load task posts to it so items is modified on that thread.
     */
    private final Handler handler = new MessageHandler(this);
    private final LayoutInflater inflater;
    private final Context context;
    private final SessionChannel channel;
    private final int mode;
    private final ProfileRepository repository;
    private final ProfilePreferences preferences;

    /**
     * Stays null until the select message resolves it; selectItem does nothing while it is null.
     */
    private ProfileItem selectedItem;
    private SelectionListener selectionListener;
    private boolean editMode;

    public XpadProfileAdapter(Context context,
                              ProfileManager profileManager,
                              int mode,
                              SessionChannel channel) {
        this.context = context;
        this.repository = profileManager.getProfileStore();
        this.mode = mode;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.preferences = new ProfilePreferences(AppUtils.getDefaultPreferences(context));
        ProfileManager.profileItems = items;
        // Loading runs off the calling thread, and the future is kept so cancelLoading can
        // interrupt it; the string argument is only the value the future yields on completion.
        this.loadFuture = repository.getExecutorService()
                .submit(() -> loadItems(profileManager), "XpadLoadProfile");
        this.channel = channel;
    }

    /**
     * Linear search using isSameItem rather than equals; returns null when no listed item matches.
     */
    private ProfileItem findEqualItem(ProfileItem item) {
        for (final ProfileItem me : items) {
            if (me.isSameItem(item)) {
                return me;
            }
        }
        return null;
    }

    private void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_ADD_ITEM: {
                final Bundle bundle = msg.getData();
                // Reads back the item that loadItems stored under the same key.
                final ProfileItem item = (ProfileItem) bundle.getSerializable("Item");
                if (findEqualItem(item) == null) {
                    items.add(item);
                    notifyDataSetChanged();
                }
                break;
            }
            case MSG_SELECT_ITEM: {
                // Mode 3 reads the Mac key and any other mode reads the Windows key; with nothing
                // stored, current is null and no file name equals it.
                final String current = preferences.getCurrentProfile(3 == mode, null);
                final String defaultFile = ProfileManager.getDefaultFileName(mode);
                ProfileItem currentItem = null;
                ProfileItem defaultItem = null;
                // If several items share a file name, the last match wins for each of the two
                // searches.
                for (final ProfileItem item : items) {
                    if (item.fileName.equals(current)) {
                        currentItem = item;
                    }
                    if (item.fileName.equals(defaultFile)) {
                        defaultItem = item;
                    }
                }
                // The saved profile takes priority over the default; if neither is listed,
                // selectedItem becomes null and notifySelectionChanged does nothing.
                selectedItem = currentItem != null ? currentItem : defaultItem;
                notifySelectionChanged();
                break;
            }
            default:
                break;
        }
    }

    private void bindThumbnail(ProfileItem item, ViewHolder viewHolder) {
        final Bitmap bitmap = item.getThumbnail();
        if (bitmap == null) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("Can't load thumbnail for viewHolder for item:{}", item);
            }
            return;
        }
        final ViewGroup.LayoutParams layoutParams = viewHolder.thumbnail.getLayoutParams();
        // Uses a fixed height of 180 pixels and scales the width to keep the bitmap's aspect
        // ratio, with integer division after the multiply; a 320x240 bitmap gives 180*320/240 =
        // 240.
        final int thumbnailHeight = 180;
        layoutParams.height = thumbnailHeight;
        layoutParams.width = thumbnailHeight * bitmap.getWidth() / bitmap.getHeight();
        viewHolder.thumbnail.setLayoutParams(layoutParams);
        viewHolder.thumbnail.setImageDrawable(
                new BitmapDrawable(context.getResources(), bitmap));
        // Keeps the title as wide as the thumbnail beneath it.
        viewHolder.title.setWidth(layoutParams.width);
    }

    /**
     * Runs on the repository's executor, not on the handler's thread, so it touches items only
     * through posted messages.
     */
    private void loadItems(ProfileManager profileManager) {
        final Map.Entry<String, String> pathPair =
                profileManager.getDirectoryNames(mode);
        final Map.Entry<String, String> filePair =
                profileManager.getProfilePaths();

        List<ProfileItem> favoriteItems =
                repository.loadFavoriteItems(filePair.getKey(), filePair.getValue());
        List<ProfileItem> folderItems =
                repository.queryItems(pathPair.getKey(), pathPair.getValue());
        // Folder items come first, followed by favorites; either source may return null and is
        // then skipped.
        List<ProfileItem> allItems = new ArrayList<>();
        if (folderItems != null) {
            allItems.addAll(folderItems);
        }
        if (favoriteItems != null) {
            allItems.addAll(favoriteItems);
        }
        // Skips null entries, and skips items whose info is neither attached to the item nor
        // obtainable from the repository.
        for (final ProfileItem item : allItems) {
            if (item == null) {
                continue;
            }
            ProfileInfo profileInfo = item.getProfileInfo();
            if (profileInfo == null) {
                profileInfo = repository.getProfileInfo(item);
            }
            if (profileInfo == null) {
                continue;
            }

            // Each item crosses to the handler's thread in a Bundle; duplicates are filtered there
            // by findEqualItem.
            final Message msg = handler.obtainMessage(MSG_ADD_ITEM);
            final Bundle bundle = new Bundle();
            bundle.putSerializable("Item", item);
            msg.setData(bundle);
            msg.sendToTarget();
        }

        // Queued after every add message, so the selection search sees all loaded items.
        handler.obtainMessage(MSG_SELECT_ITEM).sendToTarget();
    }

    /**
     * Notifies only when both a listener and a selection exist.
     */
    private void notifySelectionChanged() {
        if (selectionListener != null && selectedItem != null) {
            selectionListener.onItemSelected(selectedItem);
        }
    }

    @Override
    public void bind(Object profile, int position) {
        // Inserts without a duplicate check; position must lie between 0 and the current size.
        items.add(position, (ProfileItem) profile);
        notifyDataSetChanged();
    }

    @Override
    public void addItem(ProfileItem item) {
        // Same rule as the loaded items: a profile already listed is not added twice.
        if (findEqualItem(item) == null) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the item from the list by equals, asks the repository to remove it without a
     * callback, deletes the profile through the session channel, then refreshes the view.
     */
    @Override
    public void removeItem(ProfileItem item) {
        items.remove(item);
        repository.removeItemAsync(item, null);
        ProfileStorage.deleteProfile(item.fileName, channel);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because hasStableIds returns true, this hash must stay the same for an item while it is
        // listed.
        return items.get(position).contentHash();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProfileItem item = items.get(position);
        final ProfileInfo profileInfo = item.getProfileInfo();
        final ViewHolder holder;
        View view;
        // Inflates a new row only when there is no recycled view; otherwise it reuses the holder
        // stored in the view's tag.
        if (convertView == null) {
            ProfileItemBinding profileBinding = ProfileItemBinding.inflate(inflater, parent, false);
            view = profileBinding.getRoot();
            holder = new ViewHolder();
            holder.title = profileBinding.title;
            holder.thumbnail = profileBinding.thumbnail;
            holder.deleteButton = profileBinding.deleteButton;
            holder.selectedIcon = profileBinding.selectedIcon;
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // A recycled row may still carry the highlight, so the background is cleared explicitly
        // with 0.
        if (selectedItem != null && selectedItem.isSameItem(item)) {
            view.setBackgroundResource(R.drawable.item_selected_bg);
        } else {
            view.setBackgroundResource(0);
        }

        if (profileInfo != null) {
            holder.title.setText(profileInfo.getTitle());
        }

        // The delete button appears only in edit mode and never for builtin items; INVISIBLE keeps
        // its layout space.
        if (editMode && !item.builtin) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.INVISIBLE);
        }
        if (item.builtin) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.INVISIBLE);
        }

        final ViewHolder viewHolder = holder;
        // Records which item this possibly recycled holder now shows. The deferred bind compares
        // by identity, so a late thumbnail for a row that has since been reused is not drawn into
        // it.
        viewHolder.boundItem = item;

        final Runnable bindTask = () -> {
            if (viewHolder.boundItem == item) {
                bindThumbnail(item, viewHolder);
            }
        };
        // Clearing the image stops a reused row from showing the previous item's bitmap while the
        // new thumbnail is requested.
        if (item.getThumbnail() == null) {
            viewHolder.thumbnail.setImageDrawable(null);
            repository.requestThumbnail(item, new ProfileRepository.NoOpCallback() {
                @Override
                public void onDone(Object tag) {
                    // Posting moves the bind onto the handler's thread, whatever thread calls
                    // onDone.
                    handler.post(bindTask::run);
                }
            });
        } else {
            bindTask.run();
        }

        // A fresh listener on every bind, so the button always refers to the item currently shown.
        holder.deleteButton.setOnClickListener(new ItemClickListener(item));

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Clears without notifying observers, so the view updates only on a later change notification.
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * Returns -1 for a null item or when no listed item matches.
     */
    public int indexOf(ProfileItem item) {
        if (item == null) {
            return -1;
        }
        int size = items.size();
        for (int idx = 0; idx < size; idx++) {
            if (items.get(idx).isSameItem(item)) {
                return idx;
            }
        }
        return -1;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Interrupts the load task if it is still running; messages it already posted are still
     * handled.
     */
    public void cancelLoading() {
        loadFuture.cancel(true);
    }

    /**
     * Switches only when a selection already exists and the new item differs. It persists the file
     * name under the mode's key and redraws, but does not call the SelectionListener.
     */
    public void selectItem(ProfileItem item) {
        if (selectedItem != null && !selectedItem.isSameItem(item)) {
            selectedItem = item;
            preferences.saveCurrentProfile(3 == mode, item.fileName);
            notifyDataSetChanged();
        }
    }

    /**
     * Fires immediately if a selection already exists, so a listener set after loading still
     * learns the current item.
     */
    public void setSelectionListener(SelectionListener l) {
        selectionListener = l;
        notifySelectionChanged();
    }

    /**
     * Redraws so the delete buttons appear or disappear.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Keeps the current profile file name under separate keys, one for mode 3 and one for every
     * other mode.
     */
    private static class ProfilePreferences {
        private final static String KEY_PROFILE_MAC = "GAMEPAD_CURRENT_PROFILE_MAC";
        private final static String KEY_PROFILE_WIN = "GAMEPAD_CURRENT_PROFILE_WIN";
        private final SharedPreferences prefs;

        public ProfilePreferences(SharedPreferences preferences) {
            this.prefs = preferences;
        }

        public String getCurrentProfile(boolean mac, String def) {
            final String key = mac ? KEY_PROFILE_MAC : KEY_PROFILE_WIN;
            return prefs.getString(key, def);
        }

        public void saveCurrentProfile(boolean mac, String filename) {
            final String key = mac ? KEY_PROFILE_MAC : KEY_PROFILE_WIN;
            // apply updates the in-memory value at once and writes to storage asynchronously.
            prefs.edit().putString(key, filename).apply();
        }
    }

    public static class ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        public ImageView selectedIcon;
        public ImageView deleteButton;
        /**
         * The item this row was last bound to, checked by the thumbnail callback.
         */
        public ProfileItem boundItem;
    }

    /**
     * Handles the delete button by asking for confirmation before removing its item.
     */
    private class ItemClickListener implements View.OnClickListener {
        private final ProfileItem item;

        public ItemClickListener(ProfileItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            final ProfileDeleteDialog dialog = new ProfileDeleteDialog(context, item);
            dialog.setListener(new ProfileDeleteDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // removeItem runs first, so when the deleted item was selected, the first
                    // remaining item becomes the selection.
                    getOuter().removeItem(item);
                    if (item.isSameItem(selectedItem)) {
                        selectedItem = XpadProfileAdapter.this.items.get(0);
                    }
                    notifySelectionChanged();
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
            // Edit mode ends as soon as the dialog is shown, before the user answers.
            setEditMode(false);
        }

        final XpadProfileAdapter getOuter() {
            return XpadProfileAdapter.this;
        }
    }

    /**
     * Holds the adapter weakly so queued messages do not keep it alive; messages arriving after it
     * has been collected are dropped.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<XpadProfileAdapter> outerRef;

        MessageHandler(XpadProfileAdapter outer) {
            this.outerRef = new WeakReference<>(outer);
        }

        @Override
        public void handleMessage(Message msg) {

            final XpadProfileAdapter outer = outerRef.get();
            if (outer == null) {
                return;
            }

            outer.onMessage(msg);
        }
    }

    /**
     * Called by notifySelectionChanged with the resolved or newly chosen item.
     */
    public interface SelectionListener {
        void onItemSelected(ProfileItem item);
    }
}

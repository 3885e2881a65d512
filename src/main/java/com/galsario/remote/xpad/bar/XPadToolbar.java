/*
 * Runs the on-screen gamepad toolbar for a remote session. It manages a header panel of buttons, a
 * horizontal list of saved and built-in profiles, an overlay that draws the chosen profile's
 * controls, and an editor that creates or changes profiles. Button clicks, divider touches and
 * internal MessageHandler messages all go through the same visibility helpers, which keep the
 * profile bar, the key panel and the compact ProfileBar consistent with each other. currentItem is
 * the shared state: selecting a profile loads it into the overlay, edit and export act on it, and
 * the editor callback saves into it. Requests to the session leave as numbered messages on the
 * session Handler, and callers use show(), close() and destroy() in that lifecycle.
 */
package com.galsario.remote.xpad.bar;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.UiThread;
import androidx.annotation.NonNull;

import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.utils.AppUtils;
import com.galsario.remote.utils.ViewUtils;
import com.galsario.remote.xpad.KeyboardMonitor;
import com.galsario.remote.xpad.XPadPreferences;
import com.galsario.remote.xpad.editor.XpadEditor;
import com.galsario.remote.xpad.profile.dao.DeviceInfo;
import com.galsario.remote.xpad.profile.dao.ProfileInfo;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;

import app.binding.SessionPanelBinding;
import app.binding.RelativeContainerBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered as the click listener for every primary panel view, so onClick dispatches on view id
 * for both panel and popup-opening buttons.
 */
public class XPadToolbar implements View.OnClickListener {
    private static final Logger log = LoggerFactory.getLogger("ST-XPad");

    // message handling
    private final Handler handler;
    /**
     * Internal handler for the MSG_ constants below, shared with ProfileBar so its buttons can ask
     * this toolbar to toggle panels; every message is routed to handleMessage.
     */
    private final MessageHandler messageHandler;

    private final Context context;
    private final RelativeLayout parentLayout;
    private final RelativeContainerBinding binding;

    /**
     * Optional listener set by the owner; the divider forwards touches to it only when they did
     * not close edit mode or the profile bar.
     */
    private View.OnTouchListener externalTouchListener;

    private final KeyboardMonitor xpadHelper;

    // buttons and button views
    private final ProfileBar keyLayout;
    /**
     * Panel views keyed by view id, so setControlsEnabled can dim all of them and skip the
     * profiles button by id.
     */
    private final SparseArray<View> primaryViews = new SparseArray<>();
    /**
     * Views taken from the compact ProfileBar, kept separately because their ids differ from the
     * panel's equivalents.
     */
    private final SparseArray<View> secondaryViews = new SparseArray<>();

    private ProfileManager profileLoader;
    private XpadProfileAdapter profileAdapter;
    private final XpadEditor editor;
    private final com.galsario.remote.xpad.XPadOverlay overlay;
    private final XPadPreferences settings;

    /**
     * Profile currently applied to the overlay; null until a profile is picked after show(), and
     * the edit, export and save paths check for that.
     */
    private ProfileItem currentItem;

    // option menu
    private PopupWindow optionsPopup;
    /**
     * Built once on first use and reused if the options popup is rebuilt.
     */
    private List<String> optionLabels;

    private PopupWindow opacityPopup;
    private PopupWindow profileNamePopup;
    private final ServerInfoBean serverInfo;
    private final com.galsario.remote.session.channel.SessionChannel channel;

    // session input to send key event
    private final com.galsario.remote.session.input.InputSink inputSender;

    /**
     * The order matters: messageHandler must exist before ProfileBar is built, binding before the
     * panel and profile list are wired, and channel before setupProfileBar hands it to the
     * adapter. editorCallback and itemListener are field initializers, so they are already set
     * when the body runs.
     */
    public XPadToolbar(Context context, RelativeLayout owner, Handler sessionHandler,
                       ServerInfoBean serverInfoBeam, com.galsario.remote.session.channel.SessionChannel channel,
                       com.galsario.remote.session.input.InputSink inputSender) {
        // The lambda defers to the instance method, so messages are handled with the toolbar's
        // current state rather than state captured at construction.
        messageHandler = new MessageHandler((msg) -> handleMessage(msg));
        this.context = context;
        this.parentLayout = owner;
        this.handler = sessionHandler;
        this.serverInfo = serverInfoBeam;
        this.xpadHelper = new KeyboardMonitor(context);
        this.channel = channel;
        this.inputSender = inputSender;
        // inflate root container binding and add it to owner layout
        binding = RelativeContainerBinding.inflate(
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                parentLayout, false
        );
        // On ACTION_DOWN, a touch on the divider first leaves adapter edit mode, or else hides an
        // open profile bar, and consumes the touch; otherwise it is passed to the external
        // listener. The method returns true on every path, so the divider always takes the whole
        // gesture.
        binding.divider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (profileAdapter.isEditMode()) {
                        profileAdapter.setEditMode(false);

                        return true;
                    } else if (binding.headerBinding.profiles.container.isShown()) {
                        setProfileBarVisible(View.GONE, true);

                        return true;
                    }
                }

                if (externalTouchListener != null) {
                    externalTouchListener.onTouch(v, event);
                }

                return true;
            }
        });
        // Inflated with attachToRoot false and added here explicitly, so the root is owned by
        // parentLayout and destroy() can remove it again.
        parentLayout.addView(binding.getRoot());

        FrameLayout windowContainer = binding.frame;

        // The compact bar is built inside the root view and given messageHandler, so its button
        // presses return to handleMessage.
        keyLayout = new ProfileBar(context, binding.getRoot(), messageHandler);

        // Returning false when nothing was closed lets the scroll panel keep scrolling normally.
        binding.headerBinding.panel.scrollPanel.setOnTouchListener((viewR, event) -> onRootTouch());

        initPrimaryViews(binding.headerBinding.panel);
        collectSecondaryViews(keyLayout);

        // The server type is passed to the profile adapter, so the list can depend on the kind of
        // remote server.
        setupProfileBar(context, serverInfo.type);

        settings = new XPadPreferences(AppUtils.getDefaultPreferences(context));

        this.overlay = new com.galsario.remote.xpad.XPadOverlay(windowContainer, inputSender);

        // The editor shares the frame container with the overlay and gets the session handler, so
        // both draw in the same area and can post to the session.
        editor = new XpadEditor(context, windowContainer, editorCallback, sessionHandler, serverInfo.type, inputSender);

        // hide this
        binding.getRoot().setVisibility(View.GONE);

    }

    /**
     * Any view missing from this layout variant is skipped, so only existing views get the click
     * listener and take part in enable/disable. Clearing first keeps ids from an earlier binding
     * out of the map.
     */
    private void initPrimaryViews(SessionPanelBinding binding) {
        primaryViews.clear();

        View views[] = {
                binding.badge,
                binding.icon7,
                binding.icon5,
                binding.icon9,
                binding.icon12,
                binding.icon6,
                binding.icon8,
                binding.icon11,
                binding.icon10,
        };

        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
                primaryViews.put(view.getId(), view);
            }
        }
    }

    /**
     * Same priority as the divider: leave edit mode first, then close the profile bar; each step
     * consumes the touch on its own.
     */
    private boolean onRootTouch() {
        if (profileAdapter.isEditMode()) {
            profileAdapter.setEditMode(false);

            return true;
        }

        if (binding.headerBinding.profiles.container.isShown()) {
            setProfileBarVisible(View.GONE, true);

            return true;
        }

        return false;
    }

    // handle internal panel messages
    private boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MessageHandler.MSG_TOGGLE_PANEL:
                toggleKeyPanel();

                break;
            case MessageHandler.MSG_TOGGLE_KEYS:
                toggleKeys();

                break;
            case MessageHandler.MSG_TOGGLE_PROFILE_BAR:
                toggleProfileBar();

                break;
            case MessageHandler.MSG_SHOW_DELETE_HINT:
                showDeleteHint();

                break;
            case MessageHandler.MSG_HIDE_PROFILE_BAR:
                setProfileBarVisible(View.GONE, true);

                break;
            case MessageHandler.MSG_CLOSE:
                close();
                break;
        }

        return true;
    }

    // open editor
    private void openEditor() {
        ProfileInfo profileInfo = currentItem.getProfileInfo();

        if (profileInfo == null) {
            log.warn("Can't get profile for item:{}", currentItem);
            return;
        }

        editor.bindProfile(profileInfo, currentItem.builtin);
        // false here versus true for a new profile in onClick distinguishes editing an existing
        // profile from starting a blank one.
        editor.showEditor(false);

        // Every path that opens the editor sends what=504 with arg1=1; finishEdit sends 504 with
        // arg1=0 when it closes.
        Message msg = handler.obtainMessage(504);
        msg.arg1 = 1;
        handler.sendMessage(msg);
    }

    // apply profile with args
    // called in UI thread
    private void applyProfile(float opacity) {
        ProfileInfo profileInfo = currentItem.getProfileInfo();

        if (profileInfo == null) {
            log.error("ProfileInfo loaded failed or empty profile");

            return;
        }

        overlay.loadProfile(profileInfo, opacity, inputSender);

        binding.headerBinding.panel.title.setText(profileInfo.getTitle());

        xpadHelper.setProfile(profileInfo);

        // Only user profiles are checked for placeholder icons; built-in ones never trigger the
        // hint.
        showEmptyIconHint(!currentItem.builtin, profileInfo);
    }

    // called in UI thread
    @UiThread
    private void selectItem(ProfileItem item) {
        log.trace("item:{}", item);

        if (item == null) return;

        // Picking the already active profile is ignored, so the overlay is not torn down and
        // rebuilt for nothing.
        if (item.isSameItem(currentItem)) {
            log.warn("skip, due to profile no change");

            return;
        }

        currentItem = item;

        // The stored widget alpha works inversely: 0 gives 0.9 and 30 gives 0.6.
        // createOpacityPopup uses the same formula for live changes.
        final float opacity = 0.9f - settings.getWidgetAlpha(0) / 100f;
        // remove whole old profile control first
        overlay.loadProfile(null, opacity, inputSender);

        Runnable applyTask = () -> applyProfile(opacity);

        // When the profile's data is not loaded yet, the store loads it off the UI thread and
        // applyTask is posted back through handler, because applyProfile touches views.
        if (currentItem.getProfileInfo() == null) {
            log.warn("ProfileInfo haven't loaded yet");

            profileLoader.getProfileStore().loadThumbnailAsync(currentItem, new ProfileRepository.NoOpCallback() {
                @Override
                public void onDone(Object result) {
                    handler.post(applyTask);
                }
            });
        } else {
            applyTask.run();
        }

        profileAdapter.selectItem(currentItem);
        binding.headerBinding.profiles.profileList.setSelection(profileAdapter.indexOf(currentItem));

        setProfileEnabled(!currentItem.builtin);
    }

    /**
     * Shows a one-time tip, anchored on the selected profile cell, about deleting profiles;
     * toggleProfileBar triggers it 300 ms after the bar opens.
     */
    private void showDeleteHint() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View popupDeleteView = layoutInflater.inflate(R.layout.dialog_xpad_profile_list_long_press_hint, null, false);
        final PopupWindow hintPopup = new PopupWindow(popupDeleteView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        hintPopup.setBackgroundDrawable(new BitmapDrawable());

        View firstProfile = binding.headerBinding.profiles.profileList.getSelectedView();

        // With no selected cell in the list there is nothing to anchor to, so the tip is skipped
        // for this time. The first-run flag has already been cleared by then.
        if (firstProfile == null) {
            log.warn("ProfileBar::showProfileDeletionPopup can't find selected view, ignore showing popup hints");

            return;
        }

        // The offsets place the popup half a cell width to the right and half a cell height up
        // from the cell's bottom edge. For a 200x80 cell that is x+100 and y-40.
        int onScreenProfileNameWidth = firstProfile.getWidth() / 2;

        hintPopup.showAsDropDown(firstProfile, onScreenProfileNameWidth, -firstProfile.getHeight() / 2);
        // The tip dismisses itself after 3 seconds unless the user already closed it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (hintPopup.isShowing()) {
                    hintPopup.dismiss();
                }
            }
        }, 3000);
    }

    /**
     * The popup is created lazily on first use and then reused; each call flips it between shown
     * and dismissed, anchored below the tapped button.
     */
    private void toggleOptionsPopup(View parent) {

        if (optionsPopup == null) {
            createOptionsPopup();
        }

        if (optionsPopup.isShowing()) {
            optionsPopup.dismiss();
        } else {
            optionsPopup.showAsDropDown(parent);
        }
    }

    private void toggleOpacityPopup(View parent) {

        if (opacityPopup == null) {
            createOpacityPopup();
        }

        if (opacityPopup.isShowing()) {
            opacityPopup.dismiss();
        } else {
            opacityPopup.showAsDropDown(parent);
        }
    }

    /**
     * isShown also needs every ancestor to be visible, so a bar inside a hidden root counts as
     * closed and gets opened.
     */
    private void toggleProfileBar() {
        if (binding == null) return;

        if (binding.headerBinding.profiles.container.isShown()) {
            setProfileBarVisible(View.GONE, true);
        } else {
            setProfileBarVisible(View.VISIBLE, true);

            // The list is refreshed every time the bar opens, so profiles saved since the last
            // opening appear.
            binding.headerBinding.profiles.profileList.refresh();

            // Becomes true only after the user's first editor save (see applyResult) and is
            // cleared here, so the delete tip appears at most once after that save.
            if (settings.getFirstAddProfile(false)) {
                settings.setFirstAddProfile(false);

                //this will show a tip about how to delete a profile
                messageHandler.sendEmptyMessageDelayed(MessageHandler.MSG_SHOW_DELETE_HINT, 300);
            }
        }
    }

    /**
     * Showing the bar disables every other control except the profiles toggles, and hiding it
     * enables them again. With animation the container keeps VISIBLE until the hide animation
     * ends, so isShown stays true during the animation.
     */
    private void setProfileBarVisible(int action, boolean doAnimation) {
        if (binding == null) return;

        if (action == View.VISIBLE) {
            if (binding.headerBinding.profiles.container.getVisibility() != View.VISIBLE) {
                if (doAnimation) {
                    binding.headerBinding.profiles.container.startAnimation(
                            AnimationUtils.loadAnimation(context, R.anim.bar_show));
                }

                binding.headerBinding.profiles.container.setVisibility(View.VISIBLE);
            }

            setControlsEnabled(false);

            ((LinearLayout.LayoutParams)binding.headerBinding.profiles.container.getLayoutParams()).topMargin = keyLayout.getBarHeight();
        } else {

            if (View.GONE != binding.headerBinding.profiles.container.getVisibility()) {

                if (doAnimation) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.bar_hide);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            binding.headerBinding.profiles.container.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }
                    });
                    binding.headerBinding.profiles.container.startAnimation(animation);
                } else {
                    binding.headerBinding.profiles.container.setVisibility(View.GONE);
                }
            }

            // Controls are enabled again right away, without waiting for the hide animation to
            // finish.
            setControlsEnabled(true);
        }
    }

    /**
     * The full key panel and the compact ProfileBar take turns: showing the panel hides the bar
     * and closes the profile list without animation, and hiding the panel brings the bar back.
     */
    private void setKeyPanelVisible(int action, boolean doAnimation) {
        if (binding == null) return;

        if (action == View.VISIBLE) {
            setKeyLayoutVisibility(View.GONE);

            if (binding.headerBinding.panel.getRoot().getVisibility() != View.VISIBLE) {
                if (doAnimation) {
                    binding.headerBinding.panel.getRoot().startAnimation(
                            AnimationUtils.loadAnimation(context, R.anim.bar_show));
                }

                binding.headerBinding.panel.getRoot().setVisibility(View.VISIBLE);
            }

            binding.headerBinding.profiles.container.setVisibility(View.GONE);
        } else {

            if (View.GONE != binding.headerBinding.panel.getRoot().getVisibility()) {

                if (doAnimation) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.bar_hide);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            binding.headerBinding.panel.getRoot().setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }
                    });
                    binding.headerBinding.panel.getRoot().startAnimation(animation);
                } else {
                    binding.headerBinding.panel.getRoot().setVisibility(View.GONE);
                }
            }

            setKeyLayoutVisibility(View.VISIBLE);
        }
    }

    private void toggleProfileNamePopup(View parent) {

        if (profileNamePopup == null) {
            createProfileNamePopup();
        }

        if (profileNamePopup.isShowing()) {
            profileNamePopup.dismiss();
        } else {
            profileNamePopup.showAsDropDown(parent);
        }
    }

    /**
     * Guards the call from the constructor order, because keyLayout is assigned only after the
     * binding exists.
     */
    private void setKeyLayoutVisibility(int visibility) {
        if (keyLayout == null) return;

        keyLayout.setVisibility(visibility);
    }


    // show hint when a button of the profile uses the empty icon
    private void showEmptyIconHint(boolean showHintIfDetectEmptyID, @NonNull ProfileInfo profile) {

        if (!showHintIfDetectEmptyID) return;

        if (settings.getNeverShowIconUpdate(false)) {
            return;
        }

        for (WidgetInfo widgetInfo : profile.getWidgetList()) {
            if (DeviceInfo.DeviceType.BUTTON == widgetInfo.getDeviceType() &&
                    "csg_icon_empty".equalsIgnoreCase(widgetInfo.getForegroundUp())) {
                handler.obtainMessage(510).sendToTarget();

                break;
            }
        }
    }

    /**
     * Disabled views are drawn at half alpha. The two profiles buttons are skipped by id, so the
     * profile bar can still be closed while everything else is disabled.
     */
    private void setControlsEnabled(boolean enable) {

        // primary
        for (int i = 0, count = primaryViews.size(); i < count; ++i) {
            View primaryView = primaryViews.valueAt(i);

            if (R.id.btn_profiles != primaryView.getId()) {
                primaryView.setEnabled(enable);
                primaryView.setClickable(enable);
                primaryView.setAlpha(enable ? 1.f : 0.5f);
            }
        }

        // secondary
        for (int i = 0; i < secondaryViews.size(); ++i) {
            View secondaryView = secondaryViews.valueAt(i);

            if (R.id.btn_bar_profiles != secondaryView.getId()) {
                secondaryView.setEnabled(enable);
                secondaryView.setClickable(enable);
                secondaryView.setAlpha(enable ? 1.f : 0.5f);
            }
        }

        // The loop above enables the edit button again, so its built-in/user state is reapplied
        // here. Without this, editing would be offered for a built-in profile after the profile
        // bar closes.
        if (currentItem != null && enable) {
            setProfileEnabled(!currentItem.builtin);
        }
    }

    /**
     * icon12 serves as the edit button here; it is greyed out whenever a built-in profile is
     * active, because built-in profiles cannot be edited in place.
     */
    private void setProfileEnabled(boolean enable) {
        View editButton = binding.headerBinding.panel.icon12;

        editButton.setEnabled(enable);
        editButton.setClickable(enable);
        editButton.setAlpha(enable ? 1.f : 0.5f);
    }

    /**
     * Buttons missing from this ProfileBar layout are skipped; the ids match what onClick and
     * setControlsEnabled check.
     */
    private void collectSecondaryViews(ProfileBar keyLayout) {
        secondaryViews.clear();

        // collect secondary
        for (int id : new int[]{R.id.btn_toggle_panel, R.id.btn_toggle_keys, R.id.btn_bar_profiles}) {
            View secondaryView = keyLayout.findViewById(id);
            if (secondaryView != null) {
                secondaryViews.put(secondaryView.getId(), secondaryView);
            }
        }
    }

    /**
     * Builds the profile list: ProfileManager supplies storage and names, and the adapter shows
     * items. Long press enters edit mode, a tap either leaves edit mode or applies the profile,
     * and scroll state drives the edge arrows.
     */
    private void setupProfileBar(Context context, int serverType) {
        HorizontalListView profileListView = binding.headerBinding.profiles.profileList;

        profileLoader = new ProfileManager(context);
        profileAdapter = new XpadProfileAdapter(context, profileLoader, serverType, channel);

        profileListView.setAdapter(profileAdapter);

        profileListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> av, View view, int pos, long id) {
                profileAdapter.setEditMode(true);

                return true;
            }
        });

        profileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int pos, long id) {

                // While in edit mode, a tap only leaves edit mode and does not select the profile
                // under it.
                if (profileAdapter.isEditMode()) {
                    profileAdapter.setEditMode(false);
                } else {
                    selectItem((ProfileItem) profileAdapter.getItem(pos));
                    setProfileBarVisible(View.GONE, false);

                    // getFirstInit defaults to true, so the very first selection ever opens the
                    // key panel to show the controls; later selections close it and leave only the
                    // compact bar.
                    if (settings.getFirstInit(true)) {
                        settings.setFirstInit(false);
                        setKeyPanelVisible(View.VISIBLE, false);
                    } else {
                        setKeyPanelVisible(View.GONE, false);
                    }
                }
            }
        });

        // state is a bit set: bit 1 shows the left arrow and bit 2 the right arrow. For example, 3
        // shows both, 2 shows only the right one and 0 hides both.
        profileListView.setOnAuxiliaryStateChangeListener(new HorizontalListView.AuxiliaryStateListener() {
            private final View firstIndicator = binding.headerBinding.profiles.leftIndicator;
            private final View secondIndicator = binding.headerBinding.profiles.rightIndicator;

            @Override
            public void onAuxiliaryStateChanged(int state) {

                firstIndicator.setVisibility((state & 1) > 0 ? View.VISIBLE : View.INVISIBLE);
                secondIndicator.setVisibility((state & 2) > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    // listener
    XpadProfileAdapter.SelectionListener itemListener = new XpadProfileAdapter.SelectionListener() {
        @Override
        public void onItemSelected(ProfileItem item) {
            selectItem(item);
        }
    };

    // callback
    private final XpadEditor.EditorCallback editorCallback = new XpadEditor.EditorCallback() {

        // Brings the UI back to normal play: profile bar closed, key panel open, what=504 with
        // arg1=0 sent to the session, and the overlay running again.
        private void finishEdit() {
            // exit editor
            setProfileBarVisible(View.GONE, true);
            setKeyPanelVisible(View.VISIBLE, true);

            handler.sendMessage(
                    handler.obtainMessage(504, 0, 0)
            );

            overlay.start();
        }

        @Override
        public void onSave(ProfileInfo profileInfo, boolean saveAsNew, Bitmap bmp) {

            ProfileManager loader = profileLoader;
            final ProfileRepository repo = loader.getProfileStore();

            repo.getExecutorService().execute(new Runnable() {

                // A null item skips adapter and selection changes but still leaves the editor
                // state through finishEdit. The first-commit flags set firstAddProfile here, which
                // later shows the delete tip once.
                private void applyResult(ProfileItem profileItem, boolean save) {

                    if (profileItem != null) {
                        if (save) {
                            // Newly created items are bound at position 0; updates to an existing
                            // item only need the list to redraw.
                            profileAdapter.bind(profileItem, 0);
                        } else {
                            profileAdapter.notifyDataSetChanged();
                        }

                        ProfileStorage.preload(profileItem.fileName);

                        selectItem(profileItem);
                    }

                    finishEdit();

                    if (settings.getFirstEditCommit(true)) {
                        settings.setFirstEditCommit(false);
                        settings.setFirstAddProfile(true);
                    }
                }

                @Override
                public void run() {
                    boolean update = false;
                    ProfileItem profileItem;

                    // Built-in profiles cannot be overwritten, so saving one is always written out
                    // as a new profile, as an explicit save-as-new is. An empty title gets a
                    // generated name.
                    if (saveAsNew || currentItem.builtin) {

                        if (TextUtils.isEmpty(profileInfo.getTitle())) {
                            profileInfo.setTitle(loader.getNewProfileName());
                        }

                        // The key and the value of this entry become the new item's name and file
                        // arguments for the repository.
                        Map.Entry<String, String> nameAndFile = loader.getProfilePaths();

                        profileItem = repo.createItemFromProfile(profileInfo, null, nameAndFile.getKey(), nameAndFile.getValue());

                        repo.storeThumbnail(bmp, profileItem);

                        update = true;
                    } else {
                        // Writes the edited data back into the current user profile's item.
                        profileItem = repo.createItem(profileInfo, currentItem);

                        repo.storeThumbnail(bmp, profileItem);
                    }

                    // The lambda's own this would be the enclosing callback, so the Runnable is
                    // captured explicitly to reach applyResult. The copies into final locals are
                    // needed because the lambda can only capture effectively final variables.
                    var self = this;
                    ProfileItem finalProfileItem = profileItem;

                    boolean finalUpdate = update;

                    handler.post(() -> self.applyResult(finalProfileItem, finalUpdate));
                }
            });
        }

        @Override
        public void onShow() {
            overlay.stop();
        }

        @Override
        public void cancel() {
            finishEdit();
        }

        @Override
        public void delete() {
            // A built-in profile cannot be removed, so delete behaves like cancel.
            if (currentItem.builtin) {
                cancel();

                return;
            }

            profileAdapter.removeItem(currentItem);

            // After removal the list jumps back to its first entry.
            binding.headerBinding.profiles.profileList.setSelection(0);

            finishEdit();
        }
    };

    public boolean isVisible() {
        return binding.getRoot().getVisibility() == View.VISIBLE;
    }

    /**
     * Back closes the innermost layer first: the profile bar, then the key panel, then anything
     * the editor handles itself. Only when none of them took the key does it enable ProfileStorage
     * again and let the caller handle back.
     */
    public boolean onBackPressed() {
        // intercept scenarios when to consume the key event (true)

        // close profile bar
        if (binding.headerBinding.profiles.container.isShown()) {
            setProfileBarVisible(View.GONE, true);

            return true;
        }

        // close main panel
        if (binding.headerBinding.panel.getRoot().isShown()) {
            setKeyPanelVisible(View.GONE, true);

            return true;
        }

        // if editor handle back and shown
        if (editor.handleBack()) return true;

        ProfileStorage.setEnabled(true);

        return false;
    }

    /**
     * Ends the toolbar's life: it detaches views and listeners, clears the adapter, and releases
     * the compact bar and editor. The instance must not be used after this.
     */
    public void destroy() {
        binding.getRoot().setOnTouchListener(null);

        parentLayout.removeView(binding.getRoot());

        // destroy profile list
        HorizontalListView profileListView = binding.headerBinding.profiles.profileList;
        if (profileListView != null) {
            profileListView.setAdapter(null);
            profileListView.setOnItemClickListener(null);
            profileListView.setOnAuxiliaryStateChangeListener(null);
        }
        profileAdapter.clearItems();

        // destroy ui
        keyLayout.destroy();
        binding.headerBinding.panel.scrollPanel.setOnTouchListener(null);

        // destroy editor
        editor.release();

        System.gc();
    }

    /**
     * Pairs with saveState; without the saved flag nothing changes. When the editor was open, it
     * is reopened, the session gets the same 504/arg1=1 message as for a fresh open, and both
     * panels are hidden without animation.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState.getBoolean("isInEditor", false)) {
            editor.restoreState(savedInstanceState);
            Message msg = handler.obtainMessage(504);
            msg.arg1 = 1;
            handler.sendMessage(msg);

            // hide both view
            setProfileBarVisible(View.GONE, false);
            setKeyPanelVisible(View.GONE, false);
        }
    }

    /**
     * The flag is written only while the editor is visible, and restoreState reads it with a
     * default of false.
     */
    public void saveState(Bundle outState) {
        if (editor.isShown()) {
            outState.putBoolean("isInEditor", true);
            editor.saveState(outState);
        }
    }

    public void setTouchListener(View.OnTouchListener listener) {
        externalTouchListener = listener;
    }

    /**
     * Uses isShown, so a panel inside a hidden root counts as hidden and is opened.
     */
    public void toggleKeyPanel() {
        if (binding == null) return;

        final boolean shown = binding.headerBinding.panel.getRoot().isShown();
        if (shown) {
            setKeyPanelVisible(View.GONE, true);
        } else {
            setKeyPanelVisible(View.VISIBLE, true);
        }
    }

    /**
     * The overlay is set INVISIBLE rather than GONE, and both the panel icon and the compact bar's
     * icon are switched, so the two buttons always show the same state.
     */
    public void toggleKeys() {
        if (overlay.getVisibility() == View.VISIBLE) {
            overlay.setVisibility(View.INVISIBLE);
            binding.headerBinding.panel.icon6.setImageResource(R.drawable.ic_xpad_keys_off);
            ((ImageView)keyLayout.findViewById(R.id.btn_toggle_keys))
                    .setImageResource(R.drawable.ic_xpad_keys_off);
        } else {
            overlay.setVisibility(View.VISIBLE);
            binding.headerBinding.panel.icon6.setImageResource(R.drawable.ic_xpad_keys_on);
            ((ImageView)keyLayout.findViewById(R.id.btn_toggle_keys))
                    .setImageResource(R.drawable.ic_xpad_keys_on);
        }
    }

    /**
     * Takes the already converted overlay opacity (0.9 minus percent/100), not the raw seek-bar
     * value.
     */
    public void setOpacity(float opacity) {
        overlay.setOpacity(opacity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_toggle_panel) {
            toggleKeyPanel();
        } else if (id == R.id.btn_toggle_keys) {
            toggleKeys();
        } else if (id == R.id.btn_panel_back) {
            if (binding.headerBinding.profiles.container.isShown()) {
                setProfileBarVisible(View.GONE, true);
            } else {
                toggleKeyPanel();
            }
        } else if (id == R.id.btn_profiles) {
            toggleProfileBar();
        } else if (id == R.id.btn_show_hide_keys) {
            log.debug("SHOW HIDE ALL KEYS");

            toggleKeys();
        } else if (id == R.id.btn_options) {
            toggleOptionsPopup(v);
        } else if (id == R.id.btn_opacity) {
            toggleOpacityPopup(v);
        } else if (id == R.id.btn_new_profile) {
            // A new profile starts sized to the full display in dp, converted through
            // ViewUtils.pxToDp.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            int defaultWidth = ViewUtils.pxToDp(dm, dm.widthPixels);
            int defaultHeight = ViewUtils.pxToDp(dm, dm.heightPixels);

            // The builtin flag of the current selection is passed along, or false when nothing is
            // selected yet.
            editor.bindProfile(new ProfileInfo(defaultWidth, defaultHeight), currentItem != null ? currentItem.builtin : false);

            editor.showEditor(true);

            Message msg = handler.obtainMessage(504);
            msg.arg1 = 1;
            handler.sendMessage(msg);

            //hide panels
            setProfileBarVisible(View.GONE, true);
            setKeyPanelVisible(View.GONE, true);
            setKeyLayoutVisibility(View.GONE);

            // map-editing button
        } else if (id == R.id.btn_edit_profile) {
            // If the profile data is not loaded yet, the editor opens only after the async load
            // finishes and openTask is posted back through handler.
            if (currentItem != null) {
                Runnable openTask = () -> openEditor();

                if (currentItem.getProfileInfo() == null) {
                    profileLoader.getProfileStore().loadThumbnailAsync(currentItem, new ProfileRepository.NoOpCallback() {
                        @Override
                        public void onDone(Object result) {
                            handler.post(openTask);
                        }
                    });
                } else {
                    openTask.run();
                }
            } else {
                Toast.makeText(context, context.getString(R.string.xpad_no_profile_selected), Toast.LENGTH_SHORT).show();
            }

            // The panels are hidden even when no profile is selected and only the toast appears.
            setProfileBarVisible(View.GONE, true);//hide current panel items
            setKeyPanelVisible(View.GONE, true);//hide current keys
            setKeyLayoutVisibility(View.GONE);
        } else if (id == R.id.btn_export_profile) {
            toggleProfileNamePopup(v);
        } else if (id == R.id.btn_close) {
            close();
        }
    }

    /**
     * Hides everything and detaches the selection listener so adapter callbacks stop applying
     * profiles. The overlay is stopped only if running, and 501 with FALSE is sent to the session;
     * show() sends TRUE.
     */
    public void close() {
        setProfileBarVisible(View.GONE, true);
        setKeyPanelVisible(View.GONE, true);

        binding.getRoot().setVisibility(View.GONE);

        profileAdapter.setSelectionListener(null);
        if (overlay.isStarted()) {
            overlay.stop();
        }

        handler.obtainMessage(501, Boolean.FALSE).sendToTarget();
    }

    public void show() {
        binding.getRoot().setVisibility(View.VISIBLE);
        // With currentItem cleared, edit and export stay inactive until a profile is picked again
        // in this session.
        currentItem = null;

        setProfileBarVisible(View.GONE, false);
        setKeyPanelVisible(View.GONE, false);

        profileAdapter.setSelectionListener(itemListener);
        handler.obtainMessage(501, Boolean.TRUE).sendToTarget();
    }

    /**
     * Progress starts at the stored alpha. Dragging changes the overlay live (progress 40 gives
     * 0.5), but the value is saved only when the finger lifts.
     */
    protected void createOpacityPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.dialog_xpad_opacity, null, false);
        opacityPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        opacityPopup.setBackgroundDrawable(new BitmapDrawable());

        SeekBar opacityBar = popupView.findViewById(R.id.seek_opacity);

        opacityBar.setProgress(settings.getWidgetAlpha(0));
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                settings.setWidgetAlpha(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setOpacity(0.9f - progress / 100f);
            }
        });
    }

    /**
     * The save button exports only a user profile and sends its exported name as PROFILE_NAME in a
     * what=509 message; built-in or missing selections just close the popup.
     */
    protected void createProfileNamePopup() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = layoutInflater.inflate(R.layout.dialog_xpad_save_custom_layout, null, false);
        profileNamePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        profileNamePopup.setBackgroundDrawable(new BitmapDrawable());

        popupView.findViewById(R.id.btn_save_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currentItem != null && !currentItem.builtin) {
                    Message msg = handler.obtainMessage(509);
                    msg.getData().putString("PROFILE_NAME", currentItem.exportToExternal());

                    handler.sendMessage(msg);
                }

                profileNamePopup.dismiss();
            }
        });
    }

    /**
     * The three rows map by position to messages 505 (arg1 and arg2 0), 506 and 507 on the session
     * handler, and the popup closes after any tap.
     */
    protected void createOptionsPopup() {
        if (optionLabels == null) {
            optionLabels = new ArrayList<>();
            optionLabels.add(context.getString(R.string.xpad_option_top));
            optionLabels.add(context.getString(R.string.xpad_option_middle));
            optionLabels.add(context.getString(R.string.xpad_option_bottom));
        }

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.dialog_xpad_options, null, false);
        optionsPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        optionsPopup.setBackgroundDrawable(new ColorDrawable());

        ListView optionsList = popupView.findViewById(R.id.list_options);
        // The screen's context, whose theme (Light or Dark) colours the labels as the popup's background.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.dialog_xpad_option_item, R.id.text_option, optionLabels);

        optionsList.setAdapter(arrayAdapter);
        optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                log.trace("position:{}", position);

                switch (position) {
                    case 0:
                        handler.obtainMessage(505, 0, 0).sendToTarget();

                        break;

                    case 1: {
                        handler.obtainMessage(506).sendToTarget();
                    }

                    break;

                    case 2: {
                        handler.obtainMessage(507).sendToTarget();
                    }

                    break;
                }

                optionsPopup.dismiss();
            }
        });
    }

    /**
     * Android passes messages to the Callback first, and because handleMessage always returns
     * true, no subclass override is needed. The no-Looper constructor binds to the looper of the
     * constructing thread, so the toolbar must be built on the UI thread.
     */
    public static class MessageHandler extends Handler {
        public static final int MSG_TOGGLE_PANEL = 1;
        public static final int MSG_TOGGLE_KEYS = 2;
        public static final int MSG_TOGGLE_PROFILE_BAR = 3;
        public static final int MSG_SHOW_DELETE_HINT = 4;
        public static final int MSG_HIDE_PROFILE_BAR = 5;
        public static final int MSG_CLOSE = 6;

        public MessageHandler(Callback callback) {
            super(callback);
        }

    }
}

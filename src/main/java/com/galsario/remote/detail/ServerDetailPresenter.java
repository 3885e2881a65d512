/*
 * Fills a server detail screen from a server entry, its list item, an account and a fetched detail
 * record, and sets which rows and actions are shown through a shared DetailVisibility policy. The
 * builder collects these collaborators, and the private constructor checks them and seeds the
 * policy's feature and online flags. bind() fills the header fields and registers the visibility
 * listener. updateData() copies the per-action read-only flags into the policy, calls
 * notifyChanged, then fills the text rows in bindDetails. The nested SessionSummaryBinder builds
 * the history and status text, converting UTC timestamps to the device zone and durations to
 * HH:MM:SS.
 */
package com.galsario.remote.detail;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.ui.binding.ActivityDetailBinding;

import com.galsario.fulong.json.FulongServerDetailJson;
import com.galsario.remote.AccountItem;
import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.serverlist.ServerListItem;
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.utils.ServerIconProvider;
import com.galsario.remote.utils.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerDetailPresenter {
    /**
     * ShortcutHelper logs under the same tag, so entries from both classes appear together.
     */
    private static final Logger LOG = LoggerFactory.getLogger("ST-Detail");
    private final ActivityDetailBinding binding;
    private final DetailVisibility policy;
    /**
     * This field is final and only set by the builder, so updateData always compares incoming
     * records against the record given at build time.
     */
    private final FulongServerDetailJson detailJson;
    private final ServerBean2 serverBean;
    private final ServerListItem serverListItem;
    private final AccountItem account;

    @Nullable
    private String privateIp;

    /**
     * Collapsed maps to expand mode false. The notify call makes the listener registered in bind()
     * reapply every visibility straight away.
     */
    public void setCollapsed(boolean collapsed) {
        policy.setExpandMode(!collapsed).notifyChanged();
    }

    /**
     * Call this before relying on visibility updates, since it is where the listener is attached
     * to the policy. It also reads account.host, so an account must be supplied to the builder.
     */
    public ServerDetailPresenter bind() {
        policy.setOnChangeListener(policyListener);
        final String groupName = serverListItem.getGroupName();
        // Only a null group name falls back to the default tag label. An empty name passes through
        // and is then skipped by setTextIfPresent, leaving the layout's own text.
        final String valueGroupText = null != groupName ? groupName : binding.valueGroup.getResources().getString(R.string.tag_list_default);
        setTextIfPresent(binding.valueGroup, valueGroupText);
        setTextIfPresent(binding.valueDeviceName, serverBean.getHostName());
        setTextIfPresent(binding.valueAccount, account.host);
        setTextIfPresent(binding.computerName, serverBean.getName());
        // The icon's standby state follows the list item's availability flag.
        binding.iconComputer.setImageResource(ServerIconProvider.ServerIconBuilder
                .createFrom(serverBean)
                .setSceneType(2)
                .setStandby(serverListItem.isAvailable())
                .setMultiSession(true)
                .build().getIcon());
        return this;
    }

    /**
     * On each policy change, this reads one mode per view group from the policy and hands each
     * title/value pair to applyVisibility. The note and rename views are handled by hand because
     * their extra states also set enablement and hint.
     */
    private final DetailVisibility.OnChangeListener policyListener = new DetailVisibility.OnChangeListener() {
        @Override
        @UiThread
        public void onChanged(final DetailVisibility policy) {
            LOG.trace("");

            int lockMode = policy.getLockVisibility();
            DetailVisibility.applyVisibility(binding.titleOsVersion, lockMode);
            DetailVisibility.applyVisibility(binding.valueOsVersion, lockMode);

            int accountMode = policy.getDetailsVisibility();
            DetailVisibility.applyVisibility(binding.titleAccount, accountMode);
            DetailVisibility.applyVisibility(binding.valueAccount, accountMode);

            int lanMode = policy.getIpVisibility();
            DetailVisibility.applyVisibility(binding.titleIp, lanMode);
            DetailVisibility.applyVisibility(binding.valueIp, lanMode);

            DetailVisibility.applyVisibility(binding.titleLanIp, lanMode);
            DetailVisibility.applyVisibility(binding.valueLanIp, lanMode);
            DetailVisibility.applyVisibility(binding.valueLanIpDetail, lanMode);

            // no domain user to show
            int mMode = policy.getExpandedOrCompactVisibility();
            // With no domain user, mode 0 overrides the policy, the same value the rename branch
            // below treats as hidden. bindDetails also hides these two views directly.
            if (StringUtils.isEmpty(serverBean.getDomainUser())) {
                mMode = 0;
            }
            DetailVisibility.applyVisibility(binding.titleUser, mMode);
            DetailVisibility.applyVisibility(binding.valueUser, mMode);

            int bMode = policy.getExpandedInfoVisibility();
            DetailVisibility.applyVisibility(binding.titleActivity, bMode);
            DetailVisibility.applyVisibility(binding.valueActivity, bMode);
            DetailVisibility.applyVisibility(binding.titleHistory, bMode);
            DetailVisibility.applyVisibility(binding.valueHistory, bMode);

            int qMode = policy.getDetailActionVisibility();
            DetailVisibility.applyVisibility(binding.titleStatus, qMode);
            DetailVisibility.applyVisibility(binding.valueStatus, qMode);

            int lineOfShowMoreMode = policy.getFlagVisibility();
            DetailVisibility.applyVisibility(binding.lineOfShowMore, lineOfShowMoreMode);
            DetailVisibility.applyVisibility(binding.showMore, lineOfShowMoreMode);

            int jMode = policy.getExpandedDetailsVisibility();
            DetailVisibility.applyVisibility(binding.titleGroup, jMode);
            DetailVisibility.applyVisibility(binding.valueGroup, jMode);

            DetailVisibility.applyVisibility(binding.deleteAction, policy.getGeneralActionVisibility());

            DetailVisibility.applyVisibility(binding.restartSrsAction, policy.getOptionalActionVisibility());

            DetailVisibility.applyVisibility(binding.normalRebootAction, policy.getFullModeActionVisibility());

            DetailVisibility.applyVisibility(binding.safeRebootAction, policy.getEditVisibility());

            DetailVisibility.applyVisibility(binding.disconnectBtn, policy.getSwitchableActionVisibility());

            DetailVisibility.applyVisibility(binding.wakeupComputer, policy.getStateVisibility());

            DetailVisibility.applyVisibility(binding.shortcutAction, policy.getExpandVisibility());

            DetailVisibility.applyVisibility(binding.vaultAction, policy.getVisibilityToggle());

            int oMode = policy.getFullModeExtraVisibility();
            // Only modes 17 and 16 show and enable the note field. 16 clears the hint, 17 shows
            // the add-note hint, and any other value hides the field.
            if (17 == oMode || 16 == oMode) {
                binding.computerNote.setVisibility(View.VISIBLE);
                binding.computerNote.setEnabled(true);
                if (16 == oMode) {
                    binding.computerNote.setHint("");
                } else {
                    binding.computerNote.setHint(R.string.add_note_hint);
                }
            } else {
                binding.computerNote.setVisibility(View.GONE);
            }
            // The raw mode is kept as the view's tag so it can be read back from the view later,
            // whichever branch ran.
            binding.computerNote.setTag(oMode);

            int rMode = policy.getOptionalExtraVisibility();
            // Any nonzero mode shows and enables the rename control, and 0 hides it.
            if (0 != rMode) {
                binding.renameComputer.setVisibility(View.VISIBLE);
                binding.renameComputer.setEnabled(true);
            } else {
                binding.renameComputer.setVisibility(View.GONE);
            }
            binding.renameComputer.setTag(rMode);

            int cMode = policy.getDetailsEntryVisibility();
            DetailVisibility.applyVisibility(binding.basicInfoLayout, cMode);
        }
    };

    /**
     * Package-visible entry point to the UTC-to-local conversion, used by the session text
     * builders below.
     */
    static String toLocalTime(final String onlineSince) {
        return convertToLocalTime(onlineSince);
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds. For example, 3725 gives
     * 3725/3600 = 1, remainder 125, 125/60 = 2, remainder 5, so "01:02:05". Hours are not wrapped
     * at 24, so 90000 gives "25:00:00".
     */
    private static String formatDuration(long second) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append((second / 3600 < 10L) ? ("0" + (second / 3600) + ":") : "" + (second / 3600) + ":");
        second = second % 3600;
        stringBuffer.append((second / 60 < 10L) ? ("0" + (second / 60) + ":") : "" + (second / 60) + ":");
        second = second % 60;
        stringBuffer.append((second < 10L) ? ("0" + second) : "" + second);
        return stringBuffer.toString();
    }

    /**
     * Null input returns "" without parsing. A parse failure is logged and also returns "", so
     * callers can treat empty as "no time to show".
     */
    private static String convertToLocalTime(final String utcTimestamp) {
        /*
        convert a "yyyy-MM-dd HH:mm:ss" time from utc to local timezone
        caution: SimpleDateFormat is not thread safe
         */
        if (utcTimestamp == null) {
            return "";
        }
        // Both formats share one pattern, so only the zone differs. With a device zone two hours
        // ahead of UTC, "… 10:00:00" comes out as "… 12:00:00".
        final DateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The "GMT-0" zone id has a zero offset, so the input is read as UTC.
        final TimeZone utcTimeZone = TimeZone.getTimeZone("GMT-0");
        utcDateFormat.setTimeZone(utcTimeZone);
        final DateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final TimeZone localTimeZone = TimeZone.getDefault();
        localDateFormat.setTimeZone(localTimeZone);
        String convertToLocalTimeString = "";
        try {
            // DateFormat.parse(String) needs only a leading match, so trailing text after the
            // seconds field is ignored instead of failing.
            final Date utcDate = utcDateFormat.parse(utcTimestamp);
            convertToLocalTimeString = localDateFormat.format(utcDate);
        } catch (ParseException exception) {
            LOG.warn("convertToCurrentTimezoneTime exception:\n", exception);
        }
        return convertToLocalTimeString;
    }

    /**
     * Builds the OS label by device type. Types 2 and 4 use the product alone, type 3 adds the
     * build, and type 5 adds architecture, build and build revision. When nothing is appended,
     * including when the product is empty or the type is any other value, it falls back to the OS
     * version field.
     */
    public static String getOsDescription(final int deviceType, FulongServerDetailJson.FulongServerInfo info) {
        final StringBuilder osNameBuf = new StringBuilder();
        switch (deviceType) {
            case 2:
            case 4:
                if (!StringUtils.isEmpty(info.getOsProduct())) {
                    osNameBuf.append(info.getOsProduct());
                }
                break;
            case 3:
                if (!StringUtils.isEmpty(info.getOsProduct())) {
                    osNameBuf.append(info.getOsProduct());
                    if (!StringUtils.isEmpty(info.getOsBuild())) {
                        osNameBuf.append(" ").append(info.getOsBuild());
                    }
                }
                break;
            case 5:
                if (!StringUtils.isEmpty(info.getOsProduct())) {
                    osNameBuf.append(info.getOsProduct());
                    if (!StringUtils.isEmpty(info.getArchitecture())) {
                        osNameBuf.append(" ").append(info.getArchitecture());
                    }
                    if (!StringUtils.isEmpty(info.getOsBuild())) {
                        osNameBuf.append(" ").append(info.getOsBuild());
                        if (!StringUtils.isEmpty(info.getOsBuildRev()) && osNameBuf.toString().contains(")")) {
                            // Places ".rev" just before the last ")". For example, "P x64 (123)"
                            // with revision "4": the first insert puts "." before ")", giving
                            // "(123.)". The second lastIndexOf is taken on the new text, so "4"
                            // lands after the dot, giving "(123.4)".
                            osNameBuf.insert(osNameBuf.toString().lastIndexOf(")"), ".").insert(osNameBuf.toString().lastIndexOf(")"), info.getOsBuildRev());
                        }
                    }
                }
                break;
            default:
                break;
        }
        return StringUtils.isEmpty(osNameBuf.toString()) ? info.getOsVersion() : osNameBuf.toString();
    }

    /**
     * Returns true when any of the chat, remote, file, cmpt or diagnosis lists is non-null and
     * non-empty. A null info or a null sessions block gives false.
     */
    public static boolean hasActiveSessions(@Nullable final FulongServerDetailJson.FulongServerInfo info) {
        if (info == null) {
            return false;
        }
        final FulongServerDetailJson.Sessions sessions = info.getSessions();
        return sessions != null &&
                (sessions.getChat() != null && sessions.getChat().size() > 0 ||
                        sessions.getRemote() != null && sessions.getRemote().size() > 0 ||
                        sessions.getFile() != null && sessions.getFile().size() > 0 ||
                        sessions.getCmpt() != null && sessions.getCmpt().size() > 0 ||
                        sessions.getDiagnosis() != null && sessions.getDiagnosis().size() > 0);
    }

    public void checkPrivateIp() {
        if (!StringUtils.isEmpty(privateIp)) {
        }
    }

    /**
     * Each row is written only when its value is non-empty, so a row with no data keeps whatever
     * text it already had. This runs after notifyChanged in updateData, so the visibility set
     * directly here and in the session binder wins over the listener's.
     */
    private void bindDetails(@NonNull final Context context, @NonNull final DetailVisibility policy, @NonNull final FulongServerDetailJson detailJson) {
        // no domain user to show
        if (StringUtils.isEmpty(serverBean.getDomainUser())) {
            binding.valueUser.setVisibility(View.GONE);
            binding.titleUser.setVisibility(View.GONE);
        } else {
            binding.valueUser.setText(serverBean.getDomainUser());
        }

        final FulongServerDetailJson.FulongServerInfo info = detailJson.getInfo();
        if (info != null) {
            String sb = getOsDescription(serverBean.getServerType(), info);

            if (!StringUtils.isEmpty(sb)) {
                binding.valueOsVersion.setText(sb);
                // setTooltipText exists only from API 26, so older devices just get the text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    binding.valueOsVersion.setTooltipText(sb);
                }
            }
        }
        final String strIsActive = context.getString(R.string.user_active);
        final String strIsIdle = context.getString(R.string.user_inactive);

        // The activity row is filled only for online servers. A missing idle time shows the active
        // label, and otherwise the idle label is followed by the HH:MM:SS duration.
        if (serverBean.isOnline()) {
            final Long idle = detailJson.getInfo() != null ? detailJson.getInfo().getIdleTime() : null;
            final String txtDaysHoursMins = idle != null ? strIsIdle + formatDuration(idle) : strIsActive;
            binding.valueActivity.setText(txtDaysHoursMins);
        }

        final String version = detailJson.getInfo() != null ? detailJson.getInfo().getVersion() : null;
        setTextIfPresent(binding.valueVersion, version);

        final String txtIp = detailJson.getInfo() != null ? detailJson.getInfo().getIpAddr() : null;

        setTextIfPresent(binding.valueIp, txtIp);

        // Stored on the presenter so checkPrivateIp can read it after binding.
        privateIp = detailJson.getInfo() != null ? detailJson.getInfo().getPrivateIpAddr() : null;
        if (!StringUtils.isEmpty(privateIp)) {
        }

        // The binder accepts a null info block, and the disconnect mode lets it override the
        // disconnect button's visibility based on active sessions.
        SessionSummaryBinder detailBinder = new SessionSummaryBinder(detailJson.getInfo());
        detailBinder.bindSessionViews(context, binding, policy.getSwitchableActionVisibility());

        final String adminNote = detailJson.getInfo() != null ? detailJson.getInfo().getAdminNote() : null;
        setTextIfPresent(binding.computerNote, adminNote);
    }

    public static void setTextIfPresent(@NonNull final TextView target, @Nullable final String param) {
        if (!StringUtils.isEmpty(param)) {
            target.setText(param);
        }
    }

    /**
     * Ignores null records and records that ObjectUtils.isEqual reports equal to the stored one.
     * For a new record, it updates the policy and rebinds all detail rows.
     */
    @UiThread
    public ServerDetailPresenter updateData(@Nullable final FulongServerDetailJson detailJson) {
        if (!ObjectUtils.isEqual(this.detailJson, detailJson)) {
            if (detailJson != null) {
                if (detailJson.getActions() != null) {
                    // Each reboot mode starts read-only. A mode listed in the reboot options takes
                    // the reboot action's single isReadOnly flag, so all listed modes share one
                    // value and unlisted modes stay read-only.
                    boolean rebootOptionRestart = true;
                    boolean rebootOptionReboot = true;
                    boolean rebootOptionSafeReboot = true;


                    FulongServerDetailJson.FulongServerAction fulongServerAction = detailJson.getActions().getReboot();
                    if (fulongServerAction != null && detailJson.getActions().getReboot().getOptions() != null) {
                        for (FulongServerDetailJson.FulongServerAction.ActionOptions options : detailJson.getActions().getReboot().getOptions()) {
                            // parse returns null for unknown mode strings, and this check skips
                            // them, since switching on a null enum would throw.
                            if (FulongServerDetailJson.FulongServerAction.ActionRebootModeEnum
                                    .parse(options.getMode()) != null) {
                                boolean mode = detailJson.getActions().getReboot().isReadOnly();
                                FulongServerDetailJson.FulongServerAction.ActionRebootModeEnum modeEnum = FulongServerDetailJson
                                        .FulongServerAction.ActionRebootModeEnum
                                        .parse(options.getMode());
                                switch (modeEnum) {
                                    case REMOTE_RESTART_SAFE:
                                        rebootOptionSafeReboot = mode;
                                        break;
                                    case REMOTE_REBOOT:
                                        rebootOptionReboot = mode;
                                        break;
                                    case REMOTE_RESTART:
                                        rebootOptionRestart = mode;
                                        break;
                                }
                            }
                        }
                    }

                    LOG.trace("data:{}, wake:{}", detailJson.getActions(), detailJson.getActions().getWakeup());
                    // A missing action is treated the same as a read-only one.
                    policy
                            .setGeneralReadOnly((detailJson.getActions().getDelete() == null || detailJson.getActions().getDelete().isReadOnly()))
                            .setOptionalActionReadOnly(rebootOptionRestart)
                            .setFullModeActionReadOnly(rebootOptionReboot)
                            .setEditReadOnly(rebootOptionSafeReboot)
                            .setSwitchableReadOnly((detailJson.getActions().getDisconnect() == null || detailJson.getActions().getDisconnect().isReadOnly()))
                            .setExpandable(detailJson.getActions().getWakeup() == null || detailJson.getActions().getWakeup().isReadOnly())
                            .setOptionalExtraReadOnly((detailJson.getActions().getRename() == null || detailJson.getActions().getRename().isReadOnly()))
                            .setFullModeExtraReadOnly((detailJson.getActions().getNote() == null || detailJson.getActions().getNote().isReadOnly()));
                }
                // The feature and online flags are read again from the server bean before
                // notifying, so the listener sees its current state. Details are bound only after
                // the visibility pass.
                policy.setSwitchableOn(serverBean.isFeaturesEnabled()).setOnline(serverBean.isOnline()).notifyChanged();
                bindDetails(binding.getRoot().getContext(), policy, detailJson);
            }
        }
        return this;
    }

    /**
     * Collects the constructor's inputs. build() validates them through the private constructor.
     */
    public static class ServerDetailPresenterBuilder {
        private ActivityDetailBinding binding;
        private DetailVisibility policy;
        private FulongServerDetailJson detailJson;
        private ServerListItem serverListItem;
        private ServerBean2 serverBean;
        private AccountItem account;

        public ServerDetailPresenterBuilder setAccount(AccountItem account) {
            this.account = account;
            return this;
        }

        public ServerDetailPresenterBuilder setBinding(ActivityDetailBinding binding) {
            this.binding = binding;
            return this;
        }

        public ServerDetailPresenterBuilder setPolicy(DetailVisibility policy) {
            this.policy = policy;
            return this;
        }

        public ServerDetailPresenterBuilder setServerListItem(ServerListItem serverListItem) {
            this.serverListItem = serverListItem;
            return this;
        }

        public ServerDetailPresenter build() {
            return new ServerDetailPresenter(this);
        }

        public ServerDetailPresenterBuilder setDetailJson(FulongServerDetailJson detailJson) {
            this.detailJson = detailJson;
            return this;
        }

        public ServerDetailPresenterBuilder setServerBean(ServerBean2 serverBean) {
            this.serverBean = serverBean;
            return this;
        }
    }

    /**
     * Throws IllegalArgumentException when the binding, policy, server bean or list item is null.
     * The account and detail record are not checked here. It seeds the policy without notifying,
     * so no views change until bind() and updateData() run.
     */
    private ServerDetailPresenter(ServerDetailPresenterBuilder builder) {
        this.binding = builder.binding;
        this.policy = builder.policy;
        this.serverListItem = builder.serverListItem;
        this.serverBean = builder.serverBean;
        this.account = builder.account;
        this.detailJson = builder.detailJson;
        if (binding == null) {
            throw new IllegalArgumentException("IllegalArgument, FragmentMainRemoteDetailBinding should not be null");
        }

        if (policy == null) {
            throw new IllegalArgumentException("IllegalArgument, DetailViewPolicy should not be null");
        }

        if (serverBean == null) {
            throw new IllegalArgumentException("IllegalArgument, ServerBean should not be null");
        }

        if (serverListItem == null) {
            throw new IllegalArgumentException("IllegalArgument, ServerListItem should not be null");
        }
        policy.setSwitchableOn(serverBean.isFeaturesEnabled()).setOnline(serverBean.isOnline());
    }

    /**
     * Turns a detail record's info block into the history and status texts and decides the
     * disconnect button's visibility. The info block may be null.
     */
    private static class SessionSummaryBinder {
        @Nullable
        private final FulongServerDetailJson.FulongServerInfo info;

        SessionSummaryBinder(@Nullable final FulongServerDetailJson.FulongServerInfo info) {
            this.info = info;
        }

        /**
         * Empty texts leave the history and status rows unchanged.
         */
        private void bindSessionViews(@NonNull final Context context, final ActivityDetailBinding binding, final int disconnectPolicy) {
            String lastSession = buildLastSessionText(context, info);
            if (!StringUtils.isEmpty(lastSession)) {
                binding.valueHistory.setText(lastSession);
            }

            final String allSession = buildSessionSummary(context, info);
            if (!StringUtils.isEmpty(allSession)) {
                binding.valueStatus.setText(allSession);
            }

            // Only disconnect mode 17 lets active sessions decide the button. Visible requires at
            // least one non-empty session list, and other modes keep the listener's choice.
            if (17 == disconnectPolicy) {
                binding.disconnectBtn.setVisibility(hasActiveSessions(info) ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Lists the most recent remote, chat, file and cmpt sessions in that fixed order. The raw
         * lastSessionAt string, not converted to local time, is used only when the last-sessions
         * block itself is null. When the block exists but holds no sessions, the result is null.
         */
        private String buildLastSessionText(@NonNull final Context context, @NonNull final FulongServerDetailJson.FulongServerInfo info) {
            if (info == null) {
                return null;
            }
            FulongServerDetailJson.FulongServerSessions sessions = info.getLastSessions();
            String lastSessionAt = info.getLastSessionAt();
            String readableSession = null;

            if (sessions != null) {
                StringBuilder sb = new StringBuilder();
                String SESSION_DURATION = context.getString(R.string.session_duration);
                sb.append(formatSession(sessions.getRemote(), context.getString(R.string.remote_session), SESSION_DURATION));
                sb.append(formatSession(sessions.getChat(), context.getString(R.string.chat_session), SESSION_DURATION));
                sb.append(formatSession(sessions.getFile(), context.getString(R.string.file_session), SESSION_DURATION));
                sb.append(formatSession(sessions.getCmpt(), context.getString(R.string.cmpt_session), SESSION_DURATION));

                //Just remove the trailer of new line "\n"
                if (sb.length() > 0) {
                    // Each block from formatSession ends with "\n\n", so removing one character
                    // still leaves one newline at the end.
                    sb.delete(sb.length() - 1, sb.length());
                }

                String result = sb.toString();

                if (!StringUtils.isEmpty(result)) {
                    readableSession = result;
                }
            } else if (lastSessionAt != null) {
                readableSession = lastSessionAt;
            }
            return readableSession;
        }

        /**
         * Lists every current session, oldest first, as type, local connect time and connecting
         * user. With no sessions it falls back to "online since" or "offline since" plus the local
         * time. It returns null when that time is also missing or unparsable.
         */
        private String buildSessionSummary(@NonNull final Context context, @Nullable final FulongServerDetailJson.FulongServerInfo info) {
            if (info == null) {
                return null;
            }
            FulongServerDetailJson.Sessions sessions = info.getSessions();
            String sessionStatus = null;
            StringBuilder sb = new StringBuilder();
            List<Map.Entry<String, String>> allSessions = new ArrayList<Map.Entry<String, String>>();
            if (sessions != null) {
                //sort all sessions by connectedAt
                collectSessions(sessions.getRemote(), context.getString(R.string.remote_session), allSessions);
                collectSessions(sessions.getFile(), context.getString(R.string.file_session), allSessions);
                collectSessions(sessions.getChat(), context.getString(R.string.chat_session), allSessions);
                collectSessions(sessions.getCmpt(), context.getString(R.string.cmpt_session), allSessions);
                collectSessions(sessions.getDiagnosis(), context.getString(R.string.diagnosis_session), allSessions);

                // Sorting compares the raw UTC connect strings, whose fixed-width year-to-seconds
                // layout orders like time. Collections.sort is stable, so equal timestamps keep
                // the collection order remote, file, chat, cmpt, diagnosis.
                Collections.sort(allSessions, (a, b) -> compareByValue(a, b));
                for (Map.Entry<String, String> entry : allSessions) {
                    sb.append(entry.getKey());
                }
            }

            //Just remove the trailer of two new lines "\n\n"
            if (sb.length() > 0) {
                // Every entry text ends with "\n\n", so removing two characters leaves no trailing
                // blank line.
                sb.delete(sb.length() - 2, sb.length());
            }

            String result = sb.toString();
            if (StringUtils.isEmpty(result)) {
                boolean active = info.isOnline();
                // An online record reports when it came online, and an offline one reports its
                // last activity.
                String localTime = toLocalTime(active ? info.getOnlineSince() : info.getLastActivityAt());
                if (!StringUtils.isEmpty(localTime)) {
                    sessionStatus = (active ? context.getString(R.string.online_since) : context.getString(R.string.offline_since)) + " " + localTime;
                }
            } else {
                sessionStatus = result;
            }

            return sessionStatus;
        }

        /**
         * A null session yields "". Otherwise it yields a block such as "Remote (local time)\n",
         * an optional "Duration HH:MM:SS\n" line when both title and duration exist, then the user
         * followed by "\n\n".
         */
        private String formatSession(@Nullable final FulongServerDetailJson.FulongServerSession session, @NonNull final String type, @Nullable final String durTitle) {
            StringBuilder sb = new StringBuilder();
            if (session != null) {
                String connectedAt = session.getConnectedAt();
                String connectedBy = session.getConnectedBy();
                Long duration = session.getDuration();
                sb.append(type);
                sb.append(" (");
                sb.append(toLocalTime(connectedAt));
                sb.append(")");
                sb.append("\n");
                if (durTitle != null && duration != null) {
                    sb.append(durTitle);
                    sb.append(" ");
                    sb.append(formatDuration(duration));
                    sb.append("\n");
                }
                sb.append(connectedBy).append("\n\n");
            }

            return sb.toString();
        }

        /**
         * Plain lexical comparison of the raw connectedAt strings.
         */
        private static int compareByValue(Map.Entry<String, String> a, Map.Entry<String, String> b) {
            return a.getValue().compareTo(b.getValue());
        }

        /**
         * Each entry's key is the display text and its value is the raw connectedAt, which
         * buildSessionSummary sorts on. Null or empty lists add nothing.
         */
        private void collectSessions(List<FulongServerDetailJson.FulongServerSession> sessions, String type, @NonNull List<Map.Entry<String, String>> allSessions) {
            if (sessions == null || sessions.size() == 0) {
                return;
            }
            for (FulongServerDetailJson.FulongServerSession record : sessions) {
                String connectedAt = record.getConnectedAt();
                String connectedBy = record.getConnectedBy();
                StringBuilder sb = new StringBuilder(type).append(" (").append(toLocalTime(connectedAt)).append(")\n")
                        .append(connectedBy).append("\n\n");
                AbstractMap.SimpleEntry<String, String> simpleEntry = new AbstractMap.SimpleEntry<>(sb.toString(), connectedAt);
                allSessions.add(simpleEntry);
            }
        }
    }

}

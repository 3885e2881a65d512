/*
 * Runs a command-style remote session screen: it connects to a server through ConnectorViewModel,
 * follows the session through the bound client service, and shows incoming commands and status
 * tips in a log list while the user types and sends commands. onCreate reads the Arguments bundle,
 * and onCreateView wires the views and view models and then calls loadServerOption, which may fill
 * stored OS credentials before connecting. Connection results reach the permission delegate
 * through sessionObserver and ResultDispatcher. Once onSessionEnded supplies an id, the session is
 * started and resumed in the service and timeout checks are scheduled. Service callbacks are
 * turned into handler messages, so handleMessage applies every view change. sessionId is shared by
 * all paths, and 0 means no session.
 */
package com.galsario.remote;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.FragmentMainCmdBinding;

import com.galsario.remote.adapters.RecyclerViewAdapters.CmdLogAdapter;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.bean.SessionMessage;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.database.BaseQuery;
import com.galsario.remote.database.Credential;
import com.galsario.remote.database.MergeServer;
import com.galsario.remote.database.viewmodel.DeviceViewModel;
import com.galsario.remote.database.viewmodel.DeviceViewModelFactory;
import com.galsario.remote.database.viewmodel.MergeServerViewModel;
import com.galsario.remote.database.viewmodel.MergeServerViewModelFactory;
import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.dialog.SessionControlTipDialog;
import com.galsario.remote.dialog.SessionProxyAuthDialog;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.preference.CmptPreferenceFragment;
import com.galsario.remote.preference.UserPreferences;
import com.galsario.remote.service.ClientService;
import com.galsario.remote.service.ClientServiceApi;
import com.galsario.remote.service.ClientServiceConnection;
import com.galsario.remote.service.NoopSessionStateBinder;
import com.galsario.remote.service.PolicyManager;
import com.galsario.remote.session.SessionBase;
import com.galsario.remote.session.SessionSingleActivity;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.SessionCmpt;
import com.galsario.remote.session.builder.SessionEofReason;
import com.galsario.remote.session.builder.SessionControlInfo;
import com.galsario.remote.session.connector.mvvm.delegate.CmptPermissionDelegate;
import com.galsario.remote.session.connector.mvvm.delegate.ConnectorCallbacks;
import com.galsario.remote.session.connector.mvvm.model.ConnectResource;
import com.galsario.remote.session.connector.mvvm.model.ConnectResult;
import com.galsario.remote.session.connector.mvvm.view.ConnectViewImpl;
import com.galsario.remote.session.connector.mvvm.view.ResultDispatcher;
import com.galsario.remote.session.connector.mvvm.viewmodel.ConnectorViewModel;
import com.galsario.remote.utils.StringUtils;
import com.galsario.remote.widget.SimpleTextWatcher;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import v4.ActivityViewModelFactory;

/**
 * Implements Handler.Callback so that the handler field delivers every posted message to
 * handleMessage on the looper of the thread that constructed the fragment.
 */
public class ChatCommandFragment extends Fragment implements Handler.Callback {
	public static final String TAG = "MainFragmentCMD";
	private final Logger                               logger         = LoggerFactory.getLogger("ST-CMD");
	/**
	 * Used only from handleMessage through currentTimeText, so the format instance is not shared
	 * across threads.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	private final Handler              handler        = new Handler(this);
	public static final  String QUIT_CHAT_TAG = "SessionQuitTag";
	/**
	 * Each what-code below is posted by a callback and consumed by exactly one case of
	 * handleMessage.
	 */
	private static final int MSG_CONNECTING  = 1;
	private static final int MSG_SESSION_START = 2;
	private static final int MSG_SESSION_STOP  = 3;
	private static final int MSG_COMMAND  = 4;
	private static final int MSG_RESUME = 5;
	private static final int MSG_TIMEOUT = 700;
	private static final int MSG_TIMEOUT_TIP = 701;

	private FragmentMainCmdBinding binding;
	private CmdLogAdapter          adapter;
	/**
	 * Session configuration from the arguments; it is passed to every connect call and is the
	 * source for buildOption when switching session types.
	 */
	private SessionConfig          option;
	private String                 uuid;
	private String       userId;
	private ServerBean     server;
	private MergeServerViewModel serverViewModel;
	private DeviceViewModel  credentialViewModel;
	/**
	 * Credential staged by onConnectionInfoSaved; it is written to storage only when
	 * onSessionEnded runs, and is then cleared so it is written once.
	 */
	private Credential       pendingCredential;
	private ConnectorViewModel connectorViewModel;
	private ResultDispatcher sessionPresenter;
	/**
	 * Id of the current session, or 0 when none. It is set in onSessionEnded and reset to 0 on
	 * MSG_SESSION_STOP, and back press and close use it to choose between cancelling the connect
	 * and asking to quit.
	 */
	private long           sessionId;
	/**
	 * True between session start or resume and stop; it drives menu visibility and decides whether
	 * incoming commands are shown at once or held in pendingMessage.
	 */
	private boolean        sessionActive;

	/**
	 * The bundle must hold an Arguments object under its canonical class name, because onCreate
	 * reads it back with Arguments.fromBundle.
	 */
	public static Fragment newInstance(@NonNull Bundle bundle) {
		Fragment fragment = new ChatCommandFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public static Fragment newInstance(@NonNull Arguments ci) {
		Fragment fragment = new ChatCommandFragment();

		Bundle bundle = new Bundle();
		ci.toBundle(bundle);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * Builds a fresh SessionConfig for another session type from the current app and user
	 * preferences, the current feature set and the policy, or null when PolicyManager has none.
	 * Only the display name and quality are copied from chatOption. Callers pass 0 for remote
	 * control, 2 for chat and 3 for file transfer.
	 */
	private SessionConfig buildOption(int sessionType, SessionConfig chatOption) {
		RemoteApp       remoteApp = (RemoteApp) getActivity().getApplicationContext();
		AppPreferences2 prefs     = remoteApp.getAppPrefs();
		AccountItem accountItem = remoteApp.getLoginClient().getAccount();
		UserPreferences userPrefs = new UserPreferences(getActivity().getApplicationContext(), accountItem);
		FeatureManager featureManager = FeatureViewModel.getInstance().getCurrentFeatures();
		return new SessionBase.Builder(sessionType)
				.setFeature(featureManager)
				.setPrefs(prefs)
				.setUserPrefs(userPrefs)
				.setPolicy(PolicyManager.getInstance().getPolicy() != null ? PolicyManager.getInstance().getPolicy().policy : null)
				.setDisplayName(chatOption.displayName)
				.setOffline(false)
				.setSos(false)
				.setStrategy(chatOption.quality)
				.build()
				.createSessionBean(getActivity().getApplicationContext());
	}

	@SuppressWarnings("SameParameterValue")
	private void removeFragment(String fragmentTag) {
		logger.trace("tag:{}", fragmentTag);
		if (getActivity() == null) {
			logger.warn("Fragment:{} not attached to a context.", this);
			return;
		}

		try {
			FragmentManager         fm = getActivity().getSupportFragmentManager();
			Fragment                fragment = fm.findFragmentByTag(fragmentTag);
			FragmentTransaction transaction = fm.beginTransaction();

			if (fragment != null) {
				logger.trace("remove");
				transaction.remove(fragment).commit();
				fm.executePendingTransactions();
			}
		} catch (Exception e) {
			logger.warn("Exception:\n", e);
		}
	}

	private void finishActivity() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	/**
	 * Returns the time as hours and minutes in the default locale, for example 14:05, for the log
	 * tips.
	 */
	private String currentTimeText() {
		return dateFormat.format(new Date());
	}

	/**
	 * Runs once per MSG_TIMEOUT. The first call for a session shows initMsg and sets autoStart, so
	 * that tip appears only once. The warning tip is posted only while warned is still false.
	 */
	private void scheduleTimeout() {
		BaseSession session = serviceCallback.getSessionById(sessionId);
		if (session != null && session.getSessionInfo() != null) {
			SessionControlInfo sci = session.getSessionInfo();

			if (!sci.autoStart) {
				sci.autoStart = true;
				showTipDialog(sci.initMsg);
			}

			// post the warning tip once the remaining session time reaches the warning threshold
			if (!sci.warned) {
				// The cast applies to maxDuration before the subtraction, so the arithmetic is in
				// long. For example, maxDuration 600 and warnTime 60 give 540,000 ms. If the
				// session started 100,000 ms ago on the uptime clock, the tip fires in 440,000 ms,
				// and past 540,000 ms the value is negative and nothing is posted.
				long initTime = TimeUnit.SECONDS.toMillis((long) sci.maxDuration - sci.warnTime);
				long offset = SystemClock.uptimeMillis() - sci.startTimeMillis;
				long timeout = initTime - offset;
				if (timeout >= 0) {
					Message msg = handler.obtainMessage(MSG_TIMEOUT_TIP, sci.warnMsg);
					handler.sendMessageDelayed(msg, timeout);
				}
			}
		}
	}

	/**
	 * Passed to CmptPermissionDelegate as a supplier, because the delegate is built in the
	 * constructor, before the fragment has an activity, and it must read the host activity each
	 * time it is used.
	 */
	private FragmentActivity getHostActivity() {
		return getActivity();
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.cmpt_option_menu, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logger.trace("");
		binding = FragmentMainCmdBinding.inflate(inflater, container, false);
		setHasOptionsMenu(true);

		binding.msgList.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new CmdLogAdapter(getContext());
		// The count listener feeds scrollToPosition, which subtracts one, so a reported value of 5
		// scrolls to index 4.
		adapter.setCountListener(this::scrollToPosition);
		binding.msgList.setAdapter(adapter);

		// Send stays disabled until the watcher below sees text that is not just whitespace.
		binding.btnSend.setEnabled(false);
		binding.btnSend.setOnClickListener(this::sendMessage);

		TextWatcher textWatcher = new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Only this check trims. sendMessage checks length alone and sends the text
				// untrimmed, for example "  ls " as typed.
				String reply = s.toString().trim();
				if (reply.isEmpty()) {
					binding.btnSend.setEnabled(false);
				} else {
					binding.btnSend.setEnabled(true);
				}
			}
		};
		binding.inputReply.addTextChangedListener(textWatcher);

		((ChatActivity2) getActivity()).setBackPressedListener(new PortalActivity.BackPressedListener() {
			@Override
			public void handleBackPressed() {
				if (sessionId == 0) {
					connectorViewModel.cancelConnect();
					finishActivity();
				} else {
					showQuitDialog();
				}
			}
		});

		// The connector view model is scoped to this fragment, and its results are observed only
		// while the view lifecycle is active.
		ViewModelProvider viewModelProvider = new ViewModelProvider(this, new ActivityViewModelFactory(getContext()));
		connectorViewModel = viewModelProvider.get(ConnectorViewModel.class);
		connectorViewModel.get().observe(getViewLifecycleOwner(), sessionObserver);
		connectorViewModel.setParam(((RemoteApp) getActivity().getApplication()).getSessionHolder());

		loadServerOption();
		return binding.getRoot();
	}

	private void scrollToPosition(int position) {
		binding.msgList.scrollToPosition(position - 1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.trace("");
	}

	/**
	 * The input is cleared before sending, so the text is gone even when sendCommand finds no
	 * session.
	 */
	private void sendMessage(View v) {
		CharSequence reply = binding.inputReply.getText();
		if (reply.length() == 0) {
			return;
		}
		String rep = reply.toString();
		binding.inputReply.setText("");
		sendCommand(rep);
	}

	/**
	 * The session is looked up in the bound service by the current sessionId, so no command goes
	 * out before onSessionEnded sets an id.
	 */
	private void sendCommand(String cmd) {
		BaseSession session = serviceCallback.getSessionById(sessionId);
		if (session == null) {
			logger.warn("session is null");
			return;
		}
		// Commands go only to SessionCmpt instances. Any other session type ignores them without a
		// log.
		if (session instanceof SessionCmpt) {
			((SessionCmpt) session).onTimedMessage(sessionId, cmd);
		}
	}

	/**
	 * Shows the dialog only if nothing holds the tag yet, so repeated taps do not stack quit
	 * dialogs. Any exception from show is logged and swallowed.
	 */
	private void showDialog(DialogFragment fragment, final String tag) {
		logger.trace("tag:{}", tag);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(tag);
		if (dialog != null) {
			logger.trace("tag:{} already in stack", tag);
			return;
		}
		try {
			fragment.show(fm, tag);
		} catch (Exception e) {
			logger.warn("Exception:\n", e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_minimize) {
			stopSession();
		} else if (itemId == R.id.menu_close) {
			if (sessionId == 0) {
				connectorViewModel.cancelConnect();
				finishActivity();
			} else {
				showQuitDialog();
			}
		} else if (itemId == R.id.menu_settings) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			// If the settings fragment is already shown, no second copy is added.
			CmptPreferenceFragment dialog = (CmptPreferenceFragment) fm.findFragmentByTag("CMPT_PREFERENCE_SETTING");
			if (dialog != null) {
				return super.onOptionsItemSelected(item);
			}
			Fragment fragment = CmptPreferenceFragment.newInstance(null);
			fragment.setTargetFragment(this, 100);
			if (getContext() != null) {
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					try {
						imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
					} catch (Exception e) {
						logger.error("hideSoftInputFromWindow Exception:\n", e);
					}
				}
			}
			fm.beginTransaction().add(R.id.content, fragment, "CMPT_PREFERENCE_SETTING").addToBackStack(null).hide(this).commit();
		} else if (itemId == R.id.menu_remote_control) {
			SessionConfig builtOption = buildOption(0, option);
			SessionSingleActivity.startSession(getContext(), server, builtOption);
			stopSession();
		} else if (itemId == R.id.menu_chat_session) {
			SessionConfig builtOption = buildOption(2, option);
			ChatActivity.start(getContext(), server, builtOption);
			stopSession();
		} else if (itemId == R.id.menu_file_transfer) {
			SessionConfig builtOption = buildOption(3, option);
			FileTransferActivity.start(getContext(), server, builtOption);
			stopSession();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		logger.trace("");
		super.onPause();
		serviceCallback.pauseSession(sessionId);
	}

	@Override
	public void onPrepareOptionsMenu(@NonNull Menu menu) {
		super.onPrepareOptionsMenu(menu);
		final MenuItem menuItemMinimize = menu.findItem(R.id.menu_minimize);
		menuItemMinimize.setVisible(sessionActive);
		final MenuItem menuItemSession = menu.findItem(R.id.menu_session);
		menuItemSession.setVisible(sessionActive);

		MenuItem file_transfer_item = menu.findItem(R.id.menu_file_transfer);
		if (file_transfer_item != null) {
			file_transfer_item.setVisible(false);
		}

		MenuItem chat_session_item = menu.findItem(R.id.menu_chat_session);
		if (chat_session_item != null) {
			chat_session_item.setVisible(false);
		}
	}

	@Override
	public void onResume() {
		logger.trace("");
		super.onResume();
		serviceCallback.resumeSession(sessionId);
	}

	/**
	 * Does nothing if a quit dialog is already present. The dialog cannot be cancelled, the
	 * positive button runs quitListener and the negative button only closes it.
	 */
	public void showQuitDialog() {
		logger.trace("");

		DialogFragment dialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(QUIT_CHAT_TAG);
		if (dialog != null) {
			return;
		}

		String title = getString(R.string.session_quit_title);
		String message = getString(R.string.remote_cmd_disconnect_dialog_tip);
		String positive = getString(R.string.ok_button);
		String negative = getString(R.string.cancel_button);
		MessageDialogFragment.Builder builder = new MessageDialogFragment.Builder();
		MessageDialogFragment         newDialog    = builder
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positive, quitListener)
				.setNegativeButton(negative, null)
				.setCancelable(false).build();
		showDialog(newDialog, QUIT_CHAT_TAG);
	}

	/**
	 * Replaces any tip dialog on screen: the old one is removed synchronously first, so the new
	 * one can use the same tag.
	 */
	public void showTipDialog(String msg) {
		logger.trace("");
		if (getActivity() == null) {
			logger.warn("Fragment:{} not attached to a context.", this);
			return;
		}

		FragmentManager fm = getActivity().getSupportFragmentManager();
		DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("SessionControlTipDialog");
		if (dialog != null) {
			removeFragment("SessionControlTipDialog");
		}
		try {
			dialog = SessionControlTipDialog.newInstance(new SessionControlTipDialog.SessionControlTipArgs(msg));
			dialog.show(fm, "SessionControlTipDialog");
		} catch (Exception e) {
			logger.warn("Exception:\n", e);
		}
	}

	/**
	 * If the server already has both an account and a password, it connects at once. Otherwise it
	 * reads the stored entry for this user and uid once: credentials are copied only when policy
	 * allows saving, the QUIC flag is applied either way, and then it connects. With no entry or
	 * no LiveData it connects with the server as it is.
	 */
	public void loadServerOption() {
		logger.trace("");
		if (!StringUtils.isEmpty(server.getMacOsAcct()) && !StringUtils.isEmpty(server.getMacOsPwd())) {
			connectorViewModel.connect(server, option);
		} else {
			// look up the stored server entry before connecting
			boolean applyCredential = PolicyManager.getInstance().isSaveCredentialAllowed();
			String uid = server.getMacUid();
			LiveData<MergeServer> liveData = serverViewModel.queryFirstLive(new BaseQuery(userId, uid));
			if (liveData != null) {
				liveData.observeForever(new Observer<MergeServer>() {
					@Override
					public void onChanged(MergeServer mergeServer) {
						// The observer removes itself on the first value, which makes
						// observeForever a one-shot read that is not tied to any lifecycle.
						liveData.removeObserver(this);
						if (mergeServer != null) {
							if (applyCredential) {
								server.setMacOsAcct(mergeServer.getOsAccount())
										.setMacOsPwd(mergeServer.getOsPassword())
										.setMacOsDomain(mergeServer.getOsDomain());
							}
							Boolean sessionFlag = mergeServer.getQuic();
							option.updateQuic(sessionFlag);
						}
						connectorViewModel.connect(server, option);
					}
				});
			} else {
				connectorViewModel.connect(server, option);
			}
		}
	}

	/**
	 * Stops the session in the service, clears the log and closes the screen.
	 */
	private final DialogInterface.OnClickListener quitListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			serviceCallback.stopSession(sessionId);
			adapter.clearItems();
			finishActivity();
		}
	};

	/**
	 * Assigned in the constructor. Field initializers run first in textual order, so
	 * connectingListener, declared below, is already set when it is passed here.
	 */
	private final ConnectorCallbacks sessionDelegate;

	public ChatCommandFragment() {
		sessionDelegate = new CmptPermissionDelegate(
				this::getHostActivity, connectingListener) {
			@Override
			public void onSessionEnded(long _id) {
				logger.trace("sessionId:{}", _id);
				super.onSessionEnded(_id);
				if (pendingCredential != null) {
					credentialViewModel.write(pendingCredential);
					pendingCredential = null;
				}
				sessionId = _id;
				serviceCallback.startSession(_id);
				serviceCallback.resumeSession(_id);
				ChatCommandFragment.this.handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 50);
			}

			@Override
			public void showElevationWait() {
				logger.trace("");
				super.showElevationWait();
				finishActivity();
			}

			@Override
			public void hideAllDialogs() {
				logger.trace("");
				super.hideAllDialogs();
				connectorViewModel.cancelConnect();
			}
		};
	}

	/**
	 * Handles connection events raised by the delegate. onStart sends the app back to login with
	 * auto-login off and closes this screen, and onStop cancels the connect through
	 * hideAllDialogs.
	 */
	private final RemoteActionListener connectingListener = new NoOpDialogEventListener() {
		@Override
		public void onStart() {
			RemoteApp remoteApp = (RemoteApp) getActivity().getApplicationContext();
			remoteApp.restartToLogin(LogoutMode.LOGOUT_AND_NO_AUTO_LOGIN);
			finishActivity();
		}

		@Override
		public void onStop() {
			logger.trace("");
			sessionDelegate.hideAllDialogs();
		}

		@Override
		public SessionProxyAuthDialog.ProxyAuthListener getSession() {
			return (resultCode, id) -> onProxyAuthResult(resultCode, id);
		}

		// On RESULT_OK the session holder is handed to the view model again. The pending connect
		// is cancelled whatever the result.
		private void onProxyAuthResult(int resultCode, long id) {
			if (resultCode == Activity.RESULT_OK) {
				RemoteApp remoteApp = (RemoteApp) getActivity().getApplication();
				connectorViewModel.setParam(remoteApp.getSessionHolder());
			}
			connectorViewModel.cancelConnect();
		}

		@Override
		public void onConnectionInfoSaved(@NonNull RemoteActionListener.ConnectionInfo info) {
			logger.trace("");
			ServerBean serverItem = connectorViewModel.getServer();
			if (serverItem == null) {
				logger.error("CONNECTING_EVENT_OSC_CONFIRM handleConnectingEventMessage error mServerListItem is null");
				return;
			}

			if (info.save != null) {
				String uid = serverItem.getMacUid();
				LiveData<Credential> liveData = credentialViewModel.queryFirstLive(new BaseQuery(userId, uid));
				if (liveData != null) {
					liveData.observeForever(new Observer<Credential>() {
						@Override
						public void onChanged(Credential credential) {
							liveData.removeObserver(this);
							if (info.save) {
								if (credential == null) {
									pendingCredential = new Credential(userId, uid)
											.setOsAccount(info.user)
											.setOsPassword(info.pwd)
											.setOsDomain(info.domain);
								} else {
									pendingCredential = credential
											.setOsAccount(info.user)
											.setOsPassword(info.pwd)
											.setOsDomain(info.domain);
								}
							} else if (credential != null) {
								credentialViewModel.write(credential.setOsAccount(null).setOsPassword(null).setOsDomain(null));
							}
						}
					});
				}
			}

			// update to current server
			serverItem.setMacOsAcct(info.user);
			serverItem.setMacOsPwd(info.pwd);
			serverItem.setMacOsDomain(info.domain);
			serverItem.setMacPersonalCode(null);

			connectorViewModel.disconnect();
		}
	};

	/**
	 * Every non-null result is passed to the presenter built in onCreate. RUNNING also posts
	 * MSG_CONNECTING, which resets the log to a single starting tip.
	 */
	private final Observer<ConnectResource<ConnectResult>> sessionObserver = new Observer<ConnectResource<ConnectResult>>() {
		@Override
		public void onChanged(ConnectResource<ConnectResult> result) {
			if (result == null) {
				return;
			}
			logger.trace("status:{}", result.status);

			if (sessionPresenter != null) {
				sessionPresenter.dispatch(result);
			}

			switch (result.status) {
				case RUNNING:
					handler.obtainMessage(MSG_CONNECTING).sendToTarget();
					break;

				default:
			}
		}
	};

	/**
	 * sessionCallback is registered on bind and removed on both unbinding and unbound. Only the
	 * removal paths guard against a null service.
	 */
	private final ClientServiceConnection serviceCallback = new ClientServiceConnection() {
		@Override
		public void onServiceBound(ClientServiceApi service) {
			logger.trace("");
			service.registerSessionListener(sessionCallback);
		}

		@Override
		public void onServiceUnbound(ClientServiceApi service) {
			logger.trace("");
			if (service != null) {
				service.unregisterSessionListener(sessionCallback);
			}
		}

		@Override
		public void onServiceUnbinding(ClientServiceApi service) {
			logger.trace("");
			if (service != null) {
				service.unregisterSessionListener(sessionCallback);
			}
		}
	};

	/**
	 * Updates for any id other than sessionId are dropped; for example, an update for id 42
	 * arrives while sessionId is still 0 and is discarded. A null session for the matching id
	 * closes the screen. Otherwise start, stop and resume become handler messages; stop carries
	 * the disconnect reason, and resume also replaces server with the session's server.
	 */
	private final ClientService.SessionStateListener sessionCallback = new NoopSessionStateBinder() {
		@Override
		public void onSessionStatusChanged(long sessionId, BaseSession.SessionStatus sessionStatus, BaseSession session) {
			logger.trace("sessionId:{}, mSessionId:{}, sessionStatus:{}", sessionId, ChatCommandFragment.this.sessionId, sessionStatus);
			if (ChatCommandFragment.this.sessionId != sessionId) {
				logger.trace("discard unknown sessionId:{}, mSessionId:{}",
						sessionId, ChatCommandFragment.this.sessionId);
				return;
			}

			if (session == null) {
				if (ChatCommandFragment.this.sessionId == sessionId) {
					finishActivity();
				}
				logger.warn("onSessionUpdate session had removed, sessionId:{}", sessionId);
				return;
			}

			switch (sessionStatus) {
				case STATUS_SESSION_START:
					handler.obtainMessage(MSG_SESSION_START).sendToTarget();
					break;
				case STATUS_SESSION_STOP:
					SessionEofReason reason = session.getDisconnectReason();
					handler.obtainMessage(MSG_SESSION_STOP, reason).sendToTarget();
					break;
				case STATUS_SESSION_RESUME:
					server = session.server;
					handler.obtainMessage(MSG_RESUME).sendToTarget();
					break;
				default:
			}
		}

		@Override
		public void onMessageReceived(BaseSession session, SessionMessage.CmptMessage cmd) {
			if (session == null) {
				logger.warn("session is null");
				return;
			}

			handler.obtainMessage(MSG_COMMAND, cmd).sendToTarget();

		}
	};

	private void stopSession() {
		// Notifies the service with the current id, then closes the activity.
		serviceCallback.onSessionEvent(sessionId);
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 matches the request code the settings fragment was given, and this shows the
		// fragment again after settings hid it.
		if (requestCode == 100) {
			getActivity().getSupportFragmentManager().beginTransaction().show(this).commit();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Binds on every start, which pairs with the unbind in onStop.
		serviceCallback.bindService(getContext());
		serviceCallback.startPendingCapture();
	}

	@Override
	public void onStop() {
		super.onStop();
		// An IllegalArgumentException from unbinding is caught and logged.
		try {
			serviceCallback.unbindService(getContext());
		} catch (IllegalArgumentException e) {
			logger.warn("Exception:\n", e);
		}
		// Drops every pending message, including a delayed warning tip. In this class MSG_TIMEOUT
		// is posted only from onSessionEnded.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.trace("");
		// Without arguments, userId, uuid, server and option remain null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			Arguments args = Arguments.fromBundle(bundle);
			userId = args.userId;
			uuid = args.uuid;
			server = args.server;
			option = args.option;
		}

		// The presenter wraps the delegate, so results from sessionObserver reach the delegate
		// callbacks above.
		sessionPresenter = new ResultDispatcher(new ConnectViewImpl(sessionDelegate));

		ViewModelProvider viewModelProvider = new ViewModelProvider(this, new DeviceViewModelFactory(getContext()));
		credentialViewModel = viewModelProvider.get(DeviceViewModel.class);

		viewModelProvider = new ViewModelProvider(this, new MergeServerViewModelFactory(getContext()));
		serverViewModel = viewModelProvider.get(MergeServerViewModel.class);
	}

	/**
	 * Holds only the latest command received while inactive, so a newer one overwrites an older
	 * one. It is appended on the next start or resume.
	 */
	private String pendingMessage;

	@Override
	public boolean handleMessage(@NonNull Message msg) {
		switch (msg.what) {
			case MSG_SESSION_START:
				adapter.appendTip(getString(R.string.remote_cmd_tip_start_success, currentTimeText()));
				// fall through
			case MSG_RESUME:
				binding.inputReply.setEnabled(true);
				binding.btnSend.setVisibility(View.VISIBLE);
				binding.inputReply.setHint(getString(R.string.remote_cmd_input_hint));
				if (pendingMessage != null) {
					adapter.appendCommand(pendingMessage);
					pendingMessage = null;
				}
				sessionActive = true;
				if (getActivity() != null) {
					getActivity().invalidateOptionsMenu();
				}
				if (adapter.getItemCount() > 0) {
					binding.msgList.scrollToPosition(adapter.getItemCount() - 1);
				}
				break;
			case MSG_CONNECTING:
				binding.inputReply.setEnabled(false);
				binding.btnSend.setVisibility(View.GONE);
				binding.inputReply.setHint(getString(R.string.chat_session_connecting));
				adapter.clearItems();
				adapter.appendTip(getString(R.string.remote_cmd_tip_starting, currentTimeText()));
				break;

			case MSG_SESSION_STOP: {
				binding.inputReply.setEnabled(false);
				binding.btnSend.setVisibility(View.GONE);
				binding.inputReply.setHint(getString(R.string.chat_session_closed));
				SessionEofReason reason = (SessionEofReason) msg.obj;
				if (reason != null) {
					// Reason codes 1, 2 and 3 are logged with the remote_cmd_tip_lost error, and
					// any other code, or no reason, gets the closed tip.
					if (reason.reason == 2 || reason.reason == 3 || reason.reason == 1) {
						adapter.appendError(getString(R.string.remote_cmd_tip_lost, currentTimeText()));
					} else {
						adapter.appendTip(getString(R.string.remote_cmd_tip_closed, currentTimeText()));
					}
				} else {
					adapter.appendTip(getString(R.string.remote_cmd_tip_closed, currentTimeText()));
				}
				sessionId = 0;
				sessionActive = false;
				if (getActivity() != null) {
					getActivity().invalidateOptionsMenu();
				}
				break;
			}
			case MSG_COMMAND: {
				SessionMessage.CmptMessage cmd = (SessionMessage.CmptMessage) msg.obj;
				if (sessionActive) {
					adapter.appendCommand(cmd.payload);
				} else {
					pendingMessage = cmd.payload;
				}
				break;
			}
			case MSG_TIMEOUT:
				scheduleTimeout();
				break;
			case MSG_TIMEOUT_TIP:
				BaseSession session = serviceCallback.getSessionById(sessionId);
				if (session != null && session.getSessionInfo() != null) {
					SessionControlInfo sci = session.getSessionInfo();
					sci.warned = true;
				}
				showTipDialog((String) msg.obj);
				break;
			default:
		}
		return true;
	}

	/**
	 * Launch arguments stored in the bundle as a single Serializable under the canonical class
	 * name. server, option and userId are required, and uuid may be null.
	 */
	public static class Arguments implements Serializable {
		@NonNull
		private final ServerBean     server;
		@NonNull
		private final SessionConfig  option;
		private final String       uuid;
		private final String userId;

		public static Arguments fromBundle(@NonNull Bundle bundle) throws IllegalArgumentException {
			// Bundle.getSerializable returns null when the key is missing, so a bundle that holds
			// no Arguments yields null.
			return (Arguments) bundle.getSerializable(Arguments.class.getCanonicalName());
		}

		public void toBundle(@NonNull Bundle bundle) {
			bundle.putSerializable(Arguments.class.getCanonicalName(), this);
		}

		/**
		 * Checks the required fields and throws IllegalArgumentException for the first one that is
		 * null, in the order server, option, userId.
		 */
		private Arguments(Builder builder) throws IllegalArgumentException {
			server = builder.server;
			option = builder.option;
			uuid = builder.uuid;
			userId = builder.userId;

			if (server == null) {
				throw new IllegalArgumentException("ServerBean should not be empty");
			}

			if (option == null) {
				throw new IllegalArgumentException("SessionBuilderOption should not be empty");
			}

			if (userId == null) {
				throw new IllegalArgumentException("userId should not be empty");
			}
		}

		/**
		 * Collects the fields in any order, and build triggers the checks in the Arguments
		 * constructor.
		 */
		public static class Builder {
			private       ServerBean     server;
			private       SessionConfig  option;
			private       String       uuid;
			private       String userId;

			public Arguments build() throws IllegalArgumentException {
				return new Arguments(this);
			}

			public Builder option(SessionConfig option) {
				this.option = option;
				return this;
			}

			public Builder server(ServerBean server) {
				this.server = server;
				return this;
			}

			public Builder userId(String userId) {
				this.userId = userId;
				return this;
			}

			public Builder uuid(String uuid) {
				this.uuid = uuid;
				return this;
			}
		}
	}
}

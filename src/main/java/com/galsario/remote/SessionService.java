/*
 * Runs a remote session inside a bound Android service. Clients bind, take the SessionController
 * from the binder and ask it to start or stop the service or the session. Those requests become
 * messages on a dedicated HandlerThread, so the synchronized start and stop methods run one at a
 * time off the main thread. Starting a session registers listeners on a command channel and a
 * clipboard data channel, runs both plus a native wait task through ThreadUtils, and relays their
 * reports to every registered Messenger as message codes. Service and session state changes are
 * broadcast to RemoteCallbackList listeners, which also receive the current state when they
 * register.
 */
package com.galsario.remote;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.bean.SessionDataBean;
import com.galsario.remote.hotkey.KeyboardDefs;
import com.galsario.remote.session.channel.SessionCmdChannel;
import com.galsario.remote.session.channel.SessionDataChannel;
import com.galsario.remote.utils.StringUtils;
import com.galsario.remote.utils.thread.ThreadUtils;
import com.galsario.remote.whiteboard.CmdDefs.DesktopCmdType;
import com.galsario.remote.whiteboard.CmdDefs.StatusType;
import com.galsario.remote.whiteboard.CmdDefs.StreamerReqType;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service state and session state are tracked separately, so the service can be STARTED with no
 * session running; onDestroy stops the session before the service.
 */
public class SessionService extends Service {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");

    /**
     * startService2 and stopService pass through STARTING and STOPPING immediately before STARTED
     * or STOP, so listeners see both transitions.
     */
    public static enum ServiceState {
        STARTING, STARTED, STOPPING, STOP,
    }

    public static enum SessionState {
        STOP, START,
    }

    /**
     * The ordinal is sent as the code in session-state callbacks; the code shown only ever passes
     * ERR_NONE, which is 0.
     */
    public static enum ErrorCode {
        ERR_NONE, 
        ERR_CONNECTION_LOST, 
        ERR_CONNECT_CANCEL,
        ERR_CONNECT_REJECT,
    }

    /**
     * Both are assigned in onCreate and read by controller calls that may come from other threads;
     * volatile makes the assigned references visible to those threads.
     */
    private volatile Looper serviceLooper;
    private volatile Handler serviceHandler;

    /**
     * Changed only through setServiceState inside the synchronized start and stop methods, but
     * read unsynchronized when a listener registers.
     */
    private ServiceState serviceState = ServiceState.STOP;
    private SessionState sessionState = SessionState.STOP;
    
    // Status notification commands
    private static final String uacStatusOn = SessionCmdBean.buildKey(
    		(short) 0, 
    		(short) DesktopCmdType.CMD_DESKTOP_TYPE_UAC_STATUS.ordinal(), 
    		StatusType.UAC_STATUS_ON.ordinal());
    
    /**
     * Each key combines a zero first field, the command type's ordinal and a sub-type ordinal. All
     * six status keys share one command type and differ only in StatusType, and startSession
     * routes them to one shared listener.
     */
    private static final String uacStatusOff = SessionCmdBean.buildKey(
    		(short) 0, 
    		(short) DesktopCmdType.CMD_DESKTOP_TYPE_UAC_STATUS.ordinal(), 
    		StatusType.UAC_STATUS_OFF.ordinal()
    );
    
    private static final String terminalDisconnectOn = SessionCmdBean.buildKey(
    		(short) 0, 
    		(short) DesktopCmdType.CMD_DESKTOP_TYPE_UAC_STATUS.ordinal(), 
    		StatusType.TERMINAL_DISCONNECT_ON.ordinal()
    	);
    
    private static final String terminalDisconnectOff = SessionCmdBean.buildKey(
    		(short) 0, 
    		(short) DesktopCmdType.CMD_DESKTOP_TYPE_UAC_STATUS.ordinal(), 
    		StatusType.TERMINAL_DISCONNECT_OFF.ordinal()
    	);
    
    private static final String airplayOn = SessionCmdBean.buildKey(
    		(short) 0, 
    		(short) DesktopCmdType.CMD_DESKTOP_TYPE_UAC_STATUS.ordinal(), 
    		StatusType.AIRPLAY_ON.ordinal()
    	);
    
    private static final String airplayOff = SessionCmdBean.buildKey(
    		(short) 0, 
    		(short) DesktopCmdType.CMD_DESKTOP_TYPE_UAC_STATUS.ordinal(), 
    		StatusType.AIRPLAY_OFF.ordinal()
    	);
     
    // virtual keyboard CMD
    private static final String virtualKeyboardOn = SessionCmdBean.buildKey(
    		(short) 0,
    		(short) DesktopCmdType.CMD_DESKTOP_TYPE_VIRTUAL_KEYBOARD.ordinal(),
    		1
    	);
    
    /**
     * The keyboard keys use a literal 1 or 0 as their third field rather than an enum ordinal;
     * registerCommandListeners maps the V1 and V2 keys to the same pair of listeners.
     */
    private static final String virtualKeyboardOff = SessionCmdBean.buildKey(
    		(short) 0,
    		(short) DesktopCmdType.CMD_DESKTOP_TYPE_VIRTUAL_KEYBOARD.ordinal(),
    		0
    	);
    
    private static final String virtualKeyboardV2On = SessionCmdBean.buildKey(
    		(short) 0,
    		(short) DesktopCmdType.CMD_DESKTOP_TYPE_VIRTUAL_KEYBOARD_V2.ordinal(),
    		1
    	);
    
    private static final String virtualKeyboardV2Off = SessionCmdBean.buildKey(
    		(short) 0,
    		(short) DesktopCmdType.CMD_DESKTOP_TYPE_VIRTUAL_KEYBOARD_V2.ordinal(),
    		0
    	);
     
    
   
    // Multiple Client Session Options
    
    private SessionManager sessionManager;
    /**
     * Attached to the SessionManager only while a session runs: startSession sets it and
     * stopSession clears it. Each callback packs its arguments into message fields and sends the
     * message to all messengers.
     */
    private SessionManager.Listener sessionListener = new SessionManager.Listener() {
    	
    	@Override
    	public void onRoleChanged(boolean isMaster) {
    		LOG.trace("");
    		// The boolean becomes arg1; for example, isMaster true sends what 122 with arg1 1.
    		Message message = Message.obtain(null, 122);
    		message.arg1 = isMaster ? 1 : 0;
    		sendToMessengers(message);
    	}

    	@Override
    	public void onSessionCountChanged(int current, int max) {
    		LOG.trace("");
    		// With 2 of 4 sessions in use, clients receive what 123 with arg1 2 and arg2 4.
    		Message message = Message.obtain(null, 123);
    		message.arg1 = current;
    		message.arg2 = max;
    		sendToMessengers(message);
    	}

    	@Override
    	public void onClosed(boolean forceClose) {
    		LOG.trace("");
    		Message message = Message.obtain(null, 124);
    		message.arg1 = forceClose ? 1 : 0;
    		sendToMessengers(message);
    	}
    };
    
    private SessionDataChannel sessionData;
    private SessionCmdChannel sessionCmd;

    /**
     * Kept so that a repeated session start can cancel the previous wait and stopSession can
     * cancel the current one.
     */
    private ThreadUtils.NamedTask<?> waitCloseThread;

    private Runnable waitCloseRunnable = new Runnable() {

        @Override
        public void run() {
            LOG.info("+");

            // Blocks in native code until the session status changes, which is why it runs as its
            // own task and not on the service handler thread.
            int ret = JNILib.nativeSessionStatusWait();
            // If the thread has been interrupted, for example by a cancel, the result is dropped
            // and clients get no event.
            if (!Thread.currentThread().isInterrupted()) {
                Message message;
                // session event passed to the clients in arg1
                int event = 2;
                // Traced mapping: -3 gives event 1, -5 gives 0, -4 gives 6, and 0, -2 or any other
                // value keep the default 2.
                switch (ret) {
                case 0:
                    LOG.info("ret=<SESSION>");
                    break;
                case -3:
                    LOG.info("ret=<DROP>, show connection lost dialog");
                    event = 1;
                    break;
                case -2: 
                    LOG.info("ret=<CANCEL>");
                    break;
                case -5:
                    LOG.info("ret=<SWITCH_USER>");
                    event = 0;
                    break;
                case -4:
                    LOG.info("ret=<PAUSE>, need reconnect antomatically");
                    event = 6;
                    break;
                default:
                    break;
                }

                // Every outcome reaches clients as what 200 with the event in arg1.
                message = Message.obtain(null, 200);
                message.arg1 = event;
                sendToMessengers(message);

                LOG.info("-");
            }
        }

    };
    
	/**
	 * These are instance fields, unlike the static keys above, but they are built the same way
	 * from the streamer-request command type.
	 */
	private final String multiTouchCmd = SessionCmdBean.buildKey(
			(short) 0, 
			(short) DesktopCmdType.CMD_DESKTOP_TYPE_STREAMER_REQUEST.ordinal(),
			StreamerReqType.STREAMER_REQ_TYPE_MULTITOUCH.ordinal()
		);
	
	private final String noControlCmd = SessionCmdBean.buildKey(
			(short) 0, 
			(short) DesktopCmdType.CMD_DESKTOP_TYPE_STREAMER_REQUEST.ordinal(),
			StreamerReqType.STREAMER_REQ_TYPE_NO_CONTROL.ordinal()
		);
	
	// Clipboard data channel
	private final String clipboardCmd = SessionDataBean.buildKey(0, 253);
	
	private com.galsario.remote.helper.SessionHelper sessionHelper;
    
    /**
     * Guarded by synchronizing on the list itself in addMessenger, removeMessenger and
     * sendToMessengers.
     */
    ArrayList<Messenger> messengers = new ArrayList<Messenger>();

    /**
     * RemoteCallbackList is iterated through beginBroadcast and finishBroadcast, so registrations
     * can change while a broadcast runs.
     */
    private final RemoteCallbackList<ServiceStateListener> serviceCallbacks = new RemoteCallbackList<ServiceStateListener>();
    private final RemoteCallbackList<SessionStatusListener> sessionCallbacks = new RemoteCallbackList<SessionStatusListener>();

    /**
     * onBind returns this same binder to every client, so all clients share one controller.
     */
    private final IBinder binder = new SessionBinder();
    
    private SessionControllerImpl controller = new SessionControllerImpl();
    
    public interface SessionController {
    	void sendStartSession();

    	void startSession(Messenger messenger);

    	void registerServiceStateListener(ServiceStateListener listener);

    	void registerSessionStatusListener(SessionStatusListener listener);

    	void sendStopSession();

    	void stopSession(Messenger messenger);

    	void unregisterServiceStateListener(ServiceStateListener listener);

    	void unregisterSessionStatusListener(SessionStatusListener listener);
    	
    	SessionCmdChannel getSessionCmd();

    	SessionDataChannel getSessionData();
    	
    	void registerCommandListeners();
    	
    	void unregisterCommandListeners();
    }
    
    /**
     * Listener registration takes effect directly; starting or stopping the service or the session
     * is only posted to serviceHandler and never runs on the caller's thread.
     */
    public class SessionControllerImpl implements SessionController {

		@Override
		public void registerServiceStateListener(ServiceStateListener listener) {
			LOG.trace("");
	        if(null != listener) {
	        	serviceCallbacks.register(listener);
	        }
	        // A new listener is told the current state at once, with code 0, so it does not have
	        // to wait for the next change.
	        listener.onServiceState(serviceState, 0);
			
		}
		
		@Override
		public void unregisterServiceStateListener(ServiceStateListener listener) {
			LOG.trace("");
	        if(null != listener) {
	            // unregister returns false when the listener was not registered; that case is only
	            // logged.
	            boolean ret = serviceCallbacks.unregister(listener);
	            if(!ret)
	                LOG.warn("Remove session callback:{} failed", listener);
	        }
		}
		
		@Override
		public void registerSessionStatusListener(SessionStatusListener listener) {
			LOG.trace("");
	        if(null != listener) {
	        	sessionCallbacks.register(listener);
	        }
	        listener.onSessionState(sessionState, 0);
			
		}
		
		@Override
		public void unregisterSessionStatusListener(SessionStatusListener listener) {
			LOG.trace("");
	        if(null != listener) {
	            boolean ret = sessionCallbacks.unregister(listener);
	            if(!ret)
	                LOG.warn("Remove session callback:{} failed", listener);
	        }
		}
		
		public void addMessenger(Messenger messenger) {
			LOG.trace("");
			// Null messengers are ignored. A messenger added twice is held twice and gets each
			// message twice, while remove drops only the first occurrence.
			synchronized (messengers) {
		        if(null != messenger) {
		            messengers.add(messenger);
		        }
			}
		}
		
		public void removeMessenger(Messenger messenger) {
			LOG.trace("");
			synchronized (messengers) {
		        if(null != messenger) {
		            messengers.remove(messenger);
		        }
			}
		}
		
		@Override
		public void sendStartSession() {
			SessionService.this.sendStartSession();
		}

		@Override
		public void sendStopSession() {
			SessionService.this.sendStopSession();
		}

		@Override
		public void startSession(Messenger messenger) {
	        // Dropping any queued start or stop first means only the latest session request runs;
	        // a start followed quickly by a stop leaves just the stop, and the start's messenger
	        // is never added.
	        serviceHandler.removeMessages(3);
	        serviceHandler.obtainMessage(3, 1, 0, messenger).sendToTarget();
		}

		@Override
		public void stopSession(Messenger messenger) {
			serviceHandler.removeMessages(3);
			serviceHandler.obtainMessage(3, 2, 0, messenger).sendToTarget();
		}
	
		@Override
		public SessionCmdChannel getSessionCmd() {
			return sessionCmd;
		}

		@Override
		public SessionDataChannel getSessionData() {
			return sessionData;
		}
		
		@Override
		public void registerCommandListeners() {
			LOG.trace("");
			
	        // One listener instance serves both "on" keys and posts what 111; the other serves
	        // both "off" keys and posts what 112.
	        CommandListener virtualKeyboardCommandListener = new CommandListener(111);
	        CommandListener commandListenerOff = new CommandListener(112);

	        
			// No keys are registered until startSession has created a command channel.
			if(SessionService.this.sessionCmd != null) {
				SessionService.this.sessionCmd.register(virtualKeyboardOn, virtualKeyboardCommandListener);
				SessionService.this.sessionCmd.register(virtualKeyboardOff, commandListenerOff);
				SessionService.this.sessionCmd.register(virtualKeyboardV2On, virtualKeyboardCommandListener);
				SessionService.this.sessionCmd.register(virtualKeyboardV2Off, commandListenerOff);
			}
			
		}

    	@Override
    	public void unregisterCommandListeners() {
    		LOG.trace("");

    		// Removes the same four keys that registerCommandListeners adds.
    		SessionService.this.sessionCmd.unregister(virtualKeyboardOn);
    		SessionService.this.sessionCmd.unregister(virtualKeyboardOff);
    		SessionService.this.sessionCmd.unregister(virtualKeyboardV2On);
    		SessionService.this.sessionCmd.unregister(virtualKeyboardV2Off);
    		
    	}
    	
    }
    
    
    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LOG.trace("Message:{}", msg.toString());

            // Any what code other than 1, 2 or 3, and any arg1 under 3 other than 1 or 2, is
            // ignored.
            switch(msg.what) {

            // start service
            case 1:
                startService2();
                break;

            // stop service
            case 2:
                stopService();
                break;

            // start or stop session, selected by arg1
            case 3:
                switch(msg.arg1) {
                case 1:
                    startSession((Messenger)msg.obj);
                    break;

                case 2:
                    stopSession((Messenger)msg.obj);
                    break;
                }
                break;
            }
        }
    }

    public class SessionBinder extends Binder {
        public SessionController getController() {
            return controller;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LOG.trace("");

        sessionHelper = new com.galsario.remote.helper.SessionHelper();
        sessionHelper.init(this.getApplicationContext(), this);
        // The application object must implement SessionManagerProvider; otherwise this cast throws
        // ClassCastException.
        sessionManager = ((SessionManagerProvider) getApplication()).getSessionManager();

        // Service requests are handled on a separate thread.
        HandlerThread thread = new HandlerThread("AppServiceHandler");
        thread.start();

        // getLooper waits until the started thread has prepared its looper, so the handler is
        // bound to a running loop.
        serviceLooper = thread.getLooper();
        serviceHandler = new ServiceHandler(serviceLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String action = null;

        if(null != intent) {
            action = intent.getAction();
            if(null != action) {
                LOG.trace("action:{}", action);
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, and the restart
        // may bring a null intent, which the null check above handles.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LOG.trace("+");
        // Stops the session and the service directly on the main thread, not through the handler;
        // both methods are synchronized, so they cannot overlap a handler-thread run. The null
        // messenger removes no client.
        super.onDestroy();
        sessionHelper.release();
        stopSession(null);
        stopService();
        // Ends the handler thread, and any messages still queued are not processed.
        serviceLooper.quit();
        LOG.trace("-");
    }

    /**
     * Posts what 1, which runs startService2 and starts the service, not a session; removing
     * queued copies first collapses repeated requests into one.
     */
    private void sendStartSession() {
        LOG.trace("");

        serviceHandler.removeMessages(1);
        serviceHandler.obtainMessage(1).sendToTarget();
    }

    /**
     * Posts what 2, which runs stopService, with repeats collapsed the same way.
     */
    private void sendStopSession() {
        LOG.trace("");

        serviceHandler.removeMessages(2);
        serviceHandler.obtainMessage(2).sendToTarget();
    }
    
    private synchronized boolean startService2() {
        LOG.trace("+");

        boolean ret;
        // Only STARTED blocks a repeat; any other state goes through the start sequence.
        if(ServiceState.STARTED == serviceState) {
            LOG.trace("- service already started");
            ret = false;
        } else {
            setServiceState(ServiceState.STARTING);

            // leads to onStartCommand
            Intent intent = new Intent(this, SessionService.class);
            // Starting itself makes this a started service, so it stays alive after clients unbind
            // until stopSelf is called.
            startService(intent);

            setServiceState(ServiceState.STARTED);

            if(null != sessionHelper)
                sessionHelper.onServiceStarted();

            LOG.trace("-");

            ret = true;
        }

        return ret;
    }

    private synchronized boolean stopService() {
        LOG.trace("+");

        boolean ret;
        // Any state other than STOP, including STARTING, goes through the stop sequence.
        if(serviceState == ServiceState.STOP) {
            LOG.trace("- service stopped");

            ret = false;
        } else {
            setServiceState(ServiceState.STOPPING);
            setServiceState(ServiceState.STOP);

            if(null != sessionHelper)
                sessionHelper.onServiceStopped();

            // Ends the started state; Android destroys the service only once no client is still
            // bound.
            stopSelf();

            LOG.trace("-");

            ret = true;
        }

        return ret;
    }

    private synchronized boolean startSession(Messenger messenger) {
        LOG.trace("+");

        // The messenger is added even when a session is already running, so a later client joins
        // an existing session's messages.
        controller.addMessenger(messenger);

        boolean ret;
        if(SessionState.START == sessionState) {
            LOG.error("- session already started");

            ret = false;
        } else {
            // Fresh channels are created for each session; stopSession cancels the previous ones.
            sessionManager.setListener(sessionListener);

            sessionCmd = new SessionCmdChannel();
			sessionCmd.register(multiTouchCmd, new SessionCmdChannel.Listener() {
				@Override
				public void onCommand(SessionCmdBean bean) {
					Message message = Message.obtain(null, 106);
					sendToMessengers(message);
				}
			});
			sessionCmd.register(noControlCmd, new SessionCmdChannel.Listener() {
				@Override
				public void onCommand(SessionCmdBean bean) {
					LOG.trace("STREAMER_REQ_TYPE_NO_CONTROL");
					Message message = Message.obtain(null, 121);
					sendToMessengers(message);
				}
			});
			
			// All six status keys share this listener, and only the bean's arg1 is passed on, as
			// message arg1 with what 119.
			SessionCmdChannel.Listener statusListener = new SessionCmdChannel.Listener() {
				@Override
				public void onCommand(SessionCmdBean bean) {
					Message message = Message.obtain(null, 119);
					message.arg1 = bean.getArg1();
					sendToMessengers(message);
				}
			};
			sessionCmd.register(uacStatusOn, statusListener);
			sessionCmd.register(uacStatusOff, statusListener);
			sessionCmd.register(terminalDisconnectOn, statusListener);
			sessionCmd.register(terminalDisconnectOff, statusListener);
			sessionCmd.register(airplayOn, statusListener);
			sessionCmd.register(airplayOff, statusListener);
			
			// Each channel starts running only after its keys are registered, so every key is in
			// place before any command is dispatched.
			ThreadUtils.execute(sessionCmd);
			
        	sessionData = new SessionDataChannel();
        	sessionData.register(clipboardCmd, new ClipboardDataHandler());
        	
        	ThreadUtils.execute(sessionData);
        	
            // Wait for the session to close on a separate, cancellable thread.
            if(null != waitCloseThread) {
                // A wait task left from an earlier session is cancelled before a new one replaces
                // it; exceptions from the cancel are only printed.
                LOG.warn("WaitCloseThread interrupt again");
                try {
                    waitCloseThread.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            waitCloseThread = new ThreadUtils.NamedTask<>(waitCloseRunnable, null, "SessionWaitClose");
            ThreadUtils.execute(waitCloseThread);

            // The START state is set only after all three tasks have been launched.
            setSessionState(SessionState.START);

            if(null != sessionHelper)
                sessionHelper.onSessionStarted();

            LOG.trace("-");

            ret = true;
        }

        return ret;
    }

    private synchronized boolean stopSession(Messenger messenger) {
        LOG.trace("+");

        // The caller's messenger is removed even when no session is running, and a stop ends the
        // session for every client, not only the caller.
        controller.removeMessenger(messenger);

        boolean ret;
        if(sessionState == SessionState.STOP) {
            LOG.error("- session already stopped");

            ret = false;
        } else {
            // Clearing the listener first means SessionManager callbacks no longer reach clients
            // during teardown.
            sessionManager.setListener(null);

            if(null != sessionCmd) {
            	sessionCmd.unregister(multiTouchCmd);
            	sessionCmd.unregister(noControlCmd);
            	sessionCmd.unregister(uacStatusOn);
            	sessionCmd.unregister(uacStatusOff);
            	sessionCmd.unregister(terminalDisconnectOn);
            	sessionCmd.unregister(terminalDisconnectOff);
            	sessionCmd.unregister(airplayOn);
            	sessionCmd.unregister(airplayOff);
            	
            	// Keys are unregistered before the channel is cancelled.
            	sessionCmd.cancel(true);
            }

            if(null != sessionData) {
            	sessionData.unregister(clipboardCmd);
                sessionData.cancel(true);
            }

            // The reference is not cleared, so the next startSession cancels this task again and
            // logs a warning.
            if(null != waitCloseThread)
                waitCloseThread.cancel(true);

            setSessionState(SessionState.STOP);

            if(null != sessionHelper)
                sessionHelper.onSessionStopped();

            LOG.trace("-");

            ret = true;
        }

        return ret;
    }
    
  public static void sendClipboard(Context context) {
  try {
	  ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
      // Any failure, including a null getText result when the clipboard holds no text, is
      // swallowed and nothing is sent.
      String dataToSend = clipboard.getText().toString();
      JNILib.nativeSendClipboardData(dataToSend);
  }catch(Exception e) {

  }
}
	
  public static void setClipboard(Context context, String text) {
	  try {
		  ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		  // The new plain-text clip has no label and replaces the current primary clip.
		  ClipData clip = ClipData.newPlainText(null, text);
		  clipboard.setPrimaryClip(clip);
	  }catch(Exception e) {

	  }
  }
	
  /**
   * Runs when the data channel reports the clipboard key. It reads the payload from the native
   * data channel and copies the text into the device clipboard.
   */
  private class ClipboardDataHandler implements SessionDataChannel.Listener {

  	@Override
		public void onData(SessionDataBean bean) {

  		try {
      		int msgType = bean.getMsgType();
      		
      		LOG.debug("clipboard msgType:{}", msgType);
              int msglen = bean.getLength();
              // The buffer is sized from the bean's length, and nativeGetDataChannel fills it and
              // returns the number of bytes read.
              byte[] msgBuf = new byte[msglen];
              int readLen = JNILib.nativeGetDataChannel(msgBuf, msglen);
              // A short read is discarded. Text shorter than the header makes substring throw,
              // which the catch below swallows, so the clipboard stays unchanged.
              if (readLen == msglen) {
                  String readInfo = null;
                  readInfo = StringUtils.bytesToString(msgBuf);
                      // skip the clipboard header
                      String realText = readInfo.substring(136, readInfo.length());
                      setClipboard(getApplicationContext(), realText);
              }
      	} catch(Exception e) {
      		
      	}
      }
  }

    private class CommandListener implements SessionCmdChannel.Listener {

        /**
         * Set to 111 or 112 by registerCommandListeners.
         */
        private int messageWhat;

        public CommandListener(int what) {
            messageWhat = what;
        }

		@Override
		public void onCommand(SessionCmdBean bean) {
			if(bean.getArg1() == 1) {
			}
            
            Message message = Message.obtain(null, messageWhat);
            // arg2 selects the KeyboardType by ordinal, so 0 gives the first declared constant; a
            // value outside the enum's range throws before anything is sent.
            message.obj = KeyboardDefs.KeyboardType.values()[bean.getArg2()];
            sendToMessengers(message);
	    }

	}
    
    
    /**
     * Extending IInterface is required by RemoteCallbackList, which tracks each listener through
     * its asBinder.
     */
    public static interface ServiceStateListener extends IInterface {
        public void onServiceState(ServiceState state, int code);
    }

    public static interface SessionStatusListener extends IInterface {
        public void onSessionState(SessionState state, int code);
    }

    private void setServiceState(ServiceState newState) {
        // Setting the same state again notifies no one.
        if(serviceState == newState)
            return;

        serviceState = newState;

        // beginBroadcast returns the number of listeners to visit and must be paired with
        // finishBroadcast before another broadcast can begin.
        final int N = serviceCallbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            serviceCallbacks.getBroadcastItem(i).onServiceState(serviceState, 0);
        }
        serviceCallbacks.finishBroadcast();

    }

    private void setSessionState(SessionState newState) {
        setSessionState(newState, ErrorCode.ERR_NONE.ordinal());
    }
    
    /**
     * code is an ErrorCode ordinal and is passed unchanged to every session listener.
     */
    private void setSessionState(SessionState newState, int code) {
    	
    	
        if(sessionState == newState)
            return;

        sessionState = newState;

        final int N = sessionCallbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            sessionCallbacks.getBroadcastItem(i).onSessionState(sessionState, code);
        }
        sessionCallbacks.finishBroadcast();

    }

    private void sendToMessengers(Message message) {

        synchronized (messengers) {
            for(Messenger messenger : messengers) {
                try {
                    // A Message can be sent only once, so each messenger gets its own copy. A
                    // RemoteException, for example from a dead client, is printed and the loop
                    // goes on to the next messenger.
                    messenger.send(Message.obtain(message));
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    
    
}

/*
 * Runs command-relay authentication for one connect target and rewrites the target server's
 * endpoint from the relay's answer. update builds an auth key from the stored credentials and
 * sends a CommandAuth request through the JNI relay helper. It turns the acknowledgement code into
 * success or a ConnectError, and on success points the server at a WebSocket relay, a gateway URL,
 * or the relay's own address and port. begin stops an auth in flight when the state is not idle,
 * and onError and onTracked fill the SessionOptions handed in by the tracker base class. On every
 * path that returns normally, update calls start first and stop once at the end.
 */
package com.galsario.remote.session.builder.task;

import static com.galsario.remote.session.builder.SessionBuilder.ConnectError.ERROR_AUTH_FAILED;
import static com.galsario.remote.session.builder.SessionBuilder.ConnectError.ERROR_CONNECT_BUILDER_EXCEPTION;
import static com.galsario.remote.session.builder.SessionBuilder.ConnectError.ERROR_NONE;
import static com.galsario.remote.session.builder.SessionBuilder.ConnectError.ERROR_SESSION_CONNECT_FAILED;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.galsario.remote.AppComponent;
import com.galsario.remote.bean.ClientInfoBean;
import com.galsario.remote.bean.ProxyInfo;
import com.galsario.remote.bean.QuicInfoBean;
import com.galsario.remote.bean.RelayInfoBean;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionConnectOption;
import com.galsario.remote.service.ProxyManager;
import com.galsario.remote.session.SessionOptions;
import com.galsario.remote.session.TrackingEntries;
import com.galsario.remote.session.TrackingReporter;
import com.galsario.remote.session.builder.CommandRelayHelperJni;
import com.galsario.remote.session.builder.SessionBuilder;
import com.galsario.remote.session.builder.SessionBuilder.ConnectError;
import com.galsario.remote.utils.ConnectKeys;
import com.galsario.remote.utils.DnsLookupHelper;
import com.galsario.remote.utils.HostUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandAuthState extends ConnectionStateTracker {
    private final Logger           logger     = LoggerFactory.getLogger("ST-SessionBuilder");
    /**
     * One helper per state instance, reused by update, begin and onError; getAuthError in onError
     * and update reads what the helper recorded for the last auth.
     */
    private final CommandRelayHelperJni relayHelper=new CommandRelayHelperJni();
    /**
     * first is the spid and second the password; both are used only to derive the auth key, while
     * the request itself carries the client info's spid.
     */
    private final Pair<String,String>        credentials;

    private final String type;
    private final String command;
	private DnsLookupHelper timer;

    public CommandAuthState(ConnectionStateListener listener, @NonNull String type, @NonNull String cmdStr, @NonNull Pair<String,String> credentials) {
        super(listener);
        this.type = type;
        this.command = cmdStr;
        this.credentials=credentials;
        if (type == null || cmdStr == null) {
            throw new IllegalArgumentException("IllegalArgument type or command string for command relay");
        }
    }

    /**
     * Cancel hook: it acts only while a pass is running (not idle), stopping the relay helper's
     * auth and cancelling the timer; when idle it does nothing.
     */
    @Override
    public void begin() {
        logger.trace("+, isIdle:{}", isIdle());
        if (!isIdle()) {
        	if(relayHelper != null) {
        		relayHelper.stopCommandAuth();
        	}
        	
        	if (timer != null) {
        		timer.cancel();
        	}
        }
        logger.trace("-");
    }

    /**
     * Cancel and ERROR_NONE are not tracked. Other errors mark the callback failed, add the
     * helper's tracking code as tag when an auth error was recorded, and report a connection
     * entry; a NullPointerException from building that entry is logged instead of thrown.
     */
    @Override
    protected void onError(@NonNull SessionOptions builder, @NonNull ConnectError error) {
        logger.trace("");
        if (error != null && ConnectError.ERROR_CONNECT_BUILDER_CANCEL != error && ERROR_NONE != error) {
            builder.setCallback(false, error);
            if (relayHelper.getAuthError() != null) {
                try {
                    builder.setTag(relayHelper.getAuthError().getTrackingCode());
                } catch (IllegalArgumentException ex) {
                    logger.warn("IllegalArgumentException ex:\n", ex);
                }
            }
            try {
                TrackingReporter.reportEvent(TrackingEntries.createConnectionEntry(builder));
            } catch (NullPointerException ex) {
                logger.warn("ConnStateDoCommandAuth doErrorTracking tracking exception: can't get tracking code from {}", error);
            }
        } else {
            logger.trace("ConnStateDoCommandAuth skip tracking, no match error type:{}", error);
        }
    }

    @Override
    public void update(ConnectTarget task) {
        logger.trace("");

        start(task);
        // Default outcome; each branch of the ack handling below overwrites it before it is
        // reported.
        ConnectError error = ERROR_CONNECT_BUILDER_EXCEPTION;
        boolean succeeded;
        CommandRelayHelperJni.CommandAckResult ack = null;
        final long taskId = task.getId();
        final ServerBean server = task.getServer();

        // Servers whose work type is not 2 pass this step at once, without contacting the relay.
        if (server.getMacWorkType() != 2) {
            logger.info("ConnStateDoCommandAuth target serverbean doesn't support multi-relay");
            succeeded = true;
            stop(task, succeeded);
            return;
        }

        String spid=credentials.first;
        String pwd=credentials.second;
        byte[] authKey=null;
        
        // If key generation throws, the failure is logged, authKey stays null and is still passed
        // to setMacAuthKey, and the auth request goes ahead.
        try {
        	authKey = ConnectKeys.AuthKeys.AuthKeyBuilder.fromServerBean(resolveAuthType(server), server)
                    .setSpid(spid)
                    .setPwd(pwd)
                    .setExtraKey(null)
                    .build()
                    .get();
        } catch(Exception ex){
        	logger.error("Generate CommandAuth exception:\n", ex);
        }
        server.setMacAuthKey(authKey);
        
        try {

            CommandRelayHelperJni.CommandAuth commandAuth = new CommandRelayHelperJni.CommandAuth();
            commandAuth.type = type;
            commandAuth.command = command;
            ClientInfoBean clientInfo = task.getClientInfo();
            commandAuth.spid = clientInfo.spid;
            commandAuth.uuid = clientInfo.udid;
            
            SessionConnectOption option = task.getConnectOption();
            // Without a connect option, sessionPermission and quicVersion keep their default field
            // values.
            if (option != null) {
            	commandAuth.sessionPermission = option.getAggregatePerm();
            	if (option.getHasQuic()) {
            		commandAuth.quicVersion = 3;
            	}
            }
            
            commandAuth.premiumRelay = task.getConnectOption().premiumRelay;

            // Blocking call; an InterruptedException stops the auth, restores the interrupt flag
            // and leaves ack null, which is reported below as ERROR_SESSION_CONNECT_FAILED.
            ack = relayHelper.startCommandAuth(taskId, server, commandAuth);
        } catch (InterruptedException ex) {
            logger.error("ConnstateDoCommandAuth exception:\n", ex);
            relayHelper.stopCommandAuth();
            Thread.currentThread().interrupt();
        }

        // Code 1 maps to ERROR_AUTH_FAILED, and -1 or any unknown code to
        // ERROR_SESSION_CONNECT_FAILED. Code 0 succeeds only when the reply carries relayInfo;
        // code 0 with json but no relayInfo gives ERROR_CONNECT_BUILDER_EXCEPTION.
        if (ack != null) {
            switch (ack.code) {
                case 1:
                    error = ERROR_AUTH_FAILED;
                    succeeded = false;
                    break;
                case 0:
                    if (ack.json != null && ack.json.relayInfo != null) {
                        succeeded = true;
                    } else {
                        error = ERROR_CONNECT_BUILDER_EXCEPTION;
                        succeeded = false;
                    }
                    break;
                case -1:
                    error = ERROR_SESSION_CONNECT_FAILED;
                    succeeded = false;
                    break;
                default:
                    error = ERROR_SESSION_CONNECT_FAILED;
                    succeeded = false;
            }
        } else {
            // Without an ack, the error becomes ERROR_AUTH_PROXY when the helper's last tracking
            // records a socket proxy auth failure.
            error = ERROR_SESSION_CONNECT_FAILED;
            succeeded = false;
            SessionBuilder.ErrorTracking tracking = relayHelper.getAuthError();
            if (tracking != null && SessionBuilder.AuthInfo.BUILDER_ERROR_SOCKET_PROXY_AUTH_FAILED == tracking.builderError) {
                logger.warn("proxy auth failed");
                error = ConnectError.ERROR_AUTH_PROXY;
            }
        }

        // Runs on every path once the ack has been read, before the server is edited.
        relayHelper.stopCommandAuth();

        if (succeeded) {
            // succeeded is true only when ack.json.relayInfo is non-null, so it can be read here.
            RelayInfoBean info = ack.json.relayInfo;
            server.setMacRelayKey(info.relay_key_src);
            // The endpoint fields are cleared first so each of the three branches below starts
            // from an empty IP, address, WSS URI and proxy.
            server.setMacIP(null);
            server.setMacAddr(null);
            server.setRelayWssUri(null);
            server.setRelayProxy(null);
            String wssUri = info.enforce_src_wss;
            if (!TextUtils.isEmpty(wssUri)) {
                try {
                    URI u = new URI(wssUri);
                    String host=u.getHost();
                    String host_all=u.getHost();
                    int port = (-1 == u.getPort() ? 443 :u.getPort()); 
                    try{
                    	server.setMacIP(host);
                    }
                    catch (Exception ex) {
                    	logger.warn("ConnStateDoCommandAuth set Relay MacIP:{} exception:\n", host, ex);
                    }
                    server.setMacAddr(host_all);
                    server.setMacPort(port);
                    server.setRelayWssUri(wssUri);
                    
    				// Starts the proxy with a ProxyInfo read from the application preferences,
    				// then attaches a secure proxy whose header carries the WSS URI, only if
    				// ProxyManager returns a builder.
    				final Object component = task.getContext().getApplicationContext();
    				ProxyInfo info2 = (ProxyInfo) ((AppComponent) component).getPreferences(null).get(31);
    				ProxyManager.startProxy(info2);
    				ProxyInfo.Builder proxy = ProxyManager.getProxyInfo();
            		if(null != proxy){
                        server.setRelayProxy(proxy.setSecure(true).addHeader("X-SP-WebSocketURI", wssUri).build());
            		}
                } catch (URISyntaxException ex) {
                    logger.warn("Invalid wssUri exception:\n", ex);
                }
            } else if (task.getConnectOption().getGatewayRelay()) {
                URL url = task.getSessionSettings().get().getUrl();
                logger.trace("commandRelay URL:{}", url);
                if (url != null) {
                    try {
                        String ip = url.getHost();
                        server.setMacIP(null);
                        server.setMacIP(ip);
                    }
                    catch ( IllegalArgumentException e ) {
                        logger.error ( "Exception:\n", e );
                    }
                    server.setMacAddr ( url.getHost() );
                    server.setMacPort ( -1 == url.getPort() ? url.getDefaultPort() : url.getPort() );
                }
                else {
                    logger.warn ( "Url NullPointerException" );
                }
            } else {
                // Direct relay branch: an IllegalArgumentException from setting ip_addr is
                // ignored, which leaves the IP cleared.
                try {
                    server.setMacIP(null);
                    server.setMacIP ( info.ip_addr );
                }
                catch ( IllegalArgumentException e ) {
                    ;
                }
                // QUIC details are optional; any exception, such as a reply with no quicInfo,
                // leaves the QUIC address and port untouched.
                try {
                    QuicInfoBean quicInfo = ack.json.quicInfo;
                    server.setQuicAddr (HostUtils.normalizeHost(quicInfo.host));
                    server.setQuicPort(quicInfo.port);
                } catch (Exception ex) {
                    // eat exception.
                }
                // A non-empty fqdn replaces the address, and fills the IP only when the IP is
                // still empty.
                if (!TextUtils.isEmpty(info.fqdn)) {
                    if(TextUtils.isEmpty(server.getMacIP())){
                        server.setMacIP(HostUtils.normalizeHost(info.fqdn));
                    }
                    server.setMacAddr(info.fqdn);
                }
                server.setMacPort(info.port);
            }
            logger.debug("ConnStateDoCommandAuth update server info: ip:{}, host:{}, port:{}, wss:{}",
                    server.getMacIP(),
                    server.getMacAddr(),
                    server.getMacPort(),
                    server.getRelayWssUri());
            stop(task, true);
        } else {
            task.reportError(error, null);
            stop(task, false);
        }
    }

    @Override
    public String getName() {
        return "ConnStateDoCommandAuth";
    }

    @Override
    protected void onTracked(@NonNull SessionOptions builder, @NonNull ServerBean server) {
        // Records this step's timing and frame values; the passphrase prefers the normalized host
        // name and falls back to the IP when the host is empty.
        logger.trace("");
        builder.addTxStats(getDuration(), getStartTime(), getEndTime());
        builder.setFrames(5).setPaused(true);
        final String host = server.getMacAddr();
        final String ip = server.getMacIP();
        final String host_all = (TextUtils.isEmpty(host)) ? null : HostUtils.normalizeHost(host);
        builder.setPassphrase((!TextUtils.isEmpty(host_all)) ? host_all : ip);
    }
    
    public final String getCommand(){
    	return this.command;
    }
    
    public final String getType(){
    	return this.type;
    }
}

/*
 * Sends wake-on-LAN magic packets for one server, either straight to a known target or to
 * addresses fetched from a token query for the server's uuid. With a target, start sends one
 * packet and reports success right away. Without one, start launches a TokenQueryTask whose
 * listener calls handleResult. handleResult turns each LAN interface with a valid IP, a parsed MAC
 * and a positive port into a WolTarget and sends a packet to each. It reports error 2 when there
 * is no token or server, 3 when no interface was usable, and 5 when the task fails, and passes the
 * task's result code to the shared FulongCommandQueue.
 */
package com.galsario.remote.wol;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongNetworkInterfaceJson;
import com.galsario.fulong.json.FulongServiceTokenJson;
import com.galsario.fulong.task.ApiResult;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.TokenQueryTask;
import com.galsario.remote.fulong.FulongCommandQueue;
import com.galsario.remote.session.builder.ConnectionMode;
import com.galsario.remote.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import validation.IpAddressValidator;

public class FulongWakeupAgent implements WakeupHandler {
    /**
     * Holds the query made by start so stop can cancel it; it stays null on the direct-target
     * path.
     */
    private FulongTask task;

    private final Logger logger = LoggerFactory.getLogger("ST-Wakeup");

    @NonNull
    private final WakeOnLanHelperJni jni;
    private final FulongConfig context;
    private final String uuid;
    private final WolTarget target;

    /**
     * jni is always required, but uuid and context are checked only when target is null, because
     * only the query path uses them.
     */
    FulongWakeupAgent(WakeOnLanHelperJni jni, FulongConfig context, String uuid, WolTarget target) {
        if (jni == null) {
            throw new IllegalArgumentException("WOLJni should not be null");
        }
        if (target == null) {
            if (TextUtils.isEmpty(uuid) || context == null) {
                throw new IllegalArgumentException("FLCtx should not be null");
            }
        }
        this.jni = jni;
        this.context = context;
        this.uuid = uuid;
        this.target = target;
    }

    private static void sendMagicPacket(@NonNull WakeOnLanHelperJni jni, @NonNull String ip, @NonNull byte[] mac, int port) {
        jni.sendMagicPacket(ip, mac, port);
    }

    /**
     * Acts only when result is true; resultCode then picks between collecting interfaces and
     * reporting a failure.
     */
    private void handleResult(
        FulongWakeupAgent.WakeupCallback callback, FulongTask task, int resultCode, boolean result) {

        if (result) {
            ApiResult session = task.getSession();
            String message = "";

            if (session != null) {
                message = session.getSummary();
            }
            FulongCommandQueue queue = FulongCommandQueue.getInstance();
            switch (resultCode) {
                case FulongTask.RESULT_SUCCESS: {
                    // The cast holds because start only ever creates a TokenQueryTask.
                    FulongServiceTokenJson data = ((TokenQueryTask) task).getToken();
                    if (data != null) {
                        if (null == data.getServer()) {
                            if (null != callback) {
                                callback.onError(2, null);
                            }
                        } else {
                            List<WolTarget> list = new ArrayList<>();
                            boolean bWakeup = false;
                            List<FulongNetworkInterfaceJson> interfaces = data.getServer().getNetworkInterfaces();
                            if (null != interfaces && interfaces.size() > 0) {
                                for (FulongNetworkInterfaceJson fulongNetworkInterfaceJson : interfaces) {
                                    // Interfaces of any kind other than LAN (compared ignoring
                                    // case) are skipped.
                                    if (ConnectionMode.LAN.name().equalsIgnoreCase(fulongNetworkInterfaceJson.getKind())) {
                                        String ip = fulongNetworkInterfaceJson.getIpAddr();
                                        // drop the zone suffix of an IPv6 address
                                        if (ip != null && ip.contains("%")) {
                                            // For example "fe80::1%wlan0" becomes "fe80::1", which
                                            // the validator below can then check.
                                            ip = ip.split("%")[0];
                                        }
                                        byte[] macHwAddr = null;
                                        // A MAC that fails to parse leaves macHwAddr null, which
                                        // the WolTarget constructor rejects, so that interface is
                                        // dropped in the catch below.
                                        try {
                                            macHwAddr = NetworkUtils.parseMacAddress(fulongNetworkInterfaceJson.getMacAddr());
                                        } catch (Exception e) {
                                            logger.warn("setMacHWAddr exception:\n", e);
                                        }
                                        // An invalid IP is blanked, and WolTarget rejects an empty
                                        // IP, so the interface is skipped instead of being sent
                                        // to.
                                        if (!TextUtils.isEmpty(ip) && !IpAddressValidator.isValidIpAddress(ip)) {
                                            ip = "";
                                        }
                                        try {
                                            list.add(new WolTarget(
                                                ip,
                                                macHwAddr,
                                                fulongNetworkInterfaceJson.getPort()
                                            ));
                                        } catch (Exception e) {
                                            logger.warn("Interface exception:\n", e);
                                        }
                                    }
                                }
                            }
                            // One packet per collected target; bWakeup stays false only when the
                            // list is empty, which leads to error 3.
                            for (WolTarget item : list) {
                                sendMagicPacket(jni, item.ip, item.mac, item.port);
                                bWakeup = true;
                            }
                            if (false == bWakeup) {
                                if (null != callback) {
                                    callback.onError(3, null);
                                }
                            } else {
                                if (null != callback) {
                                    callback.onSuccess(null);
                                }
                            }
                        }
                    } else if (null != callback) {
                        callback.onError(2, null);
                    }
                }
                break;
                // Any code other than success is reported as error 5 with the task's summary,
                // which is also stored on the queue.
                default: {
                    if (null != callback) {
                        callback.onError(5, message);
                    }
                    queue.setErrorMessage(message);
                }
                break;
            }
            // The queue state is updated after either branch, using the task's own result code.
            queue.setState(task.getResultCode());
        }
    }

    @Override
    public void start(@Nullable WakeupCallback callback) {
        if (target == null) {
            task = new TokenQueryTask.TokenQueryTaskBuilder(context, uuid)
                .setCategory(4)
                .build();
            // The query runs asynchronously, so start returns before the callback fires on this
            // path.
            task.startWith((task, resultCode, result) -> {
                handleResult(callback, task, resultCode, result);
            });
        } else {
            // No query is made here; success only means the packet was handed to the native
            // sender.
            sendMagicPacket(jni, target.ip, target.mac, target.port);
            callback.onSuccess(null);
        }
    }

    @Override
    public void stop() {
        // Nothing is cancelled on the direct path or before start.
        if (task != null) {
            task.cancel();
        }
    }

}

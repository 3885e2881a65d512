/*
 * Turns session commands into queued JSON commands. Each override first runs the base handling,
 * then parses a one-key JSON string with the shared Gson into a FulongCommandJson. It then adds
 * that object to the FulongCommandQueue singleton, whose observers are notified. One handler
 * instance is shared across the process.
 */
package com.galsario.remote.fulong;

import com.galsario.remote.utils.json.GsonHolder;
import com.galsario.fulong.json.FulongCommandJson;

import java.util.List;

import session.SessionCommandBase;
import session.SessionStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FulongCommandHandler extends SessionCommandBase{
    private final Logger LOG=LoggerFactory.getLogger("ST-Command");

    private volatile static FulongCommandHandler instance = null;

    private FulongCommandHandler(){}

    /**
     * Double-checked locking. The volatile field ensures other threads see a fully built instance,
     * and the lock ensures only one is created.
     */
    public static FulongCommandHandler getInstance(){
        if(instance==null){
            synchronized (FulongCommandHandler.class){
                if(instance==null){
                    instance = new FulongCommandHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void onForceLogoff(SessionStore store, List<String> args) {
        LOG.trace("");

        super.onForceLogoff(store, args);
        String                 force_logoff = "{\n" +
                "\"force_logoff\":true\n" +
                "}";
        FulongCommandJson      json         = GsonHolder.getGson().fromJson(force_logoff,FulongCommandJson.class);
        FulongCommandQueue queue        = FulongCommandQueue.getInstance();
        // Stores the first argument as the queue's error message before enqueuing, so an observer
        // woken by enqueue can already read it. With no arguments, the message is an empty string.
        queue.setErrorMessage((args==null||args.size()==0)? "": args.get(0));
        queue.enqueue(json);
    }

    @Override
    public void onUpdatePolicy(SessionStore store) {
        super.onUpdatePolicy(store);
        String                 update_policy = "{\n" +
                "\"update_policy\":true\n" +
                "}";
        FulongCommandJson      json          = GsonHolder.getGson().fromJson(update_policy,FulongCommandJson.class);
        FulongCommandQueue queue         = FulongCommandQueue.getInstance();

        queue.enqueue(json);
    }

    @Override
    public void onUpdateNotification(SessionStore store, int gen) {
        super.onUpdateNotification(store, gen);
        // The generation number is written as a bare JSON number; gen 5 gives
        // {"update_notification":5}.
        String                 update_notification = "{\"update_notification\":" + gen + "}";
        FulongCommandJson      json                = GsonHolder.getGson().fromJson(update_notification,FulongCommandJson.class);
        FulongCommandQueue queue               = FulongCommandQueue.getInstance();
        queue.enqueue(json);
    }

    @Override
    public void onUpdateInfraGen(SessionStore store, int gen) {
        super.onUpdateInfraGen(store, gen);
        // The same pattern as the notification update: gen 12 yields {"update_infra_gen":12}.
        String                 update_infra_gen = "{\"update_infra_gen\":" + gen + "}";
        FulongCommandJson      json                = GsonHolder.getGson().fromJson(update_infra_gen,FulongCommandJson.class);
        FulongCommandQueue queue               = FulongCommandQueue.getInstance();
        queue.enqueue(json);
    }

    @Override
    public void onUploadLog(SessionStore store) {
        super.onUploadLog(store);
        String                 upload_log = "{\n" +
                "\"upload_log\":true\n" +
                "}";
        FulongCommandJson      json       = GsonHolder.getGson().fromJson(upload_log,FulongCommandJson.class);
        FulongCommandQueue queue      = FulongCommandQueue.getInstance();
        queue.enqueue(json);
    }

}

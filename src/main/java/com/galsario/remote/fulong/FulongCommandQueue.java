/*
 * Holds a process-wide list of pending commands, an integer state and an error message, and tells
 * observers when commands are added or the state changes. List and field access is synchronized on
 * the queue. Observers are notified outside that lock and on the caller's thread. Commands stay in
 * the list until removeCommand, removeCommands or reset takes them out.
 */
package com.galsario.remote.fulong;

import androidx.annotation.Nullable;

import com.galsario.fulong.json.FulongCommandJson;
import com.galsario.remote.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FulongCommandQueue extends Observable {
    private final Logger LOG = LoggerFactory.getLogger("ST-Main");

    private int                    state        = 0;
    private String                 errorMessage = null;
    private List<FulongCommandJson> commands    = new ArrayList<>();

    private volatile static FulongCommandQueue instance = null;

    public static FulongCommandQueue getInstance(){
        if(instance==null){
            synchronized (FulongCommandQueue.class){
                if(instance==null){
                    instance = new FulongCommandQueue();
                }
            }
        }
        return instance;
    }

    /**
     * A null command is ignored and sends no notification. The lock covers only the list change,
     * so observers run without holding the queue's lock.
     */
    public void enqueue(@Nullable FulongCommandJson command){
        if(command ==null){
            return;
        }
        synchronized (this){
            commands.add(command);
        }
        setChanged();
        notifyObservers();
    }

    public void enqueueAll(@Nullable List<FulongCommandJson> fcmds){
        if(fcmds==null || fcmds.size()==0){
            return;
        }
        synchronized (this){
            commands.addAll(fcmds);
        }
        setChanged();
        notifyObservers();
    }

    /**
     * Gives each new observer one immediate update, so commands enqueued before it registered are
     * not missed.
     */
    @Override
    public void addObserver(Observer o) {
        super.addObserver(o);
        if (o != null) {
            o.update(this, null);
        }
    }

    /**
     * Clears everything without notifying observers.
     */
    public synchronized void reset(){
        this.state=0;
        this.errorMessage= null;
        this.commands.clear();
    }

    public synchronized FulongCommandQueue clearErrorMessage(){
        this.errorMessage= null;
        return this;
    }

    public synchronized FulongCommandQueue resetState(){
        this.state = 0;
        return this;
    }

    /**
     * Returns a copy, so callers can iterate while other threads enqueue or remove.
     */
    public synchronized List<FulongCommandJson> getCommands(){
        return new ArrayList<>(this.commands);
    }

    public synchronized String getErrorMessage(){
        return errorMessage;
    }

    public synchronized int getState(){
        return state;
    }

    /**
     * Removes the first element equal to the given command, using the list's equality rules.
     */
    public synchronized boolean removeCommand(FulongCommandJson command){
        return commands.remove(command);
    }

    public synchronized boolean removeCommands(List<FulongCommandJson> commands){
        return this.commands.removeAll(commands);
    }

    /**
     * Only records the message; observers are not notified of message changes.
     */
    public synchronized void setErrorMessage(String errorMessage) {
        if(!ObjectUtils.isEqual(this.errorMessage,errorMessage)){
            this.errorMessage = errorMessage;
            LOG.trace("error:{}", errorMessage);
        }
    }

    /**
     * Observers receive the new state as the notification argument, boxed as an Integer. Nothing
     * is sent when the value is unchanged.
     */
    public void setState(int state) {
        boolean changed = false;
        synchronized (this) {
            if (state != this.state) {
                this.state = state;
                changed = true;
            }
        }

        if(changed) {
            setChanged();
            notifyObservers(this.state);
        }
    }
}

/*
 * Mutable holder for a user's preference data: email, version and favorite computer ids. For
 * favorite updates it also holds the action and the sets of ids that succeeded and failed. The
 * list-taking constructors copy their lists into HashSets, dropping duplicates, and the add
 * methods merge further lists into those sets.
 */
package com.galsario.remote.serverlist;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServerPreferenceData {
    private String email;
    private long version;
    private Set<String> successComputers;
    private Set<String> failedComputers;
    private String action;
    private Set<String> favorComputers;

    /**
     * Only favorComputers is created here. The success and failed sets stay null until they are
     * set or added to, so their getters can return null.
     */
    public ServerPreferenceData(){
        this.favorComputers = new HashSet<>();
    }

    /**
     * Null or empty input is ignored. Otherwise the set is created on first use, and later calls
     * add to it, keeping each id once.
     */
    public void addFailedComputers(List<String> failedComputers) {
        if(failedComputers ==null||failedComputers.size()==0){
            return;
        }
        if(this.failedComputers ==null) {
            this.failedComputers = new HashSet<>(failedComputers);
        } else {
            this.failedComputers.addAll(failedComputers);
        }
    }

    /**
     * Same rules as addFailedComputers, applied to the success set.
     */
    public void addSuccessComputers(List<String> successComputers) {
        if(successComputers ==null||successComputers.size()==0){
            return;
        }

        if(this.successComputers ==null) {
            this.successComputers = new HashSet<>(successComputers);
        } else {
            this.successComputers.addAll(successComputers);
        }
    }

    public String getAction() {
        return action;
    }

    public String getEmail() {
        return email;
    }

    public Set<String> getFailedComputers() {
        return failedComputers;
    }

    public Set<String> getFavorComputers() {
        return favorComputers;
    }

    public Set<String> getSuccessComputers() {
        return successComputers;
    }

    public long getVersion() {
        return version;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFailedComputers(Set<String> failedComputers) {
        this.failedComputers = failedComputers;
    }

    public void setFavorComputers(Set<String> favorComputers) {
        this.favorComputers = favorComputers;
    }

    public void setSuccessComputers(Set<String> successComputers) {
        this.successComputers = successComputers;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * Copies the list into a new HashSet, so a null list throws NullPointerException. The success
     * and failed sets stay null.
     */
    public ServerPreferenceData(String email, long version, List<String> favorComputers){
        this.email = email;
        this.version = version;
        this.favorComputers = new HashSet<>(favorComputers);
    }

    /**
     * Both lists are copied and must be non-null. favorComputers stays null with this constructor.
     */
    public ServerPreferenceData(String email, long version,
                                List<String> successComputers,
                                List<String> failedComputers, String action){
        this.email = email;
        this.version = version;
        this.successComputers = new HashSet<>(successComputers);
        this.failedComputers = new HashSet<>(failedComputers);
        this.action = action;
    }
}

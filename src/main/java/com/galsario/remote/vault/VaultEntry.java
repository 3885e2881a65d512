/*
 * Gson mapping for one decrypted vault record. Each field is filled from the prefixed JSON key
 * named in its annotation, and a missing key leaves the field null. decodeItems reads these
 * getters to copy each record into a VaultItem, skipping records whose username is null.
 */
package com.galsario.remote.vault;

import com.google.gson.annotations.SerializedName;

public class VaultEntry {
    /**
     * The annotation values, not the field names, must match the JSON keys. A field can be renamed
     * freely, but changing a SerializedName value stops that key from being read from existing
     * data.
     */
    @SerializedName("galsario_remote_computer_title")
    private String title;

    @SerializedName("galsario_remote_computer_name")
    private String computerName;

    @SerializedName("galsario_remote_computer_username")
    private String username;

    @SerializedName("galsario_remote_computer_password")
    private String password;

    @SerializedName("galsario_remote_computer_os_domain")
    private String osDomain;

    @SerializedName("galsario_remote_computer_notes")
    private String notes;


    public String getComputerName() {
        return computerName;
    }

    public String getNotes() {
        return notes;
    }

    public String getOsDomain() {
        return osDomain;
    }

    public String getPassword() {
        return password;
    }

    public String getTitle() {
        return title;
    }

    public String getUsername() {
        return username;
    }

    public void setComputerName(String computerName) {
        this.computerName = computerName;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOsDomain(String osDomain) {
        this.osDomain = osDomain;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

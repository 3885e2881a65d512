/*
 * Serializable value for one saved computer login. It can only be created through its Builder,
 * because the constructor is private and the class has no setters. The Builder either starts empty
 * or copies another item, then sets fields fluently until build hands the item out.
 */
package com.galsario.remote.vault;

import java.io.Serializable;

public class VaultItem implements Serializable {

    private String title, computerName, username, password, osDomain, notes;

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

    private VaultItem() {
    }

    public static class Builder {

        /**
         * Every build call returns this same instance, so with* calls made after build also change
         * items already handed out.
         */
        private VaultItem item;

        public Builder() {
            item = new VaultItem();
        }

        /**
         * Copies all six fields into a fresh item, so later with* calls change the copy and leave
         * the source item unchanged.
         */
        public Builder(VaultItem item) {
            this.item = new VaultItem();
            this.item.title = item.title;
            this.item.computerName = item.computerName;
            this.item.username = item.username;
            this.item.password = item.password;
            this.item.osDomain = item.osDomain;
            this.item.notes = item.notes;
        }

        public VaultItem build() {
            return item;
        }

        public Builder withComputerName(String computerName) {
            item.computerName = computerName;
            return this;
        }

        public Builder withNotes(String notes) {
            item.notes = notes;
            return this;
        }

        public Builder withOsDomain(String osDomain) {
            item.osDomain = osDomain;
            return this;
        }

        public Builder withPassword(String password) {
            item.password = password;
            return this;
        }

        public Builder withTitle(String title) {
            item.title = title;
            return this;
        }

        public Builder withUsername(String username) {
            item.username = username;
            return this;
        }
    }

}

/*
 * Holds UI settings: an OS logon switch, a calendar string, an access-notes integer and a nested
 * BubblePolicy. copyFrom replaces the plain fields but merges into an existing BubblePolicy. The
 * with* setters chain by returning this.
 */
package com.galsario.remote.service.policy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.galsario.remote.utils.ObjectUtils;

public class UiPolicy implements Cloneable {
    @SerializedName("show_os_logon")
    public Boolean showOsLogon;
    @SerializedName("conn_bubble")
    public BubblePolicy connBubble;
    @SerializedName("my_calendar")
    public String myCalendar;
    /**
     * A primitive int, so an absent JSON key leaves it at 0 and it can never be null, unlike the
     * other fields. copyFrom therefore always copies it over.
     */
    @SerializedName("access_computer_notes")
    public int accessComputerNotes;

    /**
     * An existing connBubble is kept and updated through BubblePolicy.copyFrom, which leaves it
     * alone when policy.connBubble is null. A missing one takes the source's object by reference
     * and is shared from then on.
     */
    public void copyFrom(@Nullable UiPolicy policy) {
        if (policy == null) {
            return;
        }

        showOsLogon = policy.showOsLogon;
        myCalendar = policy.myCalendar;
        accessComputerNotes = policy.accessComputerNotes;

        if (connBubble != null) {
            this.connBubble.copyFrom(policy.connBubble);
        } else {
            connBubble = policy.connBubble;
        }
    }

    public UiPolicy withAccessComputerNotes(int componentRoomDescription) {
        this.accessComputerNotes = componentRoomDescription;
        return this;
    }

    public UiPolicy withMyCalendar(String v) {
        this.myCalendar = v;
        return this;
    }

    public UiPolicy withConnBubble(BubblePolicy v) {
        this.connBubble = v;
        return this;
    }

    /**
     * Public and shallow; the clone and the original share one connBubble.
     */
    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public UiPolicy withShowOsLogon(Boolean v) {
        this.showOsLogon = v;
        return this;
    }

    /**
     * accessComputerNotes is boxed to Integer for ObjectUtils.isEqual here and for
     * ObjectUtils.hash in hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UiPolicy uiPolicy = (UiPolicy) o;
        return ObjectUtils.isEqual(showOsLogon, uiPolicy.showOsLogon) && ObjectUtils.isEqual(connBubble, uiPolicy.connBubble) && ObjectUtils.isEqual(myCalendar, uiPolicy.myCalendar) && ObjectUtils.isEqual(accessComputerNotes, uiPolicy.accessComputerNotes);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(showOsLogon, connBubble, myCalendar, accessComputerNotes);
    }
}

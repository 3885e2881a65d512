package com.galsario.remote.detail;

import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Computes a flag for each detail-screen element. The inputs are capabilities fixed by Builder
 * plus a few mutable states. Setters only record changes; notifyChanged() pushes them to the
 * listener in one batch.
 */
public class DetailVisibility {
    private final static Logger LOG = LoggerFactory.getLogger("ST-Detail");

    /**
     * Flags are bit sets: bit 4 means visible and bit 0 means enabled. FLAG_VISIBLE is 16 and
     * FLAG_ENABLED is 17, so enabled always implies visible. FLAG_NONE means hidden and disabled.
     */
    public static final int FLAG_NONE    = 0;
    public static final int FLAG_VISIBLE = 1 << 4;
    public static final int FLAG_ENABLED = FLAG_VISIBLE | 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Flag {
    }

    static final int MASK_VISIBLE = FLAG_VISIBLE;
    /**
     * 17 & ~16 = 1, which is just the enabled bit.
     */
    static final int MASK_ENABLED = FLAG_ENABLED & ~MASK_VISIBLE;

    /**
     * For example, 17 gives true, while 16 and 0 give false.
     */
    static boolean isEnabledBit(int flags) {
        return MASK_ENABLED == (flags & MASK_ENABLED);
    }

    /**
     * Only VISIBLE or GONE are produced, never INVISIBLE, so a hidden element gives up its layout
     * space.
     */
    static int visibilityOf(int flags) {
        return MASK_VISIBLE == (flags & MASK_VISIBLE) ? View.VISIBLE : View.GONE;
    }

    /**
     * A null view is ignored. The enabled state is applied even when the view is gone, so
     * FLAG_NONE leaves it gone and disabled.
     */
    static void applyVisibility(View target, @Flag int flags) {
        if (null == target) return;
        target.setVisibility(DetailVisibility.visibilityOf(flags));
        target.setEnabled(DetailVisibility.isEnabledBit(flags));
    }

    public interface OnChangeListener {
        void onChanged(DetailVisibility visi);
    }

    private       boolean online;
    private       boolean stateShownOnline;
    private       boolean generalReadOnly;
    private       boolean fullModeActionReadOnly;
    private       boolean fullModeExtraReadOnly;
    private       boolean editReadOnly;
    private       boolean switchableReadOnly;
    private       boolean optionalExtraReadOnly;
    private       boolean optionalActionReadOnly;
    private       boolean switchableOn;
    private       boolean editable;
    private       boolean expandable;
    private       boolean expandMode;
    /**
     * Set by any setter that actually changes a value and cleared by notifyChanged().
     */
    private       boolean changed;
    private final boolean detailSupported;
    private final boolean additionalSupported;
    private final boolean compact;
    private final boolean stateSupported;
    private final boolean limited;
    private final boolean expandSupported;
    private final boolean showIp;
    private final boolean toggleSupported;
    private final boolean detailActionSupported;
    private final boolean optionalExtraSupported;
    private final boolean fullModeExtraSupported;
    private final boolean fullModeActionSupported;
    private final boolean optionalActionSupported;
    private final boolean switchableSupported;
    private final boolean editSupported;
    private       OnChangeListener listener;

    private void markChanged(boolean changed) {
        LOG.trace("changed:{}", changed);
        this.changed = changed;
    }

    public DetailVisibility setEditable(boolean editable) {
        if (expandable != editable) {
            expandable = editable;
            markChanged(true);
        }
        return this;
    }

    public DetailVisibility setExpandable(boolean expandable) {
        if (editable != expandable) {
            editable = expandable;
            markChanged(true);
        }
        return this;
    }

    /**
     * Calls the new listener at once with the current state, whatever changed holds. It leaves
     * changed untouched, so a following notifyChanged() may report again.
     */
    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
        if (null != listener) {
            listener.onChanged(this);
        }
    }

    /**
     * limited hides the element, and without expand support it stays hidden.
     */
    public int getExpandVisibility() {
        if (limited) return FLAG_NONE;
        if (expandSupported) {
            if (editable) {
                return FLAG_VISIBLE;
            } else {
                return FLAG_ENABLED;
            }
        }

        return FLAG_NONE;
    }
    /**
     * Hidden when limited, compact or without edit support. editReadOnly starts true, which leaves
     * the element visible but disabled until it is cleared.
     */
    public int getEditVisibility() {
        if (limited) return FLAG_NONE;
        if (!compact && editSupported) {
            if (editReadOnly) {
                return FLAG_VISIBLE;
            } else {
                return FLAG_ENABLED;
            }
        }

        return FLAG_NONE;
    }

    /**
     * Shown only outside expand mode. For a non-compact, non-limited screen with detail support,
     * this is the inverse of getExpandedDetailsVisibility.
     */
    public int getFlagVisibility() {
        if (limited) return FLAG_NONE;
        if (detailSupported && !expandMode && !compact) {
            return FLAG_ENABLED;
        } else {
            return FLAG_NONE;
        }
    }

    /**
     * Unlike most getters, limited does not hide the lock.
     */
    public int getLockVisibility() {
        if(detailSupported && !compact){
            return FLAG_ENABLED;
        }else {
            return FLAG_NONE;
        }
    }

    public int getVisibilityToggle() {
        if (limited) return FLAG_NONE;
        if (toggleSupported) {
            return FLAG_ENABLED;
        }
        return FLAG_NONE;
    }

    /**
     * && binds tighter than ||, so this is hidden when limited, or when online while
     * stateShownOnline is false. Without state support it is still shown and enabled.
     */
    public int getStateVisibility() {
        if (online && !stateShownOnline || limited) return FLAG_NONE;
        if (stateSupported) {
            if (expandable) {
                return FLAG_VISIBLE;
            } else {
                return FLAG_ENABLED;
            }
        } else {
            return FLAG_ENABLED;
        }
    }

    /**
     * This ignores limited and compact; getDetailsEntryVisibility adds the limited check.
     */
    public int getDetailsVisibility(){
        if(detailSupported){
            return FLAG_ENABLED;
        }else {
            return FLAG_NONE;
        }
    }
    public int getExpandedDetailsVisibility(){
        if(detailSupported && expandMode && !compact){
            return FLAG_ENABLED;
        }else {
            return FLAG_NONE;
        }
    }
    public int getDetailsEntryVisibility(){
        if(!limited && detailSupported){
            return FLAG_ENABLED;
        }else {
            return FLAG_NONE;
        }
    }

    /**
     * Fires only if something changed since the previous call. changed is cleared even without a
     * listener, so changes made while none is set are not reported later.
     */
    public void notifyChanged() {
        LOG.trace("");
        if (changed && null != listener) {
            listener.onChanged(this);
        }
        markChanged(false);
    }
    /**
     * No capability gates this action. It is at least visible unless limited, and read-only by
     * default.
     */
    public int getGeneralActionVisibility() {
        if (limited) return FLAG_NONE;
        if (generalReadOnly) {
            return FLAG_VISIBLE;
        } else {
            return FLAG_ENABLED;
        }

    }

    /**
     * Needs the switchable state on, support for it, and limited off; missing any of the three
     * hides it.
     */
    public int getSwitchableActionVisibility() {
        if (switchableOn && !limited && switchableSupported) {
            if (switchableReadOnly) {
                return FLAG_VISIBLE;
            } else {
                return FLAG_ENABLED;
            }
        }

        return FLAG_NONE;
    }

    public DetailVisibility setExpandMode(boolean mode) {
        if (this.expandMode != mode) {
            this.expandMode = mode;
            markChanged(true);
        }
        return this;
    }

    public int getDetailActionVisibility() {
        if(detailActionSupported && detailSupported && !limited){
            return FLAG_ENABLED;
        }else {
            return FLAG_NONE;
        }
    }

    public DetailVisibility setSwitchableOn(boolean switchableOn) {
        if (this.switchableOn != switchableOn) {
            this.switchableOn = switchableOn;
            markChanged(true);
        }
        return this;
    }

    /**
     * Needs expand mode as well as detail support and IP display, and never shows on compact
     * screens.
     */
    public int getIpVisibility(){
        if(detailSupported && showIp && (expandMode) && !compact){
            return FLAG_ENABLED;
        }else {
            return FLAG_NONE;
        }
    }

    public int getExpandedInfoVisibility() {
        if(detailSupported && expandMode && !compact){
            return FLAG_ENABLED;
        }else {
            return FLAG_NONE;
        }
    }

    public int getFullModeExtraVisibility() {
        if (limited) return FLAG_NONE;
        if (!compact && fullModeExtraSupported) {
            if (fullModeExtraReadOnly) {
                return FLAG_VISIBLE;
            } else {
                return FLAG_ENABLED;
            }
        }

        return FLAG_NONE;
    }

    public int getOptionalActionVisibility() {
        if (limited) return FLAG_NONE;
        if (optionalActionSupported) {
            if (optionalActionReadOnly) {
                return FLAG_VISIBLE;
            } else {
                return FLAG_ENABLED;
            }
        }

        return FLAG_NONE;
    }

    public DetailVisibility setOnline(boolean online) {
        if (this.online != online) {
            this.online = online;
            markChanged(true);
        }
        return this;
    }
    /**
     * Shown on compact screens even outside expand mode.
     */
    public int getExpandedOrCompactVisibility(){
        if(detailSupported && (expandMode || compact)){
            return FLAG_ENABLED;
        }else {
            return FLAG_NONE;
        }
    }

    public int getOptionalExtraVisibility() {
        if (limited) return FLAG_NONE;
        if (optionalExtraSupported) {
            if (optionalExtraReadOnly) {
                return FLAG_VISIBLE;
            } else {
                return FLAG_ENABLED;
            }
        }
        return FLAG_NONE;
    }

    public int getFullModeActionVisibility() {
        if (limited) return FLAG_NONE;

        if (!compact && fullModeActionSupported) {
            if (fullModeActionReadOnly) {
                return FLAG_VISIBLE;
            } else {
                return FLAG_ENABLED;
            }
        } else {
            return FLAG_NONE;
        }
    }

    public DetailVisibility setGeneralReadOnly(boolean readOnly) {
        if (this.generalReadOnly != readOnly) {
            this.generalReadOnly = readOnly;
            markChanged(true);
        }
        return this;
    }

    public DetailVisibility setSwitchableReadOnly(boolean readOnly) {
        if (this.switchableReadOnly != readOnly) {
            this.switchableReadOnly = readOnly;
            markChanged(true);
        }
        return this;
    }

    public DetailVisibility setOptionalActionReadOnly(boolean readOnly) {
        if (this.optionalActionReadOnly != readOnly) {
            this.optionalActionReadOnly = readOnly;
            markChanged(true);
        }
        return this;
    }

    public DetailVisibility setFullModeExtraReadOnly(boolean readOnly) {
        if (this.fullModeExtraReadOnly != readOnly) {
            this.fullModeExtraReadOnly = readOnly;
            markChanged(true);
        }
        return this;
    }

    public DetailVisibility setOptionalExtraReadOnly(boolean readOnly) {
        if (this.optionalExtraReadOnly != readOnly) {
            this.optionalExtraReadOnly = readOnly;
            markChanged(true);
        }
        return this;
    }

    public DetailVisibility setFullModeActionReadOnly(boolean readOnly) {
        if (this.fullModeActionReadOnly != readOnly) {
            this.fullModeActionReadOnly = readOnly;
            markChanged(true);
        }
        return this;
    }

    public DetailVisibility setEditReadOnly(boolean readOnly) {
        if (this.editReadOnly != readOnly) {
            this.editReadOnly = readOnly;
            markChanged(true);
        }
        return this;
    }

    private DetailVisibility(Builder builder) {
        compact = builder.compact;
        fullModeActionSupported = builder.fullModeActionSupported;
        fullModeExtraSupported = builder.fullModeExtraSupported;
        editSupported = builder.editSupported;
        switchableSupported = builder.switchableSupported;
        additionalSupported = builder.additionalSupported;
        detailActionSupported = builder.detailActionSupported;
        optionalExtraSupported = builder.optionalExtraSupported;
        optionalActionSupported = builder.optionalActionSupported;
        stateSupported = builder.stateSupported;
        expandSupported = builder.expandSupported;
        toggleSupported = builder.toggleSupported;
        limited = builder.limited;
        stateShownOnline = builder.stateShownOnline;
        detailSupported = builder.detailSupported;
        showIp = builder.showIp;

        // Fields default to false, so setting the read-only flags to true here marks the new
        // instance changed. No listener exists yet, so nothing is sent. As a result, the first
        // notifyChanged() after a listener is set reports once even with no further change. Since
        // every read-only flag starts true, those elements show disabled until cleared.
        setGeneralReadOnly(true)
                .setFullModeActionReadOnly(true)
                .setFullModeExtraReadOnly(true)
                .setEditReadOnly(true)
                .setSwitchableReadOnly(true)
                .setEditable(true)
                .setOptionalExtraReadOnly(true)
                .setOptionalActionReadOnly(true)
                .setExpandable(false)

                .setOnline(builder.online)
                .setSwitchableOn(builder.switchableOn);
    }

    /**
     * Every option defaults to false. A Builder with no setters yields an instance where only the
     * general action (visible, disabled) and the state element (shown and enabled) appear.
     */
    public static class Builder {
        private boolean expandSupported;
        private boolean stateSupported;
        private boolean compact;
        private boolean editSupported;
        private boolean switchableSupported;
        private boolean detailActionSupported;
        private boolean fullModeExtraSupported;
        private boolean optionalExtraSupported;

        private boolean toggleSupported;
        private boolean switchableOn;

        private boolean stateShownOnline;

        private boolean additionalSupported;
        private boolean fullModeActionSupported;
        private boolean limited;
        private boolean online;
        private boolean detailSupported;

        private boolean optionalActionSupported;

        private boolean showIp;

        public Builder setLimited(boolean limited) {
            this.limited = limited;
            return this;
        }

        public Builder setCompact(boolean compact) {
            this.compact = compact;
            return this;
        }

        public Builder setToggleSupported(boolean flag) {
            this.toggleSupported = flag;
            return this;
        }

        public Builder setExpandSupported(boolean expandSupported) {
            this.expandSupported = expandSupported;
            return this;
        }

        public Builder setStateSupported(boolean stateSupported) {
            this.stateSupported = stateSupported;
            return this;
        }

        public Builder setEditSupported(boolean editSupported) {
            this.editSupported = editSupported;
            return this;
        }

        /**
         * This is only the starting value; the instance setter can change it later and mark the
         * instance changed.
         */
        public Builder setSwitchableOn(boolean switchableOn) {
            this.switchableOn = switchableOn;
            return this;
        }

        public Builder setDetailSupported(boolean detailSupported) {
            this.detailSupported = detailSupported;
            return this;
        }

        public Builder setShowIp(boolean showIp){
            this.showIp = showIp;
            return this;
        }

        public Builder setOptionalExtraSupported(boolean flag) {
            this.optionalExtraSupported = flag;
            return this;
        }

        public Builder setFullModeExtraSupported(boolean flag) {
            this.fullModeExtraSupported = flag;
            return this;
        }

        public Builder setFullModeActionSupported(boolean flag) {
            this.fullModeActionSupported = flag;
            return this;
        }

        public Builder setOptionalActionSupported(boolean flag) {
            this.optionalActionSupported = flag;
            return this;
        }

        public Builder setAdditionalSupported(boolean additionalSupported) {
            this.additionalSupported = additionalSupported;
            return this;
        }

        public Builder setSwitchableSupported(boolean switchableSupported) {
            this.switchableSupported = switchableSupported;
            return this;
        }

        public Builder setDetailActionSupported(boolean detailActionSupported) {
            this.detailActionSupported = detailActionSupported;
            return this;
        }

        /**
         * This is only the starting value; setOnline on the instance can change it later and mark
         * the instance changed.
         */
        public Builder setOnline(boolean online) {
            this.online = online;
            return this;
        }

        public Builder setStateShownOnline(boolean stateShownOnline) {
            this.stateShownOnline = stateShownOnline;
            return this;
        }

        public DetailVisibility build() {
            return new DetailVisibility(this);
        }
    }
}

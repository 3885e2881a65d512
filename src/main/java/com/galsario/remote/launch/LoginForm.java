/*
 * Holds the login screen's input widgets, preferences and config store, and hands filling and
 * reading them to a LaunchStrategy chosen by launch mode. setMode builds a new strategy through
 * LaunchStrategyBuilder and applies it to this form at once, so the widgets are refilled whenever
 * the mode changes. Strategies read the package-private widget and store fields directly.
 */
package com.galsario.remote.launch;

import android.widget.CheckBox;
import android.widget.EditText;

import com.galsario.remote.applink.AppLinkWrapper;
import com.galsario.remote.login.LoginConfigStore;
import com.galsario.remote.login.PasswordVisibilityToggle;
import com.galsario.remote.preference.AppPreferences2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginForm {
    protected static final Logger log = LoggerFactory.getLogger("ST-Remote");

    /**
     * Null until the first setMode call that changes the mode; getState returns null before then.
     */
    private LaunchStrategy state;

    private LaunchMode mode;

    final PasswordVisibilityToggle passwordInput;
    final EditText accountInput;
    final EditText gatewayInput;

    final CheckBox stayLoginCheck;

    final AppPreferences2 prefs;
    final LoginConfigStore settings;

    public LoginForm(EditText gatewayInput,
                     EditText accountInput,
                     PasswordVisibilityToggle passwordInput,
                     CheckBox stayLoginCheck,
                     LoginConfigStore settings,
                     AppPreferences2 prefs) {
        this.gatewayInput = gatewayInput;
        this.accountInput = accountInput;
        this.passwordInput = passwordInput;
        this.stayLoginCheck = stayLoginCheck;
        this.settings = settings;
        this.prefs = prefs;
    }

    /**
     * apply runs right after assignment so the strategy fills the form as soon as it becomes
     * current.
     */
    private void setState(LaunchStrategy state) {
        this.state = state;
        this.state.apply(this);
    }

    public LaunchStrategy getState() {
        return state;
    }

    public void setMode(LaunchMode mode, AppLinkWrapper link, boolean clearEmailText) {
        // Only a change of mode rebuilds the strategy. Calling again with the same mode but a
        // different link or clearEmailText keeps the old strategy and its settings. Passing null
        // while mode is still null also skips, leaving state null.
        if (this.mode != mode) {
            this.mode = mode;
            setState(new LaunchStrategyBuilder()
                    .setMode(mode)
                    .setLink(link)
                    .setClearEmailText(clearEmailText)
                    .build());
        }
    }

    public enum LaunchMode {
        Standard,
        URILaunch
    }

    public static class LaunchStrategyBuilder {
        private LaunchMode mode;
        private AppLinkWrapper link;
        /**
         * The save flags default to true and clearEmailText to false; setMode does not touch the
         * save flags, so strategies built there always save.
         */
        private boolean saveLastAccount = true;
        private boolean saveTmpAccount = true;
        private boolean saveTmpPwd = true;
        private boolean clearEmailText = false;

        public LaunchStrategy build() {
            LaunchStrategy strategy = null;
            // A null mode makes the switch throw NullPointerException; an enum constant without a
            // case would leave the result null.
            switch (mode) {
                case Standard:
                    strategy = new StandardLaunchStrategy(saveLastAccount, saveTmpAccount, saveTmpPwd, clearEmailText);
                    break;
                case URILaunch:
                    // Only this branch uses the link; Standard ignores it.
                    strategy = new UriLaunchStrategy(link, saveLastAccount, saveTmpAccount, saveTmpPwd, clearEmailText);
                    break;
            }

            return strategy;
        }

        public LaunchStrategyBuilder setClearEmailText(boolean clearEmailText) {
            this.clearEmailText = clearEmailText;
            return this;
        }

        public LaunchStrategyBuilder setLink(AppLinkWrapper link) {
            this.link = link;
            return this;
        }

        public LaunchStrategyBuilder setMode(LaunchMode mode) {
            this.mode = mode;
            return this;
        }

        public LaunchStrategyBuilder setSaveLastAccount(boolean saveLastAccount) {
            this.saveLastAccount = saveLastAccount;
            return this;
        }

        public LaunchStrategyBuilder setSaveTmpAccount(boolean saveTmpAccount) {
            this.saveTmpAccount = saveTmpAccount;
            return this;
        }

        public LaunchStrategyBuilder setSaveTmpPwd(boolean saveTmpPwd) {
            this.saveTmpPwd = saveTmpPwd;
            return this;
        }
    }
}

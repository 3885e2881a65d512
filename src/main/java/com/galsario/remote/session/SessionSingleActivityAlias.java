package com.galsario.remote.session;

/**
 * The session screen under the name that startSessionWindow opens, so that extra display windows
 * stand apart from the main session screen in the task list.
 */
public class SessionSingleActivityAlias extends SessionSingleActivity {
}

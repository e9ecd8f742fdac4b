package com.just.agentweb;

/**
 * Stand-in for AgentWeb's default web client (not served by any registry); only its choice of how
 * links into other apps are opened is named by the app.
 */
public class DefaultWebClient {

    /** Links into other apps: ask the user first. */
    public enum OpenOtherPageWays {
        ASK
    }
}

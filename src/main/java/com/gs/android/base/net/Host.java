/*
 * Starts empty and must be assigned before anything builds URLs from it.
 */
package com.gs.android.base.net;

/**
 * Server addresses: a setting that the game (or a run) points at its pay server.
 */
public class Host {
    public static String payHost = "";
}

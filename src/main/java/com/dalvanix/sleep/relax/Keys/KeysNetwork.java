package com.dalvanix.sleep.relax.Keys;

/**
 * Identifies which network call a response belongs to.
 */
public enum KeysNetwork {

    wallpaperCall;
}

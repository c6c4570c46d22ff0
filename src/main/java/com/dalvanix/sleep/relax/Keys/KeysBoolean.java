/*
 * Holds one mutable, app-wide flag, enableAds, which starts true and can be reassigned at runtime
 * from any code.
 */
package com.dalvanix.sleep.relax.Keys;

public class KeysBoolean {

    public static Boolean enableAds = true;

}

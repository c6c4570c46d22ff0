/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.dalvanix.sleep.relax.handler;

public class AppPrefrenceManagerHandler {
}

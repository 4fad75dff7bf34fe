/*
 * Static entry point that takes a non-fatal error message as a string.
 */
package com.torvenia.fabric;

public class FabricWrapper {

    public static void nonFatals(String error) {
    }
}

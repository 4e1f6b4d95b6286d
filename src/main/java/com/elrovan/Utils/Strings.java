/*
 * Null-safe emptiness test; text holding only spaces counts as not empty.
 */
package com.elrovan.Utils;

public class Strings {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}

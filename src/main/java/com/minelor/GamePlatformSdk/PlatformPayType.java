/*
 * Integer constants for the kinds of purchase, with -1 meaning no type.
 */
package com.minelor.GamePlatformSdk;

public class PlatformPayType {
    public static final int TYPE_CONSUMABLE = 0;
    public static final int TYPE_NONCONSUMABLE = 1;
    public static final int TYPE_SUBSCRIPTION = 2;
    public static final int TYPE_NONE = -1;
}

/*
 * Settings of the customer-service client.
 */
package com.renrovan.aics.utils;

public class ConstantUtil {
    /** What the caller hands in, and what server discovery finds. */
    public static class InitParams {
        /** Where the server addresses are discovered. */
        public static String configUrl = "";
        public static String appKey = "";
        /** The player's account, whose messages are counted. */
        public static String userId = "";
        /** The culture code of the texts asked for, e.g. "en". */
        public static String language = "en";
        /** The customer-service server's address, once discovery has given it. */
        public static String aicsUrl = "";
        /** Where reports and network diagnoses go; set by discovery. */
        public static String collectorUrl = "";
    }
}

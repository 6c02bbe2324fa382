/*
 * Holds two string keys, FROM_ACTIVITY and TO_ACTIVITY, whose values equal their own names.
 */
package com.pelvodex.mobile.constants;

public class ActivityConstants {

    public static final String FROM_ACTIVITY = "FROM_ACTIVITY";

    public static final String TO_ACTIVITY = "TO_ACTIVITY";
}

/*
 * Holds three string constants used as keys for media selection options.
 */
package com.renvonia.medical.consult.upload;

public class SelectionKeys {

    public static final String SELECT_ONE = "selectOne";

    public static final String SELECTED_ONE = "selectedOne";

    public static final String NOT_ALLOW_VIDEO = "notAllowVideo";


}

package com.welvotor.sendsdirect.adapters;

/**
 * Row type codes used as RecyclerView view types; values must stay distinct.
 */
public class ContentType {

    public static final int
            CONTENT_NO_LABELS = 10,
            CONTENT_NO_PHONE_NUMBERS = 11,
            CONTENT_LABEL = 12,
            CONTENT_PHONE_NUMBER = 13,

    CONTENT_END_OF_LABELS = 14, //The end of the label list
    CONTENT_END_OF_PHONE_NUMBERS = 15, //The end of phone numbers of a specific label

    //additional content type
    CONTENT_NATIVE_AD_FULL_SIZE = 16,
            CONTENT_NATIVE_AD_BANNER_SIZE = 17,
    CONTENT_DIVIDER = 18
    ;
}

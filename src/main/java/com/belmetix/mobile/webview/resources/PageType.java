package com.belmetix.mobile.webview.resources;

/**
 * The constant names are used verbatim as page file names: name + ".html".
 */
public enum PageType {

    /**
     * Registration page.
     */
    registration,
    
    /**
     * Offer list page.
     */
    multioffer,
    
    /**
     * Privacy page.
     */
    privacy,
    
    /**
     * List Privacy page.
     */
    privacylist;

}

package com.belmetix.mobile.webview.resources;

/**
 * Constant names are used verbatim as folder names in page paths; DEFAULT adds no folder.
 */
public enum ScreenDensity {

    /**
     * The low density Android screen.
     */
    ldpi,
    
    /**
     * The medium density Android screen.
     */
    mdpi,
    
    /**
     * The high density Android screen.
     */
    hdpi,
    
    /**
     * The extra high density Android screen.
     */
    xhdpi,
    
    /**
     * The default, density-independent rendition.
     */
    DEFAULT;

}

package com.tf.filemanager.ui;

import com.tf.common.i18n.LocaleInfo;
import com.tf.common.util.StringResources;

public class FileManagerStrings {
    private static StringResources bundle = null;
    
    /*
     * Returns resource bundle that is loaded from the language of current environment 
     */
    public static final StringResources getBundle()
    {
        // Loaded on the first call with the locale current at that moment. Later locale changes
        // are not picked up, because the bundle is kept.
        if( bundle == null )
        {
            bundle = StringResources.load( "com.tf.filemanager.resources.FileManagerResource", LocaleInfo.getLocale(), FileManagerStrings.class.getClassLoader() );
        }
        
        return bundle;
    }
    
    
    /*
     * find the resource string with the specified key and return it.
     * @param key the specified key
     */
    public static final String getString( String key )
    {
        return getBundle().getString( key );
    }
}

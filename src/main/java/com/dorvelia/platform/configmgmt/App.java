/*
 * Prints the configured value for one key, or null when that key is not set.
 */
package com.dorvelia.platform.configmgmt;

public class App 
{
    public static void main( String[] args )
    {
        System.out.println(GlobalConfig.getProperty("UI5_TABLES_AS_TABS_JAR_FILE_LOCATION"));
    }
}

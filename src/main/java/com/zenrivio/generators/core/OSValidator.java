/*
 * Detects the host OS by substring checks on the lower-cased os.name property and converts Windows
 * paths by doubling each backslash, printing its progress to standard output.
 */
package com.zenrivio.generators.core;

public class OSValidator {
    
    
    public static void main(String[] args) {
		
    	String pathString="src\\main\\java\\";
    	getOSStylePath(pathString);
    }
    /**
     * Read once when the class loads; a name like "windows 11" matches isWindows through "win".
     */
    private static String OS = System.getProperty("os.name").toLowerCase();
    
    public static String getOSStylePath(String pathString) {
        System.out.println("OS Detection");
        String targetPathString="";
        if (isWindows()) {
            System.out.println("This is Windows");
            // Each single backslash becomes two, so the main method's input src\main\java\ comes
            // back as src\\main\\java\\.
            targetPathString=pathString.replace("\\", "\\\\");
        } else if (isMac()) {
            System.out.println("This is Mac - NOT IMPLEMENTED");
        } else if (isUnix()) {
            System.out.println("This is Unix or Linux - NOT IMPLEMENTED");
        } else if (isSolaris()) {
            System.out.println("This is Solaris - NOT IMPLEMENTED");
        } else {
            System.out.println("Your OS is not support - NOT IMPLEMENTED!!");
        }
        
        System.out.println(targetPathString);
        return targetPathString;
    }
    
    
    public static boolean isWindows() {
        return (OS.indexOf("win") >= 0);
    }
    
    public static boolean isMac() {
        return (OS.indexOf("mac") >= 0);
    }
    
    public static boolean isUnix() {
        // Matches "nix", "nux" as in "linux", or "aix".
        return (OS.indexOf("nix") >= 0 || OS.indexOf("nux") >= 0 || OS.indexOf("aix") >= 0 );
    }
    
    public static boolean isSolaris() {
        return (OS.indexOf("sunos") >= 0);
    }
    
    
}

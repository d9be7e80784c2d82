/*
 * Maps where generated files sit relative to a repository and its standard source folders.
 * getSubPath reads a file's "path" from a JSON entry and returns its directory relative to the
 * repo, source folder and base-package placeholder. findSrcDirPath and getSrcPath decide which
 * standard source root a path falls under. replaceSlashesWithDots turns a relative directory into
 * a dotted package name. All methods are static, and the logger is the only state.
 */
package com.telteria.odatav4spring.dbutil;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;

public class Util4ODataV4SpringCodeGen {
	
	private static Logger log = LogManager.getLogger(Util4ODataV4SpringCodeGen.class);
	
	public static String getSubPath(JSONObject fileObj, String basePackagePlaceholder, String srcDirPath, String repoPath) {
		Path filePath = Paths.get((String) fileObj.get("path")); 
		String osDependentPath = FilenameUtils.separatorsToSystem(filePath.toString());
		log.info("osDependentPath: " + osDependentPath);
		filePath = Paths.get(osDependentPath);
		log.info("filePath: " + filePath);
		// The file name is dropped, so only the containing directory is relativized.
		Path subPathPath = filePath.getParent();
		log.info("subPathPath: " + subPathPath);
		
		// Example: repoPath r, srcDirPath src/main/java, placeholder pkg and path
		// r/src/main/java/pkg/a/B.java give a. Both paths must be relative, or both absolute, for
		// relativize to succeed.
		String subPath = Paths.get(repoPath, srcDirPath, basePackagePlaceholder).normalize().relativize(subPathPath).toString();
		log.info("subPath1: " +subPath);
		// A file directly in the base package relativizes to an empty string, which is returned as
		// a lone separator instead.
		subPath = subPath.isEmpty() ? File.separatorChar+"" : subPath;
		log.info("subPath2: " +subPath); 		
		
		return subPath;
	}
	
	public static boolean isJavaOrWeb(String srcFolderSubPath) {
		// files which requires package name
		if(srcFolderSubPath.startsWith(Paths.get("src", "main", "java").toString())) {
			return true;
		}
		else if(srcFolderSubPath.startsWith(Paths.get("src", "main", "webapp").toString())) {
			return true;
		}
		else if(srcFolderSubPath.startsWith(Paths.get("src", "test", "java").toString())) {
			return true;
		}
		else {
			return false;
		} 
	}
	
	
	public static Path getSrcPath(String srcFolderSubPath) throws Exception {
		Path srcFolderPath = Paths.get(srcFolderSubPath);
		Path javaPackagePath = Paths.get("src", "main", "java");
		Path webappPackagePath = Paths.get("src", "main", "webapp");
		Path testJavaPackagePath = Paths.get("src", "test", "java");
		
		// Path.startsWith compares whole name elements, so the first matching root wins and an
		// unmatched path returns null.
		if(srcFolderPath.startsWith(javaPackagePath)) {
			return javaPackagePath;
		}
		else if(srcFolderPath.startsWith(webappPackagePath)) {
			return webappPackagePath;
		}
		else if(srcFolderPath.startsWith(testJavaPackagePath)) {
			return testJavaPackagePath;
		}
		return null;
	}
	

	public static String findSrcDirPath(String filePath, String repoPath, String fileName) throws Exception {
		Path srcFolderSubPath = Paths.get(repoPath).normalize().relativize(Paths.get(filePath));
		Path javaPath = Paths.get("src","main","java");
		
		Path resourcePath = Paths.get("src", "main", "resources");
		Path webAppfolderPath = Paths.get("src", "main", "webapp");
		Path testPath = Paths.get("src", "test", "java");
		
		// Checks run in the order java, resources, webapp, test, and Path.startsWith(String)
		// compares name elements rather than characters.
		if(srcFolderSubPath.startsWith(javaPath.toString())) {
			return javaPath.toString();
		}
		else if(srcFolderSubPath.startsWith(resourcePath.toString())) {
			return resourcePath.toString(); 
		}
		else if(srcFolderSubPath.startsWith(webAppfolderPath.toString())) {
			return webAppfolderPath.toString();
		}
		else if(srcFolderSubPath.startsWith(testPath.toString())) {
			return testPath.toString();
		}
		else if(srcFolderSubPath.startsWith(File.separatorChar+"") || srcFolderSubPath.toString().trim().isEmpty()) {
			return File.separatorChar+"";
		}
		else {
			// file directly in the repository root
			if(srcFolderSubPath.toString().equals(fileName)) {
				return File.separatorChar+"";
			}
			else {
				log.error("UNEXPECTED CONDITION WHILE FINDING SOURCE FODLER PATH!! File name: " + fileName);
				log.error("args of method findSrcDirPath(): " + filePath +", "+ repoPath);
				return null;
			}
		}
	}


	public static String nullCheck(String obj) {
		if(obj == null) {
			return "";
		}
		return obj;
	}


	public static String replaceSlashesWithDots(Path path) {
		String subPathName = "";
		// Get the items in the File path.
		for (Path subPath : path) {
			subPathName += "." + subPath;
		}

		// remove the first dot as package name does not have
		// starting dot
		if (subPathName.startsWith(".")) {
			subPathName = subPathName.substring(1, subPathName.length());
		}
		
		return subPathName;
	}

}

/*
 * Registers one Velocity template for a project file. It takes the .vm template name and extension
 * from the file name, then builds a source folder under the base-package placeholder and a target
 * folder under the real package path. The result is appended to the caller's list.
 */
package com.telteria.odatav4spring.templates;

import com.telteria.odatav4spring.dbutil.Util4ODataV4SpringCodeGen;
import com.zenrivio.generators.core.velocity.VelocityFile;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;

public class RegularTemplate {

	private static Logger log = LogManager.getLogger(RegularTemplate.class);

	public void createTemplate(String fileName, JSONObject fileObj, String basePackagePlaceholder, String basePackagePath,
							   String srcDirPath, List<VelocityFile> velFileList, String repoPath) {
		
		log.info("createTemplate fileObj: " + fileObj);
		log.info("createTemplate basePackagePlaceholder: " + basePackagePlaceholder);
		log.info("createTemplate srcDirPath: " + srcDirPath);
		log.info("createTemplate repoPath: " + repoPath);
		
		// Sub-folder from the file's JSON entry, converted to the platform's separator.
		String subPath = Util4ODataV4SpringCodeGen.getSubPath(fileObj, basePackagePlaceholder, srcDirPath, repoPath);
		subPath = FilenameUtils.separatorsToSystem(subPath);
		log.info("RegularTemplate subPath: " + subPath);
		
		String fileExt = "";
		String vmFileName = "";
		String sourcePath = "";
		String targetPathToCopy = "";
		
		// The extension is swapped for .vm, e.g. pom.xml gives pom.vm and .xml; a name without a
		// dot, like Dockerfile, keeps its name and gets an empty extension.
		int index = fileName.lastIndexOf(".");
		if (index == -1) {
			fileExt = "";
			vmFileName = fileName;
		} else {
			fileExt = fileName.substring(index, fileName.length());
			vmFileName = fileName.replace(fileExt, ".vm");
		}

		// A source directory of just the separator gives empty source and target paths.
		if (srcDirPath.contentEquals(File.separatorChar + "")) {
			sourcePath = "";
			targetPathToCopy = "";
		} else {
			sourcePath = (srcDirPath + File.separatorChar + basePackagePlaceholder + File.separatorChar + subPath + File.separatorChar);
			targetPathToCopy = (srcDirPath + File.separatorChar + basePackagePath + File.separatorChar + subPath + File.separatorChar);
		}

		velFileList.add(new VelocityFile(vmFileName, sourcePath, targetPathToCopy, fileExt));
	}
}

/*
 * Expands one template entry from a JSON object into one .vm template copy per entity name, then
 * records the Java package of the generated files in the caller's context map. createTemplate runs
 * the expansion first and then derives the package from the same sub-path. The expansion reads the
 * base template from templatesPath and writes each copy under templatesPath4ThisProjectInstance.
 * It also adds or replaces a matching VelocityFile in the caller's list, so both the list and the
 * map are changed in place.
 */
package com.telteria.odatav4spring.templates;

import com.telteria.odatav4spring.dbutil.Util4ODataV4SpringCodeGen;
import com.zenrivio.generators.core.BotConfig;
import com.zenrivio.generators.core.GenUtil;
import com.zenrivio.generators.core.velocity.VelocityFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;

public class RepeatableTemplate {
	private static Logger log = LogManager
			.getLogger(RepeatableTemplate.class);
	
	public void createTemplate(String templatesPath, String templatesPath4ThisProjectInstance, List<String> entityTypeNames,
			List<VelocityFile> velFileList, String repoPath, Map<String, String> contextValuesMap, String fileName,
			JSONObject fileObj, String basePackagePlaceholder_local, String target_basePackagePath_local,
			String srcDirPath) {

		// create repeatable template with the available entity names
		createRepeatableTemplate(fileName, fileObj, basePackagePlaceholder_local, target_basePackagePath_local,
				srcDirPath, velFileList, entityTypeNames, templatesPath, templatesPath4ThisProjectInstance, repoPath);
		
		String subPath = Util4ODataV4SpringCodeGen.getSubPath(fileObj, basePackagePlaceholder_local, srcDirPath,
				repoPath);
		// File.separator is a backslash on Windows and '/' elsewhere, so a sub-path such as
		// model/dto becomes model.dto on either system.
		subPath = subPath.replace(File.separator, ".");
		// A missing type only gets this far when entityTypeNames is empty, because the loop
		// otherwise throws first; the map key is then just "_package".
		String type = nullCheck((String) fileObj.get("type"));
		String basePackageTypeDots = target_basePackagePath_local
				.replace(File.separator, ".");
		log.info("SubPath and basePackageTypeDots: "
				+ subPath + basePackageTypeDots);
		// The package of the generated files: with the target base package "com.example" and
		// subPath "model", this gives "com.example.model".
		String EntityType_package = basePackageTypeDots + "." + subPath;
		log.info("Adding EntityType_package to contextValuesMap: "
				+ EntityType_package);
		contextValuesMap.put(type + "_package",EntityType_package);
	
	}

	/**
	 * Does nothing when entityTypeNames is empty. Otherwise it adds or replaces one VelocityFile per entity
	 * name.
	 */
	private void createRepeatableTemplate(String fileName, JSONObject fileObj, String basePackagePlaceholder,
			String basePackagePath, String srcDirPath, List<VelocityFile> velFileList,
			List<String> entityTypeNames, String templatesPath, String templatesPath4ThisProjectInstance, String repoPath) {
		// The extension keeps its dot, so "Person.java" gives ".java"; a name without a dot makes
		// substring(-1, ...) throw before any entity is handled.
		String fileExt = fileName.substring(fileName.lastIndexOf("."), fileName.length());
		String subPath = Util4ODataV4SpringCodeGen.getSubPath(fileObj, basePackagePlaceholder, srcDirPath, repoPath);
		
		for (String entityTypeName: entityTypeNames) {
			
			String targetPathToCopy = Paths.get(srcDirPath, basePackagePath, subPath)
					.toString();
			String srcFilePath = Paths.get(srcDirPath, basePackagePlaceholder, subPath)
					.toString();
			
			String type = nullCheck((String) fileObj.get("type"));
			String prefix = nullCheck((String) fileObj.get("prefix"));
			String suffix = nullCheck((String) fileObj.get("suffix"));

			// Thrown on the first entity, before any copy is made; when entityTypeNames is empty
			// this check never runs.
			if (fileObj.get("type") == null) {
				throw new IllegalArgumentException("All repeatable template files should come with 'type' value. "
						+ "Review the supplied AnalysisResults.json file & ask RA developer to provide 'type' value");
			}
			// For type "EntityType" the source template is "EntityType_Template.vm", read from
			// templatesPath joined with srcFilePath.
			String templateName = fileObj.get("type") + "_Template.vm";
			Path originalTemplateFile = Paths.get(templatesPath,srcFilePath,templateName);
			
			String repeatFileName = null;
			// The two roles are matched case-insensitively; only the EntitySet branch pluralises
			// the entity name and keeps the "_Template.vm" ending.
			if(type.equalsIgnoreCase(BotConfig.FILE_ROLE_ENTITY_SET)){
				log.info(this.getClass().getName()+"--> For EntitySet (Entity Collection), we are assuming the name to be Plural of Entity name");
				repeatFileName = GenUtil.createESetORETypeTemplateName(prefix, suffix, GenUtil.getPlural(entityTypeName))+"_Template.vm" ;
			} else if(type.equalsIgnoreCase(BotConfig.FILE_ROLE_ENTITY)){
				log.info(this.getClass().getName()+"--> For EntityType (Entity Type) ");
				repeatFileName = GenUtil.createESetORETypeTemplateName(GenUtil.nullCheck(prefix), GenUtil.nullCheck(suffix), entityTypeName)+".vm" ;
			}else{				
				// Other roles ignore the prefix: entity "Person" with suffix "Repo" gives
				// "PersonRepo.vm".
				repeatFileName = entityTypeName + Util4ODataV4SpringCodeGen.nullCheck((String) fileObj.get("suffix")) + ".vm";
			}						
			// Copies go under the per-project template root, so the originals under templatesPath
			// are left as they are.
			Path repeatFile = Paths.get(templatesPath4ThisProjectInstance,srcFilePath,repeatFileName);
			try{
				log.info(this.getClass().getName()+"--> Creating copy of the template with file name: "+originalTemplateFile+" as: "+repeatFile.getFileName());
				// REPLACE_EXISTING lets a rerun overwrite earlier copies; without it Files.copy
				// throws FileAlreadyExistsException.
				Files.copy(originalTemplateFile, repeatFile, StandardCopyOption.REPLACE_EXISTING);								
			}catch (IOException e) {
				log.info(this.getClass().getName()+"--> Error occured while creating copy of the Entity Template file");
				log.error(e.getMessage());
			}			
			VelocityFile entityVelocityFile = new VelocityFile(repeatFileName,
					srcFilePath, targetPathToCopy, fileExt);
			// Removing an equal entry before adding replaces it rather than leaving two, and
			// places the new entry at the end of the list.
			if (velFileList.contains(entityVelocityFile)) {
				velFileList.remove(entityVelocityFile);
			}

			velFileList.add(entityVelocityFile);

		}
	}
	
	private String nullCheck(String obj) {
		if (obj == null)
			return "";
		return obj;
	}		

}

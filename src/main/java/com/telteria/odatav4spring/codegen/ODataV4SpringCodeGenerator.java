/*
 * Runs one generation request from start to finish. It parses the request JSON, reads the OData
 * metadata, copies the templates into a working folder for this run, and builds a list of Velocity
 * files from the analysis results. It then renders each of those files into a new project folder
 * and fills in the response. The template builders in the first loop fill velFileList and
 * contextValuesMap, and the render loop reads them, so the loops must run in this order.
 */
package com.telteria.odatav4spring.codegen;

import com.telteria.odatav4spring.dbutil.Util4ODataV4SpringCodeGen;
import com.telteria.odatav4spring.templates.AdditionalCodeSnippetsGenerator;
import com.telteria.odatav4spring.templates.RegularTemplate;
import com.telteria.odatav4spring.templates.RepeatableTemplate;
import com.zenrivio.generators.core.BotConfig;
import com.zenrivio.generators.core.GenUtil;
import com.zenrivio.generators.core.Props;
import com.zenrivio.generators.core.odata.MetadataReaderV2;
import com.zenrivio.generators.core.process.model.ComponentResponse;
import com.zenrivio.generators.core.velocity.VelocityFile;
import com.zenrivio.utilities.json.JSONWriterUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Generates a Spring project from OData metadata and the Velocity templates of a reference
 * application, as a request names them.
 */
public class ODataV4SpringCodeGenerator {

	private static Logger log = LogManager.getLogger(ODataV4SpringCodeGenerator.class);

	/**
	 * Never throws: a failure is logged and returned as the response's errorMessage, beside what
	 * was known by then.
	 */
	public ComponentResponse execute(String requestJSON) {
		ComponentResponse resp = new ComponentResponse();
		// If the system property is unset, string concatenation turns the null into "null", giving
		// "null.log".
		resp.setLogFileName(System.getProperty("CG-DYNAMIC-FILE-NAME") + ".log");
		// Declared outside the try so the finally block can delete it; it stays null if the
		// request fails before the copy path is set.
		Path templatesPath4ThisProjectInstance = null;
		try {
			JSONObject request = JSONWriterUtil.getJSONObjectFromJSONString(requestJSON);
			String workDirectory = (String) request.get("workDirectory");
			resp.setComponentId((String) request.get("componentId"));
			resp.setWorkDirectory(workDirectory);

			Props.setGeneratorName("application_generators_core.properties");
			File metadataXMLFile = new File((String) request.get("metadataXMLFile"));
			String repoPath = (String) request.get("repoPath");
			String templatesPath = (String) request.get("templatesPath");
			String basePackagePlaceholder = (String) request.get("basePackagePlaceholder");
			String targetBasePackage = (String) request.get("targetBasePackage");
			// Only a trailing ".xml" is stripped, case-sensitively; for example "sales.xml" gives
			// "backend_sales_" followed by the UUID with underscores, so each run gets its own
			// folder.
			String projectFolderName = "backend_" + metadataXMLFile.getName().replaceAll("\\.xml$", "") + "_"
					+ UUID.randomUUID().toString().replace("-", "_");
			Path projectDirectory = Paths.get((String) request.get("projectsRootFolder"), projectFolderName)
					.toAbsolutePath().normalize();

			MetadataReaderV2 meta = new MetadataReaderV2();
			meta.execute(templatesPath, metadataXMLFile);
			AdditionalCodeSnippetsGenerator addlMeta = new AdditionalCodeSnippetsGenerator().execute(meta);
			ExtendedModel extModel = new ExtendedModel();
			extModel.setModel((JSONObject) request.get("extendedModel"));

			// Reuses the unique project folder name, so concurrent runs never share a template
			// copy.
			templatesPath4ThisProjectInstance = Paths.get(workDirectory, ".data", ".templates", projectFolderName)
					.toAbsolutePath().normalize();
			Files.createDirectories(templatesPath4ThisProjectInstance.getParent());
			FileUtils.copyOrMove(templatesPath, templatesPath4ThisProjectInstance.toString(), true, Operation.COPY,
					StandardCopyOption.REPLACE_EXISTING);

			// Package names become relative paths; for example "com.acme" becomes "com/acme" on a
			// system whose separator is "/".
			String basePackagePath = basePackagePlaceholder.replace(".", File.separator);
			String targetBasePackagePath = targetBasePackage.replace(".", File.separator);
			List<String> entityTypeNames = new ArrayList<>(meta.getEntityTypesMap().keySet());
			List<VelocityFile> velFileList = new ArrayList<>();
			Map<String, String> contextValuesMap = new HashMap<>();

			JSONObject analysisResults = GenUtil.getJSONObjectFromFile((String) request.get("analysisResults"));
			for (Object entry : (JSONArray) analysisResults.get("files")) {
				JSONObject fileObj = (JSONObject) entry;
				String path = (String) fileObj.get("path");
				String fileName = Paths.get(path).getFileName().toString();
				String srcDirPath = Util4ODataV4SpringCodeGen.findSrcDirPath(path, repoPath, fileName);
				// Files outside Java or web source folders get empty package paths, so no package
				// substitution applies to them.
				boolean hasPackage = Util4ODataV4SpringCodeGen.isJavaOrWeb(srcDirPath);
				String placeholderLocal = hasPackage ? basePackagePath : "";
				String targetLocal = hasPackage ? targetBasePackagePath : "";
				// Parsing String.valueOf accepts a Boolean or the string "true"; a missing key
				// becomes "null" and therefore false.
				if (Boolean.parseBoolean(String.valueOf(fileObj.get("repeatable")))) {
					new RepeatableTemplate().createTemplate(templatesPath, templatesPath4ThisProjectInstance.toString(),
							entityTypeNames, velFileList, repoPath, contextValuesMap, fileName, fileObj,
							placeholderLocal, targetLocal, srcDirPath);
				} else {
					new RegularTemplate().createTemplate(fileName, fileObj, placeholderLocal, targetLocal, srcDirPath,
							velFileList, repoPath);
				}
			}

			ODataV4SpringContextExecutor executor = new ODataV4SpringContextExecutor();
			for (VelocityFile velFile : velFileList) {
				// Strips ".vm" and an optional "_Template" before it, then appends the file's
				// extension; for example "Customer_Template.vm" becomes "Customer" plus that
				// extension.
				String outputName = velFile.getFileName().replaceAll("(_Template)?\\.vm$", "")
						+ velFile.getFileExtension();
				// Target paths resolve under the project directory; normalize collapses any "." or
				// ".." segments.
				Path destination = projectDirectory.resolve(Paths.get(velFile.getTargetPath(), outputName)).normalize();
				Files.createDirectories(destination.getParent());
				log.info("Rendering " + velFile + " to " + destination);
				executor.execute(templatesPath4ThisProjectInstance.toString(), destination.toString(),
						Paths.get(velFile.getSourcePath(), velFile.getFileName()).toString(), contextValuesMap,
						metadataXMLFile, outputName, basePackagePlaceholder, targetBasePackage, meta, extModel,
						addlMeta);
			}

			// Reached only on success, so a failed run returns an errorMessage without these
			// fields.
			resp.setProjectDirectory(projectDirectory.toString());
			resp.setBackend_service_name(projectFolderName);
			resp.setBackend_service_server_address(BotConfig.ODATA_SERVER_HOST_PROTOCAL_HOST_PORT);
		} catch (Exception e) {
			log.error("Code generation failed", e);
			// toString carries the exception class name as well as its message.
			resp.setErrorMessage(e.toString());
		} finally {
			// The existence check covers failures that happen before or during the copy, when the
			// folder may not exist.
			if (templatesPath4ThisProjectInstance != null && Files.exists(templatesPath4ThisProjectInstance)) {
				FileUtils.deleteDirectory(templatesPath4ThisProjectInstance.toString());
			}
		}
		return resp;
	}
}

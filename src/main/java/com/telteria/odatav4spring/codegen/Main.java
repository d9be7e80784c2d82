/*
 * Runs one code generation as a command-line step whose first argument is a work directory. The
 * request JSON is read from .data/.requests/request_<generator name>.json under that directory and
 * passed as a string to ODataV4SpringCodeGenerator.execute. The resulting ComponentResponse is
 * written as pretty JSON to .data/.responses/response_<generator name>.json under the response's
 * work directory. The static initializer sets a log-file property and reconfigures log4j before
 * any logger is obtained, so each run logs to its own file under the user's home.
 */
package com.telteria.odatav4spring.codegen;

import com.zenrivio.generators.core.GenUtil;
import com.zenrivio.generators.core.process.model.ComponentResponse;
import com.zenrivio.utilities.json.JSONWriterUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class Main {

	private static final String CODE_GENERATOR_NAME = "odata_v4_spring_templates_emarald";

	private static Logger log;
	static {

		String userHome = System.getProperty("user.home");

		// The log path is the user's home, then logs, then the generator name with the current
		// milliseconds appended, so repeated runs don't share a file.
		System.setProperty("CG-DYNAMIC-FILE-NAME", (userHome + File.separatorChar + "logs"
				+ File.separatorChar + CODE_GENERATOR_NAME.concat(System.currentTimeMillis() + "")));

		LoggerContext ctx = (LoggerContext) org.apache.logging.log4j.LogManager.getContext(false);
		ctx.reconfigure();

		log = LogManager.getLogger(Main.class);
	}

	public static void main(String[] args) {
		
		log.info(args);
		
		JSONObject request = Main.readRequestJSONFile(args);
		log.info(request);

		ComponentResponse resp = null;
		try {

			log.info("MAIN CODEGENERATOR STARTED");
			log.info(request.toJSONString());
			// If execute throws, the response written below carries the error instead.
			resp = new ODataV4SpringCodeGenerator().execute(request.toJSONString());

			log.info("MAIN CODEGENERATOR FINISHED" + resp);

		} catch (Exception e) {
			log.error("e.getStackTrace(): ", e);
			log.error("e.getStackTrace().toString(): " + e.getStackTrace().toString());
			log.error("e.getMessage(): " + e.getMessage());
			// On failure a fresh response carries only the work directory from args[0] and the
			// exception text, so a response file is still written where the caller expects it.
			resp = new ComponentResponse();
			resp.setWorkDirectory(args[0]);
			resp.setErrorMessage(e.toString());

		}

		log.info("TRYING TO WRITE RESPONSE");
		Main.writeResponseJSON(resp);
		log.info("WRITE RESPONSE COMPLETED");
	}

	private static JSONObject readRequestJSONFile(String[] args) {

		log.info("Executing Main program of " + CODE_GENERATOR_NAME + " - workDirectory: ");

		for (String string : args) {
			log.info("arg: " + string);

		}
		
		// With args[0] = "/work" on a Unix-style system this gives
		// /work/.data/.requests/request_odata_v4_spring_templates_emarald.json, and args must not
		// be empty.
		String targetFolderPath = args[0] + File.separatorChar + ".data" + File.separatorChar + ".requests";

		String filePathWithFileName = new StringBuilder()
				.append(targetFolderPath).append(File.separatorChar).append("request_")
				.append(CODE_GENERATOR_NAME).append(".json").toString();

		// If reading fails the error is only logged and this empty object is returned, so main
		// still calls the generator with "{}".
		JSONObject request = new JSONObject();

		try {
			request = GenUtil.getJSONObjectFromFile(filePathWithFileName);

		} catch (IOException | ParseException e1) {
			log.error("ERROR: While reading request file for " + CODE_GENERATOR_NAME + ": " + e1.getMessage());
			log.error(e1.getMessage());
		}

		return request;

	}

	private synchronized static void writeResponseJSON(ComponentResponse respComp) {

		log.info("INFO: Started writing response in: " + CODE_GENERATOR_NAME);
		log.info(respComp);
		String respJSONPretty = JSONWriterUtil.toJSONPrettyPrint(respComp);

		String targetFolderPath = respComp.getWorkDirectory() + File.separatorChar + ".data" + File.separatorChar
				+ ".responses";

		// The responses folder is created on demand, and mkdirs also creates any missing parent
		// folders.
		if (!new File(targetFolderPath).exists()) {
			new File(targetFolderPath).mkdirs();
		}

		String filePathWithFileName = new StringBuilder()
				.append(targetFolderPath).append(File.separatorChar).append("response_")
				.append(CODE_GENERATOR_NAME).append(".json").toString();

		log.info("INFO: Writing response in the file: " + filePathWithFileName);

		FileWriter fileWriter = null;
		StringWriter stringWriter = null;

		try {

			fileWriter = new FileWriter(filePathWithFileName);
			stringWriter = new StringWriter();
			stringWriter.write(respJSONPretty);
			fileWriter.write(stringWriter.toString());

		} catch (IOException e) {
			log.error("ERROR: While writing response of " + CODE_GENERATOR_NAME + ": " + e.getMessage());
			// Without a response the run has failed, so main does not go on to report it written.
			throw new UncheckedIOException(e);

		} finally {
			// Closing in finally releases the file handle whether or not the write succeeded, and
			// a failure to close is only logged.
			try {

				if (fileWriter != null) {
					fileWriter.close();
				}

			} catch (IOException e) {
				log.error("ERROR: While closing FileWriter: " + e.getMessage());
				log.error(e.getMessage());
			}
		}

	}

}

package com.telteria.odatav4spring.codegen;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FileUtils {
	
	private static Logger log = LogManager.getLogger(FileUtils.class);

	/**
	 * <pre>
	 * Copies (or moves) file or folder (with its contents if present) at targetPath
	 * Target directory is the last directory present in targetPath, if you don't want
	 * the container of the last directory then set isTargetDirCreationRequired to false  otherwise true
	 * </pre>
	 *
	 * @param sourcePath                    - eg. "F:\\sample-projects\\backend_trippin_metadata_d227d709_dbcf_4b8f_8e26_08a5db9a4bb5"
	 * @param targetPath                    - eg. "F:\\sample-projects\\temp_folder"
	 * @param isTargetDirCreationRequired - pass true if you also want to copy last directory in targetPath too otherwise false
	 * @param operation                   - operation to perform on files: Operation.MOVE or Operation.COPY
	 * @param copyOption                  - copy option for files: StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES
	 */
	public static void copyOrMove(String sourcePath, String targetPath, boolean isTargetDirCreationRequired, Operation operation, CopyOption...copyOption) {
		Path sourceDir = Paths.get(sourcePath);
        Path targetDir = Paths.get(targetPath);

        try {
            // Files.walk lists each directory before its entries, so target directories exist
            // before their files are copied into them. The list is taken before anything moves,
            // and entries that went along with a moved directory are passed over.
            Files.walk(sourceDir).collect(Collectors.toList())
                    .forEach(source -> {
                        // The root itself is skipped when isTargetDirCreationRequired is false, so
                        // its entries resolve straight under targetPath, which must then already
                        // exist.
                        if ((!source.equals(sourceDir) || isTargetDirCreationRequired) && Files.exists(source)) {
                            // Keeps the relative layout, e.g. source\\x\\y.txt goes to
                            // target\\x\\y.txt.
                            Path target = targetDir.resolve(sourceDir.relativize(source));
                            try {
                                if (operation == Operation.COPY) {
                                    // Copying a directory creates only an empty directory, so the
                                    // walk is what carries its contents across.
                                    Files.copy(source, target, copyOption);
                                } else {
                                    Files.move(source, target, copyOption);
                                }
                            } catch (IOException e1) {
                            	// A failed entry is logged and the walk goes on; the caller gets
                            	// no error.
                            	log.error("Failed to copy: " + source + ", error message: " + e1.getMessage());
                            }
                        }
                    });
        } catch (IOException e) {
        	log.error(e.getMessage());
        }
	}
	
	/**
	 * Renames the file or directory at path to newName, in the same parent folder
	 * @param path 		- Eg: "F:\\sample-projects"
	 * @param newName 	- Eg: "backend_trippin_download_zip"
	 */
	public static void renameFileOrFolder(String path, String newName) {
		Path source = Paths.get(path);
        // The target is a sibling, e.g. "F:\\sample-projects" and "x" give "F:\\x".
        Path target = source.resolveSibling(newName);

        try {
			Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			log.error("Failed to rename: " + source + ", error message: " + e.getMessage());
		}
	}
	
	/**
     * Helper method to delete files and folders inside a directory
     * @param dirPath - Eg: "F:\\sample-projects\\backend_trippin_metadata_d227d709_dbcf_4b8f_8e26_08a5db9a4bb5"
     */
    public static void deleteFilesAtDirectory(String dirPath) {
        Path directory = Paths.get(dirPath);

        try {
            // Reverse order puts children before their parents, so each directory is empty when
            // deleted.
            Files.walk(directory)
                    .filter(path -> !path.equals(directory))
                    .sorted(Comparator.reverseOrder())
                    .forEach(path -> {
                        try {
                            Files.delete(path);
                        } catch (IOException e) {
                            log.error("Failed to delete: " + path);
                        }
                    });
        } catch (IOException e) {
        	log.error("Failed to delete files and directories in directory: " + directory + ", error message: " + e.getMessage());
        }
    }
    
    /**
     * Helper method to delete files and folders inside a directory, along with directory
     * @param dirPath - Eg: "F:\\sample-projects\\backend_trippin_metadata_d227d709_dbcf_4b8f_8e26_08a5db9a4bb5"
     */
    public static void deleteDirectory(String dirPath) {
        Path directory = Paths.get(dirPath);

        try {
            // Unlike deleteFilesAtDirectory, the root is walked too and deleted last.
            Files.walk(directory)
                    .sorted(Comparator.reverseOrder())
                    .forEach(path -> {
                        try {
                            Files.delete(path);
                        } catch (IOException e) {
                            log.error("Failed to delete: " + path + ", error message: " + e.getMessage());
                        }
                    });
            log.info("Deleted temp files successfully.");
        } catch (IOException e) {
        	log.error("Failed to delete files and directories in directory: " + directory + ", error message: " + e.getMessage());
        }
    }
}

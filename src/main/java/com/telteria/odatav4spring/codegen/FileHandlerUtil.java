package com.telteria.odatav4spring.codegen;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileHandlerUtil {
		
    public static void main(String[] args) {

        String sourcePath = "F:\\sample-projects\\backend_trippin_metadata_d227d709_dbcf_4b8f_8e26_08a5db9a4bb5";
        String tempTargetPath = "F:\\sample-projects\\temp_folder";
        String parentPath = "F:\\sample-projects\\parent_folder";
        
        FileHandlerUtil fileHandlerUtil = new FileHandlerUtil();
        fileHandlerUtil.performRestructure(sourcePath, tempTargetPath, parentPath);
    }

    /**
     * Nests the source folder's contents one level down, into a subfolder with the same name, then
     * adds the parent folder's contents beside it.
     */
    void performRestructure(String sourcePath, String tempTargetPath, String parentPath) {
        // Copy files and folders to a temporary location
        FileUtils.copyOrMove(sourcePath, tempTargetPath, true, Operation.COPY, StandardCopyOption.REPLACE_EXISTING);
        
        // Name of the source folder, reused for the new subdirectory
        Path path = Paths.get(sourcePath);
        // Last path element, e.g. "F:\\a\\b" gives "b".
        String newDirName = path.getName(path.getNameCount() - 1).toString();
        
        // Delete files and folders from source
        FileUtils.deleteFilesAtDirectory(sourcePath);
        
        // Copy files and folders back to the source location inside a subdirectory with the new name
        String newDirPath = sourcePath + File.separatorChar + newDirName;
        // Copies the temp folder itself to sourcePath\\b, so the old contents end up one level
        // deeper.
        FileUtils.copyOrMove(tempTargetPath, newDirPath, true, Operation.COPY, StandardCopyOption.REPLACE_EXISTING);
        
        // Copy the contents of the parent directory to the source (excluding the parent folder itself)
        FileUtils.copyOrMove(parentPath, sourcePath, false, Operation.COPY, StandardCopyOption.COPY_ATTRIBUTES);
        
        // Delete the temporary directory
        FileUtils.deleteDirectory(tempTargetPath);
    }
}

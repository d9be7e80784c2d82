/*
 * Command-line check of the rule that maps a build output folder ending in target/classes to the
 * project's src/main/resources folder. It logs the path before and after the conversion.
 */
package com.telteria.odatav4spring.codegen;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TestMain {

    private static Logger log = LogManager.getLogger(TestMain.class);

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        log.info("Hello to BLR!!");

        Path path = Paths.get("E:/dev/git-repos/code-generators/odata-generator/target/classes/");
        Path toAppend = Paths.get("src", "main", "resources");

        log.info(path);
        path = getProjectDirectoryPath(path, toAppend);

        log.info(path);
    }

    /**
     * The check compares whole name elements, so only a path whose last two names are target and
     * classes qualifies. resolveSibling("") drops classes, and the second resolveSibling swaps
     * target for toAppend, so a/b/target/classes becomes a/b/src/main/resources. Any other path,
     * including one with target/classes only in the middle, is returned unchanged.
     */
    private static Path getProjectDirectoryPath(Path path, Path toAppend) {
        if (path.endsWith(Paths.get("target", "classes"))) {
            path = path.resolveSibling("").resolveSibling(toAppend);
        }
        return path;
    }

    private static Path getProjectDirectoryPath_old(Path path, Path toAppend) {
        if (path.endsWith(Paths.get("target", "classes"))) {
            int path_count = path.getNameCount();
            Path subpath = path.subpath(0, path_count - 2);

            subpath = Paths.get(path.getRoot().toString(), subpath.toString());

            Path fullPath = Paths.get(subpath.toString(), toAppend.toString());
            log.info(fullPath);

            return fullPath;
        }
        return path;
    }
}

/*
 * Checks file moves inside a temporary folder. performRestructure pushes a generated project's
 * contents one level down, into a subfolder of the same name. It then places the parent folder's
 * files at the top and removes its staging folder. copyOrMove and renameFileOrFolder are checked
 * for moving a folder tree and for renaming a folder within its parent.
 */
package com.telteria.odatav4spring.codegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileHandlerUtilTest {

	@TempDir
	Path dir;

	@Test
	void restructureNestsTheProjectAndAddsTheParentFiles() throws Exception {
		Path source = Files.createDirectories(dir.resolve("backend_trippin"));
		Files.writeString(source.resolve("pom.xml"), "module");
		Files.createDirectories(source.resolve("src"));
		Files.writeString(source.resolve("src").resolve("App.java"), "class App {}");
		Path parent = Files.createDirectories(dir.resolve("parent_folder"));
		Files.writeString(parent.resolve("pom.xml"), "parent");
		// The staging folder is not created here; performRestructure makes and removes it itself.
		Path temp = dir.resolve("temp_folder");

		new FileHandlerUtil().performRestructure(source.toString(), temp.toString(), parent.toString());

		// Worked example: backend_trippin/pom.xml ends up at
		// backend_trippin/backend_trippin/pom.xml, and the top pom.xml is replaced by the
		// parent's.
		assertEquals("module", Files.readString(source.resolve("backend_trippin").resolve("pom.xml")));
		assertEquals("class App {}", Files.readString(source.resolve("backend_trippin/src/App.java")));
		assertEquals("parent", Files.readString(source.resolve("pom.xml")));
		assertFalse(Files.exists(source.resolve("src")));
		assertFalse(Files.exists(temp));
		// The parent's files are copied, not moved, so the parent folder keeps its pom.xml.
		assertTrue(Files.exists(parent.resolve("pom.xml")));
	}

	@Test
	void movesAndRenamesFolders() throws Exception {
		Path from = Files.createDirectories(dir.resolve("from").resolve("sub"));
		Files.writeString(from.resolve("a.txt"), "a");
		Path to = Files.createDirectories(dir.resolve("to"));

		// Moving "from" into "to" puts its child "sub" directly under "to", not under to/from.
		FileUtils.copyOrMove(dir.resolve("from").toString(), to.toString(), false, Operation.MOVE,
				StandardCopyOption.REPLACE_EXISTING);
		assertEquals("a", Files.readString(to.resolve("sub").resolve("a.txt")));

		// The folder keeps its parent and only changes name, so the old path is gone afterwards.
		FileUtils.renameFileOrFolder(to.toString(), "renamed");
		assertFalse(Files.exists(to));
		assertEquals("a", Files.readString(dir.resolve("renamed").resolve("sub").resolve("a.txt")));
	}
}

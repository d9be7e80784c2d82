/*
 * Immutable description of one template render: the four strings are fixed at construction and
 * only read back afterwards. Equality and hashing both cover all four fields. Two instances naming
 * the same file, folders and extension therefore collapse into one entry as map keys or set
 * members.
 */
package com.zenrivio.generators.core.velocity;

import java.util.Objects;

/**
 * A template to render: its file name, the folder it is read from, the folder its output goes to
 * and the output's file extension.
 */
public class VelocityFile {

	private final String fileName;
	private final String sourcePath;
	private final String targetPath;
	private final String fileExtension;

	public VelocityFile(String fileName, String sourcePath, String targetPath, String fileExtension) {
		this.fileName = fileName;
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		this.fileExtension = fileExtension;
	}

	public String getFileName() {
		return fileName;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public String getTargetPath() {
		return targetPath;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	@Override
	public int hashCode() {
		// Objects.hash accepts null fields, so an instance with any field null still hashes; it
		// must keep using the same fields as equals.
		return Objects.hash(fileExtension, fileName, sourcePath, targetPath);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Comparing exact classes keeps equals symmetric should a subclass appear, and
		// Objects.equals below counts two null fields as equal.
		if (obj == null || getClass() != obj.getClass())
			return false;
		VelocityFile other = (VelocityFile) obj;
		return Objects.equals(fileExtension, other.fileExtension) && Objects.equals(fileName, other.fileName)
				&& Objects.equals(sourcePath, other.sourcePath) && Objects.equals(targetPath, other.targetPath);
	}

	@Override
	public String toString() {
		return "VelocityFile [fileName=" + fileName + ", sourcePath=" + sourcePath + ", targetPath=" + targetPath
				+ ", fileExtension=" + fileExtension + "]";
	}
}

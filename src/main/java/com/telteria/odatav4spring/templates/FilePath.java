package com.telteria.odatav4spring.templates;

import java.io.Serializable;
import java.nio.file.Path;

/**
 * Plain holder for the pieces of a generated file's location. Setters do no validation or joining,
 * so any field may be null. Callers decide how the parts combine into a full path.
 */
public class FilePath implements Serializable{

	/**
	 * Fixed version id; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private Path projectsRootFolder;
	private Path repo_url;
	private Path projectFolderName;
	private Path packageName;
	private Path sourceFolder;
	private Path subPackage;
	private Path justFileName;
	
	public Path getProjectsRootFolder() {
		return projectsRootFolder;
	}
	public void setProjectsRootFolder(Path projectsRootFolder) {
		this.projectsRootFolder = projectsRootFolder;
	}
	public Path getRepo_url() {
		return repo_url;
	}
	public void setRepo_url(Path repo_url) {
		this.repo_url = repo_url;
	}
	public Path getProjectFolderName() {
		return projectFolderName;
	}
	public void setProjectFolderName(Path projectFolderName) {
		this.projectFolderName = projectFolderName;
	}
	public Path getPackageName() {
		return packageName;
	}
	public void setPackageName(Path packageName) {
		this.packageName = packageName;
	}
	public Path getSourceFolder() {
		return sourceFolder;
	}
	public void setSourceFolder(Path sourceFolder) {
		this.sourceFolder = sourceFolder;
	}
	public Path getSubPackage() {
		return subPackage;
	}
	public void setSubPackage(Path subPackage) {
		this.subPackage = subPackage;
	}
	public Path getJustFileName() {
		return justFileName;
	}
	public void setJustFileName(Path justFileName) {
		this.justFileName = justFileName;
	}
}

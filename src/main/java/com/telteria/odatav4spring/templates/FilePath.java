package com.telteria.odatav4spring.templates;

import java.io.Serializable;
import java.nio.file.Path;

/**
 * Plain holder for the pieces of a generated file's location. Setters do no validation or joining,
 * so any field may be null. Callers decide how the parts combine into a full path. The parts are
 * kept as text, because Path is not serializable.
 */
public class FilePath implements Serializable{

	/**
	 * Fixed version id; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String projectsRootFolder;
	private String repo_url;
	private String projectFolderName;
	private String packageName;
	private String sourceFolder;
	private String subPackage;
	private String justFileName;
	
	public Path getProjectsRootFolder() {
		return projectsRootFolder == null ? null : Path.of(projectsRootFolder);
	}
	public void setProjectsRootFolder(Path projectsRootFolder) {
		this.projectsRootFolder = projectsRootFolder == null ? null : projectsRootFolder.toString();
	}
	public Path getRepo_url() {
		return repo_url == null ? null : Path.of(repo_url);
	}
	public void setRepo_url(Path repo_url) {
		this.repo_url = repo_url == null ? null : repo_url.toString();
	}
	public Path getProjectFolderName() {
		return projectFolderName == null ? null : Path.of(projectFolderName);
	}
	public void setProjectFolderName(Path projectFolderName) {
		this.projectFolderName = projectFolderName == null ? null : projectFolderName.toString();
	}
	public Path getPackageName() {
		return packageName == null ? null : Path.of(packageName);
	}
	public void setPackageName(Path packageName) {
		this.packageName = packageName == null ? null : packageName.toString();
	}
	public Path getSourceFolder() {
		return sourceFolder == null ? null : Path.of(sourceFolder);
	}
	public void setSourceFolder(Path sourceFolder) {
		this.sourceFolder = sourceFolder == null ? null : sourceFolder.toString();
	}
	public Path getSubPackage() {
		return subPackage == null ? null : Path.of(subPackage);
	}
	public void setSubPackage(Path subPackage) {
		this.subPackage = subPackage == null ? null : subPackage.toString();
	}
	public Path getJustFileName() {
		return justFileName == null ? null : Path.of(justFileName);
	}
	public void setJustFileName(Path justFileName) {
		this.justFileName = justFileName == null ? null : justFileName.toString();
	}
}

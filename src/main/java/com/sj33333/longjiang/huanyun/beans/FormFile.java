/*
 * Read-only pair of a local file path and the form field name it is sent under.
 */
package com.sj33333.longjiang.huanyun.beans;

/**
 * 上传的文件：本地路径与表单字段名
 */
public class FormFile {
	private String path;
	private String fieldName;

	public FormFile(String path, String fieldName) {
		this.path = path;
		this.fieldName = fieldName;
	}

	public String getPath() {
		return path;
	}

	public String getFieldName() {
		return fieldName;
	}
}

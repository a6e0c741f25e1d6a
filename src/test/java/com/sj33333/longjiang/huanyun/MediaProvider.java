/*
 * Acts as the device media store for the tests. A call with method scan_file records a path and
 * returns a content URI whose id is that path's index in a shared static list. A query on such a
 * URI turns the id back into the path. add and path are both synchronized on the class, because
 * the list is shared.
 */
package com.sj33333.longjiang.huanyun;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 宿主的一部分：手机的媒体库。登记文件（scan_file，拍照时系统为 file:// 输出地址所做的），
 * 并按 content:// 地址回答文件路径（图库选图时应用所查询的）。
 */
public class MediaProvider extends ContentProvider {
	static final List<String> files = new ArrayList<String>();

	/** 把文件登记到媒体库，返回它的 content:// 地址 */
	static synchronized Uri add(String path) {
		files.add(path);
		// The id is the list index, so the first file added gets id 0 and the third gets id 2.
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1);
	}

	static synchronized String path(Uri uri) {
		return files.get((int) ContentUris.parseId(uri));
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		if ("scan_file".equals(method)) {
			out.putParcelable(Intent.EXTRA_STREAM, add(arg));
		}
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Projection, selection and sort order are ignored. The cursor has one DATA column and one
		// row.
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { path(uri) });
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}

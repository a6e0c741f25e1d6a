/*
 * Hands a latitude and longitude from the intent to an installed map app as a geo URI, then closes
 * itself, so it never shows a screen of its own.
 */
package com.sj33333.longjiang.huanyun;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 地图：把位置（lat、lng）交给手机上的地图应用显示
 */
public class MapActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String lat = getIntent().getStringExtra("lat");
		String lng = getIntent().getStringExtra("lng");
		// The point is given both as the location and as the query; for example, lat 22.5 and lng
		// 113.2 give geo:22.5,113.2?q=22.5,113.2.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有找到地图应用", Toast.LENGTH_LONG).show();
		}
		// Runs whether or not a map app was found.
		finish();
	}
}

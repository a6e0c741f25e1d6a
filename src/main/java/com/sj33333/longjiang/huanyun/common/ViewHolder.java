/*
 * Plain container with public fields for login and password-change text fields, a message field,
 * two list views, a layout and an image view; it has no logic.
 */
package com.sj33333.longjiang.huanyun.common;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

public class ViewHolder {
	public EditText username;
	public EditText password;
	public LinearLayout mLinearLayout;
    public ListView listView1;
    public ListView listView2;
    public EditText message;
    public EditText old_password;
    public EditText new_password;
    public EditText confirm_password;
    public ImageView image;
}

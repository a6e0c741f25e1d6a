/*
 * Looks up the header bar's left, title and right views once from the given root view and exposes
 * them as fields. An id missing from that view leaves its field null.
 */
package com.sj33333.longjiang.huanyun.component;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sj33333.longjiang.huanyun.R;

/**
 * 顶部菜单栏（布局 header）：左边返回，中间标题，右边按钮
 */
public class TopMenuHeader {
	public TextView topMenuLeft;
	public TextView topMenuTitle;
	public Button topMenuRight;

	public TopMenuHeader(View decor) {
		topMenuLeft = (TextView) decor.findViewById(R.id.top_menu_left);
		topMenuTitle = (TextView) decor.findViewById(R.id.top_menu_title);
		topMenuRight = (Button) decor.findViewById(R.id.top_menu_right);
	}
}

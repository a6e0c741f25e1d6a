/*
 * Shows a fixed phone directory. The names and call arrays are paired by index into maps keyed
 * "personname" and "personphone", and PhoneAdapter renders those maps in the list view.
 */
package com.sj33333.longjiang.huanyun;

import android.os.Bundle;
import android.widget.ListView;

import com.sj33333.longjiang.huanyun.adapter.PhoneAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneActivity extends MyActivity {
	private List<Map<String, Object>> listItems;
	
	/**
	 * names and call must stay the same length and in matching order; the loop runs to
	 * names.length, so a shorter call array would throw.
	 */
	private String[] names = { "杏坛快速报警", "刑警中队", "交警中队",
			"警务投诉电话", "杏坛社区民警中队", "龙潭社区民警中队", "昌教社区民警中队", "光华社区民警中队",
			"高赞社区民警中队"};
	private String[] call = { "27790110", "27782106", "27797900", "27784808", "27771352",
			"27772442", "27787555", "27684222", "27772457"};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onStart();
		setHeader("村民求助");

		/*
		 * 生成一个List类型的数组，用来存放数据
		 */
		listItems = new ArrayList<Map<String, Object>>();
		int count = names.length;
		for (int i = 0; i < count; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("personname", names[i]);
			listItem.put("personphone", call[i]);
			listItems.add(listItem);
		}

		/*
		 * 创建一个PhoneAdapter对象，绑定到数据上，进行动态填充
		 */
		PhoneAdapter phoneAdapter = new PhoneAdapter(this, listItems);
		ListView list = (ListView) this.findViewById(R.id.list);
		list.setAdapter(phoneAdapter);
	}

	protected int getContentView() {
		return R.layout.activity_phone;
	}

}

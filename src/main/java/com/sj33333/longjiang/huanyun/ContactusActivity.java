/*
 * Shows contact details in a list. A background thread asks the model for the contact record, then
 * posts an empty message. The handler, bound to the thread that built the activity, turns the
 * first row into labelled lines and binds them to the list view.
 */
package com.sj33333.longjiang.huanyun;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.sj33333.longjiang.huanyun.adapter.BaseArrayAdapter;
import com.sj33333.longjiang.huanyun.beans.PostData;
import com.sj33333.longjiang.huanyun.model.ContactusModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 联系我们
 */
public class ContactusActivity extends MyActivity {
	/**
	 * FIELDS and LABELS are parallel arrays: index i of one pairs with index i of the other, so
	 * both must keep the same length and order.
	 */
	private static final String[] FIELDS = { "telephone1", "address", "email", "website" };
	private static final String[] LABELS = { "电话：", "地址：", "邮箱：", "网址：" };

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			List<String> lines = new ArrayList<String>();
			if (mModel.getStatus() == 1 && mModel.getList().size() > 0) {
				Map<String, Object> map = mModel.getList().get(0);
				for (int i = 0; i < FIELDS.length; i++) {
					// A field absent from the row is skipped rather than shown with an empty
					// value.
					if (map.get(FIELDS[i]) != null) {
						lines.add(LABELS[i] + map.get(FIELDS[i]).toString());
					}
				}
			} else {
				// On a failed status or an empty list the toast is shown, and the list is still
				// bound, with no lines.
				showToast(R.string.network_error);
			}
			ListView listView = (ListView) findViewById(R.id.list);
			listView.setAdapter(new BaseArrayAdapter(ContactusActivity.this, R.layout.adapter_contactus_1, lines));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader("联系我们");
		mModel = new ContactusModel(this, networkState);
		new Thread(new Runnable() {
			public void run() {
				mModel.select(new PostData().add("m", "Contactus"));
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_contactus;
	}
}

/*
 * Shows a list of contacts, one row per map, with the name above a button labelled with that
 * contact's number. The first row is drawn in red, bold and larger. Tapping a row's button starts
 * a background thread that sends the number through Model.select with m=Phone and a=call. It then
 * starts an ACTION_CALL intent for the same number. The row count is fixed when the adapter is
 * built.
 */
package com.sj33333.longjiang.huanyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sj33333.longjiang.huanyun.R;
import com.sj33333.longjiang.huanyun.beans.PostData;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.model.Model;

import java.util.List;
import java.util.Map;

public class PhoneAdapter extends BaseAdapter {
	private Context context;
    private List<Map<String, Object>> list;
    private LayoutInflater mInflater;
    /**
     * Copied from data.size() in the constructor and returned by getCount, so rows added to or
     * removed from the list later do not change how many rows are shown.
     */
    private int count = 0;

    public PhoneAdapter(Context context, List<Map<String, Object>> data) {
        this.list = data;
        this.count = data.size();
        this.context = context;
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so callers must read row data from the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	Log.d(Common.TAG,"position:"+position);
        ViewHolder holder;
        // A new row is inflated once and its two child views are cached in the tag; a recycled row
        // takes its views from that tag instead of searching again.
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_phone_1, null);
            holder.mTextView = (TextView)convertView.findViewById(R.id.name);
            holder.mButton = (Button)convertView.findViewById(R.id.phone);
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder)convertView.getTag();
        }
        
        // Each map must hold both "personphone" and "personname"; a missing key yields null and
        // toString throws NullPointerException.
        final String phoneNum = list.get(position).get("personphone").toString();
        String name = list.get(position).get("personname").toString();
        Log.d(Common.TAG,"position:"+position);
        Log.d(Common.TAG,"name:"+name+",phone:"+phoneNum);
        // Styles are reset on every bind because a recycled view may have been row 0, and its red,
        // bold 26sp look would otherwise carry over to other rows.
        holder.mTextView.setTextColor(context.getResources().getColor(R.color.black));
        holder.mButton.setTextColor(context.getResources().getColor(R.color.black));
        holder.mButton.getPaint().setFakeBoldText(false);
        holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        
        if(position == 0){
        	holder.mTextView.setTextColor(context.getResources().getColor(R.color.red));
            holder.mButton.setTextColor(context.getResources().getColor(R.color.red));
            holder.mButton.getPaint().setFakeBoldText(true);
            holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        }
        holder.mTextView.setText(name);
        holder.mButton.setText("直拨："+phoneNum);
        // The listener is replaced on each bind, so a recycled button dials the number captured
        // for its current position.
        holder.mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent phoneIntent = new Intent(Intent.ACTION_CALL, 
                        Uri.parse("tel:" + phoneNum)); 
				// The report thread runs alongside the call activity and its result is never
				// waited on.
				Thread t = new Thread(new CallThread(phoneNum));
				t.start();
				context.startActivity(phoneIntent);
			}
		});
        return convertView;
    }
    /**
     * Runnable holding one number; as an inner class it uses the enclosing adapter's context to
     * build the Model.
     */
    class CallThread implements Runnable{
		String number;
		public CallThread(String number){
			this.number = number;
		}

		@Override
		public void run() {
			Model m = new Model(context,true);
		     m.select(new PostData().add("m", "Phone").add("a", "call").add("number", number));
		}
		
	}
    public class ViewHolder{
        public Button mButton;
        public TextView mTextView;
    }
}

/*
 * Extends Model's list loading by rewriting each returned row in place: start and due dates go
 * through Common.TimeStampDate with a yyyy-MM-dd pattern, and long titles are shortened.
 */
package com.sj33333.longjiang.huanyun.model;

import android.content.Context;

import com.sj33333.longjiang.huanyun.common.Common;

import java.util.List;
import java.util.Map;

public class ActivitiesModel extends Model {

    public ActivitiesModel(Context context,boolean _networkState) {
        super(context, _networkState);
    }

    @Override
    public List<Map<String,Object>> getList() {
        List<Map<String,Object>> _list = super.getList();
        
        if(_list != null) {
            for (int i=0;i<_list.size();i++) {
                Map<String, Object> temp = _list.get(i);
                temp.put("start_date", Common.TimeStampDate(temp.get("start_date").toString(), "yyyy-MM-dd"));
                temp.put("due_date", Common.TimeStampDate(temp.get("due_date").toString(), "yyyy-MM-dd"));
                String _title = temp.get("title").toString();
                // A title over 17 characters keeps its first 14 plus "...", so a 20-character
                // title ends up 17 characters long.
                if(_title.length() > 17)
                    temp.put("title", _title.substring(0, 14) + "...");
            }

        }

        return _list;

    }
}

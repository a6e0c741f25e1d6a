/*
 * Model subclass that only passes context and network flag to Model.
 */
package com.sj33333.longjiang.huanyun.model;

import android.content.Context;

public class NewsModel extends Model {

    public NewsModel(Context context,boolean _networkState) {
        super(context, _networkState);
    }
}

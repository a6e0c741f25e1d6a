/*
 * Model subclass that only passes context and network flag to Model.
 */
package com.sj33333.longjiang.huanyun.model;

import android.content.Context;

public class AdModel extends Model {

    public AdModel(Context context,boolean _networkState) {
        super(context, _networkState);
    }
}

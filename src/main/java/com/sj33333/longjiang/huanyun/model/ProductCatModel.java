/*
 * Thin Model subclass whose constructor hands context and network state to Model.
 */
package com.sj33333.longjiang.huanyun.model;

import android.content.Context;

public class ProductCatModel extends Model {

    public ProductCatModel(Context context,boolean _networkState) {
        super(context, _networkState);
    }
}

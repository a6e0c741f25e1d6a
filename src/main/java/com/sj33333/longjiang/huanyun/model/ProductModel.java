/*
 * Adds no behavior of its own; the constructor forwards both arguments to Model.
 */
package com.sj33333.longjiang.huanyun.model;

import android.content.Context;

public class ProductModel extends Model {

    public ProductModel(Context context,boolean _networkState) {
        super(context, _networkState);
    }
}

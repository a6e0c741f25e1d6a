/*
 * Inherits everything from Model; its constructor only forwards context and network state.
 */
package com.sj33333.longjiang.huanyun.model;

import android.content.Context;

public class ProductImgModel extends Model {

    public ProductImgModel(Context context,boolean _networkState) {
        super(context, _networkState);
    }
}

/*
 * Declares controller operations: attaching an adapter to a view, keyword search, a loading-state
 * check and selecting a position by index.
 */
package com.sj33333.longjiang.huanyun.handler;

import android.view.View;

/**
 * 控制器接口
 */

public interface IHandler {
    void setAdapter(View view);
    boolean searchByKeyWord(String keyWord);
    boolean isLoading();
    void setSelection(int index);    
}

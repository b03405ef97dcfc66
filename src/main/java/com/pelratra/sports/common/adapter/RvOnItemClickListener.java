/*
 * Reports row clicks and inner element clicks with position and data.
 */
package com.pelratra.sports.common.adapter;

import android.view.View;

public interface RvOnItemClickListener<D> {

    void onItemClick(View view,int position,D data);

    void onItemElClick(View view,int position,D data);
}

/*
 * Callbacks for a click on a whole row and a click on an element inside it.
 */
package com.proxy.adapter;

import android.view.View;

public interface RvOnItemClickListener<D> {

    void onItemClick(View view, int position, D item);

    void onItemElClick(View view, int position, D item);

}

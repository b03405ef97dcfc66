/*
 * Stand-in for the ms banner library (com.ms.banner, not served by any registry), written for
 * this app with only the members the app implements.
 *
 * Makes and fills the view of one banner page. Banner calls createView(context) and then, right
 * away, onBind(context, position, data) for the same page, so an implementation may keep the
 * view it just created in a field and fill it in onBind.
 */
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

public interface BannerViewHolder<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);
}

/*
 * Stand-in for the ms banner library (com.ms.banner, not served by any registry), written for
 * this app with only the members the app implements.
 *
 * Told when a banner page is clicked: the list given to Banner.setPages and the index of the
 * clicked page in it.
 */
package com.ms.banner.listener;

import java.util.List;

public interface OnBannerClickListener {

    void onBannerClick(List datas, int position);
}

/*
 * Declares the MVP contract for the spots map mode: an empty view interface and an empty presenter
 * base.
 */
package com.pelratra.sports.fish.findspots.modemap;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

public interface ContractSpotsModeMap {
    interface View extends BaseView {

    }

    abstract class Presenter extends BasePresenter<View> {

    }

}

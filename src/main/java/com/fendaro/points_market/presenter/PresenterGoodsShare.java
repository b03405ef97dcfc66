/*
 * Presenter for the goods share screen; it adds nothing to what it inherits.
 */
package com.fendaro.points_market.presenter;

import com.fendaro.points_market.contract.ContractGoodsShare;

public class PresenterGoodsShare extends ContractGoodsShare.Presenter {}

/*
 * Presenter for event sharing, with no behaviour beyond its parent.
 */
package com.pelratra.sports.home.presenter;

import com.pelratra.sports.home.contract.ContractEventShare;

public class PresenterEventShare extends ContractEventShare.Presenter {
}

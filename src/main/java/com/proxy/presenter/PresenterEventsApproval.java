/*
 * Adds no members, so it behaves exactly as the inherited contract presenter.
 */
package com.proxy.presenter;

import com.proxy.Contract.ContractEventsApproval;

public class PresenterEventsApproval extends ContractEventsApproval.Presenter {

}

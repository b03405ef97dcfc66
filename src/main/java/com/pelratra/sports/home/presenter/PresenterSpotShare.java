/*
 * Empty presenter that adds nothing to the ContractSpotShare presenter it extends.
 */
package com.pelratra.sports.home.presenter;

import com.pelratra.sports.home.contract.ContractSpotShare;

public class PresenterSpotShare extends ContractSpotShare.Presenter  {
}

/*
 * Presenter for the match navigation contract, adding no members.
 */
package com.zentafen.persenter;

import com.zentafen.contract.ContractMatchNav;

public class PresenterMatchNav extends ContractMatchNav.Presenter {
}

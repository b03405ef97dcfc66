/*
 * Binds a Server4Wallet to the wallet contract's presenter and defines no requests of its own.
 */
package com.fendaro.mine.Presenter;

import com.fendaro.mine.contract.Contract4Wallet;
import com.fendaro.mine.server.Server4Wallet;

public class Presenter4Wallet extends Contract4Wallet.Presenter {
    private Server4Wallet mServer = new Server4Wallet();
}

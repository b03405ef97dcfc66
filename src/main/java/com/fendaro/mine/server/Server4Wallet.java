/*
 * Declares a class with no fields or methods.
 */
package com.fendaro.mine.server;

public class Server4Wallet {
}

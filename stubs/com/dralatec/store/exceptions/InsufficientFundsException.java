// Stand-in for the in-app store library's InsufficientFundsException: a virtual-currency price the balance cannot pay.
package com.dralatec.store.exceptions;

public class InsufficientFundsException extends Exception {

    public InsufficientFundsException(String itemId) {
        super("Insufficient funds to buy: " + itemId);
    }
}

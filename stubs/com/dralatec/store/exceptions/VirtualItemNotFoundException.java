// Stand-in for the in-app store library's VirtualItemNotFoundException: no item with the given item id.
package com.dralatec.store.exceptions;

public class VirtualItemNotFoundException extends Exception {

    public VirtualItemNotFoundException(String itemId) {
        super("Virtual item not found: " + itemId);
    }
}

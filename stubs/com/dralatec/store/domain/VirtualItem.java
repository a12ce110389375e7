// Stand-in for the in-app store library's VirtualItem: anything the store knows, found by its item id.
package com.dralatec.store.domain;

public abstract class VirtualItem {

    private final String mName;
    private final String mDescription;
    private final String mItemId;

    protected VirtualItem(String name, String description, String itemId) {
        mName = name;
        mDescription = description;
        mItemId = itemId;
    }

    public String getItemId() {
        return mItemId;
    }
}

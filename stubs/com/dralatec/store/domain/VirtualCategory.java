// Stand-in for the in-app store library's VirtualCategory: a group of goods (this app declares none).
package com.dralatec.store.domain;

public class VirtualCategory {
}

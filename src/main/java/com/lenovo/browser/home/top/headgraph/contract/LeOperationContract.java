/*
 * Empty class with no members; the operation contract's interfaces are declared as separate types
 * beside it.
 */
package com.lenovo.browser.home.top.headgraph.contract;

public class LeOperationContract {
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.pelvodex.mobile.refresh;

public class MyRefreshListener {

}

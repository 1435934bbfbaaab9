/*
 * Stand-in for an IronSource SDK internal (see ../callbacks/RepositoryCallback.java): the error a
 * repository fails with, passed on unread.
 */
package com.ironsource.sdk.models;

public class ErrorInfo {
}

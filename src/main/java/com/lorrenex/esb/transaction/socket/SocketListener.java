/*
 * Declares a class in the socket package with no fields or methods.
 */
package com.lorrenex.esb.transaction.socket;

public class SocketListener {
}

/*
 * Declares a public class in the mq package with no members.
 */
package com.lorrenex.esb.transaction.mq;

public class ActiveMQListener {
}

/*
 * Declares no methods, so implementing it adds no obligations to a class.
 */
package com.belteria.common;

public interface UCListener {
}

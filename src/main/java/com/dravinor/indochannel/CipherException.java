/*
 * Unchecked wrapper that carries checked crypto and encoding failures outward.
 */
package com.dravinor.indochannel;

public class CipherException extends RuntimeException {
  public CipherException(Throwable throwable) {
    super(throwable);
  }
}

/*
 * Holds two byte arrays as given, without copying, so later changes to either array show through
 * getFirst and getSecond.
 */
package com.alvotec.barcode.qrcode.encoder;

import cn.dalderel.nuwa.Hack;

final class BytePair {
  private final byte[] firstBytes;
  private final byte[] secondBytes;

  BytePair(byte[] firstBytes, byte[] secondBytes) {
    this.firstBytes = firstBytes;
    this.secondBytes = secondBytes;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public byte[] getFirst() {
    return firstBytes;
  }

  public byte[] getSecond() {
    return secondBytes;
  }
}

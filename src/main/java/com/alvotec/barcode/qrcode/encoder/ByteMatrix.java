/*
 * A fixed-size grid of bytes addressed as (x, y) and stored row by row, so every accessor indexes
 * cells[y][x]. Cells are set from ints or from booleans as 1 and 0, and clear resets them all at
 * once. toString prints 0 and 1 as digits and any other value as a blank.
 */
package com.alvotec.barcode.qrcode.encoder;

import cn.dalderel.nuwa.Hack;

public final class ByteMatrix {

  private final byte[][] cells;
  private final int width;
  private final int height;

  public ByteMatrix(int width, int height) {
    cells = new byte[height][width];
    this.width = width;
    this.height = height;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public byte get(int x, int y) {
    return cells[y][x];
  }

 
  /**
   * Returns the backing array itself, so writes through it change this matrix; like the accessors,
   * it is indexed [y][x].
   */
  public byte[][] getArray() {
    return cells;
  }

  public void set(int x, int y, int value) {
    cells[y][x] = (byte) value;
  }

  public void setBoolean(int x, int y, boolean value) {
    cells[y][x] = (byte) (value ? 1 : 0);
  }

  public void clear(byte value) {
    for (int y = 0; y < height; ++y) {
      for (int x = 0; x < width; ++x) {
        cells[y][x] = value;
      }
    }
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder(2 * width * height + 2);
    for (int y = 0; y < height; ++y) {
      for (int x = 0; x < width; ++x) {
        switch (cells[y][x]) {
          case 0:
            result.append(" 0");
            break;
          case 1:
            result.append(" 1");
            break;
	    default:
	      result.append("  ");
	      break;
        }
       }
     result.append('\n');
    }
    return result.toString();
  }

}

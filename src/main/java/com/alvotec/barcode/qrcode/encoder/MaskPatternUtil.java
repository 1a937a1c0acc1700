/*
 * Computes penalty scores for a matrix of cells, where a higher score is worse, and decides which
 * cells a numbered mask pattern selects. Every scorer reads the [y][x] array from ByteMatrix
 * directly and treats only the value 1 as dark. calculateTotalPenalty adds only the horizontal and
 * vertical run penalties; it does not include the block, finder or dark-ratio scores.
 */
package com.alvotec.barcode.qrcode.encoder;

import cn.dalderel.nuwa.Hack;

final class MaskPatternUtil {

  private MaskPatternUtil() {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  static int calculateTotalPenalty(ByteMatrix matrix) {
    return getRunPenalty(matrix, true) + getRunPenalty(matrix, false);
  }

  
  /**
   * Counts every 2x2 square whose four cells are equal, at 3 points each, and counts overlapping
   * squares separately; for example, a 3x3 area of equal cells holds four such squares and scores
   * 12.
   */
  static int getBlockPenalty(ByteMatrix matrix) {
    byte[][] bArrays = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int collisionCount = 0;
    for (int y = 0; y < height - 1; y++) {
      for (int x = 0; x < width - 1; x++) {
        byte value = bArrays[y][x];
        if (value == bArrays[y][x + 1] && value == bArrays[y + 1][x]
            && value == bArrays[y + 1][x + 1]) {
          collisionCount++;
        }
      }
    }
    return collisionCount * 3;
  }

  
  static int getFinderPenalty(ByteMatrix matrix) {
    byte[][] bArrays = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int collisionCount = 0;
    for (int y = 0; y < height; ++y) {
      for (int x = 0; x < width; ++x) {
        byte[] cellArray = bArrays[y];
        // match pattern 1011101
        if (x + 6 < width && cellArray[x] == 1 && cellArray[x + 1] == 0 && cellArray[x + 2] == 1
            && cellArray[x + 3] == 1 && cellArray[x + 4] == 1 && cellArray[x + 5] == 0
            && cellArray[x + 6] == 1) {
          // A horizontal 1011101 run scores only when the four cells before it or the four after
          // it hold no 1. Positions off the row count as clear, so a run at an edge qualifies.
          // Each qualifying run, horizontal or vertical, adds 40.
          if ((isRowRangeClear(cellArray, x - 4, x))
              || isRowRangeClear(cellArray, x + 7, x + 11)) {
            collisionCount++;
          }
        }
        // match vertical pattern 1011101
        if (y + 6 < height && bArrays[y][x] == 1 && bArrays[y + 1][x] == 0
            && bArrays[y + 2][x] == 1 && bArrays[y + 3][x] == 1
            && bArrays[y + 4][x] == 1 && bArrays[y + 5][x] == 0 && bArrays[y + 6][x] == 1
            && (isColumnRangeClear(bArrays, x, y - 4, y)
                || isColumnRangeClear(bArrays, x, y + 7, y + 11))) {
          collisionCount++;
        }
      }
    }
    return collisionCount * 40;
  }

  /**
   * Checks the half-open range from..to and skips indices outside the row, so a range that lies
   * partly or wholly off the edge is clear whenever its in-bounds cells hold no 1.
   */
  private static boolean isRowRangeClear(byte[] cellArray, int from, int to) {
    boolean clean = true;
    for (int i = from; i < to; ++i) {
      if (i >= 0 && i < cellArray.length) {
        if (cellArray[i] == 1) {
          clean = false;
          break;
        }
      }
    }
    return clean;
  }

  private static boolean isColumnRangeClear(byte[][] bArrays, int cellIndex, int from, int to) {
    boolean clean = true;
    for (int i = from; i < to; ++i) {
      if (i >= 0 && i < bArrays.length) {
        if (bArrays[i][cellIndex] == 1) {
          clean = false;
          break;
        }
      }
    }
    return clean;
 }

  static int getDarkRatioPenalty(ByteMatrix matrix) {
    byte[][] bArrays = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int darkCells = 0;
    
    for (int y = 0; y < height; ++y) {
      byte[] cellArray = bArrays[y];
      for (int x = 0; x < width; ++x) {
        if (cellArray[x] == 1) {
          darkCells++;
        }
      }
    }

    // Integer division rounds the distance from half dark down to whole steps worth 10 points
    // each. With 100 cells and 60 dark, |120 - 100| * 10 / 100 = 2, giving 20; with 55 dark the
    // result is 1, giving 10.
    int totalCells = matrix.getHeight() * matrix.getWidth();
    return Math.abs(darkCells * 2 - totalCells) * 10 / totalCells * 10;
  }


  /**
   * Returns true when the chosen formula gives 0 for the cell, and throws IllegalArgumentException
   * for patterns outside 0 to 7. For non-negative coordinates, pattern 5 selects a cell only when
   * x*y is both even and divisible by 3.
   */
  static boolean isMasked(int maskPattern, int x, int y) {
    int intermediate;
    int temp;
    switch (maskPattern) {
      case 0:
        intermediate = (y + x) & 0x1;
        break;
      case 1:
        intermediate = y & 0x1;
        break;
      case 2:
        intermediate = x % 3;
        break;
      case 3:
        intermediate = (y + x) % 3;
        break;
      case 4:
        intermediate = ((y / 2) + (x / 3)) & 0x1;
        break;
      case 5:
        temp = y * x;
        intermediate = (temp & 0x1) + (temp % 3);
        break;
      case 6:
        temp = y * x;
        intermediate = ((temp & 0x1) + (temp % 3)) & 0x1;
        break;
      case 7:
        temp = y * x;
        intermediate = (((temp % 3) + ((y + x) & 0x1)) & 0x1);
        break;
      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
    }
    return intermediate == 0;
  }
  
  /**
   * Scans each row (horizontal) or column (vertical) and scores every run of 5 or more equal cells
   * as its length minus 2, so runs of 5, 6 and 7 add 3, 4 and 5. prevBit starts at -1 so that a
   * first cell holding 0 or 1 opens a new run.
   */
  private static int getRunPenalty(ByteMatrix matrix, boolean isHorizontal) {
    int consecutiveCells = 0;
    int penalty = 0;
    int firstDimension;
    int secondDimension;

    if (isHorizontal) {
      firstDimension = matrix.getHeight();
      secondDimension = matrix.getWidth();
    } else {
      firstDimension = matrix.getWidth();
      secondDimension = matrix.getHeight();
    }
    byte[][] bArrays = matrix.getArray();
    for (int i = 0; i < firstDimension; ++i) {
      byte prevBit = -1;
      int numSameBitCells = 0;
      for (int j = 0; j < secondDimension; j++) {
        byte bit;
        if (isHorizontal) {
          bit = bArrays[i][j];
        } else {
          bit = bArrays[j][i];
        }
        if (bit == prevBit) {
          numSameBitCells += 1;
        } else {
          if (numSameBitCells >= 5) {
            consecutiveCells = numSameBitCells - 5 + 3;
            penalty = penalty + consecutiveCells;
          }
          numSameBitCells = 1;
          prevBit = bit;
        }
      }
      // A run that reaches the end of the line never meets a differing cell, so it is scored here,
      // after the inner loop.
      if (numSameBitCells >= 5) {
        consecutiveCells = numSameBitCells - 5 + 3;
        penalty = penalty + consecutiveCells;
      }
    }
    return penalty;
  }
}

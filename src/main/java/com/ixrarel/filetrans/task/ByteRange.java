package com.ixrarel.filetrans.task;

/**
 * Byte range used as start inclusive, end exclusive: length is end - start.
 */
public class ByteRange {
  public long start;
  public long end;

  public ByteRange() {

  }

  public ByteRange(long start, long end) {
    super();
    this.start = start;
    this.end = end;
  }
}

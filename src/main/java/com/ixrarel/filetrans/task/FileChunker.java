package com.ixrarel.filetrans.task;

import com.ixrarel.mobile.android.ac.codec.FileHashUtil;
import network.NetworkInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the next byte range of a file, sizing chunks by network type with random jitter.
 */
public class FileChunker {
  public long fileSize;
  public String hash;
  String path;
  public int chunkSize = 1024;
  int smallChunkSize = 1024;
  int largeChunkSize = 30 * 1024;
  int currentChunk = 0;
  public long currentEnd;
  long maxEnd;
  long lastStart;
  /**
   * Shared by all instances.
   */
  public static long requestTimeout = 3000;
  List<ByteRange> ranges;

  public FileChunker() throws Exception {
    ranges = new ArrayList<ByteRange>();
  }

  public FileChunker(String path) throws Exception {
    this.fileSize = fileLength(path);
    // Hashes the whole file up front, so construction is slow for large files.
    this.hash = FileHashUtil.getHash(path);
    ranges = new ArrayList<ByteRange>();
    this.path = path;
  }

  private long fileLength(String path) throws Exception {
    File file = new File(path);
    if (!file.exists()) {
      throw new Exception("file is not exist");
    }
    if (!file.isFile()) {
      throw new Exception("is not file");
    }
    return file.length();
  }

  /**
   * Ranges always start at the highest end seen so far; ranges never go back, only maxEnd can be
   * reset by setMaxEnd.
   */
  public ByteRange nextRange(ByteRange exRange, boolean jumpToLast) {
    synchronized (ranges) {
      long currentMaxEnd = maxRangeEnd();
      // Drops the range the caller just finished, matched by start.
      if (exRange != null && ranges != null && ranges.size() > 0) {
        for (ByteRange range : ranges) {
          if (range.start == exRange.start) {
            ranges.remove(range);
            break;
          }
        }
      }
      ByteRange range = new ByteRange();
      range.start = currentMaxEnd;
      if (jumpToLast) {
        int step = nextSmallChunkSize();
        if (currentChunk - step > 0) {
          currentChunk = currentChunk - step;
          range.end = (currentMaxEnd + currentChunk);
        } else {
          range.end = (currentMaxEnd + currentChunk);
        }
      } else {
        // Chunk grows by a small step per call and is capped by the large size, e.g. on level 3:
        // 50K, 100K, 150K, then about 200K.
        currentChunk += nextSmallChunkSize();
        if (currentChunk >= nextLargeChunkSize()) {
          currentChunk = nextLargeChunkSize();
        }
        // The first range from offset 0 uses the base chunk size instead of the growth step.
        if (currentMaxEnd == 0) {
          currentChunk = nextChunkSize();
        }
        range.end = (currentMaxEnd + currentChunk);
      }

      // Clamped so the last range ends exactly at fileSize; a range at the end may be empty.
      if (range.end > fileSize) {
        range.end = fileSize;
      }

      this.currentEnd = range.end;
      this.lastStart = range.start;
      ranges.add(range);
      return range;
    }
  }

  public long getLastStart() {
    return lastStart;
  }

  /**
   * maxEnd only grows here; it keeps its value after clearRanges.
   */
  private long maxRangeEnd() {
    if (ranges != null && ranges.size() > 0) {
      for (ByteRange range : ranges) {
        if (range.end > maxEnd) {
          maxEnd = range.end;
        }
      }
    }
    return maxEnd;
  }

  public void setMaxEnd(long max) {
    maxEnd = max;
  }

  public void clearRanges() {
    if (ranges != null) {
      ranges.clear();
    }
  }

  /**
   * Defaults to level 3 when no mobile subtype matches, which gives the largest chunks.
   */
  public int getNetworkLevel() {
    int level = 3;
    switch (NetworkInfo2.type) {
      case 0:
        switch (NetworkInfo2.subtype) {
          case 4:
            level = 0;
            break;
          case 5:
            level = 1;
            break;
          case 6:
            level = 2;
            break;
        }
        break;
      case 1:
        break;
      case 2:
        break;
    }
    return level;
  }

  public int nextChunkSize() {
    int chunk;
    switch (getNetworkLevel()) {
      case 0:
        chunk = 8 * 1024;
        break;
      case 1:
        chunk = 8 * 1024;
        break;
      case 2:
        chunk = 50 * 1024;
        break;
      case 3:
        chunk = 200 * 1024;
        break;
      default:
        chunk = 8 * 1024;
        break;
    }

    this.chunkSize = chunk;
    return jitter(chunkSize);
  }

  public int nextSmallChunkSize() {
    int chunk;
    switch (getNetworkLevel()) {
      case 0:
        chunk = 4 * 1024;
        break;
      case 1:
        chunk = 8 * 1024;
        break;
      case 2:
        chunk = 20 * 1024;
        break;
      case 3:
        chunk = 50 * 1024;
        break;
      default:
        chunk = 4 * 1024;
        break;
    }

    this.smallChunkSize = chunk;
    return jitter(smallChunkSize);
  }

  public int nextLargeChunkSize() {
    int chunk;
    switch (getNetworkLevel()) {
      case 0:
        chunk = 30 * 1024;
        break;
      case 1:
        chunk = 30 * 1024;
        break;
      case 2:
        chunk = 100 * 1024;
        break;
      case 3:
        chunk = 200 * 1024;
        break;
      default:
        chunk = 500 * 1024;
        break;
    }
    this.largeChunkSize = chunk;
    return jitter(largeChunkSize);
  }

  // Randomly shifts the size up or down by less than a tenth of it
  private int jitter(int size) {
    if (size > 10) {
      // E.g. size 50 * 1024 = 51200 shifts by up to 5119 bytes either way.
      int upper = (int) (Math.random() * (size / 10));
      int position = (int) (Math.random() * 2);
      if (position == 0) {
        return size - upper;
      } else {
        return size + upper;
      }
    }
    return size;
  }
}

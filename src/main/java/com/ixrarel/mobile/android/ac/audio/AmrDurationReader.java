/*
 * Estimates how long an AMR audio file plays by counting its frames at 20 ms each. Both public
 * getters open the file and call parseDuration, round any fraction up to whole seconds, cap the
 * result at 60 and return -1 when anything throws. parseDuration checks the text header, takes the
 * frame size from the first frame's mode byte and uses that size for every later frame.
 */
package com.ixrarel.mobile.android.ac.audio;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * calculate the amr file duration.
 */
public class AmrDurationReader {
    
    /**
     * Created lazily by getInstance; the constructor is private.
     */
    private static AmrDurationReader instance = null;
    
    /**
     * Thread-safe: the null check is repeated inside the lock, so only one instance is created.
     */
    public static AmrDurationReader getInstance() {
        if (instance == null) {
            synchronized (AmrDurationReader.class) {
                if (instance == null) {
                    instance = new AmrDurationReader();
                }
            }
        }
        return instance;
    }
    
    private AmrDurationReader() {
        
    }
    
    /**
     *  0:        4.75 kbit/s
     *  1:        5.15 kbit/s
     *  2:        5.90 kbit/s
     *  3:        6.70 kbit/s
     *  4:        7.40 kbit/s
     *  5:        7.95 kbit/s
     *  6:        10.20 kbit/s
     *  7:        12.20 kbit/s
     */
   
    
    /** frames played per second */  
    private final int framesPerSecond = 50;
    
    private final String header = "#!AMR\n";
      
    /**
     * Indexed by the 4-bit mode taken from a frame's header byte, in bits per second as in the
     * table above; a mode above 7 throws, and the public getters turn that into -1.
     */
    int bitRates[] = {4750, 5150,5900,6700 ,7400, 7950, 10200,12200};
    
    /**获取amr文件的时长
     * @param filename
     * @return if read error, return -1
     */
    public int getDuration(String filename) {
        InputStream fileInput = null;
        // Stays -1 if opening or parsing throws, because the catch leaves it unchanged.
        int durationInt = -1;
        try {
            fileInput = new FileInputStream(filename);
            
            double durationDouble = parseDuration(fileInput);
            // Anything longer is reported as exactly 60 seconds.
            if (durationDouble > 60) {
                durationInt = 60;
            }
            else {
                // Whole numbers pass through unchanged; the -1 that parseDuration returns for a
                // header mismatch also takes this branch, so it comes back as -1.
                if (durationDouble % 1 == 0) {
                    durationInt = (int) durationDouble;
                }
                else {
                    // Rounds a fraction up: 3.02 s becomes 3 + 1 = 4.
                    durationInt = (int) durationDouble + 1;
                }
            }
        }
        catch (Exception e) {
            /** nothing to do */
        }
        finally {
            if (fileInput != null) {
                try {
                    fileInput.close();
                }
                catch (IOException e) {
                    /** nothing to do */
                }
            }
        }
        return durationInt;
    }
    
    /**
     * Rounds up the same way as getDuration but returns a float: 3.02 becomes 4.0.
     */
    public float getDurationFloat(String filename) {
        InputStream fileInput = null;
        float durationFloat = -1;
        try {
            fileInput = new FileInputStream(filename);
            
            double durationDouble = parseDuration(fileInput);
            if (durationDouble > 60) {
                durationFloat = 60.0f;
            }
            else {
                if (durationDouble % 1 == 0) {
                    durationFloat = (float) durationDouble;
                }
                else {
                    durationFloat = (float) Math.ceil(durationDouble);
                }
            }
        }
        catch (Exception e) {
           /** nothing to do */
        }
        finally {
            if (fileInput != null) {
                try {
                    fileInput.close();
                }
                catch (IOException e) {
                    /** nothing to do */
                }
            }
        }
        return durationFloat;
    }
    
    private double parseDuration(InputStream fileInput) throws IOException {
        // The buffer is as long as the expected header, which is 6 bytes for "#!AMR\n".
        byte headerBytes[] = new byte[header.length()];
        int len = fileInput.read(headerBytes);
        
        String headerStr = new String(headerBytes);
        if (!headerStr.equals(header))
            return -1;
        
        
      
        // The first frame's header byte. Its mode sets the frame size used for the whole file.
        int mode = fileInput.read();  
        
        // Keeps bits 3 to 6. For example, byte 0x3C gives (0x3C & 0x78) >> 3 = 0x38 >> 3 = 7.
        int extractedMode = (mode & 0b01111000) >> 3;  
        
        int fileBitRate  = bitRates[extractedMode];  
        
        Log.v("------------------ mode", "" + fileBitRate);

        // Traced for mode 7: 12200 / 50 / 8 = 30 by integer division, (int)(30 + 0.5) = 30, plus 1
        // gives 31 bytes read per frame.
        int frameSize = (int) ((fileBitRate/framesPerSecond/8) + 0.5) + 1;
        byte[] frameData = new byte[frameSize];
        
        // Counts the bytes already consumed: the 6 header bytes plus the first mode byte, so 7.
        int totalFrameSize = header.length() + 1;
        // Measured once, after the header and the first mode byte have been read.
        int availableBytes =  fileInput.available() ;
        int frameCount = 0;
        // Each pass reads one frame body and then the following mode byte. Only reads that return
        // the full frame size are counted as frames.
        while (totalFrameSize < availableBytes) {
            len = fileInput.read(frameData); 
            
            if (len == frameSize) {
                frameCount++;
            } 
            // Read only to step past the next frame's header byte; this value is not used again.
            mode = fileInput.read(); 
            totalFrameSize = totalFrameSize + len + 1;
        }
        
        // 每帧 20ms
        double durationS = frameCount * 0.02;
      
        // For example, 150 full frames give 150 * 0.02 = 3.0 seconds.
        return durationS;

    }

}

/*
 * Computes a WAV file's length by walking its RIFF chunks: after checking the RIFF and WAVE tags
 * it reads each chunk header, takes the byte rate from fmt, and divides the data size by that rate
 * once it reaches data. It reads only headers and never the samples.
 */
package com.zenvobex.audition.activities.main.interview.module.aivoice.recorder.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音文件工具：从 WAV 文件头读出时长
 */
public class AudioFileUtils {

    /**
     * WAV 文件的时长（毫秒）：data 块的字节数除以 fmt 块的每秒字节数。
     * 文件不存在、不是 WAV 或读取出错时返回 0。
     */
    public static long getDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return 0;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            byte[] id = new byte[4];
            raf.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) {
                return 0;
            }
            // Skips the RIFF size field, which the calculation does not need.
            raf.skipBytes(4);
            raf.readFully(id);
            if (!"WAVE".equals(new String(id, "US-ASCII"))) {
                return 0;
            }
            long byteRate = 0;
            // 依次读各个块，直到 data 块
            while (raf.getFilePointer() + 8 <= raf.length()) {
                raf.readFully(id);
                String chunkId = new String(id, "US-ASCII");
                // Masked so the size is read as an unsigned 32-bit value.
                long chunkSize = readIntLE(raf) & 0xFFFFFFFFL;
                long chunkStart = raf.getFilePointer();
                if ("fmt ".equals(chunkId)) {
                    // Skips the format tag, channel count and sample rate (2 + 2 + 4 bytes) to
                    // reach the byte rate.
                    raf.skipBytes(8);
                    byteRate = readIntLE(raf) & 0xFFFFFFFFL;
                } else if ("data".equals(chunkId)) {
                    if (byteRate <= 0) {
                        return 0;
                    }
                    // 未写完的文件以实际长度为准
                    long dataSize = Math.min(chunkSize, raf.length() - chunkStart);
                    // Example: 320000 data bytes at 32000 bytes per second give 10000 ms.
                    return dataSize * 1000L / byteRate;
                }
                // 块按偶数字节对齐
                raf.seek(chunkStart + chunkSize + (chunkSize & 1));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static int readIntLE(RandomAccessFile raf) throws IOException {
        int b0 = raf.read();
        int b1 = raf.read();
        int b2 = raf.read();
        int b3 = raf.read();
        // read() returns -1 at end of file, so OR-ing the four values is negative if any byte is
        // missing.
        if ((b0 | b1 | b2 | b3) < 0) {
            throw new IOException("unexpected end of file");
        }
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }
}

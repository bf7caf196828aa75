/*
 * Converts a byte count to megabytes, rounded to one decimal place.
 */
package app.display;

public class MemoryUtils {
    // 将字节数转换为 MB，保留一位小数
    public static float bytesToMegabytes(int bytes) {
        return Math.round((bytes / 1024f / 1024f) * 10f) / 10f;
    }
}

package com.example.wallapp.bean;

/**
 * The bus frame checksum: CRC-16/CCITT-XMODEM (polynomial 0x1021, initial value 0).
 */
public class CRC {

    /**
     * Computes the CRC of buf[0..len-1] and stores it, high byte first, in buf[len] and buf[len+1].
     */
    public static void ConCRC(byte[] buf, int len) {
        int crc = Calc(buf, 0, len);
        buf[len] = (byte) (crc >> 8);
        buf[len + 1] = (byte) crc;
    }

    public static int Calc(byte[] buf, int offset, int len) {
        int crc = 0;
        for (int i = offset; i < offset + len; i++) {
            crc ^= (buf[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}

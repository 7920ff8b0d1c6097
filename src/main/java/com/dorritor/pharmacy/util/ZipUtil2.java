/*
 * Turns a string into GZIP bytes carried as an ISO-8859-1 string and back, so compressed data can
 * travel where only text fits.
 */
package com.dorritor.pharmacy.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 字符串 GZIP 压缩与解压
 */
public class ZipUtil2 {
    // 把字符串压缩输出到新的字符串
    public static String compress(String str) throws IOException {
        // Null and empty input come back unchanged, without a GZIP header.
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        gzip.close();
        // ISO-8859-1 maps each byte to one char, so uncompress can recover the exact bytes.
        return out.toString("ISO-8859-1");
    }

    // 把压缩的字符串输出到新的字符串
    public static String uncompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        GZIPInputStream gunzip = new GZIPInputStream(in);
        try {
            byte[] buffer = new byte[256];
            int n;
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            gunzip.close();
        }
        // Decodes with the platform default charset, the same one getBytes() used in compress.
        return out.toString();
    }
}

package com.dorritor.pharmacy.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class Common {
    /**
     * The Sign header of a request: the MD5 (lower-case hex) of its parameters as key=value pairs
     * sorted by key and joined with '&'. It is computed over the same map that is sent.
     */
    public static String getSignToken(Map params) {
        StringBuilder plain = new StringBuilder();
        for (Object entry : new TreeMap<Object, Object>(params).entrySet()) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
            if (plain.length() > 0) {
                plain.append('&');
            }
            plain.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

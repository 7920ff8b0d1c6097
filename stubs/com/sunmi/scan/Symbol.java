// Stand-in for the Sunmi camera scanner's Symbol (com.sunmi.scan, not served here): one code found.
package com.sunmi.scan;

public class Symbol {
    private final String result;

    Symbol(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}

/*
 * Receives a result string and hands a result back on request.
 */
package com.dorritor.pharmacy.util;

public interface PrinterCallback {
    public void onReturnString(String result);

    public String getResult();
}

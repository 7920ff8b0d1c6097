package com.dorritor.pharmacy.util;

import printer.ReceiptPrinter;

/**
 * The built-in receipt printer, as the screens print on it: each printText is a line of its own,
 * print3Line feeds three blank lines at the end of a receipt.
 */
public class AidlUtil {
    private static final AidlUtil INSTANCE = new AidlUtil();

    private final ReceiptPrinter printer = ReceiptPrinter.get();

    private AidlUtil() {
    }

    public static AidlUtil getInstance() {
        return INSTANCE;
    }

    public void initPrinter() {
        printer.printerInit();
    }

    public void printText(String content, float size, boolean isBold, boolean isUnderLine) {
        printer.printText(content);
        printer.lineWrap(1);
    }

    public void print3Line() {
        printer.lineWrap(3);
    }

    public void printBarCode(String data, int symbology, int height, int width, int textPosition) {
        printer.printBarCode(data, symbology, height, width, textPosition);
    }

    public void printQr(String data, int moduleSize, int errorLevel) {
        printer.printQRCode(data, moduleSize, errorLevel);
    }
}

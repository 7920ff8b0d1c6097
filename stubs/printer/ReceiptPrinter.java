// Stand-in for the device's built-in receipt printer (the service behind the app's util/AidlUtil):
// it prints onto a paper roll kept as text lines, which a test reads with tearOff(). Text only:
// barcodes and QR codes come out as "[BARCODE data]" and "[QR data]" lines; sizes and weights are
// not kept.
package printer;

import java.util.ArrayList;
import java.util.List;

public final class ReceiptPrinter {
    private static final ReceiptPrinter INSTANCE = new ReceiptPrinter();

    private final List<String> paper = new ArrayList<>();
    private final StringBuilder line = new StringBuilder();

    private ReceiptPrinter() {
    }

    public static ReceiptPrinter get() {
        return INSTANCE;
    }

    /** Resets the printer: drops the text not yet printed. */
    public synchronized void printerInit() {
        line.setLength(0);
    }

    /** Puts text into the line; each '\n' prints the line. */
    public synchronized void printText(String text) {
        for (char c : String.valueOf(text).toCharArray()) {
            if (c == '\n') {
                feed();
            } else {
                line.append(c);
            }
        }
    }

    /** Prints the line and feeds the paper n lines in all. */
    public synchronized void lineWrap(int n) {
        for (int i = 0; i < n; i++) {
            feed();
        }
    }

    /** A code with no data prints nothing. */
    public synchronized void printBarCode(String data, int symbology, int height, int width, int textPosition) {
        if (data != null && !data.isEmpty()) {
            block("[BARCODE " + data + "]");
        }
    }

    public synchronized void printQRCode(String data, int moduleSize, int errorLevel) {
        if (data != null && !data.isEmpty()) {
            block("[QR " + data + "]");
        }
    }

    /** The lines printed since the last tear-off. */
    public synchronized List<String> tearOff() {
        List<String> printed = new ArrayList<>(paper);
        paper.clear();
        return printed;
    }

    private void block(String text) {
        if (line.length() > 0) {
            feed();
        }
        paper.add(text);
    }

    private void feed() {
        paper.add(line.toString());
        line.setLength(0);
    }
}

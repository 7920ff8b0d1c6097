// Stand-in for the Sunmi camera scanner's SymbolSet (com.sunmi.scan, not served here): the codes
// the last scan found.
package com.sunmi.scan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SymbolSet implements Iterable<Symbol> {
    final List<Symbol> symbols = new ArrayList<>();

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }
}

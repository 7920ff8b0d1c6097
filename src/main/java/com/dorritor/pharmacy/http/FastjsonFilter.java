package com.dorritor.pharmacy.http;

import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;

/**
 * The property filter of FastJsonUtil.writeJsonByFilter: its getIncludes() and getExcludes() are
 * the mutable sets of property names to write (all when empty) and to leave out.
 */
public class FastjsonFilter extends SimplePropertyPreFilter {

    public FastjsonFilter() {
        super();
    }
}

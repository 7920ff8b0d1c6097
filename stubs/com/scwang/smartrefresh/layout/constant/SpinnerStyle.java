// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): how a footer moves while
// dragged. The stand-in's footer does not animate, so the style is only kept.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Scale
}

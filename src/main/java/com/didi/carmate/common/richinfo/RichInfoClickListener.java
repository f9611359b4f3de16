package com.didi.carmate.common.richinfo;

/**
 * 富文本中链接片段的点击.
 */
public interface RichInfoClickListener extends SpanClickListener {
}

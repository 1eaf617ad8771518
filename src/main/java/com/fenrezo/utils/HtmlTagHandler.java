/*
 * Html.fromHtml calls this for each tag it does not handle. On an opening center or code tag, a
 * zero-length Mark is set at the current end of the text. On the closing tag, that Mark is removed
 * and a span covering the text between is set in its place.
 */
package com.fenrezo.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.TextAppearanceSpan;

import org.xml.sax.XMLReader;

/**
 * 处理更新说明里 Html.fromHtml 不认识的标签：hr 换行，center 居中，code 等宽字体（沿用文字颜色）。
 */
public class HtmlTagHandler implements Html.TagHandler {

    private final ColorStateList textColors;

    public HtmlTagHandler(Context context, ColorStateList textColors) {
        this.textColors = textColors;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("hr")) {
            // Only the opening tag adds the newline, so a self-closed hr gives one line break.
            if (opening) output.append('\n');
            return;
        }
        if (!tag.equalsIgnoreCase("center") && !tag.equalsIgnoreCase("code")) return;
        int len = output.length();
        if (opening) {
            // A zero-length point mark stays put while text is appended after it, so it records
            // where the element began.
            output.setSpan(new Mark(tag), len, len, Spanned.SPAN_MARK_MARK);
            return;
        }
        Mark[] marks = output.getSpans(0, len, Mark.class);
        // Walks from the end of the array and stops at the first Mark with the same tag; a closing
        // tag with no match changes nothing.
        for (int i = marks.length - 1; i >= 0; i--) {
            if (marks[i].tag.equalsIgnoreCase(tag)) {
                int start = output.getSpanStart(marks[i]);
                output.removeSpan(marks[i]);
                Object span = tag.equalsIgnoreCase("center")
                        ? new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER)
                        : new TextAppearanceSpan("monospace", Typeface.NORMAL, 0, textColors, null);
                // An element with no text gets no span.
                if (start < len) output.setSpan(span, start, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return;
            }
        }
    }

    private static class Mark {
        final String tag;

        Mark(String tag) {
            this.tag = tag;
        }
    }
}

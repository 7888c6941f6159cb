package com.melvodor.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.nakamap.sdk.ResourceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A row of a list. Its area (id lobi_list_row_area) is what a tap hits; in it, the contents are the
 * views with the ids lobi_list_row_left_content_view_area, _center_ and _right_.
 */
public class ListRow extends LinearLayout {
    /**
     * The position in this array is the index getContent takes.
     */
    private static final String[] CONTENTS = { "lobi_list_row_left_content_view_area", "lobi_list_row_center_content_view_area", "lobi_list_row_right_content_view_area" };

    public ListRow(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /** The content at index 0 (left), 1 (centre) or 2 (right). */
    public View getContent(final int index) {
        // Indexes other than 0, 1 and 2 throw ArrayIndexOutOfBoundsException.
        return findViewById(ResourceHelper.getResourceId("id", CONTENTS[index]));
    }

    /** The key that orders a value among the rows of a list. */
    public interface KeyGetter<T> {
        String getKey(T value);
    }

    /** The values in the order of their keys; values with equal keys keep their order. */
    public static <T> List<T> toRows(final List<T> values, final KeyGetter<T> keyGetter) {
        // Sorts a copy, so the caller's list keeps its order.
        final List<T> rows = new ArrayList<T>(values);
        // Collections.sort is stable, which keeps values with equal keys in their first order.
        Collections.sort(rows, new Comparator<T>() {
            @Override
            public int compare(final T a, final T b) {
                // A null key throws. Keys compare by String.compareTo, so "B" comes before "a".
                return keyGetter.getKey(a).compareTo(keyGetter.getKey(b));
            }
        });
        return rows;
    }

    /** Lines of text, one under the other, with the ids lobi_line_0, lobi_line_1...; the first is the larger. */
    static class Lines extends LinearLayout {

        Lines(final Context context, final AttributeSet attrs, final int count) {
            super(context, attrs);
            setOrientation(VERTICAL);
            for (int i = 0; i < count; ++i) {
                final TextView line = new TextView(context);
                line.setId(ResourceHelper.getResourceId("id", "lobi_line_" + i));
                line.setTextAppearance(context, i == 0 ? android.R.style.TextAppearance_Medium : android.R.style.TextAppearance_Small);
                addView(line);
            }
        }

        public TextView getTextView(final int index) {
            // Lines are the only children, so child index equals line number.
            return (TextView) getChildAt(index);
        }
    }

    public static class OneLine extends Lines {

        public OneLine(final Context context, final AttributeSet attrs) {
            super(context, attrs, 1);
        }

        public void setText(final String text) {
            getTextView(0).setText(text);
        }
    }

    public static class TwoLine extends Lines {

        public TwoLine(final Context context, final AttributeSet attrs) {
            super(context, attrs, 2);
        }

        public void setText(final int index, final String text) {
            getTextView(index).setText(text);
        }
    }
}

/*
 * Holds version-2 rich text: an optional content-warning prompt and an ordered list of rows parsed
 * from "children". copyWithStyle builds a restyled copy by passing each row's type, align and four
 * paddings through a RichTextStyler. It also hands the styler the neighbouring row types, so
 * first-row, last-row and between-row spacing can differ. Row content and the prompt are carried
 * over unchanged.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow.RRTRowType;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText.RichTextStyler;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RRTV2 extends AbstractResource.AbstractSubResource {

    @Nullable
    public final String content_warning_prompt;
    @NonNull
    public final List<RRTRow> children;

    public RRTV2(@Nullable final String content_warning_prompt,
                  @NonNull final List<RRTRow> children) {
        this.content_warning_prompt = content_warning_prompt;
        this.children = children;
    }

    public RRTV2(final JSONObject data) {
        content_warning_prompt = CommonUtils.getString(data, "content_warning_prompt");
        children = ResourceFactory.createResourcesListFromJSON(RRTRow.class, data, "children");
    }

    @Nullable
    public static RRTV2 copyWithStyle(@Nullable final RRTV2 source_rrt, @NonNull final RichTextStyler richTextStyler) {
        // A null source gives null, so callers can pass an absent v2 straight through; an empty
        // row list gives a copy with no rows.
        if (source_rrt == null) {
            return null;
        }

        final List<RRTRow> styled_rows = new ArrayList<>();
        RRTRow previous_rrt_row = null;
        int row_ix = 0;
        // Walks by index so the following row can be peeked: after row_ix++, row_ix points at the
        // next row. With 3 rows, the row at index 2 leaves row_ix at 3, which is greater than
        // size-1 = 2, so next stays null and that row is styled as the last one.
        while (row_ix < source_rrt.children.size()) {
            final RRTRow current_rrt_row = source_rrt.children.get(row_ix);
            row_ix++;
            RRTRow next_rrt_row = null;
            if (row_ix <= source_rrt.children.size() - 1) {
                next_rrt_row = source_rrt.children.get(row_ix);
            }

            // A null neighbour type marks the first row (no previous) or the last row (no next),
            // which the styler uses to choose first-row top or last-row bottom padding instead of
            // between-row padding.
            final RRTRowType previous_rrt_row_type = previous_rrt_row == null ? null : previous_rrt_row.type;
            final RRTRowType next_rrt_row_type = next_rrt_row == null ? null : next_rrt_row.type;

            // A new row is built instead of changing the source row, so the source rich text keeps
            // its own values while the content object is shared.
            final RRTRow styled_rrt_row = new RRTRow(
                    current_rrt_row.type,
                    richTextStyler.getStyledAlign(current_rrt_row.type, current_rrt_row.align),
                    richTextStyler.getStyledTopPadding(current_rrt_row.type, current_rrt_row.padding_top, previous_rrt_row_type),
                    richTextStyler.getStyledLeftPadding(current_rrt_row.type, current_rrt_row.padding_left),
                    richTextStyler.getStyledBottomPadding(current_rrt_row.type, current_rrt_row.padding_bottom, next_rrt_row_type),
                    richTextStyler.getStyledRightPadding(current_rrt_row.type, current_rrt_row.padding_right),
                    current_rrt_row.content
            );

            styled_rows.add(styled_rrt_row);

            // Keeps the unstyled source row; only its type is read on the next pass.
            previous_rrt_row = current_rrt_row;
        }

        return new RRTV2(
                source_rrt.content_warning_prompt,
                styled_rows
        );
    }

}

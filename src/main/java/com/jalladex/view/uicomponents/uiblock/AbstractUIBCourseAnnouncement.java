/*
 * Base for blocks that show a course announcement. The static factory picks the raw or the HTML
 * variant depending on whether the announcement's message_html is empty. applyParams fills the
 * course name, the unread marker, the title and the publish time, and leaves the body text to the
 * subclass through setBodyTextFromSGT. Subclasses supply the layout, which must contain the view
 * ids looked up in initView.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.ObbeRixAnnouncement;
import com.jalladex.utils.RETimeFormatter;

import app.util.CommonUtils;

public abstract class AbstractUIBCourseAnnouncement<T extends AbstractUIBCourseAnnouncement.Params> extends AbstractUIB<T> {
    
    private TextView courseNameTextView, titleTextView, addedTimeTextView;
    private View unreadContainer;
    
    public static Params<?> createUIBPFromObbeRixAnnouncement(@NonNull Context context, @NonNull ObbeRixAnnouncement sis_course_anns) {
        // Null and empty HTML both go to the raw variant, so only a non-empty message_html uses
        // the HTML variant.
        if (CommonUtils.isEmpty(sis_course_anns.message_html)) {
            return new UIBObbeRixAnnouncementRaw.Params(context, sis_course_anns);
        } else {
            return new UIBObbeRixAnnouncementHTML.Params(context, sis_course_anns);
        }
    }
    
    AbstractUIBCourseAnnouncement(@NonNull Context context) {
        super(context);
    }
    
    @Override
    protected void applyParams(@NonNull T params) {
        super.applyParams(params);
        
        ObbeRixAnnouncement sis_course_anns = params.obbeRixAnnouncement;
        
        // A null or empty course name hides the view entirely rather than leaving a blank line.
        if (CommonUtils.isEmpty(params.courseName)) {
            courseNameTextView.setVisibility(View.GONE);
        } else {
            courseNameTextView.setVisibility(View.VISIBLE);
            courseNameTextView.setText(params.courseName);
        }
        
        // isRead defaults to true in Params, so the unread marker stays hidden unless
        // setRead(false) is called.
        unreadContainer.setVisibility(params.isRead ? View.GONE : View.VISIBLE);
        
        // Summary mode cuts the title to one line. Otherwise, the limit is Integer.MAX_VALUE,
        // which restores any earlier one-line limit when the block is reused.
        titleTextView.setMaxLines(params.summaryViewMode ? 1 : Integer.MAX_VALUE);
        titleTextView.setText(sis_course_anns.subject);
        
        setBodyTextFromSGT(params, sis_course_anns);
        
        // publish_time is converted from epoch seconds before it is formatted as a past time
        // relative to now.
        addedTimeTextView.setText(RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.EpochConverter.fromEpochSeconds(sis_course_anns.publish_time)));
    }
    
    protected abstract void setBodyTextFromSGT(@NonNull T params, @NonNull ObbeRixAnnouncement sis_course_anns);
    
    /**
     * Runs from the base constructor, so the lookups depend on the subclass's getLayoutResId
     * returning a layout that contains all four ids.
     */
    @Override
    protected void initView(View inflatedView) {
        courseNameTextView = (TextView) inflatedView.findViewById(R.id.component_ui_block_school_course_announcement_course_name_textview);
        unreadContainer = inflatedView.findViewById(R.id.component_ui_block_school_course_announcement_unread_container);
        titleTextView = (TextView) inflatedView.findViewById(R.id.component_ui_block_school_course_announcement_title_textview);
        addedTimeTextView = (TextView) inflatedView.findViewById(R.id.component_ui_block_school_course_announcement_added_time_textview);
    }
    
    public static abstract class Params<T extends AbstractUIBCourseAnnouncement> extends AbstractUIBParams<T> {

        @Nullable
        String courseName;
        boolean isRead = true;
        boolean summaryViewMode;
        
        @NonNull
        public final ObbeRixAnnouncement obbeRixAnnouncement;
        
        public Params(@NonNull Context context, @NonNull ObbeRixAnnouncement obbeRixAnnouncement) {
            super(context);
            // Every announcement starts with a white background; a caller can change it afterwards
            // through the inherited setter.
            setBackgroundColor(Color.WHITE);
            this.obbeRixAnnouncement = obbeRixAnnouncement;
        }
        
        /**
         * The setters return this, so calls can be chained after the factory.
         */
        public Params<T> setCourseName(@Nullable String courseName) {
            this.courseName = courseName;
            return this;
        }
        
        public Params<T> setRead(boolean isRead) {
            this.isRead = isRead;
            return this;
        }
        
        public Params<T> setSummaryViewMode(boolean summaryViewMode) {
            this.summaryViewMode = summaryViewMode;
            return this;
        }
    }
}

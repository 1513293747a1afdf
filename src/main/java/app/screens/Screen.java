/*
 * Defines the app's screens as enum constants, each tied to a fixed numeric page id and a label.
 * getId, the IdSource method, returns that page id rather than the ordinal. toString joins label
 * and id, so logs show text such as "Profile(6)", while name() and valueOf still use the constant
 * name.
 */
package app.screens;

import identity.IdSource;

// Screens identified by a numeric page id, each with a readable label
public enum Screen implements IdSource {
    /**
     * Ids start at 1 and do not follow ordinals: BACKGROUND has ordinal 0 and pageId 1.
     */
    BACKGROUND(1, "Background"),
    CAMPUS_GUIDE(2, "Campus Guide"),
    TIMETABLE_LIST_VIEW(3, "Timetable List View"),
    TIMETABLE_WEEK_VIEW(4, "Timetable Week View"),
    /**
     * By this point the two have drifted apart, with ordinal 4 against pageId 6, because 5 belongs
     * to no constant. Reordering constants changes ordinals but never these ids.
     */
    PROFILE(6, "Profile"),
    INBOX(7, "Inbox"),
    SETTINGS(8, "Settings"),
    EDIT_PROFILE(9, "Edit Profile"),
    /**
     * Id 10 is skipped too. Ids here rise in declaration order with gaps, and nothing in the enum
     * checks that a new id is not already taken.
     */
    CHANGE_PASSWORD(11, "Change Password"),
    /**
     * The label carries "(DEPRECATED)", so toString prints "Notifications Settings
     * (DEPRECATED)(12)". The constant itself stays usable like any other.
     */
    NOTIFICATIONS_SETTINGS(12, "Notifications Settings (DEPRECATED)"),
    PRIVACY_SETTINGS(13, "Privacy Settings"),
    BLOCK_LIST(14, "Block List"),
    SCHOOL_CALENDARS_LIST(17, "School Calendars List"),
    CAMPUS_EVENT_LIST(19, "Campus Event List"),
    CAMPUS_EVENT_DETAILS(20, "Campus Event Details"),
    ADD_CLASS_TIME(26, "Add Class Time"),
    SELECT_LOCATION(27, "Select Location"),
    ADD_SEMESTER(28, "Add Semester"),
    ADD_TO_DO(29, "Add To-Do"),
    /**
     * The sequence jumps from 29 to 39 here, and the numbers in between belong to no constant.
     */
    CAMPUS_TOURS_LIST(39, "Campus Tours List"),
    CAMPUS_TOUR_DETAILS(40, "Campus Tour Details"),
    CAMPUS_SERVICE_LIST(45, "Campus Service List"),
    CAMPUS_LINK_LIST(47, "Campus Link List"),
    CAMPUS_LINK_OPEN(48, "Campus Link Open"),
    DEAL_DETAILS(52, "Deal Details"),
    JOB_LIST(53, "Job List"),
    JOB_DETAILS(54, "Job Details"),
    JOB_SEARCH(55, "Job Search"),
    CAMPAIGN_LIST(56, "Campaign List"),
    CAMPAIGN_DETAILS(57, "Campaign Details"),
    SEMESTER_DETAILS(59, "Semester Details"),
    TO_DO_DETAILS(65, "To-Do Details"),
    ADD_USER_EVENT(67, "Add User Event"),
    CAMPUS_FEED_COMMENT(70, "Campus Feed Comment"),
    ADD_CAMPUS_FEED_POST(71, "Add Campus Feed Post"),
    OTHER_USER_CHAT(72, "Other User Chat"),
    CAMPUS_ANNOUNCEMENT_LIST(74, "Campus Announcement List"),
    /**
     * Another jump, from 74 to 79. Gaps like this are normal here and do not mean the ids are out
     * of order.
     */
    LOGIN_PAGE(79, "Login Page"),
    REGISTRATION_PAGE(80, "Registration Page"),
    CATEGORY_SELECTION(85, "Category Selection"),
    OTHER_USER_PROFILE(86, "Other User Profile"),
    SELECT_SCHOOL(87, "Select School"),
    EDIT_PROFILE_STATUS(91, "Edit Profile Status"),
    VERSION_INFORMATION(92, "Version Information"),
    CAMPUS_SECURITY(94, "Campus Security"),
    WHO_LIKED_POST_LIST(98, "Who Liked Post List"),
    IMAGE_FULL_SCREEN(99, "Image Full Screen"),
    CLASS_WALL_COMMENTS(100, "Class Wall Comments"),
    SELECT_FROM_CURRENT_CLASSES(105, "Select From Current Classes"),
    SCHOOL_COURSE_EXAM_TIMES(106, "School Course Exam Times"),
    /**
     * The label is printed exactly as written, lower-case "search" included: "Exam search(107)".
     */
    EXAM_SEARCH(107, "Exam search"),
    ADD_SECTION_CLASS_TIME(108, "Add Section Class Time"),
    USER_EVENT_DETAILS_RECURRING_TIMES(109, "User Event Details Recurring Times"),
    ADD_CLASS_WALL_POST(117, "Add Class Wall Post"),
    /**
     * Label and name differ: toString gives "Campus Wall Channel(137)" while name() is
     * "FEED_CATEGORY_FEED", so searching logs by the constant name will not find it. The id also
     * jumps here, from 117 to 137.
     */
    FEED_CATEGORY_FEED(137, "Campus Wall Channel"),
    STORE_LIST(140, "Store List"),
    SOCIAL_GROUP_MEMBERS_LIST(142, "Social group members list"),
    INTEGRATION_CONFIG(143, "Integration Config"),
    COURSE_MATERIAL_LIST(147, "Course Material List"),
    SOCIAL_GROUP_SETTINGS(149, "Social Group Settings"),
    CALENDAR_SETTINGS(152, "Calendar Settings"),
    NOTIFICATIONS_ADVANCED_SETTINGS(155, "Notifications Advanced Settings"),
    GLOBAL_SEARCH(156, "Global Search"),
    SOCIAL_GROUPS_NOTIFICATION_SETTINGS(157, "Social Groups Notification Settings"),
    CAMPUS_POI_DETAILS(158, "Campus POI Details"),
    EMERGENCY_NOTIFICATION(159, "Emergency Notification"),
    INTEGRATION_AUTH(162, "Integration Auth"),
    MY_FEED_POSTS(163, "My Feed Posts"),
    ACADEMIC_ACCOUNT_DETAILS(164, "Academic Account Details"),
    /**
     * Another label that differs from its name: CURRICULUM prints as "Integration Semester
     * List(165)".
     */
    CURRICULUM(165, "Integration Semester List"),
    SELECT_CALENDARS_TO_SYNC_WITH_SYSTEM(166, "Select Calendars To Sync With System"),
    SELECT_USER(167, "Select User"),
    STUDENTS_SEARCH(168, "Students Search"),
    ADVISORS(169, "Advisors"),
    CURRICULUM_DETAILS(171, "Curriculum Details"),
    USER_ACCOUNT_EMAILS(172, "User Account Emails"),
    MY_GROUPS(173, "My Groups"),
    QR_SCAN(175, "QR Scan"),
    EVENT_RATING(177, "Event Rating"),
    MY_UPCOMING_EVENTS(178, "My Upcoming Events"),
    ADD_SCHOOL_EMAIL(179, "Add School Email"),
    IMAGE_CROPPING(180, "Image Cropping"),
    NEW_EXAM(181, "New Exam"),
    EXAM_DETAILS(182, "Exam Details"),
    SERVICE_PROVIDER_RATING(184, "Service Provider Rating"),
    USER_EVENT_DISPLAY(185, "User Event Display"),
    SIS_ONBOARDING(187, "SIS Onboarding"),
    QR_SCAN_HELP(188, "QR Scan Help"),
    SEMESTER_CONTENT(189, "Semester content"),
    DUE_DATE_EDIT(190, "Due Date Edit"),
    EXAM_EDIT(191, "Exam Edit"),
    USER_EVENT_EDIT(192, "User Event Edit"),
    NOTIFICATION_CENTER(193, "Notification Center"),
    MY_FRIENDS(194, "My Friends"),
    WELCOME_HOME(195, "Welcome Home"),
    /**
     * The label drops the PROFILE_ prefix and prints "User First Name(199)". The next constant
     * follows the same pattern.
     */
    PROFILE_USER_FIRST_NAME(199, "User First Name"),
    PROFILE_USER_LAST_NAME(200, "User Last Name"),
    WRITE_POST_CATEGORY_SELECTION(203, "Write Post Category Selection"),
    CAMPUS_FEED_NOTIFICATION_SETTINGS(204, "Campus Feed Notification Settings"),
    STORE_HOME(205, "Store Home"),
    STORE_INFO(206, "Store Info"),
    SCHOOL_CALENDAR_DETAILS(207, "School Calendar Details"),
    SCHOOL_CALENDAR_EVENTS(208, "School Calendar Events"),
    SCHOOL_DUE_DATES(209, "School Calendar Due Dates"),
    STORE_DEALS_LIST(210, "Store Deals List"),
    WELCOME_SCHOOL_PERSONA_SELECTION(211, "Welcome School Persona Selection"),
    SCHOOL_PERSONA_USER_EDIT(212, "School Persona User Edit"),
    USER_EVENT_RATING(215, "User Event Rating"),
    MY_FINANCES(216, "My Finances"),
    MY_GRADES(217, "My Grades"),
    CAMPUS_ANNOUNCEMENT_DETAILS(218, "Campus Announcement Details"),
    /**
     * Prints as "Community Main Tab(219)", not as its constant name.
     */
    COMMUNITY(219, "Community Main Tab"),
    CAMPUS_DEALS_LIST(220, "Campus Deals List"),
    SCHOOL_CALENDAR_ATTENDANCE_SUMMARY(221, "School Calendar Attendance Summary"),
    STORE_ATTENDANCE_SUMMARY(222, "Store Attendance Summary"),
    SERVICE_ATTENDANCE_SUMMARY(223, "Service Attendance Summary"),
    ATTENDANCE_RESULT(224, "Attendance Result"),
    MY_ACTIVITIES(225, "My Activities"),
    HOME_PAGE(226, "Home Page"),
    EDIT_USER_FAVORITES(227, "Edit User Favorites"),
    USER_FAVORITE_WELCOME_DIALOG(228, "User Favorites Welcome Dialog"),
    USER_FAVORITE_REMOVED_DIALOG(229, "User Favorites Removed Dialog"),
    /**
     * The label keeps its mixed case and digits: "HTML5 Web App Integration(230)".
     */
    HTML5_WEBAPP_INTEGRATION(230, "HTML5 Web App Integration"),
    MY_COURSES(231, "My Courses"),
    PREVIOUS_TERMS(232, "Previous Terms"),
    SCHOOL_COURSE_HOME(233, "School Course Home"),
    MY_COURSES_ASSIGNMENTS(234, "My Courses - Assignments"),
    /**
     * This constant differs from the one above only by the plural, in both name and label. Their
     * distinct ids, 234 and 235, are what keep them apart.
     */
    MY_COURSE_ASSIGNMENTS(235, "My Course - Assignments"),
    MY_DUE_DATES(236, "My Due Dates"),
    MY_COURSES_EXAMS(237, "My Courses - Exams"),
    MY_COURSE_EXAMS(238, "My Course - Exams"),
    SEARCH_ADD_COURSE(239, "Search Add Course"),
    MY_COURSES_GRADES(240, "My Courses - Grades"),
    COURSE_INFO(242, "Course Info"),
    NOTIFICATION_DETAILS(243, "Notification Details"),
    APP_ENVIRONMENT(244, "App Environment"),
    VERIFY_EMAIL_PROMPT(245, "Verify Email"),
    LOCATIONS_HOME(246, "Locations Home"),
    DINING_HOME(247, "Dining Home"),
    COURSE_ROSTER(248, "Course Roster"),
    DINING_DIETARY(249, "Dining Dietary"),
    WELCOME_SCHOOL_SELECTION(250, "Welcome School Selection"),
    USER_SCHOOL_SELECTION(251, "User School Selection"),
    SCHOOL_COURSE_DISCUSSIONS_HOME(252, "School Course Discussions Home"),
    SCHOOL_COURSE_DISCUSSIONS_THREAD(253, "School Course Discussions Thread"),
    SCHOOL_COURSE_DISCUSSION_THEAD_COMMENTS(254, "School Course Discussion Thread Comment"),
    ENROLLMENT_HOME(255, "Enrollment Home"),
    SCHOOL_COURSE_ANNOUNCEMENTS(256, "School Course Announcements"),
    SCHOOL_COURSE_ANNOUNCEMENT_DETAILS(257, "School Course Announcement Details"),
    ENROLLMENT_CLASSES_LISTING(258, "Enrollment Classes Listing"),
    ENROLLMENT_CLASSES(259, "Enrollment Classes"),
    ENROLLMENT_COREQ_CLASSES(260, "Enrollment CoReq Classes"),
    ENROLLMENT_COLLEGE_SCHEDULER(261, "Enrollment College Scheduler"),
    ENROLLMENT_DETAILS(262, "Enrollment Details"),
    ENROLLMENT_SWAP(263, "Enrollment Swap"),
    ENROLLMENT_SELECTOR(264, "Enrollment Selector"),
    ENROLLMENT_SWAP_CLASSES(265, "Enrollment Swap Classes"),
    ENROLLMENT_SEARCH(266, "Enrollment Search"),
    ENROLLMENT_PLANNER(267, "Enrollment Planner"),
    EXTERNAL_WEBAPP(268, "External Web App"),
    ONBOARDING_USER_PICTURE(269, "Onboarding - User Picture"),
    ONBOARDING_USER_FAVORITES(270, "Onboarding - User Favorites"),
    FOLLETT_BOOKSTORE(271, "Follett Book Store"),
    ONBOARDING_PUSH_NOTIFICATION(272, "Onboarding - Push Notification"),
    ENROLLMENT_SHOPPING_CART(273, "Enrollment Shopping Cart"),
    ENROLLMENT_DROP_SUMMARY(274, "Enrollment Drop Summary"),
    /**
     * valueOf needs the exact constant name as spelled here, while toString shows "Semesters
     * List(275)".
     */
    SEMSTERS_LIST(275, "Semesters List"),
    MY_COURSE_QUIZZES(276, "My Courses - Course Quizzes"),
    /**
     * The pair is declared in the opposite order to the assignments pair, with the singular course
     * at 276 and the plural at 277.
     */
    MY_COURSES_QUIZZES(277, "My Courses - Courses Quizzes"),
    GRADE_DETAILS(278, "Grade Details"),
    HELP_FAQ(279, "Help FAQs"),
    HELP_FAQ_DETAIL(280, "Help FAQ Detail"),
    TERMS_OF_USE(281, "Terms of Use"),
    TERMS_OF_USE_ACCEPTANCE_PROMPT(282, "Terms Of Use Acceptance Prompt"),
    USER_NOTIFICATION_SETTINGS(283, "User Notification Settings"),
    USER_NOTIFICATION_SUB_SETTINGS(284, "User Notification Sub Settings"),
    YOUTUBE_FULLSCREEN_PLAYER(285, "Youtube Fullscreen Player"),
    FORM_BLOCK_RESPONSE(286, "Form Block Response"),
    FORM_TERMINAL_BLOCK(287, "Form Terminal Block"),
    /**
     * Labels may contain symbols such as "&", which toString passes through unchanged: "Health &
     * Wellness Home(288)".
     */
    HEALTH_AND_WELLNESS_HOME(288, "Health & Wellness Home"),
    HEALTH_HISTORY_LISTING(289, "Health History Listing"),
    FORM_RESPONSE_SUMMARY(290, "Form Response Summary"),
    HEALTH_PASS(291, "Health Pass"),
    HEALTH_CONTACT_LOG(292, "Health Contact Log"),
    ONBOARDING_HAW_SUMMARY(293, "OnBoarding Health & Wellness - Summary"),
    ONBOARDING_HAW_HEALTH_PASS(294, "Onboarding Health & Wellness - Health Pass"),
    ONBOARDING_HAW_CONTACT_TRACING(295, "Onboarding Health & Wellness - Contact Tracing"),
    ONBOARDING_HAW_EXPOSURE_NOTIFICATION(296, "Onboarding Health & Wellness - Exposure Notification"),
    ONBOARDING_COMPLETED(297, "Onboarding Completed"),
    WALL_COMMENT_EDIT(298, "Wall Comment Edit"),
    FIND_A_CHANNEL(299, "Find a Channel"),
    CHANNEL_INVITATIONS(300, "Channel Invitations"),
    COMMUNITY_CHANNEL(301, "Community Channel"),
    CHANNEL_MEMBERS_LIST(302, "Channel Members List"),
    CHANNEL_INFO(303, "Channel Info"),
    CHANNEL_POST_COMMENTS(304, "Channel Post Comments"),
    NEW_CHANNEL_POST(305, "New Channel Post"),
    COMMUNITY_USE_AS_SELECTION(306, "Community Use As Selection"),
    RESOURCE_DETAILS(307, "Resource Details"),
    RESOURCE_LISTING(308, "Resource Listing"),
    MY_FORM_RESPONSES(309, "My Form Responses"),
    LICENSES(310, "Licenses"),
    REPORT_USER(311, "Report User"),
    /**
     * The label equals the constant name, so toString prints "DIGITAL_ID(312)".
     */
    DIGITAL_ID(312, "DIGITAL_ID"),
    /**
     * This is the last constant and has the highest id, 313. The semicolon ends the constant list
     * before the fields.
     */
    DELETE_USER_ACCOUNT(313, "Delete User Account");

    /**
     * The field is public and final, so callers can read the id directly or through getId, and
     * both give the same value.
     */
    public final int pageId;
    /**
     * The field is private, so the label can be reached only through toString.
     */
    private final String label;

    /**
     * Enum constructors are implicitly private. Neither argument is checked for range or
     * uniqueness.
     */
    Screen(int pageId, String label) {
        this.pageId = pageId;
        this.label = label;
    }

    @Override
    public int getId() {
        // Returns the fixed page id, so the value stays the same when constants are added or
        // reordered, unlike ordinal().
        return pageId;
    }

    @Override
    public String toString() {
        // Appends the id in parentheses after the label. For example, HOME_PAGE gives "Home
        // Page(226)".
        return label + "(" + pageId + ")";
    }

}

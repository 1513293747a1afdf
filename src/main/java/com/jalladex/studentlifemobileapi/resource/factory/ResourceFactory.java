/*
 * Maps each supported resource class to a builder that turns server JSON into that class and
 * reports the API path for it. One instance is built in the static initializer, and its
 * constructor fills the map; every static method reads only that instance's map. Callers pass a
 * class plus a JSON string, object, array, or object with a key, and the method finds the builder
 * by exact class and delegates to it. Most builders are anonymous AbstractResourceBuilder
 * subclasses that hand the JSONObject to the resource's constructor and return a fixed path. The
 * single-object methods turn parse failures into a printed trace and then a null or an array
 * fallback, while the list methods do no catching of their own.
 */
package com.jalladex.studentlifemobileapi.resource.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.AppEvent;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.CampusServiceCategory;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProviderScan;
import com.jalladex.studentlifemobileapi.resource.CampusTour;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.ChannelPostInteraction;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.CourseQuiz;
import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.DigitalId;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ExternalSession;
import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.FollettBookstore;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockId;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponseId;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.HealthPass;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.JobListingTag;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.PostData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.ObbeRixAnnouncement;
import com.jalladex.studentlifemobileapi.resource.ObbeRixExamTime;
import com.jalladex.studentlifemobileapi.resource.ObbeRixMaterial;
import com.jalladex.studentlifemobileapi.resource.ObbeRixSync;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.Search;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.StoreCategory;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UnifiedEvent;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserFinance;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.UserReport;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;
import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexCategory;
import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexTile;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOILinks;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISchedule;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOIScheduleItem;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPostAutoResponseData;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPostReaction;
import com.jalladex.studentlifemobileapi.resource.subresource.ClientUpdatePromptData;
import com.jalladex.studentlifemobileapi.resource.subresource.ColorGradientData;
import com.jalladex.studentlifemobileapi.resource.subresource.DigitalIdField;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.studentlifemobileapi.resource.subresource.FormBlockContent;
import com.jalladex.studentlifemobileapi.resource.subresource.HealthAndWellnessConfig;
import com.jalladex.studentlifemobileapi.resource.subresource.HelpCenterInfo;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformationActionListEntry;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformationDataListEntry;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardsCarouselContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImageContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImagesCarouselContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContentSpan;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowYoutubeVideoContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTV2;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleA;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleI;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixExtraInfo;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;
import com.jalladex.studentlifemobileapi.resource.subresource.ScopingFields;
import com.jalladex.studentlifemobileapi.resource.subresource.ServiceStatus;
import com.jalladex.studentlifemobileapi.resource.subresource.SpecialCalveVexTile;
import com.jalladex.studentlifemobileapi.resource.subresource.SubCurriculum;
import com.jalladex.studentlifemobileapi.resource.subresource.UserPersonalAddress;
import com.jalladex.studentlifemobileapi.resource.subresource.UserSecondaryEmail;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The static methods below read only the map held by RESOURCE_FACTORY. The constructor is public,
 * so other instances can be made, but no static method ever looks at their maps.
 */
public class ResourceFactory {
	
	public static @Nullable DataMutator DATA_MUTATOR;
	
	/**
	 * The one instance whose map backs every static lookup. Because the field is final, the same
	 * map is used for the life of the class.
	 */
	private static final ResourceFactory RESOURCE_FACTORY;
	
	
	
	static {
		// Class initialization runs this once, so the whole constructor, with every registration,
		// finishes before any static method can read the map. Under Java's class-initialization
		// rules, threads that use the class afterwards see the filled map.
		RESOURCE_FACTORY = new ResourceFactory();
	}
	
	
	
	/**
	 * Keyed by the exact Class object, and Class equality is identity. A subclass of a registered
	 * type therefore finds no builder, and the static methods return null, or an empty list, for
	 * it. The map is written only in the constructor and only read after that.
	 */
	private final Map<Class<? extends AbstractResource>, AbstractResourceBuilder<? extends AbstractResource>> resourceBuilderMap;
	
	/**
	 * Each create...Builder call makes a new anonymous builder, so no builder object is shared
	 * between two keys, even where two builders report the same path.
	 */
	public ResourceFactory() {
		// Starts empty. A class that never reaches addBuilderToMap below cannot be parsed or
		// path-resolved through the static API at all.
		this.resourceBuilderMap = new HashMap<>();
		
		// Deserialization logic for supported API resources:
		
		this.addBuilderToMap(Session.class, this.createSessionBuilder());
		// Order does not matter for lookups. Several builders deliberately share one resource
		// path, so the path is not a unique key. User and SimpleUser both use "/user/",
		// ObbeRix and ObbeRixSync both use "/school_course/", and the same applies to
		// the form, channel post and campus service provider pairs.
		this.addBuilderToMap(User.class, this.createUserBuilder());
		this.addBuilderToMap(ObbeRix.class, this.createObbeRixBuilder());
		this.addBuilderToMap(Store.class, this.createStoreBuilder());
		this.addBuilderToMap(UploadedImage.class, this.createUploadedImageBuilder());
		this.addBuilderToMap(UserCalendar.class, this.createUserCalendarBuilder());
		this.addBuilderToMap(UserEvent.class, this.createUserEventBuilder());
		this.addBuilderToMap(School.class, this.createSchoolBuilder());
		this.addBuilderToMap(UserInbox.class, this.createUserInboxBuilder());
		this.addBuilderToMap(AppConfiguration.class, this.createAppConfigurationBuilder());
		// ServiceStatus comes from the subresource package, but it is registered exactly like the
		// top-level resources, so the same static calls parse it.
		this.addBuilderToMap(ServiceStatus.class, this.createServiceStatusBuilder());
		this.addBuilderToMap(FCMRegistrationID.class, this.createFCMRegistrationIDBuilder());
		this.addBuilderToMap(FriendRequest.class, this.createFriendRequestBuilder());
		this.addBuilderToMap(CampusPOI.class, this.createCampusPOIBuilder());
		this.addBuilderToMap(CampusTour.class, this.createCampusTourBuilder());
		this.addBuilderToMap(StoreAnnouncement.class, this.createStoreAnnouncementBuilder());
		this.addBuilderToMap(UserChatMessage.class, this.createUserChatMessageBuilder());
		this.addBuilderToMap(SocialGroup.class, this.createSocialGroupBuilder());
		this.addBuilderToMap(SocialGroupThread.class, this.createSocialGroupThreadBuilder());
		this.addBuilderToMap(SocialGroupComment.class, this.createSocialGroupCommentBuilder());
		this.addBuilderToMap(SocialGroupSubComment.class, this.createSocialGroupSubCommentBuilder());
		this.addBuilderToMap(Event.class, this.createEventBuilder());
		this.addBuilderToMap(StoreCategory.class, this.createStoreCategoryBuilder());
		this.addBuilderToMap(Deal.class, this.createDealBuilder());
		this.addBuilderToMap(ObbeRixTime.class, this.createObbeRixTimeBuilder());
		// PlainTextResource's builder overrides the string-level hook rather than the JSONObject
		// one. That is why createResourceFromJSON(PlainTextResource.class, text) gives a new empty
		// instance for any text.
		this.addBuilderToMap(PlainTextResource.class, this.createPlainTextResourceBuilder());
		this.addBuilderToMap(RecurringTimeInformation.class, this.createRecurringTimeInformationBuilder());
		this.addBuilderToMap(SchoolCampaign.class, this.createSchoolCampaignBuilder());
		this.addBuilderToMap(JobListing.class, this.createJobListingBuilder());
		this.addBuilderToMap(CampusLink.class, this.createCampusLinkBuilder());
		this.addBuilderToMap(JobListingTag.class, this.createJobListingTagBuilder());
		this.addBuilderToMap(CampusService.class, this.createCampusServiceBuilder());
		this.addBuilderToMap(CampusServiceCategory.class, this.createCampusServiceCategoryBuilder());
		this.addBuilderToMap(SpecialCalveVexTile.class, this.createSpecialCalveVexTileBuilder());
		this.addBuilderToMap(ObbeRixExamTime.class, this.createObbeRixExamTimeBuilder());
		// SimpleUser has its own key, so the class a caller passes decides whether a "/user/"
		// payload is built as a User or as a SimpleUser.
		this.addBuilderToMap(SimpleUser.class, this.createSimpleUserBuilder());
		this.addBuilderToMap(DeviceIdentifier.class, this.createDeviceIdentifierBuilder());
		// AppEvent's builder supplies only a path. Turning JSON into an AppEvent is left entirely
		// to AbstractResourceBuilder's own behaviour.
		this.addBuilderToMap(AppEvent.class, this.createAppEventBuilder());
		this.addBuilderToMap(CalveVexCategory.class, this.createCalveVexCategoryBuilder());
		this.addBuilderToMap(CalveVexTile.class, this.createCalveVexTileBuilder());
		this.addBuilderToMap(AcademicAccount.class, this.createAcademicAccountBuilder());
		this.addBuilderToMap(ObbeRixSync.class, this.createObbeRixSyncBuilder());
		this.addBuilderToMap(ObbeRixMaterial.class, this.createObbeRixMaterialBuilder());
		this.addBuilderToMap(Search.class, this.createSearchBuilder());
		this.addBuilderToMap(UserPersonalAddress.class, this.createUserPersonalAddressBuilder());
		this.addBuilderToMap(UserSecondaryEmail.class, this.createUserSecondaryEmailBuider());
		this.addBuilderToMap(Advisor.class, this.createAdvisorBuilder());
		this.addBuilderToMap(ObbeRixExtraInfo.class, this.createObbeRixExtraInfoBuilder());
		this.addBuilderToMap(UserCurriculum.class, this.createUserCurriculumBuilder());
		this.addBuilderToMap(SubCurriculum.class, this.createSubCurriculumBuilder());
		this.addBuilderToMap(CampusServiceProvider.class, this.createCampusServiceProviderBuilder());
		this.addBuilderToMap(CampusServiceProviderScan.class, this.createCampusServiceProviderScanBuilder());
		this.addBuilderToMap(UserVerifiedCheckin.class, this.createUserVerifiedCheckinBuilder());
		this.addBuilderToMap(IntegrationData.class, this.createIntegrationDataBuilder());
		this.addBuilderToMap(IntegrationExtraData.class, this.createIntegrationExtraDataBuilder());
		this.addBuilderToMap(IntegrationConfigData.class, this.createIntegrationConfigDataBuilder());
		this.addBuilderToMap(ScopingFields.class, this.createScopingFieldsBuilder());
		this.addBuilderToMap(DynamicFields.class, this.createDynamicFieldsBuilder());
		this.addBuilderToMap(SchoolPersona.class, this.createSchoolPersonaBuilder());
		this.addBuilderToMap(UserNotification.class, this.createUserNotificationBuilder());
		this.addBuilderToMap(UnifiedEvent.class, this.createUnifiedEventBuilder());
		this.addBuilderToMap(UserFinance.class, this.createUserFinanceBuilder());
		this.addBuilderToMap(UnifiedAttendanceLog.class, this.createUnifiedAttendanceLogBuilder());
		this.addBuilderToMap(UserFavorite.class, this.createUserFavoriteBuilder());
		this.addBuilderToMap(Grade.class, this.createGradeBuilder());
		this.addBuilderToMap(Client.class, this.createClientBuilder());
		this.addBuilderToMap(SchoolGroup.class, this.createSchoolGroupBuilder());
		this.addBuilderToMap(CampusPOICategory.class, this.createCampusPOICategoryBuilder());
		this.addBuilderToMap(CampusPOISchedule.class, this.createCampusPOIScheduleBuilder());
		this.addBuilderToMap(CampusPOIScheduleItem.class, this.createCampusPOIScheduleItemBuilder());
		this.addBuilderToMap(CampusPOILinks.class, this.createCampusPOILinksBuilder());
		this.addBuilderToMap(CourseRosterItem.class, this.createCourseRosterItemBuilder());
		this.addBuilderToMap(SimpleSchool.class, this.createSimpleSchoolBuilder());
		this.addBuilderToMap(RequestCycleA.class, this.createRequestCycleABuilder());
		this.addBuilderToMap(RequestCycleI.class, this.createRequestCycleIBuilder());
		this.addBuilderToMap(ObbeRixAnnouncement.class, this.createObbeRixAnnouncementBuilder());
		this.addBuilderToMap(ExternalSession.class, this.createExternalSessionBuilder());
		this.addBuilderToMap(FollettBookstore.class, this.createFollettBookstoreBuilder());
		this.addBuilderToMap(CourseQuiz.class, this.createCourseQuizBuilder());
		this.addBuilderToMap(UserNotificationCategory.class, this.createUserNotificationCategoryBuilder());
		this.addBuilderToMap(UserNotificationSetting.class, this.createUserNotificationSettingsBuilder());
		this.addBuilderToMap(MetadataInformation.class, this.createMetadataInformationBuilder());
		this.addBuilderToMap(MetadataInformationDataListEntry.class, this.createMetadataInformationDataListEntryBuilder());
		this.addBuilderToMap(MetadataInformationActionListEntry.class, this.createMetadataInformationActionListEntryBuilder());
		this.addBuilderToMap(Form.class, this.createFormBuilder());
		this.addBuilderToMap(FormBlock.class, this.createFormBlockBuilder());
		this.addBuilderToMap(FormBlockId.class, this.createFormBlockIdBuilder());
		this.addBuilderToMap(FormBlockResponse.class, this.createFormBlockResponseBuilder());
		this.addBuilderToMap(FormResponse.class, this.createFormResponseBuilder());
		this.addBuilderToMap(FormResponseId.class, this.createFormResponseIdBuilder());
		this.addBuilderToMap(FormBlockContent.class, this.createFormBlockContentBuilder());
		this.addBuilderToMap(HealthAndWellnessConfig.class, this.createHealthAndWellnessConfigBuilder());
		this.addBuilderToMap(HealthPass.class, this.createHealthPassBuilder());
		this.addBuilderToMap(ClientUpdatePromptData.class, this.createClientUpdatePromptDataBuilder());
		this.addBuilderToMap(CCAdminData.class, this.createCCAdminDataBuilder());
		this.addBuilderToMap(Channel.class, this.createChannelBuilder());
		this.addBuilderToMap(ChannelMembershipRequest.class, this.createChannelMembershipRequestBuilder());
		this.addBuilderToMap(ChannelMember.class, this.createChannelMemberBuilder());
		this.addBuilderToMap(ChannelPostReaction.class, this.createChannelPostReactionBuilder());
		this.addBuilderToMap(ChannelPost.class, this.createChannelPostBuilder());
		this.addBuilderToMap(ChannelComment.class, this.createChannelCommentBuilder());
		this.addBuilderToMap(ChannelPostInteraction.class, this.createChannelPostInteractionBuilder());
		this.addBuilderToMap(WallImage.class, this.createWallImageBuilder());
		this.addBuilderToMap(ColorGradientData.class, this.createColorGradientDataBuilder());
		this.addBuilderToMap(ReadyRichText.class, this.createReadyRichTextBuilder());
		// RRTV2.class is paired here with the builder from createRRTV1Builder, which builds RRTV2
		// objects, so the key and the builder's type agree.
		this.addBuilderToMap(RRTV2.class, this.createRRTV1Builder());
		this.addBuilderToMap(RRTRow.class, this.createRRTRowBuilder());
		this.addBuilderToMap(RRTRowTextContent.class, this.createRRTRowTextContentBuilder());
		this.addBuilderToMap(RRTRowTextContentSpan.class, this.createRRTRowTextContentSpanBuilder());
		this.addBuilderToMap(RRTRowImageContent.class, this.createRRTRowImageContentBuilder());
		this.addBuilderToMap(RRTRowImagesCarouselContent.class, this.createRRTRowImagesCarouselContentBuilder());
		this.addBuilderToMap(RRTRowCardContent.class, this.createRRTRowCardContentBuilder());
		this.addBuilderToMap(RRTRowCardsCarouselContent.class, this.createRRTRowCardsCarouselContentBuilder());
		this.addBuilderToMap(RRTRowYoutubeVideoContent.class, this.createRRTRowYoutubeVideoContentBuilder());
		this.addBuilderToMap(UserOnboarding.class, this.createUserOnboardingBuilder());
		this.addBuilderToMap(ArticleResource.class, this.createArticleResourceBuilder());
		this.addBuilderToMap(UserReport.class, this.createUserReportBuilder());
		this.addBuilderToMap(ChannelPostAutoResponseData.class, this.createChannelPostAutoResponseDataBuilder());
		this.addBuilderToMap(PostData.class, this.createPostDataBuilder());
		this.addBuilderToMap(DigitalId.class, this.createDigitalIdBuilder());
		this.addBuilderToMap(DigitalIdField.class, this.createDigitalIdFieldBuilder());
		// This is the last registration. A later addBuilderToMap call for a class already in the
		// map would replace that class's builder, not add a second one.
		this.addBuilderToMap(HelpCenterInfo.class, this.createHelpCenterInfoBuilder());
    }
	
	
	
	/**
	 * The generic signature ties the key class to a builder of exactly that type. This pairing is
	 * what makes the unchecked casts in the static methods hold for every entry.
	 */
	private <T extends AbstractResource> void addBuilderToMap(final Class<T> key, final AbstractResourceBuilder<T> value) {
		// HashMap.put replaces any earlier builder for the same class, so on a duplicate
		// registration the last call wins.
		this.resourceBuilderMap.put(key, value);
	}
	
	
	
	/**********************************************************************************************************
	 * Deserialization logic for supported API resources:                                                     *
	 **********************************************************************************************************/
	 
	private AbstractResourceBuilder<AppConfiguration> createAppConfigurationBuilder() {
		// Overrides both hooks: the Impl method passes the whole JSONObject to the resource
		// constructor, and getResourcePath returns a fixed literal. Every literal in this class is
		// lowercase snake_case wrapped in leading and trailing slashes, as here.
		return new AbstractResourceBuilder<AppConfiguration>() {
			protected AppConfiguration createResourceFromJSONObjectImpl(final JSONObject json) {
				return new AppConfiguration(json);
			}
			protected String getResourcePath() {
				return "/app_config/";
			}
		};
	}
	
	/**
	 * Has no getResourcePath override, so getResourcePath(ServiceStatus.class) returns the base
	 * builder's default. The Impl method is package-private here. That compiles only if the base
	 * declares it package-private, and the protected overrides elsewhere widen that access.
	 */
	private AbstractResourceBuilder<ServiceStatus> createServiceStatusBuilder() {
		return new AbstractResourceBuilder<ServiceStatus>() {
			ServiceStatus createResourceFromJSONObjectImpl(final JSONObject json) {
				return new ServiceStatus(json);
			}
		};
	}
	
	/**
	 * The path literal is not derived from the class name.
	 * getResourcePath(FCMRegistrationID.class) returns this exact string.
	 */
	private AbstractResourceBuilder<FCMRegistrationID> createFCMRegistrationIDBuilder() {
		return new AbstractResourceBuilder<FCMRegistrationID>() {
			protected FCMRegistrationID createResourceFromJSONObjectImpl(final JSONObject json) {
				return new FCMRegistrationID(json);
			}
			protected String getResourcePath() {
				return "/gcm_reg_id/";
			}
		};
	}
	
	/**
	 * A plain pairing: the JSONObject goes straight to the FriendRequest constructor, and the path
	 * is a fixed literal.
	 */
	private AbstractResourceBuilder<FriendRequest> createFriendRequestBuilder() {
		return new AbstractResourceBuilder<FriendRequest>() {
			protected FriendRequest createResourceFromJSONObjectImpl(final JSONObject json) {
				return new FriendRequest(json);
			}
			protected String getResourcePath() {
				return "/friend_request/";
			}
		};
	}
	
	/**
	 * FormBlockId and FormBlock both report "/form_block/" but build different classes. The class
	 * argument, not the path, decides which type a payload becomes.
	 */
	private AbstractResourceBuilder<FormBlockId> createFormBlockIdBuilder() {
		return new AbstractResourceBuilder<FormBlockId>() {
			FormBlockId createResourceFromJSONObjectImpl(final JSONObject json) {
				return new FormBlockId(json);
			}
			protected String getResourcePath() {
				return "/form_block/";
			}
		};
	}
	
	/**
	 * No path override, so this type's path comes from the base builder. It is reachable for
	 * parsing only by passing FormBlockContent.class.
	 */
	private AbstractResourceBuilder<FormBlockContent> createFormBlockContentBuilder() {
		return new AbstractResourceBuilder<FormBlockContent>() {
			FormBlockContent createResourceFromJSONObjectImpl(final JSONObject json) {
				return new FormBlockContent(json);
			}
		};
	}
	
	/**
	 * Shares "/form_response/" with FormResponse. Code that needs to tell the two apart must do so
	 * by class, because getResourcePath returns the same string for both.
	 */
	private AbstractResourceBuilder<FormResponseId> createFormResponseIdBuilder() {
		return new AbstractResourceBuilder<FormResponseId>() {
			FormResponseId createResourceFromJSONObjectImpl(final JSONObject json) {
				return new FormResponseId(json);
			}
			protected String getResourcePath() {
				return "/form_response/";
			}
		};
	}
	
	/**
	 * "/form/" is a prefix of "/form_block/" and "/form_response/" only as text. Lookups here are
	 * by class, so the overlap never affects which builder is chosen.
	 */
	private AbstractResourceBuilder<Form> createFormBuilder() {
		return new AbstractResourceBuilder<Form>() {
			Form createResourceFromJSONObjectImpl(final JSONObject json) {
				return new Form(json);
			}
			protected String getResourcePath() {
				return "/form/";
			}
		};
	}
	
	private AbstractResourceBuilder<FormBlock> createFormBlockBuilder() {
		return new AbstractResourceBuilder<FormBlock>() {
			FormBlock createResourceFromJSONObjectImpl(final JSONObject json) {
				return new FormBlock(json);
			}
			protected String getResourcePath() {
				return "/form_block/";
			}
		};
	}
	
	/**
	 * FormBlockResponse has a path of its own, unlike the FormBlockId/FormBlock and
	 * FormResponseId/FormResponse pairs.
	 */
	private AbstractResourceBuilder<FormBlockResponse> createFormBlockResponseBuilder() {
		return new AbstractResourceBuilder<FormBlockResponse>() {
			FormBlockResponse createResourceFromJSONObjectImpl(final JSONObject json) {
				return new FormBlockResponse(json);
			}
			protected String getResourcePath() {
				return "/form_block_response/";
			}
		};
	}
	
	private AbstractResourceBuilder<FormResponse> createFormResponseBuilder() {
		return new AbstractResourceBuilder<FormResponse>() {
			FormResponse createResourceFromJSONObjectImpl(final JSONObject json) {
				return new FormResponse(json);
			}
			protected String getResourcePath() {
				return "/form_response/";
			}
		};
	}
	
	/**
	 * Overrides the string-level hook: the text is ignored and a new, empty PlainTextResource is
	 * returned. This never throws, so the array fallback in createResourceFromJSON never runs for
	 * this type. JSONObject input still goes through base-class behaviour.
	 */
	private AbstractResourceBuilder<PlainTextResource> createPlainTextResourceBuilder() {
		return new AbstractResourceBuilder<PlainTextResource>() {
			protected PlainTextResource createResourceFromJSONString(final String json) {
				return new PlainTextResource();
			}
		};
	}
	
	/**
	 * The builders from here through ReadyRichText have no path override. Each passes its
	 * JSONObject unchanged to the matching constructor, and its path comes from the base builder.
	 */
	private AbstractResourceBuilder<RRTRow> createRRTRowBuilder() {
		return new AbstractResourceBuilder<RRTRow>() {
			RRTRow createResourceFromJSONObjectImpl(JSONObject json) {
				return new RRTRow(json);
			}
		};
	}
	
	private AbstractResourceBuilder<RRTRowTextContent> createRRTRowTextContentBuilder() {
		return new AbstractResourceBuilder<RRTRowTextContent>() {
			RRTRowTextContent createResourceFromJSONObjectImpl(JSONObject json) {
				return new RRTRowTextContent(json);
			}
		};
	}
	
	private AbstractResourceBuilder<RRTRowCardContent> createRRTRowCardContentBuilder() {
		return new AbstractResourceBuilder<RRTRowCardContent>() {
			RRTRowCardContent createResourceFromJSONObjectImpl(JSONObject json) {
				return new RRTRowCardContent(json);
			}
		};
	}
	
	private AbstractResourceBuilder<RRTRowCardsCarouselContent> createRRTRowCardsCarouselContentBuilder() {
		return new AbstractResourceBuilder<RRTRowCardsCarouselContent>() {
			RRTRowCardsCarouselContent createResourceFromJSONObjectImpl(JSONObject json) {
				return new RRTRowCardsCarouselContent(json);
			}
		};
	}
	
	private AbstractResourceBuilder<RRTRowImageContent> createRRTRowImageContentBuilder() {
		return new AbstractResourceBuilder<RRTRowImageContent>() {
			RRTRowImageContent createResourceFromJSONObjectImpl(JSONObject json) {
				return new RRTRowImageContent(json);
			}
		};
	}
	
	private AbstractResourceBuilder<RRTRowImagesCarouselContent> createRRTRowImagesCarouselContentBuilder() {
		return new AbstractResourceBuilder<RRTRowImagesCarouselContent>() {
			RRTRowImagesCarouselContent createResourceFromJSONObjectImpl(JSONObject json) {
				return new RRTRowImagesCarouselContent(json);
			}
		};
	}
	
	private AbstractResourceBuilder<RRTRowTextContentSpan> createRRTRowTextContentSpanBuilder() {
		return new AbstractResourceBuilder<RRTRowTextContentSpan>() {
			RRTRowTextContentSpan createResourceFromJSONObjectImpl(JSONObject json) {
				return new RRTRowTextContentSpan(json);
			}
		};
	}
	
	private AbstractResourceBuilder<RRTRowYoutubeVideoContent> createRRTRowYoutubeVideoContentBuilder() {
		return new AbstractResourceBuilder<RRTRowYoutubeVideoContent>() {
			RRTRowYoutubeVideoContent createResourceFromJSONObjectImpl(JSONObject json) {
				return new RRTRowYoutubeVideoContent(json);
			}
		};
	}
	
	/**
	 * Registered under RRTV2.class. The method name and the built type are used as they stand, and
	 * only the map key matters for lookups.
	 */
	private AbstractResourceBuilder<RRTV2> createRRTV1Builder() {
		return new AbstractResourceBuilder<RRTV2>() {
			RRTV2 createResourceFromJSONObjectImpl(JSONObject json) {
				return new RRTV2(json);
			}
		};
	}
	
	private AbstractResourceBuilder<ReadyRichText> createReadyRichTextBuilder() {
		return new AbstractResourceBuilder<ReadyRichText>() {
			ReadyRichText createResourceFromJSONObjectImpl(JSONObject json) {
				return new ReadyRichText(json);
			}
		};
	}
	
	/**
	 * No path override. The JSONObject is passed as is to the ChannelPostAutoResponseData
	 * constructor.
	 */
	private AbstractResourceBuilder<ChannelPostAutoResponseData> createChannelPostAutoResponseDataBuilder() {
		return new AbstractResourceBuilder<ChannelPostAutoResponseData>() {
			ChannelPostAutoResponseData createResourceFromJSONObjectImpl(JSONObject json) {
				return new ChannelPostAutoResponseData(json);
			}
		};
	}
	
	private AbstractResourceBuilder<PostData> createPostDataBuilder() {
		return new AbstractResourceBuilder<PostData>() {
			PostData createResourceFromJSONObjectImpl(JSONObject json) {
				return new PostData(json);
			}
		};
	}
	
	/**
	 * ColorGradientData is built from its JSONObject alone, and its path comes from the base
	 * builder.
	 */
	private AbstractResourceBuilder<ColorGradientData> createColorGradientDataBuilder() {
		return new AbstractResourceBuilder<ColorGradientData>() {
			ColorGradientData createResourceFromJSONObjectImpl(final JSONObject json) {
				return new ColorGradientData(json);
			}
		};
	}
	
	private AbstractResourceBuilder<WallImage> createWallImageBuilder() {
		return new AbstractResourceBuilder<WallImage>() {
			WallImage createResourceFromJSONObjectImpl(final JSONObject json) {
				return new WallImage(json);
			}
		};
	}
	
	/**
	 * A reaction has no path of its own here, so getResourcePath(ChannelPostReaction.class) falls
	 * back to the base builder's value.
	 */
	private AbstractResourceBuilder<ChannelPostReaction> createChannelPostReactionBuilder() {
		return new AbstractResourceBuilder<ChannelPostReaction>() {
			ChannelPostReaction createResourceFromJSONObjectImpl(final JSONObject json) {
				return new ChannelPostReaction(json);
			}
		};
	}
	
	/**
	 * ChannelComment reports ChannelPost's path. getResourcePath gives the same "/channel_post/"
	 * string for both, while parsing still yields the class that was asked for.
	 */
	private AbstractResourceBuilder<ChannelComment> createChannelCommentBuilder() {
		return new AbstractResourceBuilder<ChannelComment>() {
			ChannelComment createResourceFromJSONObjectImpl(final JSONObject json) {
				return new ChannelComment(json);
			}
			protected String getResourcePath() {
				return "/channel_post/";
			}
		};
	}
	
	private AbstractResourceBuilder<ChannelPost> createChannelPostBuilder() {
		return new AbstractResourceBuilder<ChannelPost>() {
			ChannelPost createResourceFromJSONObjectImpl(final JSONObject json) {
				return new ChannelPost(json);
			}
			protected String getResourcePath() {
				return "/channel_post/";
			}
		};
	}
	
	/**
	 * Membership requests and members use separate paths, "/channel_membership_request/" and
	 * "/channel_member/", even though both are channel-related.
	 */
	private AbstractResourceBuilder<ChannelMembershipRequest> createChannelMembershipRequestBuilder() {
		return new AbstractResourceBuilder<ChannelMembershipRequest>() {
			ChannelMembershipRequest createResourceFromJSONObjectImpl(final JSONObject json) {
				return new ChannelMembershipRequest(json);
			}
			protected String getResourcePath() {
				return "/channel_membership_request/";
			}
		};
	}
	
	private AbstractResourceBuilder<ChannelMember> createChannelMemberBuilder() {
		return new AbstractResourceBuilder<ChannelMember>() {
			ChannelMember createResourceFromJSONObjectImpl(final JSONObject json) {
				return new ChannelMember(json);
			}
			protected String getResourcePath() {
				return "/channel_member/";
			}
		};
	}
	
	private AbstractResourceBuilder<Channel> createChannelBuilder() {
		return new AbstractResourceBuilder<Channel>() {
			Channel createResourceFromJSONObjectImpl(final JSONObject json) {
				return new Channel(json);
			}
			protected String getResourcePath() {
				return "/channel/";
			}
		};
	}
	
	/**
	 * Like PlainTextResource, this overrides the string hook, ignores the payload and returns a
	 * fresh instance. Unlike PlainTextResource, it also supplies a path.
	 */
	private AbstractResourceBuilder<ChannelPostInteraction> createChannelPostInteractionBuilder() {
		return new AbstractResourceBuilder<ChannelPostInteraction>() {
			protected ChannelPostInteraction createResourceFromJSONString(final String json) {
				return new ChannelPostInteraction();
			}
			protected String getResourcePath() {
				return "/channel_post_interaction/";
			}
		};
	}
	
	/**
	 * No path override. RecurringTimeInformation is built only from the JSONObject it is given.
	 */
	private AbstractResourceBuilder<RecurringTimeInformation> createRecurringTimeInformationBuilder() {
		return new AbstractResourceBuilder<RecurringTimeInformation>() {
			protected RecurringTimeInformation createResourceFromJSONObjectImpl(final JSONObject json) {
				return new RecurringTimeInformation(json);
			}
		};
	}
	
	/**
	 * Overrides both hooks with the usual pattern: the constructor takes the JSONObject, and
	 * getResourcePath returns a fixed literal.
	 */
	private AbstractResourceBuilder<FollettBookstore> createFollettBookstoreBuilder() {
		return new AbstractResourceBuilder<FollettBookstore>() {
			protected FollettBookstore createResourceFromJSONObjectImpl(final JSONObject json) {
				return new FollettBookstore(json);
			}
			protected String getResourcePath() {
				return "/follett_bookstore/";
			}
		};
	}
	
	private AbstractResourceBuilder<ExternalSession> createExternalSessionBuilder() {
		return new AbstractResourceBuilder<ExternalSession>() {
			protected ExternalSession createResourceFromJSONObjectImpl(final JSONObject json) {
				return new ExternalSession(json);
			}
			protected String getResourcePath() {
				return "/external_session/";
			}
		};
	}
	
	/**
	 * The path "/client/" belongs only to Client in this map. No other builder here returns it.
	 */
	private AbstractResourceBuilder<Client> createClientBuilder() {
		return new AbstractResourceBuilder<Client>() {
			protected Client createResourceFromJSONObjectImpl(final JSONObject json) {
				return new Client(json);
			}
			protected String getResourcePath() {
				return "/client/";
			}
		};
	}
	
	private AbstractResourceBuilder<Grade> createGradeBuilder() {
		return new AbstractResourceBuilder<Grade>() {
			protected Grade createResourceFromJSONObjectImpl(final JSONObject json) {
				return new Grade(json);
			}
			protected String getResourcePath() {
				return "/grade/";
			}
		};
	}
	
	/**
	 * The path literal "/course_roster/" is shorter than the class name CourseRosterItem. Lookups
	 * never derive one from the other.
	 */
	private AbstractResourceBuilder<CourseRosterItem> createCourseRosterItemBuilder() {
		return new AbstractResourceBuilder<CourseRosterItem>() {
			protected CourseRosterItem createResourceFromJSONObjectImpl(final JSONObject json) {
				return new CourseRosterItem(json);
			}
			protected String getResourcePath() {
				return "/course_roster/";
			}
		};
	}
	
	private AbstractResourceBuilder<CourseQuiz> createCourseQuizBuilder() {
		return new AbstractResourceBuilder<CourseQuiz>() {
			protected CourseQuiz createResourceFromJSONObjectImpl(final JSONObject json) {
				return new CourseQuiz(json);
			}
			protected String getResourcePath() {
				return "/course_quiz/";
			}
		};
	}
	
	private AbstractResourceBuilder<JobListing> createJobListingBuilder() {
		return new AbstractResourceBuilder<JobListing>() {
			protected JobListing createResourceFromJSONObjectImpl(final JSONObject json) {
				return new JobListing(json);
			}
			protected String getResourcePath() {
				return "/job_listing/";
			}
		};
	}
	
	private AbstractResourceBuilder<CampusLink> createCampusLinkBuilder() {
		return new AbstractResourceBuilder<CampusLink>() {
			protected CampusLink createResourceFromJSONObjectImpl(final JSONObject json) {
				return new CampusLink(json);
			}
			protected String getResourcePath() {
				return "/campus_link/";
			}
		};
	}
	
	/**
	 * getResourcePath(CampusService.class) returns "/school_service/" exactly. The literal is not
	 * built from the class name.
	 */
	private AbstractResourceBuilder<CampusService> createCampusServiceBuilder() {
		return new AbstractResourceBuilder<CampusService>() {
			protected CampusService createResourceFromJSONObjectImpl(final JSONObject json) {
				return new CampusService(json);
			}
			protected String getResourcePath() {
				return "/school_service/";
			}
		};
	}
	
	/**
	 * Categories of campus services have no path of their own. Their path, if any, comes from the
	 * base builder.
	 */
	private AbstractResourceBuilder<CampusServiceCategory> createCampusServiceCategoryBuilder() {
		return new AbstractResourceBuilder<CampusServiceCategory>() {
			protected CampusServiceCategory createResourceFromJSONObjectImpl(final JSONObject json) {
				return new CampusServiceCategory(json);
			}
		};
	}
	
	private AbstractResourceBuilder<CCAdminData> createCCAdminDataBuilder() {
		return new AbstractResourceBuilder<CCAdminData>() {
			CCAdminData createResourceFromJSONObjectImpl(final JSONObject json) {
				return new CCAdminData(json);
			}
		};
	}
	
	/**
	 * CampusServiceProvider and CampusServiceProviderScan both return "/campus_service_provider/".
	 * Which class a payload becomes depends only on the class the caller passes.
	 */
	private AbstractResourceBuilder<CampusServiceProvider> createCampusServiceProviderBuilder() {
		return new AbstractResourceBuilder<CampusServiceProvider>() {
			protected CampusServiceProvider createResourceFromJSONObjectImpl(final JSONObject json) {
				return new CampusServiceProvider(json);
			}
			protected String getResourcePath() {
				return "/campus_service_provider/";
			}
		};
	}
	
	private AbstractResourceBuilder<CampusServiceProviderScan> createCampusServiceProviderScanBuilder() {
		return new AbstractResourceBuilder<CampusServiceProviderScan>() {
			protected CampusServiceProviderScan createResourceFromJSONObjectImpl(final JSONObject json) {
				return new CampusServiceProviderScan(json);
			}
			protected String getResourcePath() {
				return "/campus_service_provider/";
			}
		};
	}
	
	/**
	 * Overrides only getResourcePath. How JSON becomes an AppEvent rests entirely on
	 * AbstractResourceBuilder, while getResourcePath(AppEvent.class) still returns "/app_event/".
	 */
	private AbstractResourceBuilder<AppEvent> createAppEventBuilder() {
		return new AbstractResourceBuilder<AppEvent>() {
			protected String getResourcePath() {
				return "/app_event/";
			}
		};
	}
	
	private AbstractResourceBuilder<AcademicAccount> createAcademicAccountBuilder() {
		return new AbstractResourceBuilder<AcademicAccount>() {
			protected AcademicAccount createResourceFromJSONObjectImpl(final JSONObject json) {
				return new AcademicAccount(json);
			}
			protected String getResourcePath() {
				return "/academic_account/";
			}
		};
	}
	
	/**
	 * No path override. JobListingTag is built from its JSONObject, while JobListing above has
	 * "/job_listing/".
	 */
	private AbstractResourceBuilder<JobListingTag> createJobListingTagBuilder() {
		return new AbstractResourceBuilder<JobListingTag>() {
			protected JobListingTag createResourceFromJSONObjectImpl(final JSONObject json) {
				return new JobListingTag(json);
			}
		};
	}
	
	private AbstractResourceBuilder<SocialGroup> createSocialGroupBuilder() {
		return new AbstractResourceBuilder<SocialGroup>() {
			protected SocialGroup createResourceFromJSONObjectImpl(final JSONObject json) {
				return new SocialGroup(json);
			}
			protected String getResourcePath() {
				return "/group/";
			}
		};
	}
	
	/**
	 * The Impl method ignores its JSONObject and returns a new UserReport. No field of the
	 * server's response ends up in the result.
	 */
	private AbstractResourceBuilder<UserReport> createUserReportBuilder() {
		return new AbstractResourceBuilder<UserReport>() {
			UserReport createResourceFromJSONObjectImpl(final JSONObject json) {
				return new UserReport();
			}
			protected String getResourcePath() {
				return "/report_user/";
			}
		};
	}
	
	/**
	 * No path override. The check-in is built from the JSONObject alone.
	 */
	private AbstractResourceBuilder<UserVerifiedCheckin> createUserVerifiedCheckinBuilder() {
		return new AbstractResourceBuilder<UserVerifiedCheckin>() {
			protected UserVerifiedCheckin createResourceFromJSONObjectImpl(final JSONObject json) {
				return new UserVerifiedCheckin(json);
			}
		};
	}
	
	/**
	 * ObbeRixSync shares "/school_course/" with ObbeRix.
	 */
	private AbstractResourceBuilder<ObbeRixSync> createObbeRixSyncBuilder() {
		return new AbstractResourceBuilder<ObbeRixSync>() {
			protected ObbeRixSync createResourceFromJSONObjectImpl(final JSONObject json) {
				return new ObbeRixSync(json);
			}
			protected String getResourcePath() {
				return "/school_course/";
			}
		};
	}
	
	/**
	 * The social group types each use their own "/group..." literal: "/group/", "/group_thread/",
	 * "/group_comment/" and "/group_sub_comment/". None of them shares a path with another.
	 */
	private AbstractResourceBuilder<SocialGroupThread> createSocialGroupThreadBuilder() {
		return new AbstractResourceBuilder<SocialGroupThread>() {
			protected SocialGroupThread createResourceFromJSONObjectImpl(final JSONObject json) {
				return new SocialGroupThread(json);
			}
			protected String getResourcePath() {
				return "/group_thread/";
			}
		};
	}
	
	private AbstractResourceBuilder<SocialGroupComment> createSocialGroupCommentBuilder() {
		return new AbstractResourceBuilder<SocialGroupComment>() {
			protected SocialGroupComment createResourceFromJSONObjectImpl(final JSONObject json) {
				return new SocialGroupComment(json);
			}
			protected String getResourcePath() {
				return "/group_comment/";
			}
		};
	}
	
	private AbstractResourceBuilder<SocialGroupSubComment> createSocialGroupSubCommentBuilder() {
		return new AbstractResourceBuilder<SocialGroupSubComment>() {
			protected SocialGroupSubComment createResourceFromJSONObjectImpl(final JSONObject json) {
				return new SocialGroupSubComment(json);
			}
			protected String getResourcePath() {
				return "/group_sub_comment/";
			}
		};
	}
	
	/**
	 * RequestCycleA and RequestCycleI further down follow the same shape: no path override, with
	 * the JSONObject passed straight to the constructor.
	 */
	private AbstractResourceBuilder<RequestCycleA> createRequestCycleABuilder() {
		return new AbstractResourceBuilder<RequestCycleA>() {
			protected RequestCycleA createResourceFromJSONObjectImpl(final JSONObject json) {
				return new RequestCycleA(json);
			}
		};
	}
	
	/**
	 * ObbeRixAnnouncement reports "/course_announcement/". The literal is not built from the class
	 * name.
	 */
	private AbstractResourceBuilder<ObbeRixAnnouncement> createObbeRixAnnouncementBuilder() {
		return new AbstractResourceBuilder<ObbeRixAnnouncement>() {
			protected ObbeRixAnnouncement createResourceFromJSONObjectImpl(final JSONObject json) {
				return new ObbeRixAnnouncement(json);
			}
			protected String getResourcePath() {
				return "/course_announcement/";
			}
		};
	}
	
	private AbstractResourceBuilder<RequestCycleI> createRequestCycleIBuilder() {
		return new AbstractResourceBuilder<RequestCycleI>() {
			protected RequestCycleI createResourceFromJSONObjectImpl(final JSONObject json) {
				return new RequestCycleI(json);
			}
		};
	}
	
	/**
	 * SimpleSchool has no path of its own, unlike School, which reports "/school/".
	 */
	private AbstractResourceBuilder<SimpleSchool> createSimpleSchoolBuilder() {
		return new AbstractResourceBuilder<SimpleSchool>() {
			protected SimpleSchool createResourceFromJSONObjectImpl(final JSONObject json) {
				return new SimpleSchool(json);
			}
		};
	}
	
	/**
	 * IntegrationExtraData and IntegrationConfigData have no path override. Only IntegrationData,
	 * just below, reports a path.
	 */
	private AbstractResourceBuilder<IntegrationExtraData> createIntegrationExtraDataBuilder() {
		return new AbstractResourceBuilder<IntegrationExtraData>() {
			protected IntegrationExtraData createResourceFromJSONObjectImpl(final JSONObject json) {
				return new IntegrationExtraData(json);
			}
		};
	}
	
	private AbstractResourceBuilder<IntegrationConfigData> createIntegrationConfigDataBuilder() {
		return new AbstractResourceBuilder<IntegrationConfigData>() {
			protected IntegrationConfigData createResourceFromJSONObjectImpl(final JSONObject json) {
				return new IntegrationConfigData(json);
			}
		};
	}
	
	private AbstractResourceBuilder<IntegrationData> createIntegrationDataBuilder() {
		return new AbstractResourceBuilder<IntegrationData>() {
			protected IntegrationData createResourceFromJSONObjectImpl(final JSONObject json) {
				return new IntegrationData(json);
			}
			protected String getResourcePath() {
				return "/integration_data/";
			}
		};
	}
	
	private AbstractResourceBuilder<DynamicFields> createDynamicFieldsBuilder() {
		return new AbstractResourceBuilder<DynamicFields>() {
			@Override
			protected DynamicFields createResourceFromJSONObjectImpl(final JSONObject json) {
				return new DynamicFields(json);
			}
		};
	}
	
	/**
	 * Same shape as DynamicFields: an annotated override and no path.
	 */
	private AbstractResourceBuilder<ScopingFields> createScopingFieldsBuilder() {
		return new AbstractResourceBuilder<ScopingFields>() {
			@Override
			protected ScopingFields createResourceFromJSONObjectImpl(final JSONObject json) {
				return new ScopingFields(json);
			}
		};
	}
	
	private AbstractResourceBuilder<SchoolPersona> createSchoolPersonaBuilder() {
		return new AbstractResourceBuilder<SchoolPersona>() {
			protected SchoolPersona createResourceFromJSONObjectImpl(final JSONObject json) {
				return new SchoolPersona(json);
			}
			protected String getResourcePath() {
				return "/school_persona/";
			}
		};
	}
	
	private AbstractResourceBuilder<UnifiedEvent> createUnifiedEventBuilder() {
		return new AbstractResourceBuilder<UnifiedEvent>() {
			protected UnifiedEvent createResourceFromJSONObjectImpl(final JSONObject json) {
				return new UnifiedEvent(json);
			}
			protected String getResourcePath() {
				return "/unified_event/";
			}
		};
	}
	
	/**
	 * The path literal is the class name in snake_case: "/unified_attendance_log/" for
	 * UnifiedAttendanceLog.
	 */
	private AbstractResourceBuilder<UnifiedAttendanceLog> createUnifiedAttendanceLogBuilder() {
		return new AbstractResourceBuilder<UnifiedAttendanceLog>() {
			protected UnifiedAttendanceLog createResourceFromJSONObjectImpl(final JSONObject json) {
				return new UnifiedAttendanceLog(json);
			}
			protected String getResourcePath() {
				return "/unified_attendance_log/";
			}
		};
	}
	
	private AbstractResourceBuilder<UserFavorite> createUserFavoriteBuilder() {
		return new AbstractResourceBuilder<UserFavorite>() {
			protected UserFavorite createResourceFromJSONObjectImpl(final JSONObject json) {
				return new UserFavorite(json);
			}
			protected String getResourcePath() {
				return "/user_favorite/";
			}
		};
	}
	
	private AbstractResourceBuilder<UserFinance> createUserFinanceBuilder() {
		return new AbstractResourceBuilder<UserFinance>() {
			protected UserFinance createResourceFromJSONObjectImpl(final JSONObject json) {
				return new UserFinance(json);
			}
			protected String getResourcePath() {
				return "/user_finance/";
			}
		};
	}
	
	private AbstractResourceBuilder<UserNotification> createUserNotificationBuilder() {
		return new AbstractResourceBuilder<UserNotification>() {
			protected UserNotification createResourceFromJSONObjectImpl(final JSONObject json) {
				return new UserNotification(json);
			}
			protected String getResourcePath() {
				return "/user_notification/";
			}
		};
	}
	
	/**
	 * Registered under UserSecondaryEmail.class. It has no path override, so its path comes from
	 * the base builder.
	 */
	private AbstractResourceBuilder<UserSecondaryEmail> createUserSecondaryEmailBuider() {
		return new AbstractResourceBuilder<UserSecondaryEmail>() {
			protected UserSecondaryEmail createResourceFromJSONObjectImpl(final JSONObject json) {
				return new UserSecondaryEmail(json);
			}
		};
	}
	
	private AbstractResourceBuilder<UserPersonalAddress> createUserPersonalAddressBuilder() {
		return new AbstractResourceBuilder<UserPersonalAddress>() {
			protected UserPersonalAddress createResourceFromJSONObjectImpl(final JSONObject json) {
				return new UserPersonalAddress(json);
			}
		};
	}
	
	/**
	 * Search is parsed like any other resource. Its JSONObject goes to the Search constructor, and
	 * the path is "/search/".
	 */
	private AbstractResourceBuilder<Search> createSearchBuilder() {
		return new AbstractResourceBuilder<Search>() {
			protected Search createResourceFromJSONObjectImpl(final JSONObject json) {
				return new Search(json);
			}
			protected String getResourcePath() {
				return "/search/";
			}
		};
	}
	
	/**
	 * Returns the same "/user/" as the User builder. Only the class passed in decides which of the
	 * two shapes is built.
	 */
	private AbstractResourceBuilder<SimpleUser> createSimpleUserBuilder() {
		return new AbstractResourceBuilder<SimpleUser>() {
			protected SimpleUser createResourceFromJSONObjectImpl(final JSONObject json) {
				return new SimpleUser(json);
			}
			protected String getResourcePath() {
				return "/user/";
			}
		};
	}
	
	private AbstractResourceBuilder<Deal> createDealBuilder() {
		return new AbstractResourceBuilder<Deal>() {
			protected Deal createResourceFromJSONObjectImpl(final JSONObject json) {
				return new Deal(json);
			}
			protected String getResourcePath() {
				return "/deal/";
			}
		};
	}
	
	private AbstractResourceBuilder<DeviceIdentifier> createDeviceIdentifierBuilder() {
		return new AbstractResourceBuilder<DeviceIdentifier>() {
			protected DeviceIdentifier createResourceFromJSONObjectImpl(final JSONObject json) {
				return new DeviceIdentifier(json);
			}
			protected String getResourcePath() {
				return "/device_identifier/";
			}
		};
	}
	
	private AbstractResourceBuilder<UserEvent> createUserEventBuilder() {
		return new AbstractResourceBuilder<UserEvent>() {
			protected UserEvent createResourceFromJSONObjectImpl(final JSONObject json) {
				return new UserEvent(json);
			}
			protected String getResourcePath() {
				return "/user_event/";
			}
		};
	}
	
	/**
	 * UserChatMessage reports "/chat_message/", which drops the "user" part of the class name.
	 */
	private AbstractResourceBuilder<UserChatMessage> createUserChatMessageBuilder() {
		return new AbstractResourceBuilder<UserChatMessage>() {
			protected UserChatMessage createResourceFromJSONObjectImpl(final JSONObject json) {
				return new UserChatMessage(json);
			}
			protected String getResourcePath() {
				return "/chat_message/";
			}
		};
	}
	
	private AbstractResourceBuilder<UserCurriculum> createUserCurriculumBuilder() {
		return new AbstractResourceBuilder<UserCurriculum>() {
			protected UserCurriculum createResourceFromJSONObjectImpl(final JSONObject json) {
				return new UserCurriculum(json);
			}
			protected String getResourcePath() {
				return "/user_curriculum/";
			}
		};
	}
	
	private AbstractResourceBuilder<SubCurriculum> createSubCurriculumBuilder() {
		return new AbstractResourceBuilder<SubCurriculum>() {
			protected SubCurriculum createResourceFromJSONObjectImpl(final JSONObject json) {
				return new SubCurriculum(json);
			}
		};
	}
	
	/**
	 * StoreAnnouncement and StoreCategory each have their own path, separate from Store's
	 * "/store/".
	 */
	private AbstractResourceBuilder<StoreAnnouncement> createStoreAnnouncementBuilder() {
		return new AbstractResourceBuilder<StoreAnnouncement>() {
			protected StoreAnnouncement createResourceFromJSONObjectImpl(final JSONObject json) {
				return new StoreAnnouncement(json);
			}
			protected String getResourcePath() {
				return "/store_announcement/";
			}
		};
	}

	/**
	 * No path override. ObbeRixExtraInfo is built from the JSONObject alone.
	 */
	private AbstractResourceBuilder<ObbeRixExtraInfo> createObbeRixExtraInfoBuilder() {
		return new AbstractResourceBuilder<ObbeRixExtraInfo>() {
			protected ObbeRixExtraInfo createResourceFromJSONObjectImpl(final JSONObject json) {
				return new ObbeRixExtraInfo(json);
			}
		};
	}
	
	private AbstractResourceBuilder<SpecialCalveVexTile> createSpecialCalveVexTileBuilder() {
		return new AbstractResourceBuilder<SpecialCalveVexTile>() {
			protected SpecialCalveVexTile createResourceFromJSONObjectImpl(final JSONObject json) {
				return new SpecialCalveVexTile(json);
			}
		};
	}
	
	/**
	 * ObbeRixExamTime reports "/exam_time/", while ObbeRixTime further down has no path override.
	 */
	private AbstractResourceBuilder<ObbeRixExamTime> createObbeRixExamTimeBuilder() {
		return new AbstractResourceBuilder<ObbeRixExamTime>() {
			protected ObbeRixExamTime createResourceFromJSONObjectImpl(final JSONObject json) {
				return new ObbeRixExamTime(json);
			}
			protected String getResourcePath() {
				return "/exam_time/";
			}
		};
	}
	
	private AbstractResourceBuilder<CalveVexTile> createCalveVexTileBuilder() {
		return new AbstractResourceBuilder<CalveVexTile>() {
			protected CalveVexTile createResourceFromJSONObjectImpl(final JSONObject json) {
				return new CalveVexTile(json);
			}
		};
	}
	
	/**
	 * A plain pairing: the JSONObject goes to the Advisor constructor, and the path is
	 * "/advisor/".
	 */
	private AbstractResourceBuilder<Advisor> createAdvisorBuilder() {
		return new AbstractResourceBuilder<Advisor>() {
			protected Advisor createResourceFromJSONObjectImpl(final JSONObject json) {
				return new Advisor(json);
			}
			protected String getResourcePath() {
				return "/advisor/";
			}
		};
	}
	
	private AbstractResourceBuilder<CalveVexCategory> createCalveVexCategoryBuilder() {
		return new AbstractResourceBuilder<CalveVexCategory>() {
			protected CalveVexCategory createResourceFromJSONObjectImpl(final JSONObject json) {
				return new CalveVexCategory(json);
			}
		};
	}
	
	private AbstractResourceBuilder<StoreCategory> createStoreCategoryBuilder() {
		return new AbstractResourceBuilder<StoreCategory>() {
			protected StoreCategory createResourceFromJSONObjectImpl(final JSONObject json) {
				return new StoreCategory(json);
			}
			protected String getResourcePath() {
				return "/store_category/";
			}
		};
	}
	
	private AbstractResourceBuilder<CampusTour> createCampusTourBuilder() {
		return new AbstractResourceBuilder<CampusTour>() {
			protected CampusTour createResourceFromJSONObjectImpl(final JSONObject json) {
				return new CampusTour(json);
			}
			protected String getResourcePath() {
				return "/campus_tour/";
			}
		};
	}
	
	/**
	 * ArticleResource reports "/resource/". The literal is used exactly as written.
	 */
	private AbstractResourceBuilder<ArticleResource> createArticleResourceBuilder() {
		return new AbstractResourceBuilder<ArticleResource>() {
			ArticleResource createResourceFromJSONObjectImpl(final JSONObject json) {
				return new ArticleResource(json);
			}
			protected String getResourcePath() {
				return "/resource/";
			}
		};
	}
	
	private AbstractResourceBuilder<CampusPOI> createCampusPOIBuilder() {
		return new AbstractResourceBuilder<CampusPOI>() {
			protected CampusPOI createResourceFromJSONObjectImpl(final JSONObject json) {
				return new CampusPOI(json);
			}
			protected String getResourcePath() {
				return "/campus_poi/";
			}
		};
	}
	
	private AbstractResourceBuilder<CampusPOICategory> createCampusPOICategoryBuilder() {
		return new AbstractResourceBuilder<CampusPOICategory>() {
			protected CampusPOICategory createResourceFromJSONObjectImpl(final JSONObject json) {
				return new CampusPOICategory(json);
			}
			protected String getResourcePath() {
				return "/campus_poi_category/";
			}
		};
	}
	
	/**
	 * CampusPOISchedule, CampusPOIScheduleItem and CampusPOILinks have no path override. Only
	 * CampusPOI and CampusPOICategory report paths.
	 */
	private AbstractResourceBuilder<CampusPOISchedule> createCampusPOIScheduleBuilder() {
		return new AbstractResourceBuilder<CampusPOISchedule>() {
			protected CampusPOISchedule createResourceFromJSONObjectImpl(final JSONObject json) {
				return new CampusPOISchedule(json);
			}
		};
	}
	
	private AbstractResourceBuilder<CampusPOIScheduleItem> createCampusPOIScheduleItemBuilder() {
		return new AbstractResourceBuilder<CampusPOIScheduleItem>() {
			protected CampusPOIScheduleItem createResourceFromJSONObjectImpl(final JSONObject json) {
				return new CampusPOIScheduleItem(json);
			}
		};
	}
	
	private AbstractResourceBuilder<CampusPOILinks> createCampusPOILinksBuilder() {
		return new AbstractResourceBuilder<CampusPOILinks>() {
			protected CampusPOILinks createResourceFromJSONObjectImpl(final JSONObject json) {
				return new CampusPOILinks(json);
			}
		};
	}
	
	/**
	 * UploadedImage reports "/image/", which is shorter than the class name.
	 */
	private AbstractResourceBuilder<UploadedImage> createUploadedImageBuilder() {
		return new AbstractResourceBuilder<UploadedImage>() {
			protected UploadedImage createResourceFromJSONObjectImpl(final JSONObject json) {
				return new UploadedImage(json);
			}
			protected String getResourcePath() {
				return "/image/";
			}
		};
	}

	private AbstractResourceBuilder<UserCalendar> createUserCalendarBuilder() {
		return new AbstractResourceBuilder<UserCalendar>() {
			protected UserCalendar createResourceFromJSONObjectImpl(final JSONObject json) {
				return new UserCalendar(json);
			}
			protected String getResourcePath() {
				return "/user_calendar/";
			}
		};
	}
	
	private AbstractResourceBuilder<SchoolCampaign> createSchoolCampaignBuilder() {
		return new AbstractResourceBuilder<SchoolCampaign>() {
			protected SchoolCampaign createResourceFromJSONObjectImpl(final JSONObject json) {
				return new SchoolCampaign(json);
			}
			protected String getResourcePath() {
				return "/school_campaign/";
			}
		};
	}
	
	/**
	 * UserInbox reports "/inbox/".
	 */
	private AbstractResourceBuilder<UserInbox> createUserInboxBuilder() {
		return new AbstractResourceBuilder<UserInbox>() {
			protected UserInbox createResourceFromJSONObjectImpl(final JSONObject json) {
				return new UserInbox(json);
			}
			protected String getResourcePath() {
				return "/inbox/";
			}
		};
	}
	
	private AbstractResourceBuilder<ObbeRixTime> createObbeRixTimeBuilder() {
		return new AbstractResourceBuilder<ObbeRixTime>() {
			protected ObbeRixTime createResourceFromJSONObjectImpl(final JSONObject json) {
				return new ObbeRixTime(json);
			}
		};
	}
	
	private AbstractResourceBuilder<ObbeRixMaterial> createObbeRixMaterialBuilder() {
		return new AbstractResourceBuilder<ObbeRixMaterial>() {
			protected ObbeRixMaterial createResourceFromJSONObjectImpl(final JSONObject json) {
				return new ObbeRixMaterial(json);
			}
			protected String getResourcePath() {
				return "/course_material/";
			}
		};
	}
	
	/**
	 * Returns the same "/school_course/" as the ObbeRixSync builder. The class passed in selects
	 * which of the two is built.
	 */
	private AbstractResourceBuilder<ObbeRix> createObbeRixBuilder() {
		return new AbstractResourceBuilder<ObbeRix>() {
			protected ObbeRix createResourceFromJSONObjectImpl(final JSONObject json) {
				return new ObbeRix(json);
			}
			protected String getResourcePath() {
				return "/school_course/";
			}
		};
	}
	
	private AbstractResourceBuilder<SchoolGroup> createSchoolGroupBuilder() {
		return new AbstractResourceBuilder<SchoolGroup>() {
			protected SchoolGroup createResourceFromJSONObjectImpl(final JSONObject json) {
				return new SchoolGroup(json);
			}
		};
	}
	
	private AbstractResourceBuilder<Store> createStoreBuilder() {
		return new AbstractResourceBuilder<Store>() {
			protected Store createResourceFromJSONObjectImpl(final JSONObject json) {
				return new Store(json);
			}
			protected String getResourcePath() {
				return "/store/";
			}
		};
	}
	
	private AbstractResourceBuilder<School> createSchoolBuilder() {
		return new AbstractResourceBuilder<School>() {
			protected School createResourceFromJSONObjectImpl(final JSONObject json) {
				return new School(json);
			}
			protected String getResourcePath() {
				return "/school/";
			}
		};
	}
	
	/**
	 * Session is the first key registered in the constructor. Order has no effect on lookups,
	 * because the map is keyed by class.
	 */
	private AbstractResourceBuilder<Session> createSessionBuilder() {
		return new AbstractResourceBuilder<Session>() {
			protected Session createResourceFromJSONObjectImpl(final JSONObject json) {
				return new Session(json);
			}
			protected String getResourcePath() {
				return "/session/";
			}
		};
	}
	
	/**
	 * User's "/user/" literal is identical to SimpleUser's.
	 */
	private AbstractResourceBuilder<User> createUserBuilder() {
		return new AbstractResourceBuilder<User>() {
			protected User createResourceFromJSONObjectImpl(final JSONObject json) {
				return new User(json);
			}
			protected String getResourcePath() {
				return "/user/";
			}
		};
	}
	
	private AbstractResourceBuilder<Event> createEventBuilder() {
		return new AbstractResourceBuilder<Event>() {
			protected Event createResourceFromJSONObjectImpl(final JSONObject json) {
				return new Event(json);
			}
			protected String getResourcePath() {
				return "/event/";
			}
		};
	}
	
	private AbstractResourceBuilder<UserOnboarding> createUserOnboardingBuilder() {
		return new AbstractResourceBuilder<UserOnboarding>() {
			UserOnboarding createResourceFromJSONObjectImpl(JSONObject json) {
				return new UserOnboarding(json);
			}
			protected String getResourcePath() {
				return "/user_onboarding/";
			}
		};
	}
	
	/**
	 * The category and setting builders below each return their own "/user_notification_..." path.
	 */
	private AbstractResourceBuilder<UserNotificationCategory> createUserNotificationCategoryBuilder() {
		return new AbstractResourceBuilder<UserNotificationCategory>() {
			UserNotificationCategory createResourceFromJSONObjectImpl(JSONObject json) {
				return new UserNotificationCategory(json);
			}
			protected String getResourcePath() {
				return "/user_notification_category/";
			}
		};
	}
	
	private AbstractResourceBuilder<UserNotificationSetting> createUserNotificationSettingsBuilder() {
		return new AbstractResourceBuilder<UserNotificationSetting>() {
			UserNotificationSetting createResourceFromJSONObjectImpl(JSONObject json) {
				return new UserNotificationSetting(json);
			}
			protected String getResourcePath() {
				return "/user_notification_setting/";
			}
		};
	}
	
	private AbstractResourceBuilder<MetadataInformation> createMetadataInformationBuilder() {
		return new AbstractResourceBuilder<MetadataInformation>() {
			MetadataInformation createResourceFromJSONObjectImpl(JSONObject json) {
				return new MetadataInformation(json);
			}
		};
	}
	
	private AbstractResourceBuilder<MetadataInformationDataListEntry> createMetadataInformationDataListEntryBuilder() {
		return new AbstractResourceBuilder<MetadataInformationDataListEntry>() {
			MetadataInformationDataListEntry createResourceFromJSONObjectImpl(JSONObject json) {
				return new MetadataInformationDataListEntry(json);
			}
		};
	}
	
	private AbstractResourceBuilder<MetadataInformationActionListEntry> createMetadataInformationActionListEntryBuilder() {
		return new AbstractResourceBuilder<MetadataInformationActionListEntry>() {
			MetadataInformationActionListEntry createResourceFromJSONObjectImpl(JSONObject json) {
				return new MetadataInformationActionListEntry(json);
			}
		};
	}
	
	private AbstractResourceBuilder<HealthAndWellnessConfig> createHealthAndWellnessConfigBuilder() {
		return new AbstractResourceBuilder<HealthAndWellnessConfig>() {
			HealthAndWellnessConfig createResourceFromJSONObjectImpl(JSONObject json) {
				return new HealthAndWellnessConfig(json);
			}
		};
	}
	
	/**
	 * HealthPass reports "/ct_health_pass/". The literal is kept exactly as written.
	 */
	private AbstractResourceBuilder<HealthPass> createHealthPassBuilder() {
		return new AbstractResourceBuilder<HealthPass>() {
			HealthPass createResourceFromJSONObjectImpl(JSONObject json) {
				return new HealthPass(json);
			}
			protected String getResourcePath() {
				return "/ct_health_pass/";
			}
		};
	}
	
	private AbstractResourceBuilder<ClientUpdatePromptData> createClientUpdatePromptDataBuilder() {
		return new AbstractResourceBuilder<ClientUpdatePromptData>() {
			ClientUpdatePromptData createResourceFromJSONObjectImpl(JSONObject json) {
				return new ClientUpdatePromptData(json);
			}
		};
	}
	
	/**
	 * DigitalId has a path, while DigitalIdField, just below, does not.
	 */
	private AbstractResourceBuilder<DigitalId> createDigitalIdBuilder() {
		return new AbstractResourceBuilder<DigitalId>() {
			DigitalId createResourceFromJSONObjectImpl(JSONObject json) {
				return new DigitalId(json);
			}
			protected String getResourcePath() {
				return "/digital_id/";
			}
		};
	}
	
	private AbstractResourceBuilder<DigitalIdField> createDigitalIdFieldBuilder() {
		return new AbstractResourceBuilder<DigitalIdField>() {
			DigitalIdField createResourceFromJSONObjectImpl(JSONObject json) {
				return new DigitalIdField(json);
			}
		};
	}
	
	/**
	 * HelpCenterInfo is the last builder. Like the other path-less builders, its path comes from
	 * the base builder.
	 */
	private AbstractResourceBuilder<HelpCenterInfo> createHelpCenterInfoBuilder() {
		return new AbstractResourceBuilder<HelpCenterInfo>() {
			HelpCenterInfo createResourceFromJSONObjectImpl(JSONObject json) {
				return new HelpCenterInfo(json);
			}
		};
	}
	
	
	
	/**********************************************************************************************************
	 * API for retrieving and creating API resource objects:                                                  *
	 **********************************************************************************************************/
	 
	/**
	 * Retrieves the resource path for the provided resourceType class, or null if no builder is registered for it.
	 */
	public static @Nullable String getResourcePath(final Class<? extends AbstractResource> resourceType) {
		// An exact-class lookup: a subclass or an unregistered type gives null here.
		final AbstractResourceBuilder<? extends AbstractResource> resourceBuilder = RESOURCE_FACTORY.resourceBuilderMap.get(resourceType);
		if (resourceBuilder == null) {
			return null;
		}
		// For builders that don't override getResourcePath, this returns the base builder's
		// default rather than a literal from this class.
		return resourceBuilder.getResourcePath();
	}
	
	/**
	 * Returns null only when no builder is registered. Otherwise it tries the builder's string
	 * hook, and on any Throwable, including Errors, it retries the same text as a JSON array.
	 */
	@SuppressWarnings("unchecked")
	public static @Nullable <T extends AbstractResource> T createResourceFromJSON(final Class<? extends T> resourceType, final String json) {
		final AbstractResourceBuilder<? extends AbstractResource> resourceBuilder = RESOURCE_FACTORY.resourceBuilderMap.get(resourceType);
		if (resourceBuilder == null) {
			return null;
		} else {
			try {
				// The unchecked cast holds because addBuilderToMap only pairs a class with a
				// builder of that same class, so the builder produces resourceType instances,
				// which are Ts.
				return ((AbstractResourceBuilder<T>) resourceBuilder).createResourceFromJSONString(json);
			} catch (Throwable e) {
				// Falls back to parsing the payload as an array and returning its first element.
				e.printStackTrace();
				// This fallback sits outside any try. Text that is not a JSON array makes new
				// JSONArray throw JSONException, and "[]" yields an empty list whose get(0) throws
				// IndexOutOfBoundsException; both reach the caller. For "[{...},{...}]", only the
				// first element of the built list is returned.
				return (T) createResourcesListFromJSON(resourceType, json).get(0);
			}
		}
	}
	
	/**
	 * Unlike the string overload, there is no fallback. Any Throwable is printed and becomes null,
	 * so a null result means either an unregistered class or a failed build.
	 */
	@SuppressWarnings("unchecked")
	public static @Nullable <T extends AbstractResource> T createResourceFromJSON(final Class<? extends T> resourceType, final JSONObject json) {
		final AbstractResourceBuilder<? extends AbstractResource> resourceBuilder = RESOURCE_FACTORY.resourceBuilderMap.get(resourceType);
		if (resourceBuilder == null) {
			return null;
		} else {
			try {
				// Same unchecked-cast reasoning as the string overload: the map's pairing
				// guarantees the builder's type matches resourceType.
				return ((AbstractResourceBuilder<T>) resourceBuilder).createResourceFromJSONObject(json);
			} catch (Throwable e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	
	public static @Nullable <T extends AbstractResource> T createResourceFromJSON(final Class<? extends T> resourceType, final JSONObject json, final String resourceKey) {
		// If CommonUtils.hasNonNull rejects the key, the method returns null without reaching any
		// builder.
		if (!CommonUtils.hasNonNull(json, resourceKey)) {
			return null;
		}
		
		// getJSONObject throws JSONException when the value under the key is present but is not an
		// object, such as an array or string. That happens before the delegated call's try, so the
		// exception is not turned into null.
		return createResourceFromJSON(resourceType, json.getJSONObject(resourceKey));
	}
	
	/**
	 * Creates a list of resources from the given JSON array string.
	 */
	public static @NonNull <T extends AbstractResource> List<T> createResourcesListFromJSON(final Class<? extends T> resourceType, final String jsonString) {
		// new JSONArray throws JSONException for text that is not an array, such as "{...}".
		// Nothing here catches it, unlike the single-resource string overload.
		return createResourcesListFromJSON(resourceType, new JSONArray(jsonString));
	}
	
	/**
	 * Creates a list of resources from the given JSON array, or an empty list if no builder is registered for the type.
	 */
	@SuppressWarnings("unchecked")
	public static @NonNull <T extends AbstractResource> List<T> createResourcesListFromJSON(final Class<? extends AbstractResource> resourceType, final @NonNull JSONArray resourcesArray) {
		// resourceType is not bounded by T here, so the compiler does not tie the class to the
		// caller's element type. A mismatched T shows up as ClassCastException only when an
		// element is read as T.
		final AbstractResourceBuilder<? extends AbstractResource> resourceBuilder = RESOURCE_FACTORY.resourceBuilderMap.get(resourceType);
		if (resourceBuilder == null) {
			// Returns a new mutable list on each call, so a caller may add to it without affecting
			// any other result.
			return new ArrayList<>();
		} else {
			// Building each element, and any per-element error handling, belongs to the builder's
			// createResourcesListFromJSONArray.
			return (List<T>) resourceBuilder.createResourcesListFromJSONArray(resourcesArray);
		}
	}
	
	/**
	 * Creates a list of resources from the array under the resourceKey field. Returns an empty list if the field has no value.
	 */
	public static @NonNull <T extends AbstractResource> List<T> createResourcesListFromJSON(final Class<? extends T> resourceType, final JSONObject json, final String resourceKey) {
		// When CommonUtils.hasNonNull rejects the key, this returns a new empty list, so callers
		// can iterate the result without a null check.
		if (!CommonUtils.hasNonNull(json, resourceKey)) {
			return new ArrayList<>();
		}
		
		// getJSONArray throws JSONException if the value exists but is not an array. That
		// exception escapes this method.
		return createResourcesListFromJSON(resourceType, json.getJSONArray(resourceKey));
	}
	
}

/*
 * Wraps the Zendesk support SDK: preinitZendesk configures it from string resources with the
 * Application, and initZendesk stores the Activity and sets an anonymous identity plus ticket
 * custom fields. The show and create methods then launch SDK screens from that stored Activity.
 * initZendesk must run before them, since they all dereference _activity, which stays null until
 * then; getCustomFields is safe only because initZendesk assigns _activity first.
 */
package com.torvenia.zendesk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.torvenia.lustLibrary.R;
import com.zendesk.logger.Logger;
import com.zendesk.sdk.feedback.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.request.CustomField;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.requests.RequestActivity;
import com.zendesk.sdk.support.SupportActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZendeskSdkAdapter {
    /**
     * Set by initZendesk and used to read resources and start screens; it keeps that Activity
     * until the next initZendesk call replaces it.
     */
    private static Activity _activity;

    public static void preinitZendesk(Application app){
        ZendeskConfig.INSTANCE.init(app,
                app.getResources().getString(R.string.zendesk_url),
                app.getResources().getString(R.string.zendesk_application_id),
                app.getResources().getString(R.string.zendesk_oauth_client_id));
    }

    public static void initZendesk(final Activity activity, String userName){
        _activity = activity;
       // SDK logging is turned on with no debug-mode check, unlike Trace.
       Logger.setLoggable(true);
        ZendeskConfig.INSTANCE.setCustomFields(getCustomFields(userName));
        ZendeskConfig.INSTANCE.setIdentity(new AnonymousIdentity.Builder().build());
    }

    /**
     * Shows the articles of one category whose id comes from an integer resource, with the contact
     * button hidden so no ticket can be opened from this screen.
     */
    public static void showFaq(){
        int faqCategoryId = _activity.getResources().getInteger(R.integer.zendesk_faq_category_id);
        new SupportActivity.Builder()
                .withArticlesForCategoryIds(faqCategoryId)
                .showContactUsButton(false)
                .show(_activity);
    }

    public static void showRequestsList(){
        Intent intent = new Intent(_activity, RequestActivity.class);
        _activity.startActivity(intent);
    }

    public static void createRequest(){
        // Opens the contact form with no extra configuration, unlike createRequestOfCrash.
        ContactZendeskActivity.startActivity(_activity, null);
    }

    public static void createRequestOfCrash(){
        // Opens the contact form with the bug-report tag from resources on the ticket; the subject
        // override returns null.
        ContactZendeskActivity.startActivity(_activity, new BaseZendeskFeedbackConfiguration() {
            @Override
            public List<String> getTags() {
                String bugReportTag = _activity.getResources().getString(R.string.zendesk_ticket_tag_bug_report);
                return Collections.singletonList(bugReportTag);
            }

            @Override
            public String getRequestSubject() {
                return null;
            }
        });
    }

    /**
     * Builds three fields (player name, platform, game), each pairing a numeric field id from
     * integer resources with its value; the ints are cast to long and boxed because CustomField
     * takes Long ids.
     */
    private static List<CustomField> getCustomFields(String userName){
        Long nameFieldId = (long)_activity.getResources().getInteger(R.integer.zendesk_ticket_field_id_name);
        Long platformId = (long)_activity.getResources().getInteger(R.integer.zendesk_ticket_field_platform_name);
        String platformValue = _activity.getResources().getString(R.string.zendesk_ticket_field_platform_value);
        Long gameId = (long)_activity.getResources().getInteger(R.integer.zendesk_ticket_field_game_name);
        String gameValue = _activity.getResources().getString(R.string.zendesk_ticket_field_game_value);

        List<CustomField> customFields = new ArrayList<CustomField>();
        customFields.add(new CustomField(nameFieldId, userName));
        customFields.add(new CustomField(platformId, platformValue));
        customFields.add(new CustomField(gameId, gameValue));
        return customFields;
    }
}

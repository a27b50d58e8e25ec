/*
 * Moves mail data between server JSON, the provider's mails table, MailPojo objects and Bundle or
 * Intent extras. getCursor queries the mails URI with the fixed projection. parseMailContent takes
 * a response array whose first element is a status and whose second holds mdata and an optional
 * tdata; onPaseTData turns tdata into a list of thread MailPojos. onParseMailContent fills a pojo
 * from one detail object and reduces "Name <address>" values to the bare address. putMailDetails
 * copies selected fields out under the key constants. Parse errors are swallowed, so callers get
 * partly filled results rather than exceptions.
 */
package com.zoho.inbox.insight.streams.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.text.Html;
import android.util.Patterns;

import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.utilities.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailLoader {
    /**
     * Keys shared by both putMailDetails overloads; whoever reads the extras back must use these
     * same constants.
     */
    public static final String MESSAGE_ID = "MESSAGE_ID";
    public static final String TO_EMAIL = "TO_EMAIL";
    public static final String CC_EMAIL = "CC_EMAIL";
    public static final String BCC_EMAIL = "BCC_EMAIL";
    public static final String FROM_EMAIL = "FROM_EMAIL";
    public static final String SUBJECT = "SUBJECT";
    public static final String SUMMARY_MAIL = "SUMMARY_MAIL";
    public static final String MAIL_CONTENT = "MAIL_CONTENT";
    /**
     * The cursor returns columns in this order, so any code that reads it by position depends on
     * this list staying as it is.
     */
    static String[] projection = {
            "read_offline_attachment",
            "read_offline_from_address",
            "read_offline_subject",
            "read_offline_summary_mail",
            "read_offline_date",
            "read_offline_message_id",
            "read_offline_send_time",
            "read_offline_size",
            "read_offline_sender_name",
            "read_offline_read_status",
            "read_offline_list_position",
            "read_offline_conversation_count",
            "read_offline_list_slide_shown",
            "read_offline_is_lables_tag",
            "read_offline_nfg",
            "read_offline_is_selected",
            "read_offline_folder_id",
            "read_offline_to_address",
            "read_offline_cc_address",
            "read_offline_bcc_address",
            "read_offline_to_email_address",
            "read_offline_cc_email_address",
            "read_offline_bcc_email_address",
            "read_offline_priority",
            "read_offline_mail_content",
            "read_offline_mail_content_inline_image",
            "read_offline_inline_image_status",
            "threaded_mail_ids",
            "tsm",
            "tsn",
            "tsn_address",
            "tsb",
            "thread_id",
            "is_parent_thread",
            "isStreamed"};
    /**
     * Selection and its arguments pass straight through, and the null sort order leaves ordering
     * to the provider.
     */
    public static CursorLoader getCursor(Context context, String selction, String[] selectionArgs){
        String url = "content://com.zoho.inbox.insight.ContentProvider/jambav/mails";
        return new CursorLoader(context,Uri.parse(url),MailLoader.projection,selction,selectionArgs,null);
    }

    public static MailPojo parseMailContent(JSONArray response, MailPojo mailPojo) {
        try {
            // Only a status of 1 fills the pojo; any other status returns it unchanged. The mdata
            // object is stored as its JSON text.
            if (response.getInt(0) == 1) {
                mailPojo.setMailContent(response.getJSONObject(1).getJSONObject("mdata").toString());
                // Thread mails are parsed only when tdata is present and the conversation count is
                // not 1. For example, a count of 3 with tdata builds the thread list, while a
                // single mail skips it.
                if (response.getJSONObject(1).has("tdata") && mailPojo.getConversationCount() != 1) {
                    mailPojo.setThreadedMails(onPaseTData(response.getJSONObject(1).getJSONArray("tdata"), mailPojo.getMessageId()));
                }
            }
        } catch (JSONException e) {
        }

        // A missing key or a wrong type jumps here, so the pojo keeps whatever was set before the
        // failure.
        return mailPojo;
    }

    /**
     * Turns each tdata entry with non-null F and SB into a MailPojo and skips the rest. T, AT, F,
     * SB, DT, M, ST, SZ, SN, S1, NFG and PR are read without a check, so one missing key ends the
     * loop. The entries built so far are then returned. For example, if the third of five entries
     * lacks DT, the list holds two mails.
     */
    public static ArrayList<MailPojo> onPaseTData(JSONArray threadMails, String root_mid) {
        ArrayList<MailPojo> pojos = new ArrayList<>();
        try {
            for (int i = 0; i < threadMails.length(); i++) {
                JSONObject mailJson = threadMails.getJSONObject(i);
                ArrayList<String> lablesTag = new ArrayList<String>();
                // isNull is true both for an absent key and for a JSON null.
                if (!mailJson.isNull("F") && !mailJson.isNull("SB")) {
                    // Tags are collected before the pojo exists and are logged one by one.
                    if (mailJson.has("TAG")) {
                        JSONArray jsonArray = mailJson.getJSONArray("TAG");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            lablesTag.add(jsonArray.getString(j));
                            CommonUtils.logger("TAG", jsonArray.getString(j));
                        }
                    }

                    MailPojo mailPojo = new MailPojo();


                    if (mailJson.has("FD")) {
                        mailPojo.setFolderID(mailJson.getString("FD"));
                    }


                    // TOADDR wins over TO when both are present.
                    if (mailJson.has("TOADDR")) {
                        mailPojo.setToAddress(CommonUtils.getEmailIdFromFullName(mailJson.getString("TOADDR")));
                    } else if (mailJson.has("TO")) {
                        mailPojo.setToAddress(CommonUtils.getEmailIdFromFullName(mailJson.getString("TO")));
                    }
                    if (mailJson.has("CCADDR")) {
                        mailPojo.setCcAddress(CommonUtils.getEmailIdFromFullName(mailJson.getString("CCADDR")));
                    }
                    if (mailJson.has("BCCADDR")) {
                        mailPojo.setBccAddress(CommonUtils.getEmailIdFromFullName(mailJson.getString("BCCADDR")));
                    }

                    if (mailJson.has("AR")) {
                        mailPojo.setIsArchived(mailJson.getInt("AR"));
                    }

                    // SM falls back to an empty string, so a parsed entry always has a summary
                    // value.
                    if (mailJson.has("SM")) {
                        mailPojo.setSummaryMail(mailJson.getString("SM"));
                    } else {
                        mailPojo.setSummaryMail("");
                    }
                    if (mailJson.has("CT")) {
                        // CT values 1 and 2 mark the mail streamed, any other value clears it, and
                        // an absent CT leaves the field untouched.
                        if (mailJson.getInt("CT") == 1 || mailJson.getInt("CT") == 2)
                            mailPojo.setStreamed(true);
                        else
                            mailPojo.setStreamed(false);


                    }
                    mailPojo.setTid(mailJson.getString("T"));
                    if (mailJson.has("TC")) {
                        mailPojo.setConversationCount(mailJson.getInt("TC"));
                    }
                    mailPojo.setAttachment(mailJson.getInt("AT"));
                    mailPojo.setSelected(false);
                    mailPojo.setFrom(mailJson.getString("F"));
                    mailPojo.setSubject(mailJson.getString("SB"));
                    mailPojo.setDateVal(mailJson.getString("DT"));
                    mailPojo.setMessageId(mailJson.getString("M"));
                    mailPojo.setSendTime(mailJson.getString("ST"));

                    mailPojo.setSize(mailJson.getString("SZ"));
                    mailPojo.setSenderName(mailJson.getString("SN"));
                    mailPojo.setReadStatus(mailJson.getString("S1"));

                    mailPojo.setLablesTag(lablesTag);
                    mailPojo.setNfg(mailJson.getString("NFG"));

                    mailPojo.setPriority(mailJson.getInt("PR"));
                    // TSM and TSN are decoded from HTML to plain text, while TSNADDR and TSB are
                    // stored as sent.
                    if (mailJson.has("TSM")) {
                        mailPojo.setTSM(Html.fromHtml(mailJson.getString("TSM")).toString());
                    }
                    if (mailJson.has("TSN")) {
                        mailPojo.setTSN(Html.fromHtml(mailJson.getString("TSN")).toString());
                    }
                    if (mailJson.has("TSNADDR")) {
                        mailPojo.setTSNADDR(mailJson.getString("TSNADDR"));
                    }
                    if (mailJson.has("TSB")) {
                        mailPojo.setTSB(mailJson.getString("TSB"));
                    }
                    // A positive conversation count makes the entry a parent. Otherwise it is a
                    // parent only when its message id equals root_mid ignoring case. For example,
                    // root "m1" with entry "M1" and no TC gives true.
                    if (mailPojo.getConversationCount() > 0) {
                        mailPojo.setParentThread(true);
                    } else {
                        mailPojo.setParentThread(root_mid.equalsIgnoreCase(mailPojo.getMessageId()));
                    }
                    pojos.add(mailPojo);


                }
            }
        } catch (Exception e) {
            return pojos;

        }
        return pojos;
    }

    private static boolean isValidEmail(String email) {
        final Pattern EMAIL_PATTERN = Patterns.EMAIL_ADDRESS;
        return EMAIL_PATTERN.matcher(email).matches();
    }

    private static String getEmailIdFromFullName(String fullname) {
        String mailRegex = "<(.+?)>";
        String mailId = mailIDFromHtmlEntities(fullname);
        if (mailId != null) {
            Pattern pattern = Pattern.compile(mailRegex);
            Matcher matcher = pattern.matcher(mailId);
            while (matcher.find()) {
                mailId = matcher.group(1);
                if (mailId != null) {
                    break;
                } else
                    continue;
            }
        }
        return mailId;
    }

    /**
     * Steps run in this order so that &quot; and &apos; first become quote marks and are then
     * stripped with the literal quotes. With no space, lastIndexOf gives -1 and substring(0) keeps
     * the whole string. A null input fails on trim and is returned as null.
     */
    private static String mailIDFromHtmlEntities(String email) {
        try {
            email = email.trim();
            email = email.replaceAll("&lt;", "<");
            email = email.replaceAll("&gt;", ">");
            email = email.replaceAll("&quot;", "\"");
            email = email.replaceAll("&apos;", "\"");
            email = email.replaceAll("\"", "");
            email = email.replaceAll("&#34;", "");
            email = email.substring(email.lastIndexOf(" ") + 1);
        } catch (Exception e) {
        }
        return email;
    }

    /**
     * A null pojo is replaced by a new one, and only keys present in the object are copied. TO,
     * CC, BCC and FROM are reduced to a bare address unless they already match the address
     * pattern. CC and BCC fill both the address and the email-address fields; TO fills only the
     * address field.
     */
    public static MailPojo onParseMailContent(JSONObject jsonObject, String foldername, MailPojo mailPojo) {
        try {
            if (mailPojo == null)
                mailPojo = new MailPojo();

            if (jsonObject.has("SUBJECT"))
                mailPojo.setSubject(jsonObject.getString("SUBJECT"));
            if (jsonObject.has("SENDER"))
                mailPojo.setSenderName(jsonObject.getString("SENDER"));
            if (jsonObject.has("SENTTIME"))
                mailPojo.setSendTime(jsonObject.getString("SENTTIME"));
            if (jsonObject.has("PRIORITY"))
                mailPojo.setPriority(jsonObject.getInt("PRIORITY"));
            if (jsonObject.has("TO")) {
                String to_address = jsonObject.getString("TO");
                if (!isValidEmail(to_address)) {
                    to_address = getEmailIdFromFullName(to_address);
                }
                mailPojo.setToAddress(to_address);
            }
            if (jsonObject.has("MSGID"))
                mailPojo.setMessageId(jsonObject.getString("MSGID"));

            if (jsonObject.has("BCC")) {

                String bcc = jsonObject.getString("BCC");
                if (!isValidEmail(bcc)) {
                    bcc = getEmailIdFromFullName(bcc);
                }
                mailPojo.setBccAddress(bcc);
                mailPojo.setBccEmailAddress(bcc);
            }
            if (jsonObject.has("CONTENT")) {
                mailPojo.setMailContent(jsonObject.getString("CONTENT"));
            }

            if (jsonObject.has("CC")) {
                String bcc = jsonObject.getString("CC");
                if (!isValidEmail(bcc)) {
                    bcc = getEmailIdFromFullName(bcc);
                }
                mailPojo.setCcAddress(bcc);
                mailPojo.setCcEmailAddress(bcc);
            }
            if (jsonObject.has("FROM")) {
                String address = jsonObject.getString("FROM");
                if (!isValidEmail(address)) {
                    address = getEmailIdFromFullName(address);
                }
                mailPojo.setFrom(address);
            }

        } catch (JSONException e) {
        }
        return mailPojo;
    }


    /**
     * Copies eight fields under the key constants into the given bundle and returns that same
     * bundle so calls can be chained.
     */
    public static Bundle putMailDetails(Bundle bundle, MailPojo mailPojo) {
        bundle.putString(TO_EMAIL, mailPojo.getToEmailAddress());
        bundle.putString(BCC_EMAIL, mailPojo.getBccEmailAddress());
        bundle.putString(FROM_EMAIL, mailPojo.getFrom());
        bundle.putString(CC_EMAIL, mailPojo.getCcEmailAddress());
        bundle.putString(SUBJECT, mailPojo.getSubject());
        bundle.putString(SUMMARY_MAIL, mailPojo.getSummaryMail());
        bundle.putString(MAIL_CONTENT, mailPojo.getMailContent());
        bundle.putString(MESSAGE_ID, mailPojo.getMessageId());
        return bundle;


    }

    /**
     * Uses the same fields and keys as the Bundle overload; the two must change together for
     * senders and readers to agree.
     */
    public static Intent putMailDetails(Intent bundle, MailPojo mailPojo) {
        bundle.putExtra(TO_EMAIL, mailPojo.getToEmailAddress());
        bundle.putExtra(BCC_EMAIL, mailPojo.getBccEmailAddress());
        bundle.putExtra(FROM_EMAIL, mailPojo.getFrom());
        bundle.putExtra(CC_EMAIL, mailPojo.getCcEmailAddress());
        bundle.putExtra(SUBJECT, mailPojo.getSubject());
        bundle.putExtra(SUMMARY_MAIL, mailPojo.getSummaryMail());
        bundle.putExtra(MAIL_CONTENT, mailPojo.getMailContent());
        bundle.putExtra(MESSAGE_ID, mailPojo.getMessageId());
        return bundle;


    }

    private HashSet<String> getEmailIdFromFullNameHashset(String fullnames) {
        HashSet<String> blockedEmailId = new HashSet<String>();
        String mailRegex = "<(.+?)>";
        String[] bfullnames = fullnames.split(",");
        for (int i = 0; i < bfullnames.length; i++) {
            String mailId = mailIDFromHtmlEntities(bfullnames[i]);
            if (mailId != null) {
                Pattern pattern = Pattern.compile(mailRegex);
                Matcher matcher = pattern.matcher(mailId);
                while (matcher.find()) {
                    mailId = matcher.group(1);
                    if (mailId != null) {
                        blockedEmailId.add(mailId);
                    } else
                        continue;
                }
            }
        }
        return blockedEmailId;
    }
}

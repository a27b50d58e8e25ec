/*
 * Holds one stream notification record, moves it between Android components through a Parcel,
 * builds its display text, and treats two records as equal when they share entity id and
 * notification type. Setters fill the fields, with ctime and ctimestr first passed through
 * Utils.onTimeLinePattern. setNotificationText then reads nby as a list of user ids, looks up up
 * to three names in DatabaseHandler, and picks a localized template by ntype. It stores the result
 * in notifyContent and may also set byName. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order. equals, hashCode and compare all key on eid and then ntype.
 */
package com.zoho.inbox.insight.streams.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.streams.compose.ContactMembers;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.TextHelper;
import com.zoho.inbox.insight.utilities.Utils;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Besides being a record, each instance can serve as a Comparator for other instances; compare
 * never reads the fields of the instance it is called on.
 */
public class StreamsNotification implements Parcelable, Comparator<StreamsNotification>
{

    /**
     * Set as a side effect of setNotificationText, only when the whole getNby() string equals one
     * looked-up id, as when it holds a single id.
     */
    public String byName;
    private String nid;
    private String summary;
    private String commentuuid;
    /**
     * Compared against the F_ constants to choose a template, and part of the identity used by
     * equals, hashCode and compare.
     */
    private int ntype;
    private String owner;
    /**
     * Raw sender string that setNotificationText splits with Utils.stringToList into user ids.
     */
    private String nby;
    private String group_id;
    /**
     * Starts empty, but the Parcel constructor can overwrite it with null; getGroup_name guards
     * against that.
     */
    private String group_name = new String();
    /**
     * Also starts empty and may become null after unparceling; getMemberZuid returns it unguarded.
     */
    private String memberZuid = new String();
    private boolean isGroup;
    private String ctime;
    private String eid;
    /**
     * Only ENTITY_TYPE_MAIL is treated specially; any other value is rendered as a post.
     */
    private int etype;
    private String ctimestr;
    private int order;
    /**
     * Output of setNotificationText, which always assigns it.
     */
    private String notifyContent;
    private int nCount;

    public static final int ENTITY_TYPE_MAIL = 1;

    //Notification type
    public static final int F_LIKE = 23;
    public static final int F_MAIL_TYPE = 4;
    public static final int F_POST_MENTION = 25;
    public static final int F_INVITE = 29;
    public static final int F_ADD_POST = 30;
    public static final int F_ADD_COMMENT = 31;
    public static final int F_DELETE_POST = 32;
    public static final int F_DELETE_COMMENT = 34;
    public static final int F_DELETE_PRIVATE_COMMENT = 35;
    public static final int F_ADD_PRIVATE_COMMENT = 36;
    public static final int F_CHANGE_ENTITY = 37;
    public static final int F_COMMENT_MENTION = 38;
    public static final int F_ADD_SHARE_COMMENT = 43;
    public static final int F_POST_GROUP_MENTION = 44;
    public static final int F_COMMENT_GROUP_MENTION = 45;
    public static final int F_COMMENT_LIKE = 49;
    public static final int F_GROUP_MEMBER_ADDED = 50;
    public static final int F_REMOVE_GROUP_MEMBER = 51;
    public static final int F_SHARED_FOLDER_WITH_YOU = 52;
    public static final int F_FOLDERPERMISSIONCHANGED = 53;
    public static final int F_FOLDER_SHARE_PERIMISSION_REMOVED = 54;
    /**
     * F_UNSHARED and F_SHARE_PERMISSION_REMOVED share the value 27, so a switch can list only one
     * of them; setNotificationText uses F_UNSHARED, which covers both.
     */
    public static final int F_UNSHARED = 27;
    public static final int F_SHARE_PERMISSION_REMOVED = 27;
    public static final int F_UPDATE_EVENT_STATUS_YES = 55;
    public static final int F_UPDATE_EVENT_STATUS_NO = 56;
    public static final int F_UPDATE_EVENT_STATUS_MAYBE = 57;
    public static final int F_TASK_HAS_ASSIGNED = 58;
    public static final int F_FOLDER_SHARE_PERIMISSION_ACCEPTED = 60;
    public static final int F_SHARED_MAIL = 61;
    public static final int F_CHANGE_TASK_DUE_DATE = 63;
    public static final int F_CHANGE_TASK_ASSIGNEE = 64;
    public static final int F_CHANGE_TASK_STATUS = 65;
    public static final int F_CHANGE_TASK_PRIORITY = 66;
    public static final int F_CHANGE_TASK_CATEGORY = 67;
    public static final int F_CHANGE_TASK_TITLE = 68;
    public static final int F_CHANGE_TASK_DESCRIPTION = 69;
    public static final int F_DRAFT_UPDATED = 72;
    public static final int F_DRAFT_SHARED = 73;
    public static final int F_ENABLED_MAIL = 77;
    public static final int F_DISABLED_MAIL = 78;
    public static final int F_ADDED_SUBTASK = 105;
    public static final int F_ADD_TASK=41;
    public static final int F_INVITEES_DISABLED=107;
    public static final int F_INVITEES_ENABLED=108;
    public static final int F_GROUP_CHANGE_MODERATOR=109;



    private String nByNew;
    private boolean sysEvent;

    public StreamsNotification()
    {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field to one but not
     * the other shifts every later value. The share-folder fields are not read here, so they are
     * null after unparceling.
     */
    protected StreamsNotification(Parcel in)
    {
        nid = in.readString();
        summary = in.readString();
        commentuuid = in.readString();
        ntype = in.readInt();
        owner = in.readString();
        nby = in.readString();
        group_id = in.readString();
        group_name = in.readString();
        // Booleans travel as one byte, and any nonzero byte reads as true.
        isGroup = in.readByte() != 0;
        ctime = in.readString();
        eid = in.readString();
        etype = in.readInt();
        ctimestr = in.readString();
        order = in.readInt();
        notifyContent = in.readString();
        nCount = in.readInt();
        nByNew = in.readString();
        sysEvent = in.readByte() != 0;
        memberZuid = in.readString();
        byName=in.readString();
    }

    public String getNid()
    {
        return nid;
    }

    public void setNid(String nid)
    {
        this.nid = nid;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public String getCommentuuid()
    {
        return commentuuid;
    }

    public void setCommentuuid(String commentuuid)
    {
        this.commentuuid = commentuuid;
    }

    public int getNtype()
    {
        return ntype;
    }

    public void setNtype(int ntype)
    {
        this.ntype = ntype;
    }

    public String getOwner()
    {
        return owner;
    }

    public void setOwner(String owner)
    {
        this.owner = owner;
    }

    public String getNby()
    {
        return nby;
    }

    public void setNby(String nby)
    {
        this.nby = nby;
    }

    public String getGroup_id()
    {
        return group_id;
    }

    public void setGroup_id(String group_id)
    {
        this.group_id = group_id;
    }

    /**
     * Returns an empty string instead of null, so the templates in setNotificationText can pass it
     * without a check.
     */
    public String getGroup_name()
    {
        if (group_name == null)
        {
            return new String();
        }
        return group_name;
    }

    public void setGroup_name(String group_name)
    {
        this.group_name = group_name;
    }

    public boolean isGroup()
    {
        return isGroup;
    }

    public void setGroup(boolean group)
    {
        isGroup = group;
    }

    public String getCtime()
    {
        return ctime;
    }

    public void setCtime(String ctime)
    {
        // Stores the result of Utils.onTimeLinePattern, not the raw input, so getCtime returns the
        // converted form.
        this.ctime = Utils.onTimeLinePattern(ctime);
    }

    public String getEid()
    {
        return eid;
    }

    public void setEid(String eid)
    {
        this.eid = eid;
    }

    public int getEtype()
    {
        return etype;
    }

    public void setEtype(int etype)
    {
        this.etype = etype;
    }

    public String getCtimestr()
    {
        return ctimestr;
    }

    public void setCtimestr(String ctimestr)
    {
        // Converted the same way as ctime before it is stored.
        this.ctimestr = Utils.onTimeLinePattern(ctimestr);
    }

    public int getOrder()
    {
        return order;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    public String getNotifyContent()
    {
        return notifyContent;
    }

    public void setNotifyContent(String notifyContent)
    {
        this.notifyContent = notifyContent;
    }

    public String getnByNew()
    {
        // Null becomes an empty string, matching getGroup_name.
        if (nByNew == null)
        {
            return new String();
        }
        return nByNew;
    }

    public void setnByNew(String nByNew)
    {
        this.nByNew = nByNew;
    }

    public int getnCount()
    {

        return nCount;
    }

    public void setnCount(int nCount)
    {
        this.nCount = nCount;
    }

    public boolean isSysEvent()
    {
        return this.sysEvent;

    }

    public void setSysEvent(boolean sysEvent)
    {
        this.sysEvent = sysEvent;
    }

    public String getByName() {
        return byName;
    }

    public void setByName(String byName) {
        this.byName = byName;
    }

    public String getMemberZuid() {
        return memberZuid;
    }

    public void setMemberZuid(String memberZuid) {
        this.memberZuid = memberZuid;
    }

    @Override
    public int describeContents()
    {

        // Zero because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(nid);
        dest.writeString(summary);
        dest.writeString(commentuuid);
        dest.writeInt(ntype);
        dest.writeString(owner);
        dest.writeString(nby);
        dest.writeString(group_id);
        dest.writeString(group_name);
        dest.writeByte((byte) (isGroup ? 1 : 0));
        dest.writeString(ctime);
        dest.writeString(eid);
        dest.writeInt(etype);
        dest.writeString(ctimestr);
        dest.writeInt(order);
        dest.writeString(notifyContent);
        dest.writeInt(nCount);
        dest.writeString(nByNew);
        dest.writeByte((byte) (sysEvent ? 1 : 0));
        dest.writeString(memberZuid);
        dest.writeString(byName);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<StreamsNotification> CREATOR = new Creator<StreamsNotification>()
    {
        @Override
        public StreamsNotification createFromParcel(Parcel in)
        {
            return new StreamsNotification(in);
        }

        @Override
        public StreamsNotification[] newArray(int size)
        {
            return new StreamsNotification[size];
        }
    };

    /**
     * Builds the display text and stores it through setNotifyContent. Sender names come from local
     * contacts, and the template comes from the ntype switch. Failures while resolving names are
     * swallowed, so the text is always set, possibly with an empty name.
     */
    public void setNotificationText()
    {
        String element = new String();
        if (getEtype() == ENTITY_TYPE_MAIL)
        {
            // element is the localized word for mail only when etype is ENTITY_TYPE_MAIL;
            // otherwise it stays empty.
            element = InboxInsightApplication.getInstance().getString(R.string.mail);
        }

        String notification = new String();
        String name = new String();

        try
        {
            // If parsing throws, the outer catch leaves name empty and the switch still runs.
            ArrayList<String> zuIds = Utils.stringToList(getNby());

            ArrayList<String> names = new ArrayList<>();

            // With no ids, name stays empty and the templates receive an empty sender.
            if (!zuIds.isEmpty())
            {int i=0;

                // only the first three senders are named
                for (String co : zuIds)
                {
                    // i++ < 3 lets ids at positions 0, 1 and 2 through and breaks at the fourth,
                    // so at most three database lookups are made.
                    if(i++<3)
                    {
                        // A failed lookup only skips that id. If getContact yields null,
                        // getFullName throws and the catch drops the name, so fewer than three
                        // names can appear.
                        try{
                    ContactMembers contactMembers = DatabaseHandler.getInstance(). getContact("cz_zuid", co);
                    // Names are added in the order the ids appear in nby.
                    names.add(contactMembers.getFullName());
                    if (getNby().equals(co)) {
                        setByName(contactMembers.getFullName());
                    }
                    } catch (Exception e)
                    {
                        // do nothing
                    }
                    }
                    else
                    {
                        break;
                    }
                }

                name = Utils.listToString(names);
                // The remainder counts ids, not resolved names. Example: 5 ids produce the three
                // joined names, the localized "and", the number 2, the localized "others", and a
                // trailing space.
                if (zuIds.size() > 3)
                {
                    name = String.format("%s %s %d %s ", name, InboxInsightApplication.getInstance().getString(R.string.and), zuIds.size() - 3, InboxInsightApplication.getInstance().getString(R.string.others));
                }
            }
        } catch (Exception e)
        {
            // do nothing
        }
        // name starts empty and is only reassigned by Utils.listToString or String.format, so the
        // else branch runs only if listToString returned null.
        if (name != null)
        {
            // Each case fills a string resource with %-arguments; the number and order of
            // arguments must match that resource's placeholders.
            switch (this.getNtype())
            {
                case F_LIKE:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_LIKE), name,
                            TextHelper.isNullOrEmpty(element) ? "post" : element);
                    break;
                case F_POST_MENTION:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_POST_MENTION), name);
                    break;
                case F_ADD_TASK:
                    // Compares the current user's zuid from preferences with group_id. Only a
                    // match selects the _ME template, which also takes the group name.
                    if(getGroup_id()!=null && PreferenceUtils.getZuid(InboxInsightApplication.getContext()).equalsIgnoreCase(getGroup_id()))
                    {
                        notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_ADD_TASK_ME), name, getGroup_name());
                    }
                    else
                    {
                        notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_ADD_TASK), name);
                    }
                    break;
                case F_ADDED_SUBTASK:
                    // The test is reversed here. A group_id differing from the user's zuid selects
                    // the template with the group name, while a matching or null group_id falls to
                    // the _ME template.
                    if(getGroup_id()!=null && !PreferenceUtils.getZuid(InboxInsightApplication.getContext()).equalsIgnoreCase(getGroup_id()))
                    {
                        notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_ADDED_SUBTASK), name, getGroup_name());
                    }
                    else
                    {
                        notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_ADDED_SUBTASK_ME), name);
                    }
                    break;
                case F_ADD_COMMENT:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_ADD_COMMENT), name, element, getSummary());
                    break;
                case F_INVITE:
                    // getEntityType inserts an HTML fragment rather than the plain element word.
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_INVITE), name, getEntityType(this.getEtype()));
                    break;
                case F_SHARED_FOLDER_WITH_YOU:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_SHARED_FOLDER_WITH_YOU), name);
                    break;
                case F_ADD_PRIVATE_COMMENT:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_ADD_PRIVATE_COMMENT), name, getSummary());
                    break;
                case F_ADD_SHARE_COMMENT:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_ADD_SHARE_COMMENT), name, element);
                    break;
                case F_CHANGE_TASK_CATEGORY:
                // Every task-change type shares the single F_CHANGE_TASK_DESCRIPTION template.
                case F_CHANGE_TASK_ASSIGNEE:
                case F_CHANGE_TASK_DESCRIPTION:
                case F_CHANGE_TASK_DUE_DATE:
                case F_CHANGE_TASK_PRIORITY:
                case F_CHANGE_TASK_STATUS:
                case F_CHANGE_TASK_TITLE:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_CHANGE_TASK_DESCRIPTION), name);
                    break;
                case F_CHANGE_ENTITY:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_CHANGE_ENTITY), name, element);
                    break;
                case F_FOLDERPERMISSIONCHANGED:
                    // If no role was set, String.format renders the null role as "null".
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_FOLDERPERMISSIONCHANGED), name, getShareFolderRole());
                    break;
                case F_FOLDER_SHARE_PERIMISSION_REMOVED:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_FOLDER_SHARE_PERIMISSION_REMOVED), name);
                    break;
                case F_COMMENT_LIKE:
                    // The second placeholder is always filled with an empty string.
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_COMMENT_LIKE), name, "");
                    break;
                case F_COMMENT_MENTION:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_COMMENT_MENTION), name, getSummary());
                    break;
                case F_DRAFT_UPDATED:
                    // Reads the summary field directly, which gives the same value as getSummary.
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_DRAFT_UPDATED), name, summary);
                    break;
                case F_DRAFT_SHARED:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_DRAFT_SHARED), name, summary);
                    break;
                case F_TASK_HAS_ASSIGNED:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_TASK_HAS_ASSIGNED), name);
                    break;
                case F_SHARED_MAIL:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_SHARED_MAIL), name, getSummary());
                    break;
                case F_DISABLED_MAIL:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_DISABLED_MAIL), name, getGroup_name());
                    break;
                case F_ENABLED_MAIL:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_ENABLED_MAIL), name, getGroup_name());
                    break;
                // Also reached for F_SHARE_PERMISSION_REMOVED because both constants equal 27.
                case F_UNSHARED:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_UNSHARED), name, element);
                    break;
                case F_COMMENT_GROUP_MENTION:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_COMMENT_GROUP_MENTION), name, getGroup_name() != null ? getGroup_name() : new String());
                    break;
                case F_FOLDER_SHARE_PERIMISSION_ACCEPTED:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_FOLDER_SHARE_PERIMISSION_ACCEPTED), name);
                    break;
                // type 75 is shown like a member being added
                case 75:
                case F_GROUP_MEMBER_ADDED:
                    // Looks up the added member by memberZuid. When no contact is found, the
                    // current user's full name from preferences is shown instead.
                    ContactMembers contactMembers = DatabaseHandler.getInstance().getContact("cz_zuid", getMemberZuid());
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_GROUP_MEMBER_ADDED), name, contactMembers != null ? contactMembers.getFullName() : PreferenceUtils.getFullName(InboxInsightApplication.getContext()), getGroup_name() != null ? getGroup_name() : new String());
                    break;
                case F_POST_GROUP_MENTION:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_POST_GROUP_MENTION), name, getGroup_name() != null ? getGroup_name() : new String());
                    break;
                case F_REMOVE_GROUP_MEMBER:
                    // The removed member is always rendered as the current user's full name from
                    // preferences.
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_REMOVE_GROUP_MEMBER), name, PreferenceUtils.getFullName(InboxInsightApplication.getContext()), getGroup_name() != null ? getGroup_name() : new String());
                    break;
                case F_ADD_POST:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_ADD_POST), name, getGroup_name());
                    break;
                case F_UPDATE_EVENT_STATUS_YES:
                    notification = String.format(InboxInsightApplication.getInstance().getResources().getString(R.string.F_UPDATE_EVENT_STATUS_YES), name);
                    break;
                case F_UPDATE_EVENT_STATUS_NO:
                    notification = String.format(InboxInsightApplication.getInstance().getResources().getString(R.string.F_UPDATE_EVENT_STATUS_NO), name);
                    break;
                case F_UPDATE_EVENT_STATUS_MAYBE:
                    notification = String.format(InboxInsightApplication.getInstance().getResources().getString(R.string.F_UPDATE_EVENT_STATUS_MAYBE), name);
                    break;
                case F_MAIL_TYPE:
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_MAIL_TYPE), name, getGroup_name());
                    break;
                case F_INVITEES_ENABLED:
                    // A formatting failure here leaves notification empty, so the fallback below
                    // shows the type number.
                    try {
                        notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_INVITEES_ENABLED), name);
                    }catch (Exception e){

                    }
                    break;
                case F_INVITEES_DISABLED:
                    try {
                        notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_INVITEES_DISABLED), name);
                    }catch (Exception e){

                    }
                    break;
                case F_GROUP_CHANGE_MODERATOR:
                    // Passes the raw memberZuid string rather than a looked-up name.
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.F_GROUP_CHANGE_MODERATOR), name,getMemberZuid(),getGroup_name());
                    break;
            default:
                    // Types with no case of their own, such as F_DELETE_POST or
                    // F_INVITEES_ENABLED's neighbour F_DELETE_COMMENT, get a generic template with
                    // only the name.
                    notification = String.format(InboxInsightApplication.getInstance().getString(R.string.notification_default), name);
                    break;
            }
            // An empty result falls back to the type number as text; for example, a swallowed
            // failure for type 107 stores "107".
            setNotifyContent(notification.length() > 0 ? notification : String.valueOf(this.getNtype()));
        } else
            {
            // Without a name, the summary is passed to String.format as the whole format string.
            setNotifyContent(String.format(summary));
        }
    }

    /**
     * Returns an HTML snippet naming mail for ENTITY_TYPE_MAIL and post for every other value.
     */
    private String getEntityType(int etype)
    {
        if (etype == ENTITY_TYPE_MAIL)
        {
            return " a <b style=\"color: #0000\">mail</b> ";
        }
        return " a <b style=\"color: #0000\">post</b> ";
    }

    /**
     * Share-folder fields are set only through their setters and are not written to the Parcel.
     * shareFolderRole feeds the F_FOLDERPERMISSIONCHANGED text.
     */
    private String shareFolderConfirmationKey;
    private String shareId;
    private String shareFolderFName;
    private String shareFolderRole;

    public String getShareFolderConfirmationKey()
    {
        return shareFolderConfirmationKey;
    }

    public void setShareFolderConfirmationKey(String shareFolderConfirmationKey)
    {
        this.shareFolderConfirmationKey = shareFolderConfirmationKey;
    }

    public String getShareFolderRole()
    {
        return shareFolderRole;
    }

    public void setShareFolderRole(String shareFolderRole)
    {
        this.shareFolderRole = shareFolderRole;
    }

    public String getShareFolderFName()
    {
        return shareFolderFName;
    }

    public void setShareFolderFName(String shareFolderFName)
    {
        this.shareFolderFName = shareFolderFName;
    }

    public String getShareId()
    {
        return shareId;
    }

    public void setShareId(String shareId)
    {
        this.shareId = shareId;
    }

    /**
     * Equality needs the same runtime class, equal eid and equal ntype; all other fields are
     * ignored. TextUtils.equals counts two null eids as equal, so collections treat two
     * notifications about the same entity and type as duplicates.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || (getClass() != obj.getClass()))
        {
            return false;
        } else
        {
            if (!TextUtils.equals(this.getEid(), ((StreamsNotification) obj).getEid()))
            {
                return false;
            }
            if (this.getNtype() != ((StreamsNotification) obj).getNtype())
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // Mixes the same two fields as equals, so equal objects hash alike. Example: ntype 23 with
        // a null eid gives 47*0+23 = 23, then 47*23+0 = 1081.
        int hash = 0;
        hash = 47 * hash + this.ntype;
        hash = 47 * hash + (this.eid != null ? this.eid.hashCode() : 0);
        return hash;
    }

    /**
     * Orders by eid lexicographically, then by ntype ascending. Both eids must be non-null.
     * Example: equal eids with types 31 and 23 return 8, so the type-23 notification sorts first.
     */
    @Override
    public int compare(StreamsNotification o1, StreamsNotification o2)
    {
        if (!o1.getEid().equals(o2.getEid()))
        {
            return o1.getEid().compareTo(o2.getEid());
        } else
        {
            return o1.getNtype() - o2.getNtype();
        }
    }
}

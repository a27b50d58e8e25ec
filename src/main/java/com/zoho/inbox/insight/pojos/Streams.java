/*
 * Holds the state of one stream entry: ownership and permission flags, creator and time strings,
 * an OrgGroup, a thread count, mail and summary text, and nested MyAct and Act objects made of
 * flags, string lists and strings. Fields are filled through setters, and getPrivateCommenters is
 * the only method that derives anything, reducing the private comment list to distinct poster ids.
 * Although the class implements Serializable, its readObject and writeObject hooks move no field
 * data, so a round trip through Java serialization keeps only the class identity.
 */
package com.zoho.inbox.insight.pojos;

import com.zoho.inbox.insight.streams.model.OrgGroup;
import com.zoho.inbox.insight.streams.model.PrivateReplyModel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class Streams implements Serializable {

    private boolean owner;
    private long lastModifiedTime;
    private boolean lockInvites;
    private String type;
    private String via;
    private boolean allowComments;
    private String cdate;
    private String by;
    private String name;
    private String id;
    private String time;
    private String on;
    private OrgGroup group;
    /**
     * Starts at 0 and changes only through setThreadCount; no method here derives it from the
     * comment lists.
     */
    private int mThreadCount = 0;
    private boolean mConversation;
    private String lastmsgId;
    private String mAccId;
    private String mSharedMails;
    /**
     * Stored by reference through setComments and null until set, unlike privateComments, which
     * starts as an empty list and is copied on set.
     */
    private ArrayList<Object> mComments;
    private MyAct mMyAct;
    private Act mAct;
    String contentSummary, mail, title;
    /**
     * Holds mixed objects; only PrivateReplyModel entries count toward getPrivateCommenters, and
     * any other entries are skipped.
     */
    private ArrayList<Object> privateComments = new ArrayList<>();

    public boolean isOwner() { return this.owner; }

    public void setOwner(boolean owner) { this.owner = owner; }

    public long getLastModifiedTime() {
        return this.lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public boolean isLockInvites() {
        return this.lockInvites;
    }

    public void setLockInvites(boolean lockInvites) {
        this.lockInvites = lockInvites;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVia() {
        return this.via;
    }

    public void setVia(String via) {
        this.via = via;
    }

    public boolean isAllowComments() {
        return this.allowComments;
    }

    public void setAllowComments(boolean allowComments) { this.allowComments = allowComments; }

    public String getCdate() {
        return this.cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getBy() {
        return this.by;
    }

    public void setBy(String by) {
        this.by = by;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOn() {
        return this.on;
    }

    public void setOn(String on) {
        this.on = on;
    }

    public OrgGroup getGroup() { return this.group; }

    public void setGroup(OrgGroup group) { this.group = group; }

    /**
     * Returns the live list, so a caller's changes alter this object's private comments directly.
     */
    public ArrayList<Object> getPrivateComments() {
        return privateComments;
    }

    public void setPrivateComments(ArrayList<Object> privateComments) {
        // Copies into a fresh list, so later changes to the caller's list do not reach this
        // object; a null argument makes addAll throw NullPointerException.
        this.privateComments = new ArrayList<>();
        this.privateComments.addAll(privateComments);
    }

    /**
     * Collects each PrivateReplyModel poster id into a HashSet, so repeats collapse and the order
     * follows the set's iteration, not the comment order. For example, replies by ids A, B and A
     * plus one non-reply object give a two-element list holding A and B in an unspecified order;
     * an empty list gives an empty list.
     */
    public ArrayList<String> getPrivateCommenters(){
        HashSet<String> commenterIds = new HashSet<>();
        for(Object item : privateComments){
            if(item instanceof PrivateReplyModel){
                PrivateReplyModel p = (PrivateReplyModel) item;
                if(!commenterIds.contains(p.getPosterId())){
                    commenterIds.add(p.getPosterId());
                }
            }
        }
        // Builds a new list on each call, so callers may change it without touching the stored
        // comments.
        return new ArrayList<>(commenterIds);
    }

    @Override
    public String toString() {
        // Prints only the fields declared from owner through group; counts, text, comments and the
        // nested MyAct and Act are left out, and each value is wrapped in single quotes.
        return "Streams{" +
                "owner = '" + owner + '\'' +
                ",lastModifiedTime = '" + lastModifiedTime + '\'' +
                ",lockInvites = '" + lockInvites + '\'' +
                ",type = '" + type + '\'' +
                ",via = '" + via + '\'' +
                ",allowComments = '" + allowComments + '\'' +
                ",cdate = '" + cdate + '\'' +
                ",by = '" + by + '\'' +
                ",name = '" + name + '\'' +
                ",id = '" + id + '\'' +
                ",time = '" + time + '\'' +
                ",on = '" + on + '\'' +
                ",group = '" + group + '\'' +
                "}";
    }

    public MyAct getMyAct() {
        return mMyAct;
    }

    public void setMyAct(MyAct myAct) {
        this.mMyAct = myAct;
    }

    public Act getAct() {
        return mAct;
    }

    public void setAct(Act act) {
        this.mAct = act;
    }

    public String getAccid() {
        return mAccId;
    }

    public void setAccid(String accid) {
        this.mAccId = accid;
    }

    public int getThreadCount() {
        return mThreadCount;
    }

    public void setThreadCount(int threadCount) {
        this.mThreadCount = threadCount;
    }

    public boolean getHasConversation() {
        return mConversation;
    }

    public void setHasConversation(boolean hasConversation) {
        this.mConversation = hasConversation;
    }

    public String getLastMsgID() {
        return lastmsgId;
    }

    public void setLastMsgID(String lastmId) {
        this.lastmsgId = lastmId;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getContentSummary() {
        return contentSummary;
    }

    public void setContentSummary(String contentSummary) {
        this.contentSummary = contentSummary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSharedMails() {
        return mSharedMails;
    }

    public void setSharedMails(String sharedMails) {
        this.mSharedMails = sharedMails;
    }

    public ArrayList<Object> getComments() {
        return mComments;
    }

    public void setComments(ArrayList<Object> mComments) {
        // Keeps the caller's list itself, so later changes to that list show up here.
        this.mComments = mComments;
    }

    // Serialization is intentionally a no-op: no state is read or written.
    private void readObject(ObjectInputStream aInputStream) throws ClassNotFoundException, IOException {
    }

    /**
     * Because neither hook reads or writes fields, a deserialized Streams has every field at its
     * default: strings and objects null, numbers 0 and booleans false. Even privateComments is
     * null, because field initializers do not run when Java deserializes a Serializable object
     * whose superclass is Object.
     */
    private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
    }

    /**
     * Declared as a non-static inner class, so each instance needs an enclosing Streams, is
     * created as streams.new MyAct() and holds a reference to that Streams.
     */
    public class MyAct {

        private boolean showdelete;
        private boolean showinvite;
        private boolean starred;
        private boolean like;
        private boolean unread;
        /**
         * The three lists start empty rather than null; the setters replace them with the caller's
         * list by reference, and passing null makes the matching getter return null.
         */
        private ArrayList<String> inviteeList = new ArrayList<String>();
        private ArrayList<String> label = new ArrayList<String>();
        private boolean watching;
        private List<String> mention = new ArrayList<String>();

        public boolean isShowdelete() {
            return showdelete;
        }

        public void setShowdelete(boolean showdelete) {
            this.showdelete = showdelete;
        }

        public boolean isShowinvite() {
            return showinvite;
        }

        public void setShowinvite(boolean showinvite) {
            this.showinvite = showinvite;
        }

        public boolean isStarred() {
            return starred;
        }

        public void setStarred(boolean starred) {
            this.starred = starred;
        }

        public boolean isLike() {
            return like;
        }

        public void setLike(boolean like) {
            this.like = like;
        }

        public boolean isUnread() {
            return unread;
        }

        public void setUnread(boolean unread) {
            this.unread = unread;
        }

        /**
         * Returns the stored ArrayList under the wider List type; a caller that changes it changes
         * this object's invitee list.
         */
        public List<String> getInviteeList() {
            return inviteeList;
        }

        public void setInviteeList(ArrayList<String> inviteeList) {
            this.inviteeList = inviteeList;
        }

        public ArrayList<String> getLabel() {
            return label;
        }

        public void setLabel(ArrayList<String> label) {
            this.label = label;
        }

        public boolean isWatching() {
            return watching;
        }

        public void setWatching(boolean watching) {
            this.watching = watching;
        }

        public List<String> getMention() {
            return mention;
        }

        public void setMention(List<String> mention) {
            this.mention = mention;
        }

        @Override
        public String toString() {
            // Lists print in ArrayList's bracketed element format inside the quotes.
            return "MyAct{" +
                    "showdelete = '" + showdelete + '\'' +
                    ",showinvite = '" + showinvite + '\'' +
                    ",starred = '" + starred + '\'' +
                    ",like = '" + like + '\'' +
                    ",unread = '" + unread + '\'' +
                    ",inviteeList = '" + inviteeList + '\'' +
                    ",label = '" + label + '\'' +
                    ",watching = '" + watching + '\'' +
                    ",mention = '" + mention + '\'' +
                    "}";
        }
    }

    /**
     * Also a non-static inner class; all four of its values are strings, including likes, so any
     * count arrives as text and is not parsed here.
     */
    public class Act {

        private String comments;
        private String invitees;
        private String likedby;
        private String likes;

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getInvitees() {
            return invitees;
        }

        public void setInvitees(String invitees) {
            this.invitees = invitees;
        }

        public String getLikedby() {
            return likedby;
        }

        public void setLikedby(String likedby) {
            this.likedby = likedby;
        }

        public String getLikes() {
            return likes;
        }

        public void setLikes(String likes) {
            this.likes = likes;
        }

        @Override
        public String toString() {
            return "Act{" +
                    "comments = '" + comments + '\'' +
                    ",invitees = '" + invitees + '\'' +
                    ",likedby = '" + likedby + '\'' +
                    ",likes = '" + likes + '\'' +
                    "}";
        }
    }
}

/*
 * Carries one mail's header, address, status and list-display fields, plus an optional label list,
 * a Streams value and nested thread mails, through Android Parcels and Java serialization. The
 * Parcel constructor must read fields in the same order writeToParcel writes them, and each
 * nullable list is preceded by a presence byte. Identity rests on messageId alone, which both
 * equals and hashCode use. The thread list and the threadMailIds string are linked:
 * setThreadedMails rebuilds the id string from the list, and getOfflineThreadMails reads that
 * string back, loads the matching rows from the read_off_line_mails table through DatabaseHandler
 * in the stored order, and replaces the list.
 */
package com.zoho.inbox.insight.pojos;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.utilities.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class MailPojo implements Parcelable, Serializable {

    public MailPojo() {
    }

    /**
     * Mirrors writeToParcel field for field, so a new field must go in at the same position in
     * both methods. Booleans come back as a byte compared with 0. For lablesTag and threadedMails,
     * a leading byte of 0x01 means a list follows; any other value leaves the field null.
     */
    protected MailPojo(Parcel in) {
        from = in.readString();
        subject = in.readString();
        summaryMail = in.readString();
        readStatus = in.readString();
        dateVal = in.readString();
        messageId = in.readString();
        sendTime = in.readString();
        size = in.readString();
        senderName = in.readString();
        folderID = in.readString();
        toAddress = in.readString();
        ccAddress = in.readString();
        toEmailAddress = in.readString();
        ccEmailAddress = in.readString();
        bccAddress = in.readString();
        bccEmailAddress = in.readString();
        nfg = in.readString();
        tid = in.readString();
        isArchived = in.readInt();
        listPosition = in.readInt();
        attachment = in.readInt();
        conversationCount = in.readInt();
        priority = in.readInt();
        listSlideShown = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        contactId = in.readString();
        if (in.readByte() == 0x01) {
            lablesTag = new ArrayList<String>();
            in.readList(lablesTag, String.class.getClassLoader());
        } else {
            lablesTag = null;
        }
        isStreamed = in.readByte() != 0;
        // streams is written with writeValue, which can carry null, so it is read back with
        // readValue using the loader of Streams and then cast.
        streams = (Streams) in.readValue(Streams.class.getClassLoader());
        mTsm = in.readString();
        mTsn = in.readString();
        mTsnAddr = in.readString();
        mTsb = in.readString();
        threadMailIds = in.readString();
        mailContent = in.readString();
        inlineImageStatus = in.readInt();
        isParentthread = in.readByte() != 0;
        isExpanded = in.readByte() != 0;
        isToAdress = in.readByte() != 0;
        itemHeight = in.readInt();
        if (in.readByte() == 0x01) {
            threadedMails = new ArrayList<MailPojo>();
            // Each element was written as a MailPojo, so it is rebuilt through this class's own
            // CREATOR. Nested threadedMails inside those elements unpack the same way,
            // recursively.
            in.readList(threadedMails, MailPojo.class.getClassLoader());
        } else {
            threadedMails = null;
        }
        groupId = in.readString();
    }

    /**
     * Strings and ints are written directly, each boolean as a single byte of 1 or 0, and each
     * list behind a presence byte. The order here is the contract the Parcel constructor reads
     * against.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeString(subject);
        dest.writeString(summaryMail);
        dest.writeString(readStatus);
        dest.writeString(dateVal);
        dest.writeString(messageId);
        dest.writeString(sendTime);
        dest.writeString(size);
        dest.writeString(senderName);
        dest.writeString(folderID);
        dest.writeString(toAddress);
        dest.writeString(ccAddress);
        dest.writeString(toEmailAddress);
        dest.writeString(ccEmailAddress);
        dest.writeString(bccAddress);
        dest.writeString(bccEmailAddress);
        dest.writeString(nfg);
        dest.writeString(tid);
        dest.writeInt(isArchived);
        dest.writeInt(listPosition);
        dest.writeInt(attachment);
        dest.writeInt(conversationCount);
        dest.writeInt(priority);
        dest.writeByte((byte) (listSlideShown ? 0x01 : 0x00));
        dest.writeByte((byte) (isSelected ? 0x01 : 0x00));
        dest.writeString(contactId);
        // The presence byte keeps a null list apart from an empty one after a round trip: null
        // writes only 0x00, while an empty list writes 0x01 followed by a zero-length list.
        if (lablesTag == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(lablesTag);
        }
        dest.writeByte((byte) (isStreamed ? 0x01 : 0x00));
        dest.writeValue(streams);
        dest.writeString(mTsm);
        dest.writeString(mTsn);
        dest.writeString(mTsnAddr);
        dest.writeString(mTsb);
        dest.writeString(threadMailIds);
        dest.writeString(mailContent);
        dest.writeInt(inlineImageStatus);
        dest.writeByte((byte) (isParentthread ? 0x01 : 0x00));
        dest.writeByte((byte) (isExpanded ? 0x01 : 0x00));
        dest.writeByte((byte) (isToAdress ? 0x01 : 0x00));
        dest.writeInt(itemHeight);
        if (threadedMails == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(threadedMails);
        }
        dest.writeString(groupId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel to rebuild instances, including the nested elements of threadedMails.
     */
    public static final Creator<MailPojo> CREATOR = new Creator<MailPojo>() {
        @Override
        public MailPojo createFromParcel(Parcel in) {
            return new MailPojo(in);
        }

        @Override
        public MailPojo[] newArray(int size) {
            return new MailPojo[size];
        }
    };

    public int getIsArchived() {
        return isArchived;
    }

    public void setIsArchived(int folderID) {
        this.isArchived = folderID;
    }

    public int isArchived;
    public String from;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Returns "" when subject is null, so callers can use the result without a null check. The
     * field itself still holds null and is parcelled as null.
     */
    public String getSubject() {
        return subject == null?"":subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String subject;

    public String getSummaryMail() {
        return summaryMail;
    }

    public void setSummaryMail(String summaryMail) {
        this.summaryMail = summaryMail;
    }

    public String summaryMail;

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String readStatus;

    public String getDateVal() {
        return dateVal;
    }

    public void setDateVal(String dateVal) {
        this.dateVal = dateVal;
    }

    public String dateVal;
    public String messageId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String sendTime;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String size;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String senderName;

    public String getFolderID() {
        return folderID;
    }

    public void setFolderID(String folderID) {
        this.folderID = folderID;
    }

    public String folderID;

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getCcAddress() {
        return ccAddress;
    }

    public void setCcAddress(String ccAddress) {
        this.ccAddress = ccAddress;
    }

    public String getToEmailAddress() {
        return toEmailAddress;
    }

    public void setToEmailAddress(String toEmailAddress) {
        this.toEmailAddress = toEmailAddress;
    }

    public String getCcEmailAddress() {
        return ccEmailAddress;
    }

    public void setCcEmailAddress(String ccEmailAddress) {
        this.ccEmailAddress = ccEmailAddress;
    }

    public String getBccAddress() {
        return bccAddress;
    }

    public void setBccAddress(String bccAddress) {
        this.bccAddress = bccAddress;
    }

    public String getBccEmailAddress() {
        return bccEmailAddress;
    }

    public void setBccEmailAddress(String bccEmailAddress) {
        this.bccEmailAddress = bccEmailAddress;
    }

    public String toAddress;
    public String ccAddress;
    public String toEmailAddress;
    public String ccEmailAddress;
    public String bccAddress;
    public String bccEmailAddress;

    public String getNfg() {
        return nfg;
    }

    public void setNfg(String nfg) {
        this.nfg = nfg;
    }

    public String nfg;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String tid;

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public int listPosition;

    public int getAttachment() {
        return attachment;
    }

    public void setAttachment(int attachment) {
        this.attachment = attachment;
    }

    public int attachment;

    public int getConversationCount() {
        return conversationCount;
    }

    public void setConversationCount(int conversationCount) {
        this.conversationCount = conversationCount;
    }

    public int conversationCount;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int priority;


    public boolean isListSlideShown() {
        return listSlideShown;
    }

    public void setListSlideShown(boolean listSlideShown) {
        this.listSlideShown = listSlideShown;
    }


    public boolean listSlideShown;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String contactId;

    public ArrayList<String> getLablesTag() {
        return lablesTag;
    }

    public void setLablesTag(ArrayList<String> lablesTag) {
        this.lablesTag = lablesTag;
    }

    public ArrayList<String> lablesTag;
    public Streams getStreams() {
        return streams;
    }

    public void setStreams(Streams streams) {
        this.streams = streams;
    }

    private Streams streams;

    public boolean isStreamed() {
        return isStreamed;
    }

    public void setStreamed(boolean streamed) {
        isStreamed = streamed;
    }

    public boolean isStreamed;

    /**
     * Two mails are equal when both messageIds are null or they match under String.equals; every
     * other field is ignored. So two copies of one message, built separately, compare equal even
     * when their read status or content differ.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof MailPojo && (getMessageId() == null
                ? ((MailPojo) obj).getMessageId() == null
                : getMessageId().equals(((MailPojo) obj).getMessageId()));
    }

    /**
     * Agrees with equals: a null id gives 0, and any other id gives that string's own hash.
     */
    @Override
    public int hashCode() {
        return messageId == null ? 0 : messageId.hashCode();
    }

    public ArrayList<MailPojo> getThreadedMails() {


        return threadedMails;
    }

    /**
     * Stores the list and then rewrites threadMailIds from the element ids, in list order, through
     * Utils.listToString. The list must be non-null, because the loop iterates it right after the
     * assignment.
     */
    public void setThreadedMails(ArrayList<MailPojo> threadedMails) {
        this.threadedMails = threadedMails;
        ArrayList<String> messageIdList = new ArrayList<>();
        for(MailPojo mailPojo: this.threadedMails){
            messageIdList.add(mailPojo.getMessageId());
        }
        setThreadMailIds(Utils.listToString(messageIdList));
    }

    public ArrayList<MailPojo> threadedMails;

    /**
     * Returns a new empty string instead of null, so Utils.stringToList in getOfflineThreadMails
     * always receives a non-null value.
     */
    public String getThreadMailIds() {
        return threadMailIds == null ? new String() :threadMailIds;
    }

    public void setThreadMailIds(String threadMailIds) {
        this.threadMailIds = threadMailIds;
    }

    private String threadMailIds;

    public String getMailContent() {
        return mailContent;
    }

    public void setMailContent(String mailContent) {
        this.mailContent = mailContent;
    }

    private String mailContent;

    /**
     * The TSN, TSNADDR, TSM and TSB getters all replace a null field with a new empty string,
     * while the setters store whatever they receive, including null.
     */
    public String getTSN() {
        return mTsn == null ? new String() : mTsn;
    }

    public void setTSN(String sn) {
        this.mTsn = sn;
    }

    public String getTSNADDR() {
        return mTsnAddr == null ? new String() : mTsnAddr;
    }

    public void setTSNADDR(String sn) {
        this.mTsnAddr = sn;
    }

    private String mTsnAddr;

    @Nullable
    public String getTSM() {
        return mTsm == null ? new String() : mTsm;
    }

    public void setTSM(String mTsm) {
        this.mTsm = mTsm;
    }

    private String mTsm;
    private String mTsn;

    public String getTSB() {
        return mTsb == null ? new String():mTsb;
    }

    public void setTSB(String mTsb) {
        this.mTsb = mTsb;
    }

    private String mTsb;
    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    boolean isExpanded;
    int itemHeight;

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }
    private boolean isToAdress;

    public boolean getToAdressOpened() {
        return isToAdress;
    }

    public void setToAdressOpened(boolean toAdress) {
        isToAdress = toAdress;
    }

    public int getInlineImageStatus() {
        return inlineImageStatus;
    }

    public void setInlineImageStatus(int inlineImageStatus) {
        this.inlineImageStatus = inlineImageStatus;
    }

    private int inlineImageStatus;

    public boolean isParentThread() {
        return isParentthread;
    }

    public void setParentThread(boolean parentthread) {
        isParentthread = parentthread;
    }

    private boolean isParentthread;

    /**
     * Turns the stored id string back into a list and does nothing when that list is null or
     * empty. For n ids it builds a where clause with an IN list of n placeholders, followed by
     * ORDER BY CASE read_offline_message_id WHEN ? THEN 1 ... WHEN ? THEN n END, so rows come back
     * in the stored id order. Example with ids [x, y]: the row for x sorts with key 1 and the row
     * for y with key 2, whatever their order in the table.
     */
    public void getOfflineThreadMails(){
        ArrayList<String> mIdsList = Utils.stringToList(getThreadMailIds());
        if(mIdsList != null && !mIdsList.isEmpty()){
            String sql = "";
            String[] whereClauseParams = new String[0];
            String selectSql = "read_offline_message_id IN ( " + Utils.makePlaceholders(mIdsList.size())
                    + " ) ORDER BY CASE read_offline_message_id";
            if (mIdsList != null && mIdsList.size() > 0) {
                for (int i = 0; i < mIdsList.size(); i++) {
                    selectSql = selectSql + " WHEN ? THEN " + (i + 1);
                }
            }
            sql += selectSql + " END , read_offline_message_id";


            try {
                whereClauseParams = mIdsList.toArray(new String[mIdsList.size()]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The same id array is passed twice to Utils.combine, because the statement holds two
            // groups of n placeholders: the IN list first, then the CASE branches.
            String[] params = Utils.combine(whereClauseParams, whereClauseParams);
            ArrayList<MailPojo> offlinePojo = DatabaseHandler.getInstance().getTableRows("read_off_line_mails", sql, params);
            // Only a non-empty result replaces the thread list, so an empty query keeps the
            // current threadedMails. setThreadedMails then rebuilds threadMailIds from the
            // returned rows, so an id with no stored row drops out of the string.
            if(offlinePojo != null && !offlinePojo.isEmpty()){
                setThreadedMails(offlinePojo);
            }
        }
    }

    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}

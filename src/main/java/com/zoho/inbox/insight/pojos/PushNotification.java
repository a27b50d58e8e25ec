/*
 * Carries the fields of one push notification as a mutable bean that Android can pass between
 * components as a Parcelable. Values come in through the setters, or from a Parcel through the
 * Parcel constructor, which CREATOR calls. writeToParcel writes the fields in one fixed sequence,
 * and the Parcel constructor reads them back in that same sequence, so the two must stay in step.
 */
package com.zoho.inbox.insight.pojos;

import android.os.Parcel;
import android.os.Parcelable;

public class PushNotification implements Parcelable {
    String msg;
    String from;
    String rfid;
    String groupId;
    String entityId;
    int entityType;
    int notificationType;
    String notificationBy;
    int badge;
    /**
     * Starts false, so a notification built with the default constructor stays silent until
     * setSound(true) is called; the Parcel constructor overwrites it from the stream.
     */
    boolean sound=false;
    int wakelockId;
    String collapseKey;
    String cDate;
    String folder;
    String authorZuid;
    String cat;
    String nId;
    String zuId;
    String commentId;
    /**
     * Starts false like sound; both booleans travel in a Parcel as a single byte.
     */
    boolean unRead = false;

    /**
     * Leaves every String null and every int 0, for callers that fill the object through setters.
     */
    public PushNotification() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Parcels carry no field names,
     * so adding, removing or reordering a field on only one side makes every later read take the
     * wrong value or even the wrong type.
     */
    public PushNotification(Parcel in) {
        this.msg = in.readString();
        this.from = in.readString();
        this.rfid = in.readString();
        this.groupId = in.readString();
        this.entityId = in.readString();
        this.entityType = in.readInt();
        this.notificationType = in.readInt();
        this.notificationBy = in.readString();
        this.badge = in.readInt();
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0, so true round-trips as
        // 1.
        this.sound = in.readByte() != 0;
        this.wakelockId = in.readInt();
        this.collapseKey = in.readString();
        this.cDate = in.readString();
        this.folder = in.readString();
        this.authorZuid = in.readString();
        this.cat = in.readString();
        this.nId = in.readString();
        this.zuId = in.readString();
        this.commentId = in.readString();
        this.unRead = in.readByte() != 0;
    }

    /**
     * Android's unparceling looks up this static field by name to rebuild instances;
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls of the requested size.
     */
    public static final Creator<PushNotification> CREATOR = new Creator<PushNotification>() {
        @Override
        public PushNotification createFromParcel(Parcel in) {
            return new PushNotification(in);
        }

        @Override
        public PushNotification[] newArray(int size) {
            return new PushNotification[size];
        }
    };

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getRfid() {
        return rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public String getNotificationBy() {
        return notificationBy;
    }

    public void setNotificationBy(String notificationBy) {
        this.notificationBy = notificationBy;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public int getWakelockId() {
        return wakelockId;
    }

    public void setWakelockId(int wakelockId) {
        this.wakelockId = wakelockId;
    }

    public String getCollapseKey() {
        return collapseKey;
    }

    public void setCollapseKey(String collapseKey) {
        this.collapseKey = collapseKey;
    }

    public String getcDate() {
        return cDate;
    }

    public void setcDate(String cDate) {
        this.cDate = cDate;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getAuthorZuid() {
        return authorZuid;
    }

    public void setAuthorZuid(String authorZuid) {
        this.authorZuid = authorZuid;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getnId() {
        return nId;
    }

    public void setnId(String nId) {
        this.nId = nId;
    }

    public String getZuId() {
        return zuId;
    }

    public void setZuId(String zuId) {
        this.zuId = zuId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors; every field written here is a
        // string, an int or a byte.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(msg);
        parcel.writeString(from);
        parcel.writeString(rfid);
        parcel.writeString(groupId);
        parcel.writeString(entityId);
        parcel.writeInt(entityType);
        parcel.writeInt(notificationType);
        parcel.writeString(notificationBy);
        parcel.writeInt(badge);
        // Encodes the boolean as 1 or 0 because the constructor reads it back with readByte.
        parcel.writeByte((byte) (sound?1:0));
        parcel.writeInt(wakelockId);
        parcel.writeString(collapseKey);
        parcel.writeString(cDate);
        parcel.writeString(folder);
        parcel.writeString(authorZuid);
        parcel.writeString(cat);
        parcel.writeString(nId);
        parcel.writeString(zuId);
        parcel.writeString(commentId);
        parcel.writeByte((byte) (unRead?1:0));
    }
}

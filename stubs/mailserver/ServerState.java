// Part of the stand-in for the app's servers: a read-only look at what the server holds now, for
// tests that check what an app action changed there (push registration, mails, notifications).
package mailserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class ServerState {

    private ServerState() {
    }

    /** The push token (nfid) registered for the account, or null when none is registered. */
    public static String pushToken() {
        synchronized (MailServer.store) {
            return MailServer.store.pushRegistrations.get("nfid");
        }
    }

    /** A copy of the mail with this id, or null when the server holds none. */
    public static JSONObject mail(String messageId) throws Exception {
        synchronized (MailServer.store) {
            JSONObject m = MailServer.store.mail(messageId);
            return m == null ? null : new JSONObject(m.toString());
        }
    }

    /** Copies of the mails in the folder of this type (Inbox, Trash, ...). */
    public static List<JSONObject> mails(String folderType) throws Exception {
        synchronized (MailServer.store) {
            String folder = MailServer.store.folderId(folderType);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : MailServer.store.mails) {
                if (m.getString("folder").equals(folder)) list.add(new JSONObject(m.toString()));
            }
            return list;
        }
    }

    /** The id of the folder of this type. */
    public static String folderId(String folderType) throws Exception {
        synchronized (MailServer.store) {
            return MailServer.store.folderId(folderType);
        }
    }

    /** The ids (nid) of the notifications the server holds. */
    public static List<String> notificationIds() throws Exception {
        synchronized (MailServer.store) {
            List<String> ids = new ArrayList<>();
            for (JSONObject n : MailServer.store.notifications) ids.add(n.getString("nid"));
            return ids;
        }
    }
}

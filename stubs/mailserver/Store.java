// Part of the stand-in for the app's servers: the in-memory data the local mail server works on,
// loaded from mailserver/seed.json. `${key}` in the seed is replaced by the stand-in.properties
// value (the test account), and each "ago" (minutes before the start) becomes a "time" in ms.
package mailserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {

    final Properties settings = new Properties();
    final String me, myEmail, myName;
    final JSONObject account;
    final JSONArray folders, labels;
    /** The user's mail accounts (getaccountdetails); a user without one gets an empty list. */
    public final List<JSONObject> mailAccounts = new ArrayList<>();
    final List<JSONObject> users = new ArrayList<>(), groups = new ArrayList<>();
    /** Contacts and saved searches, as seeded ({"id", "first", "last", "email": [...]} and
     *  {"QueryID", "QueryName", "IsEnabled", "Query"}). */
    public final List<JSONObject> contacts = new ArrayList<>(), savedSearches = new ArrayList<>();
    final List<JSONObject> mails = new ArrayList<>();
    /** The Streams notifications (as seeded: "nid", "time", "summary", ...). */
    public final List<JSONObject> notifications = new ArrayList<>();
    final Map<String, JSONObject> posts = new LinkedHashMap<>();
    final JSONObject links;
    /** Stored files (mail and comment attachments, inline images, uploads) by store name. */
    final Map<String, String> fileNames = new HashMap<>();
    final Map<String, byte[]> fileData = new HashMap<>();
    final Map<String, String> pushRegistrations = new HashMap<>();
    private long lastId;

    private Store(Properties settings, JSONObject seed) throws Exception {
        this.settings.putAll(settings);
        me = setting("account.zuid");
        myEmail = setting("account.email");
        myName = setting("account.name");
        account = seed.getJSONObject("account");
        mailAccounts.add(new JSONObject().put("accountId", account.getString("accountId")).put("emailAddr", myEmail).put("isDefault", "true"));
        folders = seed.getJSONArray("folders");
        labels = seed.getJSONArray("labels");
        links = seed.optJSONObject("links") == null ? new JSONObject() : seed.getJSONObject("links");
        addAll(users, seed.getJSONArray("users"));
        addAll(contacts, seed.getJSONArray("contacts"));
        JSONObject filler = seed.optJSONObject("contactsFiller");
        for (int i = 1; filler != null && i <= filler.getInt("count"); i++) {
            contacts.add(new JSONObject().put("id", 900000 + i).put("first", filler.getString("first"))
                    .put("last", String.format(Locale.US, "%03d", i))
                    .put("email", new JSONArray().put("contact" + i + "@" + filler.getString("domain"))));
        }
        addAll(groups, seed.getJSONArray("groups"));
        addAll(mails, seed.getJSONArray("mails"));
        addAll(savedSearches, seed.getJSONArray("savedSearches"));
        addAll(notifications, seed.getJSONArray("notifications"));
        JSONArray postList = seed.getJSONArray("posts");
        for (int i = 0; i < postList.length(); i++) {
            posts.put(postList.getJSONObject(i).getString("id"), postList.getJSONObject(i));
        }
        JSONObject files = seed.getJSONObject("files");
        for (Iterator<String> it = files.keys(); it.hasNext(); ) {
            String key = it.next();
            JSONObject file = files.getJSONObject(key);
            fileNames.put(key, file.getString("name"));
            fileData.put(key, file.has("base64") ? Base64.getDecoder().decode(file.getString("base64"))
                    : file.getString("text").getBytes(StandardCharsets.UTF_8));
        }
        for (JSONObject mail : mails) {
            lastId = Math.max(lastId, Long.parseLong(mail.getString("id")));
        }
        for (JSONObject search : savedSearches) {
            lastId = Math.max(lastId, search.getLong("QueryID"));
        }
        resolveTimes(seed, System.currentTimeMillis());
    }

    static Store load() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = Store.class.getResourceAsStream("/stand-in.properties")) {
            settings.load(in);
        }
        String text;
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("\\$\\{([\\w.]+)}").matcher(text);
        StringBuffer seed = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(seed, Matcher.quoteReplacement(settings.getProperty(m.group(1))));
        }
        m.appendTail(seed);
        return new Store(settings, new JSONObject(seed.toString()));
    }

    private static void addAll(List<JSONObject> to, JSONArray from) throws Exception {
        for (int i = 0; i < from.length(); i++) {
            to.add(from.getJSONObject(i));
        }
    }

    /** Every object holding "ago" (minutes) gets "time" (epoch ms). */
    private static void resolveTimes(Object node, long now) throws Exception {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            if (o.has("ago")) {
                o.put("time", now - o.getLong("ago") * 60000L);
            }
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                resolveTimes(o.get(it.next()), now);
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                resolveTimes(((JSONArray) node).get(i), now);
            }
        }
    }

    String setting(String key) {
        return settings.getProperty(key);
    }

    synchronized String nextId() {
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return String.valueOf(lastId);
    }

    JSONObject mail(String id) {
        for (JSONObject mail : mails) {
            if (mail.optString("id").equals(id)) return mail;
        }
        return null;
    }

    /** Folders as one flat list; a child's NAME stays its own. */
    List<JSONObject> allFolders() throws Exception {
        List<JSONObject> all = new ArrayList<>();
        collect(folders, all);
        return all;
    }

    private void collect(JSONArray list, List<JSONObject> into) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            into.add(list.getJSONObject(i));
            if (list.getJSONObject(i).has("CHILDREN")) collect(list.getJSONObject(i).getJSONArray("CHILDREN"), into);
        }
    }

    /** The id of the folder of the given TYPE (Inbox, Drafts, Sent, Spam, Trash, Outbox). */
    String folderId(String type) throws Exception {
        for (JSONObject folder : allFolders()) {
            if (folder.optString("TYPE").equalsIgnoreCase(type)) return folder.getString("ID");
        }
        throw new IllegalStateException("the seed has no folder of type " + type);
    }

    /** An org user or a group (keys zuid/id, name, email). */
    JSONObject person(String zuid) {
        for (JSONObject user : users) {
            if (user.optString("zuid").equals(zuid)) return user;
        }
        for (JSONObject group : groups) {
            if (group.optString("id").equals(zuid)) return group;
        }
        return null;
    }

    String name(String zuid) {
        JSONObject person = person(zuid);
        return person == null ? zuid : person.optString("name");
    }

    String storeFile(String name, byte[] data) {
        String key = "s" + nextId();
        fileNames.put(key, name);
        fileData.put(key, data);
        return key;
    }

    static String dateText(long time) {
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }

    static List<String> split(String list) {
        List<String> values = new ArrayList<>();
        if (list == null) return values;
        for (String value : list.replaceAll("[\\[\\]]", "").split("[,;\\s]+")) {
            if (!value.isEmpty()) values.add(value);
        }
        return values;
    }

    static List<JSONObject> objects(JSONArray array) throws Exception {
        List<JSONObject> values = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            values.add(array.getJSONObject(i));
        }
        return values;
    }

    static List<String> strings(JSONArray array) {
        List<String> values = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            values.add(array.optString(i));
        }
        return values;
    }
}

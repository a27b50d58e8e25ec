// Part of the stand-in for the app's servers: the mail side (jproxy api/inbox/*, iam/userprofile,
// mail zm/MailDataAPI.do, contacts syncapi/contacts, avatars and inline images). Lists are filtered,
// searched and paged as asked; actions change the Store that later calls read.
package mailserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import mailserver.MailServer.Request;
import mailserver.MailServer.Response;

class MailApi {

    private final Store store;

    MailApi(Store store) {
        this.store = store;
    }

    private static JSONObject status(boolean ok) throws Exception {
        return new JSONObject().put("status", ok ? "success" : "failure");
    }

    /** The error form the app recognises: "ErrorMsg" in the text and a response.error object. */
    private static Response error(String message) throws Exception {
        return Response.json(new JSONObject().put("response", new JSONObject()
                .put("error", new JSONObject().put("ErrorMsg", message))));
    }

    Response byUrlKey(Request r) throws Exception {
        String key = r.param("urlkey", "");
        switch (key) {
            case "getaccountdetails": return Response.json(new JSONArray(store.mailAccounts));
            case "getfromaddress": return Response.json(store.account.getJSONArray("fromAddresses"));
            case "getuseroptions": return Response.json(new JSONObject().put("OUTBOXINTERVAL", store.account.getInt("outboxInterval")));
            case "getsignatures": {
                JSONArray list = new JSONArray();
                for (String signature : Store.strings(store.account.getJSONArray("signatures"))) {
                    list.put(new JSONObject().put("SIGNATURE", signature));
                }
                return Response.json(list);
            }
            case "getfolders": return Response.json(new JSONObject().put("data", store.folders));
            case "getlabledetails": return Response.json(store.labels);
            case "getmaillist": return Response.json(list(r, false));
            case "advancedsearch": return Response.json(list(r, true));
            case "getconversationdata": return Response.json(thread(r.param("tid", "")));
            case "getunreadcount": {
                if (r.param("queryId") != null) return savedSearchUnread(r.param("queryId"));
                JSONArray counts = new JSONArray();
                for (JSONObject folder : store.allFolders()) {
                    int unread = 0;
                    for (JSONObject m : store.mails) {
                        if (m.getString("folder").equals(folder.getString("ID")) && !m.optBoolean("read")) unread++;
                    }
                    counts.put(new JSONObject().put("folderId", folder.getString("ID")).put("uc", unread));
                }
                return Response.json(counts);
            }
            case "getfiledata": {
                JSONObject m = store.mail(r.param("messageid", ""));
                return m == null ? error("The mail does not exist") : Response.json(fileData(m));
            }
            case "markasread":
            case "markasunread":
            case "deletemail":
            case "deletemailfromfolder":
            case "archivemails":
            case "markasspam":
            case "markflag":
            case "marklabels":
            case "clearlabel":
                return Response.json(status(act(key, r)));
            case "uploadattachment": {
                String name = r.param("attachName", "attachment");
                byte[] body = r.body;
                byte[] trailer = "\r\n--*****--\r\n".getBytes(StandardCharsets.US_ASCII);
                if (body.length >= trailer.length && Arrays.equals(Arrays.copyOfRange(body, body.length - trailer.length, body.length), trailer)) {
                    body = Arrays.copyOf(body, body.length - trailer.length);
                }
                String storeName = store.storeFile(name, body);
                return Response.text("attachName=" + name + "\nfilePath=/upload/" + storeName + "/" + name + "\nstoreName=" + storeName + "\n");
            }
            case "sendmailwithattachment": return send(r, false);
            case "savemaildraft": return send(r, true);
            case "sendoutboxmessages": {
                JSONObject m = store.mail(r.param("messageid", ""));
                if (m == null || !m.getString("folder").equals(store.folderId("Outbox"))) return Response.json(status(false));
                // A real mail server would send the mail at this point. Here the mail is only
                // moved from Outbox to Sent and given the current time as its date, and no copy
                // reaches any recipient. The Inbox copy for a mail addressed to the account itself
                // was already made when send queued the mail, so none is added here.
                m.put("folder", store.folderId("Sent")).put("time", System.currentTimeMillis());
                return Response.json(status(true));
            }
            case "getattachment": {
                JSONObject m = store.mail(r.param("messageid", ""));
                for (String file : m == null ? new ArrayList<String>() : Store.strings(m.optJSONArray("files"))) {
                    if (store.fileNames.get(file).equals(r.param("attachName"))) return file(file);
                }
                return Response.notFound();
            }
            case "listsavedquery": {
                JSONArray result = new JSONArray();
                for (JSONObject q : store.savedSearches) {
                    result.put(new JSONObject().put("QueryName", q.getString("QueryName")).put("QueryID", q.getString("QueryID"))
                            .put("IsEnabled", q.getString("IsEnabled")).put("Query", URLEncoder.encode(q.getString("Query"), "UTF-8")));
                }
                return Response.json(new JSONObject().put("RESULT", result));
            }
            case "addsavedsearchquery": {
                String name = r.param("queryKey", ""), query = r.param("queryVal", "");
                if (name.isEmpty() || query.isEmpty()) return Response.json(new JSONObject().put("RESULT", "error"));
                for (JSONObject q : store.savedSearches) {
                    if (q.getString("QueryName").equalsIgnoreCase(name)) {
                        return Response.json(new JSONObject().put("RESULT", "QueryName already exist"));
                    }
                }
                String id = store.nextId();
                store.savedSearches.add(new JSONObject().put("QueryName", name).put("QueryID", id)
                        .put("IsEnabled", String.valueOf(r.flag("enable"))).put("Query", query));
                return Response.json(new JSONObject().put("RESULT", id));
            }
            case "deletequery":
                for (Iterator<JSONObject> it = store.savedSearches.iterator(); it.hasNext(); ) {
                    if (it.next().getString("QueryID").equals(r.param("queryID"))) {
                        it.remove();
                        return Response.json(new JSONObject().put("RESULT", "success"));
                    }
                }
                return Response.json(new JSONObject().put("RESULT", "failure"));
            case "getinsid":
                if (!store.pushRegistrations.containsKey("insid")) store.pushRegistrations.put("insid", "ins" + store.nextId());
                return Response.json(new JSONObject().put("data", new JSONObject().put("id", store.pushRegistrations.get("insid"))));
            case "registeruns": {
                boolean ok = r.param("insid", "").equals(store.pushRegistrations.get("insid")) && !r.param("nfid", "").isEmpty();
                if (ok) store.pushRegistrations.put("nfid", r.param("nfid"));
                return Response.json(status(ok));
            }
            case "unregisteruns": {
                boolean ok = r.param("nfid", "").equals(store.pushRegistrations.get("nfid"));
                if (ok) store.pushRegistrations.remove("nfid");
                return Response.json(status(ok));
            }
            case "enablestreamsnotification":
                store.pushRegistrations.put("streams", String.valueOf(r.flag("enableStreamsNotification")));
                return Response.json(status(true));
            default:
                return Response.notFound();
        }
    }

    Response userProfile() throws Exception {
        return Response.json(new JSONObject().put("RESULT", new JSONObject().put("ZUID", store.me).put("FULLNAME", store.myName).put("EMAIL", store.myEmail)));
    }

    // ---- mail list, search and threads ----

    private String entity(JSONObject m) {
        return m.optString("thread", m.optString("id"));
    }

    private JSONObject entry(JSONObject m, int threadCount) throws Exception {
        List<String> files = Store.strings(m.optJSONArray("files"));
        int size = m.optString("content").length();
        for (String file : files) size += store.fileData.get(file).length;
        long time = m.getLong("time");
        JSONObject e = new JSONObject().put("M", m.getString("id")).put("F", m.getString("from"))
                .put("SN", m.optString("fromName", m.getString("from"))).put("SB", m.optString("subject"))
                .put("DT", new SimpleDateFormat("dd MMM", Locale.US).format(time)).put("ST", String.valueOf(time))
                .put("SZ", String.valueOf(size)).put("S1", m.optBoolean("read") ? "read" : "unread")
                .put("NFG", String.valueOf(m.optInt("flag"))).put("AT", files.size()).put("PR", m.optInt("priority", 3))
                .put("FD", m.getString("folder")).put("TAG", m.optJSONArray("labels") == null ? new JSONArray() : m.getJSONArray("labels"))
                .put("TOADDR", m.optString("to")).put("CCADDR", m.optString("cc")).put("BCCADDR", m.optString("bcc"))
                .put("AR", m.optBoolean("archived") ? 1 : 0).put("SM", summary(m))
                .put("CT", store.posts.containsKey(entity(m)) ? 1 : 0).put("TC", threadCount);
        if (m.has("thread")) e.put("T", m.getString("thread"));
        return e;
    }

    private static String summary(JSONObject m) {
        String text = m.optString("content").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        return text.length() > 100 ? text.substring(0, 100) : text;
    }

    private JSONArray thread(String tid) throws Exception {
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject m : store.mails) {
            if (tid.equals(m.optString("thread")) && !m.getString("folder").equals(store.folderId("Trash"))) members.add(m);
        }
        members.sort((a, b) -> Long.compare(a.optLong("time"), b.optLong("time")));
        JSONArray list = new JSONArray();
        for (JSONObject m : members) list.put(entry(m, 0));
        return list;
    }

    private JSONArray list(Request r, boolean advanced) throws Exception {
        String folder = r.param("folderid");
        List<String> hidden = Arrays.asList(store.folderId("Trash"), store.folderId("Spam"), store.folderId("Drafts"), store.folderId("Outbox"));
        List<List<String[]>> terms = searchTerms(r);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : store.mails) {
            if (folder != null ? !m.getString("folder").equals(folder)
                    : hidden.contains(m.getString("folder")) || (!advanced && terms.isEmpty() && m.optBoolean("archived"))) continue;
            if (matches(m, r) && matchesTerms(m, terms)) found.add(m);
        }
        found.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        boolean threaded = r.flag("threaded") || r.flag("getThreadedMails");
        Map<String, Integer> threadCounts = new LinkedHashMap<>();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : found) {
            String key = threaded && m.has("thread") ? m.getString("thread") : m.getString("id");
            if (!threadCounts.containsKey(key)) rows.add(m);
            threadCounts.merge(key, 1, Integer::sum);
        }
        int from = Math.max(1, Integer.parseInt(r.param("from", "1")));
        int count = Integer.parseInt(r.param(advanced ? "to" : "limit", String.valueOf(rows.size())));
        JSONArray page = new JSONArray();
        for (int i = from - 1; i < Math.min(rows.size(), from - 1 + count); i++) {
            JSONObject m = rows.get(i);
            int members = threaded && m.has("thread") ? threadCounts.get(m.getString("thread")) : 1;
            page.put(entry(m, members > 1 ? members : 0));
        }
        if (from - 1 + count >= rows.size()) page.put(new JSONObject().put("showNextPage", 0));
        return page;
    }

    /** The filter parameters of getMailList (basic) and advancedSearch. */
    private boolean matches(JSONObject m, Request r) throws Exception {
        boolean read = m.optBoolean("read");
        if (r.param("readStatus") != null && read != r.flag("readStatus")) return false;
        if (r.param("mailStatus") != null && read != "1".equals(r.param("mailStatus"))) return false;
        if ((r.flag("flagged") || r.flag("getFlaggedMails")) && m.optInt("flag") == 0) return false;
        if ((r.flag("advAttach") || r.flag("getAttachedMailsOnly")) && Store.strings(m.optJSONArray("files")).isEmpty()) return false;
        String label = r.param("advLabel", r.param("labelid"));
        if (label != null && !Store.strings(m.optJSONArray("labels")).contains(label)) return false;
        String responded = r.param("responded", r.param("getRepliedMails"));
        if (responded != null && m.optBoolean("replied") != Boolean.parseBoolean(responded)) return false;
        long time = m.getLong("time");
        SimpleDateFormat day = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (r.param("advFromdate") != null && time < day.parse(r.param("advFromdate")).getTime()) return false;
        if (r.param("advEnddate") != null && time >= day.parse(r.param("advEnddate")).getTime() + 86400000L) return false;
        if (r.param("startdateInGMT") != null && time < Long.parseLong(r.param("startdateInGMT"))) return false;
        return r.param("enddateInGMT") == null || time < Long.parseLong(r.param("enddateInGMT"));
    }

    private static final String FIELDS = "(sender|to|cc|Entire|subject|content|attachment name|attachment content)";

    /** getUnreadCount of one saved search (queryId): [{"queryId", "uc": its unread mails}]. */
    private Response savedSearchUnread(String queryId) throws Exception {
        for (JSONObject saved : store.savedSearches) {
            if (!saved.getString("QueryID").equals(queryId)) continue;
            JSONObject q = new JSONObject(saved.getString("Query"));
            List<String> hidden = Arrays.asList(store.folderId("Trash"), store.folderId("Spam"), store.folderId("Drafts"), store.folderId("Outbox"));
            int unread = 0;
            for (JSONObject m : store.mails) {
                if (!m.optBoolean("read") && (q.has("folder") || !hidden.contains(m.getString("folder"))) && matchesSaved(m, q)) unread++;
            }
            return Response.json(new JSONArray().put(new JSONObject().put("queryId", queryId).put("uc", unread)));
        }
        return error("The saved search does not exist");
    }

    /** A saved search's query (the app's search JSON: contact roles, text, status, flags, folder and
     *  label names) applied to one mail; its date criteria are not applied. */
    private boolean matchesSaved(JSONObject m, JSONObject q) throws Exception {
        JSONObject contact = q.optJSONObject("contact");
        for (Iterator<String> it = contact == null ? new ArrayList<String>().iterator() : contact.keys(); it.hasNext(); ) {
            String role = it.next();
            String in = role.equals("from") ? field(m, "sender") : role.equals("to or cc") ? field(m, "to") + " " + field(m, "cc") : field(m, role);
            for (String who : Store.strings(contact.getJSONArray(role))) {
                if (!in.toLowerCase(Locale.ROOT).contains(who.toLowerCase(Locale.ROOT))) return false;
            }
        }
        String[][] texts = {{"textfield", "Entire"}, {"subject", "subject"}, {"content", "content"}, {"attachment", "attachment name"}};
        for (String[] t : texts) {
            if (q.has(t[0]) && !field(m, t[1]).toLowerCase(Locale.ROOT).contains(q.getString(t[0]).toLowerCase(Locale.ROOT))) return false;
        }
        if (q.has("status") && m.optBoolean("read") != q.getString("status").equalsIgnoreCase("read")) return false;
        if (q.has("flagged") && (m.optInt("flag") != 0) != q.getBoolean("flagged")) return false;
        if (q.has("withattachment") && Store.strings(m.optJSONArray("files")).isEmpty() == q.getBoolean("withattachment")) return false;
        if (q.has("responded") && m.optBoolean("replied") != q.getBoolean("responded")) return false;
        if (q.has("folder") && !m.getString("folder").equals(idOf(store.allFolders(), q.getString("folder")))) return false;
        return !q.has("label") || Store.strings(m.optJSONArray("labels")).contains(idOf(Store.objects(store.labels), q.getString("label")));
    }

    private static String idOf(List<JSONObject> named, String name) throws Exception {
        for (JSONObject o : named) if (o.getString("NAME").equalsIgnoreCase(name)) return o.getString("ID");
        return null;
    }

    /** searchstr "field = value :: field = value", a term may be "(a = x orb = x)"; all terms must
     *  match, one alternative of a term is enough. Multi-word values arrive as "(%20w1%20w2%20)". */
    private List<List<String[]>> searchTerms(Request r) {
        List<String> raw = new ArrayList<>();
        if (r.param("searchstr") != null) raw.addAll(Arrays.asList(r.param("searchstr").split(" :: ")));
        for (String key : r.params.keySet()) {
            if (key.startsWith("sender :: ")) raw.add("sender = " + key.substring("sender :: ".length()));
        }
        List<List<String[]>> terms = new ArrayList<>();
        for (String term : raw) {
            List<String[]> alternatives = new ArrayList<>();
            for (String alt : term.split("or(?=\\(?" + FIELDS + " = )")) {
                String[] fv = alt.replaceFirst("^\\s*\\(", "").split(" = ", 2);
                if (fv.length < 2) continue;
                String value = fv[1].replace("%20", " ").replaceAll("\\\\(.)", "$1").trim();
                while (value.startsWith("(")) value = value.substring(1).trim();
                while (value.endsWith(")")) value = value.substring(0, value.length() - 1).trim();
                alternatives.add(new String[]{fv[0].trim(), value.toLowerCase(Locale.ROOT)});
            }
            if (!alternatives.isEmpty()) terms.add(alternatives);
        }
        return terms;
    }

    private boolean matchesTerms(JSONObject m, List<List<String[]>> terms) {
        for (List<String[]> term : terms) {
            boolean any = false;
            for (String[] fv : term) any |= field(m, fv[0]).toLowerCase(Locale.ROOT).contains(fv[1]);
            if (!any) return false;
        }
        return true;
    }

    private String field(JSONObject m, String name) {
        StringBuilder files = new StringBuilder();
        for (String file : Store.strings(m.optJSONArray("files"))) {
            files.append(name.equals("attachment content") ? new String(store.fileData.get(file), StandardCharsets.UTF_8) : store.fileNames.get(file)).append('\n');
        }
        String sender = m.optString("fromName") + " " + m.optString("from");
        switch (name) {
            case "sender": return sender;
            case "to": return m.optString("to");
            case "cc": return m.optString("cc");
            case "subject": return m.optString("subject");
            // A real mail search looks through the whole body, but the content field here is only
            // the summary: tags replaced by spaces, whitespace collapsed and the text cut at 100
            // characters. A word that starts after character 100 of a long mail is therefore never
            // found, and the default ("Entire") field is built from the same summary.
            case "content": return summary(m);
            case "attachment name":
            case "attachment content": return files.toString();
            default: return sender + " " + m.optString("to") + " " + m.optString("cc") + " " + m.optString("subject") + " " + summary(m);
        }
    }

    // ---- mail content ----

    JSONObject fileData(JSONObject m) throws Exception {
        JSONArray names = new JSONArray(), stores = new JSONArray(), paths = new JSONArray(), sizes = new JSONArray();
        for (String file : Store.strings(m.optJSONArray("files"))) {
            names.put(store.fileNames.get(file));
            stores.put(file);
            paths.put("/" + m.getString("id") + "/" + store.fileNames.get(file));
            sizes.put(String.valueOf(store.fileData.get(file).length));
        }
        String from = m.optString("fromName").isEmpty() ? m.getString("from") : m.getString("fromName") + " <" + m.getString("from") + ">";
        return new JSONObject().put("CONTENT", m.optString("content")).put("FROM", from).put("TO", m.optString("to"))
                .put("CC", m.optString("cc")).put("BCC", m.optString("bcc")).put("REPLYTO", m.optString("replyTo", m.getString("from")))
                .put("SENTTIME", Store.dateText(m.getLong("time"))).put("ATNAME", names).put("ATSTORE", stores)
                .put("ATPATH", paths).put("ATSIZE", sizes);
    }

    /** zm/MailDataAPI.do: [1, {"mdata": content and header, "tdata": thread members (summary only)}]. */
    Response mailData(Request r) throws Exception {
        JSONObject m = store.mail(r.param("msgId", ""));
        if (m == null) return Response.json(new JSONArray().put(0).put(new JSONObject().put("msg", "The mail does not exist")));
        if (r.flag("markread")) m.put("read", true);
        JSONObject e = entry(m, 0);
        JSONObject mdata = fileData(m).put("SUBJECT", m.optString("subject")).put("RDT", Store.dateText(m.getLong("time")))
                .put("MSGID", m.getString("id")).put("SENDER", m.optString("fromName", m.getString("from")))
                .put("PRIORITY", e.get("PR")).put("TOADDR", m.optString("to")).put("AR", e.get("AR")).put("SM", e.get("SM"))
                .put("SZ", e.get("SZ")).put("NFG", e.get("NFG"));
        JSONObject data = new JSONObject().put("mdata", mdata);
        if (r.flag("summary") && m.has("thread")) data.put("tdata", thread(m.getString("thread")));
        return Response.json(new JSONArray().put(1).put(data));
    }

    // ---- actions ----

    private boolean act(String key, Request r) throws Exception {
        List<JSONObject> targets = new ArrayList<>();
        if (r.param("threadid") != null) {
            for (JSONObject m : store.mails) if (r.param("threadid").equals(m.optString("thread"))) targets.add(m);
        }
        for (String id : Store.split(r.param("messageid", r.param("messageids")))) {
            JSONObject m = store.mail(id);
            if (m == null) return false;
            targets.add(m);
        }
        if (targets.isEmpty()) return false;
        for (JSONObject m : targets) {
            switch (key) {
                case "markasread": m.put("read", true); break;
                case "markasunread": m.put("read", false); break;
                case "archivemails": m.put("archived", true); break;
                case "markasspam": m.put("folder", store.folderId("Spam")); break;
                case "markflag": {
                    int flag = Integer.parseInt(r.param("flagid", "-1"));
                    if (flag < 0 || flag > 3) return false;
                    m.put("flag", flag);
                    break;
                }
                case "deletemail":
                case "deletemailfromfolder":
                    if (key.equals("deletemailfromfolder") || m.getString("folder").equals(store.folderId("Trash"))) store.mails.remove(m);
                    else m.put("folder", store.folderId("Trash"));
                    break;
                case "marklabels":
                case "clearlabel": {
                    List<String> labels = Store.strings(m.optJSONArray("labels"));
                    for (String label : Store.split(r.param(key.equals("marklabels") ? "labelids" : "labelid"))) {
                        if (!labelExists(label)) return false;
                        labels.remove(label);
                        if (key.equals("marklabels")) labels.add(label);
                    }
                    m.put("labels", new JSONArray(labels));
                    break;
                }
            }
        }
        return true;
    }

    private boolean labelExists(String id) throws Exception {
        for (int i = 0; i < store.labels.length(); i++) {
            if (store.labels.getJSONObject(i).getString("ID").equals(id)) return true;
        }
        return false;
    }

    // ---- sending and drafts ----

    /** The multipart field "text" of the body (boundary from the Content-Type). */
    private static String textPart(Request r) {
        String type = r.headers.containsKey("Content-type") ? r.headers.get("Content-type").get(0) : "";
        String boundary = "--" + type.replaceFirst(".*boundary=", "");
        String body = new String(r.body, StandardCharsets.UTF_8);
        int start = body.indexOf("name=\"text\"");
        if (start < 0) return "";
        start = body.indexOf("\r\n\r\n", start) + 4;
        int end = body.indexOf("\r\n" + boundary, start);
        return body.substring(start, end < 0 ? body.length() : end);
    }

    private Response send(Request r, boolean draft) throws Exception {
        String from = r.param("fromAddress", "");
        JSONObject sender = null;
        JSONArray addresses = store.account.getJSONArray("fromAddresses");
        for (int i = 0; i < addresses.length(); i++) {
            if (addresses.getJSONObject(i).getString("EMAILADDR").equalsIgnoreCase(from)) sender = addresses.getJSONObject(i);
        }
        if (sender == null) return error("The from address is not one of the account's");
        String to = r.param("toAddress", ""), cc = r.param("ccAddress", ""), bcc = r.param("bccAddress", "");
        if (!draft && (to + cc + bcc).trim().isEmpty()) return error("No recipient");
        String id = store.nextId();
        JSONObject mail = new JSONObject().put("id", id).put("from", from).put("fromName", sender.getString("DISPLAYNAME"))
                .put("to", to).put("cc", cc).put("bcc", bcc).put("subject", r.param("subject", "")).put("content", textPart(r))
                .put("time", System.currentTimeMillis()).put("read", true).put("flag", 0).put("priority", 3).put("labels", new JSONArray());
        JSONArray files = new JSONArray();
        for (String storeName : Store.split(r.param("storeName"))) {
            if (store.fileData.containsKey(storeName)) files.put(storeName);
        }
        for (String fwd : Store.split(r.param("fwdMsgIds"))) {
            JSONObject original = store.mail(fwd);
            if (original != null) {
                String eml = "From: " + original.getString("from") + "\r\nTo: " + original.optString("to") + "\r\nSubject: "
                        + original.optString("subject") + "\r\nContent-Type: text/html; charset=UTF-8\r\n\r\n" + original.optString("content");
                files.put(store.storeFile(original.optString("subject", "mail") + ".eml", eml.getBytes(StandardCharsets.UTF_8)));
            }
        }
        mail.put("files", files);
        JSONObject original = store.mail(r.param("mymid", ""));
        if (original != null) {
            if (!original.has("thread")) original.put("thread", original.getString("id"));
            mail.put("thread", original.getString("thread"));
            if (!draft && r.param("mode", "").startsWith("reply")) original.put("replied", true);
        }
        JSONObject oldDraft = store.mail(r.param("dftId", ""));
        if (oldDraft != null && oldDraft.getString("folder").equals(store.folderId("Drafts"))) store.mails.remove(oldDraft);
        boolean outbox = !draft && store.account.getInt("outboxInterval") > 0;
        mail.put("folder", store.folderId(draft ? "Drafts" : outbox ? "Outbox" : "Sent"));
        store.mails.add(mail);
        if (!draft) deliverToSelf(mail);
        return Response.json(new JSONObject().put("response", new JSONObject().put("success", new JSONObject().put("msgid", id))));
    }

    /** A copy lands in the Inbox when the account itself is a recipient. */
    private void deliverToSelf(JSONObject mail) throws Exception {
        String recipients = (mail.optString("to") + "," + mail.optString("cc") + "," + mail.optString("bcc")).toLowerCase(Locale.ROOT);
        JSONArray addresses = store.account.getJSONArray("fromAddresses");
        for (int i = 0; i < addresses.length(); i++) {
            if (recipients.contains(addresses.getJSONObject(i).getString("EMAILADDR").toLowerCase(Locale.ROOT))) {
                store.mails.add(new JSONObject(mail.toString()).put("id", store.nextId()).put("folder", store.folderId("Inbox")).put("read", false));
                return;
            }
        }
    }

    // ---- files, images, contacts ----

    Response file(String storeName) {
        String type = URLConnection.guessContentTypeFromName(store.fileNames.get(storeName));
        return new Response(200, type == null ? "application/octet-stream" : type, store.fileData.get(storeName));
    }

    /** /mail/ImageDisplayForMobile?na=<store name> (the form inline images take in the seed's mails). */
    Response inlineImage(Request r) throws Exception {
        String storeName = r.param("na", "");
        if (storeName.isEmpty() && r.param("amp;na") != null) storeName = r.param("amp;na");
        return store.fileData.containsKey(storeName) ? file(storeName) : Response.notFound();
    }

    /** A square in a colour of its own for each known user, group or contact. */
    Response avatar(String id) throws Exception {
        boolean known = store.person(id) != null;
        for (JSONObject c : store.contacts) known |= c.optString("id").equals(id);
        if (!known) return Response.notFound();
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Response(200, "image/png", out.toByteArray());
    }

    /** syncapi/contacts: {"contacts": [...]} paged by startIndex (0-based) and noOfResults; an
     *  empty page is an empty body, which ends the app's paging. */
    Response contacts(Request r) throws Exception {
        boolean org = r.flag("isOrg");
        long since = Long.parseLong(r.param("updated_time", "0"));
        List<JSONObject> all = new ArrayList<>();
        String base = "https://contacts." + store.setting("dcl.base.domain") + "/file/download?fs=thumb&t=user&ID=";
        for (JSONObject u : org ? store.users : store.contacts) {
            if (org && u.getString("zuid").equals(store.me)) continue;
            if (u.optLong("time", 0) <= since && since > 0) continue;
            JSONArray emails = new JSONArray();
            List<String> addresses = org ? Arrays.asList(u.getString("email")) : Store.strings(u.getJSONArray("email"));
            for (int i = 0; i < addresses.size(); i++) {
                emails.put(new JSONObject().put("email", addresses.get(i)).put("is_primary", i == 0));
            }
            String[] name = org ? u.getString("name").split(" ", 2) : new String[]{u.optString("first"), u.optString("last")};
            String id = org ? u.getString("zuid") : u.getString("id");
            all.add(new JSONObject().put("contact_id", Long.parseLong(id)).put("first_name", name[0])
                    .put("last_name", name.length > 1 ? name[1] : "").put("nick_name", u.optString("nick"))
                    .put("usage_count", u.optInt("usage")).put("emails", emails).put("photo", base + id));
        }
        int start = Math.max(0, Integer.parseInt(r.param("startIndex", "0")));
        int count = Integer.parseInt(r.param("noOfResults", "500"));
        if (start >= all.size()) return Response.text("");
        return Response.json(new JSONObject().put("contacts", new JSONArray(all.subList(start, Math.min(all.size(), start + count)))));
    }
}

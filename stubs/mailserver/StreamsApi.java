// Part of the stand-in for the app's servers: the streams side on the mail host (zm/*.do: shared
// mails, comments, private comments, likes, invitees, labels, attachments, link previews,
// notifications) and the org users and groups lists. Answers are [1, payload] or [0, {"msg": ..}].
package mailserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mailserver.MailServer.Request;
import mailserver.MailServer.Response;

class StreamsApi {

    private final Store store;

    StreamsApi(Store store) {
        this.store = store;
    }

    private static Response ok(Object payload) {
        return Response.json(new JSONArray().put(1).put(payload));
    }

    private static Response done() throws Exception {
        return ok(new JSONObject().put("st", true));
    }

    private static Response fail(String message) throws Exception {
        return Response.json(new JSONArray().put(0).put(new JSONObject().put("msg", message)));
    }

    Response handle(Request r) throws Exception {
        String mode = r.param("mode", ""), action = r.param("actionType", "");
        switch (r.path) {
            case "zm/NotifyAPI.do": return notifications(r, mode);
            case "zm/LinkAPI.do": return link(r.param("link", ""));
            case "zm/CommentAPI.do":
                if (mode.equals("createCommentEntity")) return share(r);
                break;
            case "zm/attachmentActionAPI.do":
                if (r.param("method", "").equals("uploadAttachment")) return upload(r);
                if (r.param("method", "").equals("removeAttachment")) return removeUpload(r.param("attachstore", ""));
                break;
        }
        JSONObject post = store.posts.get(r.param("entityId", ""));
        if (post == null || !visible(post)) return fail("This post is not available");
        boolean owner = post.getString("by").equals(store.me);
        switch (r.path + " " + mode) {
            case "zm/StreamAPI.do singlePost": return ok(single(post));
            case "zm/CommentAPI.do list": return ok(comments(post));
            case "zm/CommentAPI.do add":
                return r.param("privateZuid") != null || r.param("parentId") != null ? privateComment(r, post) : comment(r, post);
            case "zm/CommentAPI.do del": {
                for (String list : new String[]{"comments", "private"}) {
                    JSONArray items = post.getJSONArray(list);
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject c = items.getJSONObject(i);
                        if (!c.getString("id").equals(r.param("commentId"))) continue;
                        if (!owner && !c.getString("by").equals(store.me)) return fail("Only the author can delete this comment");
                        items.remove(i);
                        return done();
                    }
                }
                return fail("The comment does not exist");
            }
            case "zm/CommentAPI.do like": {
                JSONObject c = find(post.getJSONArray("comments"), r.param("commentId", ""));
                if (c == null) return fail("The comment does not exist");
                return action.equals("viewSelfData") ? likers(c) : like(c, action.equals("likecomment"));
            }
            case "zm/PostAPI.do like": return action.equals("viewSelfData") ? likers(post) : like(post, action.equals("like"));
            case "zm/PostAPI.do invite": return invite(r, post, owner, action);
            case "zm/PostAPI.do lockinvites":
                if (!owner) return fail("Only the owner can lock invites");
                post.put("lockInvites", action.equals("lockInvites"));
                return done();
            case "zm/PostAPI.do tag": {
                List<String> labels = Store.strings(post.optJSONArray("labels"));
                labels.remove(r.param("labelId", ""));
                if (action.equals("addLabel")) labels.add(r.param("labelId", ""));
                post.put("labels", new JSONArray(labels));
                return done();
            }
            case "zm/PostAPI.do del":
                if (!owner) return fail("Only the owner can delete this post");
                store.posts.remove(post.getString("id"));
                return done();
            case "zm/post.do archive":
                for (JSONObject m : mails(post)) m.put("archived", true);
                post.put("archived", true);
                return Response.json(new JSONObject().put("status", "success"));
            case "zm/attachmentActionAPI.do ":
                for (JSONObject c : Store.objects(post.getJSONArray("comments"))) {
                    if (Store.strings(c.optJSONArray("files")).contains(r.param("attachId"))) {
                        return new MailApi(store).file(r.param("attachId"));
                    }
                }
                return Response.notFound();
            default:
                return Response.notFound();
        }
    }

    // ---- posts ----

    /** The owner, an invitee, or a member of an invited group sees a post. */
    private boolean visible(JSONObject post) throws Exception {
        JSONObject invitees = post.getJSONObject("invitees");
        if (post.getString("by").equals(store.me) || invitees.has(store.me)) return true;
        for (JSONObject group : store.groups) {
            if (invitees.has(group.getString("id")) && Store.strings(group.getJSONArray("members")).contains(store.me)) return true;
        }
        return false;
    }

    /** The mails of a post: its thread, or the one mail. */
    private List<JSONObject> mails(JSONObject post) throws Exception {
        List<JSONObject> mails = new ArrayList<>();
        for (JSONObject m : store.mails) {
            if (post.getString("id").equals(m.optString("thread", m.optString("id")))) mails.add(m);
        }
        mails.sort((a, b) -> Long.compare(a.optLong("time"), b.optLong("time")));
        return mails;
    }

    private JSONObject single(JSONObject post) throws Exception {
        List<JSONObject> mails = mails(post);
        JSONObject first = mails.isEmpty() ? new JSONObject() : mails.get(0), last = mails.isEmpty() ? first : mails.get(mails.size() - 1);
        String on = String.valueOf(post.getLong("time"));
        boolean owner = post.getString("by").equals(store.me);
        JSONObject gnrl = new JSONObject().put("id", post.getString("id")).put("via", "mail").put("owner", owner)
                .put("allowComments", true).put("lockInvites", post.optBoolean("lockInvites")).put("on", on)
                .put("by", post.getString("by")).put("cdate", on).put("type", "1").put("group", post.getJSONObject("group"))
                .put("accId", store.account.getString("accountId")).put("threadCount", mails.size())
                .put("conversation", mails.size() > 1).put("lastmsg", last.optString("id"));
        JSONArray ids = new JSONArray();
        for (JSONObject m : mails) ids.put(m.getString("id"));
        List<String> likes = Store.strings(post.getJSONArray("likes"));
        JSONArray invitees = post.getJSONObject("invitees").names();
        JSONObject data = new JSONObject().put("gnrl", gnrl)
                .put("cntnt", new JSONObject().put("summary", first.optString("content").replaceAll("<[^>]*>", " ").trim())
                        .put("title", first.optString("subject")))
                .put("sharedMailIds", ids)
                .put("pvtcmts", new JSONObject().put("privateToPost", privates(post, post.getString("id"))))
                .put("act", new JSONObject().put("comments", String.valueOf(post.getJSONArray("comments").length()))
                        .put("invitees", String.valueOf(invitees == null ? 0 : invitees.length()))
                        .put("likes", String.valueOf(likes.size())).put("likedby", likes.isEmpty() ? "" : store.name(likes.get(0))))
                .put("myact", new JSONObject().put("showdelete", owner).put("starred", false).put("watching", true)
                        .put("unread", false).put("inviteeList", invitees == null ? new JSONArray() : invitees)
                        .put("label", post.optJSONArray("labels") == null ? new JSONArray() : post.getJSONArray("labels"))
                        .put("like", likes.contains(store.me)).put("showinvite", owner || !post.optBoolean("lockInvites")))
                .put("cmnt", comments(post));
        if (first.has("id")) data.put("mail", new MailApi(store).fileData(first).toString());
        return data;
    }

    /** Shares a mail (the first comment creates the post), or comments on it if already shared. */
    private Response share(Request r) throws Exception {
        String id = r.param("mailID", r.param("entityId", ""));
        JSONObject post = store.posts.get(id);
        if (post == null) {
            boolean exists = false;
            for (JSONObject m : store.mails) exists |= id.equals(m.optString("thread", m.optString("id")));
            if (!exists) return fail("The mail does not exist");
            List<String> invitees = Store.split(r.param("inviteesList"));
            invitees.addAll(r.params("mentions"));
            if (invitees.isEmpty()) return fail("Mention someone to share this mail with");
            post = new JSONObject().put("id", id).put("by", store.me).put("time", System.currentTimeMillis())
                    .put("group", new JSONObject().put("id", store.me).put("isGroup", false).put("name", store.myName))
                    .put("lockInvites", false).put("labels", new JSONArray()).put("likes", new JSONArray())
                    .put("invitees", new JSONObject()).put("comments", new JSONArray()).put("private", new JSONArray());
            for (String zuid : invitees) if (store.person(zuid) != null) post.getJSONObject("invitees").put(zuid, store.me);
            store.posts.put(id, post);
        }
        return comment(r, post);
    }

    // ---- comments ----

    private JSONObject comments(JSONObject post) throws Exception {
        JSONArray order = new JSONArray();
        JSONObject all = new JSONObject();
        for (JSONObject c : Store.objects(post.getJSONArray("comments"))) {
            order.put(c.getString("id"));
            all.put(c.getString("id"), commentJson(post, c));
        }
        return new JSONObject().put("order", order).put("comments", all);
    }

    private JSONObject commentJson(JSONObject post, JSONObject c) throws Exception {
        List<String> likes = Store.strings(c.optJSONArray("likes"));
        JSONArray files = new JSONArray();
        for (String file : Store.strings(c.optJSONArray("files"))) {
            files.put(new JSONObject().put("id", file).put("name", store.fileNames.get(file)).put("size", String.valueOf(store.fileData.get(file).length)));
        }
        JSONObject json = new JSONObject().put("id", c.getString("id")).put("text", c.getString("text"))
                .put("liked", likes.contains(store.me)).put("on", Store.dateText(c.getLong("time"))).put("likes", likes.size())
                .put("name", store.name(c.getString("by"))).put("by", c.getString("by"))
                .put("link", c.optJSONObject("link") == null ? new JSONObject() : c.getJSONObject("link"))
                .put("tags", c.optJSONArray("tags") == null ? new JSONArray() : c.getJSONArray("tags"))
                .put("attachments", files);
        // "private" only when there are private comments (the app reads its names).
        JSONObject privates = privates(post, c.getString("id"));
        if (privates.length() > 0) json.put("private", privates);
        JSONObject replied = find(post.getJSONArray("comments"), c.optString("replyTo"));
        if (replied != null) json.put("replyTo", replied.getString("id")).put("replyToDisplayName", store.name(replied.getString("by")));
        return json;
    }

    /** The private comments under a comment (or the post) that the user takes part in, by the
     *  other party's zuid. */
    private JSONObject privates(JSONObject post, String parent) throws Exception {
        JSONObject byPartner = new JSONObject();
        for (JSONObject p : Store.objects(post.getJSONArray("private"))) {
            if (!p.getString("parent").equals(parent)) continue;
            String partner = p.getString("by").equals(store.me) ? p.getString("to") : p.getString("to").equals(store.me) ? p.getString("by") : null;
            if (partner == null) continue;
            if (!byPartner.has(partner)) byPartner.put(partner, new JSONArray());
            byPartner.getJSONArray(partner).put(privateJson(p));
        }
        return byPartner;
    }

    private JSONObject privateJson(JSONObject p) throws Exception {
        return new JSONObject().put("id", p.getString("id")).put("by", p.getString("by")).put("name", store.name(p.getString("by")))
                .put("on", Store.dateText(p.getLong("time"))).put("text", p.getString("text"));
    }

    private Response comment(Request r, JSONObject post) throws Exception {
        String text = r.param("comments", "");
        List<String> files = new ArrayList<>();
        for (String storeName : r.params("attachstore")) if (store.fileData.containsKey(storeName)) files.add(storeName);
        if (text.trim().isEmpty() && files.isEmpty()) return fail("The comment is empty");
        if (r.param("replyTo") != null && find(post.getJSONArray("comments"), r.param("replyTo")) == null) {
            return fail("The comment replied to does not exist");
        }
        JSONArray tags = new JSONArray();
        List<String> starts = r.params("offsetstarts"), ends = r.params("offsetends"), texts = r.params("offsettexts");
        for (int i = 0; i < Math.min(starts.size(), Math.min(ends.size(), texts.size())); i++) {
            tags.put(new JSONObject().put("from", Integer.parseInt(starts.get(i))).put("to", Integer.parseInt(ends.get(i)))
                    .put("text", texts.get(i)).put("type", "MENTION"));
        }
        // Mentioned people are invited, unless invites are locked for the user.
        if (post.getString("by").equals(store.me) || !post.optBoolean("lockInvites")) {
            for (String zuid : r.params("mentions")) {
                if (store.person(zuid) != null && !post.getJSONObject("invitees").has(zuid)) post.getJSONObject("invitees").put(zuid, store.me);
            }
        }
        JSONObject c = new JSONObject().put("id", store.nextId()).put("by", store.me).put("text", text)
                .put("time", System.currentTimeMillis()).put("tags", tags).put("likes", new JSONArray()).put("files", new JSONArray(files));
        if (r.param("replyTo") != null) c.put("replyTo", r.param("replyTo"));
        if (r.param("linkurl") != null) {
            c.put("link", new JSONObject().put("title", r.param("linktitle", "")).put("desc", r.param("linkdesc", ""))
                    .put("linkUrl", r.param("linkurl")));
        }
        post.getJSONArray("comments").put(c);
        return ok(new JSONObject().put("comment", commentJson(post, c)));
    }

    private Response privateComment(Request r, JSONObject post) throws Exception {
        String parent = r.param("parentId", post.getString("id")), to = r.param("privateZuid", "");
        if (r.param("comments", "").trim().isEmpty()) return fail("The comment is empty");
        if (store.person(to) == null || to.equals(store.me)) return fail("No one to reply to privately");
        if (!parent.equals(post.getString("id")) && find(post.getJSONArray("comments"), parent) == null) {
            return fail("The comment does not exist");
        }
        JSONObject p = new JSONObject().put("id", store.nextId()).put("parent", parent).put("by", store.me).put("to", to)
                .put("text", r.param("comments")).put("time", System.currentTimeMillis());
        post.getJSONArray("private").put(p);
        return ok(new JSONObject().put("comment", privateJson(p)));
    }

    private static JSONObject find(JSONArray list, String id) throws Exception {
        for (JSONObject o : Store.objects(list)) if (o.optString("id").equals(id)) return o;
        return null;
    }

    // ---- likes, invitees ----

    private Response like(JSONObject item, boolean like) throws Exception {
        List<String> likes = Store.strings(item.optJSONArray("likes"));
        likes.remove(store.me);
        if (like) likes.add(store.me);
        item.put("likes", new JSONArray(likes));
        return done();
    }

    private Response likers(JSONObject item) throws Exception {
        JSONObject users = new JSONObject();
        for (String zuid : Store.strings(item.optJSONArray("likes"))) users.put(zuid, store.name(zuid));
        return ok(new JSONObject().put("list", item.optJSONArray("likes") == null ? new JSONArray() : item.getJSONArray("likes")).put("users", users));
    }

    private Response invite(Request r, JSONObject post, boolean owner, String action) throws Exception {
        JSONObject invitees = post.getJSONObject("invitees");
        if (action.equals("viewGroupEntity")) {
            JSONObject users = new JSONObject();
            JSONArray groups = new JSONArray();
            for (Iterator<String> it = invitees.keys(); it.hasNext(); ) {
                String zuid = it.next();
                JSONObject person = store.person(zuid);
                if (person != null && person.has("members")) groups.put(new JSONObject().put("id", zuid).put("name", person.getString("name")));
                else users.put(zuid, store.name(zuid));
            }
            return ok(new JSONObject().put("list", invitees).put("users", users).put("shgroup", groups));
        }
        List<String> zuids = Store.split(r.param("fZuid"));
        if (zuids.isEmpty()) return fail("No one selected");
        for (String zuid : zuids) {
            if (store.person(zuid) == null) return fail("Unknown user " + zuid);
        }
        if (action.equals("addInvitee")) {
            if (!owner && post.optBoolean("lockInvites")) return fail("Only the owner can invite to this post");
            for (String zuid : zuids) if (!invitees.has(zuid)) invitees.put(zuid, store.me);
            return done();
        }
        if (!action.equals("unInvite")) return fail("Unknown action");
        for (String zuid : zuids) {
            if (!owner && !store.me.equals(invitees.optString(zuid)) && !zuid.equals(store.me)) return fail("Only the owner can remove this invitee");
            invitees.remove(zuid);
        }
        return done();
    }

    // ---- attachments, links ----

    /** Multipart upload of one file: [1, {"sN": store name, "fP": file name, "size": bytes}]. */
    private Response upload(Request r) throws Exception {
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        int header = body.indexOf("filename=\"");
        if (header < 0) return fail("No file");
        String name = body.substring(header + 10, body.indexOf('"', header + 10));
        int start = body.indexOf("\r\n\r\n", header) + 4;
        int end = body.indexOf("\r\n--", start);
        byte[] data = body.substring(start, end < 0 ? body.length() : end).getBytes(StandardCharsets.ISO_8859_1);
        String storeName = store.storeFile(name, data);
        return ok(new JSONObject().put("sN", storeName).put("fP", name).put("size", String.valueOf(data.length)));
    }

    private Response removeUpload(String storeName) throws Exception {
        for (JSONObject post : store.posts.values()) {
            for (JSONObject c : Store.objects(post.getJSONArray("comments"))) {
                if (Store.strings(c.optJSONArray("files")).contains(storeName)) return fail("The file belongs to a comment");
            }
        }
        return store.fileData.remove(storeName) != null && store.fileNames.remove(storeName) != null ? done() : fail("No such file");
    }

    private Response link(String link) throws Exception {
        JSONObject known = store.links.optJSONObject(link);
        if (known != null) return ok(new JSONObject(known.toString()).put("linkUrl", link));
        URI uri;
        try {
            uri = new URI(link);
        } catch (Exception e) {
            return fail("Not a link");
        }
        if (uri.getHost() == null) return fail("Not a link");
        return ok(new JSONObject().put("title", uri.getHost()).put("linkUrl", link).put("desc", "").put("imageUrls", new JSONArray()));
    }

    // ---- notifications, org users, groups ----

    /** groupedlist: newest first, 20 (range) per page; startIndex is the 1-based position of the
     *  page's first entry (the app sends the count it holds, so a page may begin with the entry it
     *  shows last, which it drops). count: the entries not yet listed. */
    private Response notifications(Request r, String mode) throws Exception {
        List<JSONObject> all = new ArrayList<>(store.notifications);
        all.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        if (mode.equals("count")) {
            int unseen = 0;
            for (JSONObject n : all) if (!n.optBoolean("seen")) unseen++;
            return ok(new JSONObject().put("count", unseen));
        }
        if (!mode.equals("groupedlist")) return fail("Unknown mode");
        int start = r.param("startIndex") == null ? 0 : Integer.parseInt(r.param("startIndex")) - 1;
        int range = Integer.parseInt(r.param("range", "20"));
        JSONArray order = new JSONArray();
        JSONObject list = new JSONObject();
        for (int i = Math.max(0, start); i < Math.min(all.size(), start + range); i++) {
            JSONObject n = all.get(i);
            n.put("seen", true);
            JSONObject out = new JSONObject(n.toString()).put("ctime", String.valueOf(n.getLong("time")))
                    .put("ctimestr", Store.dateText(n.getLong("time")));
            out.remove("seen");
            out.remove("ago");
            out.remove("time");
            order.put(n.getString("nid"));
            list.put(n.getString("nid"), out);
        }
        return ok(new JSONObject().put("order", order).put("list", list));
    }

    Response orgUsers() throws Exception {
        JSONArray users = new JSONArray();
        for (JSONObject u : store.users) {
            users.put(new JSONObject().put("ZUID", u.getString("zuid")).put("DISPLAY_NAME", u.getString("name"))
                    .put("FULLNAME", u.getString("name")).put("EMAILID", u.getString("email")));
        }
        return Response.json(new JSONObject().put("USER", users.length() == 0 ? "EMPTY" : users.toString()));
    }

    Response groups() throws Exception {
        JSONArray groups = new JSONArray();
        for (JSONObject g : store.groups) {
            JSONArray members = new JSONArray();
            for (String zuid : Store.strings(g.getJSONArray("members"))) members.put(new JSONObject().put("id", zuid));
            groups.put(new JSONObject().put("name", g.getString("name")).put("id", g.getString("id"))
                    .put("emailAddress", g.optString("email")).put("members", members));
        }
        return Response.json(new JSONObject().put("status", new JSONObject().put("code", 200))
                .put("data", new JSONObject().put("groups", groups)));
    }
}

/*
 * Serves the book-help question-and-answer endpoints from one JSON object read from bookhelp.json
 * in the constructor. Every handler reads and changes that object in memory, and this class never
 * writes it back, so follows, upvotes, posts, deletions and read counts last only while the server
 * runs. Lookups go through question and answer, which scan all questions in order. Replies are
 * shaped by questionOut and answerOut, which look authors up in the shared user map, and lists are
 * sorted before pageWithNext cuts them into pages.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.SdkHandlers.array;
import static stubserver.SdkHandlers.fail;
import static stubserver.SdkHandlers.obj;
import static stubserver.SdkHandlers.ok;
import static stubserver.SdkHandlers.s;

/**
 * Stand-in for the reader SDK's book-help back-end (questions and answers; not the real one): lists by tab,
 * search, details, answers by trend or time and their comments, follows and upvotes per user, posting and deleting. Paging:
 * "next" is the offset of the next page ("" at the end). Data: bookhelp.json in data/sdk.
 */
class SdkBookHelp {

    private final SdkHandlers sdk;
    private final JsonObject data;
    /**
     * One counter serves both questions and answers, so ids rise across both kinds: a first
     * question is q101 and an answer posted after it is a102.
     */
    private int nextId = 1;

    SdkBookHelp(SdkHandlers sdk, File dir) throws IOException {
        this.sdk = sdk;
        data = StubServer.readJson(new File(dir, "bookhelp.json")).getAsJsonObject();
    }

    void register(StubServer s) {
        sdk.api(s, r -> list(r, null), "getBookHelpQuestions");
        sdk.api(s, r -> list(r, r.get("keyword")), "searchQuestions", "getBookHelp");
        sdk.api(s, r -> {
            JsonObject q = question(r.get("questionId"));
            if (q == null) {
                return obj("ok", false, "msg", "question not found");
            }
            // The count rises before questionOut runs, so the readCount returned already includes
            // this fetch.
            q.addProperty("readCount", q.get("readCount").getAsInt() + 1);
            JsonObject out = questionOut(q, sdk.user(r), null);
            out.addProperty("shareLink", r.root + "questions/" + s(q, "id"));
            return ok("question", out);
        }, "fetchQuestionDetail");
        // the share page of a question
        sdk.api(s, r -> {
            JsonObject q = question(r.path.substring("/questions/".length()));
            return q == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h3>"
                    + s(q, "title").replace("&", "&amp;").replace("<", "&lt;") + "</h3><p>" + s(q, "desc").replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
        }, "questions/");
        sdk.api(s, this::answers, "fetchAnswers");
        sdk.api(s, r -> {
            Object[] a = answer(r.get("answerId"));
            return a == null ? obj("ok", false, "msg", "回答不存在") : ok("answer", answerOut((JsonObject) a[1], (JsonObject) a[0], sdk.user(r)));
        }, "fetchAnswerDetail");
        sdk.api(s, r -> {
            Object[] a = answer(r.get("answerId"));
            if (a == null) {
                return fail("NOT_FOUND");
            }
            JsonArray list = new JsonArray();
            for (JsonElement c : array((JsonObject) a[1], "comments")) {
                list.add(obj("_id", s(c.getAsJsonObject(), "id"), "content", s(c.getAsJsonObject(), "content"),
                        "author", author(s(c.getAsJsonObject(), "author")), "floor", list.size() + 1));
            }
            return pageWithNext("comments", list, r);
        }, "fetchAnswerComments");
        sdk.api(s, r -> follow(r, true), "followQuestion", "attention");
        sdk.api(s, r -> follow(r, false), "unfollowQuestion", "cancelAttention");
        sdk.api(s, r -> sdk.withUser(r, u -> {
            Object[] a = answer(r.get("answerId"));
            if (a == null) {
                return fail("NOT_FOUND");
            }
            JsonArray upvotes = array((JsonObject) a[1], "upvotes");
            if (!upvotes.contains(new JsonPrimitive(s(u, "_id")))) {
                upvotes.add(s(u, "_id"));
            }
            return ok();
        }), "upvoteAnswer", "praiseAnswer");
        sdk.api(s, r -> delete(r, false), "deleteQuestion");
        sdk.api(s, r -> delete(r, true), "adminDeleteQuestion");
        sdk.api(s, r -> ok("tagList", data.get("tags")), "getQuestionTags");
        sdk.api(s, r -> sdk.withUser(r, u -> {
            if (r.get("title").isEmpty()) {
                return fail("INVALID_PARAMS");
            }
            JsonArray tags = new JsonArray();
            for (String tag : r.get("tags").split(",")) {
                if (!tag.trim().isEmpty()) {
                    tags.add(tag.trim());
                }
            }
            JsonObject q = obj("id", "q" + (100 + nextId++), "title", r.get("title"), "desc", r.get("desc"), "author", s(u, "_id"), "tags", tags,
                    "created", SdkHandlers.iso(StubServer.now()), "readCount", 0, "followers", new JsonArray(), "answers", new JsonArray());
            data.getAsJsonArray("questions").add(q);
            return ok("questionId", s(q, "id"));
        }), "postQuestion");
        sdk.api(s, r -> sdk.withUser(r, u -> {
            JsonObject q = question(r.get("questionId"));
            if (q == null || r.get("content").isEmpty()) {
                return fail("INVALID_PARAMS");
            }
            Object[] mine = answer(r.get("answerId"));
            // Posting with the answerId of one's own answer edits its content in place; any other
            // or unknown answerId adds a new answer.
            if (mine != null && s((JsonObject) mine[1], "author").equals(s(u, "_id"))) {
                ((JsonObject) mine[1]).addProperty("content", r.get("content"));
                return ok("answerId", s((JsonObject) mine[1], "id"));
            }
            JsonObject a = obj("id", "a" + (100 + nextId++), "author", s(u, "_id"), "content", r.get("content"),
                    "created", SdkHandlers.iso(StubServer.now()), "upvotes", new JsonArray());
            q.getAsJsonArray("answers").add(a);
            return ok("answerId", s(a, "id"));
        }), "postBookAnswer");
        sdk.api(s, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject q : questions()) {
                if (!r.get("text").isEmpty() && s(q, "title").contains(r.get("text"))) {
                    list.add(obj("id", s(q, "id"), "title", s(q, "title"), "followCount", q.getAsJsonArray("followers").size(),
                            "answerCount", q.getAsJsonArray("answers").size()));
                }
            }
            return ok("questions", list);
        }, "getSuggestQuestions", "suggestQuestions");
    }

    private List<JsonObject> questions() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("questions")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject question(String id) {
        for (JsonObject q : questions()) {
            if (s(q, "id").equals(id)) {
                return q;
            }
        }
        return null;
    }

    /** {question, answer} or null. */
    private Object[] answer(String id) {
        for (JsonObject q : questions()) {
            for (JsonElement a : q.getAsJsonArray("answers")) {
                if (s(a.getAsJsonObject(), "id").equals(id)) {
                    return new Object[]{q, a.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private JsonObject author(String userId) {
        JsonObject u = sdk.users.get(userId);
        return u == null ? obj("_id", userId, "nickname", "", "lv", 0)
                : obj("_id", userId, "nickname", s(u, "nickname"), "avatar", s(u, "avatar"), "lv", u.get("lv"), "monthly", SdkHandlers.isMonthly(u));
    }

    private static boolean has(JsonArray ids, JsonObject user) {
        return user != null && ids.contains(new JsonPrimitive(s(user, "_id")));
    }

    private JsonObject answerOut(JsonObject a, JsonObject q, JsonObject user) {
        return obj("id", s(a, "id"), "question", s(q, "id"), "title", s(q, "title"), "content", s(a, "content"), "created", s(a, "created"),
                "author", author(s(a, "author")), "upvoteCount", array(a, "upvotes").size(), "isUpvote", has(array(a, "upvotes"), user),
                "commentCount", array(a, "comments").size());
    }

    /** A question as lists and the detail give it; the best answer is the most upvoted. */
    private JsonObject questionOut(JsonObject q, JsonObject user, String keyword) {
        JsonArray tagList = new JsonArray();
        for (JsonElement tag : q.getAsJsonArray("tags")) {
            for (JsonElement t : data.getAsJsonArray("tags")) {
                if (s(t.getAsJsonObject(), "id").equals(tag.getAsString()) || s(t.getAsJsonObject(), "name").equals(tag.getAsString())) {
                    tagList.add(t);
                }
            }
        }
        JsonObject best = null;
        for (JsonElement e : q.getAsJsonArray("answers")) {
            if (best == null || array(e.getAsJsonObject(), "upvotes").size() > array(best, "upvotes").size()) {
                best = e.getAsJsonObject();
            }
        }
        JsonArray marks = new JsonArray();
        if (keyword != null && s(q, "title").contains(keyword)) {
            marks.add(keyword);
        }
        return obj("id", s(q, "id"), "title", s(q, "title"), "desc", s(q, "desc"), "created", s(q, "created"), "author", author(s(q, "author")),
                "tagList", tagList, "readCount", q.get("readCount"), "answerCount", q.getAsJsonArray("answers").size(),
                "followCount", q.getAsJsonArray("followers").size(), "isFollow", has(q.getAsJsonArray("followers"), user),
                "bestAnswer", best != null ? answerOut(best, q, user) : null, "highlight", obj("title", marks));
    }

    /**
     * tab: "hot" (most followed and answered), "all" (newest first), "waiting" (no answer yet), and for the
     * signed-in user "attention" (followed), "publish" (asked); a keyword searches title, text and tag names.
     */
    private Object list(SdkHandlers.Req r, String keyword) {
        JsonObject user = sdk.user(r);
        String tab = r.get("tab");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject q : questions()) {
            // A non-null keyword decides alone, and the tab then only picks the sort; an empty
            // keyword keeps nothing. Tabs other than waiting, attention and publish keep every
            // question.
            boolean keep = keyword != null ? !keyword.isEmpty() && (s(q, "title").contains(keyword) || s(q, "desc").contains(keyword)
                    || tagged(q, keyword))
                    : tab.equals("waiting") ? q.getAsJsonArray("answers").size() == 0
                    : tab.equals("attention") ? has(q.getAsJsonArray("followers"), user)
                    : !tab.equals("publish") || user != null && s(q, "author").equals(s(user, "_id"));
            if (keep) {
                found.add(q);
            }
        }
        if (tab.equals("hot")) {
            found.sort(Comparator.comparingInt((JsonObject q) -> q.getAsJsonArray("followers").size() + q.getAsJsonArray("answers").size()).reversed());
        } else {
            found.sort(Comparator.comparing((JsonObject q) -> s(q, "created")).reversed());
        }
        JsonArray list = new JsonArray();
        for (JsonObject q : found) {
            list.add(questionOut(q, user, keyword));
        }
        return pageWithNext("questions", list, r);
    }

    /** sort "trend" (most upvoted first) or "newest". */
    private Object answers(SdkHandlers.Req r) {
        JsonObject q = question(r.get("questionId"));
        if (q == null) {
            return fail("NOT_FOUND");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : q.getAsJsonArray("answers")) {
            found.add(e.getAsJsonObject());
        }
        if (r.get("sort").equals("trend")) {
            found.sort(Comparator.comparingInt((JsonObject a) -> array(a, "upvotes").size()).reversed());
        } else {
            found.sort(Comparator.comparing((JsonObject a) -> s(a, "created")).reversed());
        }
        JsonArray list = new JsonArray();
        for (JsonObject a : found) {
            list.add(answerOut(a, q, sdk.user(r)));
        }
        return pageWithNext("answers", list, r);
    }

    /** True when one of the question's tags (by id or name) is named name. */
    private boolean tagged(JsonObject q, String name) {
        for (JsonElement t : data.getAsJsonArray("tags")) {
            JsonObject tag = t.getAsJsonObject();
            if (s(tag, "name").equals(name) && (q.getAsJsonArray("tags").contains(tag.get("id")) || q.getAsJsonArray("tags").contains(tag.get("name")))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject pageWithNext(String name, JsonArray all, SdkHandlers.Req r) {
        // next is an offset and negatives become 0: with 25 items, next 20 and limit 10 give items
        // 20 to 24, and next is "" because 30 is not below 25.
        int start = Math.max(0, r.num("next", 0));
        int limit = r.num("limit", 10);
        JsonArray page = new JsonArray();
        for (int i = start; i < all.size() && i < start + limit; i++) {
            page.add(all.get(i));
        }
        return ok(name, page, "next", start + limit < all.size() ? String.valueOf(start + limit) : "");
    }

    private Object follow(SdkHandlers.Req r, boolean on) throws Exception {
        return sdk.withUser(r, u -> {
            JsonObject q = question(r.get("questionId"));
            if (q == null) {
                return fail("NOT_FOUND");
            }
            JsonArray followers = q.getAsJsonArray("followers");
            JsonPrimitive id = new JsonPrimitive(s(u, "_id"));
            if (on && !followers.contains(id)) {
                followers.add(id);
            } else if (!on) {
                followers.remove(id);
            }
            return ok();
        });
    }

    /** The asker may delete a question; adminDeleteQuestion needs a blockManager entry containing "help". */
    private Object delete(SdkHandlers.Req r, boolean admin) throws Exception {
        return sdk.withUser(r, u -> {
            JsonObject q = question(r.get("questionId"));
            if (q == null) {
                return fail("NOT_FOUND");
            }
            if (admin ? !SdkHandlers.array(u, "blockManager").toString().contains("help") : !s(q, "author").equals(s(u, "_id"))) {
                return fail("FORBIDDEN");
            }
            data.getAsJsonArray("questions").remove(q);
            return ok();
        });
    }
}

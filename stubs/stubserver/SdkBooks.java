/*
 * Serves book details, tables of contents, chapter bodies, search, UGC book lists, categories and
 * book-city H5 pages from books.json and bookcity.json, which are loaded once in the constructor
 * and held in memory. The constructor numbers each book's chapters from 1 and sets their ids and
 * links. chapterOf parses those links back, and chapter, epubFile and freeKeys all derive a
 * chapter's key through key from the same book id and order. summary is the shape the book lists
 * share, and info, search and prom add fields to it. The fonts route always sends the same file,
 * and the images route picks one of four files by path.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.SdkHandlers.b;
import static stubserver.SdkHandlers.obj;
import static stubserver.SdkHandlers.ok;
import static stubserver.SdkHandlers.s;

/**
 * Stand-in for the reader SDK's book back-ends and its chapter host (same server, not the real ones): book
 * details, tables of contents, chapters (priced ones AES-encrypted with the chapter's key, as the
 * client's CipherUtil decrypts them; epub files as the engine stand-in reads them), comic image lists, epub chapter files, search, suggestions, tags, shelf
 * updates, book city channels and the H5 pages they open (which call the app's JsBridge), fonts and
 * placeholder images. Data: books.json, bookcity.json, fonts/, images/ in data/sdk.
 */
class SdkBooks {

    /** Server secret from which each chapter's key is derived. */
    private static final byte[] KEY_SECRET = "sdk-chapter-key-secret".getBytes(StandardCharsets.UTF_8);
    /** Identifies a licensed source in a table of contents (the reader compares it; nothing calls it). */
    static final String LICENSED_HOST = "vip.reader.example";

    private final SdkHandlers sdk;
    private final File dir;
    private final Map<String, JsonObject> books = new LinkedHashMap<>();
    private final JsonObject city;

    SdkBooks(SdkHandlers sdk, File dir) throws IOException {
        this.sdk = sdk;
        this.dir = dir;
        for (JsonElement e : StubServer.readJson(new File(dir, "books.json")).getAsJsonArray()) {
            JsonObject book = e.getAsJsonObject();
            JsonArray chapters = book.getAsJsonArray("chapters");
            int words = 0;
            for (int i = 0; i < chapters.size(); i++) {
                JsonObject c = chapters.get(i).getAsJsonObject();
                c.addProperty("order", i + 1);
                c.addProperty("id", s(book, "_id") + "-" + (i + 1));
                c.addProperty("link", s(book, "_id") + "/" + (i + 1));
                // wordCount counts characters of the chapter texts, so chapters of 1200 and 800
                // characters give 2000.
                words += s(c, "text").length();
            }
            book.addProperty("wordCount", words);
            books.put(s(book, "_id"), book);
        }
        city = StubServer.readJson(new File(dir, "bookcity.json")).getAsJsonObject();
    }

    void register(StubServer s) {
        sdk.api(s, r -> book(r.get("bookId")) == null ? SdkHandlers.fail("NOT_FOUND") : info(book(r.get("bookId"))), "getBookInfo");
        sdk.api(s, r -> tocBook(r) == null ? null : toc(tocBook(r)), "getToc", "fetchTocSources");
        sdk.api(s, r -> tocBook(r) == null ? SdkHandlers.fail("NOT_FOUND") : ok("mixToc", toc(tocBook(r))), "getMixToc");
        sdk.api(s, r -> tocSummaries(r.get("bookId")), "getTocSummaries");
        sdk.api(s, r -> ok("sources", tocSummaries(r.get("bookId"))), "getTocSourceRoot");
        sdk.api(s, r -> chapter(r.get("link"), r.root), "getChapter", "getEncryptedChapter", "loadChapter");
        sdk.api(s, r -> epubFile(r.get("link")), "downloadChapter");
        sdk.api(s, r -> ok("data", freeKeys(r.get("bookId"))), "fetchChapterKeys");
        sdk.api(s, r -> updates(r.get("ids")), "getBookUpdates");
        sdk.api(s, r -> ok("books", list(filter(r.get("gender"), null, null, false))), "getGenderRecommend");
        sdk.api(s, r -> {
            List<JsonObject> found = filter(null, r.get("tag"), null, false);
            return ok("books", SdkHandlers.page(list(found), r), "total", found.size());
        }, "getBookTagList");
        sdk.api(s, r -> ok("books", list(filter(null, null, r.get("author"), false))), "searchBooksByAuthor");
        sdk.api(s, r -> search(r.get("keyword"), false), "searchBooks", "searchAllBooks", "searchBooksByKeyword");
        sdk.api(s, r -> search(r.get("keyword"), true), "searchMonthBooks", "searchMonthlyBooks");
        sdk.api(s, r -> prom(r.get("keyword")), "searchProm", "getSearchPromotion", "getSearchProm");
        sdk.api(s, r -> ok("keywords", suggest(r.get("keyword"), r.root)), "getSuggestComplete", "suggestComplete");
        sdk.api(s, r -> {
            JsonArray words = new JsonArray();
            for (JsonElement e : suggest(r.get("keyword"), r.root)) {
                words.add(e.getAsJsonObject().get("text"));
            }
            return ok("keywords", words);
        }, "getAutoComplete");
        sdk.api(s, r -> ok("ugcbooklists", bookLists(r.get("keyword"))), "searchBookLists");
        sdk.api(s, r -> sdk.withUser(r, u -> ok("bookLists", ugcLists(u, "mine"))), "getUserUGCBookLists");
        sdk.api(s, r -> sdk.withUser(r, u -> ok("bookLists", ugcLists(u, "drafts"))), "getUserUGCDrafts");
        sdk.api(s, r -> sdk.withUser(r, u -> ok("bookLists", ugcLists(u, "collected"))), "getCollectedUGCBookLists");
        sdk.api(s, r -> bookList(r.get("id")) == null ? SdkHandlers.fail("NOT_FOUND") : ok("bookList", ugcDetail(bookList(r.get("id")))),
                "getUGCBookDetail");
        sdk.api(s, r -> sdk.withUser(r, u -> {
            JsonObject list = bookList(r.get("id"));
            JsonArray collected = SdkHandlers.array(u, "collected");
            if (list == null) {
                return SdkHandlers.fail("NOT_FOUND");
            }
            if (!collected.contains(list.get("_id"))) {
                collected.add(list.get("_id"));
                list.addProperty("collectorCount", list.get("collectorCount").getAsInt() + 1);
            }
            return ok();
        }), "collectUGCBookList");
        sdk.api(s, r -> sdk.withUser(r, u -> ok()), "reportPost");
        sdk.api(s, r -> ok("searchHotWords", sdk.config.get("hotWords"), "hotWords", words()), "getHotWords", "getSearchHotWords");
        sdk.api(s, r -> ok("newHotWords", hotKeywords()), "getHotKeywords");
        sdk.api(s, r -> ok("books", list(related(r.get("bookId")))), "getRelatedBooks");
        sdk.api(s, r -> categories(false), "getCategories");
        sdk.api(s, r -> categories(true), "getCategoryLevels");
        sdk.api(s, r -> {
            JsonArray pages = new JsonArray();
            for (JsonElement e : city.getAsJsonArray("channels")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.remove("books");
                c.addProperty("url", r.root + "h5/city/" + s(c, "_id"));
                pages.add(c);
            }
            return ok("version", s(city, "version"), "pages", pages);
        }, "getBookCityPages");
        sdk.api(s, this::h5, "h5/", "booklist/", "books/");
        s.route("/fonts/", ex -> StubServer.send(ex, 200, "font/ttf", Files.readAllBytes(new File(dir, "fonts/DejaVuSerif.ttf").toPath())));
        s.route("/images/", ex -> {
            String path = ex.getRequestURI().getPath();
            String name = path.contains("/avatar/") ? "avatar" : path.contains("/comic/") ? "page" : path.contains("/banner/") ? "banner" : "cover";
            StubServer.send(ex, 200, "image/png", Files.readAllBytes(new File(dir, "images/" + name + ".png").toPath()));
        });
    }

    JsonObject book(String id) {
        return books.get(id);
    }

    /** The book of a bookId, or of a tocId ("toc-<bookId>"). */
    private JsonObject tocBook(SdkHandlers.Req r) {
        // A non-empty bookId wins; otherwise tocId "toc-b1" gives b1, and a tocId without the
        // prefix is looked up as it is.
        return book(r.get("bookId").isEmpty() ? r.get("tocId").replaceFirst("^toc-", "") : r.get("bookId"));
    }

    private static JsonArray chapters(JsonObject book) {
        return book.getAsJsonArray("chapters");
    }

    /** A book as lists, searches and the shelf give it (BookSummary, BookUpdate, RemoteBookShelf.Book ...). */
    JsonObject summary(JsonObject book) {
        JsonArray chapters = chapters(book);
        boolean comic = s(book, "contentType").equals("picture");
        // Every book needs at least one chapter, since lastChapter reads the entry at
        // chapters.size() - 1.
        return obj("_id", s(book, "_id"), "title", s(book, "title"), "author", s(book, "author"), "cover", "/images/cover/" + s(book, "_id") + ".png",
                "shortIntro", s(book, "shortIntro"), "latelyFollower", book.get("latelyFollower"), "retentionRatio", book.get("retentionRatio"),
                "contentType", s(book, "contentType"), "majorCate", s(book, "majorCate"), "minorCate", s(book, "minorCate"),
                "cat", s(book, "minorCate"), "tags", book.get("tags"), "aliases", s(book, "aliases"), "updated", s(book, "updated"),
                "lastChapter", s(chapters.get(chapters.size() - 1).getAsJsonObject(), "title"), "chaptersCount", chapters.size(),
                "wordCount", book.get("wordCount"), "isSerial", b(book, "isSerial"),
                "allowMonthly", b(book, "allowMonthly"), "allowVoucher", b(book, "allowVoucher"), "allowBeanVoucher", b(book, "allowBeanVoucher"),
                "buytype", 2, "sizetype", comic ? 0 : -1, "hasCp", true, "advertRead", false,
                "_le", false, "_ss", false, "_mm", b(book, "allowMonthly"), "_gg", false);
    }

    private JsonObject info(JsonObject book) {
        JsonObject o = summary(book);
        o.addProperty("ok", true);
        o.addProperty("longIntro", s(book, "longIntro"));
        o.addProperty("serializeWordCount", book.get("wordCount").getAsInt());
        o.addProperty("postCount", 0);
        o.add("rating", obj("score", book.get("score"), "count", book.get("latelyFollower"), "isEffect", true));
        JsonObject discount = sdk.config.getAsJsonObject("bookDiscounts").getAsJsonObject(s(book, "_id"));
        o.add("discount", discount != null ? discount : obj("priceDiscount", 1, "priceDiscountEnabled", false, "discountText", ""));
        return o;
    }

    private JsonArray list(List<JsonObject> found) {
        JsonArray array = new JsonArray();
        for (JsonObject book : found) {
            array.add(summary(book));
        }
        return array;
    }

    /** One licensed source per book, id "toc-<bookId>"; chapter links are "<bookId>/<order>". */
    private JsonObject toc(JsonObject book) {
        JsonArray list = new JsonArray();
        for (JsonElement e : chapters(book)) {
            JsonObject c = e.getAsJsonObject();
            int currency = c.get("currency").getAsInt();
            list.add(obj("title", s(c, "title"), "link", s(c, "link"), "id", s(c, "id"), "order", c.get("order"), "isVip", currency > 0,
                    "currency", currency, "unreadble", false));
        }
        return ok("_id", "toc-" + s(book, "_id"), "book", s(book, "_id"), "name", s(book, "title"), "host", LICENSED_HOST,
                "source", "vip", "link", s(book, "_id"), "updated", s(book, "updated"), "chapters", list);
    }

    private JsonArray tocSummaries(String bookId) {
        JsonArray array = new JsonArray();
        JsonObject book = book(bookId);
        if (book != null) {
            JsonObject summary = summary(book);
            array.add(obj("_id", "toc-" + bookId, "name", s(book, "title"), "host", LICENSED_HOST, "source", "vip", "link", bookId,
                    "lastChapter", s(summary, "lastChapter"), "chaptersCount", summary.get("chaptersCount"), "updated", s(book, "updated"),
                    "isCharge", true));
        }
        return array;
    }

    /** "<bookId>/<order>" to the chapter, or null. */
    private JsonObject[] chapterOf(String link) {
        String[] parts = link.split("/");
        JsonObject book = parts.length == 2 ? book(parts[0]) : null;
        // The length check comes first, so parts[1] is read only for a two-part link: "b1/3" gives
        // chapter 3 of b1, while "b1/0", "b1/x", "b1/3/4" or an unknown book give null.
        if (book == null || !parts[1].matches("\\d+")) {
            return null;
        }
        int order = Integer.parseInt(parts[1]);
        return order < 1 || order > chapters(book).size() ? null : new JsonObject[]{book, chapters(book).get(order - 1).getAsJsonObject()};
    }

    /**
     * ChapterRoot / CartoonImages: a free text chapter's body in plain text; a VIP one with body "" and the
     * text encrypted in content (and cpContent). A comic chapter's images are the comma-joined image URLs,
     * encrypted for a VIP chapter.
     */
    private Object chapter(String link, String root) throws Exception {
        JsonObject[] found = chapterOf(link);
        if (found == null) {
            return null;
        }
        JsonObject book = found[0];
        JsonObject c = found[1];
        boolean vip = c.get("currency").getAsInt() > 0;
        String key = key(s(book, "_id"), c.get("order").getAsInt());
        JsonObject o = obj("id", s(c, "id"), "title", s(c, "title"), "link", link, "order", c.get("order"), "isVip", vip,
                "currency", c.get("currency"));
        if (s(book, "contentType").equals("picture")) {
            List<String> urls = new ArrayList<>();
            for (int i = 1; i <= c.get("images").getAsInt(); i++) {
                urls.add(root + "images/comic/" + s(book, "_id") + "/" + c.get("order") + "/" + i + ".png");
            }
            String images = String.join(",", urls);
            // A comic chapter with 3 images gives three URLs ending 1.png, 2.png and 3.png, joined
            // by commas before any encryption.
            o.addProperty("images", vip ? encryptText(key, images) : images);
        } else if (vip) {
            o.addProperty("body", "");
            o.addProperty("content", encryptText(key, s(c, "text")));
            o.addProperty("cpContent", o.get("content").getAsString());
        } else {
            o.addProperty("body", s(c, "text"));
        }
        return ok("status", 1, "chapter", o);
    }

    /** An epub chapter file: a small EPUB of the chapter, encrypted with the chapter's key (free chapters too; see encryptFile). */
    private Object epubFile(String link) throws Exception {
        JsonObject[] found = chapterOf(link);
        if (found == null) {
            return null;
        }
        String title = s(found[1], "title");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] mime = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            // The EPUB container format requires mimetype as the first entry and uncompressed; a
            // STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream
            // throws.
            ZipEntry entry = new ZipEntry("mimetype");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mime.length);
            CRC32 crc = new CRC32();
            crc.update(mime);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mime);
            zip.putNextEntry(new ZipEntry("META-INF/container.xml"));
            zip.write(("<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("OEBPS/content.opf"));
            zip.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + esc(title) + "</dc:title><dc:identifier id=\"id\">"
                    + s(found[1], "id") + "</dc:identifier><dc:language>zh</dc:language></metadata><manifest><item id=\"c\" href=\"chapter.xhtml\" "
                    + "media-type=\"application/xhtml+xml\"/></manifest><spine><itemref idref=\"c\"/></spine></package>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("OEBPS/chapter.xhtml"));
            zip.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + esc(title)
                    + "</title></head><body><h2>" + esc(title) + "</h2><p>" + esc(s(found[1], "text")).replace("\n", "</p><p>")
                    + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        // This runs after the try block has closed the zip, so the central directory is already in
        // bytes when they are encrypted.
        return encryptFile(key(s(found[0], "_id"), found[1].get("order").getAsInt()), bytes.toByteArray());
    }

    /** The keys of the free chapters (an epub book's chapter files are all encrypted). */
    private JsonArray freeKeys(String bookId) {
        JsonArray keys = new JsonArray();
        JsonObject book = book(bookId);
        if (book != null) {
            for (JsonElement e : chapters(book)) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("currency").getAsInt() == 0) {
                    keys.add(obj("order", c.get("order"), "key", key(bookId, c.get("order").getAsInt())));
                }
            }
        }
        return keys;
    }

    /** The chapter's key string: Base64 of the first 16 bytes of HMAC-SHA256(secret, "bookId:order"). */
    static String key(String bookId, int order) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY_SECRET, "HmacSHA256"));
            // Cutting the 32-byte HMAC to 16 bytes gives an AES-128 key whose Base64 form is 24
            // characters; the same bookId and order always give the same key.
            return Base64.getEncoder().encodeToString(Arrays.copyOf(mac.doFinal((bookId + ":" + order).getBytes(StandardCharsets.UTF_8)), 16));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES/ECB/PKCS5Padding of the data; the AES-128 key is the MD5 of the key string's UTF-8 bytes. */
    static byte[] encrypt(String key, byte[] data) throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // MD5 yields 16 bytes, so a key string of any length becomes an AES-128 key; ECB uses no
        // IV, so equal texts under one key give equal output.
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
        return aes.doFinal(data);
    }

    /** Epub chapter files, as the com.sdk engine stand-in reads them: IV (16) then AES/CBC/PKCS5Padding, key = Base64 of 16 bytes. */
    static byte[] encryptFile(String key, byte[] data) throws Exception {
        // The IV is the MD5 of the plaintext, so the same file always encrypts to the same bytes.
        // A 100-byte file pads to 112 bytes of ciphertext and returns 128 bytes with the IV.
        byte[] iv = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(data), 16);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"), new IvParameterSpec(iv));
        byte[] sealed = aes.doFinal(data);
        byte[] out = Arrays.copyOf(iv, 16 + sealed.length);
        System.arraycopy(sealed, 0, out, 16, sealed.length);
        return out;
    }

    static String encryptText(String key, String text) throws Exception {
        return Base64.getEncoder().encodeToString(encrypt(key, text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Books by gender, tag (or category) and author; null or "" means any. */
    private List<JsonObject> filter(String gender, String tag, String author, boolean monthly) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject book : books.values()) {
            if ((gender == null || gender.isEmpty() || s(book, "gender").equals(gender))
                    && (tag == null || tag.isEmpty() || book.getAsJsonArray("tags").contains(new JsonPrimitive(tag))
                    || s(book, "majorCate").equals(tag) || s(book, "minorCate").equals(tag))
                    && (author == null || author.isEmpty() || s(book, "author").equals(author))
                    && (!monthly || b(book, "allowMonthly"))) {
                list.add(book);
            }
        }
        return list;
    }

    /** Title, author, alias, tag or category contains the keyword (ignoring case). */
    private static boolean matches(JsonObject book, String keyword) {
        String k = keyword.toLowerCase();
        if (k.isEmpty()) {
            return false;
        }
        for (String field : new String[]{"title", "author", "aliases", "majorCate", "minorCate"}) {
            if (s(book, field).toLowerCase().contains(k)) {
                return true;
            }
        }
        for (JsonElement tag : book.getAsJsonArray("tags")) {
            if (tag.getAsString().toLowerCase().contains(k)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject search(String keyword, boolean monthly) {
        JsonArray list = new JsonArray();
        for (JsonObject book : filter(null, null, null, monthly)) {
            if (matches(book, keyword)) {
                JsonObject o = summary(book);
                JsonObject highlight = new JsonObject();
                for (String field : new String[]{"title", "author", "aliases"}) {
                    JsonArray marks = new JsonArray();
                    // A book found only through a tag or category gets empty marks in all three
                    // fields.
                    if (s(book, field).toLowerCase().contains(keyword.toLowerCase())) {
                        marks.add(keyword);
                    }
                    highlight.add(field, marks);
                }
                o.add("highlight", highlight);
                list.add(o);
            }
        }
        return ok("books", list, "total", list.size());
    }

    /** The promoted book ("prom" in the data) that the keyword finds. */
    private JsonObject prom(String keyword) {
        for (JsonObject book : books.values()) {
            if (b(book, "prom") && matches(book, keyword)) {
                JsonObject o = summary(book);
                o.addProperty("promLink", "c-bookdetail");
                return ok("prom", o);
            }
        }
        return ok();
    }

    /** Book names, authors, categories and tags that start with the keyword. */
    private JsonArray suggest(String keyword, String root) throws Exception {
        Map<String, JsonObject> found = new LinkedHashMap<>();
        if (keyword.isEmpty()) {
            return new JsonArray();
        }
        for (JsonObject book : books.values()) {
            String gender = s(book, "gender");
            if (s(book, "title").startsWith(keyword)) {
                // Keys join the kind and the text, so a title or author shared by several books
                // appears once, at the place of its first match, carrying the last matching book's
                // id and gender.
                found.put("bookname" + s(book, "title"), obj("text", s(book, "title"), "tag", "bookname", "id", s(book, "_id"), "gender", gender));
            }
            if (s(book, "author").startsWith(keyword)) {
                found.put("bookauthor" + s(book, "author"), obj("text", s(book, "author"), "tag", "bookauthor", "gender", gender));
            }
            String major = s(book, "majorCate");
            if (major.startsWith(keyword)) {
                found.put("cat" + major, obj("text", major, "tag", "cat", "gender", gender, "major", major,
                        "url", root + "h5/cat?major=" + URLEncoder.encode(major, "UTF-8") + "&gender=" + gender));
            }
            for (JsonElement tag : book.getAsJsonArray("tags")) {
                if (tag.getAsString().startsWith(keyword)) {
                    found.put("tag" + tag.getAsString(), obj("text", tag.getAsString(), "tag", "tag", "gender", gender));
                }
            }
        }
        JsonArray array = new JsonArray();
        found.values().forEach(array::add);
        return array;
    }

    private JsonArray words() {
        JsonArray words = new JsonArray();
        for (JsonElement e : sdk.config.getAsJsonArray("hotWords")) {
            words.add(e.getAsJsonObject().get("word"));
        }
        return words;
    }

    private JsonArray hotKeywords() {
        List<JsonObject> list = new ArrayList<>(books.values());
        list.sort((a, c) -> c.get("latelyFollower").getAsInt() - a.get("latelyFollower").getAsInt());
        JsonArray array = new JsonArray();
        for (JsonObject book : list) {
            array.add(obj("bookName", s(book, "title"), "bookId", s(book, "_id")));
        }
        return array;
    }

    /** UGC book lists whose title or description contains the keyword, or that hold a book it finds. */
    private JsonArray bookLists(String keyword) {
        JsonArray array = new JsonArray();
        for (JsonElement e : city.getAsJsonArray("booklists")) {
            JsonObject list = e.getAsJsonObject();
            boolean hit = !keyword.isEmpty() && !b(list, "isDraft") && (s(list, "title").contains(keyword) || s(list, "desc").contains(keyword));
            JsonArray covers = new JsonArray();
            for (JsonElement id : list.getAsJsonArray("books")) {
                // A draft never matches, and a list matches as soon as one of its books does;
                // covers are collected for every book either way.
                hit |= !b(list, "isDraft") && matches(book(id.getAsString()), keyword);
                covers.add("/images/cover/" + id.getAsString() + ".png");
            }
            if (hit) {
                JsonArray marks = new JsonArray();
                if (s(list, "title").contains(keyword)) {
                    marks.add(keyword);
                }
                array.add(obj("_id", s(list, "_id"), "title", s(list, "title"), "desc", s(list, "desc"), "bookCount", list.getAsJsonArray("books").size(),
                        "collectorCount", list.get("collectorCount"), "isDistillate", b(list, "isDistillate"), "covers", covers,
                        "cover", covers.size() > 0 ? covers.get(0) : null, "author", nickname(s(list, "author")),
                        "highlight", obj("title", marks)));
            }
        }
        return array;
    }

    private JsonObject bookList(String id) {
        for (JsonElement e : city.getAsJsonArray("booklists")) {
            if (s(e.getAsJsonObject(), "_id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** which: "mine" (published by the user), "drafts", "collected". */
    private JsonArray ugcLists(JsonObject u, String which) {
        JsonArray array = new JsonArray();
        for (JsonElement e : city.getAsJsonArray("booklists")) {
            JsonObject list = e.getAsJsonObject();
            boolean mine = s(list, "author").equals(s(u, "_id"));
            if (which.equals("collected") ? SdkHandlers.array(u, "collected").contains(list.get("_id"))
                    : mine && b(list, "isDraft") == which.equals("drafts")) {
                JsonArray ids = list.getAsJsonArray("books");
                array.add(obj("_id", s(list, "_id"), "title", s(list, "title"), "desc", s(list, "desc"), "author", nickname(s(list, "author")),
                        "cover", ids.size() > 0 ? "/images/cover/" + ids.get(0).getAsString() + ".png" : null, "bookCount", ids.size(),
                        "collectorCount", list.get("collectorCount"), "isDraft", b(list, "isDraft"), "updated", s(list, "updated")));
            }
        }
        return array;
    }

    private JsonObject ugcDetail(JsonObject list) {
        JsonArray items = new JsonArray();
        for (JsonElement id : list.getAsJsonArray("books")) {
            JsonObject comments = list.getAsJsonObject("comments");
            items.add(obj("comment", comments.has(id.getAsString()) ? s(comments, id.getAsString()) : "", "book", summary(book(id.getAsString()))));
        }
        return obj("_id", s(list, "_id"), "title", s(list, "title"), "desc", s(list, "desc"), "author", nickname(s(list, "author")),
                "collectorCount", list.get("collectorCount"), "books", items);
    }

    private String nickname(String userId) {
        JsonObject u = sdk.users.get(userId);
        return u != null ? s(u, "nickname") : "";
    }

    private List<JsonObject> related(String bookId) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject book = book(bookId);
        if (book != null) {
            for (JsonObject other : books.values()) {
                boolean shared = s(other, "author").equals(s(book, "author"));
                for (JsonElement tag : other.getAsJsonArray("tags")) {
                    shared |= book.getAsJsonArray("tags").contains(tag);
                }
                // other != book compares identity, which leaves out the book itself since both
                // come from the same map.
                if (other != book && shared) {
                    list.add(other);
                }
            }
        }
        return list;
    }

    private Object updates(String ids) {
        JsonArray array = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject book = book(id.trim());
            array.add(book != null ? summary(book) : obj("_id", id.trim()));
        }
        return array;
    }

    /** CategoryRoot ({male:[{name, bookCount}] ...}) or, with levels, CategoryLevelRoot ({male:[{major, mins}] ...}). */
    private JsonObject categories(boolean levels) {
        JsonObject o = ok();
        for (String gender : new String[]{"male", "female", "press"}) {
            Map<String, JsonObject> cats = new LinkedHashMap<>();
            for (JsonObject book : filter(gender, null, null, false)) {
                String major = s(book, "majorCate");
                // Categories are keyed by majorCate and keep the order in which books first name
                // them; with levels each minor category is listed once.
                JsonObject c = cats.computeIfAbsent(major, m -> levels ? obj("major", m, "mins", new JsonArray()) : obj("name", m, "bookCount", 0));
                if (levels) {
                    JsonPrimitive min = new JsonPrimitive(s(book, "minorCate"));
                    if (!c.getAsJsonArray("mins").contains(min)) {
                        c.getAsJsonArray("mins").add(min);
                    }
                } else {
                    c.addProperty("bookCount", c.get("bookCount").getAsInt() + 1);
                }
            }
            JsonArray array = new JsonArray();
            cats.values().forEach(array::add);
            o.add(gender, array);
        }
        return o;
    }

    /**
     * h5/city/<channel>, h5/<page>[?gender=] (bookcity.json: monthly, bookCity, exclusive, vip/...), h5/cat?major=,
     * booklist/<id>, books/<id> (the share page). Book links call the page's JsBridge (ZssqAndroidApi in book
     * city, ZssqApi in the H5 activity): toJump(event, "c-bookdetail", bookId, title, ""), toJump(.., "c-charge",
     * ..) and, on monthly pages, openMonthlyPayment().
     */
    private Object h5(SdkHandlers.Req r) {
        String path = r.path.substring(1);
        // id is everything after the first slash: "books/b1" gives b1, and "h5/city/c1" gives
        // city/c1, which the channel branch strips to c1.
        String id = path.substring(path.indexOf('/') + 1);
        List<JsonObject> list = new ArrayList<>();
        String title = null;
        boolean monthly = false;
        JsonArray pages = path.startsWith("booklist/") ? city.getAsJsonArray("booklists") : new JsonArray();
        if (path.startsWith("books/") && book(id) != null) {
            title = s(book(id), "title");
            list.add(book(id));
        } else if (path.equals("h5/cat")) {
            title = r.get("major");
            list.addAll(filter(r.get("gender"), r.get("major"), null, false));
        } else if (path.startsWith("h5/city/")) {
            pages = city.getAsJsonArray("channels");
            id = id.substring("city/".length());
        } else if (path.startsWith("h5/")) {
            pages = city.getAsJsonArray("pages");
        }
        for (JsonElement e : pages) {
            JsonObject page = e.getAsJsonObject();
            // Only the first matching page counts, since title is then set. A gender parameter
            // filters pages that carry a gender, but never channels.
            if (title == null && s(page, "_id").equals(id) && (r.get("gender").isEmpty() || !page.has("gender")
                    || s(page, "gender").equals(r.get("gender")) || pages == city.getAsJsonArray("channels"))) {
                title = s(page, "title");
                monthly = b(page, "monthly");
                for (JsonElement b : page.getAsJsonArray("books")) {
                    list.add(book(b.getAsString()));
                }
            }
        }
        if (title == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(title))
                .append("</title><script>function api() { return window.ZssqAndroidApi || window.ZssqApi; }"
                        + "function openBook(id, t) { if (api()) api().toJump('click', 'c-bookdetail', id, t, ''); }</script></head><body><h3>")
                .append(esc(title)).append("</h3><ul>");
        for (JsonObject book : list) {
            html.append("<li><a href=\"javascript:openBook('").append(s(book, "_id")).append("', '").append(esc(s(book, "title"))).append("')\">")
                    .append(esc(s(book, "title"))).append("</a> ").append(esc(s(book, "author"))).append("<br>").append(esc(s(book, "shortIntro")))
                    .append("</li>");
        }
        html.append("</ul>");
        if (monthly) {
            html.append("<p><a id=\"monthly\" href=\"javascript:api() && api().openMonthlyPayment()\">开通包月</a></p>");
        }
        html.append("<p><a id=\"charge\" href=\"javascript:api() && api().toJump('click', 'c-charge', '', '', '')\">充值</a></p>");
        return html.append("</body></html>").toString();
    }

    private static String esc(String text) {
        // Quotes are escaped as well because titles land inside the single-quoted openBook
        // arguments of an href attribute.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}

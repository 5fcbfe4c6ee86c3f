/*
 * A stand-in for the app's own REST server (the API under /api/v1 that UrlFactory names), which
 * can't be had here. Plain Java (com.sun.net.httpserver and Jackson 1.9), no Android class, bound
 * to 127.0.0.1 only. Users, sessions, posts, photos, comments, likes, follows, notifications and
 * exchange rates live in memory and are changed by the calls; uploaded photos are served back
 * under /media/. Social sign-in cannot check a Google or Facebook token here: the token is taken
 * as the email address of the account it names.
 */
package replacement.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.codehaus.jackson.map.ObjectMapper;

public final class ReplacementServer {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String API = "/api/v1";
    private static final Pattern MENTION = Pattern.compile("@([A-Za-z0-9_.]+)");

    private final HttpServer http;
    private final String root;
    private int pageSize = 10;
    private long lastTime;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> resetTokens = new LinkedHashMap<>();
    private final Map<String, Photo> photos = new HashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final Map<String, Double> rates = new TreeMap<>();
    private final List<String> reports = new ArrayList<>();

    private static final class User {
        String username, email, password, provider, firstName, lastName, description;
        final Set<String> followings = new LinkedHashSet<>();
        final Set<String> pushIds = new LinkedHashSet<>();
        final List<Map<String, Object>> notifications = new ArrayList<>();
    }

    private static final class Photo {
        String uuid, owner, type, color;
        byte[] bytes;
        int width, height;
    }

    private static final class Post {
        String uuid, owner, summary, description;
        long regdate;
        final List<Map<String, Object>> photos = new ArrayList<>();
        final Set<String> likes = new LinkedHashSet<>();
        boolean deleted;
    }

    private static final class Comment {
        String uuid, post, owner, content;
        long regdate;
    }

    /** An error reply: the status and the {"detail": ...} text. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String detail) {
            super(detail);
            this.status = status;
        }
    }

    /** One request: method, path below /api/v1, query, body and the signed-in user (or null). */
    private final class Call {
        final HttpExchange exchange;
        final String method, path;
        final Map<String, String> query;
        final byte[] body;
        User me;

        Call(HttpExchange exchange, String path) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.query = decodeForm(exchange.getRequestURI().getRawQuery());
            this.body = exchange.getRequestBody().readAllBytes();
        }

        /** The form, multipart or JSON body as a map; a file part is kept as its bytes. */
        @SuppressWarnings("unchecked")
        Map<String, Object> params() throws IOException {
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (body.length == 0) return new HashMap<>();
            if (type.startsWith("application/json")) return JSON.readValue(body, Map.class);
            if (type.startsWith("multipart/form-data")) return multipart(body, type);
            return new HashMap<>(decodeForm(new String(body, StandardCharsets.UTF_8)));
        }

        String param(String key) throws IOException {
            Object value = params().get(key);
            return value == null ? null : value.toString();
        }

        User auth(boolean required) {
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            if (header == null) {
                if (required) throw new Fail(401, "Authentication credentials were not provided.");
                return null;
            }
            String name = header.startsWith("Bearer ") ? sessions.get(header.substring(7).trim()) : null;
            if (name == null) throw new Fail(401, "Invalid token.");
            return me = users.get(name);
        }
    }

    private ReplacementServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        root = "http://127.0.0.1:" + http.getAddress().getPort();
        String[] seed = ("USD 1 EUR 0.92 GBP 0.79 JPY 150 KRW 1350 CNY 7.2 HKD 7.8 TWD 32 SGD 1.35 AUD 1.52 "
                + "NZD 1.65 CAD 1.36 CHF 0.88 SEK 10.5 NOK 10.6 DKK 6.9 PLN 4 CZK 23 HUF 360 RUB 92 TRY 32 "
                + "INR 83 IDR 15700 THB 36 MYR 4.7 PHP 56 VND 24500 BRL 5 MXN 17 ARS 850 CLP 950 "
                + "COP 3900 ZAR 18.5 ILS 3.7 AED 3.67 SAR 3.75 EGP 48").split(" ");
        for (int i = 0; i < seed.length; i += 2) rates.put(seed[i], Double.valueOf(seed[i + 1]));
    }

    public static ReplacementServer start(int port) {
        try {
            ReplacementServer server = new ReplacementServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return root + API;
    }

    public void stop() {
        http.stop(0);
    }

    /** Page length of the post and comment lists (10 unless a test sets it). */
    public synchronized void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** Sets the rate of a currency: its units per one world_value unit. */
    public synchronized void setRate(String currency, double rate) {
        rates.put(currency, rate);
    }

    /** The unused reset token last requested for this email, as the reset mail would carry it. */
    public synchronized String lastResetToken(String email) {
        String last = null;
        for (Map.Entry<String, String> entry : resetTokens.entrySet()) {
            if (users.get(entry.getValue()).email.equalsIgnoreCase(email)) last = entry.getKey();
        }
        return last;
    }

    /** The push registration ids bound to this user's account. */
    public synchronized Set<String> pushIds(String username) {
        return new LinkedHashSet<>(users.get(username).pushIds);
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        try {
            if (path.startsWith("/media/") && exchange.getRequestMethod().equals("GET")) {
                Photo photo = photos.get(path.substring(7));
                if (photo == null) throw new Fail(404, "Not found.");
                send(exchange, 200, photo.type, photo.bytes);
            } else if (path.startsWith(API + "/")) {
                Object reply = route(new Call(exchange, path.substring(API.length())));
                if (reply instanceof String) {
                    send(exchange, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", JSON.writeValueAsBytes(reply));
                }
            } else {
                throw new Fail(404, "Not found.");
            }
        } catch (Fail fail) {
            String body = "{\"detail\": " + JSON.writeValueAsString(fail.getMessage()) + "}";
            send(exchange, fail.status, "application/json", body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", "{\"detail\": \"Server error\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Groups of the pattern when "METHOD path" matches it, else null. */
    private static String[] match(Call c, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(c.method + " " + c.path);
        if (!m.matches()) return null;
        String[] groups = new String[m.groupCount()];
        for (int i = 0; i < groups.length; i++) groups[i] = m.group(i + 1);
        return groups;
    }

    private Object route(Call c) throws IOException {
        String[] g;
        if (match(c, "POST /users/access_token/") != null) return signIn(c);
        if (match(c, "POST /users/signup/") != null) return signUp(c);
        if (match(c, "POST /users/signup/socialauth/") != null) return socialSignIn(c);
        if (match(c, "POST /users/password/reset/email/request/") != null) return requestReset(c);
        if (match(c, "POST /users/password/reset/email/") != null) return reset(c);
        if (match(c, "GET /exchanges/") != null) return exchanges();
        if ((g = match(c, "GET /legal/(privacy|terms)/")) != null) return legal(g[0]);
        if ((g = match(c, "(GET|POST) /posts/([^/]+)/report/")) != null) return report(c, g[1]);
        if (match(c, "GET /posts/popular/") != null) return popular(c);
        c.auth(true);
        if (match(c, "GET /users/self/feed/") != null) return feed(c);
        if ((g = match(c, "GET /users/([^/]+)/posts/recent/")) != null) return userPosts(c, user(c, g[0]));
        if (match(c, "POST /posts/photos/") != null) return uploadPhoto(c);
        if (match(c, "POST /posts/") != null) return createPost(c);
        if ((g = match(c, "(GET|DELETE) /posts/([^/]+)/")) != null) return onePost(c, post(g[1]));
        if ((g = match(c, "(POST|DELETE) /posts/([^/]+)/likes/")) != null) return like(c, post(g[1]));
        if ((g = match(c, "GET /posts/([^/]+)/comments/")) != null) return comments(c, post(g[0]));
        if ((g = match(c, "POST /posts/([^/]+)/comments/")) != null) return comment(c, post(g[0]));
        if ((g = match(c, "DELETE /posts/comments/([^/]+)/")) != null) return deleteComment(c, g[0]);
        if (match(c, "GET /users/search/") != null) return search(c);
        if (match(c, "POST /users/self/follows/") != null) return follow(c, user(c, c.param("follows_username")));
        if ((g = match(c, "DELETE /users/self/follows/([^/]+)")) != null) return unfollow(c, user(c, g[0]));
        if ((g = match(c, "GET /users/([^/]+)/follows/")) != null) return follows(c, user(c, g[0]));
        if (match(c, "GET /users/self/notifications") != null) return notifications(c);
        if (match(c, "(POST|DELETE) /users/self/notifications/bind") != null) return bind(c);
        if ((g = match(c, "GET /users/([^/]+)/")) != null) return userJson(user(c, g[0]), c.me);
        throw new Fail(404, "Not found.");
    }

    // Accounts and sessions

    private User user(Call c, String name) {
        User user = "self".equals(name) && c.me != null ? c.me : users.get(name);
        if (user == null) throw new Fail(404, "Not found.");
        return user;
    }

    private User byEmail(String email) {
        for (User user : users.values()) if (user.email.equalsIgnoreCase(email)) return user;
        return null;
    }

    private User newUser(String email, String provider) {
        User user = new User();
        String base = email.substring(0, email.indexOf('@')).toLowerCase(Locale.US).replaceAll("[^a-z0-9_.]", "");
        if (base.isEmpty()) base = "user";
        user.username = base;
        for (int i = 2; users.containsKey(user.username); i++) user.username = base + i;
        user.email = email;
        user.provider = provider;
        users.put(user.username, user);
        return user;
    }

    private Map<String, Object> session(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.username);
        Map<String, Object> json = userJson(user, user);
        json.put("access_token", token);
        return json;
    }

    private Object signIn(Call c) throws IOException {
        User user = byEmail(String.valueOf(c.param("email")));
        if (user == null || user.password == null || !user.password.equals(c.param("password"))) {
            throw new Fail(401, "Unable to log in with provided credentials.");
        }
        return session(user);
    }

    private Object signUp(Call c) throws IOException {
        String email = c.param("email"), password = c.param("password");
        if (email == null || !email.contains("@") || password == null || password.isEmpty()) {
            throw new Fail(400, "An email address and a password are required.");
        }
        if (byEmail(email) != null) throw new Fail(400, "A user with this email address already exists.");
        User user = newUser(email, "email");
        user.password = password;
        user.firstName = c.param("first_name");
        user.lastName = c.param("last_name");
        return session(user);
    }

    private Object socialSignIn(Call c) throws IOException {
        String provider = c.param("provider"), token = c.param("access_token");
        if (!"google-oauth2".equals(provider) && !"facebook-app".equals(provider)) {
            throw new Fail(400, "Unknown provider.");
        }
        if (token == null || token.isEmpty()) throw new Fail(401, "Invalid token.");
        // Where the real server would ask the provider whose token it is, here the token must
        // itself look like name@domain: anything else gives 400, and an address with no account
        // yet makes a new one under that provider.
        if (!token.matches("[^@\\s]+@[^@\\s]+")) throw new Fail(400, "Email address is not given");
        User user = byEmail(token);
        return session(user != null ? user : newUser(token, provider));
    }

    private Object requestReset(Call c) throws IOException {
        User user = byEmail(String.valueOf(c.param("email")));
        if (user == null) throw new Fail(400, "No user has this email address.");
        // No reset mail goes out here as it would from the real server; the token waits in
        // resetTokens for lastResetToken, and older unused tokens for the same user stay valid.
        resetTokens.put(UUID.randomUUID().toString().replace("-", ""), user.username);
        return new HashMap<>();
    }

    private Object reset(Call c) throws IOException {
        String token = String.valueOf(c.param("token")), password = c.param("password");
        if (!resetTokens.containsKey(token)) throw new Fail(403, "Invalid token.");
        if (password == null || password.isEmpty()) throw new Fail(400, "A password is required.");
        User user = users.get(resetTokens.remove(token));
        user.password = password;
        return userJson(user, user);
    }

    private Map<String, Object> userJson(User user, User me) {
        int followers = 0, postCount = 0;
        for (User other : users.values()) if (other.followings.contains(user.username)) followers++;
        for (Post post : posts.values()) if (!post.deleted && post.owner.equals(user.username)) postCount++;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("provider", user.provider);
        json.put("email", user == me ? user.email : null);
        json.put("username", user.username);
        json.put("first_name", user.firstName);
        json.put("last_name", user.lastName);
        json.put("profile_picture", null);
        json.put("description", user.description);
        json.put("num_posts", postCount);
        json.put("num_followers", followers);
        json.put("num_followings", user.followings.size());
        json.put("following", me != null && me.followings.contains(user.username));
        return json;
    }

    private List<Object> usersJson(Iterable<User> list, User me) {
        List<Object> json = new ArrayList<>();
        for (User user : list) json.add(userJson(user, me));
        return json;
    }

    private Object search(Call c) {
        String q = String.valueOf(c.query.get("q")).trim().toLowerCase(Locale.US);
        List<User> found = new ArrayList<>();
        for (User user : users.values()) {
            String text = String.join(" ", user.username, Objects.toString(user.firstName, ""), Objects.toString(user.lastName, "")).toLowerCase(Locale.US);
            if (!q.isEmpty() && text.contains(q)) found.add(user);
        }
        return Map.of("data", usersJson(found, c.me));
    }

    private Object follows(Call c, User user) {
        List<User> followers = new ArrayList<>(), followings = new ArrayList<>();
        for (User other : users.values()) if (other.followings.contains(user.username)) followers.add(other);
        for (String name : user.followings) followings.add(users.get(name));
        return Map.of("followers", usersJson(followers, c.me), "followings", usersJson(followings, c.me));
    }

    private Object follow(Call c, User user) {
        if (user == c.me) throw new Fail(400, "You cannot follow yourself.");
        if (c.me.followings.add(user.username)) notify(user, c.me, "FU", null, null);
        return new HashMap<>();
    }

    private Object unfollow(Call c, User user) {
        c.me.followings.remove(user.username);
        return new HashMap<>();
    }

    // Photos

    private Photo storePhoto(Call c, String part) throws IOException {
        Object value = c.params().get(part);
        BufferedImage image = value instanceof byte[] ? ImageIO.read(new ByteArrayInputStream((byte[]) value)) : null;
        if (image == null) throw new Fail(400, "Upload a valid image.");
        Photo photo = new Photo();
        photo.uuid = UUID.randomUUID().toString();
        photo.owner = c.me.username;
        photo.bytes = (byte[]) value;
        photo.type = photo.bytes[0] == (byte) 0x89 ? "image/png" : photo.bytes[0] == 'G' ? "image/gif" : "image/jpeg";
        photo.width = image.getWidth();
        photo.height = image.getHeight();
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < photo.height; y += 1 + photo.height / 64) {
            for (int x = 0; x < photo.width; x += 1 + photo.width / 64, n++) {
                int rgb = image.getRGB(x, y);
                r += (rgb >> 16) & 255;
                g += (rgb >> 8) & 255;
                b += rgb & 255;
            }
        }
        photo.color = String.format(Locale.US, "#%02X%02X%02X", r / n, g / n, b / n);
        photos.put(photo.uuid, photo);
        return photo;
    }

    private String photoUrl(Photo photo) {
        return root + "/media/" + photo.uuid;
    }

    private Object uploadPhoto(Call c) throws IOException {
        return photoJson(storePhoto(c, "photo"), false, new ArrayList<>());
    }

    private Map<String, Object> photoJson(Photo photo, boolean primary, Object priceTags) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("uuid", photo.uuid);
        json.put("photo", photoUrl(photo));
        json.put("width", photo.width);
        json.put("height", photo.height);
        json.put("color", photo.color);
        json.put("is_primary", primary);
        json.put("pricetags", priceTags);
        return json;
    }

    // Posts

    private long now() {
        return lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
    }

    private Post post(String uuid) {
        Post post = posts.get(uuid);
        if (post == null || post.deleted) throw new Fail(404, "Not found.");
        return post;
    }

    @SuppressWarnings("unchecked")
    private Object createPost(Call c) throws IOException {
        Map<String, Object> params = c.params();
        List<Map<String, Object>> sent = (List<Map<String, Object>>) params.get("photos");
        if (sent == null || sent.isEmpty()) throw new Fail(400, "A post needs a photo.");
        Post post = new Post();
        boolean primary = false;
        for (Map<String, Object> json : sent) {
            Photo photo = photos.get(String.valueOf(json.get("uuid")));
            if (photo == null || !photo.owner.equals(c.me.username)) throw new Fail(400, "Unknown photo.");
            List<Map<String, Object>> tags = new ArrayList<>();
            if (json.get("pricetags") != null) {
                for (Map<String, Object> tag : (List<Map<String, Object>>) json.get("pricetags")) {
                    Double rate = rates.get(String.valueOf(tag.get("currency")));
                    if (rate == null || !(tag.get("value") instanceof Number)) throw new Fail(400, "A price needs a known currency and a value.");
                    Map<String, Object> copy = new LinkedHashMap<>();
                    for (String key : Arrays.asList("country", "currency", "decoration", "pointer_x", "pointer_y", "bar_x", "bar_y", "value")) {
                        copy.put(key, tag.get(key));
                    }
                    copy.put("world_value", ((Number) tag.get("value")).doubleValue() / rate);
                    tags.add(copy);
                }
            }
            boolean isPrimary = Boolean.TRUE.equals(json.get("is_primary")) && !primary;
            primary |= isPrimary;
            post.photos.add(photoJson(photo, isPrimary, tags));
        }
        if (!primary) post.photos.get(0).put("is_primary", true);
        post.uuid = UUID.randomUUID().toString();
        post.owner = c.me.username;
        post.summary = (String) params.get("summary");
        post.description = (String) params.get("description");
        post.regdate = now();
        posts.put(post.uuid, post);
        for (User user : mentioned(post.summary + " " + post.description)) notify(user, c.me, "MUIP", post, null);
        return postJson(post, c.me);
    }

    private Object onePost(Call c, Post post) {
        if (c.method.equals("GET")) return postJson(post, c.me);
        if (!post.owner.equals(c.me.username)) throw new Fail(403, "You do not have permission to perform this action.");
        post.deleted = true;
        return new HashMap<>();
    }

    private Object like(Call c, Post post) {
        if (c.method.equals("DELETE")) {
            post.likes.remove(c.me.username);
        } else if (post.likes.add(c.me.username)) {
            notify(users.get(post.owner), c.me, "LP", post, null);
        }
        return new HashMap<>();
    }

    private List<Comment> commentsOf(Post post) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments.values()) if (comment.post.equals(post.uuid)) list.add(comment);
        return list;
    }

    private Map<String, Object> postJson(Post post, User me) {
        List<Comment> all = commentsOf(post);
        boolean commented = false;
        for (Comment comment : all) commented |= comment.owner.equals(me == null ? null : me.username);
        List<Object> recent = new ArrayList<>();
        for (Comment comment : all.subList(Math.max(0, all.size() - 3), all.size())) recent.add(commentJson(comment, me));
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("uuid", post.uuid);
        json.put("owner", userJson(users.get(post.owner), me));
        json.put("regdate", post.regdate);
        json.put("photos", post.photos);
        json.put("summary", post.summary);
        json.put("description", post.description);
        json.put("like_count", post.likes.size());
        json.put("liked", me != null && post.likes.contains(me.username));
        json.put("collect_count", 0);
        json.put("collected", false);
        json.put("comment_count", all.size());
        json.put("commented", commented);
        json.put("location", null);
        json.put("recent_comments", recent);
        json.put("deleted", post.deleted);
        return json;
    }

    /** One page of items, newest first unless sorted before, with the absolute URL of the next. */
    private Map<String, Object> page(Call c, List<?> items) {
        int offset = c.query.containsKey("offset") ? Integer.parseInt(c.query.get("offset")) : 0;
        int end = Math.min(items.size(), offset + pageSize);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("data", new ArrayList<>(items.subList(Math.min(offset, end), end)));
        json.put("next", end < items.size() ? baseUrl() + c.path + "?offset=" + end : null);
        return json;
    }

    private Object postList(Call c, List<Post> list, Comparator<Post> order) {
        list.sort(order);
        List<Object> json = new ArrayList<>();
        // A list item has no description: the post screen fetches the post for its body.
        for (Post post : list) {
            Map<String, Object> item = postJson(post, c.me);
            item.remove("description");
            json.add(item);
        }
        return page(c, json);
    }

    private List<Post> livePosts(Set<String> owners) {
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) if (!post.deleted && (owners == null || owners.contains(post.owner))) list.add(post);
        return list;
    }

    private static final Comparator<Post> NEWEST = Comparator.comparingLong((Post post) -> -post.regdate);

    private Object popular(Call c) {
        c.auth(false);
        return postList(c, livePosts(null), Comparator.comparingInt((Post post) -> -post.likes.size()).thenComparing(NEWEST));
    }

    private Object feed(Call c) {
        Set<String> owners = new LinkedHashSet<>(c.me.followings);
        owners.add(c.me.username);
        return postList(c, livePosts(owners), NEWEST);
    }

    private Object userPosts(Call c, User user) {
        return postList(c, livePosts(Set.of(user.username)), NEWEST);
    }

    // Comments

    private Map<String, Object> commentJson(Comment comment, User me) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("uuid", comment.uuid);
        json.put("owner", userJson(users.get(comment.owner), me));
        json.put("regdate", comment.regdate);
        json.put("content", comment.content);
        return json;
    }

    private Object comments(Call c, Post post) {
        List<Object> json = new ArrayList<>();
        List<Comment> all = commentsOf(post);
        for (int i = all.size() - 1; i >= 0; i--) json.add(commentJson(all.get(i), c.me));
        return page(c, json);
    }

    private Object comment(Call c, Post post) throws IOException {
        String content = c.param("content");
        if (content == null || content.trim().isEmpty()) throw new Fail(400, "A comment needs content.");
        Comment comment = new Comment();
        comment.uuid = UUID.randomUUID().toString();
        comment.post = post.uuid;
        comment.owner = c.me.username;
        comment.content = content;
        comment.regdate = now();
        comments.put(comment.uuid, comment);
        notify(users.get(post.owner), c.me, "CIP", post, comment);
        for (User user : mentioned(content)) notify(user, c.me, "MUIC", post, comment);
        return commentJson(comment, c.me);
    }

    private Object deleteComment(Call c, String uuid) {
        Comment comment = comments.get(uuid);
        if (comment == null) throw new Fail(404, "Not found.");
        if (!comment.owner.equals(c.me.username) && !posts.get(comment.post).owner.equals(c.me.username)) {
            throw new Fail(403, "You do not have permission to perform this action.");
        }
        comments.remove(uuid);
        return new HashMap<>();
    }

    // Notifications

    private List<User> mentioned(String text) {
        List<User> list = new ArrayList<>();
        for (Matcher m = MENTION.matcher(String.valueOf(text)); m.find(); ) {
            if (users.containsKey(m.group(1)) && !list.contains(users.get(m.group(1)))) list.add(users.get(m.group(1)));
        }
        return list;
    }

    private void notify(User to, User actor, String type, Post post, Comment comment) {
        if (to == actor) return;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("uuid", UUID.randomUUID().toString());
        json.put("type", type);
        json.put("post", post == null ? null : post.uuid);
        json.put("photo_url", post == null ? null : post.photos.get(0).get("photo"));
        json.put("username", actor.username);
        json.put("first_name", actor.firstName);
        json.put("last_name", actor.lastName);
        json.put("profile_picture", null);
        json.put("comment", comment == null ? null : comment.uuid);
        json.put("comment_summary", comment == null ? null : comment.content.substring(0, Math.min(60, comment.content.length())));
        json.put("regdate", now());
        to.notifications.add(0, json);
    }

    private Object notifications(Call c) {
        return Map.of("data", c.me.notifications);
    }

    private Object bind(Call c) throws IOException {
        if (c.method.equals("POST")) {
            if (c.param("registration_id") == null) throw new Fail(400, "A registration_id is required.");
            c.me.pushIds.add(c.param("registration_id"));
        } else {
            c.me.pushIds.clear();
        }
        return new HashMap<>();
    }

    // Exchange rates and pages

    private Object exchanges() {
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, Double> rate : rates.entrySet()) data.add(Map.of("currency", rate.getKey(), "rate", rate.getValue()));
        return Map.of("data", data);
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private Object legal(String page) {
        if (page.equals("privacy")) {
            return html("Privacy policy", "<p>We keep your account, posts, comments and follows to run the service, and share them with no one.</p>");
        }
        return html("Terms of use", "<p>Post only photos you may share and prices you saw. Be kind in comments.</p>");
    }

    private Object report(Call c, String uuid) throws IOException {
        User me = c.auth(false);
        post(uuid);
        if (c.method.equals("POST")) {
            reports.add(uuid + " by " + (me == null ? "guest" : me.username) + ": " + c.param("reason"));
            return html("Report", "<p>Thank you. We will look at it.</p>");
        }
        return html("Report", "<form method=\"post\"><p>Why should this be removed?</p>"
                + "<textarea name=\"reason\"></textarea><p><input type=\"submit\" value=\"Send\"></p></form>");
    }

    // Request bodies

    private static Map<String, String> decodeForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Text parts become strings, file parts (with a filename) their bytes. */
    private static Map<String, Object> multipart(byte[] body, String type) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) throw new Fail(400, "Multipart boundary missing.");
        String text = new String(body, StandardCharsets.ISO_8859_1), delimiter = "--" + b.group(1);
        Map<String, Object> map = new HashMap<>();
        for (int at = text.indexOf(delimiter); at >= 0; ) {
            int next = text.indexOf("\r\n" + delimiter, at + delimiter.length());
            int head = text.indexOf("\r\n\r\n", at);
            if (next < 0 || head < 0 || head > next) break;
            String headers = text.substring(at, head);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                byte[] content = text.substring(head + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                map.put(name.group(1), headers.contains("filename=") ? content : new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
        return map;
    }
}

// Stand-in for the app's API server and red-packet server: answers the app's form POSTs with JSON,
// serves the song, image and video files and runs the red-packet WebSocket, with its data in memory.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StubServer {
    private static final String API = "/shortvideo/api/";
    private static final String[] TYPES = {"热歌", "新歌", "流行", "古风", "怀旧经典", "民谣", "纯音乐", "古典音乐"};

    private final MockWebServer server = new MockWebServer();
    private final Random random = new Random();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Video> videos = new ArrayList<>();
    private final List<Song> songs = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<WebSocket, Long> sockets = new HashMap<>();
    private final Set<Long> grabbed = new HashSet<>();
    private List<String> shares;
    private byte[] png;
    private int nextCommentId = 1;

    public StubServer() {
        String[] nicknames = {"小明", "小红", "阿强", "老李", "小美"};
        for (int i = 1; i <= nicknames.length; i++) {
            addUser("1380000000" + i, nicknames[i - 1]).password = "12345678";
        }
        users.get(1L).follows.addAll(Arrays.asList(2L, 3L, 4L));
        users.get(2L).follows.add(1L);
        users.get(3L).follows.add(2L);
        users.get(5L).follows.add(1L);

        String[] places = {"海边", "山顶", "城市", "校园", "厨房"};
        String[] things = {"日落", "美食", "小猫", "跳舞", "旅行"};
        String[] remarks = {"好看", "太棒了", "哈哈哈", "支持一下"};
        for (int vid = 1; vid <= 25; vid++) {
            Video video = new Video();
            video.vid = vid;
            video.author = (vid - 1) % 5 + 1;
            video.descrip = places[vid % 5] + "的" + things[vid / 5 % 5] + "，记录美好生活";
            video.videoUrl = addFile("/files/video" + vid + ".mp4", 32 * 1024);
            video.videoImage = addImage("/files/cover" + vid + ".png");
            video.heightRatio = vid % 3 == 0 ? 0.5625f : 1.7778f;
            video.playCount = vid * 10;
            video.forwardCounts = vid % 4;
            for (long userId = 1; userId <= 5; userId++) {
                if ((vid + userId) % 3 == 0) {
                    video.likers.add(userId);
                }
            }
            for (int i = 0; i < (vid == 25 ? 12 : vid % 3); i++) {
                addComment(video, i % 5 + 1, remarks[i % 4]);
            }
            videos.add(video);
        }

        String[] words = {"晴天", "夜曲", "稻香", "远方", "星空", "海风", "微光", "归途"};
        String[] singers = {"林一", "陈二", "张三", "李四", "王五"};
        for (int type = 1; type <= TYPES.length; type++) {
            for (int i = 0; i < (type == 1 ? 25 : 4); i++) {
                Song song = new Song();
                song.id = String.valueOf(songs.size() + 1);
                song.type = type;
                song.songName = words[(i + type) % 8] + (i < 8 ? "" : String.valueOf(i / 8 + 1));
                song.singerName = singers[(i + type) % 5];
                song.coverImg = addImage("/files/music" + song.id + ".png");
                // One song, the third of type 2, gets no file, so absolute sends its songUrl as an
                // empty string.
                song.songUrl = type == 2 && i == 2 ? "" : addFile("/files/song" + song.id + ".mp3", 150000 + songs.size() * 2000);
                songs.add(song);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer();
        server.start(Integer.parseInt(args[0]));
        System.out.println("stub server on " + server.url());
    }

    public void start(int port) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /**
     * The last code sent to mobile for type, or null once it was used.
     */
    public synchronized String code(String mobile, int type) {
        return codes.get(mobile + "#" + type);
    }

    /**
     * The video as a signed-out user sees it (playCount, likeCount, forwardCounts, commentCount...).
     */
    public synchronized JSONObject video(int vid) {
        return videoJson(videos.get(vid - 1), null);
    }

    public synchronized int openSockets() {
        return sockets.size();
    }

    /**
     * Closes every red-packet socket normally, as a server going down does.
     */
    public synchronized void closeSockets() {
        for (WebSocket socket : sockets.keySet()) {
            socket.close(1000, null);
        }
        sockets.clear();
    }

    /**
     * Splits amount into count shares of at least one cent each; for example count 3 and amount
     * 0.05 is 5 cents, two cuts drawn from 0..2, say 0 and 2, sort with the ends to 0,0,2,2 and
     * give shares of 1, 3 and 1 cents. A new release replaces any unclaimed shares, lets everyone
     * grab again and sends msgType 0 to every open socket.
     */
    public synchronized void releasePacket(int count, String amount) {
        int cents = new BigDecimal(amount).movePointRight(2).intValue();
        if (count < 1 || cents < count) {
            throw new Failure(1, "红包金额不足");
        }
        // count - 1 random cuts of the cents left after giving each share one cent
        int[] cuts = new int[count + 1];
        cuts[count] = cents - count;
        for (int i = 1; i < count; i++) {
            cuts[i] = random.nextInt(cents - count + 1);
        }
        Arrays.sort(cuts);
        shares = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int share = cuts[i + 1] - cuts[i] + 1;
            shares.add(String.format("%d.%02d", share / 100, share % 100));
        }
        grabbed.clear();
        for (WebSocket socket : sockets.keySet()) {
            socket.send("{\"msgType\":0}");
        }
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (files.containsKey(path) && request.getMethod().equals("HEAD")) {
            return new MockResponse().setHeader("Content-Length", files.get(path).length);
        }
        if (files.containsKey(path)) {
            return new MockResponse().setBody(new Buffer().write(files.get(path)));
        }
        if (path.equals("/shortvideo/redpacket")) {
            // The token comes in the query; a missing or unknown token gets 401 instead of the
            // upgrade.
            return redPacketSocket(tokens.get(request.getRequestUrl().queryParameter("token")));
        }
        // the form body read as a query string, which HttpUrl decodes
        HttpUrl form = HttpUrl.parse("http://form/?" + request.getBody().readUtf8());
        Map<String, String> params = new HashMap<>();
        for (String name : form.queryParameterNames()) {
            params.put(name, form.queryParameter(name));
        }
        try {
            // A control path outside the app's API that lets a test release a red packet.
            if (path.equals("/stub/redpacket/release")) {
                releasePacket(Integer.parseInt(params.get("count")), params.get("amount"));
                return json(object("code", 0));
            }
            if (!path.startsWith(API)) {
                return new MockResponse().setResponseCode(404);
            }
            Object data = call(path.substring(API.length()), params, tokens.get(params.get("token")));
            return json(object("code", 0, "msg", "ok", "data", data));
        } catch (Failure failure) {
            if (failure.code == 404) {
                return new MockResponse().setResponseCode(404);
            }
            return json(object("code", failure.code, "msg", failure.getMessage()));
        }
    }

    private Object call(String name, Map<String, String> params, Long me) {
        String mobile = params.get("mobile");
        String verificationCode = params.get("verificationCode");
        switch (name) {
            case "sendCode": {
                int type = Integer.parseInt(params.get("type"));
                boolean registered = byMobile(mobile) != null;
                if (type == 3 || type == 5) {
                    if (registered) {
                        throw new Failure(1, "手机号已注册");
                    }
                } else if (!registered) {
                    throw new Failure(1, "手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile + "#" + type, code);
                // The code goes to standard output and stays readable through code(); no SMS is
                // sent.
                System.out.println("[sms] " + mobile + " " + type + " " + code);
                return null;
            }
            case "userRegister": {
                if (byMobile(mobile) != null) {
                    throw new Failure(1, "手机号已注册");
                }
                String inviteCode = params.get("inviteCode");
                if (inviteCode != null && !inviteCode.isEmpty()) {
                    boolean found = false;
                    for (User user : users.values()) {
                        found |= inviteCode.equals(user.invitationCode);
                    }
                    if (!found) {
                        throw new Failure(1, "邀请码不存在");
                    }
                }
                useCode(mobile, 5, verificationCode);
                addUser(mobile, "用户" + mobile.substring(mobile.length() - 4));
                return null;
            }
            case "userLogin": {
                User user;
                // Type 3 takes loginCode itself as the WeChat identity, with no check against
                // WeChat; an unseen code creates a user with no mobile.
                if ("3".equals(params.get("type"))) {
                    String loginCode = params.get("loginCode");
                    user = null;
                    for (User each : users.values()) {
                        if (loginCode.equals(each.wechat)) {
                            user = each;
                        }
                    }
                    if (user == null) {
                        user = addUser(null, null);
                        user.nickname = "微信用户" + user.id;
                        user.wechat = loginCode;
                    }
                } else {
                    user = registered(mobile);
                    if ("1".equals(params.get("type"))) {
                        useCode(mobile, 1, verificationCode);
                    } else if (user.password == null || !user.password.equals(params.get("password"))) {
                        throw new Failure(1, "密码错误");
                    }
                }
                return signIn(user);
            }
            case "updatePassword": {
                User user = registered(mobile);
                String password = params.get("password");
                if (password == null || password.length() < 8 || password.length() > 20) {
                    throw new Failure(1, "密码长度在8～20位噢");
                }
                useCode(mobile, 2, verificationCode);
                user.password = password;
                return signIn(user);
            }
            case "checkCode":
                useCode(mobile, Integer.parseInt(params.get("type")), verificationCode);
                return null;
            case "bindPhone": {
                User user = signedIn(me);
                if (byMobile(mobile) != null) {
                    throw new Failure(1, "手机号已注册");
                }
                useCode(mobile, 3, verificationCode);
                user.mobile = mobile;
                return infoJson(user, me, null);
            }
            case "userInfo":
                return infoJson(findUser(params.get("userId")), me, null);
            case "linkman": {
                JSONArray goodFriend = new JSONArray();
                JSONArray userFollow = new JSONArray();
                for (long id : signedIn(me).follows) {
                    User user = users.get(id);
                    userFollow.add(userJson(user, me));
                    // goodFriend holds the followed users who follow back.
                    if (user.follows.contains(me)) {
                        goodFriend.add(userJson(user, me));
                    }
                }
                return object("goodFriend", goodFriend, "userFollow", userFollow);
            }
            case "follow":
            case "cancelFollow": {
                User user = signedIn(me);
                User other = findUser(params.get("userId"));
                if (other == user) {
                    throw new Failure(1, "不能关注自己");
                }
                if (name.equals("follow")) {
                    user.follows.add(other.id);
                } else {
                    user.follows.remove(other.id);
                }
                return null;
            }
            case "video/list":
            case "userWorks":
            case "userLoves":
            case "video/search": {
                String userId = params.get("userId");
                String content = params.get("content");
                List<Object> list = new ArrayList<>();
                // Videos go newest first, the highest vid leading.
                for (int i = videos.size() - 1; i >= 0; i--) {
                    Video video = videos.get(i);
                    if (name.equals("userWorks") && !String.valueOf(video.author).equals(userId)
                            || name.equals("userLoves") && !video.likers.contains(Long.valueOf(userId))
                            || name.equals("video/search") && !video.descrip.contains(content)
                            && !users.get(video.author).nickname.contains(content)) {
                        continue;
                    }
                    list.add(videoJson(video, me));
                }
                return page(list, params);
            }
            case "video/like":
            case "video/cancelLike": {
                signedIn(me);
                Video video = findVideo(params.get("vid"));
                if (name.equals("video/like")) {
                    video.likers.add(me);
                } else {
                    video.likers.remove(me);
                }
                return null;
            }
            case "video/playCount":
                findVideo(params.get("vid")).playCount++;
                return null;
            case "video/forward":
                return ++findVideo(params.get("vid")).forwardCounts;
            case "comment/list": {
                List<Object> list = new ArrayList<>();
                for (Comment comment : findVideo(params.get("vid")).comments) {
                    // Inserting at 0 puts the newest comment first.
                    list.add(0, commentJson(comment, me));
                }
                return page(list, params);
            }
            case "comment/add": {
                signedIn(me);
                Video video = findVideo(params.get("vid"));
                String content = params.get("content");
                if (content == null || content.trim().isEmpty()) {
                    throw new Failure(1, "内容不能为空");
                }
                return commentJson(addComment(video, me, content), me);
            }
            case "music/list": {
                JSONArray list = new JSONArray();
                for (int type = 1; type <= 3; type++) {
                    // Only the first three types are shown, each with its first three songs.
                    list.add(object("id", type, "tagName", TYPES[type - 1], "music", songs(type, null).subList(0, 3)));
                }
                return object("list", list);
            }
            case "music/rankList":
                return page(songs(Integer.parseInt(params.get("id")), null), params);
            case "music/search":
                return page(songs(0, params.get("content")), params);
            default:
                // Unknown API names end as a bare 404.
                throw new Failure(404, "");
        }
    }

    private MockResponse redPacketSocket(final Long userId) {
        if (userId == null) {
            return new MockResponse().setResponseCode(401);
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (StubServer.this) {
                    sockets.put(webSocket, userId);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Only msgType 1 gets an answer; other messages are ignored.
                if (JSON.parseObject(text).getIntValue("msgType") == 1) {
                    webSocket.send(grab(userId));
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                closed(webSocket);
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                closed(webSocket);
            }
        });
    }

    private synchronized void closed(WebSocket webSocket) {
        sockets.remove(webSocket);
    }

    private synchronized String grab(long userId) {
        // Grabbing is refused before any release, a second time by the same user, and once the
        // shares run out; shares go out in the order they were cut.
        String why = shares == null ? "暂无红包" : grabbed.contains(userId) ? "您已经抢过这个红包了"
                : shares.isEmpty() ? "红包已抢完" : null;
        if (why != null) {
            return JSON.toJSONString(object("msgType", -1, "content", why));
        }
        grabbed.add(userId);
        return JSON.toJSONString(object("msgType", 1, "content", shares.remove(0)));
    }

    private User addUser(String mobile, String nickname) {
        User user = new User();
        user.id = users.size() + 1;
        user.mobile = mobile;
        user.nickname = nickname;
        user.invitationCode = String.format("INV%03d", user.id);
        user.image = addImage("/files/user" + user.id + ".png");
        users.put(user.id, user);
        return user;
    }

    private Comment addComment(Video video, long userId, String content) {
        Comment comment = new Comment();
        comment.id = nextCommentId++;
        comment.userId = userId;
        comment.content = content;
        video.comments.add(comment);
        return comment;
    }

    /**
     * Deterministic bytes of the given length, served at path.
     */
    private String addFile(String path, int length) {
        // The bytes come from a Random seeded with the path's hash, so the same path gives the
        // same bytes on every run, but they are not valid audio or video.
        byte[] bytes = new byte[length];
        new Random(path.hashCode()).nextBytes(bytes);
        files.put(path, bytes);
        return path;
    }

    private String addImage(String path) {
        // Every image path serves the same 8 by 8 PNG, all black as a new TYPE_INT_RGB image is,
        // built once and shared.
        if (png == null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", bytes);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            png = bytes.toByteArray();
        }
        files.put(path, png);
        return path;
    }

    private void useCode(String mobile, int type, String code) {
        // Codes never expire; a correct one is removed, so it works once, and a new sendCode
        // replaces an unused one.
        if (code == null || !code.equals(codes.get(mobile + "#" + type))) {
            throw new Failure(1, "验证码错误");
        }
        codes.remove(mobile + "#" + type);
    }

    private JSONObject signIn(User user) {
        // Tokens never expire and nothing removes them, so every token issued stays valid until
        // the server stops.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return object("userInfo", infoJson(user, user.id, token));
    }

    private User byMobile(String mobile) {
        for (User user : users.values()) {
            if (mobile != null && mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    private User registered(String mobile) {
        User user = byMobile(mobile);
        if (user == null) {
            throw new Failure(1, "手机号未注册");
        }
        return user;
    }

    private User signedIn(Long me) {
        if (me == null) {
            throw new Failure(401, "请先登录");
        }
        return users.get(me);
    }

    private User findUser(String userId) {
        User user = users.get(Long.valueOf(userId));
        if (user == null) {
            throw new Failure(1, "用户不存在");
        }
        return user;
    }

    private Video findVideo(String vid) {
        int index = Integer.parseInt(vid) - 1;
        if (index < 0 || index >= videos.size()) {
            throw new Failure(1, "视频不存在");
        }
        return videos.get(index);
    }

    private List<Object> songs(int type, String content) {
        List<Object> list = new ArrayList<>();
        for (Song song : songs) {
            if ((type == 0 || song.type == type)
                    && (content == null || song.songName.contains(content) || song.singerName.contains(content))) {
                list.add(object("id", song.id, "songName", song.songName, "singerName", song.singerName,
                        "coverImg", absolute(song.coverImg), "songUrl", absolute(song.songUrl)));
            }
        }
        return list;
    }

    private String absolute(String path) {
        return path.isEmpty() ? "" : url() + path;
    }

    private boolean follows(Long me, long userId) {
        return me != null && users.get(me).follows.contains(userId);
    }

    private JSONObject userJson(User user, Long me) {
        return object("userId", user.id, "nickname", user.nickname, "image", absolute(user.image),
                "meFollowTa", follows(me, user.id));
    }

    private JSONObject infoJson(User user, Long me, String token) {
        int fans = 0;
        int works = 0;
        int loves = 0;
        for (User other : users.values()) {
            fans += other.follows.contains(user.id) ? 1 : 0;
        }
        for (Video video : videos) {
            works += video.author == user.id ? 1 : 0;
            loves += video.likers.contains(user.id) ? 1 : 0;
        }
        // Sex, age, birthday, locality, school, vip and collection count are not stored: they are
        // fixed or derived from the id, so user 2 is sex 1, age 22.
        return object("id", user.id, "token", token, "mobile", user.mobile, "nickName", user.nickname,
                "image", absolute(user.image), "sex", (int) (user.id % 2) + 1, "age", 20 + (int) user.id,
                "birthday", "2000-01-01", "locality", "北京", "schoolName", "",
                "invitationCode", user.invitationCode, "vip", false, "vipExpiration", "",
                "fansCounts", fans, "followCounts", user.follows.size(), "collectionCounts", 0,
                "dynamicCount", works, "likeVideoCount", loves, "meFollowTa", follows(me, user.id));
    }

    private JSONObject videoJson(Video video, Long me) {
        return object("vid", video.vid, "author", userJson(users.get(video.author), me), "descrip", video.descrip,
                "videoUrl", absolute(video.videoUrl), "videoImage", absolute(video.videoImage),
                "heightRatio", video.heightRatio, "likeCount", video.likers.size(),
                "commentCount", video.comments.size(), "forwardCounts", video.forwardCounts,
                "liked", video.likers.contains(me), "playCount", video.playCount);
    }

    private JSONObject commentJson(Comment comment, Long me) {
        return object("id", comment.id, "content", comment.content, "user", userJson(users.get(comment.userId), me));
    }

    private static JSONObject page(List<Object> all, Map<String, String> params) {
        int pageSize = Integer.parseInt(params.get("pageSize"));
        // pageNumber counts from 1; a page past the end gives an empty list while total still
        // counts everything. With 12 comments and pageSize 10, page 2 holds the oldest 2.
        int from = Math.min(all.size(), (Integer.parseInt(params.get("pageNumber")) - 1) * pageSize);
        return object("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize))),
                "total", all.size());
    }

    /**
     * A JSON object of the given name, value pairs, in that order (null values are left out when written).
     */
    private static JSONObject object(Object... namesAndValues) {
        JSONObject object = new JSONObject(true);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return object;
    }

    private static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect));
    }

    private static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class User {
        long id;
        String mobile;
        String password;
        String wechat;
        String nickname;
        String invitationCode;
        String image;
        final Set<Long> follows = new LinkedHashSet<>();
    }

    private static class Video {
        int vid;
        long author;
        String descrip;
        String videoUrl;
        String videoImage;
        float heightRatio;
        int playCount;
        int forwardCounts;
        final Set<Long> likers = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    private static class Comment {
        int id;
        long userId;
        String content;
    }

    private static class Song {
        String id;
        int type;
        String songName;
        String singerName;
        String coverImg;
        String songUrl;
    }
}

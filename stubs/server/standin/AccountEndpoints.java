package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static standin.StandInServer.json;
import static standin.StandInServer.q;

/**
 * Stand-in endpoints for accounts: server status, sign-up of Kakao, Google and Apple users, token
 * refresh, unregistering, terms agreement, the app lock password and SMS reports.
 */
class AccountEndpoints {

    static void register(StandInServer s) {
        Store store = s.store;

        s.on("get_server_status_android", r -> q("1"));
        s.on("getjson_server_status_android", r -> q("1"));
        s.on("get_image_upload_status", r -> q("1"));
        s.on("upload_image", r -> q(r.files.containsKey("file") ? "1" : "0"));
        s.on("getjson_test_return", r -> q("1"));
        s.on("receive_array_test", r -> json(r.all("itemIdArray[]").size()));

        // The Kakao token comes from the Kakao sign-in; it is kept as the user's access token.
        s.on("insert_kakao_user", r -> {
            String token = r.get("accessToken", "");
            String userId = r.get("userId", "");
            if (token.isEmpty() || userId.isEmpty()) {
                return q("0");
            }
            Store.User user = upsertUser(store, userId, "kakao", r);
            user.accessToken = token;
            return q("1");
        });

        // The stand-in cannot ask Google about the ID token; any token signs the user in and
        // gets this server's own access and refresh tokens.
        s.on("insert_google_user", r -> {
            String userId = r.get("userId", "");
            if (r.get("idToken", "").isEmpty() || userId.isEmpty()) {
                return q("0");
            }
            Store.User user = upsertUser(store, userId, "google", r);
            issueTokens(user);
            Map<String, String> reply = new LinkedHashMap<>();
            reply.put("access_token", user.accessToken);
            reply.put("refresh_token", user.refreshToken);
            reply.put("access_token_issue_date", user.accessTokenIssueDate);
            return json(reply);
        });

        // Two callers: Apple's form post after web sign-in (id_token), answered with a redirect
        // that carries the new tokens; and the app registering its push token (signed in).
        s.on("insert_apple_user", r -> {
            String idToken = r.get("id_token");
            if (idToken == null) {
                Store.User user = s.auth(r);
                if (user == null) {
                    return q("0");
                }
                user.fToken = r.get("fToken", "");
                return q("1");
            }
            JsonObject claims = decodeJwtPayload(idToken);
            if (claims == null || !claims.has("sub")) {
                return q("0");
            }
            String userId = claims.get("sub").getAsString();
            Store.User user = store.users.get(userId);
            if (user == null) {
                user = new Store.User();
                user.userId = userId;
                user.accountType = "apple";
                store.users.put(userId, user);
            }
            if (claims.has("email")) {
                user.email = claims.get("email").getAsString();
            }
            String name = appleName(r.get("user"));
            if (name != null) {
                user.nickName = name;
            }
            issueTokens(user);
            return "302 " + r.baseUrl + "insert_apple_user.php?user_id=" + enc(user.userId)
                    + "&access_token=" + enc(user.accessToken) + "&refresh_token=" + enc(user.refreshToken)
                    + "&access_token_issue_date=" + enc(user.accessTokenIssueDate)
                    + "&nickname=" + enc(user.nickName) + "&email=" + enc(user.email);
        });

        s.on("refresh_apple_access_token", r -> refresh(store, r, false));
        s.on("refresh_google_access_token", r -> refresh(store, r, true));

        s.on("delete_user", r -> {
            Store.User user = s.auth(r);
            if (user == null) {
                return q("-2");
            }
            for (Store.Room room : store.rooms.values()) {
                if (room.member(user.userId) != null) {
                    return q("-4");
                }
            }
            store.users.remove(user.userId);
            return q("1");
        });

        s.on("get_terms_agreed_at", r -> termsReply(s.auth(r), false));
        s.on("update_terms_agreed_at", r -> termsReply(s.auth(r), true));

        s.on("get_password_status", r -> {
            Store.User user = s.auth(r);
            return json(Map.of("password_status", user == null ? -1 : user.password != null ? 1 : 0));
        });
        s.on("set_password", r -> {
            Store.User user = s.auth(r);
            String password = r.get("password", "");
            int result;
            if (user == null) {
                result = -1;
            } else if (user.password != null) {
                result = -4;
            } else if (password.length() != 6) {
                result = -2;
            } else if (!password.matches("[0-9]+")) {
                result = -3;
            } else {
                user.password = password;
                result = 1;
            }
            return json(Map.of("set_password_result", result));
        });
        s.on("remove_password", r -> {
            Store.User user = s.auth(r);
            int result;
            if (user == null) {
                result = -1;
            } else if (user.password == null || !user.password.equals(r.get("password"))) {
                result = -2;
            } else {
                user.password = null;
                result = 1;
            }
            return json(Map.of("remove_password_result", result));
        });
        s.on("check_password", r -> {
            Store.User user = s.auth(r);
            boolean passed = user != null && user.password != null && user.password.equals(r.get("password"));
            return json(Map.of("check_password_result", passed ? 1 : 0));
        });
        s.on("remove_password_by_email", r -> {
            Store.User user = s.auth(r);
            boolean matched = user != null && !user.email.isEmpty() && user.email.equalsIgnoreCase(r.get("email_addr", ""));
            if (matched) {
                user.password = null;
            }
            return json(Map.of("remove_password_by_email_result", matched ? 1 : 0));
        });

        s.on("insert_sms", r -> {
            if (s.auth(r) == null) {
                return "0";
            }
            store.reportedSms.add(r.get("sms", ""));
            return "1";
        });
    }

    private static Store.User upsertUser(Store store, String userId, String accountType, StandInServer.Request r) {
        Store.User user = store.users.get(userId);
        if (user == null) {
            user = new Store.User();
            user.userId = userId;
            store.users.put(userId, user);
        }
        user.accountType = accountType;
        user.nickName = r.get("nickName", user.nickName);
        user.email = r.get("email", user.email);
        user.thumbnailURL = r.get("thumbnailURL", user.thumbnailURL);
        user.fToken = r.get("fToken", user.fToken);
        return user;
    }

    private static void issueTokens(Store.User user) {
        user.accessToken = UUID.randomUUID().toString();
        user.refreshToken = UUID.randomUUID().toString();
        user.accessTokenIssueDate = StandInServer.nowGmt();
    }

    private static String refresh(Store store, StandInServer.Request r, boolean withSession) {
        Store.User user = store.users.get(r.get("userId", ""));
        if (user == null || user.refreshToken == null || !user.refreshToken.equals(r.get("refresh_token"))) {
            return q("0");
        }
        user.accessToken = UUID.randomUUID().toString();
        user.accessTokenIssueDate = StandInServer.nowGmt();
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("access_token", user.accessToken);
        reply.put("access_token_issue_date", user.accessTokenIssueDate);
        if (withSession) {
            reply.put("session_id", UUID.randomUUID().toString());
        }
        return json(reply);
    }

    private static String termsReply(Store.User user, boolean agree) {
        Map<String, Object> reply = new LinkedHashMap<>();
        if (user == null) {
            reply.put("data", null);
            reply.put("error_reason", "access token");
            reply.put("error_code", -1);
        } else {
            if (agree) {
                user.termsAgreedAt = StandInServer.now();
            }
            reply.put("data", user.termsAgreedAt);
            reply.put("error_reason", "");
            reply.put("error_code", 0);
        }
        return json(reply);
    }

    /** The claims of a JSON web token; the stand-in does not check Apple's signature. */
    private static JsonObject decodeJwtPayload(String jwt) {
        String[] parts = jwt.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            return JsonParser.parseString(payload).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Apple sends the name only at the first sign-in, as {"name":{"firstName":..,"lastName":..}}. */
    private static String appleName(String userJson) {
        if (userJson == null) {
            return null;
        }
        try {
            JsonObject name = JsonParser.parseString(userJson).getAsJsonObject().getAsJsonObject("name");
            return (name.get("firstName").getAsString() + " " + name.get("lastName").getAsString()).trim();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String enc(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}

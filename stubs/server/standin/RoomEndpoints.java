package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.json;
import static standin.StandInServer.q;

/**
 * Stand-in endpoints for rooms (shared money books): the room list, creating, renaming, ordering,
 * leaving and deleting rooms, members and invitations, ownership, room settings and the
 * automatic SMS entry rules of a room.
 */
class RoomEndpoints {

    static void register(StandInServer s) {
        Store store = s.store;

        s.on("get_room_list", r -> {
            Store.User user = s.auth(r);
            if (user == null) {
                return q("0");
            }
            List<Store.Room> rooms = roomsOf(store, user);
            List<Object> reply = new ArrayList<>();
            reply.add(baseInfos(user, rooms, true));
            reply.add(userInfos(store, rooms));
            reply.add(user.maxRoomCount);
            reply.add(Store.ROOM_COUNT_LIMIT);
            return json(reply);
        });

        s.on("get_room_list_with_option", r -> roomListWithRules(s, r, "1".equals(r.get("requestRoomPriceSum")),
                "1".equals(r.get("requestAutoSmsRuleList"))));
        s.on("get_auto_sms_room", r -> roomListWithRules(s, r, false, true));

        s.on("get_max_room_count", r -> {
            Store.User user = s.auth(r);
            if (user == null || !"170609".equals(r.get("increaseMaxCount"))) {
                return q("0");
            }
            if (user.maxRoomCount >= Store.ROOM_COUNT_LIMIT) {
                return q("-2");
            }
            user.maxRoomCount++;
            return q("1");
        });

        s.on("insert_room", r -> {
            Store.User user = s.auth(r);
            if (user == null) {
                return q("0");
            }
            List<Store.Room> rooms = roomsOf(store, user);
            if (rooms.size() >= user.maxRoomCount) {
                return q("-2");
            }
            Store.Room room = new Store.Room();
            String id = store.newId();
            room.roomId = "room" + id;
            room.roomNo = id;
            room.lang = "ko".equals(r.get("lang")) ? "ko" : "en";
            Store.Member owner = new Store.Member();
            owner.userId = user.userId;
            owner.roomAuth = "1";
            owner.roomNickName = r.get("roomNickName", "");
            owner.roomOrder = nextOrder(store, user);
            room.members.add(owner);
            store.rooms.put(room.roomId, room);
            return q("1");
        });

        // "" leaves a field as it is; roomOrder "0" moves the room to the top of the caller's list.
        s.on("update_room", r -> {
            Store.User user = s.auth(r);
            Store.Room room = s.memberRoom(user, r.get("roomId"));
            if (room == null) {
                return q("0");
            }
            Store.Member member = room.member(user.userId);
            if ("0".equals(r.get("roomOrder"))) {
                member.roomOrder = topOrder(store, user);
            }
            if (!r.get("roomNickName", "").isEmpty()) {
                member.roomNickName = r.get("roomNickName");
            }
            return q("1");
        });

        // Leaving: a member leaves; the owner leaving deletes the room. The owner may also remove
        // another member.
        s.on("delete_room", r -> {
            Store.User user = s.auth(r);
            Store.Room room = s.memberRoom(user, r.get("roomId"));
            if (room == null) {
                return q("0");
            }
            String toUserId = r.get("toUserId", "");
            boolean callerIsOwner = "1".equals(room.member(user.userId).roomAuth);
            if (toUserId.equals(user.userId)) {
                if (callerIsOwner) {
                    store.rooms.remove(room.roomId);
                } else {
                    room.members.remove(room.member(user.userId));
                }
                return q("1");
            }
            Store.Member target = room.member(toUserId);
            if (!callerIsOwner || target == null) {
                return q("-2");
            }
            room.members.remove(target);
            return q("1");
        });

        s.on("delegate_room", r -> {
            Store.User user = s.auth(r);
            Store.Room room = s.memberRoom(user, r.get("roomId"));
            if (room == null) {
                return q("0");
            }
            Store.Member owner = room.member(user.userId);
            Store.Member target = room.member(r.get("userIdToBeDelegated", ""));
            if (!"1".equals(owner.roomAuth) || target == null || target == owner) {
                return q("-2");
            }
            owner.roomAuth = "0";
            target.roomAuth = "1";
            return q("1");
        });

        s.on("invite_user", r -> {
            Store.User user = s.auth(r);
            Store.Room room = s.memberRoom(user, r.get("roomId"));
            if (room == null) {
                return q("-3");
            }
            Store.User invited = store.users.get(r.get("toUserId", ""));
            if (invited == null) {
                return q("0");
            }
            if (room.member(invited.userId) != null) {
                return q("-1");
            }
            if (room.members.size() >= Store.ROOM_CAPACITY) {
                return q("-2");
            }
            Store.Member member = new Store.Member();
            member.userId = invited.userId;
            member.roomAuth = "0";
            member.roomNickName = r.get("roomNickName", "");
            member.roomOrder = nextOrder(store, invited);
            room.members.add(member);
            return q("1");
        });

        s.on("get_user_list", r -> {
            Store.User user = s.auth(r);
            Store.Room room = s.memberRoom(user, r.get("roomId"));
            if (room == null) {
                return q("0");
            }
            List<Map<String, Object>> reply = new ArrayList<>();
            for (Store.Member member : room.membersOwnerFirst()) {
                Store.User memberUser = store.users.get(member.userId);
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("userId", member.userId);
                info.put("nickName", memberUser == null ? "" : memberUser.nickName);
                info.put("roomAuth", member.roomAuth);
                info.put("email", memberUser == null ? "" : memberUser.email);
                info.put("account_type", memberUser == null ? "" : memberUser.accountType);
                info.put("roomId", room.roomId);
                info.put("thumbnailURL", memberUser == null ? "" : memberUser.thumbnailURL);
                reply.add(info);
            }
            return json(reply);
        });

        // All fields empty reads the settings. Base day and decimal point belong to the owner.
        s.on("update_room_settings", r -> {
            Store.User user = s.auth(r);
            if (user == null) {
                return json(Map.of("return_code", "0"));
            }
            Store.Room room = s.memberRoom(user, r.get("roomId"));
            if (room == null) {
                return json(Map.of("return_code", "-1"));
            }
            Store.Member member = room.member(user.userId);
            String baseDay = r.get("roomOwnerBaseDay", "");
            String decimalPoint = r.get("roomOwnerDecimalPoint", "");
            if ((!baseDay.isEmpty() || !decimalPoint.isEmpty()) && !"1".equals(member.roomAuth)) {
                return json(Map.of("return_code", "-2"));
            }
            if (!baseDay.isEmpty()) {
                room.baseDay = Math.max(1, Math.min(31, Integer.parseInt(baseDay)));
            }
            if (!decimalPoint.isEmpty()) {
                room.decimalPoint = Integer.parseInt(decimalPoint);
            }
            if (!r.get("notification", "").isEmpty()) {
                member.notification = Integer.parseInt(r.get("notification"));
            }
            if (!r.get("roomPriceSumStatus", "").isEmpty()) {
                member.roomPriceSumStatus = Integer.parseInt(r.get("roomPriceSumStatus"));
            }
            if (!r.get("thumbStatus", "").isEmpty()) {
                member.thumbStatus = r.get("thumbStatus");
            }
            if (!r.get("nickName", "").isEmpty()) {
                user.nickName = r.get("nickName");
            }
            Map<String, Object> settings = new LinkedHashMap<>();
            settings.put("nickName", user.nickName);
            settings.put("thumbStatus", member.thumbStatus);
            settings.put("roomPriceSumStatus", member.roomPriceSumStatus);
            settings.put("notification", member.notification);
            settings.put("roomBaseDay", room.baseDay);
            settings.put("roomOwnerBaseDay", room.baseDay);
            settings.put("roomOwnerDecimalPoint", room.decimalPoint);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("return_code", "1");
            reply.put("room_settings", settings);
            return json(reply);
        });

        s.on("get_user_authority", r -> {
            Store.User user = s.auth(r);
            Store.Room room = s.memberRoom(user, r.get("roomId"));
            if (room == null) {
                return q("-1");
            }
            return q("1".equals(room.member(user.userId).roomAuth) ? "1" : "0");
        });

        s.on("update_auto_sms_room_status", r -> {
            Store.User user = s.auth(r);
            Store.Room room = s.memberRoom(user, r.get("roomId"));
            if (room == null) {
                return q("0");
            }
            Store.Member member = room.member(user.userId);
            if ("0".equals(r.get("roomOrder"))) {
                member.roomOrder = topOrder(store, user);
            }
            if (!r.get("autoSmsStatus", "").isEmpty()) {
                member.autoSmsStatus = r.get("autoSmsStatus");
            }
            return q("1");
        });

        s.on("get_auto_sms_rule", r -> {
            Store.Room room = ruleRoom(s, r);
            return room == null ? q("0") : json(ruleInfos(room));
        });
        s.on("insert_auto_sms_rule", r -> {
            Store.Room room = ruleRoom(s, r);
            if (room == null) {
                return q("0");
            }
            if (room.rules.size() >= Store.MAX_AUTO_SMS_RULES) {
                return q("-2");
            }
            Store.Rule rule = new Store.Rule();
            rule.ruleId = store.newId();
            rule.ruleOrder = room.rules.size();
            room.rules.add(rule);
            return q("1");
        });
        s.on("update_auto_sms_rule", r -> {
            Store.Room room = ruleRoom(s, r);
            Store.Rule rule = room == null ? null : findRule(room, r.get("ruleId"));
            if (rule == null) {
                return q(room == null ? "0" : "-1");
            }
            rule.handleAllSms = r.get("handleAllSms", rule.handleAllSms);
            rule.userName = r.get("userName", rule.userName);
            rule.cardNumber = r.get("cardNumber", rule.cardNumber);
            rule.cardBankName = r.get("cardBankName", rule.cardBankName);
            rule.expenseSourceId = r.get("expenseSourceId", rule.expenseSourceId);
            rule.incomeSourceId = r.get("incomeSourceId", rule.incomeSourceId);
            return q("1");
        });
        s.on("delete_auto_sms_rule", r -> {
            Store.Room room = ruleRoom(s, r);
            Store.Rule rule = room == null ? null : findRule(room, r.get("ruleId"));
            if (rule == null) {
                return q(room == null ? "0" : "-1");
            }
            room.rules.remove(rule);
            for (int i = 0; i < room.rules.size(); i++) {
                room.rules.get(i).ruleOrder = i;
            }
            return q("1");
        });
    }

    /** The caller's rooms in the caller's order. */
    static List<Store.Room> roomsOf(Store store, Store.User user) {
        List<Store.Room> rooms = new ArrayList<>();
        for (Store.Room room : store.rooms.values()) {
            if (room.member(user.userId) != null) {
                rooms.add(room);
            }
        }
        rooms.sort(Comparator.comparingInt(room -> room.member(user.userId).roomOrder));
        return rooms;
    }

    private static int nextOrder(Store store, Store.User user) {
        int order = 0;
        for (Store.Room room : roomsOf(store, user)) {
            order = Math.max(order, room.member(user.userId).roomOrder + 1);
        }
        return order;
    }

    private static int topOrder(Store store, Store.User user) {
        int order = 0;
        for (Store.Room room : roomsOf(store, user)) {
            order = Math.min(order, room.member(user.userId).roomOrder - 1);
        }
        return order;
    }

    private static List<Map<String, Object>> baseInfos(Store.User user, List<Store.Room> rooms, boolean withPriceSum) {
        List<Map<String, Object>> infos = new ArrayList<>();
        for (Store.Room room : rooms) {
            Store.Member member = room.member(user.userId);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("roomId", room.roomId);
            info.put("roomNo", room.roomNo);
            info.put("roomNickName", member.roomNickName);
            info.put("roomOrder", Integer.toString(member.roomOrder));
            info.put("roomAuth", member.roomAuth);
            info.put("userId", user.userId);
            info.put("roomDecimalPoint", room.decimalPoint);
            info.put("roomPriceSumStatus", member.roomPriceSumStatus);
            info.put("roomPriceSum", withPriceSum ? ItemEndpoints.roomPriceSum(room, member.roomPriceSumStatus) : "0");
            info.put("notification", member.notification);
            info.put("thumbStatus", member.thumbStatus);
            info.put("autoSmsStatus", member.autoSmsStatus);
            infos.add(info);
        }
        return infos;
    }

    private static List<List<Map<String, Object>>> userInfos(Store store, List<Store.Room> rooms) {
        List<List<Map<String, Object>>> perRoom = new ArrayList<>();
        for (Store.Room room : rooms) {
            List<Map<String, Object>> users = new ArrayList<>();
            for (Store.Member member : room.membersOwnerFirst()) {
                Store.User memberUser = store.users.get(member.userId);
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("roomId", room.roomId);
                info.put("userId", member.userId);
                info.put("email", memberUser == null ? "" : memberUser.email);
                info.put("account_type", memberUser == null ? "" : memberUser.accountType);
                info.put("nickName", memberUser == null ? "" : memberUser.nickName);
                info.put("roomAuth", member.roomAuth);
                info.put("thumbnailURL", memberUser == null ? "" : memberUser.thumbnailURL);
                info.put("roomBaseDay", room.baseDay);
                info.put("roomDecimalPoint", room.decimalPoint);
                users.add(info);
            }
            perRoom.add(users);
        }
        return perRoom;
    }

    private static String roomListWithRules(StandInServer s, StandInServer.Request r, boolean withPriceSum, boolean withRules) {
        Store.User user = s.auth(r);
        if (user == null) {
            return q("0");
        }
        List<Store.Room> rooms = roomsOf(s.store, user);
        List<Object> rules = new ArrayList<>();
        for (Store.Room room : rooms) {
            rules.add(withRules ? ruleInfos(room) : new ArrayList<>());
        }
        List<Object> reply = new ArrayList<>();
        reply.add(baseInfos(user, rooms, withPriceSum));
        reply.add(userInfos(s.store, rooms));
        reply.add(rules);
        reply.add(user.maxRoomCount);
        reply.add(Store.ROOM_COUNT_LIMIT);
        return json(reply);
    }

    private static Store.Room ruleRoom(StandInServer s, StandInServer.Request r) {
        Store.User user = s.auth(r);
        Store.Room room = s.store.roomByNo(r.get("roomNo", ""));
        return room == null || user == null ? null : s.memberRoom(user, room.roomId);
    }

    private static Store.Rule findRule(Store.Room room, String ruleId) {
        for (Store.Rule rule : room.rules) {
            if (rule.ruleId.equals(ruleId)) {
                return rule;
            }
        }
        return null;
    }

    private static List<Map<String, String>> ruleInfos(Store.Room room) {
        List<Map<String, String>> infos = new ArrayList<>();
        for (Store.Rule rule : room.rules) {
            Map<String, String> info = new LinkedHashMap<>();
            info.put("ruleId", rule.ruleId);
            info.put("roomNo", room.roomNo);
            info.put("ruleOrder", Integer.toString(rule.ruleOrder));
            info.put("handleAllSms", rule.handleAllSms);
            info.put("userName", rule.userName);
            info.put("cardNumber", rule.cardNumber);
            info.put("cardBankName", rule.cardBankName);
            info.put("expenseSourceId", rule.expenseSourceId);
            info.put("incomeSourceId", rule.incomeSourceId);
            infos.add(info);
        }
        return infos;
    }
}

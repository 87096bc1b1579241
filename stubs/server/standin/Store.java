package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server database: every record the stand-in server keeps, in memory. One
 * lock (the Store itself) guards all of it; the server takes it for each request.
 */
public class Store {
    /** How many money books a new user may keep, and how far that may be raised. */
    static final int DEFAULT_MAX_ROOM_COUNT = 3;
    static final int ROOM_COUNT_LIMIT = 5;
    static final int ROOM_CAPACITY = 10;
    static final int MAX_AUTO_SMS_RULES = 5;
    static final int MAX_SOURCE_BALANCE_UNITS = 5;

    static class User {
        String userId;
        String accountType;
        String nickName = "";
        String email = "";
        String thumbnailURL = "";
        String fToken = "";
        String accessToken;
        String refreshToken;
        String accessTokenIssueDate;
        int maxRoomCount = DEFAULT_MAX_ROOM_COUNT;
        String password;
        String termsAgreedAt;
    }

    /** A user's membership of a room; the room's name, order and display settings are per member. */
    static class Member {
        String userId;
        String roomAuth;
        String roomNickName;
        int roomOrder;
        int notification = 1;
        int roomPriceSumStatus = 0;
        String thumbStatus = "0";
        String autoSmsStatus = "0";
    }

    static class Room {
        String roomId;
        String roomNo;
        /** "en" or "ko": the language of the default categories. */
        String lang;
        int baseDay = 1;
        int decimalPoint = 0;
        /** "0" (the default pack, never chosen), "en", "ko" or a custom pack id. */
        String activeCategory = "0";
        String activeCategoryDate;
        final List<Member> members = new ArrayList<>();
        final List<Item> items = new ArrayList<>();
        final List<Item> favorites = new ArrayList<>();
        final List<Source> sources = new ArrayList<>();
        final Map<String, String> majorBudgets = new LinkedHashMap<>();
        final Map<String, String> subBudgets = new LinkedHashMap<>();
        final List<BalanceUnit> balanceUnits = new ArrayList<>();
        final List<Rule> rules = new ArrayList<>();

        Member member(String userId) {
            for (Member member : members) {
                if (member.userId.equals(userId)) {
                    return member;
                }
            }
            return null;
        }

        Member owner() {
            for (Member member : members) {
                if ("1".equals(member.roomAuth)) {
                    return member;
                }
            }
            return members.get(0);
        }

        /** The members with the owner first, then in the order they joined. */
        List<Member> membersOwnerFirst() {
            List<Member> ordered = new ArrayList<>(members);
            ordered.sort(Comparator.comparing(member -> "1".equals(member.roomAuth) ? 0 : 1));
            return ordered;
        }
    }

    static class Item {
        String itemId;
        String isIncome;
        String price;
        String item;
        String categoryId;
        String comment;
        /** yyyy-MM-dd */
        String date;
        int itemOrder;
        String paymentMethod;
        String paymentInstallment;
        String paymentId = "0";
        String paymentOrder = "0";
        String writer;
        String modifier;
        String writeDate;
        String modifiedDate;
        String sourceId;
        String sourceId2;
        String repeatId = "0";
        String repeatOrder = "0";
        String repeatCount = "0";
        String isActive;
        String img = "";
        String autoInserted = "0";
    }

    static class Source {
        String sourceId;
        String sourceString;
        String isIncome;
        int sourceOrder;
    }

    static class BalanceUnit {
        String sbId;
        String sbName;
        int sbOrder;
        String[] sourceId = {"null", "null", "null", "null"};
        String[] isIncome = {"0", "0", "0", "0"};
        String queryRange = "1";
    }

    static class Rule {
        String ruleId;
        int ruleOrder;
        String handleAllSms = "1";
        String userName = "";
        String cardNumber = "";
        String cardBankName = "";
        String expenseSourceId = "0";
        String incomeSourceId = "0";
    }

    static class Category {
        String cid;
        String categoryId;
        String majorId;
        String majorImgId;
        String majorString;
        String subId;
        String subString;
        String isIncome;
        String isSaving = "0";
    }

    static class Pack {
        String customCategoryId;
        String customCategoryName;
        String userId;
        final List<Category> categories = new ArrayList<>();
    }

    static class Image {
        final String mime;
        final byte[] bytes;

        Image(String mime, byte[] bytes) {
            this.mime = mime;
            this.bytes = bytes;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final Map<String, Pack> packs = new LinkedHashMap<>();
    final Map<String, Image> images = new LinkedHashMap<>();
    final List<String> reportedSms = new ArrayList<>();
    private int nextId = 1;

    synchronized String newId() {
        return Integer.toString(nextId++);
    }

    Room roomByNo(String roomNo) {
        for (Room room : rooms.values()) {
            if (room.roomNo.equals(roomNo)) {
                return room;
            }
        }
        return null;
    }
}

package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.json;
import static standin.StandInServer.q;

/**
 * Stand-in endpoints for a room's categories (built-in packs in English and Korean, and custom
 * packs made by users), budgets, payment sources and balance units. A category id is
 * majorId * 100 + subId; expense majors are 0..17, 90 (moved from last month) and 99
 * (unclassified), income majors the same plus 100.
 */
class CategoryEndpoints {
    private static final String[][] EXPENSE_EN = {
            {"Food", "Groceries", "Eating out"}, {"Cafe", "Coffee", "Snacks"}, {"Living", "Household", "Utilities"},
            {"Housing", "Rent", "Maintenance"}, {"Transport", "Bus and subway", "Taxi"}, {"Car", "Fuel", "Parking"},
            {"Phone", "Mobile", "Internet"}, {"Health", "Hospital", "Pharmacy"}, {"Education", "Tuition", "Books"},
            {"Clothing", "Clothes", "Shoes"}, {"Beauty", "Hair", "Cosmetics"}, {"Leisure", "Movies", "Hobbies"},
            {"Travel", "Lodging", "Flights"}, {"Gifts", "Presents", "Events"}, {"Family", "Children", "Parents"},
            {"Pets", "Food", "Vet"}, {"Insurance", "Health", "Car"}, {"Savings", "Deposit", "Investment"}};
    private static final String[][] EXPENSE_KO = {
            {"식비", "장보기", "외식"}, {"카페/간식", "커피", "간식"}, {"생활", "생활용품", "공과금"},
            {"주거", "월세", "관리비"}, {"교통", "대중교통", "택시"}, {"자동차", "주유", "주차"},
            {"통신", "휴대폰", "인터넷"}, {"의료/건강", "병원", "약국"}, {"교육", "학원", "도서"},
            {"의류", "옷", "신발"}, {"미용", "헤어", "화장품"}, {"문화/여가", "영화", "취미"},
            {"여행", "숙박", "항공"}, {"경조사/선물", "선물", "경조사"}, {"가족", "자녀", "부모님"},
            {"반려동물", "사료", "병원"}, {"보험", "건강보험", "자동차보험"}, {"저축", "적금", "투자"}};
    private static final String[][] INCOME_EN = {
            {"Salary", "Pay", "Overtime"}, {"Bonus", "Bonus", "Incentive"}, {"Side income", "Part-time", "Freelance"},
            {"Interest", "Deposit interest", "Dividends"}, {"Allowance", "Allowance", "Gift money"},
            {"Refund", "Tax refund", "Cancelled payment"}, {"Sales", "Used goods", "Business"}, {"Other income", "Other", "Prize"}};
    private static final String[][] INCOME_KO = {
            {"급여", "월급", "수당"}, {"상여", "상여금", "성과급"}, {"부수입", "아르바이트", "프리랜서"},
            {"이자", "예금이자", "배당"}, {"용돈", "용돈", "축의금"}, {"환급", "세금환급", "결제취소"},
            {"판매", "중고판매", "사업"}, {"기타수입", "기타", "상금"}};

    static void register(StandInServer s) {
        Store store = s.store;

        s.on("get_category", r -> {
            Store.Room room = s.memberRoom(s.auth(r), r.get("roomId"));
            if (room == null) {
                return q("0");
            }
            List<Store.Category> categories = activeCategories(store, room);
            return json(List.of(categoryInfos(side(categories, "0"), null), categoryInfos(side(categories, "1"), null)));
        });

        // ---- custom packs ----

        s.on("get_custom_category_list", r -> {
            Store.User user = s.auth(r);
            if (user == null) {
                return q("0");
            }
            List<Map<String, String>> reply = new ArrayList<>();
            for (Store.Pack pack : store.packs.values()) {
                if (pack.userId.equals(user.userId)) {
                    Map<String, String> info = new LinkedHashMap<>();
                    info.put("customCategoryId", pack.customCategoryId);
                    info.put("customCategoryName", pack.customCategoryName);
                    info.put("userId", pack.userId);
                    reply.add(info);
                }
            }
            // A user without packs gets the quoted "0".
            return reply.isEmpty() ? q("0") : json(reply);
        });
        // A new pack starts as a copy of the room's current categories.
        s.on("insert_custom_category_list", r -> {
            Store.User user = s.auth(r);
            Store.Room room = s.memberRoom(user, r.get("roomId"));
            String name = r.get("customCategoryName", "").trim();
            if (room == null || name.isEmpty()) {
                return q("-1");
            }
            Store.Pack pack = new Store.Pack();
            pack.customCategoryId = store.newId();
            pack.customCategoryName = name;
            pack.userId = user.userId;
            for (Store.Category category : activeCategories(store, room)) {
                pack.categories.add(copy(store, category));
            }
            store.packs.put(pack.customCategoryId, pack);
            return q("1");
        });
        s.on("delete_custom_category_list", r -> {
            Store.Pack pack = ownPack(s, r);
            if (pack == null) {
                return q("0");
            }
            store.packs.remove(pack.customCategoryId);
            return q("1");
        });
        s.on("update_custom_category_list", r -> {
            Store.Pack pack = ownPack(s, r);
            if (pack == null || r.get("customCategoryName", "").trim().isEmpty()) {
                return q("0");
            }
            pack.customCategoryName = r.get("customCategoryName").trim();
            return q("1");
        });
        s.on("get_custom_category", r -> {
            Store.Pack pack = ownPack(s, r);
            if (pack == null) {
                return q("0");
            }
            sort(pack.categories);
            return json(List.of(categoryInfos(side(pack.categories, "0"), pack.customCategoryId),
                    categoryInfos(side(pack.categories, "1"), pack.customCategoryId)));
        });
        s.on("insert_custom_major_category", r -> {
            Store.Pack pack = ownPack(s, r);
            if (pack == null) {
                return q("0");
            }
            int majorId = Integer.parseInt(r.get("majorId", "-1"));
            if (!isEditableMajor(majorId) || !rowsOfMajor(pack, majorId).isEmpty()) {
                return q("-1");
            }
            String majorString = r.get("majorString", "");
            pack.categories.add(newCategory(store, majorId, 0, majorString, majorString, "0"));
            pack.categories.add(newCategory(store, majorId, 99, majorString, "-", "0"));
            sort(pack.categories);
            return q("1");
        });
        s.on("insert_custom_sub_category", r -> {
            Store.Pack pack = ownPack(s, r);
            if (pack == null) {
                return q("0");
            }
            int majorId = Integer.parseInt(r.get("majorId", "-1"));
            int subId = Integer.parseInt(r.get("subId", "-1"));
            List<Store.Category> major = rowsOfMajor(pack, majorId);
            if (major.isEmpty() || subId < 0 || subId >= 30) {
                return q("-1");
            }
            if (find(pack, majorId * 100 + subId) != null) {
                return q("-2");
            }
            Store.Category first = major.get(0);
            pack.categories.add(newCategory(store, majorId, subId, first.majorString, r.get("subString", ""), first.isSaving));
            sort(pack.categories);
            return q("1");
        });
        s.on("delete_custom_sub_category", r -> {
            Store.Pack pack = ownPack(s, r);
            Store.Category category = pack == null ? null : find(pack, Integer.parseInt(r.get("categoryId", "-1")));
            if (category == null) {
                return q("0");
            }
            if ("99".equals(category.subId) || !isEditableMajor(Integer.parseInt(category.majorId))) {
                return q("-1");
            }
            pack.categories.remove(category);
            return q("1");
        });
        s.on("delete_custom_major_category", r -> {
            Store.Pack pack = ownPack(s, r);
            Store.Category category = pack == null ? null : find(pack, Integer.parseInt(r.get("categoryId", "-1")));
            if (category == null) {
                return q("0");
            }
            int majorId = Integer.parseInt(category.majorId);
            if (!isEditableMajor(majorId)) {
                return q("-1");
            }
            pack.categories.removeAll(rowsOfMajor(pack, majorId));
            return q("1");
        });
        s.on("update_custom_sub_category", r -> {
            Store.Pack pack = ownPack(s, r);
            Store.Category category = pack == null ? null : find(pack, Integer.parseInt(r.get("categoryId", "-1")));
            if (category == null) {
                return q("0");
            }
            if ("99".equals(category.subId)) {
                return q("-1");
            }
            category.subString = r.get("subString", category.subString);
            return q("1");
        });
        s.on("update_custom_major_category", r -> {
            Store.Pack pack = ownPack(s, r);
            Store.Category category = pack == null ? null : find(pack, Integer.parseInt(r.get("categoryId", "-1")));
            if (category == null) {
                return q("0");
            }
            int majorId = Integer.parseInt(category.majorId);
            if (!isEditableMajor(majorId)) {
                return q("-1");
            }
            for (Store.Category row : rowsOfMajor(pack, majorId)) {
                row.majorString = r.get("majorString", row.majorString);
                row.majorImgId = r.get("majorImgId", row.majorImgId);
                row.isSaving = r.get("isSaving", row.isSaving);
            }
            return q("1");
        });
        s.on("get_custom_category_list_active", r -> {
            Store.Room room = s.memberRoom(s.auth(r), r.get("roomId"));
            if (room == null) {
                return "";
            }
            Store.Pack pack = store.packs.get(room.activeCategory);
            if (pack == null) {
                return q(room.activeCategory.equals("en") || room.activeCategory.equals("ko") ? room.activeCategory : "0");
            }
            Map<String, String> reply = new LinkedHashMap<>();
            reply.put("customCategoryId", pack.customCategoryId);
            reply.put("customCategoryName", pack.customCategoryName);
            reply.put("date", room.activeCategoryDate);
            reply.put("roomId", room.roomId);
            return json(reply);
        });
        s.on("update_custom_category_list_active", r -> {
            Store.User user = s.auth(r);
            Store.Room room = s.memberRoom(user, r.get("roomId"));
            if (room == null || !"1".equals(room.member(user.userId).roomAuth)) {
                return q("0");
            }
            String id = r.get("customCategoryId", "");
            if (!id.equals("en") && !id.equals("ko") && !store.packs.containsKey(id)) {
                return q("-1");
            }
            room.activeCategory = id;
            room.activeCategoryDate = StandInServer.nowGmt();
            return q(id.equals("en") || id.equals("ko") ? id : "1");
        });

        // ---- budgets ----

        s.on("get_budget", r -> {
            Store.Room room = s.memberRoom(s.auth(r), r.get("roomId"));
            if (room == null) {
                return q("0");
            }
            List<Store.Category> categories = activeCategories(store, room);
            return json(List.of(budgets(room, side(categories, "0")), budgets(room, side(categories, "1"))));
        });
        // One of the two prices carries a value ("" leaves the other); "0" clears it.
        s.on("insert_major_sub_budget", r -> {
            Store.Room room = ownerRoom(s, r);
            if (room == null) {
                return q("-2");
            }
            String categoryId = r.get("categoryId", "");
            String major = Integer.toString(Integer.parseInt(categoryId) / 100);
            setBudget(room.majorBudgets, major, r.get("majorBudgetPrice", ""));
            setBudget(room.subBudgets, categoryId, r.get("subBudgetPrice", ""));
            return q("1");
        });
        s.on("delete_budget_all", r -> {
            Store.Room room = ownerRoom(s, r);
            if (room == null) {
                return q("-2");
            }
            room.majorBudgets.clear();
            room.subBudgets.clear();
            return q("1");
        });

        // ---- payment sources ----

        s.on("get_source_list", r -> {
            Store.Room room = s.memberRoom(s.auth(r), r.get("roomId"));
            if (room == null) {
                return q("0");
            }
            return json(List.of(sourceInfos(room, "0"), sourceInfos(room, "1")));
        });
        s.on("insert_source", r -> {
            Store.Room room = ownerRoom(s, r);
            String name = r.get("sourceString", "").trim();
            if (room == null || name.isEmpty()) {
                return q("0");
            }
            Store.Source source = new Store.Source();
            source.sourceId = store.newId();
            source.sourceString = name;
            source.isIncome = "1".equals(r.get("isIncome")) ? "1" : "0";
            for (Store.Source other : room.sources) {
                source.sourceOrder = Math.max(source.sourceOrder, other.sourceOrder + 1);
            }
            room.sources.add(source);
            return q("1");
        });
        // sourceOrder "0" moves the source to the top; a name renames it.
        s.on("update_source", r -> {
            Store.Room room = s.memberRoom(s.auth(r), r.get("roomId"));
            if (room == null) {
                return q("0");
            }
            Store.Source source = findSource(room, r.get("sourceId"));
            if (source == null) {
                return q("-1");
            }
            if ("0".equals(r.get("sourceOrder"))) {
                for (Store.Source other : room.sources) {
                    source.sourceOrder = Math.min(source.sourceOrder, other.sourceOrder - 1);
                }
            }
            if (!r.get("sourceString", "").trim().isEmpty()) {
                source.sourceString = r.get("sourceString").trim();
            }
            return q("1");
        });
        // The items of a deleted source become unclassified.
        s.on("delete_source", r -> {
            Store.User user = s.auth(r);
            Store.Room room = s.memberRoom(user, r.get("roomId"));
            if (room == null) {
                return q("0");
            }
            if (!"1".equals(room.member(user.userId).roomAuth)) {
                return q("-2");
            }
            Store.Source source = findSource(room, r.get("sourceId"));
            if (source == null) {
                return q("-1");
            }
            room.sources.remove(source);
            for (Store.Item item : room.items) {
                if (source.sourceId.equals(item.sourceId)) {
                    item.sourceId = "0";
                }
                if (source.sourceId.equals(item.sourceId2)) {
                    item.sourceId2 = "0";
                }
            }
            return q("1");
        });

        // ---- balance units (bare numbers) ----

        s.on("get_source_balance_setting", r -> {
            Store.Room room = s.memberRoom(s.auth(r), r.get("roomId"));
            return room == null ? "0" : json(unitInfos(room, null));
        });
        s.on("insert_source_balance_setting", r -> {
            Store.Room room = ownerRoom(s, r);
            if (room == null) {
                return "-1";
            }
            if (room.balanceUnits.size() >= Store.MAX_SOURCE_BALANCE_UNITS) {
                return "-2";
            }
            Store.BalanceUnit unit = new Store.BalanceUnit();
            unit.sbId = store.newId();
            unit.sbName = r.get("sbName", "");
            unit.sbOrder = room.balanceUnits.size();
            room.balanceUnits.add(unit);
            return "1";
        });
        s.on("delete_source_balance_setting", r -> {
            Store.Room room = ownerRoom(s, r);
            Store.BalanceUnit unit = room == null ? null : findUnit(room, r.get("sbId"));
            if (unit == null) {
                return "-1";
            }
            room.balanceUnits.remove(unit);
            return "1";
        });
        s.on("update_source_balance_setting", r -> {
            Store.Room room = ownerRoom(s, r);
            Store.BalanceUnit unit = room == null ? null : findUnit(room, r.get("sbId"));
            if (unit == null) {
                return "-1";
            }
            if (r.get("newSbName") != null) {
                unit.sbName = r.get("newSbName");
            } else {
                for (int i = 0; i < 4; i++) {
                    unit.sourceId[i] = r.get("sourceId" + (i + 1), "null");
                    unit.isIncome[i] = r.get("isIncome" + (i + 1), "0");
                }
                unit.queryRange = r.get("queryRange", unit.queryRange);
            }
            return "1";
        });
        // The balance of each unit: income into its sources minus expense out of them, all time
        // (queryRange 1) or in the given book month (0).
        s.on("get_source_balance_price", r -> {
            Store.Room room = s.memberRoom(s.auth(r), r.get("roomId"));
            if (room == null) {
                return "0";
            }
            String month = String.format("%04d-%02d", Integer.parseInt(r.get("queryYear", "2000")), Integer.parseInt(r.get("queryMonth", "1")));
            String[] period = room.baseDay >= 1 && room.baseDay <= 15
                    ? ItemEndpoints.period(month, room.baseDay, 0)
                    : ItemEndpoints.period(month, room.baseDay, 1);
            return json(unitInfos(room, period));
        });
    }

    // ---- categories ----

    /** The room's categories: its chosen custom pack, or the built-in pack of its language. */
    static List<Store.Category> activeCategories(Store store, Store.Room room) {
        Store.Pack pack = store.packs.get(room.activeCategory);
        if (pack != null) {
            sort(pack.categories);
            return pack.categories;
        }
        String lang = room.activeCategory.equals("en") || room.activeCategory.equals("ko") ? room.activeCategory : room.lang;
        return builtInPack(lang);
    }

    static List<Store.Category> builtInPack(String lang) {
        boolean ko = "ko".equals(lang);
        List<Store.Category> categories = new ArrayList<>();
        addPack(categories, ko ? EXPENSE_KO : EXPENSE_EN, 0, "0", ko);
        addPack(categories, ko ? INCOME_KO : INCOME_EN, 100, "1", ko);
        return categories;
    }

    private static void addPack(List<Store.Category> categories, String[][] names, int base, String isIncome, boolean ko) {
        String other = ko ? "기타" : "Other";
        for (int i = 0; i < names.length; i++) {
            String saving = base == 0 && i == 17 ? "1" : "0";
            categories.add(category("b", base + i, 0, names[i][0], names[i][1], isIncome, saving));
            categories.add(category("b", base + i, 1, names[i][0], names[i][2], isIncome, saving));
            categories.add(category("b", base + i, 99, names[i][0], other, isIncome, saving));
        }
        String moved = ko ? "지난달 이월" : "Moved from last month";
        String unclassified = ko ? "미분류" : "Unclassified";
        categories.add(category("b", base + 90, 0, moved, moved, isIncome, "0"));
        categories.add(category("b", base + 90, 99, moved, other, isIncome, "0"));
        categories.add(category("b", base + 99, 99, unclassified, unclassified, isIncome, "0"));
    }

    private static Store.Category category(String cidPrefix, int majorId, int subId, String majorString, String subString,
                                           String isIncome, String isSaving) {
        Store.Category category = new Store.Category();
        category.categoryId = Integer.toString(majorId * 100 + subId);
        category.cid = cidPrefix + category.categoryId;
        category.majorId = Integer.toString(majorId);
        category.majorImgId = Integer.toString(defaultImage(majorId));
        category.majorString = majorString;
        category.subId = Integer.toString(subId);
        category.subString = subString;
        category.isIncome = isIncome;
        category.isSaving = isSaving;
        return category;
    }

    /** Expense majors 0..17 use icons 0..17, income majors 100..107 icons 18..25; 26 moved, 27 unclassified. */
    private static int defaultImage(int majorId) {
        int major = majorId % 100;
        if (major == 90) {
            return 26;
        }
        if (major == 99) {
            return 27;
        }
        return majorId >= 100 ? Math.min(25, 18 + major) : Math.min(17, major);
    }

    private static Store.Category newCategory(Store store, int majorId, int subId, String majorString, String subString, String isSaving) {
        Store.Category category = category("c", majorId, subId, majorString, subString, majorId >= 100 ? "1" : "0", isSaving);
        category.cid = "c" + store.newId();
        return category;
    }

    private static Store.Category copy(Store store, Store.Category from) {
        Store.Category category = newCategory(store, Integer.parseInt(from.majorId), Integer.parseInt(from.subId),
                from.majorString, from.subString, from.isSaving);
        category.majorImgId = from.majorImgId;
        return category;
    }

    private static boolean isEditableMajor(int majorId) {
        int major = majorId % 100;
        return majorId >= 0 && majorId < 200 && major != 90 && major != 99
                && major <= (majorId >= 100 ? 7 : 17);
    }

    static void sort(List<Store.Category> categories) {
        categories.sort(Comparator.comparingInt((Store.Category category) -> Integer.parseInt(category.majorId))
                .thenComparingInt(category -> Integer.parseInt(category.subId)));
    }

    private static List<Store.Category> side(List<Store.Category> categories, String isIncome) {
        List<Store.Category> result = new ArrayList<>();
        for (Store.Category category : categories) {
            if (isIncome.equals(category.isIncome)) {
                result.add(category);
            }
        }
        return result;
    }

    private static List<Store.Category> rowsOfMajor(Store.Pack pack, int majorId) {
        List<Store.Category> result = new ArrayList<>();
        for (Store.Category category : pack.categories) {
            if (Integer.parseInt(category.majorId) == majorId) {
                result.add(category);
            }
        }
        return result;
    }

    private static Store.Category find(Store.Pack pack, int categoryId) {
        for (Store.Category category : pack.categories) {
            if (Integer.parseInt(category.categoryId) == categoryId) {
                return category;
            }
        }
        return null;
    }

    /** The rows of a pack; a custom pack's rows also carry their row and pack ids. */
    private static List<Map<String, String>> categoryInfos(List<Store.Category> categories, String customCategoryId) {
        List<Map<String, String>> infos = new ArrayList<>();
        for (Store.Category category : categories) {
            Map<String, String> info = new LinkedHashMap<>();
            info.put("categoryId", category.categoryId);
            info.put("majorId", category.majorId);
            info.put("majorImgId", category.majorImgId);
            info.put("majorString", category.majorString);
            info.put("subId", category.subId);
            info.put("subString", category.subString);
            info.put("isIncome", category.isIncome);
            if (customCategoryId != null) {
                info.put("cid", category.cid);
                info.put("customCategoryId", customCategoryId);
                info.put("isSaving", category.isSaving);
            }
            infos.add(info);
        }
        return infos;
    }

    /** The pack the request names, when the signed-in user made it. */
    private static Store.Pack ownPack(StandInServer s, StandInServer.Request r) {
        Store.User user = s.auth(r);
        Store.Pack pack = s.store.packs.get(r.get("customCategoryId", ""));
        return user == null || pack == null || !pack.userId.equals(user.userId) ? null : pack;
    }

    // ---- budgets ----

    private static List<Map<String, String>> budgets(Store.Room room, List<Store.Category> categories) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Store.Category category : categories) {
            String major = room.majorBudgets.get(category.majorId);
            String sub = room.subBudgets.get(category.categoryId);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("budgetId", major != null || sub != null ? category.categoryId : null);
            row.put("majorId", category.majorId);
            row.put("subId", category.subId);
            row.put("majorImgId", category.majorImgId);
            row.put("majorString", category.majorString);
            row.put("subString", category.subString);
            row.put("categoryId", category.categoryId);
            row.put("cid", category.cid);
            row.put("customCategoryId", room.activeCategory);
            row.put("isIncome", category.isIncome);
            row.put("isSaving", category.isSaving);
            row.put("roomId", room.roomId);
            row.put("majorBudgetPrice", major);
            row.put("subBudgetPrice", sub);
            rows.add(row);
        }
        return rows;
    }

    private static void setBudget(Map<String, String> budgets, String key, String price) {
        if (price.isEmpty()) {
            return;
        }
        BigDecimal value = new BigDecimal(price).setScale(3, RoundingMode.DOWN);
        if (value.signum() == 0) {
            budgets.remove(key);
        } else {
            budgets.put(key, value.toPlainString());
        }
    }

    /** The room when the signed-in user owns it. */
    private static Store.Room ownerRoom(StandInServer s, StandInServer.Request r) {
        Store.User user = s.auth(r);
        Store.Room room = s.memberRoom(user, r.get("roomId"));
        return room == null || !"1".equals(room.member(user.userId).roomAuth) ? null : room;
    }

    // ---- sources and balance units ----

    private static List<Map<String, String>> sourceInfos(Store.Room room, String isIncome) {
        List<Store.Source> sources = new ArrayList<>();
        for (Store.Source source : room.sources) {
            if (isIncome.equals(source.isIncome)) {
                sources.add(source);
            }
        }
        sources.sort(Comparator.comparingInt(source -> source.sourceOrder));
        List<Map<String, String>> infos = new ArrayList<>();
        for (Store.Source source : sources) {
            Map<String, String> info = new LinkedHashMap<>();
            info.put("roomId", room.roomId);
            info.put("sourceId", source.sourceId);
            info.put("sourceString", source.sourceString);
            info.put("isIncome", source.isIncome);
            infos.add(info);
        }
        return infos;
    }

    private static Store.Source findSource(Store.Room room, String sourceId) {
        for (Store.Source source : room.sources) {
            if (source.sourceId.equals(sourceId)) {
                return source;
            }
        }
        return null;
    }

    private static Store.BalanceUnit findUnit(Store.Room room, String sbId) {
        for (Store.BalanceUnit unit : room.balanceUnits) {
            if (unit.sbId.equals(sbId)) {
                return unit;
            }
        }
        return null;
    }

    /** The units; with a month period, each with its balance (all-time units ignore the period). */
    private static List<Map<String, String>> unitInfos(Store.Room room, String[] monthPeriod) {
        List<Map<String, String>> infos = new ArrayList<>();
        for (Store.BalanceUnit unit : room.balanceUnits) {
            Map<String, String> info = new LinkedHashMap<>();
            info.put("sbId", unit.sbId);
            info.put("roomId", room.roomId);
            info.put("sbName", unit.sbName);
            info.put("sbOrder", Integer.toString(unit.sbOrder));
            for (int i = 0; i < 4; i++) {
                info.put("sourceId" + (i + 1), unit.sourceId[i]);
                info.put("isIncome" + (i + 1), unit.isIncome[i]);
            }
            info.put("queryRange", unit.queryRange);
            info.put("sourceBalancePrice", monthPeriod == null ? null
                    : balance(room, unit, "1".equals(unit.queryRange) ? null : monthPeriod).toPlainString());
            infos.add(info);
        }
        return infos;
    }

    private static BigDecimal balance(Store.Room room, Store.BalanceUnit unit, String[] period) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Store.Item item : room.items) {
            if (!"1".equals(item.isActive) || (period != null && !ItemEndpoints.within(item.date, period))) {
                continue;
            }
            BigDecimal price = new BigDecimal(item.price);
            for (int i = 0; i < 4; i++) {
                String sourceId = unit.sourceId[i];
                if ("1".equals(unit.isIncome[i])) {
                    if (("1".equals(item.isIncome) && sourceId.equals(item.sourceId))
                            || ("2".equals(item.isIncome) && sourceId.equals(item.sourceId2))) {
                        sum = sum.add(price);
                    }
                } else if (("0".equals(item.isIncome) || "2".equals(item.isIncome)) && sourceId.equals(item.sourceId)) {
                    sum = sum.subtract(price);
                }
            }
        }
        return sum;
    }
}

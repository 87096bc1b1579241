/*
 * Registers server handlers for a room's money-book items; each handler first looks up the room
 * through the caller's membership, then answers with a quoted code or JSON. Reads sort the room's
 * items by date and then itemOrder, and group them into periods counted back from standardDate.
 * Each group is paired with dayCounts, which counts each run of equal dates. Writes build rows
 * through newItem, either expanding a repeat up to its end date or splitting an instalment price
 * across months, and give each row the next itemOrder for its date. Favourites are kept in a
 * separate list, and balances sum the prices of active items within a date range.
 */
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import static standin.StandInServer.json;
import static standin.StandInServer.q;

/**
 * Stand-in endpoints for the money book's items: the month bundles of items and day counts (by
 * the room's base day), filtering and searching, writing, editing, deleting, repeats and
 * instalments, attached pictures, favourites and balances.
 */
class ItemEndpoints {
    private static final int MAX_REPEATS = 400;

    static void register(StandInServer s) {
        Store store = s.store;

        s.on("get_item_with_count", r -> {
            Store.User user = s.auth(r);
            if (user == null) {
                return q("-2");
            }
            Store.Room room = s.memberRoom(user, r.get("roomId"));
            if (room == null) {
                return q("-1");
            }
            return monthBundle(store, room, r, item -> true);
        });

        s.on("get_filtered_item_list", r -> {
            Store.Room room = s.memberRoom(s.auth(r), r.get("roomId"));
            if (room == null) {
                return "-1";
            }
            String categoryId = r.get("categoryId", "");
            String sourceId = r.get("sourceId", "");
            String isIncome = r.get("isIncome", "");
            String targetDate = r.get("targetDate", "");
            List<String> sourceIds = r.all("sourceIdArray[]");
            List<String> sourceSides = r.all("isIncomeArray[]");
            return monthBundle(store, room, r, item -> (categoryId.isEmpty() || categoryId.equals(item.categoryId))
                    && (sourceId.isEmpty() || sourceId.equals(item.sourceId))
                    && (isIncome.isEmpty() || isIncome.equals(item.isIncome))
                    && (targetDate.isEmpty() || targetDate.equals(item.date))
                    && (sourceIds.isEmpty() || matchesSource(item, sourceIds, sourceSides)));
        });

        // A condition counts when its flag is "1"; the result is one group, oldest first.
        s.on("get_search_result", r -> {
            Store.Room room = s.memberRoom(s.auth(r), r.get("roomId"));
            if (room == null) {
                return q("-1");
            }
            String isIncome = r.get("isIncome", "");
            boolean byDate = "1".equals(r.get("cDate"));
            boolean byName = "1".equals(r.get("cItemName"));
            boolean byMethod = "1".equals(r.get("cPaymentMethod"));
            boolean byMemo = "1".equals(r.get("cItemMemo"));
            boolean bySource = "1".equals(r.get("cItemSource"));
            List<String> sourceIds = r.all("itemSourceIdArray[]");
            List<Store.Item> found = new ArrayList<>();
            for (Store.Item item : sorted(room.items)) {
                if ((isIncome.isEmpty() || isIncome.equals(item.isIncome))
                        && (!byDate || (item.date.compareTo(r.get("startDate", "")) >= 0 && item.date.compareTo(r.get("endDate", "")) <= 0))
                        && (!byName || contains(item.item, r.get("itemName", "")))
                        && (!byMethod || r.get("paymentMethod", "").equals(item.paymentMethod))
                        && (!byMemo || contains(item.comment, r.get("itemMemo", "")))
                        && (!bySource || sourceIds.contains(item.sourceId))) {
                    found.add(item);
                }
            }
            return json(singleGroup(store, room, found));
        });

        s.on("get_first_item", r -> {
            Store.Room room = s.memberRoom(s.auth(r), r.get("roomId"));
            if (room == null || room.items.isEmpty()) {
                return q("0");
            }
            List<Object> reply = new ArrayList<>();
            reply.add(itemJson(store, room, sorted(room.items).get(0)));
            return json(reply);
        });

        s.on("insert_item", r -> {
            Store.User user = s.auth(r);
            if (user == null) {
                return q("0");
            }
            Store.Room room = s.memberRoom(user, r.get("roomId"));
            if (room == null) {
                return q("-1");
            }
            insertItems(store, room, user, r);
            return q("1");
        });

        s.on("update_item", r -> {
            Store.User user = s.auth(r);
            Store.Room room = s.memberRoom(user, r.get("roomId"));
            if (room == null) {
                return q("0");
            }
            Store.Item item = find(room.items, r.get("itemId"));
            if (item == null) {
                return q("-1");
            }
            String newDate = day(r.get("newDate", item.date));
            if (!newDate.equals(item.date)) {
                item.itemOrder = nextItemOrder(room, newDate);
                item.date = newDate;
            }
            item.isIncome = r.get("isIncome", item.isIncome);
            item.price = r.get("price", item.price);
            item.item = r.get("item", item.item);
            item.categoryId = r.get("categoryId", item.categoryId);
            item.comment = r.get("comment", item.comment);
            item.paymentMethod = r.get("paymentMethod", item.paymentMethod);
            item.sourceId = r.get("sourceId", item.sourceId);
            item.sourceId2 = r.get("sourceId2", item.sourceId2);
            item.isActive = r.get("isActive", item.isActive);
            if ("1".equals(r.get("imgDelete"))) {
                item.img = "";
            }
            if (r.files.containsKey("image")) {
                item.img = keepImage(store, r);
            }
            item.modifier = user.userId;
            item.modifiedDate = StandInServer.now();
            return q("1");
        });

        // deleteMethod "1" deletes every row of the item's repeat or instalment group.
        s.on("delete_item", r -> {
            Store.Room room = s.memberRoom(s.auth(r), r.get("roomId"));
            if (room == null) {
                return q("0");
            }
            Store.Item item = find(room.items, r.get("itemId"));
            if (item == null) {
                return q("-1");
            }
            if ("1".equals(r.get("deleteMethod")) && !"0".equals(item.repeatId)) {
                room.items.removeIf(other -> item.repeatId.equals(other.repeatId));
            } else if ("1".equals(r.get("deleteMethod")) && !"0".equals(item.paymentId)) {
                room.items.removeIf(other -> item.paymentId.equals(other.paymentId));
            } else {
                room.items.remove(item);
            }
            return q("1");
        });

        s.on("delete_multiple_item", r -> {
            Store.Room room = s.memberRoom(s.auth(r), r.get("roomId"));
            if (room == null) {
                return json(List.of(-1));
            }
            int success = 0;
            List<String> failed = new ArrayList<>();
            for (String itemId : r.all("itemIdArray[]")) {
                Store.Item item = find(room.items, itemId);
                if (item == null) {
                    failed.add(itemId);
                } else {
                    room.items.remove(item);
                    success++;
                }
            }
            return json(List.of(1, success, failed.size(), failed));
        });

        s.on("get_balance", r -> {
            Store.Room room = s.memberRoom(s.auth(r), r.get("roomId"));
            if (room == null) {
                return q("0");
            }
            double expense = 0;
            double income = 0;
            for (Store.Item item : room.items) {
                if ("1".equals(item.isActive) && item.date.compareTo(r.get("beginDate", "")) >= 0
                        && item.date.compareTo(r.get("endDate", "")) <= 0) {
                    if ("0".equals(item.isIncome)) {
                        expense += Double.parseDouble(item.price);
                    } else if ("1".equals(item.isIncome)) {
                        income += Double.parseDouble(item.price);
                    }
                }
            }
            return json(List.of(expense, income));
        });

        s.on("get_favorite_item", r -> {
            Store.Room room = s.memberRoom(s.auth(r), r.get("roomId"));
            if (room == null) {
                return q("0");
            }
            return json(singleGroup(store, room, room.favorites));
        });
        s.on("insert_favorite_item", r -> {
            Store.User user = s.auth(r);
            Store.Room room = s.memberRoom(user, r.get("roomId"));
            if (room == null) {
                return q("0");
            }
            Store.Item favorite = newItem(store, user, r);
            favorite.date = day(r.get("date", StandInServer.now()));
            room.favorites.add(favorite);
            return q("1");
        });
        s.on("update_favorite_item", r -> {
            Store.User user = s.auth(r);
            Store.Room room = s.memberRoom(user, r.get("roomId"));
            Store.Item favorite = room == null ? null : find(room.favorites, r.get("itemId"));
            if (favorite == null) {
                return q(room == null ? "0" : "-1");
            }
            Store.Item updated = newItem(store, user, r);
            updated.itemId = favorite.itemId;
            updated.date = favorite.date;
            room.favorites.set(room.favorites.indexOf(favorite), updated);
            return q("1");
        });
        s.on("delete_favorite_item", r -> {
            Store.Room room = s.memberRoom(s.auth(r), r.get("roomId"));
            Store.Item favorite = room == null ? null : find(room.favorites, r.get("itemId"));
            if (favorite == null) {
                return q(room == null ? "0" : "-1");
            }
            room.favorites.remove(favorite);
            return q("1");
        });
    }

    // ---- periods ----

    static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    static SimpleDateFormat dayFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    /** The first seven characters of standardDate name the month; the period starts on standardDay. */
    static String[] period(String standardDate, int standardDay, int monthsEarlier) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(standardDate.substring(0, 4)), Integer.parseInt(standardDate.substring(5, 7)) - 1, 1);
        c.add(Calendar.MONTH, -monthsEarlier);
        c.set(Calendar.DATE, standardDay);
        String start = dayFormat().format(c.getTime());
        c.add(Calendar.MONTH, 1);
        c.add(Calendar.DATE, -1);
        return new String[]{start, dayFormat().format(c.getTime())};
    }

    /** The book month that contains date, as the app computes it from the base day. */
    static String[] bookPeriodOf(int baseDay, Date date) {
        Calendar c = calendar(date);
        int day = c.get(Calendar.DATE);
        boolean early = baseDay >= 1 && baseDay <= 15;
        if (early && day < baseDay) {
            c.add(Calendar.MONTH, -1);
        } else if (!early && day >= baseDay) {
            c.add(Calendar.MONTH, 1);
        }
        c.set(Calendar.DATE, baseDay);
        if (!early) {
            c.add(Calendar.MONTH, -1);
        }
        String start = dayFormat().format(c.getTime());
        c.add(Calendar.MONTH, 1);
        c.add(Calendar.DATE, -1);
        return new String[]{start, dayFormat().format(c.getTime())};
    }

    /** Active income minus active expense: this book month (status 1) or all time (2). */
    static String roomPriceSum(Store.Room room, int status) {
        String[] period = status == 1 ? bookPeriodOf(room.baseDay, new Date()) : null;
        BigDecimal sum = BigDecimal.ZERO;
        for (Store.Item item : room.items) {
            if (!"1".equals(item.isActive) || (period != null && !within(item.date, period))) {
                continue;
            }
            if ("1".equals(item.isIncome)) {
                sum = sum.add(new BigDecimal(item.price));
            } else if ("0".equals(item.isIncome)) {
                sum = sum.subtract(new BigDecimal(item.price));
            }
        }
        return sum.toPlainString();
    }

    static boolean within(String date, String[] period) {
        return date.compareTo(period[0]) >= 0 && date.compareTo(period[1]) <= 0;
    }

    // ---- month bundles ----

    /** [[items of month 0, of month 1 earlier, ...], [day counts of each month]] */
    private static String monthBundle(Store store, Store.Room room, StandInServer.Request r, Predicate<Store.Item> filter) {
        int standardDay = Integer.parseInt(r.get("standardDay", "1"));
        int monthCount = Integer.parseInt(r.get("queryMonthCount", "1"));
        List<Object> itemMonths = new ArrayList<>();
        List<Object> countMonths = new ArrayList<>();
        for (int i = 0; i < monthCount; i++) {
            String[] period = period(r.get("standardDate"), standardDay, i);
            List<Store.Item> month = new ArrayList<>();
            for (Store.Item item : sorted(room.items)) {
                if (within(item.date, period) && filter.test(item)) {
                    month.add(item);
                }
            }
            itemMonths.add(itemJsons(store, room, month));
            countMonths.add(dayCounts(month));
        }
        return json(List.of(itemMonths, countMonths));
    }

    static List<Object> singleGroup(Store store, Store.Room room, List<Store.Item> items) {
        return List.of(List.of(itemJsons(store, room, items)), List.of(dayCounts(items)));
    }

    /** One count per run of equal dates, in the items' order, summing to the number of items. */
    static List<Map<String, String>> dayCounts(List<Store.Item> items) {
        List<Map<String, String>> counts = new ArrayList<>();
        for (Store.Item item : items) {
            Map<String, String> last = counts.isEmpty() ? null : counts.get(counts.size() - 1);
            if (last != null && last.get("date").equals(item.date)) {
                last.put("count", Integer.toString(Integer.parseInt(last.get("count")) + 1));
            } else {
                Map<String, String> count = new LinkedHashMap<>();
                count.put("date", item.date);
                count.put("count", "1");
                counts.add(count);
            }
        }
        return counts;
    }

    static List<Store.Item> sorted(List<Store.Item> items) {
        List<Store.Item> copy = new ArrayList<>(items);
        copy.sort(Comparator.comparing((Store.Item item) -> item.date).thenComparingInt(item -> item.itemOrder));
        return copy;
    }

    private static List<Object> itemJsons(Store store, Store.Room room, List<Store.Item> items) {
        Map<String, Store.Category> categories = new LinkedHashMap<>();
        for (Store.Category category : CategoryEndpoints.activeCategories(store, room)) {
            categories.put(category.categoryId, category);
        }
        List<Object> jsons = new ArrayList<>();
        for (Store.Item item : items) {
            jsons.add(itemJson(item, room, categories.get(item.categoryId)));
        }
        return jsons;
    }

    static Map<String, Object> itemJson(Store store, Store.Room room, Store.Item item) {
        for (Store.Category category : CategoryEndpoints.activeCategories(store, room)) {
            if (category.categoryId.equals(item.categoryId)) {
                return itemJson(item, room, category);
            }
        }
        return itemJson(item, room, null);
    }

    /** The item with its category's names and icon joined from the room's active pack. */
    private static Map<String, Object> itemJson(Store.Item item, Store.Room room, Store.Category category) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("roomId", room.roomId);
        json.put("itemId", item.itemId);
        json.put("isIncome", item.isIncome);
        json.put("price", item.price);
        json.put("item", item.item);
        json.put("categoryId", item.categoryId);
        json.put("comment", item.comment);
        json.put("itemOrder", Integer.toString(item.itemOrder));
        json.put("date", item.date + " 00:00:00");
        json.put("majorString", category == null ? null : category.majorString);
        json.put("subString", category == null ? null : category.subString);
        json.put("majorId", category == null ? null : category.majorId);
        json.put("majorImgId", category == null ? null : category.majorImgId);
        json.put("subId", category == null ? null : category.subId);
        json.put("isSaving", category == null ? "0" : category.isSaving);
        json.put("paymentMethod", item.paymentMethod);
        json.put("paymentInstallment", item.paymentInstallment);
        json.put("paymentId", item.paymentId);
        json.put("paymentOrder", item.paymentOrder);
        json.put("writer", item.writer);
        json.put("modifier", item.modifier);
        json.put("writeDate", item.writeDate);
        json.put("modifiedDate", item.modifiedDate);
        json.put("sourceId", item.sourceId);
        json.put("sourceId2", item.sourceId2);
        json.put("repeatId", item.repeatId);
        json.put("repeatOrder", item.repeatOrder);
        json.put("repeatCount", item.repeatCount);
        json.put("isActive", item.isActive);
        json.put("img", item.img);
        json.put("autoInserted", item.autoInserted);
        return json;
    }

    // ---- writing ----

    static String day(String date) {
        return date.length() > 10 ? date.substring(0, 10) : date;
    }

    private static Store.Item newItem(Store store, Store.User user, StandInServer.Request r) {
        Store.Item item = new Store.Item();
        item.itemId = store.newId();
        item.isIncome = r.get("isIncome", "0");
        item.price = r.get("price", "0");
        item.item = r.get("item", "");
        item.categoryId = r.get("categoryId", "9999");
        item.comment = r.get("comment", "");
        item.paymentMethod = r.get("paymentMethod", "");
        item.paymentInstallment = r.get("paymentInstallment", "");
        item.sourceId = r.get("sourceId", "0");
        item.sourceId2 = r.get("sourceId2", "");
        item.isActive = r.get("isActive", "1");
        item.writer = user.userId;
        item.modifier = user.userId;
        item.writeDate = StandInServer.now();
        item.modifiedDate = item.writeDate;
        return item;
    }

    /**
     * One row, or one row per repeat until the end date (repeatMethod 1 daily, 2 weekly, 3
     * monthly, 4 yearly), or, for an instalment that is not a repeat, one row per month with the
     * price split between them.
     */
    private static void insertItems(Store store, Store.Room room, Store.User user, StandInServer.Request r) {
        Store.Item first = newItem(store, user, r);
        first.date = day(r.get("date", StandInServer.now()));
        first.autoInserted = r.get("autoInserted", "0");
        if (r.files.containsKey("image")) {
            first.img = keepImage(store, r);
        }

        List<String> dates = new ArrayList<>();
        dates.add(first.date);
        String repeatMethod = r.get("repeatMethod", "0");
        String repeatEnd = r.get("repeatEndDateString", "0");
        int[] fields = {0, Calendar.DATE, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};
        int method = repeatMethod.matches("[1-4]") ? Integer.parseInt(repeatMethod) : 0;
        if (method > 0 && repeatEnd.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            for (int i = 1; i < MAX_REPEATS; i++) {
                Calendar next = parse(first.date);
                next.add(fields[method], i);
                String date = dayFormat().format(next.getTime());
                if (date.compareTo(day(repeatEnd)) > 0) {
                    break;
                }
                dates.add(date);
            }
        }

        int installments = 1;
        if (dates.size() == 1 && "4".equals(first.paymentMethod) && "1".equals(r.get("singleInstallment"))
                && first.paymentInstallment.matches("\\d+")) {
            installments = Math.max(1, Integer.parseInt(first.paymentInstallment));
        }

        if (dates.size() > 1) {
            String repeatId = store.newId();
            for (int i = 0; i < dates.size(); i++) {
                Store.Item row = i == 0 ? first : copy(store, first);
                row.date = dates.get(i);
                row.repeatId = repeatId;
                row.repeatOrder = Integer.toString(i);
                row.repeatCount = Integer.toString(dates.size());
                add(room, row);
            }
        } else if (installments > 1) {
            String paymentId = store.newId();
            BigDecimal total = new BigDecimal(first.price);
            BigDecimal part = total.divide(BigDecimal.valueOf(installments), 2, RoundingMode.DOWN);
            for (int i = 0; i < installments; i++) {
                Store.Item row = i == 0 ? first : copy(store, first);
                Calendar c = parse(first.date);
                c.add(Calendar.MONTH, i);
                row.date = dayFormat().format(c.getTime());
                row.paymentId = paymentId;
                row.paymentOrder = Integer.toString(i);
                row.price = (i == installments - 1 ? total.subtract(part.multiply(BigDecimal.valueOf(installments - 1))) : part)
                        .stripTrailingZeros().toPlainString();
                add(room, row);
            }
        } else {
            add(room, first);
        }
    }

    private static void add(Store.Room room, Store.Item item) {
        item.itemOrder = nextItemOrder(room, item.date);
        room.items.add(item);
    }

    private static Store.Item copy(Store store, Store.Item from) {
        Store.Item item = new Store.Item();
        item.itemId = store.newId();
        item.isIncome = from.isIncome;
        item.price = from.price;
        item.item = from.item;
        item.categoryId = from.categoryId;
        item.comment = from.comment;
        item.paymentMethod = from.paymentMethod;
        item.paymentInstallment = from.paymentInstallment;
        item.sourceId = from.sourceId;
        item.sourceId2 = from.sourceId2;
        item.isActive = from.isActive;
        item.img = from.img;
        item.autoInserted = from.autoInserted;
        item.writer = from.writer;
        item.modifier = from.modifier;
        item.writeDate = from.writeDate;
        item.modifiedDate = from.modifiedDate;
        return item;
    }

    private static int nextItemOrder(Store.Room room, String date) {
        int order = 0;
        for (Store.Item item : room.items) {
            if (item.date.equals(date)) {
                order = Math.max(order, item.itemOrder + 1);
            }
        }
        return order;
    }

    /** Keeps the uploaded picture and returns the address it is served from. */
    private static String keepImage(Store store, StandInServer.Request r) {
        StandInServer.Upload upload = r.files.get("image");
        String extension = upload.fileName.contains(".") ? upload.fileName.substring(upload.fileName.lastIndexOf('.')) : "";
        String name = "img" + store.newId() + extension;
        store.images.put(name, new Store.Image(upload.mime, upload.bytes));
        return r.baseUrl + "images/" + name;
    }

    private static Calendar parse(String date) {
        try {
            return calendar(dayFormat().parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException("date " + date);
        }
    }

    static Store.Item find(List<Store.Item> items, String itemId) {
        for (Store.Item item : items) {
            if (item.itemId.equals(itemId)) {
                return item;
            }
        }
        return null;
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static boolean matchesSource(Store.Item item, List<String> sourceIds, List<String> sides) {
        for (int i = 0; i < sourceIds.size(); i++) {
            String side = i < sides.size() ? sides.get(i) : item.isIncome;
            if (sourceIds.get(i).equals(item.sourceId) && side.equals(item.isIncome)) {
                return true;
            }
        }
        return false;
    }
}

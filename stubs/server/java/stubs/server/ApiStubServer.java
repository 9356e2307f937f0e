/*
 * Stand-in for the loan API server the app talks to (paths of com.api.core.net.ApiService), with
 * the web pages it names in its config (StubPages) and the Aliyun OSS file store (OssStore, on a
 * port of its own).
 * Everything lives in memory per instance; the fixed data comes from stub-data.json.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ApiStubServer {

    static final int TOKEN_INVALID = -100001;
    static final int WRONG_CODE = -100002;
    static final int WRONG_LOGIN = -100003;
    static final int BAD_PARAMS = -100004;
    static final int UNFINISHED_LOAN = -100016;
    static final int OVERDUE_LOAN = -100018;
    static final int INCOMPLETE = -100020;

    static final String[] PERSONAL = {"name", "idCardNo", "birthday", "gender", "education",
            "maritalStatus", "address", "email"};
    static final String[] WORKING = {"typeOfWork", "companyName", "address", "companyPhone"};
    static final String[] BANK = {"bankCode", "bankName", "subBankName", "contact", "contactName",
            "bniBankCode"};
    static final long DAY = 24L * 3600 * 1000;

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    final JsonObject data;
    final OssStore oss;
    private final StubPages pages;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, String> sentCodes = new HashMap<>();    // phone -> last SMS code
    private final Map<String, String> pendingCodes = new HashMap<>(); // phone -> code not yet used
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final List<Record> records = new ArrayList<>();
    private int nextUserId = 1001;
    private int nextBankId = 1;
    private int nextDebitId = 1;

    /** A registered user with the profile the app fills in. */
    static class User {
        int id;
        String phone;
        String password;
        String token;
        JsonObject personal = new JsonObject();
        JsonObject working = new JsonObject();
        JsonObject[] contacts = new JsonObject[4]; // by relationShip 1..4
        String idCardUrl = "";
        String workCardUrl = "";
        JsonObject bank;                          // null until saved
        JsonObject otherInfo;
    }

    /** A loan record; the fields are the JSON names of UserDebitRecord. */
    static class Record {
        int debitId;
        int userId;
        double debitMoney;
        int status;
        String createTime = "";
        String description = "";
        int bankId;
        String certificate = "";
        int debitPeroid;
        double payBackMoney;
        String auditInfo = "";
        String dayInterset = "";
        String releaseLoanTime = "";
        String repaymentTime = "";
        int overdueDay;
        double overdueMoney;
        String auditTime = "";
        transient double overdueDayMoney;
    }

    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private ApiStubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-stub");
                t.setDaemon(true);
                return t;
            }
        });
        oss = new OssStore(pool);
        InputStream in = ApiStubServer.class.getResourceAsStream("/stub-data.json");
        if (in == null) {
            throw new IOException("stub-data.json is not on the class path");
        }
        String text = new String(readAll(in), StandardCharsets.UTF_8);
        in.close();
        data = JsonParser.parseString(text.replace("{base}", baseUrl).replace("{oss}", oss.url)).getAsJsonObject();
        oss.bucket = data.getAsJsonObject("config").get("bucketName").getAsString();
        pages = new StubPages(this);
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public static ApiStubServer start(int port) throws IOException {
        ApiStubServer server = new ApiStubServer(port);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        oss.stop();
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ApiStubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    /** The code the SMS to this phone would carry (null when none was sent). */
    public synchronized String lastCode(String phone) {
        return sentCodes.get(phone);
    }

    /** Moves a loan record on as an operator would, filling the times the status implies. */
    public synchronized void setRecordStatus(int debitId, int status, String auditInfo) {
        Record r = record(debitId);
        if (r == null || status < -2 || status > 6) {
            throw new IllegalArgumentException("no record " + debitId + " or bad status " + status);
        }
        long now = System.currentTimeMillis();
        r.status = status;
        r.auditInfo = auditInfo != null ? auditInfo : r.auditInfo;
        if (status != 0 && status != 5 && r.auditTime.isEmpty()) {
            r.auditTime = time(now);
        }
        boolean released = status == 1 || status == 2 || status == 3 || status == 6;
        if (released && r.releaseLoanTime.isEmpty() || status == 6) {   // extending starts a new period
            r.releaseLoanTime = r.releaseLoanTime.isEmpty() ? time(now) : r.releaseLoanTime;
            r.repaymentTime = time(now + r.debitPeroid * DAY);
        }
        if (status == 1 || status == 6) {
            r.overdueDay = 0;
            r.overdueMoney = 0;
        }
        if (status == 4 || status == -2) {
            long due = r.repaymentTime.isEmpty() ? now : parseTime(r.repaymentTime);
            due = Math.min(due, now - DAY);   // an overdue loan was due at least a day ago
            if (r.releaseLoanTime.isEmpty() || parseTime(r.releaseLoanTime) > due - r.debitPeroid * DAY) {
                r.auditTime = time(due - r.debitPeroid * DAY);
                r.releaseLoanTime = r.auditTime;
            }
            r.repaymentTime = time(due);
            r.overdueDay = (int) Math.max(1, (now - due) / DAY);
            r.overdueMoney = r.overdueDayMoney;
        }
    }

    synchronized Record record(int debitId) {
        for (Record r : records) {
            if (r.debitId == debitId) {
                return r;
            }
        }
        return null;
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                JsonObject answer = answer(name, exchange.getRequestHeaders(), body);
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer));
            } else if (!pages.handle(exchange)) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    static long parseTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    // ---- the API ----

    /** The envelope {code, message, data}; calls about a user need a session first. */
    private synchronized JsonObject answer(String name, Headers headers, byte[] body) {
        JsonObject answer = new JsonObject();
        JsonElement data = JsonNull.INSTANCE;
        try {
            JsonElement json = JsonNull.INSTANCE;
            if (body.length > 0) {
                try {
                    json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    throw new ApiError(BAD_PARAMS, "request body is not JSON");
                }
            }
            boolean open = name.equals("GetVerificateCode") || name.equals("UserRegister")
                    || name.equals("UserLogin") || name.startsWith("GetInit")
                    || name.equals("GetNotices") || name.equals("GetBankCodes") || name.equals("GetSelection");
            data = GSON.toJsonTree(call(name, open ? null : session(headers), json));
            answer.addProperty("code", 0);
            answer.addProperty("message", "success");
        } catch (ApiError e) {
            answer.addProperty("code", e.code);
            answer.addProperty("message", e.getMessage());
        }
        answer.add("data", data);
        return answer;
    }

    private User session(Headers headers) throws ApiError {
        String token = headers.getFirst("token");
        User user = null;
        try {
            user = users.get(Integer.parseInt(headers.getFirst("userId")));
        } catch (NumberFormatException e) {
            // no user id: treated as an invalid session below
        }
        if (user == null || token == null || !token.equals(user.token)) {
            throw new ApiError(TOKEN_INVALID, "token invalid");
        }
        return user;
    }

    private Object call(String name, User user, JsonElement json) throws ApiError {
        switch (name) {
            case "GetVerificateCode":
                return sendCode(text(object(json), "phone", true));
            case "UserRegister":
                return register(object(json));
            case "UserLogin":
                return login(object(json));
            case "GetUserAllInfoV3":
                return allInfo(user);
            case "EditUserPersonalInfo":
                copy(object(json), user.personal, PERSONAL);
                return null;
            case "EditUserWorkingInfo":
                copy(object(json), user.working, WORKING);
                return null;
            case "EditUserContactInfo":
                editContacts(user, object(json));
                return null;
            case "EditUserPhotos":
                editPhotos(user, json);
                return null;
            case "GetUserBankInfo":
                checkNoOpenLoan(user);
                return bankInfo(user);
            case "SaveUserBankInfo":
                return saveBank(user, object(json));
            case "SubmitDebitRequestByNoCallLog":
                return submit(user, object(json));
            case "GetUserDebitRecords":
                return recordsOf(user);
            case "GetUserDebitAttention":
                return attention(user);
            case "GetStsToken":
                return oss.issue();
            case "GetInitDebitStyleV4":
                return debitStyles();
            case "GetInitAppConfig":
                return data.get("config");
            case "GetNotices":
                return data.get("notices");
            case "GetBankCodes":
                return data.get("banks");
            case "GetSelection":
                return data.get("selection");
            case "GetInitSlogen":
                return data.get("slogans");
            default:
                throw new ApiError(BAD_PARAMS, "unknown request " + name);
        }
    }

    private Object sendCode(String phone) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        sentCodes.put(phone, code);
        pendingCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return null;
    }

    private JsonObject register(JsonObject body) throws ApiError {
        String phone = text(body, "phone", true);
        String password = text(body, "password", true);
        String code = text(body, "code", true);
        if (!code.equals(pendingCodes.get(phone))) {
            throw new ApiError(WRONG_CODE, "wrong verification code");
        }
        pendingCodes.remove(phone);
        User user = usersByPhone.get(phone);
        if (user == null) {
            user = new User();
            user.id = nextUserId++;
            user.phone = phone;
            user.otherInfo = data.getAsJsonObject("otherInfo").deepCopy();
            users.put(user.id, user);
            usersByPhone.put(phone, user);
        }
        user.password = password;
        return signUp(user);
    }

    private JsonObject login(JsonObject body) throws ApiError {
        User user = usersByPhone.get(text(body, "phone", true));
        if (user == null || !user.password.equals(text(body, "password", true))) {
            throw new ApiError(WRONG_LOGIN, "wrong phone or password");
        }
        return signUp(user);
    }

    private JsonObject signUp(User user) {
        user.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        JsonObject result = new JsonObject();
        result.addProperty("userId", user.id);
        result.addProperty("userName", user.phone);
        result.addProperty("token", user.token);
        return result;
    }

    private JsonObject allInfo(User user) {
        int contactsDone = 0;
        JsonArray contacts = new JsonArray();
        for (int i = 0; i < 4; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", user.id * 10 + i + 1);
            c.addProperty("userId", user.id);
            c.addProperty("relationShip", i + 1);
            c.addProperty("relationUserName", value(user.contacts[i], "relationUserName"));
            c.addProperty("phone", value(user.contacts[i], "phone"));
            boolean done = !c.get("relationUserName").getAsString().isEmpty()
                    && !c.get("phone").getAsString().isEmpty();
            c.addProperty("isComplete", done ? 1 : 0);
            contactsDone += done ? 1 : 0;
            contacts.add(c);
        }
        JsonObject cards = new JsonObject();
        cards.addProperty("IdCardUrl", user.idCardUrl);
        cards.addProperty("WorkinfoCardUrl", user.workCardUrl);
        cards.addProperty("FamilyCardUrl", "");
        int cardsDone = (user.idCardUrl.isEmpty() ? 0 : 1) + (user.workCardUrl.isEmpty() ? 0 : 1);

        JsonObject info = new JsonObject();
        JsonObject personal = filled(user.personal, PERSONAL);
        JsonObject working = filled(user.working, WORKING);
        int[] percents = {percent(personal, PERSONAL), percent(working, WORKING),
                contactsDone * 100 / 4, cardsDone * 100 / 2};
        info.addProperty("allPercent", (percents[0] + percents[1] + percents[2] + percents[3]) / 4);
        info.addProperty("personalPercent", percents[0]);
        info.addProperty("workingPercent", percents[1]);
        info.addProperty("contactPercent", percents[2]);
        info.addProperty("cardPercent", percents[3]);
        info.add("userPersonalInfo", personal);
        info.add("userWorkingInfo", working);
        info.add("userContactInfo", contacts);
        info.add("userCards", cards);
        info.add("otherInfo", user.otherInfo);
        info.add("otherInfoPercent", data.get("otherInfoPercent"));
        return info;
    }

    private void editContacts(User user, JsonObject body) throws ApiError {
        JsonElement list = body.get("contacts");
        if (list == null || !list.isJsonArray()) {
            throw new ApiError(BAD_PARAMS, "contacts missing");
        }
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject contact = object(e);
            int relation = number(contact, "relationShip");
            if (relation < 1 || relation > 4) {
                throw new ApiError(BAD_PARAMS, "relationShip must be 1..4");
            }
            JsonObject stored = new JsonObject();
            copy(contact, stored, new String[] {"relationUserName", "phone"});
            user.contacts[relation - 1] = stored;
        }
    }

    private void editPhotos(User user, JsonElement json) throws ApiError {
        if (!json.isJsonArray()) {
            throw new ApiError(BAD_PARAMS, "a list of photos is expected");
        }
        for (JsonElement e : json.getAsJsonArray()) {
            JsonObject photo = object(e);
            String url = text(photo, "url", false);
            String type = text(photo, "type", true);
            if (type.equals("1")) {
                user.idCardUrl = url;
            } else if (type.equals("2")) {
                user.workCardUrl = url;
            } else {
                throw new ApiError(BAD_PARAMS, "photo type must be 1 or 2");
            }
        }
    }

    private JsonObject bankInfo(User user) {
        JsonObject bank = user.bank != null ? user.bank.deepCopy() : filled(new JsonObject(), BANK);
        bank.addProperty("userId", user.id);
        bank.addProperty("bankId", user.bank != null ? user.bank.get("bankId").getAsInt() : 0);
        return bank;
    }

    private JsonObject saveBank(User user, JsonObject body) throws ApiError {
        text(body, "bankCode", true);
        text(body, "contactName", true);
        JsonObject bank = filled(new JsonObject(), BANK);
        copy(body, bank, BANK);
        bank.addProperty("bankId", user.bank != null ? user.bank.get("bankId").getAsInt() : nextBankId++);
        user.bank = bank;
        return bankInfo(user);
    }

    /** -100018 while a loan of the user is overdue, -100016 while one is otherwise unfinished. */
    private void checkNoOpenLoan(User user) throws ApiError {
        boolean unfinished = false;
        for (Record r : records) {
            if (r.userId != user.id) {
                continue;
            }
            if (r.status == 4 || r.status == -2) {
                throw new ApiError(OVERDUE_LOAN, "You have an overdue loan, please repay it first");
            }
            unfinished |= r.status != 3 && r.status != -1;
        }
        if (unfinished) {
            throw new ApiError(UNFINISHED_LOAN, "You have a loan that is not finished yet");
        }
    }

    private JsonObject submit(User user, JsonObject body) throws ApiError {
        checkNoOpenLoan(user);
        if (allInfo(user).get("allPercent").getAsInt() < 100 || user.bank == null
                || number(body, "bankId") != user.bank.get("bankId").getAsInt()) {
            throw new ApiError(INCOMPLETE, "Please complete your information and bank account");
        }
        double money;
        try {
            money = Double.parseDouble(text(body, "debitMoney", true));
        } catch (NumberFormatException e) {
            throw new ApiError(BAD_PARAMS, "debitMoney is not a number");
        }
        int period = number(body, "debitPeriod");
        JsonObject option = null;
        for (JsonElement e : data.getAsJsonArray("debitStyles")) {
            JsonObject style = e.getAsJsonObject();
            if (style.get("debitMoney").getAsDouble() == money && style.get("debitPeriod").getAsInt() == period
                    && style.get("displayStyle").getAsInt() == 1) {
                option = debitOption(style);
            }
        }
        if (option == null) {
            throw new ApiError(BAD_PARAMS, "no loan offer for " + money + " over " + period + " days");
        }
        Record r = new Record();
        r.debitId = nextDebitId++;
        r.userId = user.id;
        r.debitMoney = money;
        r.status = 0;
        r.createTime = time(System.currentTimeMillis());
        r.description = text(body, "description", false);
        r.bankId = user.bank.get("bankId").getAsInt();
        r.debitPeroid = period;
        r.payBackMoney = option.get("payBackMoney").getAsDouble();
        r.dayInterset = option.get("dailyInterest").getAsBigDecimal().stripTrailingZeros().toPlainString();
        r.overdueDayMoney = option.get("overdueDayInterest").getAsDouble();
        r.auditInfo = "Your application is being reviewed.";
        records.add(r);
        JsonObject result = new JsonObject();
        result.addProperty("debitRecordId", String.valueOf(r.debitId));
        return result;
    }

    /** Newest first (records are kept in the order of their ids). */
    private List<Record> recordsOf(User user) {
        List<Record> list = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).userId == user.id) {
                list.add(records.get(i));
            }
        }
        return list;
    }

    private Record attention(User user) {
        for (Record r : recordsOf(user)) {
            if (r.status == -2 || r.status == -1 || r.status == 1 || r.status == 4) {
                return r;
            }
        }
        return new Record();
    }

    private JsonObject debitStyles() {
        JsonArray options = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("debitStyles")) {
            options.add(debitOption(e.getAsJsonObject()));
        }
        JsonObject result = new JsonObject();
        result.add("score", data.get("score"));
        result.add("debitStyle", options);
        return result;
    }

    /**
     * A DebitOption from a style of the data file: interest is charged per day on the amount and
     * repaid with it; the admin fee is kept back from the amount paid out; overdueDayInterest is the
     * amount charged per day overdue (the data file gives it as a rate of the amount).
     */
    static JsonObject debitOption(JsonObject style) {
        double money = style.get("debitMoney").getAsDouble();
        int period = style.get("debitPeriod").getAsInt();
        double daily = style.get("dailyInterest").getAsDouble();
        double adminRate = style.get("adminFeeRate").getAsDouble();
        double interest = Math.round(money * daily * period);
        double admin = Math.round(money * adminRate);
        String ratePercent = BigDecimal.valueOf(adminRate).movePointRight(2).stripTrailingZeros().toPlainString();

        JsonObject option = new JsonObject();
        option.addProperty("debitMoney", (int) money);
        option.addProperty("debitPeriod", period);
        option.addProperty("payBackMoney", money + interest);
        option.addProperty("dailyInterest", daily);
        option.addProperty("overdueDayInterest", (double) Math.round(money * style.get("overdueDayInterest").getAsDouble()));
        option.add("description", style.get("description"));
        option.addProperty("adminFee", String.format(Locale.US, "%d (%s%%)", (long) admin, ratePercent));
        option.addProperty("debitFee", interest + admin);
        option.addProperty("actualMoney", money - admin);
        option.add("displayStyle", style.get("displayStyle"));
        option.add("score", style.get("score"));
        return option;
    }

    // ---- JSON helpers ----

    static JsonObject object(JsonElement json) throws ApiError {
        if (json == null || !json.isJsonObject()) {
            throw new ApiError(BAD_PARAMS, "a JSON object is expected");
        }
        return json.getAsJsonObject();
    }

    /** The field as text ("" when absent); a required field that is empty answers -100004. */
    static String text(JsonObject o, String name, boolean required) throws ApiError {
        String v = value(o, name).trim();
        if (required && v.isEmpty()) {
            throw new ApiError(BAD_PARAMS, name + " is missing");
        }
        return v;
    }

    static int number(JsonObject o, String name) throws ApiError {
        try {
            return Integer.parseInt(text(o, name, true));
        } catch (NumberFormatException e) {
            throw new ApiError(BAD_PARAMS, name + " is not a whole number");
        }
    }

    static String value(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Copies the named fields that the request carries. */
    static void copy(JsonObject from, JsonObject to, String[] names) {
        for (String name : names) {
            if (from.has(name)) {
                to.addProperty(name, value(from, name));
            }
        }
    }

    /** A copy with every named field present ("" when unset). */
    static JsonObject filled(JsonObject o, String[] names) {
        JsonObject copy = o.deepCopy();
        for (String name : names) {
            copy.addProperty(name, value(o, name));
        }
        return copy;
    }

    static int percent(JsonObject o, String[] names) {
        int filled = 0;
        for (String name : names) {
            filled += value(o, name).isEmpty() ? 0 : 1;
        }
        return filled * 100 / names.length;
    }
}

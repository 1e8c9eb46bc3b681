/*
 * Stand-in for the servers the app calls and that cannot be had here: the hotel REST API
 * (http://api.example/API/...), the hotel admin server's JSON feeds and legacy pages
 * (server.example, hotelservice.example, hotel-backend.example, hotel-api.example, all under
 * /ihotelweb/...), its image folder, the weather icons of openweathermap.org and the RSS feeds of
 * network/RSSURLs. One JDK HttpServer on 127.0.0.1:80 answers every host (stubs/hosts maps the
 * host names here). Its seed data are the JSON files in stubs/data; what the app sends
 * (registrations, push tokens, installations, chat and request messages, requests, carts,
 * bookings, password requests) is kept in memory for the life of one server, and every reply is
 * computed from the seed data and that state. Paths the app does not call get 404.
 *
 * Seed rows are served as they stand in stubs/data, except that the feeds with photos get every
 * photo1..photo15 and photo1Details..photo15Details key, "" where the row has none (the admin
 * database's empty columns), and the weather pattern is laid over the coming five days.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {

    public static final int PORT = 80;
    public static final String DATA_DIR = "stubs/data";

    /** Statuses the app's ResponseStatusJson names. */
    public static final String OK = "OK";
    public static final String ERROR = "ERROR";
    public static final String PROPERTY_DISABLED = "PROPERTY_DISABLED";
    public static final String CUSTOMER_NOT_FOUND = "CUSTOMER_NOT_FOUND";
    public static final String RESERVATION_NOT_FOUND = "RESERVATION_NOT_FOUND";
    public static final String SERVICE_NOT_FOUND = "SERVICE-SUBSERVICE_NOT_FOUND";

    /** RequestType values (enums/ItemKindEnum), and the cart's ItemType values (BaseCartJson). */
    static final int TYPE_REQUEST = 0, TYPE_SHOP = 1, TYPE_ROOM = 2, TYPE_RESERVATION = 3;
    static final int CART_ROOM = 1, CART_SHOP = 2;

    private static final String API = "/api/";
    private static final String VADMIN = "/ihotelweb/vadmin/";
    private static final String IMAGES = "/ihotelweb/images/";
    private static final String WEATHER_ICONS = "/img/w/";
    private static final List<String> FILES = Arrays.asList("hotels", "categories", "subcategories", "guestservices",
            "guestserviceservices", "shoppingcategories", "shoppingsubcategories", "shoppingproducts",
            "roomservicecategories", "roomservicesubcategories", "roomserviceproducts", "tabs", "tabinfo", "ads",
            "poicategories", "pois", "weather", "rss", "guests");
    private static final Set<String> PHOTO_FEEDS = new LinkedHashSet<>(Arrays.asList("hotels", "categories",
            "subcategories", "shoppingcategories", "shoppingsubcategories", "roomservicecategories",
            "roomservicesubcategories"));
    private static final DateTimeFormatter REQUEST_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd hh:mm a", Locale.US);
    private static final DateTimeFormatter PLAIN_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static final DateTimeFormatter MESSAGE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS'Z'", Locale.US);

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, List<JsonObject>> data = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private volatile boolean log;

    // What the app sent, kept for this run.
    private final List<JsonObject> guests = new ArrayList<>();
    private final List<JsonObject> registrations = new ArrayList<>();
    private final List<JsonObject> tokens = new ArrayList<>();
    private final List<JsonObject> installations = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> requests = new ArrayList<>();
    private final List<JsonObject> requestMessages = new ArrayList<>();
    private final List<JsonObject> forgotPasswords = new ArrayList<>();
    /** One id space for requests, their items and all messages, so the legacy pages that take a bare code find one record. */
    private int nextId = 1000;
    private int nextGuestCode;

    private interface Route {
        Reply handle(Call c) throws Exception;
    }

    /** One incoming call: method, host, path, decoded query, and the body (multipart fields or a JSON object). */
    private static final class Call {
        String method, host, path;
        Map<String, String> query = new HashMap<>();
        JsonObject body;
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final class BadCall extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        BadCall(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    // ------------------------------------------------------------------ start / stop

    /**
     * Loads the seed data from stubs/data (relative to the working directory) and serves on port 80 of the address
     * that the hosts file gives the app's hosts (127.0.0.1 in stubs/hosts).
     */
    public static StubServer start() {
        try {
            return new StubServer(Paths.get(DATA_DIR));
        } catch (IOException e) {
            throw new UncheckedIOException("stub server: cannot start on port " + PORT, e);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start();
        server.log = true;
        System.out.println("Stub server on http://127.0.0.1:" + PORT + " (data " + Paths.get(DATA_DIR).toAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    private StubServer(Path dir) throws IOException {
        for (String name : FILES) {
            List<JsonObject> rows = new ArrayList<>();
            String text = new String(Files.readAllBytes(dir.resolve(name + ".json")), StandardCharsets.UTF_8);
            for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) rows.add(e.getAsJsonObject());
            data.put(name, rows);
        }
        int maxCode = 0;
        for (JsonObject g : data.get("guests")) {
            JsonObject guest = g.deepCopy();
            if (!guest.has("RegistrationPassword")) guest.addProperty("RegistrationPassword", "");
            guests.add(guest);
            maxCode = Math.max(maxCode, guest.get("code").getAsInt());
        }
        nextGuestCode = maxCode + 1;
        addRoutes();

        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), PORT), 50);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ------------------------------------------------------------------ test hooks

    /** The hotel answers a guest in the chat (guest = the Sender the app uses: reservation code, or e-mail of a registered guest); the guest's messages count as read. Returns the MessageID. */
    public synchronized int hotelReply(String hotelCode, String guest, String text) {
        JsonObject g = guestBySender(hotelCode, guest);
        if (g == null) throw new IllegalArgumentException("no guest " + guest + " at hotel " + hotelCode);
        for (JsonObject m : messages) if (sameGuest(m, g) && !bool(m, "Outbox")) m.addProperty("Read", true);
        JsonObject m = chatMessage(hotelCode, g, hotelCode, guest, true, text, "");
        messages.add(m);
        return m.get("MessageID").getAsInt();
    }

    /** The hotel writes on a request's chat; the guest's messages on it count as viewed. Returns the RequestMessageID. */
    public synchronized int hotelReplyToRequest(int requestId, String text) {
        JsonObject r = existingRequest(requestId);
        for (JsonObject m : requestMessages) if (num(m, "requestCode") == requestId && !bool(m, "Outbox")) m.addProperty("Viewed", true);
        r.addProperty("Viewed", true);
        JsonObject m = requestMessage(r, text, true);
        requestMessages.add(m);
        return m.get("RequestMessageID").getAsInt();
    }

    /** The hotel sets a request's status (0 pending, 1 complete, 2 canceled); the request counts as viewed. */
    public synchronized void hotelUpdateRequest(int requestId, int status) {
        JsonObject r = existingRequest(requestId);
        r.addProperty("Status", status);
        r.addProperty("Pending", status == 0);
        r.addProperty("Viewed", true);
        for (JsonElement item : r.getAsJsonArray("Items")) item.getAsJsonObject().addProperty("Status", status);
    }

    /** Every guest who can log in: the seeded reservation guests and those who registered. */
    public synchronized List<JsonObject> guests() { return copy(guests); }
    public synchronized List<JsonObject> registrations() { return copy(registrations); }
    public synchronized List<JsonObject> tokens() { return copy(tokens); }
    public synchronized List<JsonObject> installations() { return copy(installations); }
    /** Chat messages both ways (PostMessage, addMobileMessage, hotelReply). */
    public synchronized List<JsonObject> messages() { return copy(messages); }
    /** Requests of every kind (RequestType 0 request, 1 shop cart, 2 room-service cart, 3 booking); "source" names the call that made it. */
    public synchronized List<JsonObject> requests() { return copy(requests); }
    public synchronized List<JsonObject> requestMessages() { return copy(requestMessages); }
    public synchronized List<JsonObject> forgotPasswords() { return copy(forgotPasswords); }

    /** All that was kept, as one JSON object. */
    public synchronized JsonObject snapshot() {
        return obj("guests", array(guests), "registrations", array(registrations), "tokens", array(tokens),
                "installations", array(installations), "messages", array(messages), "requests", array(requests),
                "requestMessages", array(requestMessages), "forgotPasswords", array(forgotPasswords));
    }

    // ------------------------------------------------------------------ routes

    private void addRoutes() {
        // REST API, http://api.example/API/... (network/URLs.java, network/Services.java)
        api("guestrequest/guestlogin", this::guestLogin);
        api("registration/newregistration", this::newRegistration);
        api("messages/updateclienttokenmobileconcierge", this::updateToken);
        api("messages/sendnotificationnewinstallation", this::newInstallation);
        api("messages/getmessages", this::getMessages);
        api("messages/getunreadcount", this::getUnreadCount);
        api("messages/postmessage", this::postMessage);
        api("messages/getrequestmessages", this::getRequestMessages);
        api("messages/postrequestmessage", this::postRequestMessage);
        api("guestrequest/getreservationrequests", this::getReservationRequests);
        api("guestrequest/makerequest", this::makeRequest);
        api("guestrequest/checkoutcart", this::checkoutCart);
        api("guestrequest/makereservation", c -> reservation(c, false));
        api("guestrequest/bookformreservation", c -> reservation(c, true));
        api("reservation/forgotpass", this::forgotPass);
        api("others/getsliderphotos", this::sliderPhotos);
        api("others/getweather", this::weather);
        api("others/getpoiscategories", c -> {
            requireGet(c);
            return json(rowsWhere("poicategories", "hotelCode", get(c, "hotelcode")));
        });

        // Admin server (string resources json*, gethotel_categories, getcategories_info, jsonads, url_*, send_message, register_user)
        feed("jsonhoteldata.asp", "hotels", "code", "code");
        feed("jsonjoinedhotels.asp", "hotels", "code", "joinCode");
        feed("jsoncategories.asp", "categories", "code", "hotelCode");
        feed("jsonguestservicesbyhotelcode.asp", "guestservices", "code", "hotelCode");
        feed("jsonsubcategories.asp", "subcategories", "code", "hotelCode");
        feed("jsonguestserviceservicesbyhotelcode.asp", "guestserviceservices", "code", "hotelCode");
        feed("jsonshoppingcategories.asp", "shoppingcategories", "code", "hotelCode");
        feed("jsonshoppingsubcategories.asp", "shoppingsubcategories", "code", "hotelCode");
        feed("jsonroomservicecategories.asp", "roomservicecategories", "code", "hotelCode");
        feed("jsonroomservicesubcategories.asp", "roomservicesubcategories", "code", "hotelCode");
        feed("jsonhotelcategories.asp", "tabs", "hotelcode", "hotelcode");
        feed("jsoncategoriesinfo.asp", "tabinfo", "hotelcode", "hotelcode");
        feed("jsonads.asp", "ads", "code", "hotelCode");
        feed("jsonpoicategories.asp", "poicategories", "code", "hotelCode");
        feed("jsonpois.asp", "pois", "code", "hotelCode");
        vadmin("jsonshoppingproducts.asp", c -> json(products(get(c, "code"), false)));
        vadmin("jsonroomserviceproducts.asp", c -> json(products(get(c, "code"), true)));
        vadmin("jsonguestrequestsbyguestcode.asp", this::legacyRequests);
        vadmin("jsonmessages.asp", this::legacyMessages);
        vadmin("addmobilemessage.asp", this::legacyAddMessage);
        vadmin("addmobileguest.asp", this::legacyAddGuest);
        vadmin("addmobilerequest.asp", this::legacyAddRequest);      // hotelservice.example
        vadmin("setmessageasviewed.asp", this::legacySetViewed);     // hotel-backend.example
        vadmin("jsonpigadas.asp", this::poisOfCategory);             // hotel-api.example
    }

    private void api(String path, Route r) {
        routes.put(API + path, r);
    }

    private void vadmin(String page, Route r) {
        routes.put(VADMIN + page, c -> {
            requireGet(c);
            return r.handle(c);
        });
    }

    private void feed(String page, String file, String param, String key) {
        vadmin(page, c -> json(rowsWhere(file, key, get(c, param))));
    }

    private Reply route(Call c) throws Exception {
        String path = c.path.toLowerCase(Locale.ROOT);
        Route r = routes.get(path);
        if (r != null) return r.handle(c);
        if (path.startsWith(IMAGES) && path.length() > IMAGES.length()) {
            requireGet(c);
            return png(c.path.substring(IMAGES.length()));
        }
        // A weather icon path gets a flat one-colour 64 x 64 square here, chosen from the file
        // name, unlike openweathermap.org, which serves a drawn weather picture for each icon
        // code.
        if (c.host.equals("openweathermap.org") && path.startsWith(WEATHER_ICONS) && path.endsWith(".png")) {
            requireGet(c);
            return png(c.path.substring(WEATHER_ICONS.length()));
        }
        for (JsonObject feed : data.get("rss")) {
            if (str(feed, "url").equals("http://" + c.host + c.path)) {
                requireGet(c);
                return rss(feed);
            }
        }
        throw new BadCall(404, "Not found: " + c.path);
    }

    // ------------------------------------------------------------------ guests, logins, registrations

    /** GET GuestLogin?email&password&hotelcode: the hotel's guests with that e-mail whose reservation code, or registration password, is the password. */
    private Reply guestLogin(Call c) {
        requireGet(c);
        String email = get(c, "email").trim(), password = get(c, "password"), hotel = get(c, "hotelcode");
        JsonArray out = new JsonArray();
        for (JsonObject g : guests) {
            String secret = isRegistered(g) ? str(g, "RegistrationPassword") : str(g, "reservationCode");
            if (str(g, "hotelCode").equals(hotel) && str(g, "email").equalsIgnoreCase(email) && secret.equals(password)) {
                out.add(pick(g, "email", "RegistrationPassword", "guestName", "guestSurname", "code", "title", "checkInDate",
                        "checkOutDate", "checkedIn", "reservationPrice", "ROOMS_roomNumber", "GUESTS_roomNumber"));
            }
        }
        return json(out);
    }

    /** POST JSON NewRegistration (RegistrationModel). */
    private Reply newRegistration(Call c) {
        JsonObject b = requirePost(c);
        return status(register(str(b, "OldSystemProperty"), str(b, "Email"), str(b, "Password"), str(b, "Title"),
                str(b, "FirstName"), str(b, "LastName"), str(b, "CheckInDate"), str(b, "CheckOutDate"),
                str(b, "MobilePhone"), b, "NewRegistration"));
    }

    /** GET addMobileGuest.asp?hotelCode&title&guestName&guestSurname&checkedIn&checkInDate&checkOutDate&email&password&nationality&age&mobileNumber; replies OK or ERROR as text. */
    private Reply legacyAddGuest(Call c) {
        JsonObject sent = new JsonObject();
        c.query.forEach(sent::addProperty);
        String status = register(q(c, "hotelCode"), q(c, "email"), q(c, "password"), q(c, "title"), q(c, "guestName"),
                q(c, "guestSurname"), q(c, "checkInDate"), q(c, "checkOutDate"), q(c, "mobileNumber"), sent, "addMobileGuest");
        return text(OK.equals(status) ? OK : ERROR);
    }

    private String register(String hotel, String email, String password, String title, String first, String last,
                            String checkIn, String checkOut, String phone, JsonObject sent, String source) {
        if (hotel(hotel) == null) return PROPERTY_DISABLED;
        if (blank(email) || blank(password) || blank(first) || blank(last)) return ERROR;
        for (JsonObject g : guests) {
            if (isRegistered(g) && str(g, "hotelCode").equals(hotel) && str(g, "email").equalsIgnoreCase(email.trim())) return ERROR;
        }
        int code = nextGuestCode++;
        guests.add(obj("code", code, "hotelCode", Integer.parseInt(hotel), "reservationCode", "", "ReservationID", 0,
                "email", email.trim(), "RegistrationPassword", password, "title", title, "guestName", first,
                "guestSurname", last, "checkInDate", checkIn, "checkOutDate", checkOut, "checkedIn", "0",
                "reservationPrice", 0.0, "ROOMS_roomNumber", "", "GUESTS_roomNumber", "", "phone", phone));
        JsonObject r = sent.deepCopy();
        r.addProperty("guestCode", code);
        r.addProperty("source", source);
        r.addProperty("time", now());
        registrations.add(r);
        return OK;
    }

    /** POST multipart UpdateClientTokenMobileConcierge: Reservation (reservation code), OldSystemProperty (hotel), Token. */
    private Reply updateToken(Call c) {
        JsonObject b = requirePost(c);
        String reservation = str(b, "Reservation"), hotel = str(b, "OldSystemProperty");
        if (hotel(hotel) == null) return status(PROPERTY_DISABLED);
        JsonObject g = reservationGuest(hotel, reservation);
        if (g == null) return status(RESERVATION_NOT_FOUND);
        tokens.removeIf(t -> str(t, "OldSystemProperty").equals(hotel) && str(t, "Reservation").equals(reservation));
        tokens.add(obj("OldSystemProperty", hotel, "Reservation", reservation, "Token", str(b, "Token"),
                "guestCode", num(g, "code"), "time", now()));
        return status(OK);
    }

    /** GET SendNotificationNewInstallation?PropertyID. */
    private Reply newInstallation(Call c) {
        requireGet(c);
        String hotel = get(c, "PropertyID");
        if (hotel(hotel) == null) return status(PROPERTY_DISABLED);
        installations.add(obj("PropertyID", hotel, "time", now()));
        return status(OK);
    }

    /** POST multipart ForgotPass: OldPropertyCode, Email. */
    private Reply forgotPass(Call c) {
        JsonObject b = requirePost(c);
        String hotel = str(b, "OldPropertyCode"), email = str(b, "Email").trim();
        if (hotel(hotel) == null) return status(PROPERTY_DISABLED);
        for (JsonObject g : guests) {
            if (str(g, "hotelCode").equals(hotel) && !email.isEmpty() && str(g, "email").equalsIgnoreCase(email)) {
                forgotPasswords.add(obj("OldPropertyCode", hotel, "Email", email, "guestCode", num(g, "code"), "time", now()));
                return status(OK);
            }
        }
        return status(CUSTOMER_NOT_FOUND);
    }

    // ------------------------------------------------------------------ chat with the hotel

    /** POST JSON PostMessage (PostMessageJson); Sender is the reservation code, or the e-mail of a registered guest. */
    private Reply postMessage(Call c) {
        JsonObject b = requirePost(c);
        String hotel = blank(str(b, "OldSystemProperty")) ? str(b, "Recipient") : str(b, "OldSystemProperty");
        if (hotel(hotel) == null) return status(PROPERTY_DISABLED);
        JsonObject g = guestBySender(hotel, str(b, "Sender"));
        if (g == null) return status(CUSTOMER_NOT_FOUND);
        if (blank(str(b, "Message"))) return status(ERROR);
        JsonObject m = chatMessage(hotel, g, str(b, "Sender"), hotel, false, str(b, "Message"), "");
        m.addProperty("PageID", str(b, "PageID"));
        m.addProperty("Mid", str(b, "Mid"));
        m.addProperty("InternalMessages", bool(b, "InternalMessages"));
        messages.add(m);
        return status(OK);
    }

    /**
     * GET GetMessages?OldPropertyCode&Sender&Recipient&LastMessageID: the conversation of Sender with the hotel Recipient
     * from LastMessageID on. The message with that id comes back too, because ChatAdapter refreshes the read mark of
     * its last row only from a row with the same MessageID. Hotel messages sent back count as read.
     */
    private Reply getMessages(Call c) {
        requireGet(c);
        String hotel = get(c, "Recipient");
        JsonObject g = guestBySender(hotel, get(c, "Sender"));
        int last = intParam(c, "LastMessageID");
        JsonArray out = new JsonArray();
        List<JsonObject> delivered = new ArrayList<>();
        for (JsonObject m : messages) {
            if (g != null && str(m, "OldSystemProperty").equals(hotel) && sameGuest(m, g) && num(m, "MessageID") >= last) {
                out.add(pick(m, "MessageID", "OldSystemProperty", "PropertyID", "Sender", "Recipient", "Message", "Time",
                        "Outbox", "IsSent", "Read", "Open", "PageID", "Mid", "InternalMessages"));
                if (bool(m, "Outbox")) delivered.add(m);
            }
        }
        for (JsonObject m : delivered) m.addProperty("Read", true);
        return json(out);
    }

    /** GET GetUnreadCount?OldPropertyCode&Sender&Recipient: how many hotel messages the guest has not had yet, as plain text. */
    private Reply getUnreadCount(Call c) {
        requireGet(c);
        String hotel = get(c, "Recipient");
        JsonObject g = guestBySender(hotel, get(c, "Sender"));
        int n = 0;
        for (JsonObject m : messages) {
            if (g != null && str(m, "OldSystemProperty").equals(hotel) && sameGuest(m, g) && bool(m, "Outbox") && !bool(m, "Read")) n++;
        }
        return text(String.valueOf(n));
    }

    /** GET addMobileMessage.asp?guestCode&hotelCode&subject&body: the guest writes to the hotel; replies OK or ERROR as text. */
    private Reply legacyAddMessage(Call c) {
        String hotel = q(c, "hotelCode");
        JsonObject g = guestByCode(q(c, "guestCode"));
        if (g == null || hotel(hotel) == null || !str(g, "hotelCode").equals(hotel) || blank(q(c, "body"))) return text(ERROR);
        String sender = isRegistered(g) ? str(g, "email") : str(g, "reservationCode");
        messages.add(chatMessage(hotel, g, sender, hotel, false, q(c, "body"), q(c, "subject")));
        return text(OK);
    }

    /** GET setMessageAsViewed.asp?insertCode=1&code&viewed=1: the guest has read a message (only the hotel's messages change). */
    private Reply legacySetViewed(Call c) {
        int code = intParam(c, "code");
        for (JsonObject m : messages) {
            if (num(m, "MessageID") != code) continue;
            if (bool(m, "Outbox")) m.addProperty("Read", true);
            return text(OK);
        }
        for (JsonObject m : requestMessages) {
            if (num(m, "RequestMessageID") != code) continue;
            if (bool(m, "Outbox")) m.addProperty("Viewed", true);
            return text(OK);
        }
        throw new BadCall(404, "no message " + code);
    }

    private JsonObject chatMessage(String hotel, JsonObject g, String sender, String recipient, boolean fromHotel,
                                   String text, String subject) {
        return obj("MessageID", nextId++, "OldSystemProperty", hotel, "PropertyID", Integer.parseInt(hotel),
                "Sender", sender, "Recipient", recipient, "Message", text, "Time", now(), "Outbox", fromHotel,
                "IsSent", true, "Read", false, "Open", false, "PageID", "", "Mid", "", "InternalMessages", true,
                "guestCode", num(g, "code"), "subject", subject);
    }

    // ------------------------------------------------------------------ requests, carts, bookings

    /** POST multipart MakeRequest: ReservationCode, ServiceID, SubServiceID, Notes, Phone, Passport, FastCheckin, SMSConfirm. */
    private Reply makeRequest(Call c) {
        JsonObject b = requirePost(c);
        List<JsonObject> candidates = reservationGuests(str(b, "ReservationCode"));
        if (candidates.isEmpty()) return status(RESERVATION_NOT_FOUND);
        String serviceId = str(b, "ServiceID"), subId = str(b, "SubServiceID");
        for (JsonObject g : candidates) {     // the demo code 123456 is the same in every hotel: take the hotel that has the service
            String hotel = str(g, "hotelCode");
            JsonObject service = row("guestservices", "code", serviceId, hotel);
            JsonObject sub = row("guestserviceservices", "code", subId, hotel);
            if (service == null || sub == null || !str(sub, "guestServicesCode").equals(serviceId)) continue;
            JsonObject r = newRequest(g, TYPE_REQUEST, "MakeRequest", str(service, "title"), str(sub, "title"), str(sub, "title"),
                    str(b, "Notes"), str(b, "Phone"));
            merge(r, "SMSConfirm", "true".equalsIgnoreCase(str(b, "SMSConfirm")), "ServiceID", serviceId, "SubServiceID", subId,
                    "Passport", str(b, "Passport"), "FastCheckin", "true".equalsIgnoreCase(str(b, "FastCheckin")));
            requests.add(r);
            return status(OK);
        }
        return status(SERVICE_NOT_FOUND);
    }

    /** POST JSON CheckoutCart (BaseCartJson): ReservationID (the reservation code), ItemType 1 room / 2 shop, TargetDatetime, Items. */
    private Reply checkoutCart(Call c) {
        JsonObject b = requirePost(c);
        List<JsonObject> candidates = reservationGuests(str(b, "ReservationID"));
        if (candidates.isEmpty()) return status(RESERVATION_NOT_FOUND);
        int itemType = num(b, "ItemType");
        JsonArray items = b.has("Items") && b.get("Items").isJsonArray() ? b.getAsJsonArray("Items") : new JsonArray();
        if ((itemType != CART_ROOM && itemType != CART_SHOP) || items.size() == 0) return status(ERROR);
        for (JsonElement e : items) if (num(e.getAsJsonObject(), "Quantity") <= 0) return status(ERROR);
        boolean room = itemType == CART_ROOM;
        for (JsonObject g : candidates) {
            String hotel = str(g, "hotelCode");
            JsonArray lines = new JsonArray();
            Set<String> subs = new LinkedHashSet<>();
            List<String> comments = new ArrayList<>();
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject(), p = null;
                for (JsonObject x : products(hotel, room)) if (str(x, "code").equals(str(item, "ProductID"))) p = x;
                if (p == null) break;
                lines.add(obj("Quantity", num(item, "Quantity"), "ProductName", str(p, "title"), "Status", 0,
                        "RequestItemID", nextId++, "ProductPrice", Float.parseFloat(str(p, "price")),
                        "ProductID", num(p, "code"), "Comments", str(item, "Comments")));
                subs.add(str(row(room ? "roomservicesubcategories" : "shoppingsubcategories", "code",
                        str(p, room ? "roomServiceSubCategoryCode" : "shoppingSubCategoryCode"), hotel), "title"));
                if (!blank(str(item, "Comments"))) comments.add(str(p, "title") + ": " + str(item, "Comments"));
            }
            if (lines.size() < items.size()) continue;
            JsonObject r = newRequest(g, room ? TYPE_ROOM : TYPE_SHOP, "CheckoutCart", room ? "Room Service" : "Shopping",
                    String.join(", ", subs), str(b, "TargetDatetime"), String.join("; ", comments), "");
            merge(r, "TargetDatetime", str(b, "TargetDatetime"), "Items", lines);
            requests.add(r);
            return status(OK);
        }
        return status(SERVICE_NOT_FOUND);
    }

    /**
     * POST JSON MakeReservation (RequestReserveJson; SubCategoryID = a hotel-info sub-category, e.g. a restaurant) and
     * BookFormReservation (BookFormReserveJson; CategoryID = a guest service). A hotel guest (IsExternal false) is found
     * by the reservation code in ReservationID, an external one by Email and RegistrationPassword of a registered guest.
     */
    private Reply reservation(Call c, boolean bookForm) {
        JsonObject b = requirePost(c);
        String hotel = str(b, "HotelCode");
        if (hotel(hotel) == null) return status(PROPERTY_DISABLED);
        boolean external = bool(b, "IsExternal");
        JsonObject g = external ? registeredGuest(hotel, str(b, "Email"), str(b, "RegistrationPassword"))
                : reservationGuest(hotel, str(b, "ReservationID"));
        if (g == null) return status(external ? CUSTOMER_NOT_FOUND : RESERVATION_NOT_FOUND);
        String idKey = bookForm ? "CategoryID" : "SubCategoryID";
        JsonObject target = row(bookForm ? "guestservices" : "subcategories", "code", str(b, idKey), hotel);
        if (target == null) return status(SERVICE_NOT_FOUND);
        if (blank(str(b, "TargetDatetime"))) return status(ERROR);
        String service = bookForm ? str(target, "title") : str(row("categories", "code", str(target, "categoryCode"), hotel), "title");
        JsonObject r = newRequest(g, TYPE_RESERVATION, bookForm ? "BookFormReservation" : "MakeReservation", service,
                bookForm ? "" : str(target, "title"), str(b, "TargetDatetime") + ", " + num(b, "PeopleNum") + " people",
                str(b, "Requirements"), str(b, "Phone"));
        if (!blank(str(b, "GuestName"))) r.addProperty("GuestName", str(b, "GuestName"));
        merge(r, "Room", external ? "" : str(b, "RoomNumber"), "TargetDatetime", str(b, "TargetDatetime"),
                "PeopleNum", num(b, "PeopleNum"), "IsExternal", external, idKey, str(b, idKey));
        requests.add(r);
        return status(OK);
    }

    /**
     * GetReservationRequests. GET ?ReservationCode lists that reservation's requests. POST takes SearchRequestsJson (its URL
     * keeps the literal ?ReservationCode=XXXX, which is not read): ReservationCode, or Email + Password + OldPropertyCode of a
     * registered guest, and the filters as RequestTabFragment sends them: TypeFilter -1 all / RequestType, StatusFilter -1 all /
     * Status, DaysFilter -1 all / made within that many days. Newest first.
     */
    private Reply getReservationRequests(Call c) {
        int type = -1, status = -1, days = -1;
        String code;
        JsonObject customer = null;
        if (c.method.equals("GET")) {
            code = get(c, "ReservationCode");
        } else if (c.method.equals("POST")) {
            JsonObject b = requireBody(c);
            type = b.has("TypeFilter") ? num(b, "TypeFilter") : -1;
            status = b.has("StatusFilter") ? num(b, "StatusFilter") : -1;
            days = b.has("DaysFilter") ? num(b, "DaysFilter") : -1;
            code = str(b, "ReservationCode");
            if (blank(code)) customer = registeredGuest(str(b, "OldPropertyCode"), str(b, "Email"), str(b, "Password"));
        } else {
            throw new BadCall(405, "GET or POST only");
        }
        long since = days > 0 ? now() - days * 86_400_000L : Long.MIN_VALUE;
        JsonArray out = new JsonArray();
        for (int i = requests.size() - 1; i >= 0; i--) {
            JsonObject r = requests.get(i);
            boolean mine = customer != null ? num(r, "CustomerID") == num(customer, "code")
                    : !blank(code) && str(r, "reservationCode").equals(code);
            if (!mine || (type >= 0 && num(r, "RequestType") != type) || (status >= 0 && num(r, "Status") != status)
                    || r.get("created").getAsLong() < since) continue;
            JsonObject v = pick(r, "RequestID", "SMSConfirm", "RequestDatetime", "Room", "GuestName", "Service", "SubService",
                    "Details", "Comments", "PhoneNumber", "Viewed", "Status", "ReservationID", "CustomerID", "RequestType", "Pending");
            JsonArray items = new JsonArray();
            for (JsonElement e : r.getAsJsonArray("Items")) {
                items.add(pick(e.getAsJsonObject(), "Quantity", "ProductName", "Status", "RequestItemID", "ProductPrice"));
            }
            v.add("Items", items);
            int unread = 0;
            for (JsonObject m : requestMessages) {
                if (num(m, "requestCode") == num(r, "RequestID") && bool(m, "Outbox") && !bool(m, "Viewed")) unread++;
            }
            v.addProperty("UnreadMessages", unread);
            out.add(v);
        }
        return json(out);
    }

    /** GET GetRequestMessages?RequestID&LastMessageID: the request's chat from LastMessageID on (that one included, for its Viewed mark). */
    private Reply getRequestMessages(Call c) {
        requireGet(c);
        int id = intParam(c, "RequestID"), last = intParam(c, "LastMessageID");
        JsonArray out = new JsonArray();
        List<JsonObject> delivered = new ArrayList<>();
        for (JsonObject m : requestMessages) {
            if (num(m, "requestCode") == id && num(m, "RequestMessageID") >= last) {
                out.add(pick(m, "IsSent", "MessageDatetime", "Outbox", "Viewed", "Message", "Title", "PropertyID", "RequestMessageID"));
                if (bool(m, "Outbox")) delivered.add(m);
            }
        }
        for (JsonObject m : delivered) m.addProperty("Viewed", true);
        return json(out);
    }

    /** POST multipart PostRequestMessage: RequestID, Message. */
    private Reply postRequestMessage(Call c) {
        JsonObject b = requirePost(c);
        JsonObject r = request(parseInt(str(b, "RequestID")));
        if (r == null || blank(str(b, "Message"))) return status(ERROR);
        requestMessages.add(requestMessage(r, str(b, "Message"), false));
        return status(OK);
    }

    /** GET JSONGuestRequestsByGuestCode.asp?code=<guest code>: the guest's requests, then the guest's chat messages as rows titled "Message". */
    private Reply legacyRequests(Call c) {
        int code = intParam(c, "code");
        JsonArray out = new JsonArray();
        for (JsonObject r : requests) {
            if (num(r, "guestCode") != code) continue;
            out.add(obj("code", num(r, "RequestID"), "guestCode", code, "hotelCode", num(r, "hotelCode"),
                    "guestServiceCode", parseInt(str(r, "ServiceID")), "guestServiceServiceCode", parseInt(str(r, "SubServiceID")),
                    "title", str(r, "Service"), "notes", str(r, "Comments"), "detailsDate", str(r, "TargetDatetime"),
                    "requestTime", PLAIN_TIME.format(local(r.get("created").getAsLong())),
                    "viewed", bool(r, "Viewed") ? "1" : "0", "status", num(r, "Status")));
        }
        for (JsonObject m : messages) {
            if (num(m, "guestCode") != code) continue;
            out.add(obj("code", num(m, "MessageID"), "MESSAGES_code", num(m, "MessageID"), "title", "Message",
                    "subject", blank(str(m, "subject")) ? "Message" : str(m, "subject"), "body", str(m, "Message"),
                    "dateTime", PLAIN_TIME.format(local(m.get("Time").getAsLong())),
                    "incomingOutgoing", bool(m, "Outbox") ? "incoming" : "outgoing", "viewed", bool(m, "Read") ? "1" : "0"));
        }
        return json(out);
    }

    /** GET JSONMessages.asp?query=SELECT * FROM messages WHERE requestCode=<n>: the messages on request n. */
    private Reply legacyMessages(Call c) {
        Matcher m = Pattern.compile("(?i)\\s*SELECT\\s+\\*\\s+FROM\\s+messages\\s+WHERE\\s+requestCode\\s*=\\s*'?(\\d+)'?\\s*")
                .matcher(get(c, "query"));
        if (!m.matches()) throw new BadCall(400, "unsupported query");
        int id = Integer.parseInt(m.group(1));
        JsonArray out = new JsonArray();
        for (JsonObject x : requestMessages) {
            if (num(x, "requestCode") != id) continue;
            out.add(obj("code", num(x, "RequestMessageID"), "requestCode", id, "subject", str(x, "Title"), "body", str(x, "Message"),
                    "dateTime", PLAIN_TIME.format(local(x.get("created").getAsLong())),
                    "incomingOutgoing", bool(x, "Outbox") ? "incoming" : "outgoing", "viewed", bool(x, "Viewed") ? "1" : "0"));
        }
        return json(out);
    }

    /** GET addMobileRequest.asp?insertCode=1&guestCode&hotelCode&guestServiceCode&guestServiceServiceCode&detailsDate&notes; replies OK or ERROR as text. */
    private Reply legacyAddRequest(Call c) {
        String hotel = q(c, "hotelCode");
        JsonObject g = guestByCode(q(c, "guestCode"));
        JsonObject service = row("guestservices", "code", q(c, "guestServiceCode"), hotel);
        JsonObject sub = row("guestserviceservices", "code", q(c, "guestServiceServiceCode"), hotel);
        if (g == null || !str(g, "hotelCode").equals(hotel) || service == null || sub == null
                || !str(sub, "guestServicesCode").equals(str(service, "code"))) return text(ERROR);
        JsonObject r = newRequest(g, TYPE_REQUEST, "addMobileRequest", str(service, "title"), str(sub, "title"),
                str(sub, "title"), q(c, "notes"), "");
        merge(r, "ServiceID", str(service, "code"), "SubServiceID", str(sub, "code"), "TargetDatetime", q(c, "detailsDate"));
        requests.add(r);
        return text(OK);
    }

    /** A new pending request of guest g; an empty phone keeps the guest's own. */
    private JsonObject newRequest(JsonObject g, int type, String source, String service, String subService, String details,
                                  String comments, String phone) {
        long now = now();
        return obj("RequestID", nextId++, "RequestType", type, "Status", 0, "Pending", true, "Viewed", false,
                "SMSConfirm", false, "RequestDatetime", REQUEST_TIME.format(local(now)), "created", now,
                "hotelCode", num(g, "hotelCode"), "guestCode", num(g, "code"), "reservationCode", str(g, "reservationCode"),
                "ReservationID", num(g, "ReservationID"), "CustomerID", num(g, "code"), "Room", str(g, "ROOMS_roomNumber"),
                "GuestName", (str(g, "guestName") + " " + str(g, "guestSurname")).trim(),
                "PhoneNumber", blank(phone) ? str(g, "phone") : phone, "Service", service, "SubService", subService,
                "Details", details, "Comments", comments, "ServiceID", "", "SubServiceID", "", "TargetDatetime", "",
                "Items", new JsonArray(), "source", source);
    }

    private JsonObject requestMessage(JsonObject r, String text, boolean fromHotel) {
        long now = now();
        return obj("RequestMessageID", nextId++, "requestCode", num(r, "RequestID"), "IsSent", true,
                "MessageDatetime", MESSAGE_TIME.format(Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC)),
                "Outbox", fromHotel, "Viewed", false, "Message", text, "Title", str(r, "Service"),
                "PropertyID", num(r, "hotelCode"), "created", now);
    }

    private JsonObject request(int id) {
        for (JsonObject r : requests) if (num(r, "RequestID") == id) return r;
        return null;
    }

    private JsonObject existingRequest(int id) {
        JsonObject r = request(id);
        if (r == null) throw new IllegalArgumentException("no request " + id);
        return r;
    }

    // ------------------------------------------------------------------ catalogue, photos, weather, POIs, news

    /** Shopping or room-service products of a hotel: those whose sub-category belongs to it. */
    private List<JsonObject> products(String hotel, boolean room) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : data.get(room ? "roomserviceproducts" : "shoppingproducts")) {
            String sub = str(p, room ? "roomServiceSubCategoryCode" : "shoppingSubCategoryCode");
            if (row(room ? "roomservicesubcategories" : "shoppingsubcategories", "code", sub, hotel) != null) out.add(p);
        }
        return out;
    }

    /** GET GetSliderPhotos?hotelcode: the pictures of the hotel's shop and room-service products. */
    private Reply sliderPhotos(Call c) {
        requireGet(c);
        JsonObject o = new JsonObject();
        for (boolean room : new boolean[]{false, true}) {
            JsonArray photos = new JsonArray();
            for (JsonObject p : products(get(c, "hotelcode"), room)) photos.add(obj("PhotoName", str(p, "icon")));
            o.add(room ? "RoomProdPhotos" : "ShopProdPhotos", photos);
        }
        return json(o);
    }

    /**
     * GET GetWeather?hotelcode: a five-day forecast in three-hour steps (OpenWeather's 5-day shape) from the next step on.
     * Day n after today (UTC) takes day pattern n of the hotel's weather row; the temperature runs from tempMin before
     * dawn to tempMax in mid-afternoon.
     */
    private Reply weather(Call c) {
        requireGet(c);
        String code = get(c, "hotelcode");
        JsonObject hotel = hotel(code), w = null;
        for (JsonObject x : data.get("weather")) if (str(x, "hotelCode").equals(code)) w = x;
        if (w == null || hotel == null) {
            return new Reply(404, "application/json; charset=utf-8",
                    obj("cod", "404", "message", "city not found").toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonArray days = w.getAsJsonArray("days");
        long step = 3 * 3600, first = (now() / 1000 / step + 1) * step;
        LocalDate today = Instant.ofEpochMilli(now()).atZone(ZoneOffset.UTC).toLocalDate();
        double pressure = w.get("pressure").getAsDouble();
        JsonArray list = new JsonArray();
        for (int i = 0; i < 40; i++) {
            ZonedDateTime t = Instant.ofEpochSecond(first + i * step).atZone(ZoneOffset.UTC);
            JsonObject day = days.get((int) (ChronoUnit.DAYS.between(today, t.toLocalDate()) % days.size())).getAsJsonObject();
            double min = day.get("tempMin").getAsDouble(), max = day.get("tempMax").getAsDouble();
            double temp = min + (max - min) * (1 - Math.cos((t.getHour() - 3) * Math.PI / 12)) / 2;
            String pod = t.getHour() >= 6 && t.getHour() < 18 ? "d" : "n";
            JsonArray weather = new JsonArray();
            weather.add(obj("id", num(day, "id"), "main", str(day, "main"), "description", str(day, "description"),
                    "icon", str(day, "icon") + pod));
            list.add(obj("dt", t.toEpochSecond(),
                    "main", obj("temp", round2(temp), "temp_min", round2(temp - 0.4), "temp_max", round2(temp + 0.4),
                            "pressure", pressure, "sea_level", pressure, "grnd_level", pressure - 6,
                            "humidity", num(w, "humidity"), "temp_kf", 0),
                    "weather", weather, "clouds", obj("all", num(w, "clouds")),
                    "wind", obj("speed", w.get("windSpeed").getAsDouble(), "deg", w.get("windDeg").getAsDouble()),
                    "sys", obj("pod", pod), "dt_txt", PLAIN_TIME.format(t)));
        }
        JsonObject coord = obj("lat", Double.parseDouble(str(hotel, "latitude")), "lon", Double.parseDouble(str(hotel, "longitude")));
        return json(obj("cod", "200", "message", 0, "cnt", list.size(), "visibility", str(w, "visibility"), "list", list,
                "city", obj("name", str(hotel, "title"), "coord", coord, "country", "GR")));
    }

    /** GET jsonpigadas.asp?securitycode&jsonsql=SELECT * FROM POIS WHERE categoryCode=<n>. */
    private Reply poisOfCategory(Call c) {
        Matcher m = Pattern.compile("(?i)\\s*SELECT\\s+\\*\\s+FROM\\s+POIS\\s+WHERE\\s+categoryCode\\s*=\\s*'?(\\d+)'?\\s*")
                .matcher(get(c, "jsonsql"));
        if (!m.matches()) throw new BadCall(400, "unsupported query");
        return json(rowsWhere("pois", "categoryCode", m.group(1)));
    }

    private Reply rss(JsonObject feed) {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>")
                .append(xml(str(feed, "title"))).append("</title><link>").append(xml(str(feed, "url")))
                .append("</link><description>").append(xml(str(feed, "title"))).append("</description>");
        int n = 0;
        for (JsonElement e : feed.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            s.append("\n<item><title>").append(xml(str(item, "title"))).append("</title><link>").append(xml(str(item, "link")))
                    .append("</link><pubDate>").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(
                            Instant.ofEpochMilli(now() - 3_600_000L * ++n).atZone(ZoneOffset.UTC))).append("</pubDate></item>");
        }
        s.append("\n</channel></rss>\n");
        return new Reply(200, "application/rss+xml; charset=utf-8", s.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A 64 x 64 PNG of one mid-tone colour picked from the name (readable under white or black text; different pictures differ). */
    private static Reply png(String name) throws IOException {
        int hash = name.hashCode();
        byte r = (byte) (64 + ((hash >>> 16) & 0x7f)), g = (byte) (64 + ((hash >>> 8) & 0x7f)), b = (byte) (64 + (hash & 0x7f));
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, p = 0; y < size; y++) {
            raw[p++] = 0;
            for (int x = 0; x < size; x++) {
                raw[p++] = r;
                raw[p++] = g;
                raw[p++] = b;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return new Reply(200, "image/png", out.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.write(bigEndian(body.length));
        out.write(t);
        out.write(body);
        out.write(bigEndian((int) crc.getValue()));
    }

    private static byte[] bigEndian(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    // ------------------------------------------------------------------ data look-ups

    private JsonObject hotel(String code) {
        for (JsonObject h : data.get("hotels")) if (str(h, "code").equals(code)) return h;
        return null;
    }

    /** Seed rows of a file whose key equals the value, as the feed serves them. */
    private List<JsonObject> rowsWhere(String file, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : data.get(file)) {
            if (!str(r, key).equals(value)) continue;
            JsonObject o = r.deepCopy();
            for (int i = 1; i < 16 && PHOTO_FEEDS.contains(file); i++) {
                if (!o.has("photo" + i)) o.addProperty("photo" + i, "");
                if (!o.has("photo" + i + "Details")) o.addProperty("photo" + i + "Details", "");
            }
            out.add(o);
        }
        return out;
    }

    /** The row of a file with that key value in that hotel. */
    private JsonObject row(String file, String key, String value, String hotel) {
        for (JsonObject r : data.get(file)) if (str(r, key).equals(value) && str(r, "hotelCode").equals(hotel)) return r;
        return null;
    }

    private static boolean isRegistered(JsonObject g) {
        return !str(g, "RegistrationPassword").isEmpty();
    }

    /** Reservation guests with that reservation code (the demo code 123456 is the same in every hotel). */
    private List<JsonObject> reservationGuests(String code) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : guests) if (!blank(code) && !isRegistered(g) && str(g, "reservationCode").equals(code)) out.add(g);
        return out;
    }

    private JsonObject reservationGuest(String hotel, String code) {
        for (JsonObject g : reservationGuests(code)) if (str(g, "hotelCode").equals(hotel)) return g;
        return null;
    }

    private JsonObject registeredGuest(String hotel, String email, String password) {
        for (JsonObject g : guests) {
            if (isRegistered(g) && str(g, "hotelCode").equals(hotel) && !blank(email)
                    && str(g, "email").equalsIgnoreCase(email.trim()) && str(g, "RegistrationPassword").equals(password)) return g;
        }
        return null;
    }

    /** The guest a chat Sender names: a reservation code, or the e-mail of a registered guest. */
    private JsonObject guestBySender(String hotel, String sender) {
        JsonObject g = reservationGuest(hotel, sender);
        for (JsonObject x : guests) {
            if (g == null && !blank(sender) && isRegistered(x) && str(x, "hotelCode").equals(hotel)
                    && str(x, "email").equalsIgnoreCase(sender.trim())) g = x;
        }
        return g;
    }

    private JsonObject guestByCode(String code) {
        for (JsonObject g : guests) if (str(g, "code").equals(code)) return g;
        return null;
    }

    private static boolean sameGuest(JsonObject message, JsonObject guest) {
        return num(message, "guestCode") == num(guest, "code");
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        Call c = new Call();
        try {
            c.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase(Locale.ROOT);
            c.host = host.contains(":") ? host.substring(0, host.indexOf(':')) : host;
            c.path = ex.getRequestURI().getPath();
            c.query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && type != null) c.body = parseBody(body, type);
            synchronized (this) {
                reply = route(c);
            }
        } catch (BadCall e) {
            reply = new Reply(e.status, "text/plain; charset=utf-8", e.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (log) System.out.println(reply.status + " " + c.method + " " + c.host + ex.getRequestURI());
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
            if (reply.bytes.length > 0) ex.getResponseBody().write(reply.bytes);
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        try {
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) continue;
                q.putIfAbsent(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (IllegalArgumentException | IOException e) {
            throw new BadCall(400, "bad query: " + raw);
        }
        return q;
    }

    /** A multipart/form-data body (its fields as strings) or a JSON object. */
    private static JsonObject parseBody(byte[] body, String type) {
        String t = type.toLowerCase(Locale.ROOT);
        if (t.startsWith("multipart/form-data")) {
            JsonObject o = new JsonObject();
            multipart(body, type).forEach(o::addProperty);
            return o;
        }
        if (!t.contains("json")) throw new BadCall(415, "unsupported body type " + type);
        JsonElement e;
        try {
            e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException x) {
            throw new BadCall(400, "bad JSON: " + x.getMessage());
        }
        if (!e.isJsonObject()) throw new BadCall(400, "JSON object expected");
        return e.getAsJsonObject();
    }

    /** The fields of a multipart/form-data body by name (a file part's bytes are read as UTF-8 text). */
    private static Map<String, String> multipart(byte[] body, String type) {
        Matcher b = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(type);
        if (!b.find()) throw new BadCall(400, "multipart without boundary");
        byte[] delim = ("--" + (b.group(1) != null ? b.group(1) : b.group(2))).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
        Map<String, String> fields = new LinkedHashMap<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing delimiter
            start += 2;
            int next = indexOf(body, delim, start), end = next - 2, headEnd = indexOf(body, blankLine, start);
            if (next < 0 || headEnd < 0 || headEnd > end) throw new BadCall(400, "bad multipart body");
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
                Matcher n = name.matcher(line.substring(line.indexOf(':') + 1));
                if (n.find()) fields.put(n.group(1), new String(body, headEnd + 4, end - headEnd - 4, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return fields;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void requireGet(Call c) {
        if (!c.method.equals("GET")) throw new BadCall(405, "GET only");
    }

    private static JsonObject requirePost(Call c) {
        if (!c.method.equals("POST")) throw new BadCall(405, "POST only");
        return requireBody(c);
    }

    private static JsonObject requireBody(Call c) {
        if (c.body == null) throw new BadCall(400, "body expected");
        return c.body;
    }

    /** A query parameter the call must have. */
    private static String get(Call c, String key) {
        String v = c.query.get(key);
        if (v == null) throw new BadCall(400, "missing " + key);
        return v;
    }

    /** A query parameter of a legacy page ("" when absent: those pages answer ERROR rather than fail). */
    private static String q(Call c, String key) {
        return c.query.getOrDefault(key, "");
    }

    private static int intParam(Call c, String key) {
        try {
            return Integer.parseInt(get(c, key).trim());
        } catch (NumberFormatException e) {
            throw new BadCall(400, key + " must be a number");
        }
    }

    private static Reply json(JsonElement e) {
        return new Reply(200, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply json(List<JsonObject> rows) {
        return json(array(rows));
    }

    private static Reply status(String status) {
        return json(obj("Status", status));
    }

    private static Reply text(String s) {
        return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON object from key/value pairs (null values become ""). */
    private static JsonObject obj(Object... kv) {
        return merge(new JsonObject(), kv);
    }

    private static JsonObject merge(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? "" : v.toString());
        }
        return o;
    }

    /** A copy of some of an object's keys. */
    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (o.has(k)) out.add(k, o.get(k).deepCopy());
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        return parseInt(str(o, key));
    }

    private static boolean bool(JsonObject o, String key) {
        return "true".equalsIgnoreCase(str(o, key));
    }

    /** A number sent as text or JSON number ("3" or 3.0), 0 when absent or not a number. */
    private static int parseInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static ZonedDateTime local(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault());
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static List<JsonObject> copy(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(o.deepCopy());
        return out;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o.deepCopy());
        return a;
    }
}

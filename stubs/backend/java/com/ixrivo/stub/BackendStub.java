// Stand-in for the app's backend (services.php/*) and the PubNub network, for running and testing on this machine.
// It serves the endpoints the app calls from stubs/backend/data.json, computing each answer from the request:
// sessions from sign-in, codes "sent by SMS" (printed to stdout), bookings, and what is published per channel.
package com.ixrivo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendStub implements HttpHandler {

    private static final String[] PROFILE_FIELDS = {"fName", "lName", "email", "mobile", "vehMake", "licPlateNum",
            "vehicleInsuranceNum", "vehicleType", "seatCapacity", "pPic"};

    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, String> sessions = new HashMap<>();      // token -> driver id
    private final Map<String, String> pendingCodes = new HashMap<>();  // mobile -> code not yet verified
    private final Map<String, String> issuedCodes = new HashMap<>();   // mobile -> code last issued
    private final Set<String> verifiedMobiles = new HashSet<>();
    private final Map<String, List<String>> publishedMessages = new HashMap<>();

    private BackendStub(JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
    }

    public static BackendStub start() throws IOException {
        String path = System.getProperty("ixrivo.stub.data", "stubs/backend/data.json");
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        BackendStub stub = new BackendStub(JsonParser.parseString(text).getAsJsonObject());
        stub.server.start();
        System.setProperty("ixrivo.server", stub.url());
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<String> published(String channel) {
        List<String> messages = publishedMessages.get(channel);
        return messages == null ? new ArrayList<String>() : new ArrayList<>(messages);
    }

    public synchronized String bookingStatus(String bid) {
        JsonObject booking = find("bookings", "bid", bid);
        return booking == null ? null : str(booking, "status");
    }

    public synchronized String cancelReason(String bid) {
        return str(find("bookings", "bid", bid), "cancelReason");
    }

    public synchronized String lastCode(String mobile) {
        return issuedCodes.get(mobile);
    }

    public static void main(String[] args) throws Exception {
        BackendStub stub = start();
        System.out.println("Backend stand-in running at " + stub.url());
        Thread.currentThread().join();
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String rawPath = exchange.getRequestURI().getRawPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int publishAt = rawPath.indexOf("/publish/");
            if (rawPath.contains("/services.php/")) {
                JsonElement parsed = body.trim().isEmpty() ? null : JsonParser.parseString(body);
                JsonObject request = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
                JsonObject answer = service(rawPath.substring(rawPath.lastIndexOf('/') + 1), request);
                send(exchange, answer == null ? 404 : 200, answer == null ? "{}" : answer.toString());
            } else if (publishAt >= 0) {
                // publish/{pubKey}/{subKey}/0/{channel}/0/{message}: the message may itself hold '/'
                String[] parts = rawPath.substring(publishAt + 1).split("/", 7);
                // The publish and subscribe keys in the path are never checked, so any keys are
                // accepted, while PubNub answers unknown keys with an error.
                if (parts.length < 6) {
                    send(exchange, 400, "[0,\"Invalid\",\"0\"]");
                    return;
                }
                String message = parts.length == 7 ? decode(parts[6]) : body;
                String channel = decode(parts[4]);
                if (!publishedMessages.containsKey(channel)) {
                    publishedMessages.put(channel, new ArrayList<String>());
                }
                // Each message is only kept per channel in memory for published() to return and is
                // passed to no subscriber, unlike PubNub, which delivers a published message to
                // the clients subscribed to its channel.
                publishedMessages.get(channel).add(message);
                System.out.println("PubNub publish on " + channel + ": " + message);
                send(exchange, 200, "[1,\"Sent\",\"" + timetoken() + "\"]");
            } else {
                send(exchange, 404, "{}");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "{}");
        }
    }

    /** The answer of one services.php endpoint, or null when there is no such endpoint. */
    private JsonObject service(String name, JsonObject req) {
        switch (name) {
            case "getLangueages": {
                JsonObject answer = ok("1", "ok");
                answer.add("languages", data.get("languages").deepCopy());
                answer.addProperty("driverSignup", str(data, "driverSignup"));
                return answer;
            }
            case "masterLogin": {
                String login = str(req, "ent_email");
                JsonObject driver = find("drivers", "email", login);
                if (driver == null) {
                    driver = find("drivers", "mobile", login);
                }
                if (login.isEmpty() || driver == null || !str(driver, "password").equals(str(req, "ent_password"))) {
                    return error("8", "Invalid email or password");
                }
                String token = newToken();
                sessions.put(token, str(driver, "id"));
                JsonArray workplaces = new JsonArray();
                for (JsonElement v : driver.getAsJsonArray("vehicles")) {
                    JsonObject vehicle = v.getAsJsonObject();
                    JsonObject workplace = new JsonObject();
                    for (String key : new String[]{"brand", "vehModle", "licPlateNum", "vehileId", "typeImage"}) {
                        workplace.addProperty(key, str(vehicle, key));
                    }
                    workplaces.add(workplace);
                }
                JsonObject answer = ok("9", "Login completed");
                answer.addProperty("token", token);
                answer.addProperty("mid", str(driver, "id"));
                answer.addProperty("pushTopic", str(driver, "pushTopic"));
                answer.add("workpalce", workplaces);
                return answer;
            }
            case "getMasterProfile": {
                JsonObject driver = sessionDriver(req);
                if (driver == null) {
                    return sessionExpired();
                }
                JsonObject profile = new JsonObject();
                for (String key : PROFILE_FIELDS) {
                    profile.addProperty(key, str(driver, key));
                }
                JsonObject answer = ok("21", "ok");
                answer.add("data", profile);
                return answer;
            }
            case "logout": {
                if (!str(req, "ent_date_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")) {
                    return error("30", "Invalid date");
                }
                if (sessions.remove(str(req, "ent_sess_token")) == null) {
                    return sessionExpired();
                }
                return ok("29", "Logged out");
            }
            case "DefaultWorkplaceForDriver": {
                JsonObject driver = find("drivers", "id", str(req, "ent_mid"));
                if (driver == null) {
                    return error("24", "Driver not found");
                }
                for (JsonElement v : driver.getAsJsonArray("vehicles")) {
                    JsonObject vehicle = v.getAsJsonObject();
                    if (str(vehicle, "vehileId").equals(str(req, "ent_vehile_id"))) {
                        JsonObject answer = ok("23", "ok");
                        answer.addProperty("cityid", str(driver, "cityid"));
                        answer.addProperty("tp", str(vehicle, "typeId"));
                        return answer;
                    }
                }
                return error("25", "This vehicle is not assigned to you");
            }
            case "ForgotPasswordWithOtp": {
                String mobile = str(req, "ent_mobile");
                if (mobile.isEmpty() || find("drivers", "mobile", mobile) == null) {
                    return error("61", "Mobile number not registered");
                }
                String code = String.format("%05d", random.nextInt(100000));
                pendingCodes.put(mobile, code);
                issuedCodes.put(mobile, code);
                System.out.println("SMS to " + mobile + ": code " + code);
                return ok("60", "Code sent");
            }
            case "verifyPhone": {
                String mobile = str(req, "ent_phone");
                String code = pendingCodes.get(mobile);
                if (code == null || !code.equals(str(req, "ent_code"))) {
                    return error("63", "Wrong code");
                }
                pendingCodes.remove(mobile);
                verifiedMobiles.add(mobile);
                return ok("62", "Phone verified");
            }
            case "updatePassword": {
                String mobile = str(req, "ent_mobile");
                JsonObject driver = find("drivers", "mobile", mobile);
                if (driver == null || !verifiedMobiles.contains(mobile)) {
                    return error("65", "Mobile number not verified");
                }
                if (str(req, "ent_pass").isEmpty()) {
                    return error("66", "Password is empty");
                }
                verifiedMobiles.remove(mobile);
                driver.addProperty("password", str(req, "ent_pass"));
                return ok("64", "Password updated");
            }
            case "getCancellationReson": {
                JsonObject answer = ok("50", "ok");
                answer.add("getdata", data.get("cancellationReasons").deepCopy());
                return answer;
            }
            case "abortJourney": {
                JsonObject driver = sessionDriver(req);
                if (driver == null) {
                    return sessionExpired();
                }
                JsonObject booking = driverBooking(driver, str(req, "ent_booking_id"));
                if (booking == null) {
                    return error("41", "Booking not found");
                }
                if ("5".equals(str(booking, "status"))) {
                    return error("43", "Booking already cancelled");
                }
                booking.addProperty("status", "5");
                booking.addProperty("cancelReason", str(req, "ent_cancel_type"));
                return ok("42", "Booking cancelled");
            }
            case "respondToAppointment": {
                JsonObject driver = sessionDriver(req);
                if (driver == null) {
                    return sessionExpired();
                }
                JsonObject booking = driverBooking(driver, str(req, "ent_booking_id"));
                if (booking == null) {
                    return error("41", "Booking not found");
                }
                booking.addProperty("status", str(req, "ent_response"));
                JsonObject answer = ok("40", "ok");
                answer.addProperty("radius", str(data, "radius"));
                answer.addProperty("pubnubInterval", str(data, "pubnubInterval"));
                return answer;
            }
            default:
                return null;
        }
    }

    private JsonObject sessionDriver(JsonObject req) {
        String driverId = sessions.get(str(req, "ent_sess_token"));
        return driverId == null ? null : find("drivers", "id", driverId);
    }

    private JsonObject driverBooking(JsonObject driver, String bid) {
        JsonObject booking = find("bookings", "bid", bid);
        return booking != null && str(booking, "driver").equals(str(driver, "id")) ? booking : null;
    }

    /** The first object of the data's list whose key has the given value. */
    private JsonObject find(String list, String key, String value) {
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (str(item.getAsJsonObject(), key).equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** A value as text ("" when missing): the app sends some values as numbers. */
    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static JsonObject ok(String errNum, String errMsg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errFlag", "0");
        answer.addProperty("errNum", errNum);
        answer.addProperty("errMsg", errMsg);
        return answer;
    }

    private static JsonObject error(String errNum, String errMsg) {
        JsonObject answer = ok(errNum, errMsg);
        answer.addProperty("errFlag", "1");
        return answer;
    }

    private static JsonObject sessionExpired() {
        return error("6", "Session token expired, please login again");
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    private static String timetoken() {
        return String.valueOf(System.currentTimeMillis() * 10000L);
    }

    /** Percent-decoding of a path segment, where '+' stays '+'. */
    private static String decode(String segment) {
        return URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}

/*
 * Serves every path through one synchronized handler, so answers wait while anything else holds
 * this object's lock. The handler merges form fields from the query string and then the body, so a
 * body field replaces a query field of the same name. It picks a branch by path and wraps that
 * branch's result in a JSON envelope sent with status 200. A null result, as from an unknown path
 * or an unmatched car or event, gives succeeded false and data false. Codes from /sms/hash live
 * only in memory, so /sms/verify accepts only hashes issued by this instance.
 */
package stoserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the service's server, which can't be had here. It answers the app's six calls on
 * this machine from a data file of cars (per phone) and their orders with recommendations
 * (stubs/sto-server-data.json): it makes SMS hashes and codes and prints "the SMS" on its console,
 * checks codes, lists a phone's cars and a car's orders, marks recommendations done and records
 * sign-ups, all in memory.
 * Start: mvn -q compile exec:java -Dexec.mainClass=stoserver.StoServer [-Dexec.args=PORT]
 */
public class StoServer {

    public static final int DEFAULT_PORT = 8085;

    private final HttpServer mServer;
    private final JsonObject mData;
    private final PrintStream mConsole;
    private final Map<String, String> mCodes = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();

    public StoServer(int port, Path data, PrintStream console) throws IOException {
        mData = new JsonParser().parse(Files.readString(data)).getAsJsonObject();
        mConsole = console;
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new StoServer(port, Path.of("stubs/sto-server-data.json"), System.out);
        System.out.println("Server stand-in listening on http://localhost:" + port + "/");
    }

    public void stop() {
        mServer.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        final Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);

        JsonElement data = null;
        switch (exchange.getRequestURI().getPath()) {
            case "/sms/hash": {
                final String hash = UUID.randomUUID().toString();
                final String code = String.format("%06d", mRandom.nextInt(1_000_000));
                mCodes.put(hash, code);
                mConsole.println("SMS to " + params.get("phone") + ": code " + code);
                data = new JsonPrimitive(hash);
                break;
            }
            case "/sms/verify":
                data = new JsonPrimitive(params.get("code") != null
                        && params.get("code").equals(mCodes.get(params.get("hash"))));
                break;
            case "/sto/cars": {
                final JsonArray cars = new JsonArray();
                final String phone = digits(params.get("phone"));
                for (JsonElement car : mData.getAsJsonArray("cars")) {
                    if (!phone.isEmpty() && phone.equals(digits(field(car, "phone")))) cars.add(car);
                }
                data = cars;
                break;
            }
            case "/sto/orders":
                for (JsonElement car : mData.getAsJsonArray("cars")) {
                    if (field(car, "clientCode").equals(params.get("clientCode"))
                            && field(car, "vin").equals(params.get("vin"))) {
                        final JsonArray orders = new JsonArray();
                        for (JsonElement order : mData.getAsJsonArray("orders")) {
                            if (field(order, "carId").equals(field(car, "id"))) orders.add(order);
                        }
                        data = orders;
                    }
                }
                break;
            case "/sto/event/close":
                for (JsonElement order : mData.getAsJsonArray("orders")) {
                    for (JsonElement event : order.getAsJsonObject().getAsJsonArray("recommendations")) {
                        if (field(event, "id").equals(params.get("eventId"))) {
                            event.getAsJsonObject().addProperty("status", "Выполнено");
                            data = new JsonPrimitive(true);
                        }
                    }
                }
                break;
            case "/sto/register":
                mConsole.println("Sign-up: car " + params.get("carId") + ", number " + params.get("number")
                        + ", name " + params.get("name") + ", phone " + params.get("phone"));
                data = new JsonPrimitive(true);
                break;
        }

        final JsonObject envelope = new JsonObject();
        envelope.addProperty("succeeded", data != null);
        envelope.add("data", data != null ? data : new JsonPrimitive(false));
        final byte[] body = new Gson().toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;

        for (String pair : form.split("&")) {
            final String[] parts = pair.split("=", 2);
            params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static String field(JsonElement element, String name) {
        final JsonElement value = element.getAsJsonObject().get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("\\D", "");
    }
}

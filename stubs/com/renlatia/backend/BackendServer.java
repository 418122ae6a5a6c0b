/*
 * Stand-in for the shop's backend: the web server behind MyApplication.getDomainCommonHappyGift()
 * (api/..., the catalogue files and images), getDomainCommon() (WebServices/MobileApp/...) and
 * getDomain() (Marketplace/..., TshirtDesigns/...), all served from one root on this machine, plus
 * the public pincode look-up (pincode/<pin>) and the print-font downloads. Written from the app's
 * callers (network/ApiCall.kt, IRetrofitService.java and the screens that read the answers).
 *
 * It keeps its own store in memory (users and OTPs, addresses, carts, payment orders, orders,
 * support and contact messages, model requests, payment logs, uploaded images) and computes each
 * answer from the request. The catalogue comes from catalogue.json beside this file; catalogue
 * images are plain placeholders drawn here (one solid shape, colour taken from the path). No
 * payment gateway exists here, so a payment order stays "created" (unpaid) unless the gateway's
 * webhook (api/razorpayWebhook, payment.captured) reports it paid; only a test sends that.
 * An OTP goes to the phone by text message, never in an answer: sms/<number> shows the last one
 * sent to that number, as the phone would; only a test reads it.
 */
package com.renlatia.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Each request is read on the cached thread pool, but route and every state change run under the
 * instance lock, so answers are worked out one at a time; a Bad thrown anywhere in route becomes
 * that endpoint's error shape, and any other exception becomes a 500 carrying the exception text.
 * All state lives in this one instance's maps and is lost when the JVM ends. Unlike the real
 * gateways, no payment is ever taken: a payment order turns paid only when a payment.captured
 * event is posted to api/razorpayWebhook. The pincode look-up knows only the pins listed in
 * catalogue.json.
 */
public final class BackendServer {

    private static HttpServer server;

    /** Starts the server on this machine once per JVM; a port already bound by an earlier start is left as it is. */
    public static synchronized void start(int port) {
        if (server != null) return;
        try {
            System.setProperty("java.awt.headless", "true");
            // Without it each answer waits about 40 ms on TCP's delayed acknowledgement.
            System.setProperty("sun.net.httpserver.nodelay", "true");
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            BackendServer backend = new BackendServer();
            s.createContext("/", backend::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread so that the dispatcher thread is a daemon too and never keeps a JVM alive.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (BindException e) {
            // already serving on this port, e.g. started from another class loader
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend stand-in did not start on port " + port, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Backend stand-in on http://localhost:" + port + "/");
        Thread.currentThread().join();
    }

    private static final String UPLOAD_OK = "{\"Message\":\"Upload succed\"}";
    private static final String[] ADDRESS_FIELDS = {"AddressName", "AddressNumber", "House", "Street", "Landmark", "City", "District", "State", "Pincode"};
    private static final String[] IMAGE_PREFIXES = {"PreviewMockup/", "uploads/", "wallpaper/", "Themes/mockup/", "Stickers/",
            "TshirtDesigns/", "Marketplace/images/", "WebServices/MobileApp/PreviewImagesTS/"};
    private static final String[] FONT_PREFIXES = {"happyapp/printfont/", "app/printfont/", "fonts/", "files/"};
    private static final String FONT_FILE = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject catalogue;

    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<Integer, JsonObject> addresses = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> cart = new LinkedHashMap<>();
    private final Map<String, JsonObject> payments = new HashMap<>();
    private final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
    private final Map<Integer, JsonArray> orderItems = new HashMap<>();
    private final Map<String, JsonArray> messages = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> modelFiles = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextId = 1;

    private BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/com/renlatia/backend/catalogue.json")) {
            if (in == null) throw new IOException("catalogue.json is not on the class path");
            catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        generateModelFiles();
    }

    // ---------------------------------------------------------------- transport

    private static final class Req {
        String path;
        String root;
        final Map<String, String> fields = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        String body = "";
    }

    private static final class Upload {
        final String fileName;
        final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    private static final class Res {
        final int code;
        final String type;
        final byte[] body;

        Res(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** A wrong or missing field: answered with the error shape the calling screen checks for. */
    private static final class Bad extends RuntimeException {
        Bad(String message) {
            super(message);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = parse(ex);
            synchronized (this) {
                try {
                    res = route(r);
                } catch (Bad e) {
                    res = error(r, e.getMessage());
                }
            }
        } catch (Exception e) {
            res = new Res(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.code, res.body.length == 0 ? -1 : res.body.length);
        if (res.body.length > 0) ex.getResponseBody().write(res.body);
        ex.close();
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        // Read from the request line as sent: java.net.URI takes the "api" of "//api/verifyOrder" for a host name.
        String raw = ex.getRequestURI().toString();
        int query = raw.indexOf('?');
        String path = URLDecoder.decode((query < 0 ? raw : raw.substring(0, query)).replace("+", "%2B"), StandardCharsets.UTF_8);
        // An absolute URL joined onto a path (uploads/Order/http://host/uploads/Order/x.jpg) names the path after its host.
        int embedded = path.indexOf("://");
        if (embedded >= 0) {
            int slash = path.indexOf('/', embedded + 3);
            path = slash >= 0 ? path.substring(slash) : "/";
        }
        r.path = path.replaceAll("/{2,}", "/").replaceFirst("^/", "");
        String host = ex.getRequestHeaders().getFirst("Host");
        r.root = "http://" + (host != null ? host : "localhost:" + ex.getLocalAddress().getPort()) + "/";
        if (query >= 0) parseForm(raw.substring(query + 1), r);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) parseMultipart(body, m.group(1), r);
        } else if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r);
        } else if (type != null && type.toLowerCase().startsWith("application/json")) {
            r.body = new String(body, StandardCharsets.UTF_8);
        }
        return r;
    }

    private static void parseForm(String form, Req r) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            r.fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) return;
            int headersEnd = indexOf(body, headerEnd, start);
            if (headersEnd < 0) return;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int end = indexOf(body, next, headersEnd + 4);
            if (end < 0) return;
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (name != null && fileName != null) {
                r.files.put(name, new Upload(fileName, content));
            } else if (name != null) {
                r.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static String headerParam(String headers, String param) {
        Matcher m = Pattern.compile("[;\\s]" + param + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- answers

    private Res json(Req r, JsonElement element) {
        return text(200, "application/json; charset=utf-8", gson.toJson(element).replace("{root}", r.root));
    }

    private static Res text(int code, String type, String body) {
        return new Res(code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private Res ok(Req r, String message, JsonElement data) {
        JsonObject o = obj("status", "200", "message", message);
        if (data != null) o.add("data", data);
        return json(r, o);
    }

    /** The error answer of each endpoint, shaped as the screen that calls it tells failure from success. */
    private Res error(Req r, String message) {
        switch (r.path) {
            case "WebServices/MobileApp/AddToCart.php":
            case "WebServices/MobileApp/Support/Support.php":
                return json(r, obj("Message", "Upload failed: " + message));
            case "api/sendOtp":
                return text(200, "text/plain; charset=utf-8", "No Data");
            case "api/trackOrder":
                return json(r, obj("status", "400", "message", message, "data", obj("tracking_data", obj("error", message))));
            case "api/placeOrderV3":
                return text(400, "application/json; charset=utf-8", gson.toJson(obj("status", "400", "message", message)));
            default:
                if (r.path.startsWith("WebServices/MobileApp/Paytm/")) {
                    return text(400, "application/json; charset=utf-8", gson.toJson(obj("status", "400", "message", message)));
                }
                return json(r, obj("status", "400", "message", message, "data", new JsonArray()));
        }
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) keyValues[i], (JsonElement) v);
            } else {
                o.addProperty((String) keyValues[i], String.valueOf(v));
            }
        }
        return o;
    }

    private static String field(Req r, String name) {
        String v = r.fields.get(name);
        return v == null ? "" : v.trim();
    }

    private static String need(Req r, String name) {
        String v = field(r, name);
        if (v.isEmpty()) throw new Bad(name + " is required");
        return v;
    }

    /** A phone number field, URL-decoded when the app sent it encoded. */
    private static String phone(Req r, String name) {
        String v = URLDecoder.decode(field(r, name), StandardCharsets.UTF_8).replace(" ", "");
        if (!v.matches("\\+?\\d{10,15}")) throw new Bad("A valid " + name + " is required");
        return v;
    }

    /** A whole amount or count; decimals are cut ("1.18" is 1). */
    private static int whole(String value, String name) {
        try {
            double d = Double.parseDouble(value);
            if (d < 0 || d > Integer.MAX_VALUE) throw new Bad(name + " is out of range");
            return (int) d;
        } catch (NumberFormatException e) {
            throw new Bad(name + " must be a number");
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---------------------------------------------------------------- routing

    private Res route(Req r) throws IOException {
        switch (r.path) {
            case "api/commonConfig": return json(r, obj("status", "200", "message", "Config", "data", config()));
            case "api/getCategories": return ok(r, "Categories", catalogue.get("categories"));
            case "api/getProduct": return catalogueList(r, "products");
            case "api/getCoupleTshirt": return catalogueList(r, "coupleTshirts");
            case "api/generateFiles": return generateFiles(r);
            case "AllGlassModels.txt":
            case "AllPrintedModels.txt": return text(200, "text/plain; charset=utf-8", modelFiles.get(r.path));
            case "sticker.txt": return json(r, catalogue.get("stickers"));
            case "Themes.txt": return json(r, catalogue.get("themes"));
            case "cateroywisewallpaper.json": return json(r, wallpapers());
            case "Marketplace/GetMarketPlaceItems.php": return json(r, catalogue.get("marketplace"));
            case "api/sendOtp": return sendOtp(r);
            case "api/signin": return signIn(r);
            case "WebServices/MobileApp/Register.php": return register(r);
            case "api/addAddress": return addAddress(r);
            case "api/updateAddress": return updateAddress(r);
            case "api/deleteAddress": return deleteAddress(r);
            case "api/getAddressList": return addressList(r);
            case "api/addToCart": return addToCart(r, false);
            case "WebServices/MobileApp/AddToCart.php": return addToCart(r, true);
            case "api/getCartListV2": return cartList(r);
            case "api/updateCart": return updateCart(r);
            case "api/deleteCart": return deleteCart(r);
            case "api/createOrderV2": return createOrder(r);
            case "api/verifyOrder": return verifyOrder(r);
            case "api/razorpayWebhook": return paymentCaptured(r);
            case "api/placeOrderV3": return placeOrder(r);
            case "api/paymentLogs": return saveMessage(r, "paymentLogs", "Payment log saved", "Number", "Status", "Message", "TransactionID");
            case "api/getOrderListV2": return orderList(r);
            case "api/getOrderDetails": return orderDetails(r);
            case "api/trackOrder": return trackOrder(r);
            case "WebServices/MobileApp/Support/Support.php": return support(r);
            case "api/contactUs": return saveMessage(r, "contactUs", "Thank you, we will get back to you soon", "Email", "Number", "Message");
            case "api/sendRequest": return sendRequest(r);
            case "api/getPrivacyPolicy": return ok(r, "Privacy policy", obj("privacy_policy", r.root + "pages/privacy-policy"));
            case "api/getTermsConditions": return ok(r, "Terms and conditions", obj("terms_conditions", r.root + "pages/terms-conditions"));
            default: break;
        }
        String checksumFile = "WebServices/MobileApp/Paytm/" + str(catalogue.getAsJsonObject("config"), "checkSumFile");
        if (r.path.equals(checksumFile)) return checksum(r);
        if (r.path.startsWith("pincode/")) return pincode(r, r.path.substring("pincode/".length()));
        if (r.path.startsWith("sms/")) return text(200, "text/plain; charset=utf-8", otps.getOrDefault(r.path.substring("sms/".length()), ""));
        if (r.path.startsWith("pages/")) return page(r.path.substring("pages/".length()));
        if (r.path.startsWith("track/")) return trackingPage(r.path.substring("track/".length()));
        for (String prefix : FONT_PREFIXES) {
            if (r.path.startsWith(prefix) && r.path.length() > prefix.length() && Files.isReadable(Paths.get(FONT_FILE))) {
                return new Res(200, "font/ttf", Files.readAllBytes(Paths.get(FONT_FILE)));
            }
        }
        for (String prefix : IMAGE_PREFIXES) {
            if (r.path.startsWith(prefix)) return image(r.path);
        }
        return text(404, "text/plain; charset=utf-8", "Not found: " + r.path);
    }

    // ---------------------------------------------------------------- catalogue

    private JsonObject config() {
        JsonObject c = catalogue.getAsJsonObject("config").deepCopy();
        JsonObject designs = catalogue.getAsJsonObject("tshirtDesigns");
        c.addProperty("wallpaperCount", String.valueOf(wallpapers().size()));
        c.addProperty("tshirtBlackCount", str(designs, "black"));
        c.add("tshirtWhiteList", designs.get("white").deepCopy());
        c.add("trackingMaster", catalogue.get("couriers").deepCopy());
        return c;
    }

    private Res catalogueList(Req r, String group) {
        String category = need(r, "category");
        JsonElement list = catalogue.getAsJsonObject(group).get(category);
        if (list == null) throw new Bad("No products in category " + category);
        return ok(r, "Products", list);
    }

    private JsonArray wallpapers() {
        JsonArray out = new JsonArray();
        JsonArray categories = catalogue.getAsJsonArray("wallpapers");
        for (int c = 0; c < categories.size(); c++) {
            JsonObject category = categories.get(c).getAsJsonObject();
            for (JsonElement name : category.getAsJsonArray("items")) {
                JsonObject w = new JsonObject();
                w.addProperty("WallpaperID", out.size() + 1);
                w.addProperty("CategoryID", c + 1);
                w.addProperty("Name", name.getAsString());
                w.addProperty("FileName", (str(category, "CategoryName") + "_" + name.getAsString()).toLowerCase().replace(' ', '_'));
                w.addProperty("CategoryName", str(category, "CategoryName"));
                out.add(w);
            }
        }
        return out;
    }

    /** Writes AllGlassModels.txt and AllPrintedModels.txt: a JSON object {"Brand":["Model",...],...}. */
    private void generateModelFiles() {
        JsonObject models = catalogue.getAsJsonObject("models");
        modelFiles.put("AllGlassModels.txt", gson.toJson(models.get("Glass")));
        modelFiles.put("AllPrintedModels.txt", gson.toJson(models.get("Printed")));
    }

    private Res generateFiles(Req r) {
        generateModelFiles();
        JsonObject counts = new JsonObject();
        for (Map.Entry<String, String> file : modelFiles.entrySet()) {
            int n = 0;
            for (Map.Entry<String, JsonElement> brand : JsonParser.parseString(file.getValue()).getAsJsonObject().entrySet()) {
                n += brand.getValue().getAsJsonArray().size();
            }
            counts.addProperty(file.getKey(), n);
        }
        return ok(r, "Files generated", counts);
    }

    private JsonObject product(String productId) {
        for (String group : new String[]{"products", "coupleTshirts"}) {
            for (Map.Entry<String, JsonElement> category : catalogue.getAsJsonObject(group).entrySet()) {
                for (JsonElement p : category.getValue().getAsJsonArray()) {
                    if (str(p.getAsJsonObject(), "proId").equals(productId)) return p.getAsJsonObject();
                }
            }
        }
        throw new Bad("Unknown productId " + productId);
    }

    /** A product's picture: its own, or that of the colour variant named by color (name or code), else of the first variant. */
    private static String productImage(JsonObject product, String color) {
        if (product.has("proImage")) return str(product, "proImage");
        JsonArray variants = product.getAsJsonArray("variant");
        for (JsonElement v : variants) {
            JsonObject variant = v.getAsJsonObject();
            if (!color.isEmpty() && (color.equalsIgnoreCase(str(variant, "name")) || color.equalsIgnoreCase(str(variant, "code")))) {
                return str(variant, "image");
            }
        }
        return variants.size() > 0 ? str(variants.get(0).getAsJsonObject(), "image") : "";
    }

    /**
     * The public pincode look-up answers with this same one-element array, the same Message and
     * Status texts and a null PostOffice for an unknown pin. Its post office entries also carry
     * more fields, such as BranchType, DeliveryStatus, Circle, Division and Region, which this
     * stub never sends. Any screen that reads those fields gets nothing from here.
     */
    private Res pincode(Req r, String pin) {
        JsonObject place = catalogue.getAsJsonObject("pincodes").getAsJsonObject(pin);
        JsonObject answer = new JsonObject();
        if (place == null) {
            answer.addProperty("Message", "No records found");
            answer.addProperty("Status", "Error");
            answer.add("PostOffice", null);
        } else {
            JsonArray offices = new JsonArray();
            for (JsonElement name : place.getAsJsonArray("PostOffices")) {
                offices.add(obj("Name", name.getAsString(), "Block", str(place, "Block"), "District", str(place, "District"),
                        "State", str(place, "State"), "Country", "India", "Pincode", pin));
            }
            answer.addProperty("Message", "Number of pincode(s) found:" + offices.size());
            answer.addProperty("Status", "Success");
            answer.add("PostOffice", offices);
        }
        JsonArray list = new JsonArray();
        list.add(answer);
        return text(200, "application/json; charset=utf-8", new GsonBuilder().serializeNulls().create().toJson(list));
    }

    private Res page(String name) {
        JsonArray page = catalogue.getAsJsonObject("pages").getAsJsonArray(name);
        if (page == null) return text(404, "text/html; charset=utf-8", "<html><body><h1>Page not found</h1></body></html>");
        return text(200, "text/html; charset=utf-8", "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + page.get(0).getAsString() + "</title></head><body><h1>" + page.get(0).getAsString() + "</h1><p>"
                + page.get(1).getAsString() + "</p></body></html>");
    }

    // ---------------------------------------------------------------- users

    private JsonObject user(String number) {
        return users.computeIfAbsent(number, n -> obj("Number", n, "Name", ""));
    }

    /** The name the user registered, or the given one when it is a real name. */
    private String nameOf(String number, String given) {
        if (!given.isEmpty() && !given.equals("<br>")) return given;
        return str(user(number), "Name");
    }

    private Res sendOtp(Req r) {
        String number = phone(r, "phone");
        // A number that never registered has no data: the app then takes the address and registers it.
        if (!users.containsKey(number)) throw new Bad("No user " + number);
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(number, otp);
        return ok(r, "OTP sent successfully", null);
    }

    private Res signIn(Req r) {
        String number = phone(r, "phone");
        String otp = otps.get(number);
        if (otp == null) throw new Bad("Please request an OTP for " + number + " first");
        if (!need(r, "otp").equals(otp)) throw new Bad("Wrong OTP");
        otps.remove(number);
        JsonObject u = user(number);
        u.addProperty("fcmToken", field(r, "fcmToken"));
        u.addProperty("LastLogin", now());
        // The user's data as the app keeps it (USER_DATA): the saved addresses, or the user alone.
        JsonArray profile = addressesOf(number);
        if (profile.size() == 0) profile.add(u.deepCopy());
        return ok(r, "Login successfully", profile);
    }

    private Res register(Req r) {
        String number = phone(r, "Number");
        // The app sends KEY_NAME, which it never fills: the name is then the one given with the address.
        String name = field(r, "Name").isEmpty() ? need(r, "AddressName") : field(r, "Name");
        if (!field(r, "Pincode").isEmpty()) {
            int id = nextId++;
            addresses.put(id, addressFrom(r, id, number));
        }
        JsonObject u = user(number);
        u.addProperty("Name", name);
        return ok(r, "Registered successfully", u);
    }

    // ---------------------------------------------------------------- addresses

    private JsonObject addressFrom(Req r, int id, String number) {
        JsonObject a = obj("AddressID", id, "Number", number);
        for (String key : ADDRESS_FIELDS) a.addProperty(key, need(r, key));
        return a;
    }

    private JsonObject addressView(JsonObject a) {
        JsonObject v = a.deepCopy();
        v.addProperty("Name", str(user(str(a, "Number")), "Name"));
        v.addProperty("FullAddress", str(a, "House") + ", " + str(a, "Street") + ", " + str(a, "Landmark") + ", " + str(a, "City")
                + ", " + str(a, "District") + ", " + str(a, "State") + " - " + str(a, "Pincode"));
        return v;
    }

    private JsonObject address(String number, String addressId) {
        JsonObject a = addresses.get(whole(addressId, "AddressID"));
        if (a == null || !str(a, "Number").equals(number)) throw new Bad("Address " + addressId + " not found");
        return a;
    }

    private Res addAddress(Req r) {
        String number = phone(r, "Number");
        JsonObject a = addressFrom(r, nextId, number);
        addresses.put(nextId++, a);
        return ok(r, "Address added successfully", addressView(a));
    }

    private Res updateAddress(Req r) {
        String number = phone(r, "Number");
        JsonObject old = address(number, need(r, "AddressID"));
        int id = whole(str(old, "AddressID"), "AddressID");
        JsonObject a = addressFrom(r, id, number);
        addresses.put(id, a);
        return ok(r, "Address updated successfully", addressView(a));
    }

    private Res deleteAddress(Req r) {
        String id = need(r, "AddressID");
        if (addresses.remove(whole(id, "AddressID")) == null) throw new Bad("Address " + id + " not found");
        return ok(r, "Address deleted successfully", null);
    }

    private Res addressList(Req r) {
        JsonArray list = addressesOf(phone(r, "Number"));
        return ok(r, list.size() == 0 ? "No address found" : "Address list", list);
    }

    private JsonArray addressesOf(String number) {
        JsonArray list = new JsonArray();
        for (JsonObject a : addresses.values()) {
            if (str(a, "Number").equals(number)) list.add(addressView(a));
        }
        return list;
    }

    // ---------------------------------------------------------------- cart

    /** Keeps an uploaded file under a new unique name and gives that name ("" when nothing was sent). */
    private String keep(Upload upload) {
        if (upload == null || upload.data.length == 0) return "";
        String name = "u" + (nextId++) + "_" + upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, upload.data);
        return name;
    }

    /**
     * api/addToCart (a designed product with OriginalImage and PreviewImage files, a catalogue
     * product by productId, or a marketplace item "MP" by imgname and marketPlaceData) and
     * AddToCart.php (t-shirts: TS_CUST with user_image and user_image2, TS_REDY without files,
     * both with TsData).
     */
    private Res addToCart(Req r, boolean tshirt) {
        String number = phone(r, "Number");
        String item = need(r, "Item");
        String model = need(r, "Model");
        int quantity = Math.max(1, whole(field(r, "Quantity").isEmpty() ? "1" : field(r, "Quantity"), "Quantity"));
        String tsData = field(r, "TsData");
        JsonObject ts = null;
        String amount;
        if (item.startsWith("TS_")) {
            try {
                ts = JsonParser.parseString(tsData).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Bad("TsData must be a JSON object");
            }
            JsonObject config = catalogue.getAsJsonObject("config");
            amount = str(config, model.contains("Collarless") ? "tshirtNormalPrice" : "tshirtCollarPrice");
        } else if (item.equals("MP") && field(r, "Amount").isEmpty()) {
            try {
                amount = String.valueOf(whole(str(JsonParser.parseString(need(r, "marketPlaceData")).getAsJsonObject(), "offerprice"), "offerprice"));
            } catch (RuntimeException e) {
                throw new Bad("marketPlaceData must be a JSON object with offerprice");
            }
        } else {
            amount = String.valueOf(whole(need(r, "Amount"), "Amount"));
        }
        String productId = field(r, "productId");
        JsonObject product = productId.isEmpty() ? null : product(productId);
        Upload previewUpload = r.files.get(tshirt ? "user_image2" : "PreviewImage");
        boolean designed = item.equals("TS_CUST") || (!item.startsWith("TS_") && !item.equals("MP") && product == null);
        if (previewUpload == null && designed) {
            throw new Bad((tshirt ? "user_image2" : "PreviewImage") + " is required");
        }
        String original = keep(r.files.get(tshirt ? "user_image" : "OriginalImage"));
        String preview = keep(previewUpload);
        String previewImage;
        if (item.equals("TS_CUST")) {
            previewImage = preview; // the screens join it onto WebServices/MobileApp/PreviewImagesTS/
        } else if (ts != null) {
            previewImage = str(ts, "Url");
        } else if (item.equals("MP")) {
            previewImage = need(r, "imgname"); // the screens join it onto Marketplace/images/
        } else if (product != null) {
            previewImage = r.root + "uploads/Products/" + productImage(product, field(r, "color"));
        } else {
            previewImage = r.root + "uploads/Order/" + preview;
        }
        int id = nextId++;
        JsonObject c = obj("cartId", id, "OrderID", id, "OrderDate", now(), "Number", number, "Name", nameOf(number, field(r, "Name")),
                "Item", item, "SubItem", field(r, "SubItem"), "Model", model,
                "Size", ts != null && field(r, "Size").isEmpty() ? str(ts, "Size") : field(r, "Size"),
                "Quantity", quantity, "Amount", amount, "OriginalImage", original, "PreviewImage", previewImage, "TsData", tsData,
                "PopSocket", "0", "keychain", "0", "marketPlaceData", field(r, "marketPlaceData"), "productId", productId,
                "color", field(r, "color"), "addedNote", field(r, "addedNote"), "noteText", field(r, "noteText"),
                "noteValue", field(r, "noteValue"), "appVersion", field(r, "appVersion"));
        cart.put(id, c);
        if (tshirt) return text(200, "text/html; charset=utf-8", UPLOAD_OK);
        return ok(r, "Added to cart successfully", obj("cartId", id));
    }

    private Res cartList(Req r) {
        String number = phone(r, "Number");
        JsonArray list = new JsonArray();
        for (JsonObject c : cart.values()) {
            if (str(c, "Number").equals(number)) list.add(c.deepCopy());
        }
        return ok(r, list.size() == 0 ? "Cart Empty" : "Cart list", list);
    }

    private JsonObject cartItem(String cartId) {
        JsonObject c = cart.get(whole(cartId, "cartId"));
        if (c == null) throw new Bad("Cart item " + cartId + " not found");
        return c;
    }

    private Res updateCart(Req r) {
        JsonObject c = cartItem(need(r, "cartId"));
        int quantity = whole(need(r, "Quantity"), "Quantity");
        if (quantity < 1) throw new Bad("Quantity must be at least 1");
        c.addProperty("Quantity", String.valueOf(quantity));
        if (!field(r, "Amount").isEmpty()) c.addProperty("Amount", String.valueOf(whole(field(r, "Amount"), "Amount")));
        return ok(r, "Cart updated successfully", c);
    }

    private Res deleteCart(Req r) {
        JsonObject c = cartItem(need(r, "cartId"));
        cart.remove(whole(str(c, "cartId"), "cartId"));
        return ok(r, "Cart deleted successfully", null);
    }

    /** The cart items named by a comma list of cart ids, each of which must be in this user's cart. */
    private List<JsonObject> cartItems(String number, String cartIds) {
        List<JsonObject> items = new ArrayList<>();
        for (String id : cartIds.split(",")) {
            if (id.trim().isEmpty()) continue;
            JsonObject c = cartItem(id.trim());
            if (!str(c, "Number").equals(number)) throw new Bad("Cart item " + id.trim() + " not found");
            if (!items.contains(c)) items.add(c);
        }
        if (items.isEmpty()) throw new Bad("cartId is required");
        return items;
    }

    // ---------------------------------------------------------------- orders

    /** A payment order for the online payment; it stays "created" until the gateway's webhook reports it paid. */
    private Res createOrder(Req r) {
        String number = phone(r, "Number");
        int amount = whole(need(r, "Amount"), "Amount");
        if (amount < 1) throw new Bad("Amount must be at least 1");
        JsonObject a = address(number, need(r, "AddressID"));
        cartItems(number, need(r, "cartId"));
        StringBuilder id = new StringBuilder("order_");
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 14; i++) id.append(letters.charAt(random.nextInt(letters.length())));
        payments.put(id.toString(), obj("id", id, "amount", amount * 100L, "amount_due", amount * 100L, "currency", "INR",
                "status", "created", "Number", number, "AddressID", str(a, "AddressID"), "cartId", field(r, "cartId"), "created_at", now()));
        return ok(r, "Order created", obj("orderId", id, "amount", amount, "status", "created"));
    }

    private Res verifyOrder(Req r) {
        String orderId = need(r, "orderId");
        JsonObject payment = payments.get(orderId);
        if (payment == null) throw new Bad("Order " + orderId + " not found");
        return ok(r, "Payment status", obj("orderId", orderId, "orderStatus", str(payment, "status")));
    }

    /** The gateway's webhook event payment.captured: the payment order it names is paid from then on. */
    private Res paymentCaptured(Req r) {
        JsonObject payment;
        try {
            JsonObject event = JsonParser.parseString(r.body).getAsJsonObject();
            if (!str(event, "event").equals("payment.captured")) throw new IllegalArgumentException();
            payment = event.getAsJsonObject("payload").getAsJsonObject("payment").getAsJsonObject("entity");
        } catch (RuntimeException e) {
            throw new Bad("A payment.captured event is required");
        }
        JsonObject order = payments.get(str(payment, "order_id"));
        if (order == null) throw new Bad("Order " + str(payment, "order_id") + " not found");
        order.addProperty("status", "paid");
        order.addProperty("amount_due", 0);
        order.addProperty("payment_id", str(payment, "id"));
        return ok(r, "Payment captured", null);
    }

    /** Moves the given cart items into a new order with its address, type (COD or Prepaid) and COD amount. */
    private Res placeOrder(Req r) {
        String number = phone(r, "Number");
        String transactionId = need(r, "TransactionID");
        JsonObject a = address(number, need(r, "AddressID"));
        List<JsonObject> items = cartItems(number, need(r, "cartId"));
        String type = need(r, "orderType");
        JsonObject config = catalogue.getAsJsonObject("config");
        int codAmount = 0;
        int total = 0;
        int quantity = 0;
        for (JsonObject c : items) {
            total += whole(str(c, "Quantity"), "Quantity") * whole(str(c, "Amount"), "Amount");
            quantity += whole(str(c, "Quantity"), "Quantity");
        }
        if (type.equalsIgnoreCase("COD")) {
            if (!str(config, "codAvailable").equals("1")) throw new Bad("Cash on delivery is not available");
            codAmount = whole(need(r, "codAmount"), "codAmount");
            total += whole(str(config, "delivery"), "delivery") + codAmount;
        } else if (type.equalsIgnoreCase("Prepaid")) {
            JsonObject payment = payments.get(need(r, "orderId"));
            if (payment == null || !str(payment, "Number").equals(number) || !str(payment, "status").equals("paid")) {
                throw new Bad("Payment not received for order " + field(r, "orderId"));
            }
            total = whole(str(payment, "amount"), "amount") / 100;
        } else {
            throw new Bad("orderType must be COD or Prepaid");
        }
        int id = nextId++;
        String orderNo = String.valueOf(100000 + id);
        JsonArray details = new JsonArray();
        String tsData = "";
        for (JsonObject c : items) {
            cart.remove(whole(str(c, "cartId"), "cartId"));
            if (tsData.isEmpty()) tsData = str(c, "TsData");
            details.add(obj("id", str(c, "cartId"), "orderId", id, "Item", str(c, "Item"), "SubItem", str(c, "SubItem"),
                    "Model", str(c, "Model"), "Size", str(c, "Size"), "OriginalImage", str(c, "OriginalImage"),
                    "PreviewImage", str(c, "PreviewImage"), "Quantity", str(c, "Quantity"), "Amount", str(c, "Amount"),
                    "productId", str(c, "productId"), "Color", str(c, "color"), "sku", "", "addedNote", str(c, "addedNote"),
                    "noteText", str(c, "noteText"), "noteValue", str(c, "noteValue")));
        }
        JsonObject view = addressView(a);
        // The order is printed and booked with the courier at once, so it has its tracking ID from the start.
        String trackingId = "TRK" + orderNo;
        orders.put(id, obj("id", id, "OrderID", orderNo, "OrderDate", now(), "Amount", total, "Quantity", quantity,
                "Status", "Printing", "Name", str(view, "Name"), "Number", number, "AddressID", str(a, "AddressID"),
                "deliveryAddress", str(view, "AddressName") + "<br>" + str(view, "AddressNumber") + "<br>" + str(view, "FullAddress"),
                "TransactionID", transactionId, "orderType", type, "codAmount", codAmount, "TrackingID", trackingId,
                "ShippedVIA", "Courier", "TrackingLink", r.root + "track/" + trackingId, "TsData", tsData, "PopSocket", "0",
                "Called", "0", "PackingTime", "", "PrintTransfer", "0"));
        orderItems.put(id, details);
        return ok(r, "Order placed successfully", obj("id", id, "OrderID", orderNo));
    }

    private Res orderList(Req r) {
        String number = phone(r, "Number");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (str(o, "Number").equals(number)) mine.add(0, o.deepCopy());
        }
        JsonArray list = new JsonArray();
        mine.forEach(list::add);
        // The order screens show their empty panel for a failed answer, not for an empty list.
        if (list.size() == 0) throw new Bad("No Data");
        return ok(r, "Order list", list);
    }

    private Res orderDetails(Req r) {
        String id = need(r, "orderId");
        JsonArray details = orderItems.get(whole(id, "orderId"));
        if (details == null) throw new Bad("Order " + id + " not found");
        return ok(r, "Order details", details.deepCopy());
    }

    private JsonObject orderByTracking(String trackingId) {
        for (JsonObject o : orders.values()) {
            if (str(o, "TrackingID").equals(trackingId)) return o;
        }
        return null;
    }

    private Res trackOrder(Req r) {
        String trackingId = need(r, "TrackingID");
        JsonObject o = orderByTracking(trackingId);
        if (o == null) throw new Bad("No shipment found for tracking ID " + trackingId);
        return ok(r, "Tracking details", obj("tracking_data", obj("track_url", r.root + "track/" + trackingId,
                "current_status", str(o, "Status"), "shipped_via", str(o, "ShippedVIA"))));
    }

    private Res trackingPage(String trackingId) {
        JsonObject o = orderByTracking(trackingId);
        if (o == null) return text(404, "text/html; charset=utf-8", "<html><body><h1>No shipment " + trackingId + "</h1></body></html>");
        return text(200, "text/html; charset=utf-8", "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<h1>Order #" + str(o, "OrderID") + "</h1><p>Status: " + str(o, "Status") + "</p><p>Shipped via "
                + str(o, "ShippedVIA") + ", tracking ID " + trackingId + "</p><p>Placed on " + str(o, "OrderDate") + "</p></body></html>");
    }

    /** Paytm's checksum for the form fields: SHA-256 of the sorted fields and a salt, with the salt, in Base64. */
    private Res checksum(Req r) throws IOException {
        JsonObject config = catalogue.getAsJsonObject("config");
        if (!need(r, "MID").equals(str(config, "paytmMID"))) throw new Bad("Unknown MID");
        need(r, "ORDER_ID");
        need(r, "CUST_ID");
        whole(need(r, "TXN_AMOUNT"), "TXN_AMOUNT");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(r.fields).entrySet()) {
            if (!e.getKey().equals("CHECKSUMHASH")) text.append(e.getValue()).append('|');
        }
        String salt = String.format("%04d", random.nextInt(10000));
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((text + salt).getBytes(StandardCharsets.UTF_8));
            String checksum = Base64.getEncoder().encodeToString((toHex(hash) + salt).getBytes(StandardCharsets.UTF_8));
            return json(r, obj("CHECKSUMHASH", checksum, "ORDER_ID", field(r, "ORDER_ID"), "payt_STATUS", "1"));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // ---------------------------------------------------------------- messages

    private Res saveMessage(Req r, String box, String answer, String... required) {
        JsonObject m = obj("time", now());
        for (String key : required) m.addProperty(key, need(r, key));
        messages.computeIfAbsent(box, b -> new JsonArray()).add(m);
        return ok(r, answer, null);
    }

    private Res support(Req r) {
        JsonObject m = obj("time", now(), "Query", need(r, "Query"), "OrderID", field(r, "OrderID"),
                "Message", field(r, "Message"), "Phone", field(r, "Phone"), "Image", keep(r.files.get("user_image")));
        messages.computeIfAbsent("support", b -> new JsonArray()).add(m);
        return text(200, "text/html; charset=utf-8", UPLOAD_OK);
    }

    private Res sendRequest(Req r) {
        JsonObject m = obj("time", now(), "Number", need(r, "Number"), "Name", need(r, "Name"), "Company", need(r, "Company"),
                "Model", need(r, "Model"), "Text", field(r, "Text"));
        messages.computeIfAbsent("sendRequest", b -> new JsonArray()).add(m);
        return json(r, obj("status", "200", "message", "Thank you, we will add " + str(m, "Company") + " " + str(m, "Model") + " soon"));
    }

    // ---------------------------------------------------------------- images

    /** An uploaded file by its name (the last part of the path), else a placeholder for a catalogue image. */
    private Res image(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        boolean jpeg = name.toLowerCase().endsWith(".jpg") || name.toLowerCase().endsWith(".jpeg");
        if (uploads.containsKey(name)) return new Res(200, jpeg ? "image/jpeg" : "image/png", uploads.get(name));
        if (path.startsWith("uploads/Order/") || path.startsWith("WebServices/MobileApp/PreviewImagesTS/")) {
            return text(404, "text/plain; charset=utf-8", "No upload " + name);
        }
        byte[] png = images.get(path);
        if (png == null) {
            png = placeholder(path, jpeg);
            images.put(path, png);
        }
        return new Res(200, jpeg ? "image/jpeg" : "image/png", png);
    }

    /**
     * One solid shape in a colour taken from the path. Frames laid over a design (phone, product
     * and template mockups) are an outline with a clear inside, so the design under them shows.
     */
    private static byte[] placeholder(String path, boolean jpeg) throws IOException {
        int hash = path.hashCode();
        boolean frame = path.startsWith("PreviewMockup/Glass/") || path.startsWith("PreviewMockup/Printed/") || path.contains("mockup");
        boolean wide = path.contains("landscape") || path.startsWith("PreviewMockup/banner") || path.contains("chart");
        boolean tall = !wide && (frame || path.startsWith("wallpaper/") || path.startsWith("uploads/Products/portrait"));
        int w = wide ? 700 : tall ? 500 : 400;
        int h = wide ? 400 : tall ? 900 : 400;
        BufferedImage img = new BufferedImage(w, h, jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (jpeg) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
        }
        g.setColor(Color.getHSBColor((hash & 0xffff) / 65536f, 0.6f, 0.8f));
        if (frame) {
            g.setStroke(new BasicStroke(24));
            g.drawRoundRect(12, 12, w - 24, h - 24, 80, 80);
        } else {
            switch ((hash >>> 16) % 3) {
                case 0:
                    g.fillOval(w / 10, h / 10, w * 8 / 10, h * 8 / 10);
                    break;
                case 1:
                    g.fillRoundRect(w / 10, h / 10, w * 8 / 10, h * 8 / 10, 40, 40);
                    break;
                default:
                    g.fillPolygon(new int[]{w / 2, w * 9 / 10, w / 10}, new int[]{h / 10, h * 9 / 10, h * 9 / 10}, 3);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, jpeg ? "jpeg" : "png", out);
        return out.toByteArray();
    }
}

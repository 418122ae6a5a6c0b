/*
 * Tests BackendServer's store rules over real HTTP, posting multipart forms as the app does. One
 * server is started for the whole class on a free port. Each test uses phone numbers that no other
 * test in the class uses, which keeps their records apart on that shared server. The helpers build
 * on one another: post builds and sends the body and gives back the raw answer text, json parses
 * it, data takes its data array, and addProduct and addAddress return the new record's id for use
 * in later calls.
 */
package com.renlatia.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/** The backend stand-in's store rules, through HTTP as the app sends its forms (multipart). */
public class BackendServerTest {
    /**
     * Base URL ending in a slash, set once in startServer. Tests that pass paths such as
     * "/api/verifyOrder" therefore send a double slash, and they expect the server to answer those
     * too.
     */
    private static String root;

    @BeforeClass
    public static void startServer() throws IOException {
        int port;
        // Port 0 asks the system for any free port; try-with-resources closes the socket again so
        // that BackendServer can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        BackendServer.start(port);
        root = "http://localhost:" + port + "/";
    }

    /**
     * Takes fields as name/value pairs, names at even indexes and values at odd ones; an odd count
     * throws on the last name. Each part ends with CRLF before the next delimiter, and --xyz--
     * closes the body.
     */
    private static String post(String path, String... fields) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(root + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xyz");
        c.setRequestProperty("Authorization", "Basic Og==");
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append("--xyz\r\nContent-Disposition: form-data; name=\"").append(fields[i])
                    .append("\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n").append(fields[i + 1]).append("\r\n");
        }
        body.append("--xyz--\r\n");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For a status of 400 or more, HttpURLConnection throws from getInputStream, so the error
        // stream is read instead; this lets tests assert on refusals.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    private static String get(String path) throws IOException {
        try (InputStream in = new URL(root + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Throws if the answer is not a JSON object, as with the plain "No Data" text that sendOtp can
     * give.
     */
    private static JsonObject json(String path, String... fields) throws IOException {
        return JsonParser.parseString(post(path, fields)).getAsJsonObject();
    }

    private static JsonArray data(String path, String... fields) throws IOException {
        return json(path, fields).getAsJsonArray("data");
    }

    /**
     * One Non Customized item of product 602 at quantity 1 and amount 99; returns the cartId the
     * server assigns to the new row.
     */
    private static String addProduct(String number, String model) throws IOException {
        return json("api/addToCart", "Number", number, "Name", "<br>", "Item", "Non Customized", "Model", model,
                "Quantity", "1", "Amount", "99", "productId", "602").getAsJsonObject("data").get("cartId").getAsString();
    }

    /**
     * Only the owner Number and the recipient name vary; returns the AddressID the server assigns.
     */
    private static String addAddress(String number, String name) throws IOException {
        return json("api/addAddress", "Number", number, "Name", "<br>", "AddressName", name, "AddressNumber", "9000000009",
                "House", "1", "Street", "Main Road", "Landmark", "Park", "City", "Pune", "District", "Pune",
                "State", "Maharashtra", "Pincode", "411001").getAsJsonObject("data").get("AddressID").getAsString();
    }

    @Test
    public void otpIsPerPhoneAndSigninNeedsIt() throws IOException {
        // Before registration the number is unknown, so sendOtp answers with the plain text No
        // Data rather than JSON.
        assertEquals("No Data", post("api/sendOtp", "phone", "9000000001"));
        for (String number : new String[]{"9000000001", "9000000002"}) {
            json("WebServices/MobileApp/Register.php", "Name", "Asha", "Number", number);
        }
        // the OTP goes by text message, not in the answer
        assertTrue(!json("api/sendOtp", "phone", "9000000001").has("data") && !json("api/sendOtp", "phone", "9000000002").has("data"));
        // Each number's code is read from the server's sms/<number> path, and each must be exactly
        // six digits.
        String otpA = get("sms/9000000001");
        String otpB = get("sms/9000000002");
        assertTrue(otpA.matches("\\d{6}") && otpB.matches("\\d{6}"));
        // 9000000003 was never registered, so signin refuses it.
        assertEquals("400", json("api/signin", "phone", "9000000003", "fcmToken", "").get("status").getAsString());
        // The wrong code is picked so it can never equal the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        assertEquals("400", json("api/signin", "phone", "9000000001", "fcmToken", "", "otp", otpA.equals("000000") ? "111111" : "000000").get("status").getAsString());
        assertEquals("200", json("api/signin", "phone", "9000000001", "fcmToken", "", "otp", otpA).get("status").getAsString());
        // Without an otp field, signin refuses even a registered number that has a code pending.
        assertEquals("400", json("api/signin", "phone", "9000000002", "fcmToken", "").get("status").getAsString());
        assertEquals("200", json("api/signin", "phone", "9000000002", "fcmToken", "", "otp", otpB).get("status").getAsString());
        // an OTP serves one sign-in
        assertEquals("400", json("api/signin", "phone", "9000000001", "fcmToken", "", "otp", otpA).get("status").getAsString());
        // A two-digit phone number also gets the plain No Data answer.
        assertEquals("No Data", post("api/sendOtp", "phone", "12"));
    }

    @Test
    public void cartIsPerUser() throws IOException {
        // One user gets one row and the other gets two, which shows that the list is filtered by
        // Number and that adding the same model twice makes two separate rows.
        String id = addProduct("9500000011", "Key Chain");
        addProduct("9500000012", "Key Chain");
        addProduct("9500000012", "Key Chain");
        assertEquals(1, data("api/getCartListV2", "Number", "9500000011").size());
        assertEquals(2, data("api/getCartListV2", "Number", "9500000012").size());
        // updateCart finds the row by cartId alone; the quantity of 3 is then read back from the
        // owner's list.
        assertTrue(post("api/updateCart", "cartId", id, "Quantity", "3", "Amount", "99").contains("Cart updated successfully"));
        assertEquals("3", data("api/getCartListV2", "Number", "9500000011").get(0).getAsJsonObject().get("Quantity").getAsString());
        assertTrue(post("api/deleteCart", "cartId", id).contains("Cart deleted successfully"));
        // With no rows left, the list answers with the message Cart Empty instead of data.
        assertEquals("Cart Empty", json("api/getCartListV2", "Number", "9500000011").get("message").getAsString());
        // An add with item Portrait that lacks Name, Quantity and productId is refused: its answer
        // holds no success phrase.
        assertTrue(!post("api/addToCart", "Number", "9500000011", "Item", "Portrait", "Model", "Frame", "Amount", "1").contains("successfully"));
    }

    @Test
    public void codOrderMovesTheCartAndOnlinePaymentStaysUnpaid() throws IOException {
        String number = "9200000001";
        String address = addAddress(number, "Asha");
        String a = addProduct(number, "Key Chain");
        String b = addProduct(number, "Key Chain");
        // The two cart ids are joined by a comma. The orderId returned is a payment order that
        // stays in status created, since nothing pays it.
        String payment = json("api/createOrderV2", "Amount", "238", "Number", number, "AddressID", address, "cartId", a + "," + b)
                .getAsJsonObject("data").get("orderId").getAsString();
        assertEquals("created", json("/api/verifyOrder", "orderId", payment).getAsJsonObject("data").get("orderStatus").getAsString());
        // A Prepaid order against that unpaid payment is refused, and both rows stay in the cart.
        assertNotEquals("200", json("/api/placeOrderV3", "Number", number, "TransactionID", "pay_1", "AddressID", address,
                "cartId", a + "," + b, "orderId", payment, "orderType", "Prepaid", "codAmount", "0").get("status").getAsString());
        assertEquals(2, data("api/getCartListV2", "Number", number).size());
        // The COD order passes orderId 1 and a COD charge of 30, and it moves both rows out of the
        // cart.
        assertEquals("200", json("/api/placeOrderV3", "Number", number, "TransactionID", "COD_ORDER_1", "AddressID", address,
                "cartId", a + "," + b, "orderId", "1", "orderType", "COD", "codAmount", "30").get("status").getAsString());
        assertEquals(0, data("api/getCartListV2", "Number", number).size());
        // Index 0 is this number's only order.
        JsonObject order = data("api/getOrderListV2", "Number", number).get(0).getAsJsonObject();
        assertEquals("268", order.get("Amount").getAsString()); // 2 x 99 + delivery 40 + COD 30
        assertEquals(2, data("api/getOrderDetails", "orderId", order.get("id").getAsString()).size());
        // The track URL must point back at this same server root.
        String trackUrl = json("api/trackOrder", "TrackingID", order.get("TrackingID").getAsString())
                .getAsJsonObject("data").getAsJsonObject("tracking_data").get("track_url").getAsString();
        assertTrue(trackUrl.startsWith(root));
        // the same cart ids cannot be ordered twice
        assertEquals("400", json("/api/placeOrderV3", "Number", number, "TransactionID", "COD_ORDER_2", "AddressID", address,
                "cartId", a, "orderId", "1", "orderType", "COD", "codAmount", "30").get("status").getAsString());
    }

    @Test
    public void addressEdits() throws IOException {
        String number = "9300000001";
        String id = addAddress(number, "Home");
        addAddress("9300000002", "Other");
        // The other user's address does not show in this user's list.
        assertEquals(1, data("api/getAddressList", "Number", number).size());
        // The address is found by AddressID and its fields are replaced; FullAddress is then
        // checked for the new street.
        assertTrue(post("api/updateAddress", "Number", number, "Name", "<br>", "AddressName", "Office", "AddressNumber", "9000000009",
                "House", "2", "Street", "Ring Road", "Landmark", "Mall", "City", "Pune", "District", "Pune", "State", "Maharashtra",
                "Pincode", "411002", "AddressID", id).contains("Address updated successfully"));
        JsonObject edited = data("api/getAddressList", "Number", number).get(0).getAsJsonObject();
        assertEquals("Office", edited.get("AddressName").getAsString());
        assertTrue(edited.get("FullAddress").getAsString().contains("Ring Road"));
        assertTrue(post("api/deleteAddress", "AddressID", id).contains("Address deleted successfully"));
        assertEquals(0, data("api/getAddressList", "Number", number).size());
        // Deleting by AddressID leaves the other user's address in place.
        assertEquals(1, data("api/getAddressList", "Number", "9300000002").size());
    }
}

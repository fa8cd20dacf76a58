/*
 * Part of the backend stand-in (see Backend): the gift store (GiftStoreApiService). Serves the
 * catalogue of seed/gift_store.json sorted and paged, keeps each user's cart, places orders paid in
 * the user's points (balance checked and debited, stock checked and taken), and cancels orders or
 * marks them not received with their refunds and status rules.
 */
package com.elberex.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class GiftStoreApi {

    private static final int NOT_ENOUGH_POINTS = 7001;
    private static final int NOT_ENOUGH_ITEMS = 7002;
    private static final int CART_EMPTY = 7003;
    private static final int NO_PRODUCT = 7004;
    private static final int NO_ORDER = 7005;
    private static final int CANNOT_CANCEL = 7006;
    private static final int CANNOT_CHANGE_STATUS = 7007;
    private final Backend backend;

    private GiftStoreApi(Backend backend) {
        this.backend = backend;
    }

    public static void register(Backend b) {
        GiftStoreApi api = new GiftStoreApi(b);
        b.route("GET", "shop/products", api::products);
        b.route("GET", "shop/products/{id}", api::product);
        b.route("GET", "shop/conditions", api::conditions);
        b.route("GET", "shop/cart", api::cart);
        b.route("POST", "shop/cart/product/{id}/add", c -> api.changeCart(c, true));
        b.route("POST", "shop/cart/product/{id}/edit", c -> api.changeCart(c, false));
        b.route("POST", "shop/cart/product/{id}/delete", api::delete);
        b.route("POST", "shop/order/create", api::createOrder);
        b.route("GET", "shop/orders", api::orders);
        b.route("GET", "shop/order/{id}/view", c -> api.order(c, c.intParam("id")));
        b.route("POST", "shop/order/{id}/reject", api::reject);
        b.route("POST", "shop/order/{id}/set-not-received", api::notReceived);
    }

    private JsonObject data() {
        return backend.data("gift_store");
    }

    private static JsonObject child(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    /** A refusal the app reads as ProductException: the code again in the log. */
    private static ApiError refusal(int code, String message) {
        JsonObject entry = new JsonObject();
        entry.addProperty("code", code);
        JsonArray log = new JsonArray();
        log.add(entry);
        return new ApiError(200, code, message, log);
    }

    private JsonObject seedProduct(int id) {
        for (JsonElement e : data().getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw refusal(NO_PRODUCT, "No product " + id);
    }

    private JsonObject cartOf(Call c) {
        return child(child(data(), "carts"), String.valueOf(c.userId()));
    }

    private int balance(Call c) {
        JsonElement b = data().getAsJsonObject("balances").get(String.valueOf(c.userId()));
        return b == null ? 0 : b.getAsInt();
    }

    /** ProductDto; amount is what the user has of it in the cart. */
    private JsonObject dto(JsonObject seed, int amount) {
        JsonObject dto = new JsonObject();
        for (String key : new String[]{"id", "name", "description", "price", "quantity"}) dto.add(key, seed.get(key));
        dto.add("image", null);
        dto.addProperty("amount", amount);
        return dto;
    }

    private int inCart(Call c, int id) {
        JsonElement e = cartOf(c).get(String.valueOf(id));
        return e == null ? 0 : e.getAsInt();
    }

    private Object products(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("products")) list.add(e.getAsJsonObject());
        Comparator<JsonObject> byPrice = Comparator.comparingInt(o -> o.get("price").getAsInt());
        Comparator<JsonObject> byAdded = Comparator.comparingLong(o -> o.get("addedAt").getAsLong());
        switch (c.query("sort", "default")) {
            case "new": list.sort(byAdded.reversed()); break;
            case "old": list.sort(byAdded); break;
            case "cheap": list.sort(byPrice); break;
            case "expensive": list.sort(byPrice.reversed()); break;
            default: break;
        }
        int perPage = Math.max(1, Integer.parseInt(c.query("per_page", "20")));
        int page = Math.max(1, Integer.parseInt(c.query("page", "1")));
        JsonArray products = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(list.size(), page * perPage); i++) {
            products.add(dto(list.get(i), inCart(c, list.get(i).get("id").getAsInt())));
        }
        JsonObject answer = new JsonObject();
        answer.add("products", products);
        answer.addProperty("pagesCount", (list.size() + perPage - 1) / perPage);
        answer.addProperty("balance", balance(c));
        return answer;
    }

    private Object product(Call c) {
        int id = c.intParam("id");
        JsonObject answer = new JsonObject();
        answer.add("product", dto(seedProduct(id), inCart(c, id)));
        answer.addProperty("balance", balance(c));
        return answer;
    }

    private Object conditions(Call c) {
        c.userId();
        JsonElement html = data().get("conditions");
        if (html == null || html.isJsonNull()) throw new ApiError(6001, "The store has no conditions");
        return html;
    }

    private Object cart(Call c) {
        JsonArray products = new JsonArray();
        int total = 0;
        for (Map.Entry<String, JsonElement> e : cartOf(c).entrySet()) {
            JsonObject seed = seedProduct(Integer.parseInt(e.getKey()));
            int amount = e.getValue().getAsInt();
            products.add(dto(seed, amount));
            total += amount * seed.get("price").getAsInt();
        }
        JsonObject answer = new JsonObject();
        answer.add("products", products);
        answer.addProperty("totalPrice", total);
        answer.addProperty("balance", balance(c));
        return answer;
    }

    /** add puts amount more of the product in the cart, edit sets how many of it are there. */
    private Object changeCart(Call c, boolean add) {
        int id = c.intParam("id");
        JsonObject seed = seedProduct(id);
        int amount = c.json().has("amount") ? c.json().get("amount").getAsInt() : 1;
        int next = add ? inCart(c, id) + amount : amount;
        if (next > seed.get("quantity").getAsInt()) throw refusal(NOT_ENOUGH_ITEMS, "Not enough in stock");
        if (next <= 0) cartOf(c).remove(String.valueOf(id));
        else cartOf(c).addProperty(String.valueOf(id), next);
        return cart(c);
    }

    private Object delete(Call c) {
        cartOf(c).remove(String.valueOf(c.intParam("id")));
        return cart(c);
    }

    private Object createOrder(Call c) {
        JsonObject cart = cartOf(c);
        if (cart.size() == 0) throw refusal(CART_EMPTY, "The cart is empty");
        JsonArray products = new JsonArray();
        int total = 0;
        for (Map.Entry<String, JsonElement> e : cart.entrySet()) {
            JsonObject seed = seedProduct(Integer.parseInt(e.getKey()));
            int amount = e.getValue().getAsInt();
            if (amount > seed.get("quantity").getAsInt()) throw refusal(NOT_ENOUGH_ITEMS, "Not enough of " + seed.get("name").getAsString());
            total += amount * seed.get("price").getAsInt();
            products.add(dto(seed, amount));
        }
        int balance = balance(c);
        if (total > balance) throw refusal(NOT_ENOUGH_POINTS, "Not enough points");
        for (Map.Entry<String, JsonElement> e : cart.entrySet()) {
            JsonObject seed = seedProduct(Integer.parseInt(e.getKey()));
            seed.addProperty("quantity", seed.get("quantity").getAsInt() - e.getValue().getAsInt());
        }
        data().getAsJsonObject("balances").addProperty(String.valueOf(c.userId()), balance - total);
        JsonArray orders = data().getAsJsonArray("orders");
        int id = 1;
        for (JsonElement e : orders) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("userId", c.userId());
        order.addProperty("status", 0);
        order.add("comment", null);
        order.addProperty("createdAt", System.currentTimeMillis() / 1000);
        order.addProperty("totalPrice", total);
        order.add("products", products);
        orders.add(order);
        data().getAsJsonObject("carts").remove(String.valueOf(c.userId()));
        return order;
    }

    private List<JsonObject> ordersOf(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == c.userId()) list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("createdAt").getAsLong()).reversed());
        return list;
    }

    private Object orders(Call c) {
        List<JsonObject> list = ordersOf(c);
        int perPage = Math.max(1, Integer.parseInt(c.query("per_page", "20")));
        int page = Math.max(1, Integer.parseInt(c.query("page", "1")));
        JsonArray orders = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(list.size(), page * perPage); i++) orders.add(list.get(i));
        JsonObject answer = new JsonObject();
        answer.add("orders", orders);
        answer.addProperty("pagesCount", (list.size() + perPage - 1) / perPage);
        return answer;
    }

    private JsonObject order(Call c, int id) {
        for (JsonObject order : ordersOf(c)) {
            if (order.get("id").getAsInt() == id) return order;
        }
        throw new ApiError(NO_ORDER, "No order " + id);
    }

    /** Only a new order can be cancelled; its points and stock come back. */
    private Object reject(Call c) {
        JsonObject order = findOrder(c);
        if (order.get("status").getAsInt() != 0) throw refusal(CANNOT_CANCEL, "The order is already being handled");
        order.addProperty("status", 3);
        String user = String.valueOf(c.userId());
        data().getAsJsonObject("balances").addProperty(user, balance(c) + order.get("totalPrice").getAsInt());
        for (JsonElement e : order.getAsJsonArray("products")) {
            JsonObject seed = seedProduct(e.getAsJsonObject().get("id").getAsInt());
            seed.addProperty("quantity", seed.get("quantity").getAsInt() + e.getAsJsonObject().get("amount").getAsInt());
        }
        return order.get("id").getAsInt();
    }

    /** Only a fulfilled order can be marked not received. */
    private Object notReceived(Call c) {
        JsonObject order = findOrder(c);
        if (order.get("status").getAsInt() != 2) throw refusal(CANNOT_CHANGE_STATUS, "The order is not fulfilled");
        order.addProperty("status", 6);
        return order.get("id").getAsInt();
    }

    private JsonObject findOrder(Call c) {
        try {
            return order(c, c.intParam("id"));
        } catch (ApiError e) {
            throw refusal(NO_ORDER, e.getMessage());
        }
    }
}

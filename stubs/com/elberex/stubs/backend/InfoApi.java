/*
 * Part of the backend stand-in (see Backend): the knowledge base of the info module (InfoRetrofitInterface).
 * Serves categories, subcategories and materials from seed/info.json with each user's favourites, cleared
 * new flags and view dates, stores what the app sends, and makes the files the materials point at
 * (category images, PDF attachments, zipped HTML catalogues) from the seed data itself.
 */
package com.elberex.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class InfoApi {

    private static final String[] IMAGE_SIZES = {"small", "medium", "large", "xlarge"};

    private static final Pattern FILE = Pattern.compile("(image-category|catalog|material)-(\\d+)(?:-(\\w+))?\\.\\w+");

    private final Backend backend;

    private InfoApi(Backend backend) {
        this.backend = backend;
    }

    public static void register(Backend b) {
        InfoApi api = new InfoApi(b);
        b.route("GET", "infos", c -> api.info(c, null));
        b.route("POST", "infos", c -> api.info(c, c.json()));
        b.route("GET", "infos/updates", api::updates);
        b.route("POST", "infos/favorites", api::favorites);
        b.route("POST", "infos/clear-is-new", api::clearIsNew);
        b.route("POST", "infos/views", api::views);
        b.route("GET", "files/info/{name}", api::file);
        b.results.put("material", api::results);
    }

    private JsonArray categories() {
        return backend.data("info").getAsJsonArray("categories");
    }

    private JsonObject user(Call c) {
        return user(c.userId());
    }

    /** The state one user has sent: favorites, cleared new flags and view dates. */
    private JsonObject user(int userId) {
        JsonObject users = backend.data("info").getAsJsonObject("users");
        if (users == null) {
            users = new JsonObject();
            backend.data("info").add("users", users);
        }
        String id = String.valueOf(userId);
        if (!users.has(id)) {
            JsonObject user = new JsonObject();
            for (String key : new String[]{"favorites", "cleared_categories", "cleared_materials",
                    "category_views", "material_views"}) {
                user.add(key, new JsonObject());
            }
            users.add(id, user);
        }
        return users.getAsJsonObject(id);
    }

    /** The materials the user has opened, each passed on the day it was first seen. */
    private JsonArray results(int userId) {
        JsonArray result = new JsonArray();
        user(userId).getAsJsonObject("material_views").entrySet().forEach(v -> {
            if (v.getValue().getAsLong() > 0) result.add(Backend.result(new JsonPrimitive(Integer.valueOf(v.getKey())), "success", 0, 0, v.getValue().getAsLong()));
        });
        return result;
    }

    private static int flag(JsonObject user, String table, int id) {
        JsonElement e = user.getAsJsonObject(table).get(String.valueOf(id));
        return e == null ? 0 : e.getAsInt();
    }

    private static boolean seedFlag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    /** All categories, subcategories and materials; with a body, only the ids it names (a category brings its tree). */
    private Object info(Call c, JsonObject body) {
        JsonObject user = user(c);
        Set<Integer> wantCategories = ids(body, "categories");
        Set<Integer> wantSubcategories = ids(body, "subcategories");
        Set<Integer> wantMaterials = ids(body, "materials");
        JsonArray categories = new JsonArray();
        JsonArray subcategories = new JsonArray();
        JsonArray materials = new JsonArray();
        for (JsonElement ce : categories()) {
            JsonObject category = ce.getAsJsonObject();
            boolean wholeCategory = body == null || wantCategories.contains(category.get("id").getAsInt());
            if (wholeCategory) categories.add(categoryDto(c, user, category, true));
            for (JsonElement se : category.getAsJsonArray("subcategories")) {
                JsonObject sub = se.getAsJsonObject();
                boolean wholeSub = wholeCategory || wantSubcategories.contains(sub.get("id").getAsInt());
                if (wholeSub) subcategories.add(subcategoryDto(category, sub, true));
                for (JsonElement me : sub.getAsJsonArray("materials")) {
                    JsonObject material = me.getAsJsonObject();
                    if (wholeCategory || wantMaterials.contains(material.get("id").getAsInt())) {
                        materials.add(materialDto(c, user, sub, material, true));
                    }
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("categories", categories);
        result.add("subcategories", subcategories);
        result.add("materials", materials);
        return result;
    }

    /** Markers of every item: when it last changed and this user's new, favourite and view state. */
    private Object updates(Call c) {
        JsonObject user = user(c);
        JsonArray categories = new JsonArray();
        JsonArray subcategories = new JsonArray();
        JsonArray materials = new JsonArray();
        for (JsonElement ce : categories()) {
            JsonObject category = ce.getAsJsonObject();
            categories.add(categoryDto(c, user, category, false));
            for (JsonElement se : category.getAsJsonArray("subcategories")) {
                JsonObject sub = se.getAsJsonObject();
                subcategories.add(subcategoryDto(category, sub, false));
                for (JsonElement me : sub.getAsJsonArray("materials")) {
                    materials.add(materialDto(c, user, sub, me.getAsJsonObject(), false));
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("categories", categories);
        result.add("subcategories", subcategories);
        result.add("materials", materials);
        return result;
    }

    private JsonObject categoryDto(Call c, JsonObject user, JsonObject seed, boolean full) {
        int id = seed.get("id").getAsInt();
        boolean html = seed.has("catalogue");
        JsonObject dto = new JsonObject();
        dto.addProperty("id", id);
        dto.addProperty("name", seed.get("name").getAsString());
        dto.addProperty("updated_at", seed.get("updated_at").getAsLong());
        // Only catalogues carry their own new flag; other categories count their new materials.
        dto.addProperty("is_new", html && seedFlag(seed, "new") && flag(user, "cleared_categories", id) == 0 ? 1 : 0);
        dto.addProperty("view_date", flag(user, "category_views", id));
        if (!full) return dto;
        dto.addProperty("description", seed.get("description").getAsString());
        dto.addProperty("order", seed.get("order").getAsInt());
        dto.addProperty("is_html", html ? 1 : 0);
        dto.add("image", image(c, "category-" + id));
        long fullSize = 0;
        if (html) {
            JsonObject htmlDto = new JsonObject();
            htmlDto.add("desktop", apiFile(c, "catalog-" + id + "-desktop.zip"));
            htmlDto.add("mobile", apiFile(c, "catalog-" + id + "-mobile.zip"));
            dto.add("html", htmlDto);
            fullSize += htmlDto.getAsJsonObject("mobile").get("size").getAsLong();
        }
        for (JsonElement se : seed.getAsJsonArray("subcategories")) {
            for (JsonElement me : se.getAsJsonObject().getAsJsonArray("materials")) {
                JsonObject material = me.getAsJsonObject();
                if (material.has("pdf")) fullSize += pdf(material).length;
            }
        }
        dto.addProperty("full_size", fullSize);
        return dto;
    }

    private static JsonObject subcategoryDto(JsonObject category, JsonObject seed, boolean full) {
        JsonObject dto = new JsonObject();
        dto.addProperty("id", seed.get("id").getAsInt());
        dto.addProperty("updated_at", seed.get("updated_at").getAsLong());
        if (!full) return dto;
        dto.addProperty("category_id", category.get("id").getAsInt());
        dto.addProperty("name", seed.get("name").getAsString());
        dto.addProperty("order", seed.get("order").getAsInt());
        return dto;
    }

    private JsonObject materialDto(Call c, JsonObject user, JsonObject sub, JsonObject seed, boolean full) {
        int id = seed.get("id").getAsInt();
        JsonObject dto = new JsonObject();
        dto.addProperty("id", id);
        dto.addProperty("updated_at", seed.get("updated_at").getAsLong());
        dto.addProperty("is_new", seedFlag(seed, "new") && flag(user, "cleared_materials", id) == 0 ? 1 : 0);
        dto.addProperty("is_favorite", flag(user, "favorites", id));
        dto.addProperty("view_date", flag(user, "material_views", id));
        if (!full) return dto;
        dto.addProperty("parent_id", sub.get("id").getAsInt());
        dto.addProperty("title", seed.get("title").getAsString());
        dto.addProperty("description", seed.get("description").getAsString());
        dto.addProperty("content", seed.has("content") ? seed.get("content").getAsString() : "");
        dto.addProperty("type", seed.get("type").getAsString());
        dto.addProperty("order", seed.get("order").getAsInt());
        if (seed.has("url")) {
            dto.addProperty("url", seed.get("url").getAsString());
            dto.addProperty("use_integration_token", seed.get("use_integration_token").getAsInt());
        }
        long size = 0;
        if (seed.has("pdf")) {
            JsonObject file = apiFile(c, "material-" + id + ".pdf");
            dto.add("attachment", file);
            size = file.get("size").getAsLong();
        }
        dto.addProperty("size", size);
        return dto;
    }

    /** {"items": [{"id", "is_favorite"}]}: this user's favourites. */
    private Object favorites(Call c) {
        JsonObject favorites = user(c).getAsJsonObject("favorites");
        for (JsonElement e : array(c.json(), "items")) {
            JsonObject item = e.getAsJsonObject();
            int id = item.get("id").getAsInt();
            if (findMaterial(id) == null) throw new ApiError(400, 400, "No material " + id);
            favorites.addProperty(String.valueOf(id), item.get("is_favorite").getAsInt() == 1 ? 1 : 0);
        }
        return 1;
    }

    /** {"html_categories": [ids], "materials": [ids]}: the user has seen these, they are no longer new. */
    private Object clearIsNew(Call c) {
        JsonObject user = user(c);
        JsonObject body = c.json();
        for (int id : ids(body, "html_categories")) {
            if (findCategory(id) == null) throw new ApiError(400, 400, "No category " + id);
            user.getAsJsonObject("cleared_categories").addProperty(String.valueOf(id), 1);
        }
        for (int id : ids(body, "materials")) {
            if (findMaterial(id) == null) throw new ApiError(400, 400, "No material " + id);
            user.getAsJsonObject("cleared_materials").addProperty(String.valueOf(id), 1);
        }
        return 1;
    }

    /** {"categories": [{"id", "view_date"}], "materials": [...]}: keeps the first view of each; answers what it accepted. */
    private Object views(Call c) {
        JsonObject user = user(c);
        JsonObject body = c.json();
        JsonObject result = new JsonObject();
        result.add("categories", storeViews(array(body, "categories"), user.getAsJsonObject("category_views"), true));
        result.add("materials", storeViews(array(body, "materials"), user.getAsJsonObject("material_views"), false));
        return result;
    }

    private JsonArray storeViews(JsonArray views, JsonObject stored, boolean categories) {
        JsonArray accepted = new JsonArray();
        for (JsonElement e : views) {
            JsonObject view = e.getAsJsonObject();
            int id = view.get("id").getAsInt();
            if ((categories ? findCategory(id) : findMaterial(id)) == null) continue;
            String key = String.valueOf(id);
            int date = view.get("view_date").getAsInt();
            if (!stored.has(key) || stored.get(key).getAsInt() == 0 || stored.get(key).getAsInt() > date) {
                stored.addProperty(key, date);
            }
            accepted.add(view);
        }
        return accepted;
    }

    private Object file(Call c) {
        String name = c.params.get("name");
        byte[] bytes = make(name);
        if (bytes == null) throw new ApiError(404, 404, "No file " + name);
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".zip") ? "application/zip" : "image/png";
        return new Backend.Raw(bytes, type);
    }

    private JsonObject findCategory(int id) {
        for (JsonElement ce : categories()) {
            if (ce.getAsJsonObject().get("id").getAsInt() == id) return ce.getAsJsonObject();
        }
        return null;
    }

    private JsonObject findMaterial(int id) {
        for (JsonElement ce : categories()) {
            for (JsonElement se : ce.getAsJsonObject().getAsJsonArray("subcategories")) {
                for (JsonElement me : se.getAsJsonObject().getAsJsonArray("materials")) {
                    if (me.getAsJsonObject().get("id").getAsInt() == id) return me.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonArray array(JsonObject body, String key) {
        return body != null && body.has(key) && body.get(key).isJsonArray() ? body.getAsJsonArray(key) : new JsonArray();
    }

    private static Set<Integer> ids(JsonObject body, String key) {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement e : array(body, key)) ids.add(e.getAsInt());
        return ids;
    }

    // ---- files made from the seed ----

    private JsonObject apiFile(Call c, String name) {
        JsonObject file = new JsonObject();
        String host = c.header("Host");
        file.addProperty("url", "http://" + (host == null ? "127.0.0.1:" + Backend.port() : host) + "/api/v1/files/info/" + name);
        file.addProperty("size", make(name).length);
        file.addProperty("name", name);
        return file;
    }

    /** The file of that name, made from the seed item it names; null when there is none. */
    private byte[] make(String name) {
        Matcher m = FILE.matcher(name);
        if (!m.matches()) return null;
        int id = Integer.parseInt(m.group(2));
        JsonObject item = m.group(1).equals("material") ? findMaterial(id) : findCategory(id);
        if (item == null) return null;
        switch (m.group(1)) {
            case "material":
                return item.has("pdf") ? pdf(item) : null;
            case "catalog":
                return item.has("catalogue") ? catalogue(item, "desktop".equals(m.group(3))) : null;
            default:
                for (int i = 0; i < IMAGE_SIZES.length; i++) {
                    if (IMAGE_SIZES[i].equals(m.group(3))) return png(32 << i, Integer.parseInt(item.get("color").getAsString().substring(1), 16));
                }
                return null;
        }
    }

    /** Renditions of a square in the category's colour, 32 to 256 pixels. */
    private JsonObject image(Call c, String name) {
        JsonObject image = new JsonObject();
        for (String size : IMAGE_SIZES) image.add(size, apiFile(c, "image-" + name + "-" + size + ".png"));
        image.add("origin", image.get("xlarge"));
        return image;
    }

    /** A PNG of one colour, px pixels square. */
    private static byte[] png(int px, int rgb) {
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < px; y++) {
            rows.write(0);
            for (int x = 0; x < px; x++) {
                rows.write(rgb >> 16 & 0xff);
                rows.write(rgb >> 8 & 0xff);
                rows.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            rows.writeTo(z);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteBuffer header = ByteBuffer.allocate(13).putInt(px).putInt(px).put(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", header.array());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        png.writeBytes(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A zip with index.html showing the catalogue's sections; the desktop one lays them out in two columns. */
    private static byte[] catalogue(JsonObject category, boolean desktop) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
            .append("<meta name=\"viewport\" content=\"width=device-width\"><title>")
            .append(escape(category.get("name").getAsString())).append("</title><style>")
            .append(desktop ? "section{float:left;width:45%;margin:2%}" : "section{margin:8px 0}")
            .append("</style></head><body><h1>").append(escape(category.get("name").getAsString())).append("</h1>");
        for (JsonElement e : category.getAsJsonArray("catalogue")) {
            JsonObject section = e.getAsJsonObject();
            html.append("<section><h2>").append(escape(section.get("heading").getAsString())).append("</h2><p>")
                .append(escape(section.get("text").getAsString())).append("</p></section>");
        }
        html.append("</body></html>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(html.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A one-page PDF with the lines of the seed's "pdf" text (separated by '|'). */
    static byte[] pdf(JsonObject material) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL");
        for (String line : material.get("pdf").getAsString().split("\\|")) {
            text.append(" (").append(line.replaceAll("([()\\\\])", "\\\\$1")).append(") '");
        }
        text.append(" ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
            .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}

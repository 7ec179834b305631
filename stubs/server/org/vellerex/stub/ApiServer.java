/*
 * Stand-in for the freight exchange's remote API, which can't be had here: a small working
 * server on the JDK's HTTP server over an in-memory H2 database, loaded at start from
 * schema.sql and seed.sql (stubs/data). It answers the seven calls of
 * org.vellerex.network.RemoteService. Start it alone with
 *   mvn -q test-compile exec:java -Dexec.mainClass=org.vellerex.stub.ApiServer [-Dport=8080]
 */
package org.vellerex.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiServer {

    static final int PAGE_SIZE = 10;

    private static final AtomicInteger DATABASES = new AtomicInteger();

    private static final String OFFERS = "SELECT dz.naziv drzava_od, o.mesto, o.pbroj, dd.naziv drzava_do, o.oblast, o.pbrojo,"
            + " k.naziv kamion, n.naziv nadgradnja, o.spreman_od, o.duzina, o.tezina FROM oglasi o"
            + " LEFT JOIN drzave dz ON dz.id = o.zemlja LEFT JOIN drzave dd ON dd.id = o.odrediste"
            + " LEFT JOIN padajuci k ON k.tip = 'kamion' AND k.id = o.vrsta_kamiona"
            + " LEFT JOIN padajuci n ON n.tip = 'nadgradnja' AND n.id = o.nadogradnja"
            // regija and regijao, the where-clause's names of the regions of the cities from and to
            + " LEFT JOIN (SELECT g.naziv grad, r.regija FROM gradovi g JOIN regije r ON r.id = g.regija) ro ON ro.grad = o.mesto"
            + " LEFT JOIN (SELECT g.naziv grad, r.regija regijao FROM gradovi g JOIN regije r ON r.id = g.regija) rd ON rd.grad = o.oblast";

    /** Each call as it came: its path and its parameters. */
    public final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
    /** How many calls have had their answer. */
    public final AtomicInteger answered = new AtomicInteger();

    private final Connection db;
    private final HttpServer server;

    public ApiServer(int port) throws IOException, SQLException {
        db = DriverManager.getConnection("jdbc:h2:mem:vellerex" + DATABASES.incrementAndGet());
        db.createStatement().execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
        db.createStatement().execute("RUNSCRIPT FROM 'classpath:/seed.sql'");
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() throws SQLException {
        server.stop(0);
        db.close();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        readParams(exchange.getRequestURI().getRawQuery(), params);
        readParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> call = new HashMap<>(params);
        call.put("path", path);
        received.add(call);

        int status = 200;
        String body;
        try {
            body = answer(path, params);
        } catch (SQLException | RuntimeException e) {
            status = 500;
            body = String.valueOf(e.getMessage());
        }
        if (body == null) {
            status = 404;
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        answered.incrementAndGet();
    }

    private synchronized String answer(String path, Map<String, String> p) throws SQLException {
        switch (path) {
            case "vozila":
            case "teret":
                // the app sends its where-clause (each condition ending in AND) and its order
                String where = p.getOrDefault("filter", "") + " o.tip = ?" + (p.getOrDefault("zbirni", "").isEmpty() ? "" : " AND o.zbirni");
                int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
                return json(OFFERS + " WHERE " + where + " ORDER BY " + p.getOrDefault("sortiranje", "datum_unosa DESC") + " LIMIT ? OFFSET ?",
                        path.equals("vozila") ? "t" : "u", PAGE_SIZE, (page - 1) * PAGE_SIZE);
            case "padajuci":
                return json("SELECT id, naziv FROM padajuci WHERE tip = ? ORDER BY id", p.get("tip"));
            case "regije":
                return json("SELECT r.id, r.regija FROM regije r JOIN drzave d ON d.id = r.drzava WHERE d.kod = ? ORDER BY r.regija", p.get("drzava"));
            case "gradovi":
                return json("SELECT g.id, g.naziv, g.pbroj FROM gradovi g JOIN drzave d ON d.id = g.drzava WHERE d.sufiks = ? ORDER BY g.naziv", p.get("drzava"));
            case "pretrage":
                return json("SELECT naziv, pretraga FROM pretrage WHERE korisnik = ? AND tip = ? ORDER BY id", p.get("korisnik"), p.get("tip"));
            case "dodaj_pretragu":
                try (PreparedStatement insert = db.prepareStatement("INSERT INTO pretrage (korisnik, naziv, pretraga, kontakt, obavjestenje, tip)"
                        + " SELECT id, ?, ?, ?, ?, ? FROM korisnici WHERE id = ?")) {
                    int i = 1;
                    for (String name : new String[]{"naziv", "pretraga", "kontakt", "obavjestenje", "tip", "korisnik"}) {
                        insert.setString(i++, p.get(name));
                    }
                    return insert.executeUpdate() == 1 ? "1" : "0";
                }
            default:
                return null;
        }
    }

    private String json(String sql, Object... values) throws SQLException {
        try (PreparedStatement statement = db.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            ResultSet rs = statement.executeQuery();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
                    Object value = rs.getObject(c);
                    row.put(rs.getMetaData().getColumnLabel(c).toLowerCase(), value instanceof Number ? value : rs.getString(c));
                }
                rows.add(row);
            }
            return new Gson().toJson(rows);
        }
    }

    private static void readParams(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(Integer.getInteger("port", 8080));
        System.out.println("API stand-in on http://localhost:" + server.port() + "/");
    }
}

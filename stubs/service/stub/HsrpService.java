// Stand-in for the app's ASP.NET (.asmx) web service, which can't be had here; JDK only. The method is the
// last path segment; form fields in, <string xmlns="http://tempuri.org/">TEXT</string> out, TEXT a JSON
// array or a message. Users and vehicles come from stubs/service/*.csv; changes and images stay in memory.
// Start from the project root: java stubs/service/stub/HsrpService.java [port]   (default 8080)
package stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.time.LocalDateTime;
import java.util.*;
import java.util.stream.Collectors;

/**
 * Runs an HTTP server bound to the loopback address, where the last URL path segment picks the
 * method. The URL-encoded form body is decoded into a map and passed to answer(), whose text is
 * XML-escaped and wrapped in a string element. Rows from users.csv and vehicles.csv are read once
 * into maps of column to value. answer() is synchronized because it changes vehicle rows and the
 * images map in place, and those changes last only while the process runs. Vehicles are matched
 * case-insensitively by RegNo or by record id. Pre-closing sets preclosedatetime, and closing sets
 * orderclosedate and orderstatus.
 */
public class HsrpService {
    final List<Map<String, String>> users;
    public final List<Map<String, String>> vehicles;
    public final Map<String, byte[]> images = new HashMap<>();
    HttpServer server;

    public HsrpService(Path dir) throws IOException {
        users = read(dir.resolve("users.csv"));
        vehicles = read(dir.resolve("vehicles.csv"));
    }

    static List<Map<String, String>> read(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file);
        String[] names = lines.get(0).split(",");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split(",", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) {
                row.put(names[i], values[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
                }
            }
            String path = exchange.getRequestURI().getPath();
            String text = answer(path.substring(path.lastIndexOf('/') + 1), form);
            byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
                    + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>").getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    synchronized String answer(String method, Map<String, String> form) {
        String now = LocalDateTime.now().withNano(0).toString();
        if (method.equals("UserLogin")) {
            var user = find(users, "UserLoginName", form.get("userName"));
            if (user == null || !user.get("UserStatus").equals("1")) {
                return "HQA: Invalid User Or User Not Active";
            }
            if (!user.get("password").equals(form.get("password"))) {
                return "Invalid Password";
            }
            var login = new LinkedHashMap<>(user);
            login.remove("password");
            login.put("msg", "Login Successful");
            return json(login);
        }
        var vehicle = form.containsKey("SearchVehicleRegNO") ? find(vehicles, "RegNo", form.get("SearchVehicleRegNO"))
                : find(vehicles, "recordid", form.getOrDefault("SearchRecordID", form.getOrDefault("hsrprecordid", form.get("shsrprecordid"))));
        if (vehicle == null || form.containsKey("stateid") && !vehicle.get("hsrp_stateid").equals(form.get("stateid"))) {
            return "No Record Found";
        }
        boolean preclosed = !vehicle.get("preclosedatetime").isEmpty(), closed = !vehicle.get("orderclosedate").isEmpty();
        switch (method) {
            case "GetDataForHSRPAffixation_Vehiclergno_wise":
                vehicle.put("serverdate", now);
                return json(vehicle);
            case "EmbossingAffixationPrecolosedRecord":
                if (preclosed) {
                    return "Record Already Exists";
                }
                vehicle.put("preclosedatetime", now);
                vehicle.put("ordercloseuserid", form.get("sprecloseduserid"));
                return "Inserted successfully";
            case "HSRPQuickAffixation":
                // closes a record that this user pre-closed
                return preclosed && !closed && vehicle.get("ordercloseuserid").equals(form.get("Userid"))
                        ? close(vehicle, form.get("Userid"), now) : "Update Failed";
            case "HSRPAffixationWithImage":
                if (closed) {
                    return "Record Already Closed";
                }
                images.put(vehicle.get("recordid"), Base64.getUrlDecoder().decode(form.get("encodedImage")));
                return close(vehicle, form.get("Userid"), now);
            default:
                return "Unknown Method";
        }
    }

    static Map<String, String> find(List<Map<String, String>> rows, String field, String value) {
        return rows.stream().filter(row -> row.get(field).equalsIgnoreCase(value)).findFirst().orElse(null);
    }

    static String close(Map<String, String> vehicle, String userid, String now) {
        vehicle.put("ordercloseuserid", userid);
        vehicle.put("orderclosedate", now);
        vehicle.put("orderstatus", "Closed");
        return "1";
    }

    static String json(Map<String, String> row) {
        return row.entrySet().stream().map(field -> '"' + field.getKey() + "\":\"" + field.getValue().replace("\"", "\\\"") + '"')
                .collect(Collectors.joining(",", "[{", "}]"));
    }

    public static void main(String[] args) throws IOException {
        int port = new HsrpService(Path.of("stubs/service")).start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub web service on http://127.0.0.1:" + port + "/");
    }
}

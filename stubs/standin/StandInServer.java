// Stand-in for the stock API and the products server, which cannot be had here: a small HTTP server
// on loopback (the JDK's com.sun.net.httpserver with Gson) serving every endpoint of StockMngService
// and ProductsMngService and the fast-load zip files. It keeps what is posted (machines, branches,
// orders, transactions, inventory) and answers from that store; users, tenants, claims, branches and
// products come from standin-data.json beside this file. Start it on its own with
//   java -cp <classes> standin.StandInServer [port]
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavero.stockmanager.Services.Entities.BranchX;
import com.quavero.stockmanager.Services.Entities.DeletedLegacyProdEx;
import com.quavero.stockmanager.Services.Entities.DeletedRefBarcodeEx;
import com.quavero.stockmanager.Services.Entities.FastLoadProductInfo;
import com.quavero.stockmanager.Services.Entities.FastLoadRefBarcodeInfo;
import com.quavero.stockmanager.Services.Entities.LegacyBarcodeRefEx;
import com.quavero.stockmanager.Services.Entities.LegacyProdEx;
import com.quavero.stockmanager.Services.Entities.MachineEx;
import com.quavero.stockmanager.Services.Entities.NotifResponsEx;
import com.quavero.stockmanager.Services.Entities.OrdersEx;
import com.quavero.stockmanager.Services.Entities.PagingCriteriaEx;
import com.quavero.stockmanager.Services.Entities.ProductUpdatesEx;
import com.quavero.stockmanager.Services.Entities.ServiceResponceEx;
import com.quavero.stockmanager.Services.Entities.TenantX;
import com.quavero.stockmanager.Services.Entities.TransactionsEx;
import com.quavero.stockmanager.Services.Entities.UserApp;
import com.quavero.stockmanager.roomdb.entities.Inventory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

public class StandInServer {
    /** The data file: users sign in with e-mail and password and call the stock API with their token. */
    public static class User {
        public String email, password, uid, token, tenantId;
        public List<String> claims = new ArrayList<>();
    }

    public static class Data {
        public List<User> users = new ArrayList<>();
        public List<TenantX> tenants = new ArrayList<>();
        /** Status a machine gets when it first asks for activation, per tenant id ("Active" or "New"). */
        public Map<String, String> activation = new HashMap<>();
        public List<BranchX> branches = new ArrayList<>();
        public String productsPassword;
        public List<LegacyProdEx> products = new ArrayList<>();
        public List<DeletedLegacyProdEx> deletedProducts = new ArrayList<>();
        public List<LegacyBarcodeRefEx> refBarcodes = new ArrayList<>();
        public List<DeletedRefBarcodeEx> deletedRefBarcodes = new ArrayList<>();
    }

    public static final File DATA_FILE = new File("stubs/standin/standin-data.json");
    private static final String[] STATUS = {"New", "Active", "Disabled"};
    /** The date a product or reference barcode is paged and counted by: its sync date, else its date. */
    private static final Function<LegacyProdEx, String> PRODUCT_DATE = p -> p.sync_date.isEmpty() ? p.date : p.sync_date;
    private static final Function<LegacyBarcodeRefEx, String> REF_DATE = r -> r.sync_date.isEmpty() ? r.date : r.sync_date;

    public final Data data;
    /** Machines by tenant id and device id ("T-100/" + IMEI). */
    public final Map<String, MachineEx> machines = new LinkedHashMap<>();
    public final Map<String, OrdersEx> orders = new LinkedHashMap<>();
    public final Map<String, TransactionsEx> transactions = new LinkedHashMap<>();
    public final List<Inventory> inventory = new ArrayList<>();
    public final List<NotifResponsEx> notificationResponses = new ArrayList<>();
    private final Gson gson = new Gson();
    private final HttpServer server;
    private final File files;

    public StandInServer(Data data, int port) throws IOException {
        this.data = data;
        files = Files.createTempDirectory("standin").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static Data load(File file) throws IOException {
        try (FileReader reader = new FileReader(file)) {
            return new Gson().fromJson(reader, Data.class);
        }
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(load(DATA_FILE), port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public User findUser(String email) {
        for (User user : data.users) {
            if (user.email.equalsIgnoreCase(email)) return user;
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File file = new File(files, path.substring(7));
                send(ex, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            } else if (path.startsWith("/api/products/")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String expected = "Basic " + Base64.getEncoder().encodeToString(String.valueOf(data.productsPassword).getBytes(StandardCharsets.UTF_8));
                if (!expected.equals(auth)) {
                    send(ex, 401, new byte[0]);
                    return;
                }
                ServiceResponceEx<Object> reply = new ServiceResponceEx<>();
                reply.status = 200;
                reply.data = products(path.substring(14), ex);
                sendJson(ex, reply);
            } else {
                User user = null;
                for (User u : data.users) {
                    if (("Bearer " + u.token).equals(ex.getRequestHeaders().getFirst("Authorization"))) user = u;
                }
                if (user == null) {
                    send(ex, 401, new byte[0]);
                    return;
                }
                Object reply = stock(path, user, ex);
                if (reply == null) send(ex, 404, new byte[0]);
                else sendJson(ex, reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized Object stock(String path, User user, HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        switch (path) {
            case "/api/Activation/RequestMachineActivation": {
                MachineEx machine = body(ex, MachineEx.class);
                MachineEx known = machines.computeIfAbsent(user.tenantId + "/" + machine.IMEI, key -> {
                    machine.Status = java.util.Arrays.asList(STATUS).indexOf(data.activation.getOrDefault(user.tenantId, "New"));
                    return machine;
                });
                return STATUS[known.Status];
            }
            case "/api/Users/LoadTenant":
                for (TenantX tenant : data.tenants) {
                    if (tenant.TenantId.equals(q.get("userId"))) return tenant;
                }
                return null;
            case "/api/Users/LoadUserTenant":
                for (User u : data.users) {
                    if (u.uid.equals(q.get("userId"))) return u.tenantId;
                }
                return null;
            case "/api/Users/LoadUserClaimApp": {
                UserApp userApp = body(ex, UserApp.class);
                for (User u : data.users) {
                    if (u.uid.equals(userApp.userId)) return u.claims;
                }
                return new ArrayList<String>();
            }
            case "/api/Branch/LoadBranches":
                return data.branches.stream().filter(b -> user.tenantId.equals(b.TenantId)).collect(Collectors.toList());
            case "/api/Branch/AddBranchList": {
                List<BranchX> list = body(ex, new TypeToken<List<BranchX>>() {}.getType());
                for (BranchX branch : list) {
                    // The app rebuilds its branch list from the stock's branch names with fresh ids: a
                    // name the tenant already has keeps its branch.
                    if (data.branches.stream().anyMatch(b -> user.tenantId.equals(b.TenantId) && b.BranchName.equals(branch.BranchName))) continue;
                    data.branches.removeIf(b -> b.BranchId.equals(branch.BranchId));
                    branch.TenantId = user.tenantId;
                    data.branches.add(branch);
                }
                return true;
            }
            case "/api/Stock/FetchInventory": {
                Date from = parse(q.get("fromdate"));
                return inventory.stream().filter(i -> user.tenantId.equals(i.getTenantId())
                        && (from == null || !i.getCreationDate().before(from))).collect(Collectors.toList());
            }
            case "/api/Stock/AddInventory": {
                Inventory item = body(ex, Inventory.class);
                item.setTenantId(user.tenantId);
                // One row per StkId (a repost replaces it), held as sent: FetchInventory hands it back as such.
                item.setSentOnline(true);
                inventory.removeIf(i -> user.tenantId.equals(i.getTenantId()) && i.getStkId().equals(item.getStkId()));
                inventory.add(item);
                return true;
            }
            case "/api/Stock/FetchOrders": {
                List<OrdersEx> list = new ArrayList<>();
                for (OrdersEx order : orders.values()) {
                    if (user.tenantId.equals(order.TenantId) && !order.MachineId.equals(q.get("Exclude_machineId"))) {
                        order.Transactions = transactions.values().stream().filter(t -> order.ID.equals(t.OrderId)).collect(Collectors.toList());
                        list.add(order);
                    }
                }
                return list;
            }
            case "/api/Stock/AddOrder": {
                OrdersEx order = body(ex, OrdersEx.class);
                order.TenantId = user.tenantId;
                orders.put(order.ID, order);
                return true;
            }
            case "/api/Stock/SetOrderStatus": {
                OrdersEx change = body(ex, OrdersEx.class);
                OrdersEx order = orders.get(change.ID);
                if (order == null) return false;
                order.OrderStatus = change.OrderStatus;
                order.ModifiedByUserId = change.ModifiedByUserId;
                return true;
            }
            case "/api/Stock/AddTransaction": {
                TransactionsEx transaction = body(ex, TransactionsEx.class);
                transaction.TenantId = user.tenantId;
                transactions.put(transaction.ID, transaction);
                return true;
            }
            case "/api/Stock/AddNotificationResponse":
                notificationResponses.add(body(ex, NotifResponsEx.class));
                return true;
            default:
                return null;
        }
    }

    private synchronized Object products(String name, HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        switch (name) {
            case "FetchLegacyProducts":
                return page(data.products, PRODUCT_DATE, body(ex, PagingCriteriaEx.class));
            case "FetchBarcodeRefAdmin":
                return page(data.refBarcodes, REF_DATE, body(ex, PagingCriteriaEx.class));
            case "FetchProduct":
                return data.products.stream().filter(p -> p.barcode.equals(q.get("barcode"))).collect(Collectors.toList());
            case "FetchSpecificBarcodeRef":
                return data.refBarcodes.stream().filter(r -> r.referencebarcode.equals(q.get("barcode"))
                        || r.mainbarcode.equals(q.get("barcode"))).collect(Collectors.toList());
            case "FetchDeletedLegacyProducts":
                return since(data.deletedProducts, d -> d.sync_date, q.get("lastSyncDate"));
            case "FetchDeletedBarcodeRef":
                return since(data.deletedRefBarcodes, d -> d.sync_date, q.get("lastSyncDate"));
            case "CheckProductUpdates":
            case "CheckRefBarcodeUpdates": {
                ProductUpdatesEx updates = new ProductUpdatesEx();
                updates.totalRecords = name.equals("CheckProductUpdates")
                        ? since(data.products, PRODUCT_DATE, q.get("lastSyncDate")).size()
                        : since(data.refBarcodes, REF_DATE, q.get("lastSyncDate")).size();
                updates.id = UUID.randomUUID().toString();
                return updates;
            }
            case "FastLoadProducts": {
                FastLoadProductInfo info = new FastLoadProductInfo();
                StringBuilder csv = new StringBuilder();
                // The columns in the order the app's importer stores them: GOID, DEPSTK, GONAME, QIN, QOUT,
                // bal, SALEPRICE, WHOLESALEPRICE, PriceCurrency (as the paged import fills the same row).
                for (LegacyProdEx p : data.products) {
                    csv.append(String.join(",", p.barcode, p.desptk, p.description, String.valueOf(p.qin),
                            String.valueOf(p.qout), String.valueOf(p.bal), String.valueOf(p.price),
                            String.valueOf(p.wholesalePrice), p.priceCurrency)).append("\r\n");
                }
                info.productListURL = zip("products", csv.toString());
                info.totalRecords = data.products.size();
                info.lastSyncDate = newest(data.products, PRODUCT_DATE);
                return info;
            }
            case "FastLoadRefBarcode": {
                FastLoadRefBarcodeInfo info = new FastLoadRefBarcodeInfo();
                StringBuilder csv = new StringBuilder();
                for (LegacyBarcodeRefEx r : data.refBarcodes) {
                    csv.append(r.mainbarcode).append(",").append(r.referencebarcode).append("\r\n");
                }
                info.refBarcodeListURL = zip("refbarcodes", csv.toString());
                info.totalRecords = data.refBarcodes.size();
                info.lastSyncDate = newest(data.refBarcodes, REF_DATE);
                return info;
            }
            default:
                return null;
        }
    }

    /**
     * Items dated after the criteria's date (the rule CheckProductUpdates / CheckRefBarcodeUpdates count
     * by), oldest first, from OffSet on, Page of them.
     */
    private <T> List<T> page(List<T> items, Function<T, String> date, PagingCriteriaEx criteria) {
        Date start = parse(criteria.Date);
        return items.stream().filter(t -> start == null || parse(date.apply(t)).after(start))
                .sorted(Comparator.comparing(t -> parse(date.apply(t))))
                .skip(criteria.OffSet).limit(criteria.Page).collect(Collectors.toList());
    }

    /**
     * Items dated after the given date, newest first: the app keeps the newest date it got as its
     * last sync date and asks again from there.
     */
    private <T> List<T> since(List<T> items, Function<T, String> date, String from) {
        Date start = parse(from);
        return items.stream().filter(t -> start == null || parse(date.apply(t)).after(start))
                .sorted(Comparator.comparing((T t) -> parse(date.apply(t))).reversed()).collect(Collectors.toList());
    }

    private <T> String newest(List<T> items, Function<T, String> date) {
        List<T> sorted = since(items, date, null);
        return sorted.isEmpty() ? "01-01-1978 00:00:00" : date.apply(sorted.get(0));
    }

    /** Writes the text as a UTF-16LE file into an AES zip under the products password; returns its URL. */
    private String zip(String name, String text) throws IOException {
        File csv = new File(files, name + ".csv");
        Files.write(csv.toPath(), text.getBytes(StandardCharsets.UTF_16LE));
        File zip = new File(files, name + ".zip");
        zip.delete();
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        new ZipFile(zip, data.productsPassword.toCharArray()).addFile(csv, parameters);
        return url() + "files/" + zip.getName();
    }

    private static Date parse(String text) {
        try {
            return text == null || text.isEmpty() ? null : new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private <T> T body(HttpExchange ex, Type type) throws IOException {
        return gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), type);
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return q;
    }

    private void sendJson(HttpExchange ex, Object reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("Stand-in stock API and products server at " + server.url());
    }
}

/*
 * Stand-in for the Ledo SDK's account server (accounts, device history, Facebook/Google account
 * exchange and bind, Google Play order confirmation, push registration and clicks), on the
 * GameServers port under /ledo/. In memory; every answer is JSON with "ret" 0 on success, else
 * "ret" and "msg". Nothing succeeds unless the request fits what a test's own calls stored.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountServer {
    public static final String LEDO = "1";
    public static final String TEMP = "2";
    public static final String FACEBOOK = "3";
    public static final String GOOGLE = "4";

    public static final class Account {
        public String userid;
        public String username;
        public String password;
        public String usertype;
        public String token;
        /** "facebook:id" or "google:id" once linked. */
        public String third;
        public final Set<String> devices = new HashSet<String>();
        long lastLogin;
    }

    /** Accounts by user id. */
    public static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    /** Game orders open for a Google Play purchase: order id to product id. */
    public static final Map<String, String> orders = new ConcurrentHashMap<String, String>();
    /** Orders whose purchase was confirmed, in order. */
    public static final List<String> paidOrders = Collections.synchronizedList(new ArrayList<String>());
    /** The latest push registration of each user: its gameid, userid and regid. */
    public static final Map<String, JSONObject> pushRegistrations = new ConcurrentHashMap<String, JSONObject>();
    /** The click_id of each push tap, in order. */
    public static final List<String> pushClicks = Collections.synchronizedList(new ArrayList<String>());

    private static final Set<String> usedPurchases = Collections.synchronizedSet(new HashSet<String>());
    private static int next;

    private AccountServer() {
    }

    /** Forgets everything. */
    public static synchronized void reset() {
        accounts.clear();
        orders.clear();
        paidOrders.clear();
        pushRegistrations.clear();
        pushClicks.clear();
        usedPurchases.clear();
    }

    /** A test's own account, used before on deviceId (may be null); it has a fresh token. */
    public static synchronized Account addAccount(String username, String password, String usertype, String deviceId) {
        Account account = new Account();
        account.userid = String.valueOf(10000 + ++next);
        account.username = username;
        account.password = password;
        account.usertype = usertype;
        login(account, deviceId);
        accounts.put(account.userid, account);
        return account;
    }

    static void register(HttpServer server) {
        server.createContext("/ledo/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String route = exchange.getRequestURI().getPath().substring("/ledo/".length());
                if (route.equals("bbs")) {
                    GameServers.reply(exchange, 200, "<html><body><h1>Forum</h1></body></html>");
                    return;
                }
                try {
                    JSONObject request = new JSONObject(GameServers.body(exchange));
                    GameServers.reply(exchange, 200, answer(route, request).toString());
                } catch (JSONException e) {
                    GameServers.reply(exchange, 400, "not JSON");
                }
            }
        });
    }

    private static synchronized JSONObject answer(String route, JSONObject request) throws JSONException {
        String deviceId = request.optString("deviceid");
        Account account = accounts.get(request.optString("userid"));
        boolean tokenValid = account != null && account.token.equals(request.optString("token"));
        if (route.equals("verifytoken")) {
            return tokenValid ? ok() : refuse(1, "invalid token");
        } else if (route.equals("history")) {
            List<Account> used = new ArrayList<Account>();
            for (Account each : accounts.values()) {
                if (!deviceId.isEmpty() && each.devices.contains(deviceId)) {
                    used.add(each);
                }
            }
            Collections.sort(used, new Comparator<Account>() {
                @Override
                public int compare(Account a, Account b) {
                    return Long.compare(a.lastLogin, b.lastLogin);
                }
            });
            JSONArray list = new JSONArray();
            for (Account each : used) {
                list.put(describe(each));
            }
            return ok().put("accounts", list);
        } else if (route.equals("quick")) {
            if (deviceId.isEmpty()) {
                return refuse(1, "no device");
            }
            for (Account each : accounts.values()) {
                if (TEMP.equals(each.usertype) && each.devices.contains(deviceId)) {
                    return describe(login(each, deviceId));
                }
            }
            return describe(addAccount("Guest " + (next + 1), null, TEMP, deviceId));
        } else if (route.equals("login")) {
            for (Account each : accounts.values()) {
                if (each.username.equals(request.optString("account")) && each.password != null
                        && each.password.equals(request.optString("password"))) {
                    return describe(login(each, deviceId));
                }
            }
            return refuse(2, "Wrong account or password.");
        }
        String third = request.optString("type") + ":" + request.optString("thirdid");
        String thirdType = request.optString("type").equals("facebook") ? FACEBOOK
                : request.optString("type").equals("google") ? GOOGLE : null;
        Account linked = null;
        for (Account each : accounts.values()) {
            if (third.equals(each.third)) {
                linked = each;
            }
        }
        boolean signedIn = thirdType != null && !request.optString("thirdid").isEmpty()
                && !request.optString("thirdtoken").isEmpty();
        if (route.equals("thirdlogin")) {
            if (!signedIn) {
                return refuse(1, "sign-in not accepted");
            }
            if (linked == null) {
                linked = addAccount(request.optString("type") + " " + request.optString("thirdid"), null, thirdType, null);
                linked.third = third;
            }
            return describe(login(linked, deviceId));
        } else if (route.equals("bind")) {
            if (!tokenValid) {
                return refuse(1, "invalid token");
            } else if (!TEMP.equals(account.usertype)) {
                return refuse(2, "not a temporary account");
            } else if (!signedIn) {
                return refuse(4, "sign-in not accepted");
            } else if (linked != null) {
                return refuse(3, "already bound").put("binduserid", linked.userid).put("usertype", linked.usertype);
            }
            account.third = third;
            account.usertype = thirdType;
            account.username = request.optString("type") + " " + request.optString("thirdid");
            return describe(login(account, deviceId)).put("binduserid", account.userid);
        } else if (route.equals("googleplay")) {
            JSONObject purchase = new JSONObject(request.optString("purchasedata", "{}"));
            String order = request.optString("gameorder");
            if (!orders.containsKey(order) || !orders.get(order).equals(purchase.optString("productId"))
                    || !order.equals(purchase.optString("developerPayload"))
                    || !usedPurchases.add(purchase.optString("purchaseToken")) || paidOrders.contains(order)) {
                return refuse(1, "order not confirmed");
            }
            paidOrders.add(order);
            return ok();
        } else if (route.equals("push/register")) {
            if (request.optString("userid").isEmpty() || request.optString("regid").isEmpty()) {
                return refuse(1, "userid and regid are needed");
            }
            pushRegistrations.put(request.optString("userid"), request);
            return ok();
        } else if (route.equals("push/click")) {
            pushClicks.add(request.optString("click_id"));
            return ok();
        }
        return refuse(404, "no route " + route);
    }

    private static Account login(Account account, String deviceId) {
        account.token = UUID.randomUUID().toString();
        account.lastLogin = System.nanoTime();
        if (deviceId != null && !deviceId.isEmpty()) {
            account.devices.add(deviceId);
        }
        return account;
    }

    private static JSONObject describe(Account account) throws JSONException {
        return ok().put("userid", account.userid).put("token", account.token).put("username", account.username)
                   .put("usertype", account.usertype);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("ret", 0);
    }

    private static JSONObject refuse(int ret, String msg) throws JSONException {
        return new JSONObject().put("ret", ret).put("msg", msg);
    }
}

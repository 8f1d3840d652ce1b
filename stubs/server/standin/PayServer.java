/*
 * Stand-in for the LanreVan pay server (a billing service), on the GameServers port: verification code
 * request, code check and transaction query, as com.lanrevan sends them. It decrypts and checks the
 * signature of each request with the key of com/lanrevan/data/lanrevan.properties; a request that
 * doesn't fit gets 403. Codes and transactions live in memory. It never reports a payment as made:
 * a transaction is pending until a test's own setTransaction call says otherwise.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class PayServer {
    private static final int SUCCESS = 1;
    private static final int ERROR = -1;
    private static final int PENDING = 2;

    /** While true every pay route answers 503. */
    public static volatile boolean unavailable;

    private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private static final Map<String, int[]> transactions = new ConcurrentHashMap<String, int[]>();
    private static final Map<String, List<Map<String, String>>> queries = new ConcurrentHashMap<String, List<Map<String, String>>>();

    /** The code last sent to msisdn (digits only) and not yet used: the text message the user gets. */
    public static String code(String msisdn) {
        return codes.get(msisdn);
    }

    /** Sets a transaction's status (a com.lanrevan ResultCode) and its price. */
    public static void setTransaction(String transactionId, int status, int price) {
        transactions.put(transactionId, new int[] {status, price});
    }

    /** The fields of each signed query for transactionId, oldest first. */
    public static List<Map<String, String>> queries(String transactionId) {
        return queries.getOrDefault(transactionId, new ArrayList<Map<String, String>>());
    }

    static void register(HttpServer server) {
        server.createContext("/lanrevan/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String path = exchange.getRequestURI().getPath();
                    Map<String, String> form = GameServers.form(GameServers.body(exchange));
                    Map<String, String> fields = path.equals("/lanrevan/query") ? signedQuery(form) : payload(form);
                    if (unavailable) {
                        GameServers.reply(exchange, 503, "unavailable");
                    } else if (fields == null) {
                        GameServers.reply(exchange, 403, "bad signature");
                    } else {
                        GameServers.reply(exchange, 200, answer(path, fields));
                    }
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
    }

    private static String answer(String path, Map<String, String> fields) {
        String msisdn = fields.get("msisdn");
        int status = ERROR;
        if (path.equals("/lanrevan/query")) {
            String transactionId = fields.get("t_id");
            queries.putIfAbsent(transactionId, new ArrayList<Map<String, String>>());
            queries.get(transactionId).add(fields);
            int[] transaction = transactions.getOrDefault(transactionId, new int[] {PENDING, 0});
            return "{\"status\":" + transaction[0] + ",\"price\":" + transaction[1] + "}";
        } else if (path.equals("/lanrevan/code/request") && msisdn.matches("\\d{8,15}")) {
            codes.put(msisdn, String.format("%06d", new SecureRandom().nextInt(1000000)));
            status = SUCCESS;
        } else if (path.equals("/lanrevan/code/check") && codes.remove(msisdn, fields.get("code"))) {
            status = SUCCESS;
        }
        return "{\"status\":" + status + "}";
    }

    /** A query's fields when its signature (MD5 of operatorId, productid, t_id and the key) fits, else null. */
    private static Map<String, String> signedQuery(Map<String, String> form) throws Exception {
        String signed = "operatorId=" + form.get("operatorId") + "&productid=" + form.get("productid")
                + "&t_id=" + form.get("t_id");
        return hex("MD5", signed + key()).equals(form.get("encrypt")) ? form : null;
    }

    /** The fields of an enctext request whose signature and product id fit, else null. */
    private static Map<String, String> payload(Map<String, String> form) {
        try {
            byte[] sealed = Base64.getDecoder().decode(URLDecoder.decode(form.get("enctext"), StandardCharsets.UTF_8));
            byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key().getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(sealed, 0, 16));
            String text = new String(cipher.doFinal(sealed, 16, sealed.length - 16), StandardCharsets.UTF_8);
            Map<String, String> fields = GameServers.form(text);
            String signed = text.substring(0, text.lastIndexOf("&encrypt="));
            if (hex("SHA-256", signed + key()).equals(fields.get("encrypt"))
                    && fields.get("productid").equals(form.get("productid"))) {
                return fields;
            }
        } catch (Exception e) {
            // not readable with the key
        }
        return null;
    }

    private static String key() throws IOException {
        Properties settings = new Properties();
        InputStream in = PayServer.class.getResourceAsStream("/com/lanrevan/data/lanrevan.properties");
        settings.load(in);
        in.close();
        return settings.getProperty("encrypt_key");
    }

    private static String hex(String algorithm, String text) throws Exception {
        byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
    }
}

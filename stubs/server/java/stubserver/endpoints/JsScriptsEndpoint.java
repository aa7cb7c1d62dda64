package stubserver.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * The server scripts (app.js.JsScriptCache): js.service.example/js/gconf lists every script of
 * data/js (site, ver, k, md5, url, script_alias, js_ver) and /js/file/{site} sends one, gzipped and
 * AES-encoded with its key k. ver comes from the script's content, k from site and ver, md5 from
 * the bytes sent.
 */
public class JsScriptsEndpoint implements StubServer.Endpoint {
    @Override
    public Reply handle(Request request) throws Exception {
        if (request.path.equals("/js/gconf")) {
            request.params();
            JsonArray conf = new JsonArray();
            try (Stream<Path> files = Files.list(StubServer.data("js"))) {
                for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                    String site = file.getFileName().toString().replace(".js", "");
                    String ver = ver(site);
                    JsonObject item = new JsonObject();
                    item.addProperty("site", site);
                    item.addProperty("ver", ver);
                    item.addProperty("k", key(site, ver));
                    item.addProperty("md5", hex(MessageDigest.getInstance("MD5").digest(encoded(site))));
                    item.addProperty("url", "https://js.service.example/js/file/" + site + "?v=" + ver);
                    item.addProperty("script_alias", site);
                    item.addProperty("js_ver", "1");
                    conf.add(item);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("jsconf", conf);
            return Reply.sealed(reply);
        }
        String site = request.path.substring("/js/file/".length());
        if (!Files.exists(StubServer.data("js/" + site + ".js"))) {
            return Reply.status(404, "no script " + site);
        }
        return new Reply(200, "application/octet-stream", encoded(site));
    }

    /** Twelve digits from the script's SHA-256. */
    static String ver(String site) throws Exception {
        byte[] sha = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(StubServer.data("js/" + site + ".js")));
        return String.format("%012d", new BigInteger(1, sha).mod(BigInteger.TEN.pow(12)));
    }

    static String key(String site, String ver) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest((site + ":" + ver).getBytes("UTF-8")));
    }

    static byte[] encoded(String site) throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(Files.readAllBytes(StubServer.data("js/" + site + ".js")));
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding", "SunJCE");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest((site + ":" + ver(site)).getBytes("UTF-8")), "AES"));
        return cipher.doFinal(zipped.toByteArray());
    }

    static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}

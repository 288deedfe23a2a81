package com.dorvaro.mirror.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in's own rules, over HTTP, without the app. */
public class MisStreamsServerTest {
    private MisStreamsServer stub;

    @Before
    public void start() throws IOException {
        stub = MisStreamsServer.start(MisStreamsServer.defaultDataDir());
        stub.setQuiet(true);
    }

    @After
    public void stop() {
        stub.stop();
    }

    private Object[] call(String method, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(stub.baseUrl() + path).openConnection(Proxy.NO_PROXY);
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        return new Object[]{code, text};
    }

    private JSONObject json(String method, String path, String body) throws Exception {
        return new JSONObject((String) call(method, path, body)[1]);
    }

    @Test
    public void registrationGivesAFourPartCredentialAndCanFail() throws Exception {
        stub.failNextRegistrations(1);
        assertEquals(503, call("POST", "/registro", "{\"id\":\"ab12cd34\",\"v\":\"7\"}")[0]);
        String cred = json("POST", "/registro", "{\"id\":\"ab12cd34\",\"v\":\"7\"}").getString("cred");
        String[] parts = cred.split("\\.");
        assertEquals(4, parts.length);
        assertEquals("ab12cd34", parts[1]);
        assertTrue(Math.abs(Long.parseLong(parts[2]) - System.currentTimeMillis() / 1000) < 5);
        assertEquals(cred, stub.devices().get("ab12cd34").credential);
        assertEquals(401, call("GET", "/cuenta?id=ab12cd34&cred=MS1.ab12cd34.1.bad", null)[0]);
    }

    @Test
    public void accountsAreUnpaidUntilATestMarksThemPaid() throws Exception {
        JSONObject account = json("POST", "/cuenta", "{\"id\":\"ab12cd34\",\"canjear\":true,\"codigo\":\"GRATIS\",\"origen\":\"mano\"}");
        assertEquals("vencido", account.getString("estado"));
        assertFalse(account.getBoolean("puede_ver"));
        assertFalse(account.getJSONObject("vale").getBoolean("ok"));
        assertFalse(json("GET", "/vod/play?id=x", null).getBoolean("ok"));
        stub.markPaid("ab12cd34", 30);
        account = json("POST", "/cuenta", "{\"id\":\"ab12cd34\"}");
        assertEquals("sin_limite", account.getString("estado"));
        assertTrue(account.getBoolean("puede_ver"));
    }

    @Test
    public void batchesAreRecordedOrRefusedAsTheTestSays() throws Exception {
        String batch = "{\"i\":\"b1\",\"t\":1,\"l\":[{\"r\":\"/apertura\",\"p\":{\"d\":\"{}\"},\"t\":1},{\"r\":\"/debug\",\"p\":{\"msg\":\"hola\"},\"t\":1}]}";
        assertEquals(200, call("POST", "/avisos", batch)[0]);
        assertEquals(1, stub.received("/apertura").size());
        assertEquals("hola", stub.received("/debug").get(0).params.getString("msg"));
        stub.setBatchStatus(503);
        assertEquals(503, call("POST", "/avisos", batch)[0]);
        assertEquals(1, stub.received("/apertura").size());
    }

    @Test
    public void linkingMergesTheLibraryByTimeAndUnlinks() throws Exception {
        String code = stub.tvPairingCode("Tele sala");
        assertEquals("codigo", json("POST", "/union/unir", "{\"tipo\":\"celular\",\"nombre\":\"Moto\",\"codigo\":\"x\"}").getString("error"));
        JSONObject joined = json("POST", "/union/unir", "{\"tipo\":\"celular\",\"nombre\":\"Moto\",\"codigo\":\"" + code + "\"}");
        assertTrue(joined.getBoolean("ok"));
        String key = joined.getString("llave");
        assertEquals(2, joined.getJSONArray("aparatos").length());
        stub.addToLibrary(stub.tvKey(code), "lista", "serie1", null);
        long now = System.currentTimeMillis();
        // The phone's clock is 5 s behind; an older removal of serie1 loses to the TV's newer add.
        String changes = "[{\"clase\":\"favoritos\",\"clave\":\"c1\",\"ts\":" + (now - 6000) + ",\"quitado\":false,\"datos\":{}},"
                + "{\"clase\":\"lista\",\"clave\":\"serie1\",\"ts\":" + (now - 60000) + ",\"quitado\":true,\"datos\":{}}]";
        JSONObject sync = json("POST", "/union/libreta", "{\"llave\":\"" + key + "\",\"ahora\":" + (now - 5000) + ",\"cambios\":" + changes + "}");
        assertTrue(sync.getBoolean("ok"));
        JSONArray favourites = sync.getJSONObject("libreta").getJSONArray("favoritos");
        assertEquals("c1", favourites.getJSONObject(0).getString("clave"));
        assertTrue(Math.abs(favourites.getJSONObject(0).getLong("ts") - (now - 1000)) < 2000);
        assertEquals(Arrays.asList("serie1"), stub.library(key).get("lista"));
        assertTrue(json("POST", "/union/separar", "{\"llave\":\"" + key + "\",\"quitar\":\"\"}").getBoolean("ok"));
        assertEquals("separado", json("POST", "/union/libreta", "{\"llave\":\"" + key + "\",\"cambios\":[]}").getString("error"));
    }

    @Test
    public void menuIsPlacedAroundNowAndVersionNeverOutrunsTheApp() throws Exception {
        JSONObject menu = json("GET", "/menu", null);
        JSONArray events = menu.getJSONArray("eventos");
        assertTrue(events.length() > 0);
        assertEquals("en_vivo", events.getJSONObject(0).getString("estado"));
        assertTrue(events.getJSONObject(0).getString("hora").matches("\\d\\d:\\d\\d"));
        assertEquals(12, json("GET", "/app/version?id=ab12cd34&v=12", null).getLong("code"));
        assertTrue(json("GET", "/app/version?pantalla=tele", null).getString("url").contains("tele"));
    }

    @Test
    public void theGuardRefusesCallsForOtherHosts() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10:8000/app/version")
                .openConnection(new GuardProxySelector(stub.guardPort()).select(java.net.URI.create("http://203.0.113.10:8000/")).get(0));
        assertEquals(502, c.getResponseCode());
        assertEquals(1, stub.blockedCalls().size());
        assertTrue(stub.blockedCalls().get(0).contains("203.0.113.10"));
    }
}

/*
 * Stand-in for the app's content server at test.dict-mobile.example and dict-mobile.example
 * (port 80; stubs/hosts points both names at 127.0.0.1). It serves from a data folder:
 * POST act=list, body {"pageindex","pagecount"}: that page of sentences.json as {"Results":[...]};
 * POST act=lst, body {"pi","pc"}: that page of articles.json as {"r":[...]};
 * GET act=showInforContent&cid=N: the page of the article with that contentid, 404 for none;
 * any other GET: the file of pic/ named by the path's last segment, 404 for none.
 * Run: ContentServer DATA_FOLDER
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves every path under / from the data folder, choosing the reply by the act query parameter.
 * The JSON files are reread on each request, so edits to them show without a restart.
 */
public class ContentServer implements HttpHandler {

    private final File data;

    public ContentServer(File data) {
        this.data = data;
    }

    public static HttpServer start(File data) throws IOException {
        // Listens only on loopback port 80; backlog 0 asks for the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", new ContentServer(data));
        // Returns at once; requests are then handled on the server's own thread, not the caller's.
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        // Needs the data folder as the first argument.
        start(new File(args[0]));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        // Wrapping the query in & lets each pair be matched whole: act=list becomes &act=list&,
        // which cannot match act=listx. With no query the string is &null&, which matches no act
        // and so falls through to the picture branch.
        String query = "&" + ex.getRequestURI().getQuery() + "&";
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        try {
            if (query.contains("&act=list&")) {
                body = page("sentences.json", "Results", ex, "pageindex", "pagecount");
            } else if (query.contains("&act=lst&")) {
                body = page("articles.json", "r", ex, "pi", "pc");
            } else if (query.contains("&act=showInforContent&")) {
                type = "text/html; charset=utf-8";
                // The greedy .* picks the last cid: &act=showInforContent&cid=7& gives 7. With no
                // cid the pattern does not match, and the whole wrapped query comes back, which
                // finds no article unless one has that very id.
                String cid = query.replaceAll(".*&cid=([^&]*)&.*", "$1");
                JSONArray all = read("articles.json");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject a = all.getJSONObject(i);
                    // Every article is checked, so with duplicate ids the last one wins; when none
                    // matches, body stays null and the reply is 404.
                    if (a.getString("contentid").equals(cid)) {
                        // Title and content are pasted in as raw HTML.
                        body = ("<html><body><h1>" + a.getString("title") + "</h1>" + a.getString("content")
                                + "</body></html>").getBytes(StandardCharsets.UTF_8);
                    }
                }
            } else {
                String[] path = ex.getRequestURI().getPath().split("/");
                // Only the last path segment counts: /img/a/x.png reads pic/x.png, and the reply
                // is labelled image/png whatever the file's extension.
                File f = new File(data, "pic/" + path[path.length - 1]);
                if (f.isFile()) {
                    type = "image/png";
                    body = Files.readAllBytes(f.toPath());
                }
            }
        } catch (JSONException e) {
            // Bad JSON in a data file or a request body is rethrown as IOException, the only
            // checked exception handle may throw.
            throw new IOException(e);
        }
        if (body == null) {
            // Length -1 sends the status with no body.
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            // This fixed length must equal the number of bytes written below.
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        // Closing the exchange ends it in both branches; the 404 branch has no stream of its own
        // to close.
        ex.close();
    }

    private JSONArray read(String name) throws IOException, JSONException {
        return new JSONArray(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
    }

    /** The page that the JSON request body names (1-based index and size) of a data file's array. */
    private byte[] page(String name, String key, HttpExchange ex, String index, String count)
            throws IOException, JSONException {
        // The body must be a JSON object holding both keys; a missing key throws JSONException.
        JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        int size = req.getInt(count);
        // Pages are 1-based: index 2 and size 10 give from 10 and items 10 to 19. Index 0 gives
        // from -10, so the loop runs from 0 to 0 and the page is empty. A page past the end, or
        // size 0, is empty too.
        int from = (req.getInt(index) - 1) * size;
        JSONArray all = read(name), part = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, all.length()); i++) {
            part.put(all.get(i));
        }
        // The page is wrapped under its key, as {"Results":[...]} or {"r":[...]}.
        return new JSONObject().put(key, part).toString().getBytes(StandardCharsets.UTF_8);
    }
}

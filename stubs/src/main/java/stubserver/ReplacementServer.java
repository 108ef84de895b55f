// Replacement for the app's backend server, which can't be had here: the HTTP server, its routing and the JSON envelope.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small working stand-in for the app's backend, on 127.0.0.1.
 *
 * <p>Host layout: app_host = app_absolute_host = entry_host = http://127.0.0.1:18923, org_url = that + "/h5"
 * (every /h5/* path is a plain HTML page named after its file), update_url = that + "/update.json".
 * Images are /img/* (one generated PNG). Promotion links point at /item.html, /shop.html, /share.html and
 * short links /s/CODE (a redirect). Every path accepts GET and POST; query and form body are merged.
 * Envelope: {"status":"ok","data":...}; failures: {"status":"fail","message":...} (plus "error" where api.md
 * names one). State lives in {@link Store}, seeded from stubs/data/seed.json at start.
 *
 * <p>Users are read from the session cookie {@value Store#COOKIE} that a login sets, else from the
 * {@code user_id} parameter. Verify codes: /taobao/obtainGet.json (param phone) issues a random 4-digit code
 * per phone, valid {@code settings.code_minutes} minutes, and returns it in data.code; /redis.json (key=phone)
 * returns the phone's current code in "message". A code is used up by the login, bind or phone change it
 * passes; a wrong or expired code fails with "验证码错误". A carrier one-tap token stands for the 11-digit
 * mobile number it contains (/taobao/user/loginTokenVerify answers it, and for 10 minutes a login with that
 * phone and no code passes). PDD authority stays 0 until the user opens its mobileUrl (/pdd/authorize).
 * Entries ({id, text, image, open?, url?, word?, type?, sub_text?}) go out with an intent: open names the screen, else url
 * opens the web screen and word the goods search; url, word, type and the text (as title) are its extras.
 *
 * <p>Paths chosen for the calls api.md §4.10 lists without a path:
 * <pre>
 *  rebate record list          /taobao/rebate/list          user_id, order_status, status, order_from, word, activity; paging
 *  apply rebate by order num   /taobao/rebate/apply         order_num -> RebateRecord (status 0 ok / 2 failure_info)
 *  delete rebate record        /taobao/rebate/del           order_num
 *  claim new-user coupons      /taobao/activityCoupon/receiveCoupon  type=1 -> the user's coupons (as getReceiveCoupon)
 *  use a coupon                /taobao/activityCoupon/useCoupon      platform, receive_coupon_id, goods_id, goods_price, ...
 *  material feed               /taobao/material/getMaterialList      type, classify_id, labelJson, word; paging
 *  short link                  /taobao/shortUrl             long_link (or url) -> data = short URL string (/s/CODE)
 *  user by phone / Taobao id   /userGet.json                phone or taobao_id (or user_id); a phone with no account -> {user_id "", phone ""}
 *  SMS code request            /taobao/obtainGet.json       phone -> data {phone, code}
 *  phone login with code       /userLogin.json              phone + obtain
 *  one-tap register+login      /userLogin.json              loginToken (phone from /taobao/user/loginTokenVerify rule)
 *  profile upload              /taobao/shopUserUpd.json     name, icon_url
 *  "can register" check        /userCanRegister.json        phone -> data {can_register}
 *  unbind Taobao               /untying.json                untyingtype=taobao_id
 *  invite-friend code          /taobao/user/userCodeGet     own code in "message" (and data)
 *  Taobao OAuth token exchange /taobao/oauth/token          code, state, grant_type -> {access_token, refresh_token, expires_in, re_expires_in}
 *  IM user signature           /taobao/im/userSig           user_id -> data = signature string
 *  withdrawal (older module)   /taobao/user/exchange/add    money (or amount), type 10 or 支付宝, account, account_name (or name)
 *  entry lists                 /entrance/entryList.json     id (comma-joined list ids) -> data = {id: [{id, text, image, intent, ...}]}
 *  remote config               /entrance/config.json        -> flat key/value object
 *  event statistics            /statistics/event.json       any params, stored
 *  team leader view            /taobao/user/team/getteammember with view=leader
 * </pre>
 * Server push (through the IM service) is not HTTP and is not served here.
 */
public final class ReplacementServer {
  public static final int DEFAULT_PORT = 18923;

  interface Handler {
    Object handle(Req r);
  }

  static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

  private final HttpServer http;
  private final ExecutorService pool;
  private final Map<String, Handler> routes = new HashMap<>();
  private final Map<String, Handler> prefixes = new LinkedHashMap<>();
  public final Store store;

  private ReplacementServer(int port) throws IOException {
    http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    store = new Store("http://127.0.0.1:" + http.getAddress().getPort());
    new GoodsApi(store).register(this);
    new UserApi(store).register(this);
    new MoneyApi(store).register(this);
    new SiteApi(store).register(this);
    http.createContext("/", this::serve);
    pool = Executors.newFixedThreadPool(4);
    http.setExecutor(pool);
    http.start();
  }

  /** Binds 127.0.0.1:port (0 = any free port) and returns the running server. */
  public static ReplacementServer start(int port) {
    try {
      return new ReplacementServer(port);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void stop() {
    http.stop(0);
    pool.shutdownNow();
  }

  public int port() {
    return http.getAddress().getPort();
  }

  public static void main(String[] args) {
    ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    System.out.println("replacement server on " + s.store.base);
  }

  void on(String path, Handler h) {
    routes.put(path, h);
  }

  void onPrefix(String prefix, Handler h) {
    prefixes.put(prefix, h);
  }

  private void serve(HttpExchange ex) throws IOException {
    Reply out;
    try {
      Req r = new Req(ex, store);
      Handler h = routes.get(r.path);
      for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
        if (h == null && r.path.startsWith(e.getKey())) h = e.getValue();
      }
      if (h == null) {
        out = Reply.fail("no such path: " + r.path, null);
        out.code = 404;
      } else {
        Object o;
        synchronized (store) {
          try {
            o = h.handle(r);
          } catch (Fail f) {
            o = Reply.fail(f.getMessage(), f.error);
          }
        }
        out = o instanceof Reply ? (Reply) o : Reply.ok(o);
      }
    } catch (RuntimeException e) {
      out = Reply.fail("server error: " + e, null);
      out.code = 500;
    }
    byte[] body = out.raw != null ? out.raw : GSON.toJson(out.json()).getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", out.type);
    for (Map.Entry<String, String> h : out.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
    ex.sendResponseHeaders(out.code, body.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(body);
    }
  }

  /** Bad input: answered as {"status":"fail","message":...}. */
  static final class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final String error;

    Fail(String message) {
      this(message, null);
    }

    Fail(String message, String error) {
      super(message, null, false, false);
      this.error = error;
    }
  }

  /** A whole response; handlers return one when they need more than the plain envelope. */
  static final class Reply {
    int code = 200;
    String status = "ok";
    String message;
    String error;
    Object data;
    final Map<String, Object> extra = new LinkedHashMap<>();
    final Map<String, String> headers = new LinkedHashMap<>();
    String type = "application/json; charset=utf-8";
    byte[] raw;

    static Reply ok(Object data) {
      Reply r = new Reply();
      r.data = data;
      return r;
    }

    static Reply fail(String message, String error) {
      Reply r = new Reply();
      r.status = "fail";
      r.message = message;
      r.error = error;
      return r;
    }

    static Reply raw(String type, byte[] body) {
      Reply r = new Reply();
      r.type = type;
      r.raw = body;
      return r;
    }

    static Reply html(String title, String body) {
      String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
          + esc(title) + "</h1>" + body + "</body></html>";
      return raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
      return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    Reply put(String key, Object value) {
      extra.put(key, value);
      return this;
    }

    Reply msg(String m) {
      message = m;
      return this;
    }

    Map<String, Object> json() {
      Map<String, Object> m = new LinkedHashMap<>();
      m.put("status", status);
      if (message != null) m.put("message", message);
      if (error != null) m.put("error", error);
      m.putAll(extra);
      m.put("data", data);
      return m;
    }
  }

  /** One request: path, merged query + form parameters, session cookie. */
  static final class Req {
    final String path;
    final Map<String, String> p = new LinkedHashMap<>();
    final String session;
    final Store store;

    Req(HttpExchange ex, Store store) throws IOException {
      this.store = store;
      this.path = ex.getRequestURI().getRawPath();
      parse(ex.getRequestURI().getRawQuery());
      String ct = ex.getRequestHeaders().getFirst("Content-Type");
      byte[] body = readAll(ex.getRequestBody());
      if (body.length > 0 && (ct == null || ct.contains("form-urlencoded"))) parse(new String(body, StandardCharsets.UTF_8));
      String sid = null;
      for (String c : String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).split(";")) {
        if (c.trim().startsWith(Store.COOKIE + "=")) sid = c.trim().substring(Store.COOKIE.length() + 1);
      }
      session = sid;
    }

    private void parse(String q) {
      if (q == null) return;
      // a URL built as "...?method=friendGet?" sends "method=friendGet?cv=1": such a '?' separates too
      for (String piece : q.split("&|\\?(?=\\w+=)")) {
        String[] kv = piece.split("=", 2);
        if (!piece.isEmpty()) p.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
      }
    }

    private static String decode(String s) {
      try {
        return URLDecoder.decode(s, "UTF-8");
      } catch (IllegalArgumentException | IOException e) {
        return s; // values the app sends unescaped
      }
    }

    private static byte[] readAll(InputStream in) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
      return out.toByteArray();
    }

    String s(String key) {
      String v = p.get(key);
      return v == null ? "" : v.trim();
    }

    String need(String key) {
      String v = s(key);
      if (v.isEmpty()) throw new Fail("缺少参数 " + key);
      return v;
    }

    int i(String key, int def) {
      try {
        return s(key).isEmpty() ? def : (int) Double.parseDouble(s(key));
      } catch (NumberFormatException e) {
        throw new Fail("参数错误 " + key);
      }
    }

    double d(String key) {
      try {
        return Double.parseDouble(need(key));
      } catch (NumberFormatException e) {
        throw new Fail("参数错误 " + key);
      }
    }

    boolean yes(String key) {
      return s(key).equals("true") || s(key).equals("1");
    }

    int offset() {
      return Math.max(0, i("start_page", 0));
    }

    int size(int def) {
      int n = i("size", def);
      return n <= 0 ? def : Math.min(n, 500);
    }

    /** The user of the session cookie, else of the user_id parameter; null when neither names one. */
    Store.User user() {
      return store.userOf(session, s("user_id"));
    }

    Store.User needUser() {
      Store.User u = user();
      if (u == null) throw new Fail("请先登录", "1001");
      return u;
    }
  }

  static <T> List<T> page(List<T> all, int offset, int size) {
    if (offset >= all.size()) return new ArrayList<>();
    return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + size)));
  }

  /** An insertion-ordered JSON object from key, value pairs. */
  static Map<String, Object> obj(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }
}

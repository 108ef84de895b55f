// Replacement for the app's backend server, which can't be had here: its state, kept in memory and seeded from stubs/data/seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users, sessions, verify codes, the goods catalogue, orders, withdrawals, favourites, coupons and stored
 * statistics. Seed times are given as "days_ago" and count back from the moment the store was made; every
 * "{host}" in the seed becomes this server's base URL.
 */
public final class Store {
  public static final String COOKIE = "JSESSIONID";
  static final long DAY = 86_400_000L;
  static final String PLACEHOLDER = "/img/placeholder.png";

  public final String base;
  public final long started = System.currentTimeMillis();
  final JsonObject seed;
  final JsonObject settings;
  public final List<Goods> goods = new ArrayList<>();
  public final Map<String, User> users = new LinkedHashMap<>();
  public final List<Order> orders = new ArrayList<>();
  public final List<Exchange> exchanges = new ArrayList<>();
  public final List<Ledger> ledger = new ArrayList<>();
  public final List<Coll> colls = new ArrayList<>();
  public final List<CouponDef> coupons = new ArrayList<>();
  public final List<Received> received = new ArrayList<>();
  /** Statistics and uploads as received: path plus parameters. */
  public final List<Map<String, String>> events = new ArrayList<>();
  final Map<String, String> sessions = new HashMap<>();
  final Map<String, Code> codes = new HashMap<>();
  final Map<String, Long> verifiedPhones = new HashMap<>();
  public final Map<String, Long> tokens = new HashMap<>();
  public final Map<String, String> shortLinks = new HashMap<>();
  final Map<String, String> accessTokens = new HashMap<>();
  final Map<String, Integer> searches = new HashMap<>();
  private final SecureRandom random = new SecureRandom();
  private int counter = 90100;

  Store(String base) {
    this.base = base;
    String text;
    try {
      String path = System.getProperty("stubserver.seed", "stubs/data/seed.json");
      text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new UncheckedIOException("seed data not found (set -Dstubserver.seed)", e);
    }
    seed = JsonParser.parseString(text.replace("{host}", base)).getAsJsonObject();
    settings = seed.getAsJsonObject("settings");
    JsonArray rows = seed.getAsJsonArray("goods"), columns = rows.get(0).getAsJsonArray(); // a table: column names, then rows
    for (int i = 1; i < rows.size(); i++) {
      JsonObject g = new JsonObject();
      for (int c = 0; c < columns.size(); c++) g.add(columns.get(c).getAsString(), rows.get(i).getAsJsonArray().get(c));
      g.add("city", seed.getAsJsonObject("shop_cities").get(g.get("shop").getAsString()));
      goods.add(ReplacementServer.GSON.fromJson(g, Goods.class));
    }
    List<User> seedUsers = new ArrayList<>();
    load("users", User.class, seedUsers);
    for (User u : seedUsers) users.put(u.id = u.user_id, u);
    load("orders", Order.class, orders);
    load("exchanges", Exchange.class, exchanges);
    load("ledger", Ledger.class, ledger);
    for (JsonElement e : array("coupons")) coupons.add(ReplacementServer.GSON.fromJson(e, CouponDef.class));
    load("received_coupons", Received.class, received);
    for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("taobao_codes").entrySet()) tokens.put(e.getKey(), e.getValue().getAsLong());
  }

  /** Seed rows carry "days_ago"; created counts back from the start. */
  static class Dated {
    transient long created;
  }

  private <T extends Dated> void load(String key, Class<T> type, List<T> into) {
    for (JsonElement e : array(key)) {
      T t = ReplacementServer.GSON.fromJson(e, type);
      t.created = ago(e);
      into.add(t);
    }
  }

  long ago(JsonElement e) {
    JsonElement d = e.getAsJsonObject().get("days_ago");
    return started - (d == null ? 0 : (long) (d.getAsDouble() * DAY));
  }

  JsonArray array(String key) {
    return seed.getAsJsonArray(key);
  }

  /** Copies of the seed objects under key, free to be changed for a response. */
  List<JsonObject> copies(String key) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonElement e : array(key)) out.add(e.getAsJsonObject().deepCopy());
    return out;
  }

  double setting(String key) {
    return settings.get(key).getAsDouble();
  }

  // ---- catalogue ----

  public static final class Goods {
    public String platform, title, short_title, shop, city, goods_sign;
    public long id, shop_id;
    public double price, coupon, coupon_min, rate;
    public int sales, coupon_left, subcid;
    public boolean tmall;
    public int[] cats;

    boolean in(int cat) {
      for (int c : cats) if (c == cat) return true;
      return false;
    }

    /** Price after the coupon, when the coupon applies. */
    public double finalPrice() {
      return coupon > 0 && price >= coupon_min ? round2(price - coupon) : price;
    }

    double commission() {
      return round2(finalPrice() * rate / 100);
    }
  }

  Goods goods(long id) {
    for (Goods g : goods) if (g.id == id) return g;
    return null;
  }

  /** By numeric id, or by PDD goods_sign. */
  Goods goods(String id, String sign) {
    for (Goods g : goods) {
      if (!id.isEmpty() && String.valueOf(g.id).equals(id)) return g;
      if (!sign.isEmpty() && sign.equals(g.goods_sign)) return g;
    }
    return null;
  }

  /** The user's share of the commission, shown as rebate_money and share_money. */
  double rebate(Goods g) {
    return round2(g.commission() * setting("rebate_share"));
  }

  // ---- users, sessions, verify codes ----

  public static final class User extends Dated {
    public String user_id, id, name = "", icon_url = "", phone = "", friend_code = "", invitation_code = "",
        relation_id = "", special_id = "", taobao_id = "", wechat = "", unionid = "", qq = "",
        wx_account = "", wx_name = "", alipay_account = "", alipay_name = "", gender = "", province = "",
        city = "", realName = "", alim_pwd = "";
    public boolean pdd_bind;
    transient int wxShow = 1;
  }

  static final class Code {
    final String code;
    final long expires;

    Code(String code, long expires) {
      this.code = code;
      this.expires = expires;
    }
  }

  User userOf(String session, String userId) {
    String id = session == null ? null : sessions.get(session);
    if (id == null) id = userId;
    return id == null ? null : users.get(id);
  }

  User userBy(String field, String value) {
    if (value == null || value.isEmpty()) return null;
    for (User u : users.values()) {
      String v = field.equals("phone") ? u.phone : field.equals("taobao_id") ? u.taobao_id
          : field.equals("unionid") ? u.unionid : field.equals("wechat") ? u.wechat
          : field.equals("qq") ? u.qq : field.equals("code") ? u.invitation_code : u.user_id;
      if (value.equalsIgnoreCase(v)) return u;
    }
    return null;
  }

  User inviter(User u) {
    return u.friend_code.isEmpty() ? null : userBy("code", u.friend_code);
  }

  User newUser() {
    int max = 10000;
    for (String id : users.keySet()) max = Math.max(max, Integer.parseInt(id));
    User u = new User();
    u.user_id = u.id = String.valueOf(max + 1);
    u.name = "用户" + u.user_id;
    u.icon_url = base + PLACEHOLDER;
    do {
      u.invitation_code = randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
    } while (userBy("code", u.invitation_code) != null);
    u.created = System.currentTimeMillis();
    users.put(u.user_id, u);
    return u;
  }

  String login(User u) {
    String sid = randomText("abcdef0123456789", 32);
    sessions.put(sid, u.user_id);
    return sid;
  }

  void logoutAll(User u) {
    sessions.values().removeIf(id -> id.equals(u.user_id));
  }

  String issueCode(String phone) {
    Code c = new Code(randomText("0123456789", 4), System.currentTimeMillis() + (long) (setting("code_minutes") * 60_000));
    codes.put(phone, c);
    return c.code;
  }

  /** The phone's code while it is valid, else null. */
  public String currentCode(String phone) {
    Code c = codes.get(phone);
    return c != null && c.expires > System.currentTimeMillis() ? c.code : null;
  }

  /** Fails unless code is the phone's valid code; a passing code is used up. */
  void useCode(String phone, String code) {
    if (code.isEmpty() || !code.equals(currentCode(phone))) throw new ReplacementServer.Fail("验证码错误");
    codes.remove(phone);
  }

  // ---- orders, income, withdrawals ----

  public static final class Order extends Dated {
    /** kind: "own" (bought through the user's own link) or "share" (bought by someone through the user's share). */
    public String order_num, user_id, kind, order_from = "", activity = "";
    public long goods_id;
    public double pay, rebate;
    /** The bonus of the rebate coupon used on the order, 0 without one (part of rebate). */
    public double coupon;
    /** 0 waiting, 1 credited, 2 failed/expired. */
    public int status;
    transient boolean hidden;
  }

  public static final class Exchange extends Dated {
    public String order_num, user_id, type, account, account_name, info = "提现";
    public double money;
    /** 0 pending, 1 success, 2 failed. */
    public int status;
  }

  public static final class Ledger extends Dated {
    public String user_id, info, order_num = "";
    public int type;
    public double money;
  }

  /** One income line: type 10 rebate, 20 red packet, 30 withdrawal, 40 share reward, 60 pending (is_reckon 1), 71/72 monthly/annual bonus, 73 team reward. */
  static final class Income {
    final int type, reckon;
    final double money;
    final long time;
    final String info, orderNum, fromUser;

    Income(int type, double money, long time, String info, String orderNum, String fromUser) {
      this.type = type;
      this.reckon = type == 60 ? 1 : 0;
      this.money = money;
      this.time = time;
      this.info = type == 60 ? info + "(待结算)" : info;
      this.orderNum = orderNum;
      this.fromUser = fromUser;
    }
  }

  /** level 1: invited by u; 2: invited by u's invitees; 0: both. */
  List<User> members(User u, int level) {
    List<User> out = new ArrayList<>();
    for (User m : users.values()) {
      int l = teamLevel(u, m);
      if (l > 0 && (level == 0 || l == level)) out.add(m);
    }
    return out;
  }

  /** 1 when member was invited by leader, 2 when by one of leader's invitees, else 0. */
  int teamLevel(User leader, User member) {
    User up = member == null ? null : inviter(member);
    if (up == null) return 0;
    if (up == leader) return 1;
    return inviter(up) == leader ? 2 : 0;
  }

  /** The user's income: own and share orders, team members' orders, withdrawals (negative) and bonuses; newest first. */
  List<Income> incomes(User u) {
    List<Income> out = new ArrayList<>();
    for (Order o : orders) {
      if (o.status == 2 || o.user_id.isEmpty()) continue;
      boolean share = o.kind.equals("share");
      int level = teamLevel(u, users.get(o.user_id));
      if (o.user_id.equals(u.user_id)) {
        out.add(new Income(o.status == 1 ? (share ? 40 : 10) : 60, o.rebate, o.created, share ? "分享奖励" : "订单返利", o.order_num, ""));
      } else if (!share && level > 0) {
        double reward = round2(o.rebate * settings.getAsJsonArray("team_share").get(level - 1).getAsDouble());
        out.add(new Income(o.status == 1 ? 73 : 60, reward, o.created, "团队奖励", o.order_num, o.user_id));
      }
    }
    for (Exchange x : exchanges) {
      if (x.user_id.equals(u.user_id) && x.status != 2) out.add(new Income(30, -x.money, x.created, x.info, x.order_num, ""));
    }
    for (Ledger l : ledger) if (l.user_id.equals(u.user_id)) out.add(new Income(l.type, l.money, l.created, l.info, l.order_num, ""));
    out.sort((a, b) -> Long.compare(b.time, a.time));
    return out;
  }

  /** What the user may withdraw: every settled line, withdrawals included (negative). */
  public double balance(User u) {
    double sum = 0;
    for (Income i : incomes(u)) if (i.reckon == 0) sum += i.money;
    return round2(sum);
  }

  // ---- favourites, coupons ----

  public static final class Coll {
    public long id;
    public String user_id, coll_id, coll_icon, coll_title, coll_info, module_key;
    public int type;
    transient long updated;
  }

  public static final class CouponDef {
    public String coupon_id, name, remarks, value, value_type, time_des, can_share, limit_des;
    public int time, type, receive_type, num, is_new;
    public double min_price;
    public String[] platforms;
  }

  public static final class Received extends Dated {
    public String receive_coupon_id, coupon_id, user_id;
    public int is_used;
  }

  CouponDef coupon(String id) {
    for (CouponDef c : coupons) if (c.coupon_id.equals(id)) return c;
    return null;
  }

  // ---- small helpers ----

  synchronized String nextId(String prefix) {
    return prefix + (++counter);
  }

  String randomText(String alphabet, int n) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
    return sb.toString();
  }

  /** A short link /s/CODE on this server that redirects to url. */
  String shortLink(String url) {
    for (Map.Entry<String, String> e : shortLinks.entrySet()) if (e.getValue().equals(url)) return base + "/s/" + e.getKey();
    String code = randomText("abcdefghijkmnpqrstuvwxyz23456789", 7);
    shortLinks.put(code, url);
    return base + "/s/" + code;
  }

  static String time(long ms, String pattern) {
    return new SimpleDateFormat(pattern).format(new Date(ms));
  }

  static double round2(double v) {
    return Math.round(v * 100) / 100.0;
  }
}

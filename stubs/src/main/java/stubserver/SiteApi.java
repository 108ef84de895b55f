// Replacement for the app's backend server, which can't be had here: config, entries, update, statistics, short links and its web pages (api.md §4.8, §4.9, §4.11).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.ReplacementServer.Reply;
import stubserver.ReplacementServer.Req;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ReplacementServer.obj;
import static stubserver.ReplacementServer.page;

final class SiteApi {
  /** A 16x16 solid grey PNG, the picture behind every /img/* URL. */
  private static final byte[] PNG = Base64.getDecoder().decode(
      "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mO4+/gVSYhhVMOohuGrAQCDPKofgfQDBQAAAABJRU5ErkJggg==");
  private final Store st;

  SiteApi(Store st) {
    this.st = st;
  }

  static String configValue(Store st, String key, String def) {
    JsonElement v = st.seed.getAsJsonObject("config").get(key);
    return v == null ? def : v.getAsString();
  }

  void register(ReplacementServer s) {
    s.on("/entrance/config.json", r -> st.seed.getAsJsonObject("config"));
    s.on("/entrance/decorate.json", r -> st.array("decorate"));
    s.on("/entrance/entryList.json", r -> {
      JsonObject lists = new JsonObject();
      for (String id : r.need("id").split(",")) {
        JsonArray list = new JsonArray();
        JsonElement seeded = st.seed.getAsJsonObject("entries").get(id);
        if (seeded != null) for (JsonElement e : seeded.getAsJsonArray()) list.add(withIntent(e.getAsJsonObject()));
        lists.add(id, list);
      }
      return lists;
    });
    s.on("/entrance/activityApplyCode.json", r -> st.seed.getAsJsonObject("activity_codes").get(r.need("code").replace("→", "").replace("←", "").trim().toUpperCase()));
    s.on("/AppConfig/classes.json", r -> page(classes(false), r.offset(), r.size(36)));
    s.on("/AppConfig/classes_1.json", r -> classes(true));
    s.on("/update.json", this::update);
    s.on("/taobao/shortUrl", r -> st.shortLink(r.s("long_link").isEmpty() ? r.need("url") : r.s("long_link")));
    s.on("/couponadmin/serverSearchCoupon.json", r -> {
      record(r);
      return obj("time", (int) (Long.parseLong(r.need("time")) / 1000));
    });
    s.on("/projectadmin/subscribeQrCode.json", r -> {
      Store.User u = r.user();
      return obj("url", st.base + "/h5/subscribe.html" + (u == null ? "" : "?user_id=" + u.user_id));
    });
    s.on("/statistics/taobaoUserActionStatistic.json", this::record);
    s.on("/statistics/userActionRecord.json", this::record);
    s.on("/statistics/event.json", this::record);
    s.onPrefix("/img/", r -> Reply.raw("image/png", PNG));
    s.onPrefix("/h5/", this::h5);
    s.onPrefix("/s/", this::shortRedirect);
    for (String page : new String[]{"/item.html", "/share.html", "/link", "/shop.html"}) s.on(page, this::goodsPage);
    s.on("/pdd/authorize", this::pddAuthorize);
  }

  /**
   * An entry as the app opens it: "open" names its screen, else a url opens the web screen and a word the goods search;
   * url, word and type go along as extras, the text as title.
   */
  private static JsonObject withIntent(JsonObject seeded) {
    JsonObject e = seeded.deepCopy();
    String screen = e.has("open") ? e.get("open").getAsString() : e.has("url") ? "com.lf.view.tools.activity.WebActivity"
        : e.has("word") ? "com.norvetra.coupon.activity.GoodsActivity" : null;
    if (screen == null) return e;
    JsonArray extra = new JsonArray();
    for (String key : new String[]{"url", "word", "type"}) if (e.has(key)) extra.add(pair(key, e.get(key).getAsString()));
    extra.add(pair("title", e.get("text").getAsString()));
    JsonObject intent = new JsonObject();
    intent.addProperty("class", screen);
    intent.add("extra", extra);
    e.add("intent", intent);
    return e;
  }

  private static JsonObject pair(String key, String value) {
    JsonObject p = new JsonObject();
    p.addProperty("key", key);
    p.addProperty("value", value);
    return p;
  }

  private List<Object> classes(boolean withId) {
    List<Object> out = new ArrayList<>();
    for (JsonElement e : st.array("categories")) {
      JsonObject c = e.getAsJsonObject();
      Map<String, Object> m = obj("name", c.get("name").getAsString(), "icon", c.get("icon").getAsString(), "des", c.get("des").getAsString());
      if (withId) m.put("id", c.get("id").getAsInt());
      out.add(m);
    }
    return out;
  }

  /** The seed release; has_update when the caller's version_code (or versionCode) is lower. */
  private Object update(Req r) {
    JsonObject u = st.seed.getAsJsonObject("update");
    String key = r.s("version_code").isEmpty() ? "versionCode" : "version_code";
    Map<String, Object> m = new LinkedHashMap<>();
    for (Map.Entry<String, JsonElement> e : u.entrySet()) m.put(e.getKey(), e.getValue());
    m.put("has_update", !r.s(key).isEmpty() && r.i(key, 0) < u.get("version_code").getAsInt());
    return m;
  }

  /** Statistics and uploads are kept as received. */
  private Object record(Req r) {
    Map<String, String> e = new LinkedHashMap<>(r.p);
    e.put("path", r.path);
    st.events.add(e);
    return null;
  }

  // ---- pages ----

  private Object h5(Req r) {
    String name = r.path.substring(r.path.lastIndexOf('/') + 1).replaceAll("\\.html?$", "");
    StringBuilder body = new StringBuilder("<p>" + Reply.esc(r.path) + "</p>");
    for (Map.Entry<String, String> e : r.p.entrySet()) {
      body.append("<p>").append(Reply.esc(e.getKey())).append(": ").append(Reply.esc(e.getValue())).append("</p>");
    }
    return Reply.html(name.isEmpty() ? "index" : name, body.toString());
  }

  private Object shortRedirect(Req r) {
    String target = st.shortLinks.get(r.path.substring(3));
    if (target == null) return Reply.html("链接不存在", "");
    Reply reply = Reply.html("跳转", "<a href=\"" + Reply.esc(target) + "\">" + Reply.esc(target) + "</a>");
    reply.code = 302;
    reply.headers.put("Location", target);
    return reply;
  }

  /** /item.html, /share.html, /link, /shop.html: the goods named by goods_id, goods_list or goods_sign, or a shop's (sellerId). */
  private Object goodsPage(Req r) {
    String ids = "," + r.s("goods_id") + "," + r.s("goods_list") + ",", title = null;
    boolean shop = r.path.equals("/shop.html");
    StringBuilder body = new StringBuilder();
    for (Store.Goods g : st.goods) {
      if (ids.contains("," + g.id + ",") || (!r.s("goods_sign").isEmpty() && r.s("goods_sign").equals(g.goods_sign))
          || String.valueOf(g.shop_id).equals(r.s("sellerId"))) {
        title = title == null ? (shop ? g.shop : g.title) : shop ? title : "分享好物";
        body.append("<p><a href=\"").append(st.base).append("/item.html?goods_id=").append(g.id).append("\">").append(Reply.esc(g.title))
            .append("</a> ").append(Reply.esc(g.shop)).append("，原价 ").append(g.price).append(" 元，券后价 ").append(g.finalPrice())
            .append(" 元，月销 ").append(g.sales).append("</p>");
      }
    }
    return Reply.html(title == null ? "商品不存在" : title, body.toString());
  }

  /** The PDD authorisation page: opening it marks the user authorised. */
  private Object pddAuthorize(Req r) {
    Store.User u = r.needUser();
    u.pdd_bind = true;
    return Reply.html("授权成功", "<p>" + Reply.esc(u.name) + " 已完成授权</p>");
  }
}

// Replacement for the app's backend server, which can't be had here: goods search, detail, links and materials (api.md §4.1, §4.7).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.ReplacementServer.Fail;
import stubserver.ReplacementServer.Req;
import stubserver.Store.Goods;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.ReplacementServer.obj;
import static stubserver.ReplacementServer.page;

final class GoodsApi {
  private static final Pattern GOODS_ID = Pattern.compile("(?:goods_id|[?&]id)=(\\d+)");
  private static final Pattern CODE = Pattern.compile("[A-Za-z0-9]+");
  private static final Pattern TOKEN = Pattern.compile("￥([A-Za-z0-9]+)￥");
  private static final Pattern LINK = Pattern.compile("https?://[^\\s，。]+");
  private final Store st;

  GoodsApi(Store st) {
    this.st = st;
  }

  void register(ReplacementServer s) {
    s.on("/taobao/search.json", this::search);
    s.on("/taobao/dtk/dtkGoodsList", this::dtkList);
    s.on("/taobao/getShopList.json", r -> renderAll(page(filter(r, "tb"), r.offset(), r.size(36)), r));
    s.on("/taobao/getShopListByTbk.json", this::tbkList);
    s.on("/taobao/dtk/getSuperCategory", r -> superCategories());
    s.on("/taobao/shopHomePage.json", this::homeTabs);
    s.on("/taobao/searchWord/indexWordList", this::indexWords);
    s.on("/taobao/searchWord/hotWordList", r -> hotWords());
    s.on("/taobao/searchWord/suggestionWord", this::suggestions);
    s.on("/taobao/tbk/getGoodsDetails", this::detail);
    s.on("/taobao/jd/getGoodsDetails", this::detail);
    s.on("/taobao/itemRecommendGet.json", this::recommend);
    s.on("/taobao/tbk/tbkContentGet", this::contents);
    s.on("/taobao/shopCouponInvalid.json", this::couponValid);
    s.on("/taobao/getShopByGoodsId.json", r -> shopOf(goodsOf(r)));
    s.on("/taobao/shopNameGet.json", this::shops);
    s.on("/couponadmin/limitFreeGoods.json", this::limitFree);
    s.on("/taobao/tbk/convert", r -> obj("click_url", itemUrl(goodsOf(r), r)));
    s.on("/taobao/countersign.json", this::countersign);
    s.on("/taobao/jd/getPromotionUrl", this::jdLink);
    s.on("/taobao/pdd/authority", this::pddAuthority);
    s.on("/taobao/pdd/goodsUrlgenerate", this::pddLink);
    s.on("/taobao/dtk/dtkShopConvert", r -> obj("shopLinks", st.base + "/shop.html?sellerId=" + enc(r.need("sellerId"))
        + "&relationId=" + enc(r.s("relationId")) + "&promoted_position=" + enc(r.s("promoted_position"))));
    s.on("/AppConfig/taobao/shareUrl.json", r -> obj("share_url", st.seed.getAsJsonObject("config").has("share_url")
        ? st.seed.getAsJsonObject("config").get("share_url").getAsString() : st.base));
    s.on("/taobao/material/getLabelList", this::labels);
    s.on("/taobao/material/getMaterialList", this::materials);
    s.on("/taobao/convert/xbConvert", this::xbConvert);
  }

  // ---- search ----

  private Object search(Req r) {
    String platform = r.s("platform").isEmpty() ? "tb" : r.s("platform").toLowerCase();
    if (!r.s("search_tkl").isEmpty() || (!platform.equals("tb") && r.s("word").startsWith("http"))) {
      Goods g = r.s("search_tkl").isEmpty() ? byLink(r.s("word"), platform) : byText(r.s("word"));
      return renderAll(page(g == null ? new ArrayList<Goods>() : Arrays.asList(g), r.offset(), r.size(36)), r);
    }
    if (!r.s("goods_id").isEmpty() || !r.s("goods_sign").isEmpty()) {
      Goods g = st.goods(r.s("goods_id"), r.s("goods_sign"));
      return g == null ? null : render(g, r);
    }
    List<Goods> list = filter(r, platform);
    String sort;
    if (!r.s("sortName").isEmpty()) {
      sort = r.s("sortName").equals("price") ? "price" : r.s("sortName").equals("commissionShare") ? "commission" : "sales";
      sort += r.s("sort").equals("asc") ? "_asc" : "_desc";
    } else if (!r.s("sort_type").isEmpty()) {
      sort = pick(r.s("sort_type"), "6", "sales_desc", "8", "commission_desc", "9", "price_asc", "10", "price_desc");
    } else {
      sort = pick(r.s("sort"), "total_sales_des", "sales_desc", "sale", "sales_desc", "highpricecoupon", "coupon_desc",
          "price_asc", "price_asc", "lowgoodprice", "price_asc", "price_des", "price_desc", "highgoodprice", "price_desc");
    }
    sort(list, sort);
    String word = r.s("word").replace('_', ' ').trim();
    if (!word.isEmpty() && r.offset() == 0) st.searches.merge(word, 1, Integer::sum);
    return renderAll(page(list, r.offset(), r.size(36)), r);
  }

  private Object dtkList(Req r) {
    List<Goods> list = filter(r, r.s("platform").isEmpty() ? "tb" : r.s("platform"));
    sort(list, pick(r.s("sort"), "2", "sales_desc", "4", "commission_desc", "6", "price_asc", "5", "price_desc"));
    return renderAll(page(list, r.offset(), r.size(50)), r);
  }

  /** value of the key matching v in key, value pairs; "default" when none does. */
  private static String pick(String v, String... pairs) {
    for (int i = 0; i < pairs.length; i += 2) if (pairs[i].equals(v)) return pairs[i + 1];
    return "default";
  }

  List<Goods> filter(Req r, String platform) {
    int classify = r.i("classify_id", 0), material = r.i("material_id", 0), sub = r.i("subcid", 0);
    // a sub-category's list also names it as word: its goods are those filed under it
    String word = sub != 0 ? "" : r.s("word").replace('_', ' ').trim().toLowerCase();
    List<String> terms = word.isEmpty() ? new ArrayList<String>() : Arrays.asList(word.split("\\s+"));
    boolean coupon = r.yes("has_coupon") || r.yes("with_coupon") || r.s("isCoupon").equals("1");
    List<Goods> out = new ArrayList<>();
    for (Goods g : st.goods) {
      String text = (g.title + " " + g.short_title + " " + g.shop).toLowerCase();
      boolean words = true;
      for (String t : terms) words &= text.contains(t) || t.contains(g.short_title.toLowerCase()) || (t.equals("京东") && g.platform.equals("jd"));
      if (g.platform.equals(platform) && words && (classify == 0 || g.in(classify)) && (material == 0 || g.in(material))
          && (sub == 0 || g.subcid == sub) && (!coupon || g.coupon > 0) && (!r.yes("is_tmall") || g.tmall)) {
        out.add(g);
      }
    }
    return out;
  }

  private void sort(List<Goods> list, String sort) {
    Comparator<Goods> c;
    if (sort.startsWith("sales")) c = Comparator.comparingInt(g -> g.sales);
    else if (sort.startsWith("commission")) c = Comparator.comparingDouble(g -> g.rate);
    else if (sort.startsWith("coupon")) c = Comparator.comparingDouble(g -> g.coupon);
    else if (sort.startsWith("price")) c = Comparator.comparingDouble(Goods::finalPrice);
    else return; // catalogue order
    list.sort(sort.endsWith("_desc") ? c.reversed() : c);
  }

  /** The goods a pasted text names: an issued token (bare or in ￥…￥), a goods_id or id in a link, or a title it contains. */
  private Goods byText(String text) {
    Matcher m = CODE.matcher(text);
    while (m.find()) if (st.tokens.containsKey(m.group())) return st.goods(st.tokens.get(m.group()));
    m = GOODS_ID.matcher(text);
    if (m.find()) return st.goods(m.group(1), "");
    for (Goods g : st.goods) if (text.contains(g.title) || (text.length() >= 4 && g.title.contains(text.trim()))) return g;
    return null;
  }

  /** The goods of that platform that a link names: by its goods_sign, or by a number in it that is a goods id. */
  private Goods byLink(String link, String platform) {
    Matcher m = Pattern.compile("goods_sign=([\\w-]+)|(\\d{5,})").matcher(link);
    while (m.find()) {
      Goods g = st.goods(m.group(2) == null ? "" : m.group(2), m.group(1) == null ? "" : m.group(1));
      if (g != null && g.platform.equals(platform)) return g;
    }
    return null;
  }

  // ---- goods shapes (api.md §5) ----

  private List<Object> renderAll(List<Goods> list, Req r) {
    List<Object> out = new ArrayList<>();
    for (Goods g : list) out.add(render(g, r));
    return out;
  }

  Map<String, Object> render(Goods g, Req r) {
    return g.platform.equals("jd") ? jd(g, r) : g.platform.equals("pdd") ? pdd(g, r) : tb(g, r);
  }

  private String img(Goods g, int n) {
    return st.base + Store.PLACEHOLDER + "?goods=" + g.id + (n > 0 ? "&n=" + n : "");
  }

  private List<String> gallery(Goods g) {
    return Arrays.asList(img(g, 1), img(g, 2), img(g, 3));
  }

  private String shareText(Goods g) {
    return g.title + "\n【原价】" + g.price + "元\n【券后价】" + g.finalPrice() + "元";
  }

  private long couponStart() {
    return st.started - Store.DAY;
  }

  private long couponEnd() {
    return st.started + 10 * Store.DAY;
  }

  private Map<String, Object> tb(Goods g, Req r) {
    String link = itemUrl(g, r);
    boolean c = g.coupon > 0;
    String fmt = "yyyy-MM-ddHH:mm:ss.0";
    Map<String, Object> m = obj("id", g.id, "goods_id", String.valueOf(g.id), "goods_name", g.title, "goods_image", img(g, 0),
        "goods_info_url", link, "goods_type", "tb", "goods_link", link, "goods_price", g.price, "income_ratio", g.rate,
        "commission", g.commission(), "shop_wang", g.shop, "shop_id", String.valueOf(g.shop_id), "shop_name", g.shop,
        "shop_type", g.tmall ? "天猫" : "淘宝", "coupons_id", c ? "cp" + g.id : "", "coupons_num", c ? g.coupon_left + g.sales / 10 : 0,
        "coupons_residual", c ? g.coupon_left : 0,
        "coupons_denomination", !c ? "" : (g.coupon_min > 0 ? "满" + num(g.coupon_min) + "元减" : "无门槛减") + num(g.coupon) + "元",
        "start_time", c ? Store.time(couponStart(), fmt) : "", "end_time", c ? Store.time(couponEnd(), fmt) : "",
        "coupons_link", c ? link + "&coupon=1" : "", "promote_links", link, "need_share", 0, "goods_insales", g.sales);
    m.putAll(obj("from_where", r.s("from_where"), "rebate_money", st.rebate(g), "coupons_money", g.finalPrice(),
        "cut_money", (int) g.coupon, "share_money", st.rebate(g), "rec_requestid", "rq" + r.hashCode(),
        "pid", r.s("adzone_id"), "two_hours_sales", String.valueOf(g.sales / 360), "promoted_position", r.s("promoted_position"),
        "small_images", gallery(g), "share_text", shareText(g), "video_url", "", "material", materialGroups(g)));
    return m;
  }

  private Map<String, Object> pdd(Goods g, Req r) {
    return obj("goods_id", g.id, "goods_sign", g.goods_sign, "goods_name", g.title, "goods_image_url", img(g, 0),
        "goods_thumbnail_url", img(g, 0), "goods_gallery_urls", gallery(g), "min_group_price", g.price,
        "coupon_discount", g.coupon, "coupons_money", g.finalPrice(), "coupon_start_time", g.coupon > 0 ? couponStart() : 0,
        "coupon_end_time", g.coupon > 0 ? couponEnd() : 0, "promotion_rate", Math.round(g.rate * 10), "mall_name", g.shop,
        "sales_tip", g.sales >= 10000 ? String.format("%.1f万+", g.sales / 10000.0) : g.sales + "+",
        "rebate_money", st.rebate(g), "share_money", st.rebate(g), "promoted_position", r.s("promoted_position"),
        "from_where", r.s("from_where"), "goods_type", "pdd", "rec_requestid", "rq" + r.hashCode(),
        "share_text", shareText(g), "video_url", "");
  }

  private Map<String, Object> jd(Goods g, Req r) {
    List<Object> coupons = new ArrayList<>();
    if (g.coupon > 0) {
      coupons.add(obj("discount", g.coupon, "link", itemUrl(g, r) + "&coupon=1", "quota", g.coupon_min,
          "useStartTime", couponStart(), "useEndTime", couponEnd()));
    }
    List<Object> images = new ArrayList<>();
    for (String u : gallery(g)) images.add(obj("url", u));
    return obj("skuId", g.id, "skuName", g.title, "materialUrl", itemUrl(g, r), "couponInfo", obj("couponList", coupons),
        "priceInfo", obj("price", g.price, "lowestPrice", g.finalPrice()), "imageInfo", obj("imageList", images),
        "shopInfo", obj("shopName", g.shop, "shopId", g.shop_id), "commissionInfo", obj("commissionShare", g.rate),
        "inOrderCount30Days", g.sales, "coupons_money", g.finalPrice(), "rebate_money", st.rebate(g),
        "share_money", st.rebate(g), "promoted_position", r.s("promoted_position"), "from_where", r.s("from_where"),
        "goods_type", "jd", "rec_requestid", "rq" + r.hashCode(), "share_text", shareText(g));
  }

  /** Share material groups (Category): the goods pictures, the first one carrying the QR code. */
  private List<Object> materialGroups(Goods g) {
    List<Object> res = new ArrayList<>();
    for (String u : gallery(g)) res.add(obj("src", u, "poster", u, "qrcode", res.isEmpty() ? 1 : 0, "file_type", 1));
    List<Object> out = new ArrayList<>();
    out.add(obj("title", "商品图", "total", res.size(), "file_type", 1, "resource", res));
    return out;
  }

  private static String num(double v) {
    return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
  }

  // ---- detail and recommendations ----

  private Goods goodsOf(Req r) {
    Goods g = st.goods(r.s("goods_id"), r.s("goods_sign"));
    if (g == null) throw new Fail(r.s("goods_id").isEmpty() ? "缺少参数 goods_id" : "商品不存在");
    return g;
  }

  private Object detail(Req r) {
    Goods g = goodsOf(r);
    StringBuilder pics = new StringBuilder("[");
    for (String u : gallery(g)) pics.append(pics.length() > 1 ? "," : "").append("{\"img\":\"").append(u).append("\"}");
    double score = 4.6 + (g.shop_id % 4) / 10.0;
    return obj("title", g.title, "desc", g.short_title + "，" + g.shop + "，月销" + g.sales + "件", "mainPic", img(g, 0),
        "imgs", String.join(",", gallery(g)), "detailPics", pics + "]", "video", "", "videoPic", "",
        "dtitleList", Arrays.asList(g.short_title), "material", materialGroups(g), "shopLogo", st.base + Store.PLACEHOLDER,
        "descScore", String.valueOf(score), "serviceScore", String.valueOf(score), "shipScore", String.valueOf(score - 0.1));
  }

  /** RecommendBean, also the item of the page-numbered Taobao list. */
  private Object tbkItem(Goods g, Req r) {
    String url = itemUrl(g, r), price = String.valueOf(g.finalPrice());
    return obj("clickUrl", url, "itemUrl", url, "nick", g.shop, "numIid", g.id, "pictUrl", img(g, 0), "provcity", g.city,
        "reservePrice", String.valueOf(g.price), "sellerId", (int) g.shop_id, "shopTitle", g.shop, "smallImages", gallery(g),
        "title", g.title, "tkRate", String.valueOf(g.rate), "userType", g.tmall ? 1 : 0, "volume", g.sales, "zkFinalPrice", price,
        "zkFinalPriceWap", price, "from_where", r.s("from_where"), "share_money", st.rebate(g));
  }

  private Object recommend(Req r) {
    Goods self = goodsOf(r);
    List<Goods> list = new ArrayList<>();
    for (Goods g : st.goods) if (g != self && g.platform.equals(self.platform) && g.subcid / 100 == self.subcid / 100) list.add(g);
    sort(list, "sales_desc");
    List<Object> out = new ArrayList<>();
    for (Goods g : page(list, r.offset(), r.size(36))) out.add(tbkItem(g, r));
    return out;
  }

  /** Page-number paging: start_page 1, 2, ... */
  private Object tbkList(Req r) {
    int size = r.size(36);
    List<Object> out = new ArrayList<>();
    for (Goods g : page(filter(r, "tb"), (Math.max(1, r.i("start_page", 1)) - 1) * size, size)) out.add(tbkItem(g, r));
    return out;
  }

  private Object couponValid(Req r) {
    Goods g = goodsOf(r);
    if (g.coupon <= 0 || g.coupon_left <= 0) throw new Fail("优惠券已失效");
    return obj("goods_id", String.valueOf(g.id), "coupons_residual", g.coupon_left);
  }

  private Object shopOf(Goods g) {
    int count = 0;
    for (Goods o : st.goods) if (o.shop_id == g.shop_id) count++;
    return obj("shop_id", String.valueOf(g.shop_id), "shop_name", g.shop, "shop_type", g.tmall ? "天猫" : "淘宝",
        "shop_icon", st.base + Store.PLACEHOLDER, "platform", g.platform, "goods_count", count);
  }

  private Object shops(Req r) {
    Map<Long, Object> byId = new LinkedHashMap<>();
    for (Goods g : st.goods) if (!byId.containsKey(g.shop_id)) byId.put(g.shop_id, shopOf(g));
    return page(new ArrayList<>(byId.values()), r.offset(), r.size(36));
  }

  private Object limitFree(Req r) {
    List<Object> items = new ArrayList<>();
    for (Goods g : st.goods) {
      if (!g.in(500)) continue;
      items.add(obj("name", g.title, "sub_title", "新人首单补贴" + num(g.finalPrice()) + "元", "goods_image", img(g, 0),
          "link", itemUrl(g, r), "coupons_money", String.valueOf(g.finalPrice()), "per_face", String.valueOf(g.finalPrice()),
          "first_money", "0"));
    }
    return obj("header", obj("image", st.base + Store.PLACEHOLDER + "?limit_free"), "items", items);
  }

  // ---- categories, tabs, words ----

  private Object superCategories() {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject c : st.copies("categories")) {
      c.add("cname", c.get("name"));
      if (c.getAsJsonArray("subcategories").size() > 0) out.add(c);
    }
    return out;
  }

  /** One tab per category; extra holds the tab's goods-list params. */
  private Object homeTabs(Req r) {
    List<Object> out = new ArrayList<>();
    for (JsonObject c : st.copies("categories")) {
      out.add(obj("name", c.get("name").getAsString(), "extra", "[{\"key\":\"classify_id\",\"value\":\"" + c.get("id") + "\"}]"));
    }
    return page(out, r.offset(), r.size(36));
  }

  private Object indexWords(Req r) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject w : st.copies("index_words")) if (r.s("word").contains(w.get("word").getAsString())) out.add(w);
    return out;
  }

  /** Seed words, their heat raised by the searches made since start. */
  private Object hotWords() {
    List<JsonObject> out = st.copies("hot_words");
    for (JsonObject w : out) w.addProperty("hotValue", w.get("hotValue").getAsInt() + 10 * st.searches.getOrDefault(w.get("words").getAsString(), 0));
    out.sort((a, b) -> b.get("hotValue").getAsInt() - a.get("hotValue").getAsInt());
    for (int i = 0; i < out.size(); i++) out.get(i).addProperty("rankNum", i + 1);
    return out;
  }

  private Object suggestions(Req r) {
    String word = r.s("word").replace('_', ' ').trim();
    Set<String> kws = new LinkedHashSet<>();
    for (JsonObject w : st.copies("hot_words")) if (w.get("words").getAsString().contains(word)) kws.add(w.get("words").getAsString());
    for (Goods g : st.goods) if (!word.isEmpty() && g.title.contains(word)) kws.add(g.short_title);
    List<Object> out = new ArrayList<>();
    for (String k : kws) if (out.size() < 10) out.add(obj("kw", k));
    return out;
  }

  // ---- links back to this server ----

  static String enc(String s) {
    try {
      return URLEncoder.encode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  private String itemUrl(Goods g, Req r) {
    String u = st.base + "/item.html?platform=" + g.platform + "&goods_id=" + g.id;
    if (!r.s("promoted_position").isEmpty()) u += "&promoted_position=" + enc(r.s("promoted_position"));
    Store.User user = r.user();
    if (user != null) u += "&user_id=" + user.user_id;
    if (!r.s("do_what").isEmpty()) u += "&do_what=" + enc(r.s("do_what"));
    return u;
  }

  private Object countersign(Req r) {
    Goods g = st.goods(r.s("goods_id"), "");
    if (g == null) g = byText(r.s("url"));
    if (g == null) throw new Fail("商品不存在");
    return obj("tbk_tpwd_create_response", obj("data", obj("model", "￥" + newToken(g) + "￥")));
  }

  /** A share token that /taobao/search.json (search_tkl, the code in word) resolves back to the goods. */
  private String newToken(Goods g) {
    String token = st.randomText("ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789", 11);
    st.tokens.put(token, g.id);
    return token;
  }

  private Object jdLink(Req r) {
    Matcher m = Pattern.compile("(\\d{5,})").matcher(r.need("materialId"));
    Goods g = null;
    while (g == null && m.find()) g = st.goods(m.group(1), "");
    if (g == null || !g.platform.equals("jd")) throw new Fail("商品不存在");
    String url = itemUrl(g, r) + (r.s("source").isEmpty() ? "" : "&source=" + enc(r.s("source")));
    return obj("clickURL", url, "shortURL", st.shortLink(url));
  }

  private Object pddAuthority(Req r) {
    Store.User u = r.needUser();
    String url = st.base + "/pdd/authorize?user_id=" + u.user_id;
    return obj("bind", u.pdd_bind ? 1 : 0, "mobileUrl", url, "url", url);
  }

  private Object pddLink(Req r) {
    Goods g = st.goods(r.s("goods_id"), r.s("goods_sign"));
    if (g == null && !r.s("goods_url").isEmpty()) g = byText(r.s("goods_url"));
    if (g == null || !g.platform.equals("pdd")) throw new Fail("商品不存在");
    String url = itemUrl(g, r) + (r.s("source").isEmpty() ? "" : "&source=" + enc(r.s("source")));
    return obj("mobileUrl", url + "&launch_url=" + enc("item.html?goods_id=" + g.id), "url", url, "shortUrl", st.shortLink(url));
  }

  // ---- materials, labels, content feed, text conversion ----

  private Object labels(Req r) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject l : st.copies("labels")) if (l.get("module_key").getAsString().contains(r.s("module_key"))) out.add(l);
    return out;
  }

  /** Materials matching type, classify_id, labelJson ({"label_id":n}) or cid, and word, newest first. */
  private List<JsonObject> findMaterials(Req r) {
    int label = r.i("cid", 0), cat = r.i("classify_id", 0);
    try {
      if (!r.s("labelJson").isEmpty()) label = JsonParser.parseString(r.s("labelJson")).getAsJsonObject().get("label_id").getAsInt();
    } catch (RuntimeException e) {
      throw new Fail("参数错误 labelJson");
    }
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject m : st.copies("materials")) {
      Goods g = st.goods(m.get("goods_id").getAsLong());
      if ((r.s("type").isEmpty() || r.s("type").equals(m.get("type").getAsString())) && (label == 0 || m.get("label").getAsInt() == label)
          && (cat == 0 || (g != null && g.in(cat))) && (m.get("title").getAsString() + m.get("text").getAsString()).contains(r.s("word"))) {
        out.add(m);
      }
    }
    out.sort((a, b) -> Long.compare(st.ago(b), st.ago(a)));
    return out;
  }

  private List<String> pictures(JsonObject m) {
    List<String> urls = new ArrayList<>();
    for (int i = 1; i <= m.get("images").getAsInt(); i++) urls.add(st.base + Store.PLACEHOLDER + "?material=" + m.get("id") + "&n=" + i);
    return urls;
  }

  /** MaterialBean: the seed item plus its pictures, link, embedded goods of its platform and text segments. */
  private Object materials(Req r) {
    List<Object> out = new ArrayList<>();
    for (JsonObject m : page(findMaterials(r), r.offset(), r.size(36))) {
      Goods g = st.goods(m.get("goods_id").getAsLong());
      List<Object> images = new ArrayList<>();
      for (String u : pictures(m)) images.add(obj("image", u, "type", "image"));
      String text = m.get("text").getAsString();
      out.add(obj("id", m.get("id"), "type", m.get("type").getAsString(), "title", m.get("title"), "text", text,
          "label", m.get("label").getAsString(), "likeCount", m.get("likeCount"), "image_title", m.get("title"), "image_des", text,
          "url", g == null ? st.base + "/h5/content_" + m.get("id") + ".html" : itemUrl(g, r),
          "commentText", g == null ? "" : shareText(g), "videoUrl", "", "videoImage", "",
          "images", images, "platform", g == null ? "" : g.platform, "goods", g == null ? null : render(g, r),
          "items", segments(text), "material", g == null ? new ArrayList<>() : materialGroups(g),
          "create_time", Store.time(st.ago(m), "yyyy-MM-dd HH:mm:ss")));
    }
    return out;
  }

  /** MaterialBean.Item per line: type 4 with its first link or token as replace (platform taobao, jd or pdd), else type 3. */
  private List<Object> segments(String text) {
    List<Object> out = new ArrayList<>();
    for (String line : text.split("\n")) {
      String link = firstLink(line);
      Goods g = link == null ? null : byText(link);
      out.add(obj("type", link == null ? 3 : 4, "text", line, "replace", link == null ? "" : link,
          "platform", g == null ? "" : g.platform.equals("tb") ? "taobao" : g.platform));
    }
    return out;
  }

  /** The first link of the text, else its first token, else null. */
  private static String firstLink(String text) {
    Matcher m = LINK.matcher(text);
    if (m.find()) return m.group();
    m = TOKEN.matcher(text);
    return m.find() ? m.group() : null;
  }

  /** Timestamp paging over the materials: items older than before_timestamp, from the start_page offset. */
  private Object contents(Req r) {
    long before = r.s("before_timestamp").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.s("before_timestamp")), last = 0;
    List<JsonObject> older = new ArrayList<>();
    for (JsonObject m : findMaterials(r)) if (st.ago(m) < before) older.add(m);
    List<Object> items = new ArrayList<>();
    for (JsonObject m : page(older, r.offset(), r.size(36))) {
      Goods g = st.goods(m.get("goods_id").getAsLong());
      last = st.ago(m);
      items.add(obj("content_id", m.get("id"), "title", m.get("title"), "summary", m.get("text"), "images", obj("string", pictures(m)),
          "author_avatar", st.base + Store.PLACEHOLDER, "clink", g == null ? st.base + "/h5/content_" + m.get("id") + ".html" : itemUrl(g, r),
          "publish_time", Store.time(last, "yyyy-MM-dd HH:mm:ss")));
    }
    return items.isEmpty() ? null : obj("last_timestamp", last, "contents", obj("map_data", items));
  }

  /** One XbConvertBean per text: its first link or token, turned into this user's link when it names goods. */
  private Object xbConvert(Req r) {
    List<String> texts = new ArrayList<>();
    String raw = r.need("text_list");
    try {
      for (JsonElement e : JsonParser.parseString(raw).getAsJsonArray()) texts.add(e.getAsString());
    } catch (RuntimeException notJson) {
      texts.add(raw);
    }
    List<Object> out = new ArrayList<>();
    for (String text : texts) {
      String link = firstLink(text);
      Goods g = link == null ? null : byText(link);
      String convert = g == null ? link : link.startsWith("http") ? st.shortLink(itemUrl(g, r)) : "￥" + newToken(g) + "￥";
      out.add(obj("text", text, "replace", link == null ? "" : link, "convert", convert == null ? "" : convert,
          "convert_status", g == null ? 0 : 1, "platform", g == null ? "" : g.platform,
          "type", link == null ? "text" : link.startsWith("http") ? "url" : "tkl"));
    }
    return out;
  }
}

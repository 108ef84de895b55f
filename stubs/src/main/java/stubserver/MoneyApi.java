// Replacement for the app's backend server, which can't be had here: income, withdrawal, orders, coupons and favourites (api.md §4.3, §4.5, §4.6).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.ReplacementServer.Fail;
import stubserver.ReplacementServer.Req;
import stubserver.Store.Order;
import stubserver.Store.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ReplacementServer.obj;
import static stubserver.ReplacementServer.page;

final class MoneyApi {
  private static final String TIME = "yyyy-MM-dd HH:mm:ss";
  private final Store st;

  MoneyApi(Store st) {
    this.st = st;
  }

  void register(ReplacementServer s) {
    s.on("/taobao/shopIncomeMoneyGet.json", this::incomeSums);
    s.on("/taobao/shopIncomeGet.json", this::incomeList);
    s.on("/taobao/income/effectincome", this::predict);
    s.on("/taobao/user/exchange/add", this::withdraw);
    s.on("/taobao/user/exchange/get", r -> exchangeList(r, r.size(36), r.offset()));
    s.on("/LafengOrderReturn/getAllShop.json", r -> page(products(), r.i("startPage", 0), r.size(36)));
    s.on("/LafengOrderReturn/getProductById.json", r -> product(r.need("productId")));
    s.on("/LafengOrderReturn/taoBaoOrderAdd.json", this::exchangeProduct);
    s.on("/LafengOrderReturn/getOrderForm.json", r -> exchangeList(r, r.size(36), r.i("startPage", 0)));
    s.on("/taobao/coll/add", this::collAdd);
    s.on("/taobao/coll/getCollByCollId", this::collGet);
    s.on("/taobao/coll/del", this::collDel);
    s.on("/taobao/coll/getCollList", this::collList);
    s.on("/taobao/shopShare.json", this::shareOrders);
    s.on("/taobao/shopRebateUserBind.json", this::bindOrders);
    s.on("/taobao/rebate/list", this::rebateList);
    s.on("/taobao/rebate/apply", this::rebateApply);
    s.on("/taobao/rebate/del", this::rebateDel);
    s.on("/taobao/activityCoupon/getActivityCouponList", this::activityCoupons);
    s.on("/taobao/activityCoupon/getReceiveCoupon", r -> receivedCoupons(r.needUser()));
    s.on("/taobao/activityCoupon/receiveCoupon", this::receiveCoupons);
    s.on("/taobao/activityCoupon/useCoupon", this::useCoupon);
  }

  // ---- income ----

  /** Sums per (type, is_reckon): the app adds them up into balance, pending rebate and so on. */
  private Object incomeSums(Req r) {
    Map<String, Map<String, Object>> sums = new LinkedHashMap<>();
    for (Store.Income i : st.incomes(r.needUser())) {
      Map<String, Object> row = sums.computeIfAbsent(i.type + "/" + i.reckon, k -> obj("type", i.type, "money", 0.0, "is_reckon", i.reckon));
      row.put("money", Store.round2((Double) row.get("money") + i.money));
    }
    return new ArrayList<>(sums.values());
  }

  /** Income lines, newest first; type filters (73 = team reward), child_rc_id keeps lines from that member's orders. */
  private Object incomeList(Req r) {
    List<Object> out = new ArrayList<>();
    for (Store.Income i : st.incomes(r.needUser())) {
      if ((r.s("type").isEmpty() || r.s("type").equals(String.valueOf(i.type)))
          && (r.s("child_rc_id").isEmpty() || r.s("child_rc_id").equals(i.fromUser))) {
        out.add(obj("create_time", Store.time(i.time, TIME) + ".0", "info", i.info, "money", i.money, "order_num", i.orderNum,
            "type", i.type, "is_reckon", i.reckon));
      }
    }
    return page(out, r.offset(), r.size(36));
  }

  /** Effective (waiting or credited) order income by order date. */
  private Object predict(Req r) {
    Calendar today = Calendar.getInstance();
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    long t0 = today.getTimeInMillis();
    double day = 0, week = 0, month = 0, all = 0;
    for (Store.Income i : st.incomes(r.needUser())) {
      if (i.type == 30 || i.type == 20) continue;
      all += i.money;
      if (i.time >= t0 - 29 * Store.DAY) month += i.money;
      if (i.time >= t0 - 6 * Store.DAY) week += i.money;
      if (i.time >= t0) day += i.money;
    }
    return obj("today_effectincome", Store.round2(day), "sevenday_effectincome", Store.round2(week),
        "thirtyday_effectincome", Store.round2(month), "all_effectincome", Store.round2(all));
  }

  // ---- withdrawal ----

  private Object withdraw(Req r) {
    User u = r.needUser();
    double money = r.s("money").isEmpty() ? r.d("amount") : r.d("money");
    String type = r.s("type");
    if (!type.isEmpty() && !type.equals("支付宝") && !type.equals("10")) throw new Fail("暂不支持该提现方式");
    String account = r.s("account").isEmpty() ? u.alipay_account : r.s("account");
    String name = !r.s("account_name").isEmpty() ? r.s("account_name") : !r.s("name").isEmpty() ? r.s("name") : u.alipay_name;
    if (account.isEmpty() || name.isEmpty()) throw new Fail("请填写支付宝账号和姓名");
    double min = Double.parseDouble(SiteApi.configValue(st, "exchange_min", "3000")) / 100;
    if (money < min) throw new Fail("最低提现" + min + "元");
    return obj("value", pay(u, money, "提现到支付宝", account, name));
  }

  /** Records a pending withdrawal of money if the balance covers it; returns the new balance. */
  private double pay(User u, double money, String info, String account, String name) {
    if (money <= 0) throw new Fail("金额错误");
    if (money > st.balance(u)) throw new Fail("余额不足");
    Store.Exchange x = new Store.Exchange();
    x.order_num = st.nextId("W");
    x.user_id = u.user_id;
    x.type = "支付宝";
    x.money = Store.round2(money);
    x.account = account;
    x.account_name = name;
    x.info = info;
    x.created = System.currentTimeMillis();
    st.exchanges.add(x);
    return st.balance(u);
  }

  private Object exchangeList(Req r, int size, int offset) {
    User u = r.needUser();
    List<Object> out = new ArrayList<>();
    for (int i = st.exchanges.size() - 1; i >= 0; i--) {
      Store.Exchange x = st.exchanges.get(i);
      if (!x.user_id.equals(u.user_id)) continue;
      out.add(obj("order_num", x.order_num, "type", x.type, "money", x.money, "account", x.account, "account_name", x.account_name,
          "info", x.info, "status", x.status, "create_time", Store.time(x.created, TIME), "update_time", Store.time(x.created, TIME)));
    }
    return page(out, offset, size);
  }

  private List<JsonElement> products() {
    List<JsonElement> out = new ArrayList<>();
    for (JsonElement e : st.array("exchange_products")) out.add(e);
    return out;
  }

  private JsonObject product(String id) {
    for (JsonElement e : st.array("exchange_products")) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
    throw new Fail("商品不存在");
  }

  /** Legacy exchange: pays a product option from the balance. */
  private Object exchangeProduct(Req r) {
    User u = r.needUser();
    JsonObject p = product(r.need("product_id"));
    for (JsonElement e : p.getAsJsonArray("elements")) {
      JsonObject option = e.getAsJsonObject();
      if (option.get("id").getAsString().equals(r.need("product_formatId"))) {
        double cost = option.get("payPrice").getAsDouble() * Math.max(1, r.i("num", 1));
        return obj("value", pay(u, cost, "兑换" + p.get("name").getAsString(), r.need("number"), r.s("pay_name")));
      }
    }
    throw new Fail("规格不存在");
  }

  // ---- favourites (type 10) and footprints (type 20) ----

  private Object collAdd(Req r) {
    User u = r.needUser();
    int type = r.i("type", 10);
    Store.Coll c = findColl(u, r.need("coll_id"), r.s("module_key"), type);
    if (c == null) {
      c = new Store.Coll();
      c.id = Long.parseLong(st.nextId(""));
      c.user_id = u.user_id;
      c.coll_id = r.s("coll_id");
      c.module_key = r.s("module_key").isEmpty() ? "taobao_goods" : r.s("module_key");
      c.type = type;
      st.colls.add(c);
    }
    c.coll_icon = r.s("coll_icon");
    c.coll_title = r.s("coll_title");
    c.coll_info = r.s("coll_info");
    c.updated = System.currentTimeMillis();
    return null;
  }

  private Store.Coll findColl(User u, String collId, String moduleKey, int type) {
    for (Store.Coll c : st.colls) {
      if (c.user_id.equals(u.user_id) && c.coll_id.equals(collId) && c.type == type
          && (moduleKey.isEmpty() || c.module_key.equals(moduleKey))) return c;
    }
    return null;
  }

  private Object collJson(Store.Coll c) {
    return obj("id", c.id, "coll_id", c.coll_id, "coll_icon", c.coll_icon, "coll_title", c.coll_title, "coll_info", c.coll_info,
        "module_key", c.module_key, "type", c.type, "upd_time", Store.time(c.updated, TIME));
  }

  private Object collGet(Req r) {
    Store.Coll c = findColl(r.needUser(), r.need("coll_id"), r.s("module_key"), r.i("type", 10));
    return c == null ? null : collJson(c);
  }

  private Object collDel(Req r) {
    User u = r.needUser();
    int type = r.i("type", 10);
    JsonArray list;
    try {
      list = JsonParser.parseString(r.need("coll_list")).getAsJsonArray();
    } catch (RuntimeException e) {
      throw new Fail("参数错误 coll_list");
    }
    int removed = 0;
    for (JsonElement e : list) {
      JsonObject o = e.getAsJsonObject();
      Store.Coll c = findColl(u, o.get("coll_id").getAsString(), o.has("module_key") ? o.get("module_key").getAsString() : "", type);
      if (c != null && st.colls.remove(c)) removed++;
    }
    return obj("count", removed);
  }

  private Object collList(Req r) {
    User u = r.needUser();
    int type = r.i("type", 10);
    List<Store.Coll> list = new ArrayList<>();
    for (Store.Coll c : st.colls) {
      if (c.user_id.equals(u.user_id) && c.type == type && c.coll_title.contains(r.s("word").replace('_', ' '))) list.add(c);
    }
    list.sort((a, b) -> Long.compare(b.updated, a.updated));
    List<Object> out = new ArrayList<>();
    for (Store.Coll c : page(list, r.offset(), r.size(36))) out.add(collJson(c));
    return out;
  }

  // ---- orders ----

  private List<Order> ordersOf(User u, String kind) {
    List<Order> out = new ArrayList<>();
    for (int i = st.orders.size() - 1; i >= 0; i--) {
      Order o = st.orders.get(i);
      if (o.user_id.equals(u.user_id) && o.kind.equals(kind) && !o.hidden) out.add(o);
    }
    out.sort((a, b) -> Long.compare(b.created, a.created));
    return out;
  }

  /** order_status (2 waiting, 6 rebated, 4 expired, 0 all) or status (0/1/2, -1 all) to the order's status, -1 for all. */
  private static int wantedStatus(Req r) {
    switch (r.s("order_status")) {
      case "2": return 0;
      case "6": return 1;
      case "4": case "8": return 2;
      default: return r.i("status", -1);
    }
  }

  private boolean matches(Order o, Req r) {
    Store.Goods g = st.goods(o.goods_id);
    int status = wantedStatus(r);
    return (status < 0 || o.status == status) && (g.title.contains(r.s("word")) || o.order_num.contains(r.s("word")))
        && (r.s("order_from").isEmpty() || r.s("order_from").equals(o.order_from));
  }

  private Object shareOrders(Req r) {
    User u = r.needUser();
    if (r.s("method").equals("getShareMoneyAndNum")) {
      double money = 0;
      for (Order o : ordersOf(u, "share")) if (o.status != 2) money += o.rebate;
      return obj("num", st.members(u, 1).size(), "share_money", Store.round2(money));
    }
    List<Object> out = new ArrayList<>();
    for (Order o : ordersOf(u, "share")) {
      if (!matches(o, r)) continue;
      Store.Goods g = st.goods(o.goods_id);
      out.add(obj("order_num", o.order_num, "goods_id", String.valueOf(g.id), "goods_name", g.title,
          "goods_image", st.base + Store.PLACEHOLDER + "?goods=" + g.id, "platform", g.platform, "goods_price", o.pay, "share_money", o.rebate,
          "status", o.status, "order_from", o.order_from, "create_time", Store.time(o.created, TIME),
          "update_time", Store.time(o.created, TIME)));
    }
    return page(out, r.offset(), r.size(36));
  }

  /** RebateRecord; order_status 2 waiting, 6 rebated, 4 expired. */
  private Map<String, Object> record(Order o, int status, String failure) {
    Store.Goods g = st.goods(o == null ? 0 : o.goods_id);
    List<Object> items = new ArrayList<>();
    if (g != null) {
      String image = st.base + Store.PLACEHOLDER + "?goods=" + g.id;
      items.add(obj("auction_title", g.title, "auction_pict_url", image, "deduction_price", o.coupon,
          "order_type", g.platform.equals("tb") ? "10" : g.platform.equals("jd") ? "20" : "30", "goods_id", String.valueOf(g.id),
          "goods_image", image, "goods_name", g.title, "goods_price", String.valueOf(g.price), "platform", g.platform,
          "real_pay", "¥" + o.pay));
    }
    return obj("order_num", o == null ? "" : o.order_num, "goods_name", g == null ? "" : g.title,
        "create_time", o == null ? "" : Store.time(o.created, TIME), "update_time", o == null ? "" : Store.time(o.created, TIME),
        "status", status, "order_status", o == null ? 0 : o.status == 0 ? 2 : o.status == 1 ? 6 : 4, "is_true", o == null ? 0 : 1,
        "rebate_money", o == null ? 0.0 : o.rebate, "msg_id", o == null ? "" : "m" + o.order_num, "failure_info", failure,
        "auction_infos", items);
  }

  private Object rebateList(Req r) {
    User u = r.needUser();
    boolean freeBuy = r.s("activity").equals("FreeBuyActivity");
    List<Object> out = new ArrayList<>();
    for (Order o : ordersOf(u, "own")) {
      if (matches(o, r) && (!freeBuy || o.activity.equals("free_buy"))) out.add(record(o, o.status, ""));
    }
    return page(out, r.offset(), r.size(36));
  }

  /** Claims an order number for the user if no one has it yet. */
  private Object rebateApply(Req r) {
    User u = r.needUser();
    String num = r.need("order_num").trim();
    for (Order o : st.orders) {
      if (!o.order_num.equals(num) || !o.kind.equals("own")) continue;
      if (o.user_id.isEmpty()) {
        o.user_id = u.user_id;
        return record(o, 0, "");
      }
      return record(o, o.user_id.equals(u.user_id) ? 1 : 2, o.user_id.equals(u.user_id) ? "" : "该订单已被其他用户绑定");
    }
    return record(null, 2, "未找到该订单，请确认订单号或稍后再试");
  }

  private Object rebateDel(Req r) {
    User u = r.needUser();
    for (Order o : ordersOf(u, "own")) {
      if (o.order_num.equals(r.need("order_num"))) {
        o.hidden = true;
        return null;
      }
    }
    throw new Fail("订单不存在");
  }

  /** Orders seen on the Taobao order page: those no one holds yet become the user's. */
  private Object bindOrders(Req r) {
    User u = r.needUser();
    int bound = 0;
    for (String num : r.need("order_num").split(",")) {
      for (Order o : st.orders) {
        if (o.order_num.equals(num.trim()) && o.user_id.isEmpty()) {
          o.user_id = u.user_id;
          bound++;
        }
      }
    }
    return obj("count", bound);
  }

  // ---- coupons ----

  /** RebateCouponBean: the coupon's own fields, limits as JSON-array text. */
  private JsonObject couponJson(Store.CouponDef c) {
    JsonObject m = ReplacementServer.GSON.toJsonTree(c).getAsJsonObject();
    m.addProperty("limit_list", "[]");
    m.addProperty("use_limit_list", "[" + ReplacementServer.GSON.toJson(obj("platforms", c.platforms, "min_price", c.min_price)) + "]");
    return m;
  }

  private int receivedCount(User u, String couponId) {
    int n = 0;
    for (Store.Received x : st.received) if (u != null && x.user_id.equals(u.user_id) && x.coupon_id.equals(couponId)) n++;
    return n;
  }

  private Object activityCoupons(Req r) {
    User u = r.user();
    List<Object> out = new ArrayList<>();
    for (Store.CouponDef c : st.coupons) {
      if (!r.s("type").isEmpty() && !r.s("type").equals(String.valueOf(c.type))) continue;
      JsonObject m = couponJson(c);
      m.addProperty("receive_num", receivedCount(u, c.coupon_id));
      out.add(m);
    }
    return out;
  }

  private Object receivedCoupons(User u) {
    List<Object> out = new ArrayList<>();
    for (Store.Received x : st.received) {
      if (!x.user_id.equals(u.user_id)) continue;
      Store.CouponDef c = st.coupon(x.coupon_id);
      JsonObject m = couponJson(c);
      m.addProperty("receive_coupon_id", x.receive_coupon_id);
      m.addProperty("is_used", x.is_used);
      m.addProperty("receive_num", receivedCount(u, c.coupon_id));
      m.addProperty("start_time", Store.time(x.created, TIME));
      m.addProperty("end_time", Store.time(x.created + c.time * Store.DAY, TIME));
      out.add(m);
    }
    return out;
  }

  /** Receives every coupon of the type (default 1, new-user) the user has fewer of than its limit. */
  private Object receiveCoupons(Req r) {
    User u = r.needUser();
    int got = 0;
    for (Store.CouponDef c : st.coupons) {
      if (c.type != r.i("type", 1) || (!r.s("coupon_id").isEmpty() && !r.s("coupon_id").equals(c.coupon_id))) continue;
      if (receivedCount(u, c.coupon_id) >= c.num) continue;
      Store.Received x = new Store.Received();
      x.receive_coupon_id = st.nextId("");
      x.coupon_id = c.coupon_id;
      x.user_id = u.user_id;
      x.created = System.currentTimeMillis();
      st.received.add(x);
      got++;
    }
    if (got == 0) throw new Fail("已领取过了");
    return receivedCoupons(u);
  }

  private Object useCoupon(Req r) {
    User u = r.needUser();
    for (Store.Received x : st.received) {
      if (!x.user_id.equals(u.user_id) || !x.receive_coupon_id.equals(r.need("receive_coupon_id"))) continue;
      Store.CouponDef c = st.coupon(x.coupon_id);
      if (x.is_used == 1) throw new Fail("优惠券已使用");
      if (x.created + c.time * Store.DAY < System.currentTimeMillis()) throw new Fail("优惠券已过期");
      if (!r.s("platform").isEmpty() && !java.util.Arrays.asList(c.platforms).contains(r.s("platform"))) throw new Fail("该平台不可用");
      if (!r.s("goods_price").isEmpty() && r.d("goods_price") < c.min_price) throw new Fail("未满足使用条件：" + c.limit_des);
      x.is_used = 1;
      return obj("receive_coupon_id", x.receive_coupon_id, "is_used", 1);
    }
    throw new Fail("优惠券不存在");
  }
}

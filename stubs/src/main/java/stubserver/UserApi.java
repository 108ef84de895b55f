// Replacement for the app's backend server, which can't be had here: accounts, login, verify codes, invites and teams (api.md §4.2, §4.4).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.ReplacementServer.Fail;
import stubserver.ReplacementServer.Reply;
import stubserver.ReplacementServer.Req;
import stubserver.Store.User;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.ReplacementServer.obj;
import static stubserver.ReplacementServer.page;

final class UserApi {
  private static final Pattern PHONE = Pattern.compile("1\\d{10}");
  private static final String TEAM_TIME = "yyyy-MM-dd HH:mm:ss";
  private final Store st;

  UserApi(Store st) {
    this.st = st;
  }

  void register(ReplacementServer s) {
    s.on("/userLogin.json", r -> signIn(r, false));
    s.on("/userRegister.json", r -> signIn(r, true));
    s.on("/userBind.json", this::bind);
    s.on("/untying.json", r -> unbind(r.needUser(), r.need("untyingtype")));
    s.on("/userGet.json", this::userGet);
    s.on("/userGetByCode.json", r -> found(st.userBy("code", r.need("code")), "邀请码不存在"));
    s.on("/user/userServerGetByUserId", r -> found(st.users.get(r.need("user_id")), "用户不存在"));
    s.on("/userPhoneUpd.json", r -> {
      User u = r.needUser();
      try {
        u.phone = verifiedNewPhone(u, r);
      } catch (Fail f) { // every failure here carries an error code; 1006 is shown as its message
        throw f.error != null ? f : new Fail(f.getMessage(), "1006");
      }
      return u;
    });
    s.on("/getIcon.json", r -> st.array("avatars"));
    s.on("/redis.json", this::codeByKey);
    s.on("/userCanRegister.json", r -> obj("can_register", st.userBy("phone", phone(r.need("phone"))) == null));
    s.on("/userFriend.json", this::friendSummary);
    s.on("/taobao/user/loginTokenVerify", this::loginTokenVerify);
    s.on("/taobao/obtainGet.json", r -> {
      String phone = phone(r.need("phone"));
      return obj("phone", phone, "code", st.issueCode(phone));
    });
    s.on("/taobao/shopUserPhone.json", r -> {
      User u = r.needUser();
      u.phone = verifiedNewPhone(u, r);
      return obj("phone", u.phone);
    });
    s.on("/taobao/userFriend.json", r -> r.s("method").equals("friendAdd") ? bindInviter(r) : friends(r));
    s.on("/taobao/user/userCodeGet", r -> {
      User u = r.needUser();
      return Reply.ok(u.invitation_code).msg(u.invitation_code);
    });
    s.on("/taobao/user/userCancel", this::cancel);
    s.on("/taobao/user/userRights", this::rights);
    s.on("/taobao/oauth/token", this::oauthToken);
    s.on("/taobao/pdum/get", this::pdum);
    s.on("/taobao/shopNews.json", this::news);
    s.on("/taobao/shopUserLogin.json", this::legacyLogin);
    s.on("/taobao/shopUserUpd.json", r -> {
      User u = r.needUser();
      if (!r.s("name").isEmpty()) u.name = r.s("name");
      if (!r.s("icon_url").isEmpty()) u.icon_url = r.s("icon_url");
      return legacy(u);
    });
    s.on("/taobao/im/userSig", r -> sign(found(st.users.get(r.need("user_id")), "用户不存在").user_id));
    s.on("/taobao/user/team/getUpTeam", r -> team(r.needUser()));
    s.on("/taobao/user/team/updTeamMember", r -> {
      User u = r.needUser();
      if (!r.s("wx_account").isEmpty()) u.wx_account = r.s("wx_account");
      if (!r.s("wx_show").isEmpty()) u.wxShow = r.i("wx_show", 1);
      return team(u);
    });
    s.on("/taobao/user/team/getteammember", this::teamMembers);
    s.on("/taobao/user/team/getUpRcteammember", r -> memberList(r, st.members(visible(r, r.need("user_id")), 1)));
    s.on("/taobao/user/team/getteammemberinfobyid", r -> {
      User m = visible(r, r.need("user_id"));
      Map<String, Object> bean = member(m, 0);
      bean.put("upGradeBean", upGrade(m));
      return bean;
    });
    s.on("/taobao/user/team/getteamorder", this::teamOrders);
  }

  private static <T> T found(T t, String message) {
    if (t == null) throw new Fail(message);
    return t;
  }

  private static String phone(String p) {
    if (!PHONE.matcher(p).matches()) throw new Fail("手机号格式错误");
    return p;
  }

  // ---- login, register, bind ----

  /** Login makes the account on first use; register fails when it exists. Either sets the session cookie. */
  private Object signIn(Req r, boolean register) {
    String[] id = identity(r);
    User u = st.userBy(id[0], id[1]);
    if (u != null && register) throw new Fail("该账号已注册");
    if (u == null) {
      u = st.newUser();
      set(u, id[0], id[1], r);
      if (id[0].equals("phone")) u.name = "用户" + id[1].substring(7);
      else if (!r.s("nick").isEmpty()) u.name = r.s("nick");
    }
    return session(u, u);
  }

  private Reply session(User u, Object data) {
    Reply reply = Reply.ok(data);
    reply.headers.put("Set-Cookie", Store.COOKIE + "=" + st.login(u) + "; Path=/; HttpOnly");
    return reply;
  }

  /** The account key a login names: field and value; a phone must pass its code (or a one-tap check). */
  private String[] identity(Req r) {
    if (!r.s("loginToken").isEmpty()) return new String[]{"phone", tokenPhone(r.s("loginToken"))};
    if (!r.s("phone").isEmpty()) {
      String phone = phone(r.s("phone"));
      if (r.s("obtain").isEmpty()) {
        Long until = st.verifiedPhones.remove(phone);
        if (until == null || until < System.currentTimeMillis()) throw new Fail("请输入验证码");
      } else {
        st.useCode(phone, r.s("obtain"));
      }
      return new String[]{"phone", phone};
    }
    for (String key : new String[]{"unionid", "wechat", "qq", "taobao_id"}) {
      if (!r.s(key).isEmpty()) return new String[]{key, r.s(key)};
    }
    throw new Fail("缺少登录方式");
  }

  private void set(User u, String field, String value, Req r) {
    if (field.equals("phone")) u.phone = value;
    if (field.equals("unionid") || field.equals("wechat")) {
      u.unionid = r.s("unionid");
      u.wechat = r.s("wechat").isEmpty() ? value : r.s("wechat");
      if (!r.s("nick").isEmpty()) u.wx_name = r.s("nick");
    }
    if (field.equals("qq")) u.qq = value;
    if (field.equals("taobao_id")) u.taobao_id = value;
  }

  /** The phone a carrier one-tap token stands for: the 11-digit mobile number it carries. */
  private static String tokenPhone(String token) {
    Matcher m = PHONE.matcher(token);
    if (!m.find()) throw new Fail("一键登录失败，请使用验证码登录");
    return m.group();
  }

  private Object loginTokenVerify(Req r) {
    String phone = tokenPhone(r.need("loginToken"));
    st.verifiedPhones.put(phone, System.currentTimeMillis() + 10 * 60_000L);
    return obj("phone", phone);
  }

  private Object bind(Req r) {
    User u = r.needUser();
    if (r.s("status").equals("false")) {
      for (String key : new String[]{"wechat", "alipay_account", "wx_account", "taobao_id", "qq", "phone"}) {
        if (!r.s(key).isEmpty()) return unbind(u, key);
      }
      throw new Fail("缺少参数 untyingtype");
    }
    if (!r.s("phone").isEmpty()) {
      u.phone = verifiedNewPhone(u, r);
    } else if (!r.s("unionid").isEmpty() || !r.s("wechat").isEmpty()) {
      User other = st.userBy("unionid", r.s("unionid"));
      if (other != null && other != u) throw new Fail("该微信已绑定其他账号", "1007");
      set(u, "wechat", r.s("wechat"), r);
    } else if (!r.s("wx_account").isEmpty()) {
      u.wx_account = r.s("wx_account");
    } else if (!r.s("alipay_account").isEmpty()) {
      u.alipay_account = r.s("alipay_account");
      u.alipay_name = r.need("alipay_name");
      u.realName = u.alipay_name;
    } else if (!r.s("qq").isEmpty() || !r.s("taobao_id").isEmpty()) {
      String key = r.s("qq").isEmpty() ? "taobao_id" : "qq";
      User other = st.userBy(key, r.s(key));
      if (other != null && other != u) throw new Fail("该账号已绑定其他用户", "1007");
      set(u, key, r.s(key), r);
    } else {
      throw new Fail("缺少绑定内容");
    }
    return u;
  }

  private User unbind(User u, String type) {
    switch (type) {
      case "wechat": u.wechat = u.unionid = u.wx_name = ""; break;
      case "alipay_account": u.alipay_account = u.alipay_name = ""; break;
      case "wx_account": u.wx_account = ""; break;
      case "taobao_id": u.taobao_id = u.relation_id = u.special_id = ""; break;
      case "qq": u.qq = ""; break;
      default: throw new Fail("不支持的解绑类型 " + type);
    }
    return u;
  }

  /** Checks phone + obtain for a phone change or bind; a phone that another account has fails with error 1007. */
  private String verifiedNewPhone(User u, Req r) {
    String phone = phone(r.need("phone"));
    User other = st.userBy("phone", phone);
    if (other != null && other != u) throw new Fail("该手机号已绑定其他账号", "1007");
    st.useCode(phone, r.need("obtain"));
    return phone;
  }

  /** A phone with no account answers a user without id or phone, which the one-tap login takes for a new user. */
  private Object userGet(Req r) {
    if (!r.s("phone").isEmpty() && r.s("user_id").isEmpty() && st.userBy("phone", r.s("phone")) == null) {
      return obj("user_id", "", "phone", "");
    }
    for (String key : new String[]{"user_id", "phone", "taobao_id"}) {
      if (!r.s(key).isEmpty()) return found(st.userBy(key, r.s(key)), "用户不存在");
    }
    return r.needUser();
  }

  private Object codeByKey(Req r) {
    String phone = phone(r.need("key"));
    String code = st.currentCode(phone);
    return Reply.ok(null).msg(code != null ? code : st.issueCode(phone));
  }

  private Object cancel(Req r) {
    User u = r.needUser();
    st.users.remove(u.user_id);
    st.logoutAll(u);
    st.colls.removeIf(c -> c.user_id.equals(u.user_id));
    return null;
  }

  private Object rights(Req r) {
    User u = r.user();
    boolean right = true;
    if (u != null && r.s("type").equals("free_buy")) {
      for (Store.Order o : st.orders) right &= !(o.user_id.equals(u.user_id) && o.activity.equals("free_buy") && o.status != 2);
    } else if (u != null) {
      for (Store.Received c : st.received) right &= !(c.user_id.equals(u.user_id) && st.coupon(c.coupon_id).type == 1);
    }
    return obj("userrights", right);
  }

  // ---- Taobao authorisation ----

  private Object oauthToken(Req r) {
    String code = r.need("code");
    if (!r.s("grant_type").isEmpty() && !r.s("grant_type").equals("authorization_code")) throw new Fail("grant_type 错误");
    String token = st.randomText("0123456789abcdef", 40);
    st.accessTokens.put(token, code);
    return obj("access_token", token, "refresh_token", st.randomText("0123456789abcdef", 40), "expires_in", 86400,
        "re_expires_in", 2592000);
  }

  /** Gives the user a relation id and special id once the access token checks out. */
  private Object pdum(Req r) {
    User u = r.needUser();
    if (!st.accessTokens.containsKey(r.need("accesstoken"))) throw new Fail("淘宝授权已失效，请重新授权");
    if (u.relation_id.isEmpty()) u.relation_id = "27" + String.format("%08d", Integer.parseInt(u.user_id));
    if (u.special_id.isEmpty()) u.special_id = "33" + String.format("%08d", Integer.parseInt(u.user_id));
    return obj("relation_id", u.relation_id, "special_id", r.s("pdumtype").equals("rid") ? "" : u.special_id);
  }

  /** IM user signature: a digest of the user id and this server run. */
  private String sign(String userId) {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-256").digest((userId + ":" + st.started).getBytes(StandardCharsets.UTF_8));
      return new BigInteger(1, digest).toString(16);
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  // ---- news, legacy login ----

  private Object news(Req r) {
    long since = 0;
    if (!r.s("time").isEmpty()) {
      try {
        since = new SimpleDateFormat(TEAM_TIME).parse(r.s("time")).getTime();
      } catch (ParseException e) {
        throw new Fail("参数错误 time");
      }
    }
    List<Object> out = new ArrayList<>();
    for (JsonElement e : st.array("news")) {
      JsonObject n = e.getAsJsonObject();
      if (st.ago(n) > since) {
        out.add(obj("title", n.get("title").getAsString(), "content", n.get("content").getAsString(),
            "create_time", Store.time(st.ago(n), TEAM_TIME)));
      }
    }
    return out;
  }

  private Object legacyLogin(Req r) {
    User u = st.userBy("taobao_id", r.s("taobao_id"));
    if (u == null && !r.s("taobao_id").isEmpty()) {
      u = st.newUser();
      u.taobao_id = r.s("taobao_id");
    }
    if (u == null) u = found(st.users.get(r.need("user_id")), "用户不存在");
    return session(u, legacy(u));
  }

  private Object legacy(User u) {
    return obj("user_id", u.user_id, "name", u.name, "sex", u.gender.equals("M") ? 1 : 2, "phone", u.phone, "icon_url", u.icon_url,
        "friend_code", u.friend_code, "birthday", "", "create_time", Store.time(u.created, TEAM_TIME),
        "invitation_code", u.invitation_code, "qq_app_id", u.qq, "wechat_app_id", u.wechat, "unionid", u.unionid,
        "easemob_password", "", "alim_pwd", u.alim_pwd, "taobao_id", u.taobao_id);
  }

  // ---- invites ----

  private Object bindInviter(Req r) {
    User u = r.needUser();
    User inviter = found(st.userBy("code", r.need("code")), "邀请码不存在");
    if (!u.friend_code.isEmpty()) throw new Fail("已绑定过邀请人");
    for (User up = inviter; up != null; up = st.inviter(up)) {
      if (up == u) throw new Fail("不能绑定自己或自己团队成员的邀请码");
    }
    u.friend_code = inviter.invitation_code;
    Store.Ledger bonus = new Store.Ledger();
    bonus.user_id = inviter.user_id;
    bonus.type = 20;
    bonus.money = st.setting("invite_bonus");
    bonus.info = "邀请好友奖励：" + u.name;
    bonus.created = System.currentTimeMillis();
    st.ledger.add(bonus);
    return obj("friend_money", bonus.money);
  }

  private Object friends(Req r) {
    User u = r.needUser();
    int size = r.size(36);
    List<User> all = st.members(u, 1);
    all.sort((a, b) -> Long.compare(b.created, a.created));
    List<Object> out = new ArrayList<>();
    for (User f : page(all, r.offset(), size)) {
      out.add(obj("create_time", Store.time(f.created, TEAM_TIME), "friend_name", f.name, "friend_id", f.user_id, "friend_icon", f.icon_url));
    }
    // The friends page shows this pageCount as the number of friends.
    return Reply.ok(out).put("pageCount", all.size());
  }

  private Object friendSummary(Req r) {
    User u = r.needUser();
    double money = 0;
    for (Store.Income i : st.incomes(u)) if (i.type == 20 || i.type == 73) money += i.money;
    return obj("friend_money", (int) money, "friend_num", st.members(u, 1).size(), "friend_code", u.friend_code, "code", u.invitation_code);
  }

  // ---- team ----

  /** The member named by user_id, if the viewer (session or viewer_id) is that user or leads them. */
  private User visible(Req r, String userId) {
    User viewer = st.userOf(r.session, r.s("viewer_id"));
    if (viewer == null) viewer = r.needUser();
    User m = found(st.users.get(userId), "用户不存在");
    if (m != viewer && st.teamLevel(viewer, m) == 0) throw new Fail("无权查看该用户");
    return m;
  }

  private List<Store.Order> ordersOf(User u) {
    List<Store.Order> out = new ArrayList<>();
    for (Store.Order o : st.orders) if (o.user_id.equals(u.user_id) && o.kind.equals("own") && !o.hidden) out.add(o);
    return out;
  }

  private double income30(User u) {
    double sum = 0;
    for (Store.Income i : st.incomes(u)) {
      if (i.type != 30 && i.type != 60 && i.time > System.currentTimeMillis() - 30 * Store.DAY) sum += i.money;
    }
    return Store.round2(sum);
  }

  /** Index into the seed grades (rank order; numbered as the app does: 1 member, 0 团长, 2 高级团长) of the highest grade u meets. */
  private int grade(User u) {
    int direct = st.members(u, 1).size(), all = st.members(u, 0).size(), at = 0;
    double income = income30(u);
    for (int i = 0; i < st.array("grades").size(); i++) {
      JsonObject g = st.array("grades").get(i).getAsJsonObject();
      if (direct >= g.get("members").getAsInt() && all >= g.get("all_members").getAsInt()
          && income >= g.get("thirty_income").getAsDouble()) at = i;
    }
    return at;
  }

  private JsonObject gradeAt(int i) {
    int n = st.array("grades").size();
    return st.array("grades").get(Math.min(i, n - 1)).getAsJsonObject();
  }

  /** Progress towards the next grade (upRcbean) and the one after (upSeniorRcbean). */
  private Map<String, Object> upGrade(User u) {
    int g = grade(u), direct = st.members(u, 1).size(), all = st.members(u, 0).size(), seniors = 0;
    for (User m : st.members(u, 1)) if (grade(m) >= st.array("grades").size() - 1) seniors++;
    double income = income30(u);
    JsonObject next = gradeAt(g + 1), senior = gradeAt(g + 2);
    int nextAll = next.get("all_members").getAsInt(), seniorAll = senior.get("all_members").getAsInt();
    double nextIncome = next.get("thirty_income").getAsDouble(), seniorIncome = senior.get("thirty_income").getAsDouble();
    return obj("upRcbean", obj("zs_offline", direct, "max_zs_offline", next.get("members").getAsInt(), "all_offline", all,
            "max_all_offline", nextAll, "thirty_income", income, "max_thirty_income", nextIncome,
            "zs_offline_info", "直属成员" + direct + "/" + next.get("members").getAsInt(), "all_offline_info", "团队成员" + all + "/" + nextAll,
            "thirty_income_info", "近30天收益" + income + "/" + nextIncome),
        "upSeniorRcbean", obj("zsrc_offline", seniors, "max_zsrc_offline", 2, "all_offlinerc", all, "max_all_offlinerc", seniorAll,
            "thirty_income", income, "max_thirty_income", seniorIncome,
            "zsrc_offline_info", "直属" + senior.get("name").getAsString() + seniors + "/2",
            "all_offlinerc_info", "团队成员" + all + "/" + seniorAll, "thirty_income_info", "近30天收益" + income + "/" + seniorIncome));
  }

  private Object team(User u) {
    int g = grade(u), last = st.array("grades").size() - 1;
    JsonObject cur = gradeAt(g), next = gradeAt(g + 1);
    int direct = st.members(u, 1).size(), need = next.get("members").getAsInt();
    int orders = 0;
    for (User m : st.members(u, 0)) orders += ordersOf(m).size();
    Calendar month = Calendar.getInstance();
    month.set(Calendar.DAY_OF_MONTH, 1);
    month.set(Calendar.HOUR_OF_DAY, 0);
    month.set(Calendar.MINUTE, 0);
    double bonus = 0;
    for (Store.Income i : st.incomes(u)) if (i.type == 73 && i.time >= month.getTimeInMillis()) bonus += i.money;
    Map<String, Object> gradeBean = obj("grade", cur.get("grade").getAsInt(), "grade_name", cur.get("name").getAsString(),
        "progress_info", g == last ? "已是最高等级" : "再邀请" + Math.max(0, need - direct) + "位好友可升级为" + next.get("name").getAsString(),
        "progress", g == last || need == 0 ? 100.0 : Math.min(100.0, 100.0 * direct / need), "is_translate", 0,
        "next_gradename", next.get("name").getAsString(), "raise_ratio", cur.get("raise_ratio").getAsDouble(), "integral", orders);
    User up = st.inviter(u);
    return obj("id", Integer.parseInt(u.user_id), "user_id", u.user_id, "user_name", u.name, "user_icon", u.icon_url,
        "user_grade", String.valueOf(cur.get("grade").getAsInt()), "member_count", st.members(u, 0).size(), "order_count", orders,
        "month_bonus", Store.round2(bonus), "team_id", up == null ? u.user_id : up.user_id, "gradeBean", gradeBean,
        "upGradeBean", upGrade(u));
  }

  /** TeamMemberBean (MemberBean without upGradeBean, with rank and shifu_name). */
  private Map<String, Object> member(User m, int rank) {
    User up = st.inviter(m);
    JsonObject g = gradeAt(grade(m));
    int seniors = 0;
    for (User d : st.members(m, 1)) if (grade(d) >= st.array("grades").size() - 1) seniors++;
    int orders = ordersOf(m).size();
    return obj("id", Integer.parseInt(m.user_id), "team_id", up == null ? "" : up.user_id, "user_id", m.user_id,
        "user_name", m.name, "user_icon", m.icon_url, "useroffline_count", st.members(m, 1).size(), "userorder_count", orders,
        "create_time", Store.time(m.created, TEAM_TIME), "update_time", Store.time(m.created, TEAM_TIME),
        "user_grade", g.get("grade").getAsInt(), "is_effective", orders > 0 ? 1 : 0, "shifu_id", up == null ? "" : up.user_id,
        "up_rc_time", "", "up_rc_member_count", String.valueOf(st.members(m, 0).size()), "up_rc_child_rccount", String.valueOf(seniors),
        "rc_name", g.get("name").getAsString(), "wx_show", m.wxShow, "wx_account", m.wx_account, "rank", rank,
        "shifu_name", up == null ? "" : up.name);
  }

  /** type 0 all, 1 direct, 2 indirect, 3 effective (has orders); word matches name, phone or id; view=leader gives the leader shape. */
  private Object teamMembers(Req r) {
    User whose = r.s("user_id").isEmpty() ? r.needUser() : visible(r, r.s("user_id"));
    int type = r.i("type", 0);
    List<User> list = new ArrayList<>();
    for (User m : st.members(whose, type == 3 ? 0 : type)) {
      String w = r.s("word");
      if ((type != 3 || !ordersOf(m).isEmpty()) && (m.name.contains(w) || m.phone.contains(w) || m.user_id.contains(w))) list.add(m);
    }
    if (r.s("view").equals("leader")) {
      List<Object> beans = new ArrayList<>();
      for (User m : page(list, r.offset(), r.size(36))) beans.add(member(m, beans.size() + r.offset() + 1));
      return obj("total_count", list.size(), "up_rc_allmembercount", st.members(whose, 0).size(), "memberList", beans);
    }
    return memberList(r, list);
  }

  private Object memberList(Req r, List<User> list) {
    int size = r.size(36);
    List<Object> beans = new ArrayList<>();
    for (User m : page(list, r.offset(), size)) beans.add(member(m, beans.size() + r.offset() + 1));
    return Reply.ok(beans).put("pageCount", (list.size() + size - 1) / size);
  }

  /** Own orders of the team's members (or of buy_id), with the leader's reward as share_money. */
  private Object teamOrders(Req r) {
    User u = r.needUser();
    String orderStatus = r.s("order_status");
    int status = orderStatus.equals("2") ? 0 : orderStatus.equals("6") ? 1 : orderStatus.equals("4") ? 2 : r.i("status", -1);
    List<Store.Order> list = new ArrayList<>();
    List<User> team = r.s("buy_id").isEmpty() ? st.members(u, 0) : java.util.Collections.singletonList(visible(r, r.s("buy_id")));
    for (User m : team) {
      for (Store.Order o : ordersOf(m)) {
        Store.Goods g = st.goods(o.goods_id);
        if ((status < 0 || o.status == status) && (g.title.contains(r.s("word")) || o.order_num.contains(r.s("word")))) list.add(o);
      }
    }
    list.sort((a, b) -> Long.compare(b.created, a.created));
    List<Object> out = new ArrayList<>();
    for (Store.Order o : page(list, r.offset(), r.size(36))) {
      User buyer = st.users.get(o.user_id);
      Store.Goods g = st.goods(o.goods_id);
      int level = st.teamLevel(u, buyer);
      double reward = level == 0 ? 0 : Store.round2(o.rebate * st.settings.getAsJsonArray("team_share").get(level - 1).getAsDouble());
      out.add(obj("order_num", o.order_num, "goods_name", g.title, "create_time", Store.time(o.created, TEAM_TIME),
          "update_time", Store.time(o.created, TEAM_TIME), "status", o.status,
          "order_type", g.platform.equals("tb") ? 1 : g.platform.equals("jd") ? 2 : 3, "share_money", reward,
          "buyer_name", buyer.name, "buyer_icon", buyer.icon_url, "click_user_id", buyer.user_id, "user_id", buyer.user_id));
    }
    return out;
  }
}

/*
 * Shows one order's details from intent extras: status text, pending and settled rebate amounts,
 * an optionally masked order number, and the order time. Goods cards are built from a JSON-encoded
 * rebate bean or share-reward bean. When a user id is passed and the team-info switch is on, a
 * LoginOtherUserLoader fetches that user. The broadcast receiver registered with the loader's
 * action fills in the name and avatar when the load succeeds. The customer-service button sends an
 * order-consultation IM message and, for a logged-in IM user, opens the chat after a short delay.
 * calculateImage indents each goods title so the platform icon sits before its first line.
 */
package com.norvetra.coupon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.LoadGoodsManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.detail.CouponDetailActivity;
import com.norvetra.coupon.detail.JdDetailActivity;
import com.norvetra.coupon.detail.PddDetailActivity;
import com.norvetra.coupon.logic.account.LoginOtherUserLoader;
import com.norvetra.coupon.logic.goods.ShareRewardOrderBean;
import com.norvetra.coupon.logic.rebate.RebateOrder;
import com.norvetra.coupon.logic.rebate.RebateRecord;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.imagecache.CircleImageView;
import com.my.m.im.ImManager;
import com.my.m.user.User;
import com.my.ui.BaseTitleActivity;
import com.my.ui.UserLoginActivity;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseTitleActivity implements View.OnClickListener {
	/**
	 * goodsName and orderNum are kept as fields because the customer-service click handler reads
	 * them after onCreate returns; orderNum holds the masked form when masking is applied.
	 */
	private String goodsName,orderNum;
	private LoginOtherUserLoader mLoginOtherUserLoader;
	/**
	 * Used only to delay opening the chat screen after the IM message is sent.
	 */
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		mHandler=new Handler();
		getIntent().getStringExtra("shop_name");
		goodsName=getIntent().getStringExtra("goods_name");
		String num=getIntent().getStringExtra("num");
		String status_text=getIntent().getStringExtra("status_text");
		String time=getIntent().getStringExtra("create_time");
		String userId=getIntent().getStringExtra("user_id");
		// A missing "status" extra defaults to 0, which takes the first status branch below.
		int status=getIntent().getIntExtra("status",0);
		
		mLoginOtherUserLoader = new LoginOtherUserLoader(this);
		// The receiver is registered before loadWithParams, so it is in place when the loader
		// broadcasts its result.
		IntentFilter statusFilter = new IntentFilter(mLoginOtherUserLoader.getAction());
        registerReceiver(mBroadcastReceiver, statusFilter);
        if (!TextUtils.isEmpty(userId)&&CouponManager.teamInfoSwitch()){
            findViewById(R.id.layout_user_info).setVisibility(View.VISIBLE);
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", userId);
            mLoginOtherUserLoader.loadWithParams(params);
        }

        if (!TextUtils.isEmpty(goodsName)){
            TextView name=(TextView)findViewById(R.id.goods_name);
            name.setText(goodsName);
        }else{
            // Without a goods name the name row is hidden; showGoodsDetail makes it visible again
            // if it meets an unrecognised item.
            findViewById(R.id.layout_name).setVisibility(View.GONE);
        }
		// An explicit status_text extra wins; otherwise statuses 0, 1 and 2 map to paid, settled
		// and expired labels, and any other status leaves the text empty.
		if (TextUtils.isEmpty(status_text)){
		    if (status == 0){
		        status_text = "已付款";
            }else if (status == 1){
		        status_text = "已结算";
            }else if (status == 2){
		        status_text = "已失效";
            }
        }
        View waitIncomeLayout = findViewById(R.id.layout_wait_income);
        View incomeLayout = findViewById(R.id.layout_income);
        View rebateTimeLayout = findViewById(R.id.layout_rebate_time);

        TextView waitMoney = (TextView)findViewById(R.id.tv_wait_rebate_money);
        TextView rebateMoney = (TextView)findViewById(R.id.tv_rebate_money);
        TextView rebateTime = (TextView)findViewById(R.id.tv_rebate_time);

        String wait_money = getIntent().getStringExtra("wait_rebate_money");
        String rebate_money = getIntent().getStringExtra("rebate_money");
        String rebate_coupon_value =  getIntent().getStringExtra("rebate_coupon_value");
        // Runs only when a coupon value is present and positive; both amounts are then parsed as
        // doubles, so this path expects wait_rebate_money and rebate_money to be numeric.
        if (!TextUtils.isEmpty(rebate_coupon_value)){
            double couponValue = Double.parseDouble(rebate_coupon_value);
            if (couponValue > 0d) {

                double waitValue = Double.parseDouble(wait_money);
                double rebateValue = Double.parseDouble(rebate_money);

                DecimalFormat decimalFormat = new DecimalFormat("0.00");

                // The coupon part is split out of each amount. For example, wait 12.5 and coupon
                // "2" gives "10.50 + ¥2(用券多返)", and the line below then prefixes another "¥".
                wait_money = decimalFormat.format(waitValue - couponValue) + " + ¥" + rebate_coupon_value + "(用券多返)";
                rebate_money = decimalFormat.format(rebateValue - couponValue) + " + ¥" + rebate_coupon_value + "(用券多返)";
            }
        }

        // Status 0 shows only the pending amount. Status 1 shows pending, settled and the update
        // time. Status 2 hides all three rows.
        if (status == 0){
            incomeLayout.setVisibility(View.GONE);
            rebateTimeLayout.setVisibility(View.GONE);
            waitMoney.setText("¥" + wait_money);
        }else if (status == 1){
            waitMoney.setText("¥" + wait_money);
            rebateMoney.setText("¥" + rebate_money);
            String time2 = getIntent().getStringExtra("update_time");
            // A trailing ".0" (fractional seconds) is cut, so "12:30:45.0" becomes "12:30:45"; the
            // order time below gets the same treatment.
            if (time2.endsWith(".0")){
                time2 = time2.substring(0, time2.length()-2);
            }
            rebateTime.setText(time2);
        }else if (status == 2){
            waitIncomeLayout.setVisibility(View.GONE);
            incomeLayout.setVisibility(View.GONE);
            rebateTimeLayout.setVisibility(View.GONE);
        }

        TextView status_textview=(TextView)findViewById(R.id.tv_order_statue);

        status_textview.setText(status_text);

		TextView numTextView=(TextView)findViewById(R.id.tv_order_num);
		orderNum=num;
		// Masking applies only when need_hide is exactly "true" and the number has more than five
		// characters.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("need_hide")) && getIntent().getStringExtra("need_hide").equals("true")){
			if (orderNum.length() > 5){
				// Four characters around the middle are replaced. For example, "1234567890"
				// (length 10) gives indexOf 3, pre "123", back "890", and shows "123****890";
				// length 6 gives "1****6".
				int indexOf = (orderNum.length() - 4) / 2;
				String pre = orderNum.substring(0, indexOf);
				String back = orderNum.substring(indexOf + 4, orderNum.length());
				orderNum = pre + "****" + back;
			}
			numTextView.setText(orderNum);
		}else{
			numTextView.setText(orderNum);
		}

		if(time.endsWith(".0")){
			time=time.substring(0,time.length()-2);
		}
		TextView timeTv=(TextView)findViewById(R.id.tv_order_time);
		timeTv.setText(time);


		
		
		findViewById(R.id.iv_order_num_copy).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView copyOrderNum=(TextView)findViewById(R.id.tv_order_num);
				// Copies the text as displayed, so a masked order number is copied with its
				// asterisks.
				CouponManager.copy(OrderDetailActivity.this, copyOrderNum.getText().toString());
			}
		});

		findViewById(R.id.tv_kefu).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String conversationName=getString(R.string.im_conver_kf);//会话名字
                try {
                    JSONObject json = new JSONObject();

                    JSONObject content = new JSONObject();

                    json.put("do_what", "rebate_consult");
                    json.put("summary", "订单咨询");

                    content.put("title", goodsName);
                    content.put("order_num", orderNum);

                    // The universal request parameters are attached as a string under "ext",
                    // giving the consultation message the same parameters as a normal request.
                    DownloadCheckTask params = new DownloadCheckTask();
                    LoadUtils.addUniversalParam(OrderDetailActivity.this, params);
                    content.put("ext", params.getParams().toString());

                    json.put("content", content);

                    json.put("send_time", "");
                    json.put("app_key", App.string("app_key"));
                    json.put("send_id", "");

                    // The message is sent before the login checks, so it goes out even when the
                    // chat screen is not opened afterwards.
                    ImManager.getInstance().sendMsg(conversationName, json.toString());
                    if (UserLoginActivity.checkLogin(OrderDetailActivity.this, "chat")) {
                        if (ImManager.getInstance().isLoginIM()) {
                            // The chat screen opens 200 ms after sending, and only when both the
                            // app login check and the IM login pass.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = ImManager.getInstance().getIMKit().getChattingActivityIntent(conversationName, App.string("ali_app_key"));
                                    startActivity(intent);
                                }
                            }, 200);
                            return;
                        }
                    }
                } catch (Exception e) {
                }

			}
		});

		// rebate_bean takes precedence; rebate_share_bean is used only when rebate_bean is absent
		// or empty. With neither, no goods card is added.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("rebate_bean"))) {
			RebateRecord bean = JSON.parseObject(getIntent().getStringExtra("rebate_bean"), RebateRecord.class);
			showGoodsDetail(bean);
		} else if (!TextUtils.isEmpty(getIntent().getStringExtra("rebate_share_bean"))) {
			ShareRewardOrderBean bean = JSON.parseObject(getIntent().getStringExtra("rebate_share_bean"), ShareRewardOrderBean.class);
			showGoodsDetail(bean);
		}
	}

	/**
	 * Builds one card per auction in the record, after first deciding whether the price-comparison
	 * section applies.
	 */
	private void showGoodsDetail(RebateRecord bean) {
        boolean hasPdd = false;
        // The whole list is scanned; any order whose type equals "10" turns on the
        // price-comparison section below.
        for (RebateOrder roder : bean.getAuction_infos()) {
            if (!TextUtils.isEmpty(roder.getOrder_type()) && roder.getOrder_type().equals("10")){
                hasPdd = true;
            }
        }
        if (hasPdd){
            findViewById(R.id.layout_pdd_bj).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("android.intent.action.VIEW"
                            , Uri.parse("pinduoduo://com.xunmeng.pinduoduo/https://mobile.yangkeduo.com/order.html?order_sn=" + bean.getOrder_num()));
                    startActivity(intent);
                }
            });
            findViewById(R.id.tv_bijia_des).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CouponManager.openHelp(OrderDetailActivity.this, getString(R.string.url_pdd_bijia_des));
                }
            });
        }

        LinearLayout layout_goods = (LinearLayout) findViewById(R.id.layout_goods);
        // Each card inflates the shared item layout and is appended to layout_goods in list order.
        for (int i = 0; i < bean.getAuction_infos().size(); i++) {
            final RebateOrder auction_info = bean.getAuction_infos().get(i);
            View view = View.inflate(this, R.layout.activity_order_detail_item, null);
            ImageView name_platform = (ImageView) view.findViewById(R.id.activity_classification_listitem_name_platform);
            String itemId = auction_info.getGoods_id();
            if (!TextUtils.isEmpty(itemId) && "tb".equals(auction_info.getPlatform())) {//参数不为空并且是淘宝
                name_platform.setImageResource(R.drawable.activity_classification_listitem_name_platform_tb);
            } else if (!TextUtils.isEmpty(itemId) && "jd".equals(auction_info.getPlatform())) {//参数不为空并且是京东
                name_platform.setImageResource(R.drawable.image_jd_name_platform);
            } else if (!TextUtils.isEmpty(itemId) && "pdd".equals(auction_info.getPlatform())) {//参数不为空并且是拼多多
                name_platform.setImageResource(R.drawable.image_pdd_name_platform);
            } else {//啥也不是
                // An item with an empty goods id or an unknown platform ends the whole method.
                // That item and every later one are not added, and the goods-name row is shown
                // instead.
                findViewById(R.id.layout_name).setVisibility(View.VISIBLE);
                return;
            }
            // Only cards after the first show the top spacer, so the list starts flush.
            if (i != 0) {
                view.findViewById(R.id.layout_margin).setVisibility(View.VISIBLE);
            }
            Glide.with(this).load(auction_info.getAuction_pict_url()).into((ImageView) view.findViewById(R.id.activity_classification_listitem_image));
            final TextView tv = (TextView) view.findViewById(R.id.activity_classification_listitem_name);
            // The platform icon's width is not known yet, so the title indent is applied on the
            // next pre-draw pass.
            calculateImage(view.findViewById(R.id.activity_classification_listitem_name_platform), tv, auction_info.getAuction_title());
            String payPrice = auction_info.getReal_pay();
            // Drops the first character of the paid amount when there is more than one character;
            // a one-character value is shown unchanged.
            if (payPrice.length() > 1) {
                payPrice = payPrice.substring(1, payPrice.length());
            }
            ((TextView) view.findViewById(R.id.activity_goods_listitem_afterconpon)).setText(payPrice);
            // Tapping the card opens the platform detail screen; card, share and buy taps each
            // record a statistics event.
            view.findViewById(R.id.layout_all).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(auction_info.getPlatform(), auction_info.getGoods_id());
                    DataCollect.getInstance(OrderDetailActivity.this).addEvent(OrderDetailActivity.this, getString(R.string.order_activity_detail), "click");
                }
            });
            view.findViewById(R.id.btn_share).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadGoodsManager.getInstance().share(OrderDetailActivity.this, auction_info.getPlatform(), auction_info.getGoods_id());
                    DataCollect.getInstance(OrderDetailActivity.this).addEvent(OrderDetailActivity.this, getString(R.string.order_activity_buy), "click");
                }
            });
            view.findViewById(R.id.btn_buy).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadGoodsManager.getInstance().buy(OrderDetailActivity.this, auction_info.getPlatform(), auction_info.getGoods_id());
                    DataCollect.getInstance(OrderDetailActivity.this).addEvent(OrderDetailActivity.this, getString(R.string.order_activity_share), "click");
                }
            });
            layout_goods.addView(view);
        }
    }

	/**
	 * Same card layout for a single share-reward order. It uses the goods image, name and numeric
	 * price instead of auction fields, and records no statistics.
	 */
	private void showGoodsDetail(ShareRewardOrderBean bean) {
        LinearLayout layout_goods = (LinearLayout) findViewById(R.id.layout_goods);
        final ShareRewardOrderBean auction_info = bean;
        View view = View.inflate(this, R.layout.activity_order_detail_item, null);
        ImageView name_platform = (ImageView) view.findViewById(R.id.activity_classification_listitem_name_platform);
        String itemId = auction_info.getGoods_id();
        if (!TextUtils.isEmpty(itemId) && "tb".equals(auction_info.getPlatform())) {//参数不为空并且是淘宝
            name_platform.setImageResource(R.drawable.activity_classification_listitem_name_platform_tb);
        } else if (!TextUtils.isEmpty(itemId) && "jd".equals(auction_info.getPlatform())) {//参数不为空并且是京东
            name_platform.setImageResource(R.drawable.image_jd_name_platform);
        } else if (!TextUtils.isEmpty(itemId) && "pdd".equals(auction_info.getPlatform())) {//参数不为空并且是拼多多
            name_platform.setImageResource(R.drawable.image_pdd_name_platform);
        } else {//啥也不是
            findViewById(R.id.layout_name).setVisibility(View.VISIBLE);
            return;
        }
        Glide.with(this).load(auction_info.getGoods_image()).into((ImageView) view.findViewById(R.id.activity_classification_listitem_image));
        final TextView tv = (TextView) view.findViewById(R.id.activity_classification_listitem_name);
        calculateImage(view.findViewById(R.id.activity_classification_listitem_name_platform), tv, auction_info.getGoods_name());
        // Prints up to two decimals with no trailing zeros, so 19.90 becomes "19.9" and 20.0
        // becomes "20".
        DecimalFormat formater = new DecimalFormat("###################.##");
        String price = formater.format(auction_info.getGoods_price());
        ((TextView) view.findViewById(R.id.activity_goods_listitem_afterconpon)).setText(price);
        view.findViewById(R.id.layout_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(auction_info.getPlatform(), auction_info.getGoods_id());
            }
        });
        view.findViewById(R.id.btn_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadGoodsManager.getInstance().share(OrderDetailActivity.this, auction_info.getPlatform(), auction_info.getGoods_id());
            }
        });
        view.findViewById(R.id.btn_buy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadGoodsManager.getInstance().buy(OrderDetailActivity.this, auction_info.getPlatform(), auction_info.getGoods_id());
            }
        });
        layout_goods.addView(view);

    }

	/**
	 * Chooses the detail screen by platform code ("tb", "jd", "pdd"), tagging each launch with
	 * promoted_position "an_order"; any other code opens nothing.
	 */
	private void openDetail(String platform, String goods_id){
        if (platform.equals("tb")){
            Intent intent = new Intent(OrderDetailActivity.this,CouponDetailActivity.class);
            intent.putExtra("goods_id",goods_id);
            intent.putExtra("promoted_position", "an_order");
            startActivity(intent);
        }else  if (platform.equals("jd")){
            Intent intent = new Intent(OrderDetailActivity.this, JdDetailActivity.class);
            intent.putExtra("goods_id",goods_id);
            intent.putExtra("promoted_position", "an_order");
            startActivity(intent);
        }else  if (platform.equals("pdd")){
            Intent intent = new Intent(OrderDetailActivity.this,PddDetailActivity.class);
            intent.putExtra("goods_id",goods_id);
            intent.putExtra("promoted_position", "an_order");
            startActivity(intent);
        }
    }

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a true "baseloader_status" fills the user row; a failed load leaves it as laid
			// out.
			boolean status = intent.getBooleanExtra("baseloader_status", false);
			if (status) {
			    User user = mLoginOtherUserLoader.getUser();
				CircleImageView head = (CircleImageView) findViewById(R.id.image_head);
                ((TextView) findViewById(R.id.tv_name)).setText(user.getName());
                if (!TextUtils.isEmpty(user.getIcon_url())) {
                    Glide.with(context).load(user.getIcon_url()).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .transform(new CircleImageView.GlideCircleTransform(context)).into(head);
                } else {
                    // With no icon URL, the launcher icon is drawn through the same circle
                    // transform as a placeholder avatar.
                    Glide.with(context).load(R.drawable.ic_launcher).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .transform(new CircleImageView.GlideCircleTransform(context)).into(head);
                }
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field after unregistering makes a repeated onDestroy skip the second
		// unregister.
		if (mBroadcastReceiver != null){
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
	}

	/**
	 * Waits for the tag view's first pre-draw, when its width is measured, and indents the title's
	 * first line by that width plus 2 dp; later lines start at 0.
	 */
	public void calculateImage(final View tag, final TextView title, final String text) {
		tag.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// indent the title so the platform icon fits before its first line
						SpannableString spannableString = new SpannableString(text);
						int width =  tag.getWidth() + UnitConvert.DpToPx(tag.getContext(), 2);
						LeadingMarginSpan.Standard what = new LeadingMarginSpan.Standard(width, 0);
						spannableString.setSpan(what, 0, spannableString.length(),
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						title.setText(spannableString);
						// The listener removes itself so the span is built only once. Returning
						// false cancels this frame's draw, so the next frame is drawn with the
						// indented text.
						tag.getViewTreeObserver().removeOnPreDrawListener(this);
						return false;
					}
				});
	}
}

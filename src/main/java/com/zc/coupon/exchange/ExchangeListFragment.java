/*
 * Shows the user's withdrawal history (提现记录) as a paged list. The shared ExchangeHistoryLoader
 * supplies ExchangeBean rows, and MyModule creates one MySimpleViewHolder per row and opens the
 * order detail screen on a tap. Each holder fills its row from the bean's status code, dates,
 * type, masked account, name, order number and amount. Each bind sets the row's texts and click
 * listeners again for the bean being shown.
 */
package com.zc.coupon.exchange;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.ExchangeOrderDetailActivity;
import com.google.gson.Gson;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;

/**
 * 提现记录
 */
public class ExchangeListFragment extends SimpleFenYeFragment3<ExchangeBean> {
    @Override
    public FenYeMapLoader2<ExchangeBean> getLoader() {
        // Returns the process-wide loader, so this list shares paging state with any other user of
        // ExchangeHistoryLoader until that loader is released.
        return ExchangeHistoryLoader.getInstance(getContext());
    }

    @Override
    public BaseFenYeModule getRVModule(LoadParam param) {
        return new MyModule(param);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    public class MyModule extends BaseFenYeModule {
        public MyModule(LoadParam loadParam) {
            super(loadParam);
        }

        @Override
        public RVBaseViewHolder getViewHolder(ViewGroup container, Context context, int viewType) {
            // Rows are inflated with no parent, so the item layout's root keeps none of the list
            // container's layout params.
            View root = View.inflate(ExchangeListFragment.this.getContext(), R.layout.exchange_list_item, null);
            return new MySimpleViewHolder(root);
        }

        @Override
        public void onItemClick(View v, ExchangeBean bean) {
            Intent intent = new Intent(ExchangeListFragment.this.getContext(), ExchangeOrderDetailActivity.class);
            // The detail activity receives the bean as a Gson JSON string under the key
            // exchange_bean and must read that same key to rebuild it.
            intent.putExtra("exchange_bean", new Gson().toJson(bean));
            ExchangeListFragment.this.startActivity(intent);
        }

        public class MySimpleViewHolder extends SimpleViewHolder {
            public MySimpleViewHolder(View root) {
                super(root, ExchangeBean.class);
                // The font is applied once, when the holder is created, so rebinding the holder
                // does not reapply it.
                FontHelper.applyFont(ExchangeListFragment.this.getContext(), root, "app_font.ttf");
            }

            @Override
            public void onBindViewHolder(final ExchangeBean bean) {
                TextView txtTip = (TextView) mView.findViewById(com.my.app.R.id.exchange_history_txt_tip);
                TextView textContent = (TextView) mView.findViewById(com.my.app.R.id.exchange_history_txt_content);
                // Status picks the header: 0 hides the status block and shows the spacer, 1 shows
                // 成功 (success), 2 shows 失败 (failure) with the help link and arrow, 3 shows 充值中
                // (recharging) and 4 shows 提现延迟 (withdrawal delayed). Each header is the label
                // followed by update_time, and any other status code changes none of these views.
                if (bean.getStatus() == 0) {
                    mView.findViewById(R.id.layout_exchange_statue).setVisibility(View.GONE);
                    mView.findViewById(R.id.layout_margin).setVisibility(View.VISIBLE);
                } else if (bean.getStatus() == 1) {
                    mView.findViewById(R.id.layout_exchange_statue).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.layout_margin).setVisibility(View.GONE);
                    txtTip.setText("成功  " + bean.getUpdate_time());
                    textContent.setText(bean.getInfo());
                    mView.findViewById(R.id.tv_fial_des).setVisibility(View.GONE);
                    mView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
                } else if (bean.getStatus() == 2) {
                    mView.findViewById(R.id.layout_exchange_statue).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.layout_margin).setVisibility(View.GONE);
                    txtTip.setText("失败  " + bean.getUpdate_time());
                    textContent.setText(bean.getInfo());
                    mView.findViewById(R.id.tv_fial_des).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
                    // The failure note opens the help page whose URL comes from the
                    // url_exchange_fail_des string resource.
                    mView.findViewById(R.id.tv_fial_des).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CouponManager.openHelp(ExchangeListFragment.this.getContext(),
                                    ExchangeListFragment.this.getString(R.string.url_exchange_fail_des));
                        }
                    });
                } else if (bean.getStatus() == 4) {
                    mView.findViewById(R.id.layout_exchange_statue).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.layout_margin).setVisibility(View.GONE);
                    txtTip.setText("提现延迟  " + bean.getUpdate_time());
                    textContent.setText(bean.getInfo());
                    mView.findViewById(R.id.tv_fial_des).setVisibility(View.GONE);
                    mView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
                } else if (bean.getStatus() == 3) {
                    mView.findViewById(R.id.layout_exchange_statue).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.layout_margin).setVisibility(View.GONE);
                    txtTip.setText("充值中  " + bean.getUpdate_time());
                    textContent.setText(bean.getInfo());
                    mView.findViewById(R.id.tv_fial_des).setVisibility(View.GONE);
                    mView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
                }

                TextView body = (TextView) mView.findViewById(com.my.app.R.id.exchange_history_text_time);
                TextView status = (TextView) mView.findViewById(com.my.app.R.id.exchange_history_text_status);
                View left = mView.findViewById(com.my.app.R.id.exchange_history_layout_left);
                // Status 0 colours the left panel with module_1 and shows 预计周五到账 (expected to
                // arrive on Friday); every other status uses the bg_module_2_all drawable and
                // hides that note.
                if (bean.getStatus() == 0) {
                    // Below API 21 the left panel's background is not touched in either branch.
                    if (Build.VERSION.SDK_INT >= 21) {
                        left.setBackgroundColor(ExchangeListFragment.this.getContext().getResources()
                                .getColor(com.my.m.R.color.module_1));
                    }
                    try {
                        status.setVisibility(View.VISIBLE);
                        status.setText("预计周五到账");
                    } catch (Exception e) {
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 21) {
                        // Context.getDrawable(int) is only available from API 21, hence the
                        // version check around it.
                        left.setBackground(ExchangeListFragment.this.getContext().getDrawable(R.drawable.bg_module_2_all));
                    }
                    status.setVisibility(View.GONE);
                }
                // The time line shows create_time, the application time, while the status header
                // above shows update_time.
                body.setText("申请  " + bean.getCreate_time());
                TextView title = (TextView) mView.findViewById(com.my.app.R.id.exchange_history_text_title);
                TextView phone = (TextView) mView.findViewById(com.my.app.R.id.exchange_history_text_phone);
                TextView name = (TextView) mView.findViewById(R.id.exchange_history_text_name);

                title.setText("提现类型：" + bean.getType());
                String account = bean.getAccount();
                // mask the middle half of the account
                int len = (int) (account.length() * 0.5d);
                // Worked example: an 11-character account gives len = (int) 5.5 = 5 and start =
                // (int) 2.75 + 1 = 3, so characters 3 to 7 are taken as the key.
                int start = (int) (account.length() * 0.25d) + 1;
                String key = account.substring(start, start + len);
                StringBuilder replace = new StringBuilder();
                for (int i = 0; i < len; i++) {
                    replace.append('*');
                }
                // String.replace swaps every occurrence of key in the account, not only the one at
                // start; the 11-character example becomes its first three characters, five stars
                // and its last three characters.
                String str = account.replace(key, replace);
                phone.setText("提现账号：" + str);
                // Rows with an empty or null account name hide the name line entirely.
                if (TextUtils.isEmpty(bean.getAccount_name())) {
                    name.setVisibility(View.GONE);
                } else {
                    name.setVisibility(View.VISIBLE);
                    // Only the first character is masked, so a name ABC shows as *BC.
                    name.setText("真实姓名：*" + bean.getAccount_name().substring(1));
                }

                TextView tx_exchange_id=(TextView) mView.findViewById(R.id.tv_exchange_id);
                TextView tv_exchange_value=(TextView) mView.findViewById(R.id.tv_exchange_value);
                tx_exchange_id.setText("提现编号:"+bean.getOrder_num());
                // The amount is shown prefixed with a minus sign.
                tv_exchange_value.setText("-"+bean.getMoney());
                // The listener captures this bind's final bean, so the copy button always copies
                // the order number of the bean currently shown.
                mView.findViewById(R.id.tv_exchange_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CouponManager.copy(ExchangeListFragment.this.getContext(), bean.getOrder_num());
                    }
                });
            }
        }
    }
}

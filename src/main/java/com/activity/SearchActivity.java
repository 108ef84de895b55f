/*
 * Reuses GoodsActivity's behavior unchanged under a separate activity class.
 */
package com.activity;

import com.norvetra.coupon.activity.GoodsActivity;

public class SearchActivity extends GoodsActivity {
}

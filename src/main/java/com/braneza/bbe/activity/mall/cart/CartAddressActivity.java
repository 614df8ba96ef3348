/*
 * Plugs the cart time picker and the cart success screen into the inherited order confirmation
 * flow by overriding its two class hooks.
 */
package com.braneza.bbe.activity.mall.cart;

import com.braneza.bbe.activity.mall.OrderConfirmAgainActivity;

/**
 * 购物车站点的订单确认：与 OrderConfirmAgainActivity 相同，只是预约时间用 ChoiceCartTimeActivity，
 * 下单成功进 CartOrderSussessActicity。
 */
public class CartAddressActivity extends OrderConfirmAgainActivity {

	@Override
	protected Class<?> timeClass() {
		return ChoiceCartTimeActivity.class;
	}

	@Override
	protected Class<?> successClass() {
		return CartOrderSussessActicity.class;
	}
}

/*
 * A three-row list adapter whose rows are inflated from one layout, a button over a linear layout,
 * with backgrounds taken from resource-id arrays indexed by row position. Views are reused through
 * a Holder kept in each row's tag. getItem records the requested position in lastPosition, which
 * the private Test method later reads to pick a price. Test builds a one-item order with a
 * timestamp order id and hands it to CodaSDK. The payment result and close callbacks have empty
 * bodies.
 */
package com.weldavel.game321sdk.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.codapayments.sdk.CodaSDK;
import com.codapayments.sdk.interfaces.PaymentResultHandler;
import com.codapayments.sdk.model.ItemInfo;
import com.codapayments.sdk.model.PayInfo;
import com.codapayments.sdk.model.PayResult;
import com.weldavel.game321sdk.R;
import com.weldavel.game321sdk.inf.AccountDeleteListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccountAdapter2 extends BaseAdapter implements
		PaymentResultHandler {

	/**
	 * Written by getItem and read by Test case 1 as the index into prices, so getItem must have
	 * been called for the intended row before Test runs.
	 */
	int lastPosition;
	Context context;

	// 图片Id
	private int[] imageResIds = {R.drawable.com_weldavel_pay_image_1, R.drawable.com_weldavel_pay_image_2,
			R.drawable.com_weldavel_pay_image_3};
	int item;
	// 背景Id
	private int[] layoutResIds = {R.drawable.com_weldavel_pay_bg_1, R.drawable.com_weldavel_pay_bg_2,
			R.drawable.com_weldavel_pay_bg_3};
	LayoutInflater inflater = null;
	private CodaSDK codaPay = null;
	private String orderId;
	private PayInfo payInfo;
	/**
	 * Passed to PayInfo as the country argument in Test, and IDN_CURRENCY_CODE as the currency
	 * argument.
	 */
	short IDN_COUNTRY_CODE = 702;
	short IDN_CURRENCY_CODE = 702;
	public AccountDeleteListener mAccountDeleteListener;

	private List list = null;

	/**
	 * Test indexes this by its own index argument, not by row, so that argument must stay within
	 * 0..2.
	 */
	private String[] productKeys = {"YOUR_CODA_API_KEY_1", "YOUR_CODA_API_KEY_2", "YOUR_CODA_API_KEY_3"}; // sandbox
	/**
	 * Test case 1 reads this with lastPosition; getCount reports three rows, so only entries 0..2
	 * are reached that way.
	 */
	private Double[] prices = {9900.0,19900.0,49900.0,59900.0,249900.0};

	private Double[] displayPrices = { 3.0, 9.98, 19.98, 29.98, 49.98 };
	private Double[] fallbackPrices = { 3.0, 8.49, 19.98, 31.98 };
	/**
	 * Caches an inflater, but getView inflates through LayoutInflater.from(context) on its own.
	 */
	public AccountAdapter2(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getItem(int position) {
		lastPosition = position;
		Log.e("22", "" + imageResIds[position]);
		return imageResIds[position];
	}

	@Override
	public long getItemId(int position) {
		Log.e("11", "" + position);
		return position;
	}

	@Override
	public int getCount() {
		// Fixed at three, so getView is only asked for positions 0..2 and its cases 3 to 6 are not
		// reached.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// 加载shop的xml布局
		if (null == convertView) {
			// The first time a row is built, its child views are looked up once and kept in a
			// Holder on the tag, so recycled rows skip findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.pay,	null);
			holder = new Holder();
			holder.image = convertView.findViewById(R.id.image);
			holder.layout = convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The same shared listener instance is attached again on every bind.
		holder.image.setOnClickListener(onclick);

		// Every case does the same thing. A position with no case keeps whatever backgrounds a
		// recycled view already had.
		switch (position) {
		case 0:
			holder.image.setBackgroundResource(imageResIds[position]);
			holder.layout.setBackgroundResource(layoutResIds[position]);

			break;
		case 1:
			holder.image.setBackgroundResource(imageResIds[position]);
			holder.layout.setBackgroundResource(layoutResIds[position]);
			break;
		case 2:
			holder.image.setBackgroundResource(imageResIds[position]);
			holder.layout.setBackgroundResource(layoutResIds[position]);

			break;
		case 3:
			holder.image.setBackgroundResource(imageResIds[position]);
			holder.layout.setBackgroundResource(layoutResIds[position]);

			break;

		case 4:
			holder.image.setBackgroundResource(imageResIds[position]);
			holder.layout.setBackgroundResource(layoutResIds[position]);

			break;
		case 5:
			holder.image.setBackgroundResource(imageResIds[position]);
			holder.layout.setBackgroundResource(layoutResIds[position]);

			break;
		case 6:
			holder.image.setBackgroundResource(imageResIds[position]);
			holder.layout.setBackgroundResource(layoutResIds[position]);

			break;

		}

		return convertView;

	}

	class Holder {
		Button image;
		LinearLayout layout;
	}

	/**
	 * A click only logs the view's bottom coordinate. The list fields declared below are not read
	 * by onClick.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.e("11", "" + v.getBottom());
		}

		ArrayList<ItemInfo> mItemInfos = new ArrayList<ItemInfo>();
		ItemInfo itemInfo;

	};

	/**
	 * Index 1 prices the item from prices[lastPosition] with quantity 10. Index 2 or 3 does
	 * nothing. Any other index uses a fixed 100.0. For example, index 1 with lastPosition 2 gives
	 * price 49900.0 under productKeys[1].
	 */
	private void Test(int index) {
		// 结算信息
		ArrayList<ItemInfo> mItemInfos = new ArrayList<ItemInfo>();

		switch (index) {
		case 1:
			mItemInfos
					.add(new ItemInfo("1212", "\u947d\u77f3", prices[lastPosition],
							(short) 10));

			// The order id is the current epoch milliseconds as text, so two orders placed in the
			// same millisecond share an id.
			orderId = String.valueOf(new Date().getTime());

			// The SDK instance is fetched with the context and its runtime class right before pay
			// is called with the assembled PayInfo.
			codaPay = CodaSDK.getInstance(context, context.getClass());

			payInfo = new PayInfo(productKeys[index], orderId,
					IDN_COUNTRY_CODE, IDN_CURRENCY_CODE, "Sandbox", mItemInfos);

			codaPay.pay(payInfo);
			break;
		case 2:
		case 3:
			break;
		default:
			mItemInfos
					.add(new ItemInfo("1212", "\u947d\u77f3", 100.0,
							(short) 10));

			orderId = String.valueOf(new Date().getTime());

			codaPay = CodaSDK.getInstance(context, context.getClass());

			payInfo = new PayInfo(productKeys[index], orderId,
					IDN_COUNTRY_CODE, IDN_CURRENCY_CODE, "Sandbox", mItemInfos);

			codaPay.pay(payInfo);
			break;
		}

	}
	
	/**
	 * Payment results and closes are received here with no action taken.
	 */
	@Override
	public void handleResult(PayResult payResult) {
	}
	
	@Override
	public void handleClose(PayResult payResult) {
	}
	
}

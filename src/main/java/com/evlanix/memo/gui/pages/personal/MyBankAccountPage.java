/*
 * Shows the account balance and a grid of coupon items that recharge the account. Each time the
 * page becomes visible, and its layout is inflated and attached, it sets up the grid, fetches the
 * balance asynchronously and calls the empty coupon-ticket step. Tapping a coupon opens a modal
 * recharge dialog. Choosing Alipay or WeChat asks the server for a recharge order, and a positive
 * order id is paid through the matching pay handler. A successful payment shows a pending message
 * and runs the whole update again.
 */
package com.evlanix.memo.gui.pages.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evlanix.android.app.Application;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.android.utils.T;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.bankaccount.CouponItemsAdapter;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.modal.BankAccoutRequest;
import com.evlanix.memo.modal.beans.bankaccount.AccountBalanceBean;
import com.evlanix.memo.modal.beans.bankaccount.CouponItemBean;
import com.evlanix.memo.pay.AlipayOrderPay;
import com.evlanix.memo.pay.CommmonInternalResultHandler;
import com.evlanix.memo.pay.IOrderPay;
import com.evlanix.memo.pay.WeChatOrderPay;
import com.evlanix.memo.task.BankAccountTask;
import com.evlanix.memo.task.PaymentTask;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.view.CommonRectBarView;
import com.evlanix.memo.view.bankaccount.ViewCouponItem;
import com.evlanix.memo.view.dialogs.RechargeBankAccountDialogView;
import com.evlanix.memo.view.dialogs.RechargeBankAccountDialogView_;
import com.evlanix.net.JSONResultObject;

import java.util.Locale;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.json.JSONObject;

@EFragment
public class MyBankAccountPage extends ToolbarPage {
	
	@ViewById
	View couponItemsLayout;
	@ViewById
	CommonRectBarView myCouponTickets;
	@ViewById
	GridView couponItemsGridView;
	@ViewById
	TextView accoutBalanceTextView;
	@StringRes(R.string.coupon_ticket_amount_format)
	String couponTicketAcoumtFormat;
	
	/**
	 * Built once and reused, so each visibility reloads the same adapter instead of creating a new
	 * one.
	 */
	CouponItemsAdapter adapter;
	
	@Override
	public View onCreatePageView(final LayoutInflater inflater, final ViewGroup container, final Bundle b) {
		mTitleResId = R.string.my_bank_account_caption;
		return inflater.inflate(R.layout.fragment_my_bank_account, null);
	}
	
	@Override
	public void onSupportVisible() {
		super.onSupportVisible();
		updateContent();
	}
	
	protected void updateContent() {
		// Skipped when the layout is not inflated or the fragment is detached, because the grid
		// and text views it uses would not be there.
		if (isLayoutInflated() && !isDetached()) {
			setupCouponItemGridView();
			setupAccountBalance();
			setupCouponTicket();
		}
	}
	
	@Click(R.id.signInButton)
	protected void onSignInButtonClicked(View view) {
		PageActivity.setPage(new JPTimePage_(), true, true);
	}
	
	private void setupAccountBalance() {
		BankAccountTask.getAccountBalanceAsync(false, new DefaultTaskEndListener() {
			@Override
			public void onTaskEnd(Object message) {
				// A message of any other type, null included, leaves the balance text unchanged.
				if (message instanceof AccountBalanceBean)
					setupAccoutBalanceTextView((AccountBalanceBean) message);
			}
		});
	}
	
	private void setupAccoutBalanceTextView(AccountBalanceBean balanceBean) {
		if (accoutBalanceTextView != null) {
			// Always two decimals with a dot, independent of the device locale; for example, an
			// amount of 12.5 shows as 12.50.
			accoutBalanceTextView.setText(String.format(Locale.ENGLISH, "%.2f", balanceBean.getAmount()));
		}
	}
	
	private void setupCouponItemGridView() {
		if (adapter == null) {
			adapter = new CouponItemsAdapter(Application.instance());
			adapter.setShowProgressbar(false);
		}
		couponItemsGridView.setAdapter(adapter);
		// The listener is set again on each update; the dialog is posted to the UI thread rather
		// than opened inside the grid's click callback.
		couponItemsGridView.setOnItemClickListener((parent, view, position, id) -> {
			if (view != null && view instanceof ViewCouponItem) {
				ThreadUtility.postOnUiThreadNonReuse(() -> onCouponItemClicked(((ViewCouponItem) view).getCouponItemBean()));
			}
		});
		
		// Once loading ends, the coupon section is hidden when the adapter holds zero items and
		// shown otherwise; ExceptionCatchRun wraps this visibility change.
		adapter.load(true, () -> {
			ExceptionCatchRun.run(() -> {
				couponItemsLayout.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
			});
		});
	}
	
	private void setupCouponTicket() {
		
	}
	
	protected void onCouponItemClicked(CouponItemBean bean) {
		if (bean != null) {
			RechargeBankAccountDialogView dialogView = RechargeBankAccountDialogView_.build(Application.instance());
			dialogView.setCouponItemBean(bean);
			// doModal returns the chosen id; only the two payment ids go on to create an order,
			// and any other value does nothing.
			int resId = dialogView.doModal();
			// 1000: Alipay, 1001: WeChat
			if (resId == RechargeBankAccountDialogView.RECHARGE_VIA_ALIPAY || resId == RechargeBankAccountDialogView.RECHARGE_VIA_WECHAT) {
				createRechargeOrder(bean, resId);
			}
		}
	}
	
	protected void createRechargeOrder(CouponItemBean bean, int payType) {
		new AsyncWebTask.Builder().setTask(BankAccoutRequest.class).setTaskMethod("createRechargeOrder").setParams(bean.getId()).setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(new DefaultTaskEndListener() {
			@Override
			public void onTaskEnd(Object message) {
				if (message instanceof JSONObject) {
					int orderId = JSONResultObject.getIntRecursive((JSONObject) message, "id");
					// An order id of 0 or less ends here without a message, while a reply that is
					// not JSON shows the failure toast.
					if (orderId > 0) {
						IOrderPay iOrderPay;
						// Any payType other than Alipay falls to WeChat; onCouponItemClicked only
						// ever passes those two values.
						if (payType == RechargeBankAccountDialogView.RECHARGE_VIA_ALIPAY)
							iOrderPay = AlipayOrderPay.create(getSafeActivity(), CommmonInternalResultHandler.create(getSafeActivity()));
						else
							iOrderPay = WeChatOrderPay.create(getSafeActivity(), CommmonInternalResultHandler.create(getSafeActivity()));
						
						PaymentTask.payOrder(iOrderPay, orderId, "", 0, "", 0.0f, retCode -> {
							// Only the OK result is handled; any other pay result leaves the page
							// as it is.
							if (retCode == IOrderPay.OrderPayResult.PAY_RESULT_OK) {
								T.showLong(R.string.purchase_pending);
								// Runs the full update again, which refetches the balance and
								// reloads the coupon grid.
								updateContent();
							}
						});
					}
				} else {
					T.showShort("Recharge failed, please try again later!");
				}
			}
		})).build().startTask();
	}
}

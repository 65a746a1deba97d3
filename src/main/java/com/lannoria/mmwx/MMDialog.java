/*
 * Drives a chain of non-cancelable Android dialogs for a purchase flow: createPurchseDialog shows
 * a purchase screen whose confirm swaps it for a progress dialog and fires the callback, while its
 * close button swaps it for a save dialog that can either reopen the purchase screen or discard
 * both. showSucResultDialog and showFailResultDialog end the progress stage by dismissing it and
 * showing a result screen. Each screen lives in one field and is built on demand by
 * buildAlertDialog, so the fields decide whether a screen is reused or rebuilt.
 */
package com.lannoria.mmwx;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class MMDialog {

	AlertDialog mPurchaseDialog;
	AlertDialog mSaveDialog;
	/**
	 * Set back to null on every dismiss, so each progress stage gets a freshly built dialog.
	 */
	AlertDialog mProgressDialog;
	AlertDialog msucResultDialog;
	AlertDialog mfailResultDialog;
	Context mContext;

	public MMDialog(Context context) {
		this.mContext = context;
	}

	/**
	 * Builds and shows a new purchase dialog each call, replacing any earlier one in
	 * mPurchaseDialog; the four strings fill the text views as given.
	 */
	public void createPurchseDialog(String purchaseName, String purchasePrice, String purchaseAppName,
			String purchaseProvider, final IMMDialogCallback callback) {
		mPurchaseDialog = buildAlertDialog();
		Window window = mPurchaseDialog.getWindow();
		window.setContentView(R.layout.mm_purchasedialog);

		ImageView ivClose = (ImageView) window.findViewById(R.id.iv_purchase_close);
		TextView tvPurchaseName = (TextView) window.findViewById(R.id.tv_purchase_name);
		TextView tvPurchasePrice = (TextView) window.findViewById(R.id.tv_purchase_price);
		TextView tvPurchaseAppName = (TextView) window.findViewById(R.id.tv_purchase_appname);
		TextView tvPurchaseProvider = (TextView) window.findViewById(R.id.tv_purchase_provider);
		Button tvPurchaseConfirmButton = (Button) window.findViewById(R.id.tv_purchase_confirmButton);

		tvPurchaseName.setText(purchaseName);
		tvPurchasePrice.setText(purchasePrice);
		tvPurchaseAppName.setText(purchaseAppName);
		tvPurchaseProvider.setText(purchaseProvider);

		tvPurchaseConfirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPurchaseDialog();
				// Cleared so the save dialog's back and close buttons no longer find this
				// confirmed instance.
				mPurchaseDialog = null;
				showProgressDialog();
				// Runs after the progress dialog is up; in the shown code only showSucResultDialog
				// or showFailResultDialog take that dialog down again.
				callback.onFinish();
			}
		});
		ivClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPurchaseDialog();
				// The purchase dialog is only hidden, not cleared, so the save dialog's back and
				// close can show the same instance again.
				showSaveDialog();
			}
		});
	}

	private void showSaveDialog() {
		// Built once and reused until its confirm button clears the field.
		if (mSaveDialog == null) {
			mSaveDialog = saveDialog();
		}
		if (!mSaveDialog.isShowing()) {
			mSaveDialog.show();
		}
	}

	private void dismissSaveDialog() {
		if (mSaveDialog != null && mSaveDialog.isShowing()) {
			mSaveDialog.dismiss();
		}
	}

	private void showPurchaseDialog() {
		if (mPurchaseDialog == null) {
			mPurchaseDialog = saveDialog();
		}
		if (!mPurchaseDialog.isShowing()) {
			mPurchaseDialog.show();
		}
	}

	private void dismissPurchaseDialog() {
		if (mPurchaseDialog != null && mPurchaseDialog.isShowing()) {
			mPurchaseDialog.dismiss();
		}
	}

	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = buildAlertDialog();
			Window window = mProgressDialog.getWindow();
			// Wrap-content sizing is set before the layout goes in, so the window fits the
			// progress view.
			window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			window.setContentView(R.layout.mm_progressdialog);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		// Dismissing also drops the instance, which makes the next showProgressDialog rebuild it.
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	public void showSucResultDialog() {
		// Ends any progress stage first, so the progress and result screens are never left up
		// together.
		dismissProgressDialog();
		// Built once and cached; both buttons only hide it, so later calls show the same dialog.
		if (msucResultDialog == null) {
			msucResultDialog = buildAlertDialog();
			Window window = msucResultDialog.getWindow();
			window.setContentView(R.layout.mm_sucresultdialog);

			ImageView ivClose = (ImageView) window.findViewById(R.id.iv_sucresult_close);
			Button btnConfirm = (Button) window.findViewById(R.id.iv_sucresult_confirmbutton);

			ivClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissSucResultDialog();
				}
			});
			btnConfirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissSucResultDialog();
				}
			});
		}
		if (!msucResultDialog.isShowing()) {
			msucResultDialog.show();
		}
	}

	private void dismissSucResultDialog() {
		if (msucResultDialog != null && msucResultDialog.isShowing()) {
			msucResultDialog.dismiss();
		}
	}

	public void showFailResultDialog() {
		// Same caching and progress handling as showSucResultDialog, with the fail layout.
		dismissProgressDialog();
		if (mfailResultDialog == null) {
			mfailResultDialog = buildAlertDialog();
			Window window = mfailResultDialog.getWindow();
			window.setContentView(R.layout.mm_failresultdialog);

			ImageView ivClose = (ImageView) window.findViewById(R.id.iv_failresult_close);
			Button btnConfirm = (Button) window.findViewById(R.id.iv_failresult_confirmbutton);
			
			ivClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissFailResultDialog();
				}
			});
			btnConfirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissFailResultDialog();
				}
			});
		}
		if (!mfailResultDialog.isShowing()) {
			mfailResultDialog.show();
		}
	}

	private void dismissFailResultDialog() {
		if (mfailResultDialog != null && mfailResultDialog.isShowing()) {
			mfailResultDialog.dismiss();
		}
	}

	/**
	 * Builds the save screen, already shown by buildAlertDialog, with its three buttons wired.
	 */
	private AlertDialog saveDialog() {
		AlertDialog alertDialog = buildAlertDialog();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.mm_savedialog);
		ImageView ivClose = (ImageView) window.findViewById(R.id.iv_save_close);
		Button btBack = (Button) window.findViewById(R.id.iv_save_backbutton);
		Button confirmButton = (Button) window.findViewById(R.id.iv_save_confirmbutton);

		btBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissSaveDialog();
				showPurchaseDialog();
			}
		});
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissSaveDialog();
				// Clearing both fields ends the flow; a later showSaveDialog builds a new save
				// dialog.
				mSaveDialog = null;
				mPurchaseDialog = null;
			}
		});
		ivClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissSaveDialog();
				showPurchaseDialog();
			}
		});
		return alertDialog;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private AlertDialog buildAlertDialog() {
		// Uses the two-argument builder with the dialog style, which is why the method is marked
		// for Honeycomb.
		AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.dialog).create();
		alertDialog.setCanceledOnTouchOutside(false);
		// With outside taps and back presses ignored, the layout's buttons are the only way to
		// close these dialogs.
		alertDialog.setCancelable(false);
		// Shown before returning, so each caller replaces the content of a window that is already
		// visible.
		alertDialog.show();
		return alertDialog;
	}
}

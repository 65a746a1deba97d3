/*
 * Builds, shows and fills a custom AlertDialog for either a purchase screen or a second
 * confirmation screen. MMDialogBuilder collects texts, listeners and a layout id into one
 * DialogParams. show() calls create(), which displays the dialog and puts the chosen layout in its
 * window. Then, by layout id, a DialogParams apply method fills the text views and wires the
 * buttons on the live dialog. The layout must therefore be in place before any view lookup runs.
 */
package com.lannoria.mmyasuo;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class MmsdkDialog {

    /**
     * Each setter writes one DialogParams field and returns the builder for chaining; nothing
     * reaches a dialog until create or show runs.
     */
    public static class MMDialogBuilder {
        private final DialogParams dialogParams;

        public MMDialogBuilder(Context context) {
            dialogParams = new DialogParams(context);
        }

        /**
         * The id decides two things: which theme create() uses and which apply method show() runs.
         * Only R.layout.purchase_dialog and R.layout.second_confirmation_dialog are matched.
         */
        public MMDialogBuilder setLayoutId(int layoutID) {
            dialogParams.mLayoutResID = layoutID;
            return this;
        }

        public MMDialogBuilder setPositiveButtonClickListener (View.OnClickListener positivesButtonClickListener){
            dialogParams.positivesButtonClickListener = positivesButtonClickListener;
            return this;
        }

        public MMDialogBuilder setNegativeButtonClickListener(View.OnClickListener negativeButtonClickListener) {
            dialogParams.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }

        public MMDialogBuilder setNormalButtonClickListener(View.OnClickListener normalButtonClickListener) {
            dialogParams.normalButtonClickListener = normalButtonClickListener;
            return this;
        }

        public MMDialogBuilder setCancelListener (DialogInterface.OnCancelListener onCancelListener){
            dialogParams.cancelListener = onCancelListener;
            return this;
        }

        public MMDialogBuilder setCompanyName (String companyName){
            dialogParams.companyName = companyName;
            return this;
        }

        public MMDialogBuilder setProductDescribe(String productDescribe) {
            dialogParams.productDescribe = productDescribe;
            return this;
        }

        public MMDialogBuilder setProductPrice(String productPrice) {
            dialogParams.productPrice = productPrice;
            return this;
        }

        public MMDialogBuilder setPositiveButtonText (String positiveButtonText){
            dialogParams.positiveButtonText = positiveButtonText;
            return this;
        }
        public MMDialogBuilder setNegativeButtonText (String negativeButtonText){
            dialogParams.negativeButtonText = negativeButtonText;
            return this;
        }

        public MMDialogBuilder setNormalButtonText (String normalButtonText){
            dialogParams.normalButtonText = normalButtonText;
            return this;
        }

        public MMDialogBuilder setCustomerHotLine (String customerHotLine){
            dialogParams.customerHotLine = customerHotLine;
            return this;
        }

        public MMDialogBuilder setDialogTips (CharSequence dialogTips){
            dialogParams.dialogTips = dialogTips;
            return this;
        }

        /**
         * Both known layouts get the same two-argument AlertDialog.Builder with the
         * mmsdk_dialog_style theme.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public AlertDialog create () {
            AlertDialog.Builder dialogBuilder = null;
            if (dialogParams.mLayoutResID == R.layout.purchase_dialog){
                dialogBuilder = new AlertDialog.Builder(dialogParams.mContext,R.style.mmsdk_dialog_style);
            } else if (dialogParams.mLayoutResID == R.layout.second_confirmation_dialog) {
                dialogBuilder = new AlertDialog.Builder(dialogParams.mContext,R.style.mmsdk_dialog_style);
            }
            return create(dialogBuilder);

        }

        /**
         * The dialog is already showing when this returns, so callers receive a visible dialog,
         * not one still to be shown.
         */
        public AlertDialog create (AlertDialog.Builder builder){
            AlertDialog dialog = builder.create();
            // A window feature has to be requested before the dialog is shown, because the window
            // rejects feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            Window window = dialog.getWindow();
            // The layout replaces the AlertDialog's own content only after show(). From here on,
            // the layout's views can be found through dialog.findViewById.
            window.setContentView(dialogParams.mLayoutResID);
            // Cancelable false stops the back key and outside taps from cancelling. The cancel
            // listener still runs when cancel() is called directly, which the quit button does.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(dialogParams.cancelListener);
            // Swallow the back key so the dialog can only be closed through its buttons
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog , int keyCode , KeyEvent event) {
                     return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            return dialog;

        }

        /**
         * The params are bound to the dialog that create() already displayed. A layout id that
         * matches neither branch leaves the dialog without texts or click handlers.
         */
        public AlertDialog show () {
            final AlertDialog dialog = create();
            if (dialogParams.mLayoutResID == R.layout.purchase_dialog){
                dialogParams.applyPurchaseDialog(dialog);
            } else if (dialogParams.mLayoutResID == R.layout.second_confirmation_dialog) {
                dialogParams.applySecondConfirmDialog(dialog);
            }
            return dialog;
        }

    }


    /**
     * Shared state between the builder and the shown dialog. mDialog is set by each apply method,
     * and setButton's click handlers read it later.
     */
    public static class DialogParams {


        public View.OnClickListener positivesButtonClickListener;
        public String positiveButtonText;
        public View.OnClickListener negativeButtonClickListener;
        public String negativeButtonText;
        public DialogInterface.OnCancelListener cancelListener;
        public View.OnClickListener normalButtonClickListener;
        public String normalButtonText;

        public String companyName;
        public String productDescribe;
        public String productPrice;
        public String customerHotLine;
        public CharSequence dialogTips;

        public int mLayoutResID = 0;
        private final Context mContext;
        public AlertDialog mDialog;


        /**
         * Every optional field starts as null, and null here means keep whatever text the layout
         * itself defines.
         */
        public DialogParams(Context context) {
            mContext = context;
            cancelListener = null;
            positivesButtonClickListener = null;
            negativeButtonClickListener = null;
            normalButtonClickListener = null;
            companyName = null;
            productDescribe = null;
            productPrice = null;
            positiveButtonText = null;
            negativeButtonText = null;
            normalButtonText = null;
            customerHotLine = null;
            dialogTips = null;

        }

        /**
         * Each text replaces the layout's text only when it is non-empty; for example, a null
         * productPrice leaves tv_product_price unchanged. Positive settings go to pay_Button and
         * negative ones to exit_Button.
         */
        public void applyPurchaseDialog(AlertDialog dialog) {
            mDialog = dialog;
            if (!TextUtils.isEmpty(companyName)){
                TextView temp = (TextView) mDialog.findViewById(R.id.tv_provider_name);
                temp.setText(companyName);
            }
            if (!TextUtils.isEmpty(productDescribe)) {
                TextView temp = (TextView) mDialog.findViewById(R.id.tv_product_describe);
                temp.setText(productDescribe);
            }
            if (!TextUtils.isEmpty(productPrice)){
                TextView temp = (TextView) mDialog.findViewById(R.id.tv_product_price);
                temp.setText(productPrice);
            }
            setButton(R.id.pay_Button , positiveButtonText , positivesButtonClickListener);
            setButton(R.id.exit_Button , negativeButtonText , negativeButtonClickListener);
        }
        /**
         * Positive settings map to btn_go_back, negative to iv_cancel and normal to btn_quit. Of
         * these, only btn_quit closes the dialog with cancel().
         */
        public void applySecondConfirmDialog (AlertDialog dialog){
            mDialog = dialog;
            setButton(R.id.btn_go_back , positiveButtonText , positivesButtonClickListener);
            setButton(R.id.iv_cancel , negativeButtonText , negativeButtonClickListener);
            setButton(R.id.btn_quit , normalButtonText , normalButtonClickListener);
        }

        /**
         * whichButton must exist in the current layout, since the view it finds is used without a
         * null check. On a click, the caller's listener runs first and the dialog closes
         * afterwards, so a null listener still closes it.
         */
        public void setButton(final int whichButton, CharSequence text, final View.OnClickListener listener) {
             final View view = mDialog.findViewById(whichButton);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onClick(v);
                    }
                    // The quit button cancels so the cancel listener fires; the others just dismiss
                    if(whichButton == R.id.btn_quit) {
                        mDialog.cancel();
                    } else {
                        mDialog.dismiss();
                    }
                }
            });
            // Text is applied only when it is non-empty and the view is a Button. If iv_cancel is
            // not a Button, its text is ignored, and an empty text keeps the layout's own label.
            if (!TextUtils.isEmpty(text) && (view instanceof Button)) {
                Button button = (Button) view;
                button.setText(text);
            }
        }
    }


}

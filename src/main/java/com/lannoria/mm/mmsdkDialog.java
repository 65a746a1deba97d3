/*
 * Builds and shows non-cancelable payment dialogs from one of three layouts: a purchase screen, a
 * second confirmation screen and a skinned game dialog. MMDialogBuilder only records texts,
 * listeners and the layout id into a DialogParams. create() picks a themed or default
 * AlertDialog.Builder for that layout, shows the dialog and installs the layout. show() then calls
 * the matching apply method on DialogParams to fill in texts and wire the buttons. Every wired
 * button closes the dialog after its listener runs, by cancel for two of them and dismiss for the
 * rest, and the back key is swallowed.
 */
package com.lannoria.mm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lannoria.mmsms.R;

public class mmsdkDialog {

    /**
     * Each setter stores into the one DialogParams and returns this for chaining; nothing appears
     * on screen until create or show.
     */
    public static class MMDialogBuilder
    {
        private final DialogParams dialogParams;

        public MMDialogBuilder(Context context)
        {
            dialogParams = new DialogParams(context);
        }

        /**
         * create and show compare this id against purchase_dialog, second_confirmation_dialog and
         * mmsdk_skin_cy_dialog_game only; the same id also becomes the window's content view.
         */
        public MMDialogBuilder setLayoutId(int mLayoutResID)
        {
            dialogParams.mLayoutResID = mLayoutResID;
            return this;
        }

        public MMDialogBuilder setPositiveButtonClickListener(View.OnClickListener listener)
        {
            dialogParams.positivesButtonClickListener = listener;
            return this;
        }

        public MMDialogBuilder setNegativeButtonClickListener(View.OnClickListener listener)
        {
            dialogParams.negativeButtonClickListener = listener;
            return this;
        }
        
        public MMDialogBuilder setNormalButtonClickListener(View.OnClickListener listener)
        {
            dialogParams.normalButtonClickListener = listener;
            return this;
        }

        /**
         * The dialog cannot be cancelled by touch or back key, so within this code the listener
         * fires only when setButton cancels, for btn_quit or iv_mmsdk_skin_finish.
         */
        public MMDialogBuilder setCancelListener(DialogInterface.OnCancelListener listener)
        {
            dialogParams.cancelListener = listener;
            return this;
        }

        public MMDialogBuilder setCompanyName(String companyName)
        {
            dialogParams.companyName = companyName;
            return this;
        }

        public MMDialogBuilder setProductDescribe(String productDescribe)
        {
            dialogParams.productDescribe = productDescribe;
            return this;
        }

        public MMDialogBuilder setProductPrice(String productPrice)
        {
            dialogParams.productPrice = productPrice;
            return this;
        }

        public MMDialogBuilder setPositiveButtonText(String positiveButtonText)
        {
            dialogParams.positiveButtonText = positiveButtonText;
            return this;
        }

        public MMDialogBuilder setNegativeButtonText(String negativeButtonText)
        {
            dialogParams.negativeButtonText = negativeButtonText;
            return this;
        }
        
        public MMDialogBuilder setNormalButtonText(String normalButtonText)
        {
            dialogParams.normalButtonText = normalButtonText;
            return this;
        }
        
        public MMDialogBuilder setCustomerHotLine(String customerHotLine)
        {
            dialogParams.customerHotLine = customerHotLine;
            return this;
        }
        
        /**
         * Takes a CharSequence so that spanned text keeps its links, which applyCYMMsdkDialog
         * makes clickable.
         */
        public MMDialogBuilder setDialogTips(CharSequence dialogTips)
        {
            dialogParams.dialogTips = dialogTips;
            return this;
        }

        /**
         * 创建对话框
         */
        public AlertDialog create()
        {
            //最后生成的对话框
            AlertDialog.Builder newBuilder = null;
            //购买对话框
            if (dialogParams.mLayoutResID == R.layout.purchase_dialog)
            {
                // The purchase and second confirmation layouts use the mmsdk_dialog_style theme,
                // while the skin layout below takes the context's default theme.
                newBuilder = new AlertDialog.Builder(dialogParams.mContext, R.style.mmsdk_dialog_style);
            }
            // 第二次确认界面
            else if (dialogParams.mLayoutResID == R.layout.second_confirmation_dialog)
            {
                newBuilder = new AlertDialog.Builder(dialogParams.mContext, R.style.mmsdk_dialog_style);
            }
            else if (dialogParams.mLayoutResID == R.layout.mmsdk_skin_cy_dialog_game)
            {
                newBuilder = new AlertDialog.Builder(dialogParams.mContext);
            }
         
            // newBuilder is set only for the three layouts above, so setLayoutId must have named
            // one of them before this point.
            return create(newBuilder);
        }

        /**
         * The dialog is already on screen when it is returned, and its layout views can be found
         * by id from then on, which the apply methods need.
         */
        public AlertDialog create(final AlertDialog.Builder builder)
        {
            final AlertDialog dialog = builder.create();
            // Must come before any content is installed, since the platform rejects window
            // features requested after that.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            Window window = dialog.getWindow();
            // Set after show() because AlertDialog installs its own layout when it is first shown,
            // which would replace content set earlier.
            window.setContentView(dialogParams.mLayoutResID);
            // Together with the key listener below, neither outside touches nor the back key can
            // close the dialog, leaving the buttons wired in setButton as the way out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(dialogParams.cancelListener);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //禁止退出键
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        // Returning true consumes both the down and up events of the back key;
                        // every other key gets default handling.
                        return true;
                    }else{
                        return false;
                    }
                }
            });
            return dialog;
        }

        /**
         * 显示对话框
         */
        public AlertDialog show()
        {   
            // create() has already shown the dialog, so the texts and listeners are applied to a
            // visible window.
            AlertDialog dialog = create();
            //购买对话框
            if(dialogParams.mLayoutResID == R.layout.purchase_dialog)
            {
                dialogParams.applyPurchaseDialog(dialog);
            }
            // 第二次确认界面
            else if (dialogParams.mLayoutResID == R.layout.second_confirmation_dialog)
            {
                dialogParams.applySecondConfirmDialog(dialog);
            }
            //定制皮肤对话框
            else if (dialogParams.mLayoutResID == R.layout.mmsdk_skin_cy_dialog_game)
            {
                dialogParams.applyCYMMsdkDialog(dialog);
            }
           
            return dialog;
        }
    }
    
    public static class DialogParams
    {
        /**
         * Set by each apply method before setButton runs; setButton's click handlers close the
         * dialog through it.
         */
        public AlertDialog mDialog;

        private final Context mContext;
        /**
         * Stays 0 until setLayoutId is called, and 0 matches none of the three layouts.
         */
        public int mLayoutResID = 0;
        public DialogInterface.OnCancelListener cancelListener = null;
        public View.OnClickListener positivesButtonClickListener = null;
        public View.OnClickListener negativeButtonClickListener = null;
        public View.OnClickListener normalButtonClickListener = null;

        //提供商名称（公司/个人名称）
        public String companyName = null;
        //商品名称
        public String productDescribe = null;
        //商品价格
        public String productPrice = null;

        //正面text
        public String positiveButtonText = null;
        //负面text
        public String negativeButtonText = null;
        //第二次确认界面中的text
        public String normalButtonText = null;

        public CharSequence dialogTips = null;
        //客服电话
        public String customerHotLine = null;

        public DialogParams(Context context)
        {
            mContext = context;
        }

        /** 购买对话框 */
        public void applyPurchaseDialog(AlertDialog dialog)
        {
            mDialog = dialog;

            // Null or empty texts are skipped, so the layout's own text stays in place.
            if(!TextUtils.isEmpty(companyName))
            {
                ((TextView) mDialog.findViewById(R.id.tv_provider_name)).setText(companyName);
            }
            if(!TextUtils.isEmpty(productDescribe))
            {   
                ((TextView)mDialog.findViewById(R.id.tv_product_describe)).setText(productDescribe);
            }
            if(!TextUtils.isEmpty(productPrice))
            {
                ((TextView)mDialog.findViewById(R.id.tv_product_price)).setText(productPrice);
            }

            // Both buttons here close the dialog with dismiss(), so cancelListener does not fire
            // from this screen.
            setButton(R.id.pay_Button, positiveButtonText, positivesButtonClickListener);
            setButton(R.id.exit_Button, negativeButtonText, negativeButtonClickListener);
        }

        /** 第二次确认界面 */
        public void applySecondConfirmDialog(AlertDialog dialog)
        {   
            mDialog = dialog;
            setButton(R.id.btn_go_back, positiveButtonText, positivesButtonClickListener);
            setButton(R.id.iv_cancel, negativeButtonText, negativeButtonClickListener);
            // btn_quit is the one button on this screen closed with cancel(), which also runs
            // cancelListener.
            setButton(R.id.btn_quit, normalButtonText, normalButtonClickListener);
        }
        
        /** 定制皮肤对话框 */
        public void applyCYMMsdkDialog(AlertDialog dialog)
        {
            mDialog = dialog;

            if(!TextUtils.isEmpty(dialogTips))
            {   
                TextView tipsText = ((TextView)mDialog.findViewById(R.id.tv_mmsdk_skin_dialog_product_describe));
                tipsText.setText(dialogTips);
                // Lets link spans inside dialogTips respond to taps.
                tipsText.setMovementMethod(LinkMovementMethod.getInstance());
            }
            if(!TextUtils.isEmpty(customerHotLine))
            {
                ((TextView)mDialog.findViewById(R.id.tv_mmsdk_skin_dialog_consumer_hotline)).setText(customerHotLine);
            }

            setButton(R.id.iv_mmsdk_skin_finish, negativeButtonText, negativeButtonClickListener);
            setButton(R.id.btn_mmsdk_skin_dialog_pay, positiveButtonText, positivesButtonClickListener);
        }

        /**
         * Wires a click handler that first runs the given listener, if any, and then closes the
         * dialog: cancel() for btn_quit and iv_mmsdk_skin_finish, so that cancelListener runs, and
         * dismiss() for every other id. The view is cast to Button only when text is non-empty, so
         * a view of another type may be passed with empty text. mDialog must be set first, because
         * the lookup goes through it.
         */
        public void setButton(final int whichButton, CharSequence text, final View.OnClickListener listener)
        {
            View view = mDialog.findViewById(whichButton);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onClick(v);
                    }
                    //关闭对话框
                    if(whichButton == R.id.btn_quit ||  whichButton == R.id.iv_mmsdk_skin_finish){
                        mDialog.cancel();
                    }else{
                        mDialog.dismiss();
                    }
                }
            });
            
            if (!TextUtils.isEmpty(text))
            {
                ((Button)view).setText(text);
            }
        }
    }
}

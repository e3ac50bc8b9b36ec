/*
 * Bottom sheet built as a DialogFragment: a column of option buttons, then a separate cancel
 * button. The Builder packs the titles, the cancel title and the outside-touch flag into the
 * arguments bundle, hands its listener straight to the fragment, and shows it. The fragment then
 * reads those arguments as it is created. onCreate sets the style, onCreateDialog sets
 * outside-touch cancelling, onStart pins the window to the bottom at full width, and onCreateView
 * builds the buttons. The isCancel flag links the button clicks to onDismiss, which reports how
 * the sheet closed.
 */
package com.jaltevel.basic.components.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jaltevel.basic.R;
import com.jaltevel.basic.utils.ScreenUtils;

/**
 * 底部操作列表: 一列按钮加一个取消按钮. 点击按钮先回调 onOtherButtonClick(按钮序号) 再关闭;
 * 取消按钮、返回键或点击外部关闭时 onDismiss 的 isCancel 为 true
 */
public class ActionSheet extends DialogFragment {

    /**
     * Argument keys shared by Builder.show, which writes the bundle, and the lifecycle methods,
     * which read it.
     */
    private static final String ARG_TITLES = "titles";
    private static final String ARG_CANCEL_TITLE = "cancel_title";
    private static final String ARG_CANCELABLE_OUTSIDE = "cancelable_outside";

    /**
     * Set only by Builder.show, not saved in the arguments; onDismiss clears it after its single
     * callback.
     */
    private ActionSheetListener mListener;
    /**
     * Starts true, so a dismissal by the back key or an outside touch, which sets no flag, is
     * reported as a cancel.
     */
    private boolean isCancel = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the dialog exists, so the style reaches the dialog that onCreateDialog
        // builds.
        setStyle(STYLE_NO_TITLE, R.style.custom_actionsheet_style);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Needs the arguments that Builder.show sets; a sheet made without the builder has none,
        // and this line would fail.
        dialog.setCanceledOnTouchOutside(getArguments().getBoolean(ARG_CANCELABLE_OUTSIDE));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // setLayout runs here and not in onCreateDialog because the window is sized once the
        // dialog starts; the null check covers a dialog without a window.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = getActivity();
        // 8dp in pixels, used as the outer padding and as the gap above the cancel button.
        int margin = ScreenUtils.dpToPx(context, 8);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(margin, margin, margin, margin);
        String[] titles = getArguments().getStringArray(ARG_TITLES);
        // A null titles array adds no option buttons, so the sheet shows only the cancel button.
        for (int i = 0; titles != null && i < titles.length; i++) {
            final int index = i;
            // Option buttons get a 1px top margin, which gives a thin divider between them.
            layout.addView(createButton(context, titles[i], 1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before dismissing so that onDismiss, which runs afterwards, reports
                    // false; the index is the button's position in the titles array.
                    isCancel = false;
                    if (mListener != null) mListener.onOtherButtonClick(ActionSheet.this, index);
                    // The state-loss variant lets a click after the activity has saved its state
                    // close the sheet without the IllegalStateException that dismiss() would
                    // throw.
                    dismissAllowingStateLoss();
                }
            }));
        }
        // The cancel button gets the larger 8dp gap; for example, at density 2 the gap is 16px.
        layout.addView(createButton(context, getArguments().getString(ARG_CANCEL_TITLE), margin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set again here in case an option click has already cleared the flag before this
                // click.
                isCancel = true;
                dismissAllowingStateLoss();
            }
        }));
        return layout;
    }

    /**
     * Each button is white, full width and 48dp high; topMargin is in pixels, not dp.
     */
    private Button createButton(Context context, String text, int topMargin, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setBackgroundColor(Color.WHITE);
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 48));
        params.topMargin = topMargin;
        button.setLayoutParams(params);
        return button;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // onDismiss runs for every way of closing, so this is the one place the listener hears the
        // outcome.
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
            // 只回调一次
            mListener = null;
        }
    }

    /**
     * 操作列表构造器
     */
    public static class Builder {

        private FragmentManager mFragmentManager;
        private String[] mTitles;
        private String mCancelTitle;
        private boolean mCancelableOutside;
        private ActionSheetListener mListener;

        /**
         * Private, so a Builder is only made through createBuilder.
         */
        private Builder(FragmentManager fragmentManager) {
            this.mFragmentManager = fragmentManager;
        }

        public Builder setOtherButtonTitles(String... titles) {
            this.mTitles = titles;
            return this;
        }

        public Builder setCancelButtonTitle(String title) {
            this.mCancelTitle = title;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.mListener = listener;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.mCancelableOutside = cancelable;
            return this;
        }

        /**
         * Unset fields go into the bundle as defaults: null titles, a null cancel title and no
         * outside-touch cancelling.
         */
        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putStringArray(ARG_TITLES, mTitles);
            args.putString(ARG_CANCEL_TITLE, mCancelTitle);
            args.putBoolean(ARG_CANCELABLE_OUTSIDE, mCancelableOutside);
            ActionSheet sheet = new ActionSheet();
            sheet.setArguments(args);
            sheet.mListener = mListener;
            // Shown under the fixed tag "ActionSheet"; each call adds a new fragment.
            sheet.show(mFragmentManager, "ActionSheet");
            return sheet;
        }
    }

    /**
     * 操作列表监听
     */
    public interface ActionSheetListener {

        void onOtherButtonClick(ActionSheet actionSheet, int index);

        void onDismiss(ActionSheet actionSheet, boolean isCancel);
    }
}

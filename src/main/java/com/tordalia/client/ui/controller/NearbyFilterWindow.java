/*
 * Full-screen popup, dropped down from an anchor view, for picking a gender filter and a condition
 * filter with radio buttons. create inflates the layout, and the private constructor binds the
 * buttons into two arrays whose indices are the filter codes. show re-checks the buttons from the
 * committed gender and condition fields, so choices left unconfirmed are discarded when the window
 * reopens. Confirm copies the checked indices into those fields and tells ConfirmListener whether
 * either value changed. Every close made by a tap goes through OnWindowDismissListener, which can
 * keep the window open by returning true.
 */
package com.tordalia.client.ui.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.apai.xfinder4personal.R;

public class NearbyFilterWindow {

    /**
     * Gender codes; each equals the index of its button in genderGroup.
     */
    public static final int ALL = 0;
    public static final int MALE = 1;
    public static final int FELMALE = 2;

    /**
     * Condition codes, equal to conditionGroup indices; index 0 is the all-conditions button and
     * shares the value of ALL.
     */
    public static final int BRAND = 1;
    public static final int MODEL = 2;
    public static final int OTHERS = 3;

    /**
     * Committed selections; both start at 0 (all) and change only when confirm is pressed.
     */
    private int gender;
    private int condition;
    private PopupWindow mWindow;
    private RadioButton[] genderGroup = new RadioButton[3];
    private RadioButton[] conditionGroup = new RadioButton[4];
    private View mAnchor;
    private ConfirmListener confirmListener;
    private OnWindowDismissListener onWindowDismissListener;

    private NearbyFilterWindow(View view, Activity activity, int anchorId) {
        mAnchor = activity.findViewById(anchorId);
        // Matching the parent in both dimensions makes the popup fill the space. Clicks on the
        // root view that no child consumes reach the backdrop listener below.
        mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        genderGroup[0] = (RadioButton) view.findViewById(R.id.allGenderBtn);
        genderGroup[1] = (RadioButton) view.findViewById(R.id.maleBtn);
        genderGroup[2] = (RadioButton) view.findViewById(R.id.femaleBtn);
        conditionGroup[0] = (RadioButton) view.findViewById(R.id.allConditionBtn);
        conditionGroup[1] = (RadioButton) view.findViewById(R.id.sameBrandBtn);
        conditionGroup[2] = (RadioButton) view.findViewById(R.id.sameModelBtn);
        conditionGroup[3] = (RadioButton) view.findViewById(R.id.otherConditionBtn);
        Button confirmButton = (Button) view.findViewById(R.id.confirmBtn);

        initRadioChecked();

        // Tapping the backdrop closes without saving, unless the dismiss listener returns true.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWindowDismissListener == null || !onWindowDismissListener.onWindowDismiss()) {
                    mWindow.dismiss();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refresh records whether either committed value changed. For example, if gender
                // is 0 and condition is 2, and the user checks male and leaves condition alone,
                // the gender loop sets refresh to true and the condition loop's |= keeps it true.
                // A group with no checked button leaves its value untouched.
                boolean refresh = false;
                for (int i = 0; i < genderGroup.length; i++) {
                    if (genderGroup[i].isChecked()) {
                        refresh = gender != i;
                        gender = i;
                        break;
                    }
                }
                for (int i = 0; i < conditionGroup.length; i++) {
                    if (conditionGroup[i].isChecked()) {
                        refresh |= condition != i;
                        condition = i;
                        break;
                    }
                }

                // The listener runs before dismissal, so getGender and getCondition already return
                // the new values.
                if (confirmListener != null) {
                    confirmListener.confirm(refresh);
                }
                if (onWindowDismissListener == null || !onWindowDismissListener.onWindowDismiss()) {
                    mWindow.dismiss();
                }
            }
        });
    }

    private void initRadioChecked() {
        for (int i = 0; i < genderGroup.length; i++) {
            genderGroup[i].setChecked(i == gender);
        }
        for (int i = 0; i < conditionGroup.length; i++) {
            conditionGroup[i].setChecked(i == condition);
        }
    }

    public static NearbyFilterWindow create(Activity activity, int anchorId) {
        View view = LayoutInflater.from(activity).inflate(R.layout.chat_pop_filter_window, null);
        return new NearbyFilterWindow(view, activity, anchorId);
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    public void show() {
        // Resyncs the buttons so each opening shows the committed filters.
        initRadioChecked();
        mWindow.showAsDropDown(mAnchor);
    }

    public int getGender() {
        return gender;
    }

    public int getCondition() {
        return condition;
    }

    public ConfirmListener getConfirmListener() {
        return confirmListener;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public OnWindowDismissListener getOnWindowDismissListener() {
        return onWindowDismissListener;
    }

    public void setOnWindowDismissListener(OnWindowDismissListener onWindowDismissListener) {
        this.onWindowDismissListener = onWindowDismissListener;
    }

    public interface ConfirmListener {
        void confirm(boolean refresh);
    }

    public interface OnWindowDismissListener {
        /**
         * Returning true keeps the window open after a tap; the public dismiss() method closes it
         * without asking.
         */
        boolean onWindowDismiss();
    }
}

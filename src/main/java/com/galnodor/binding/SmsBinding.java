/*
 * Binds the activity_sms layout: a send CardView, four TextInputEditText fields each with a
 * matching TextInputLayout, several TextViews, a ProgressBar, an inner RelativeLayout, and a
 * nested SmsIncludeBinding for the included sub-layout. Creation runs from inflate to bind to the
 * private constructor. bind looks up eighteen ids in a fixed order. For the include id it passes
 * the found view to SmsIncludeBinding.bind and stores the returned holder instead of the view; the
 * first missing id stops the search with a NullPointerException that names it.
 */
package com.galnodor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mobapps.client.fly.R;

public final class SmsBinding implements ViewBinding {
    /**
     * Returned by getRoot; kept private so the root is reached through the ViewBinding interface.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CardView btnSend;

    @NonNull
    public final TextView counter;

    /**
     * Holds the binding built from the R.id.include view in bind, not the view itself.
     */
    @NonNull
    public final SmsIncludeBinding include;

    /**
     * input1 to input4 and layoutInput1 to layoutInput4 are separate lookups; bind does not check
     * that each edit text sits inside the layout with the same number.
     */
    @NonNull
    public final TextInputEditText input1;

    @NonNull
    public final TextInputEditText input2;

    @NonNull
    public final TextInputEditText input3;

    @NonNull
    public final TextInputEditText input4;

    @NonNull
    public final TextInputLayout layoutInput1;

    @NonNull
    public final TextInputLayout layoutInput2;

    @NonNull
    public final TextInputLayout layoutInput3;

    @NonNull
    public final TextInputLayout layoutInput4;

    @NonNull
    public final TextView needHelp;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RelativeLayout relative;

    @NonNull
    public final TextView sendToTxt;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textView4;

    @NonNull
    public final TextView textView6;

    private SmsBinding(@NonNull RelativeLayout rootView, @NonNull CardView btnSend,
            @NonNull TextView counter, @NonNull SmsIncludeBinding include,
            @NonNull TextInputEditText input1, @NonNull TextInputEditText input2,
            @NonNull TextInputEditText input3, @NonNull TextInputEditText input4,
            @NonNull TextInputLayout layoutInput1, @NonNull TextInputLayout layoutInput2,
            @NonNull TextInputLayout layoutInput3, @NonNull TextInputLayout layoutInput4,
            @NonNull TextView needHelp, @NonNull ProgressBar progressBar,
            @NonNull RelativeLayout relative, @NonNull TextView sendToTxt, @NonNull TextView textView2,
            @NonNull TextView textView4, @NonNull TextView textView6) {
        this.rootView = rootView;
        this.btnSend = btnSend;
        this.counter = counter;
        this.include = include;
        this.input1 = input1;
        this.input2 = input2;
        this.input3 = input3;
        this.input4 = input4;
        this.layoutInput1 = layoutInput1;
        this.layoutInput2 = layoutInput2;
        this.layoutInput3 = layoutInput3;
        this.layoutInput4 = layoutInput4;
        this.needHelp = needHelp;
        this.progressBar = progressBar;
        this.relative = relative;
        this.sendToTxt = sendToTxt;
        this.textView2 = textView2;
        this.textView4 = textView4;
        this.textView6 = textView6;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SmsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the caller must add getRoot() to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SmsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attach false supplies layout params for the root while still
        // returning the inflated root, which bind must receive instead of parent.
        View root = inflater.inflate(R.layout.activity_sms, parent, false);
        if (attachToParent) {
            // attachToParent true with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SmsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // A break from any check skips the return and reaches the throw with id set to the failed
        // lookup; if counter is absent, id is R.id.counter and the include and every later lookup
        // are skipped.
        missingId: {
            id = R.id.btnSend;
            CardView btnSend = rootView.findViewById(id);
            if (btnSend == null) {
                break missingId;
            }

            id = R.id.counter;
            TextView counter = rootView.findViewById(id);
            if (counter == null) {
                break missingId;
            }

            id = R.id.include;
            // Found as a plain View because only its presence is checked here; its type is left to
            // SmsIncludeBinding.bind.
            View include = rootView.findViewById(id);
            if (include == null) {
                break missingId;
            }
            // Runs before input1 is looked up, so an exception from the nested bind leaves this
            // method directly, without reaching the throw below, and carries that call's own
            // message.
            SmsIncludeBinding binding_include = SmsIncludeBinding.bind(include);

            id = R.id.input1;
            TextInputEditText input1 = rootView.findViewById(id);
            if (input1 == null) {
                break missingId;
            }

            id = R.id.input2;
            TextInputEditText input2 = rootView.findViewById(id);
            if (input2 == null) {
                break missingId;
            }

            id = R.id.input3;
            TextInputEditText input3 = rootView.findViewById(id);
            if (input3 == null) {
                break missingId;
            }

            id = R.id.input4;
            TextInputEditText input4 = rootView.findViewById(id);
            if (input4 == null) {
                break missingId;
            }

            id = R.id.layoutInput1;
            TextInputLayout layoutInput1 = rootView.findViewById(id);
            if (layoutInput1 == null) {
                break missingId;
            }

            id = R.id.layoutInput2;
            TextInputLayout layoutInput2 = rootView.findViewById(id);
            if (layoutInput2 == null) {
                break missingId;
            }

            id = R.id.layoutInput3;
            TextInputLayout layoutInput3 = rootView.findViewById(id);
            if (layoutInput3 == null) {
                break missingId;
            }

            id = R.id.layoutInput4;
            TextInputLayout layoutInput4 = rootView.findViewById(id);
            if (layoutInput4 == null) {
                break missingId;
            }

            id = R.id.needHelp;
            TextView needHelp = rootView.findViewById(id);
            if (needHelp == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.relative;
            RelativeLayout relative = rootView.findViewById(id);
            if (relative == null) {
                break missingId;
            }

            id = R.id.sendToTxt;
            TextView sendToTxt = rootView.findViewById(id);
            if (sendToTxt == null) {
                break missingId;
            }

            id = R.id.textView2;
            TextView textView2 = rootView.findViewById(id);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.textView4;
            TextView textView4 = rootView.findViewById(id);
            if (textView4 == null) {
                break missingId;
            }

            id = R.id.textView6;
            TextView textView6 = rootView.findViewById(id);
            if (textView6 == null) {
                break missingId;
            }

            // Requires the layout's root to be a RelativeLayout, or this cast throws
            // ClassCastException.
            return new SmsBinding((RelativeLayout) rootView, btnSend, counter, binding_include,
                    input1, input2, input3, input4, layoutInput1, layoutInput2, layoutInput3,
                    layoutInput4, needHelp, progressBar, relative, sendToTxt, textView2, textView4,
                    textView6);
        }
        // The reported name is the earliest absent id in lookup order, for example layoutInput2
        // when both it and textView6 are missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

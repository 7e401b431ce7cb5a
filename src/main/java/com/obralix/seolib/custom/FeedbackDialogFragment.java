/*
 * The target address goes through the fragment arguments, is read in onCreate and is used only
 * when Send is pressed. bindViews wires the two buttons to protected handlers, so a subclass can
 * change the cancel or send behaviour without rebuilding the view.
 */
package com.obralix.seolib.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.obralix.seolib.R;
import com.obralix.seolib.ui.AppUtils;

/**
 * Feedback form that mails non-empty text, with the app's package, version and device, to the given address.
 */
public class FeedbackDialogFragment extends BaseDialogFragment {
    public final String tag = getClass().getSimpleName();

    // UI references.
    private Button sendButton;
    private Button cancelButton;
    private EditText problemEditText;
    /**
     * Recipient address; it stays null when the fragment has no arguments and becomes empty when
     * the key is absent.
     */
    private String email;

    public FeedbackDialogFragment() {}

    public static FeedbackDialogFragment newInstance() {
        return newInstance("");
    }

    public static FeedbackDialogFragment newInstance(String email) {
        FeedbackDialogFragment fragment = new FeedbackDialogFragment();
        Bundle args = new Bundle();
        args.putString("EMAIL_USER", email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.email = getArguments().getString("EMAIL_USER", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        final View view = inflater.inflate(R.layout.feedback_toh_seo_dialog, container, false);
        bindViews(view);
        return view;
    }

    protected void bindViews(View view) {
        problemEditText = view.findViewById(R.id.edt_problem);

        cancelButton = view.findViewById(R.id.btn_no);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });

        sendButton = view.findViewById(R.id.btn_yes);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClicked();
            }
        });
    }

    protected void onCancelClicked() {
        this.dismiss();
    }

    protected void onSendClicked() {

        // Only zero-length text is rejected; whitespace-only input passes TextUtils.isEmpty and is
        // sent.
        if(TextUtils.isEmpty(problemEditText.getText().toString())) {
            // Shows the error on the field and returns, which leaves the dialog open for
            // correction.
            problemEditText.setError(getString(R.string.title_report_problem));
            return;
        }

        // The body is the user's text, a blank line, the package name and version name separated
        // by a space, and then the device info on its own line.
        String body = problemEditText.getText() + "\n\n" + AppUtils.getPackageName(getContext()) + " "
                + AppUtils.getVersionName(getContext()) + "\n" + AppUtils.getDeviceInfo();
        // ACTION_SENDTO with a mailto URI targets mail apps. If no app can handle it,
        // startActivity throws ActivityNotFoundException before dismiss runs.
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)).putExtra(Intent.EXTRA_TEXT, body));

        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

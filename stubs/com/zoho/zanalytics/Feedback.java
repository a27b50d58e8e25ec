// Stands in for the analytics SDK (com.zoho.zanalytics): the feedback form inside SentimentActivity.
package com.zoho.zanalytics;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zoho.zanalytics.databinding.FeedbackLayoutBinding;

import java.io.InputStream;

public class Feedback extends Fragment {
    FeedbackLayoutBinding binding;
    EditText feedbackContent;
    /** The user's e-mail, from the user set through ZAnalytics or the account picker. */
    String emailAddress;

    static Feedback newInstance(Bundle args) {
        Feedback feedback = new Feedback();
        feedback.setArguments(args);
        return feedback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final SentimentActivity activity = (SentimentActivity) getActivity();
        binding = DataBindingUtil.inflate(inflater, R.layout.feedback_layout, container, false);
        feedbackContent = binding.feedbackContent;
        feedbackContent.setText(getArguments().getString(SentimentActivity.CONTENT, activity.feedbackContent));
        BasicInfo.UInfo user = BasicInfo.getUInfo();
        emailAddress = user != null ? user.getEmailId() : null;
        showEmail(activity.includeEmailID && emailAddress != null);
        binding.includeEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                activity.includeEmailID = checked;
                showEmail(checked && emailAddress != null);
            }
        });
        binding.diagnosticInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.switchToDiagnostic();
            }
        });
        binding.systemLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.switchToSystrace();
            }
        });
        for (Attachment attachment : activity.attachmentList) {
            showAttachment(attachment);
        }
        return binding.getRoot();
    }

    private void showEmail(boolean include) {
        binding.includeEmail.setChecked(include);
        binding.emailId.setText(include ? emailAddress : getString(R.string.zanalytics_feedback_label_title_anonymous));
    }

    /** Adds a picked image to the activity's attachments and shows its thumbnail. */
    void addAttachment(Uri uri) {
        SentimentActivity activity = (SentimentActivity) getActivity();
        Attachment attachment = new Attachment();
        attachment.setTitle(uri.getLastPathSegment());
        attachment.url = uri.toString();
        attachment.setFileSize(Utils.getFileSize(activity, uri));
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            attachment.setImage(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            Utils.printLog("attachment: " + e);
        }
        activity.attachmentList.add(attachment);
        showAttachment(attachment);
    }

    private void showAttachment(Attachment attachment) {
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        ImageView thumbnail = new ImageView(getContext());
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap image = attachment.image;
        if (image != null) {
            thumbnail.setImageBitmap(image);
        }
        binding.attachments.addView(thumbnail, new LinearLayout.LayoutParams(size, size));
    }
}

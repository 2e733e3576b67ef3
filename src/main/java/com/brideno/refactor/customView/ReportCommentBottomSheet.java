/*
 * Bottom sheet offering to report a comment. Tapping report queues a POST with an empty JSON body
 * to the comment's reports endpoint on the shared request queue and closes the sheet at once. The
 * server's answer later shows a success or retry toast. The comment and item live only in fields
 * set by newInstance, not in the fragment arguments.
 */
package com.brideno.refactor.customView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.adapter.CommentItem;
import com.brideno.core.api.modules.response.Comment;
import com.brideno.refactor.tab.module.CommentHandler;
import com.brideno.refactor.usecase.request.RequestUseCase;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.json.JSONObject;

/**
 * Asks whether to report a comment as inappropriate and sends the report to the server.
 */
public class ReportCommentBottomSheet extends BottomSheetDialogFragment {
    /**
     * Stays null when the system recreates the sheet, because only newInstance sets it. Report
     * then just closes the sheet.
     */
    private Comment comment;
    private IItem item;

    public static ReportCommentBottomSheet newInstance(CommentItem comment, IItem item) {
        ReportCommentBottomSheet sheet = new ReportCommentBottomSheet();
        // Only a CommentItem that is also a Comment can be reported. Any other kind is stored as
        // null, and the report tap then does nothing but dismiss.
        sheet.comment = comment instanceof Comment ? (Comment) comment : null;
        sheet.item = item;
        return sheet;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_report_comment, container, false);
        ((TextView) view.findViewById(R.id.report_comment)).setText(LVATabUtilities.getLocalizedString(R.string.report_comment));
        ((TextView) view.findViewById(R.id.cancel)).setText(LVATabUtilities.getLocalizedString(R.string.cancel));
        view.findViewById(R.id.report_comment).setOnClickListener(v -> report());
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    private void report() {
        if (comment == null || item == null) {
            dismiss();
            return;
        }
        // For example, a comments URL ending in /comments and a comment id of 42 give a URL ending
        // in /comments/42/reports.
        String url = CommentHandler.commentsUrl(item) + "/" + comment.getId() + "/reports";
        RequestUseCase.requestQueue().add(CommentHandler.request(Request.Method.POST, url, new JSONObject(),
                response -> toast(R.string.comment_reported),
                error -> toast(R.string.error_try_again_later)));
        // The sheet is dismissed right after queueing, before any response. The listeners
        // therefore must not rely on this fragment still being attached.
        dismiss();
    }

    private void toast(int text) {
        // Uses the shared LVATabUtilities.context rather than the fragment's context, since the
        // sheet is already dismissed when the response arrives.
        Toast.makeText(LVATabUtilities.context, LVATabUtilities.getLocalizedString(text), Toast.LENGTH_SHORT).show();
    }
}

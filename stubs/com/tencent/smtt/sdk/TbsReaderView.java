// Stand-in for the TBS reader (the served one refuses to construct): a plain document view. A plain
// text file is shown as its text; any other document as its file name.

package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * A plain document view. A plain text file is shown as its text; any other document as its file
 * name.
 */
public class TbsReaderView extends FrameLayout {

    private static final List<String> FORMATS = Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "epub");

    private final TextView mTxtContent;
    private String mFormat;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        ScrollView scroll = new ScrollView(context);
        mTxtContent = new TextView(context);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mTxtContent.setPadding(padding, padding, padding, padding);
        scroll.addView(mTxtContent);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Whether this view opens documents of the format (extension, with or without a dot).
     */
    public boolean preOpen(String format, boolean download) {
        mFormat = format == null ? "" : format.replaceFirst("^\\.", "").toLowerCase();
        return FORMATS.contains(mFormat);
    }

    /**
     * Shows the file named by the "filePath" entry.
     */
    public void openFile(Bundle data) {
        File file = new File(data.getString("filePath", ""));
        if (!"txt".equals(mFormat)) {
            mTxtContent.setText(file.getName());
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            for (int n; read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0; ) {
                read += n;
            }
            mTxtContent.setText(new String(bytes, 0, read, "UTF-8"));
        } catch (IOException e) {
            mTxtContent.setText(file.getName());
            e.printStackTrace();
        }
    }

    /**
     * Clears what is shown.
     */
    public void onStop() {
        mTxtContent.setText(null);
    }

    /**
     * Receives the reader's actions; this view reports none.
     */
    public interface ReaderCallback {

        void onCallBackAction(Integer actionType, Object arg1, Object arg2);
    }
}

/*
 * Shows one attachment inside an embedded TbsReaderView. setViews reads the attachment JSON, from
 * the fragment's own data when set and otherwise from the host activity, and passes it to
 * checkDocument. An http or https path is downloaded into a temp directory unless a file of that
 * name is already there, and any other path is used as a local file. Both routes end in
 * openDocument. Until the reader opens the file, the progress layout shows the download percentage
 * or a failure text, and onDestroy stops the reader.
 */
package com.jaltevel.basic.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jaltevel.basic.R;
import com.jaltevel.basic.components.attachment.AttachBean;
import com.jaltevel.basic.fragments.base.NaBaseFragment;
import com.jaltevel.basic.utils.FileUtils;
import com.jaltevel.basic.utils.GsonUtils;
import com.jaltevel.basic.utils.network.DownloadCallback;
import com.jaltevel.basic.utils.network.DownloadTools;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

public class NaViewerDocFragment extends NaBaseFragment implements TbsReaderView.ReaderCallback {
    private ImageView mImgBack;
    private LinearLayout mLayoutProgress;
    private TextView mTxtProgress;
    private RelativeLayout mLayoutReader;
    /**
     * Built in onCreateView with this fragment as its reader callback and added to fill
     * mLayoutReader; openDocument and onDestroy both use it.
     */
    private TbsReaderView mReaderView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewer_doc, container, false);
        mImgBack = view.findViewById(R.id.mImgBack);
        mLayoutProgress = view.findViewById(R.id.mLayoutProgress);
        mTxtProgress = view.findViewById(R.id.mTxtProgress);
        mLayoutReader = view.findViewById(R.id.mLayoutReader);
        mReaderView = new TbsReaderView(getBaseActivity(), this);
        mLayoutReader.addView(mReaderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void onDestroy() {
        if (mReaderView != null) {
            // Stops the reader before the fragment is destroyed; the null check covers destruction
            // when onCreateView never ran.
            mReaderView.onStop();
        }
        super.onDestroy();
    }

    @Override
    protected void setViews() {
        getBaseActivity().setStatusColor(R.color.colorBlack);
        setListeners();
        try {
            // Fragment data is non-empty when a pager built this page with setFragmentData;
            // otherwise the activity's data is expected to hold a single attachment. A parse
            // failure, or any exception thrown before checkDocument returns, shows the failure
            // text.
            if (!TextUtils.isEmpty(getFragmentData()))
                checkDocument(GsonUtils.fromJson(getFragmentData(), new TypeToken<AttachBean>() {
                }));
            else
                checkDocument(GsonUtils.fromJson(getBaseActivity().getData(), new TypeToken<AttachBean>() {
                }));
        } catch (Exception e) {
            mTxtProgress.setText("附件加载失败");
            e.printStackTrace();
        }
    }

    @Override
    protected void setListeners() {
        // Back closes the whole host activity, not only this fragment.
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().finish();
            }
        });
    }

    private void checkDocument(final AttachBean attach) {
        // startsWith("http") matches both http and https. Anything else is taken as a local path
        // and opened directly, with no existence check here.
        if (attach.getActualPath().startsWith("http")) {
            String tempDir = FileUtils.getSDCardTempDirectory(getBaseActivity(), attach.getActualPath());
            final String name = attach.getName();
            File file = new File(tempDir, name);
            // Rejects a name that would resolve outside tempDir, such as one containing "../". The
            // page then shows the failure text and nothing is downloaded.
            if (!isInsideDirectory(tempDir, file)) {
                mTxtProgress.setText("附件加载失败");
                return;
            }
            // A file of the same URL and name already present is opened without downloading again.
            if (!file.exists()) {
                // Saves into tempDir under the attachment name. Only onDownloadSuccess leads to
                // opening, using the path the downloader reports rather than the file built above.
                DownloadTools.build().download(getBaseActivity(), tempDir, name, attach.getActualPath(), new DownloadCallback() {
                    @Override
                    public void onDownloading(long progress, long total, BigDecimal ratio) {
                        // ratio is appended as given before the percent sign, so a ratio of 42.5
                        // reads as 42.5%.
                        mTxtProgress.setText("加载中.. " + ratio + "%");
                    }

                    @Override
                    public void onDownloadError(Exception e) {
                        mTxtProgress.setText("附件加载失败");
                        e.printStackTrace();
                    }

                    @Override
                    public void onDownloadCanceled(String message) {
                        mTxtProgress.setText("附件加载失败");
                    }

                    @Override
                    public void onDownloadSuccess(String path) {
                        openDocument(attach, new File(path));
                    }
                });
            } else {
                openDocument(attach, file);
            }
        } else {
            openDocument(attach, new File(attach.getActualPath()));
        }
    }

    /**
     * Compares canonical paths, so ".", ".." and symbolic links are resolved first. The appended
     * separator stops a sibling such as /tmp/abc from matching the base /tmp/ab, and it makes the
     * directory itself fail. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDirectory(String dir, File file) {
        try {
            String base = new File(dir).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The absolute file path and a temp directory go to openFile under the keys filePath and
     * tempPath. preOpen decides from the attachment's format whether the reader can show it, and
     * only then is the progress layout hidden. An unsupported format leaves the progress layout up
     * with its own message.
     */
    private void openDocument(AttachBean attach, File file) {
        Bundle data = new Bundle();
        data.putString("filePath", file.getAbsolutePath());
        data.putString("tempPath", FileUtils.getSDCardTempDirectory(getBaseActivity()));
        boolean readable = mReaderView.preOpen(attach.getFormat(), false);
        if (readable) {
            mLayoutProgress.setVisibility(View.GONE);
            mReaderView.openFile(data);
        } else {
            mTxtProgress.setText("无法打开此类型附件");
        }
    }

    @Override
    public void onCallBackAction(Integer actionType, Object arg1, Object arg2) {

    }
}

/*
 * Displays one file given by its path. Image files get a TouchImageView preview; other files get
 * an icon, name, size and status panel with an optional open button. newInstance packs the path
 * and the button flag into the fragment's arguments, and onCreate reads them back into fields.
 * onCreateView then inflates the layout and hands it to setupViews, which picks the preview or the
 * info panel. If the path is null or empty, the inflated layout is returned without any of its
 * views being looked up or filled.
 */
package com.ixrarel.android.uiframwork.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.attendance2.FileUtils;
import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.filebrowser.FileIconLoader;
import com.ixrarel.android.uiframwork.image.PhotoLoader;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.TouchImageView;
import com.ixrarel.android.uiframwork.widget.FileOpener;
import com.ixrarel.mobile.android.util.FileSizeFormatter;

public class FileTransferFragment extends Fragment {
    private String filePath;
    /**
     * Stays false when the fragment has no arguments; the one-argument newInstance passes true.
     */
    private boolean showOpenButton = false;
    ImageView iconView;
    TextView nameView;
    TextView sizeView;
    TextView statusView;
    Button openButton;
    LinearLayout detailLayout;
    TouchImageView photoView;
    FileIconLoader iconLoader;

    public FileTransferFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Shows the open button by default.
     */
    public static FileTransferFragment newInstance(String filePath) {
        return newInstance(filePath, true);
    }

    public static FileTransferFragment newInstance(String filePath, boolean showOpenButton) {
        FileTransferFragment fragment = new FileTransferFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putString("filePathWhat", filePath);
        args.putBoolean("isShowOpenFileWhat", showOpenButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example after a direct constructor call, filePath stays null, and
        // setupViews then leaves the layout unfilled.
        if (this.getArguments() != null) {
            this.filePath = this.getArguments().getString("filePathWhat");
            this.showOpenButton = this.getArguments().getBoolean("isShowOpenFileWhat");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_transfer_file, container, false);
        // Relies on onCreate having already run, which the fragment lifecycle guarantees before
        // onCreateView.
        this.setupViews(view, this.filePath);
        return view;
    }

    private void setupViews(View view, final String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            this.iconView = (ImageView) view.findViewById(R.id.filetranfer_file_icon_img);
            this.nameView = (TextView) view.findViewById(R.id.filetranfer_file_name_tv);
            this.sizeView = (TextView) view.findViewById(R.id.filetranfer_file_size_tv);
            this.statusView = (TextView) view.findViewById(R.id.filetranfer_file_status_tv);
            this.openButton = (Button) view.findViewById(R.id.filetranfer_file_open_btn);
            this.detailLayout = (LinearLayout) view.findViewById(R.id.file_datail_linearlayout);
            this.photoView = (TouchImageView) view.findViewById(R.id.file_transfer_photo_photoview);
            this.iconLoader = new FileIconLoader(this.getActivity().getApplicationContext());
            // The image test looks at the path alone. Its result decides which of the two display
            // methods sets the views' visibilities.
            if (FileSizeFormatter.isImageFile(filePath)) {
                this.showPhotoPreview(filePath);
            } else {
                this.showFileInfo(filePath);
            }

            // The click handler is attached in both branches. showPhotoPreview never touches the
            // button's visibility, though, so in that branch it stays as the layout defines it.
            this.openButton.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View view) {
                    // The context is fetched when the button is tapped, not captured when the
                    // views are built.
                    FileOpener.openFile(FileTransferFragment.this.getContext(), filePath, false);
                }
            });
        }

    }

    private void showFileInfo(String filePath) {
        String fileName = FileUtils.getFileName(filePath);
        // The size is read from the file itself and then formatted for display by
        // FileSizeFormatter.
        String fileSize = FileSizeFormatter.format(FileUtils.getFileSize(filePath));
        this.statusView.setVisibility(View.VISIBLE);
        this.detailLayout.setVisibility(View.VISIBLE);
        this.photoView.setVisibility(View.GONE);
        Drawable drawableIcon = this.iconLoader.getFileIcon(2, (String) null, fileName);
        this.iconView.setImageDrawable(drawableIcon);
        this.nameView.setText(fileName);
        this.sizeView.setText(fileSize);
        // The label is set from a string resource whenever the button is shown, replacing any text
        // the layout gives it.
        if (this.showOpenButton) {
            this.openButton.setVisibility(View.VISIBLE);
            this.openButton.setText(this.getString(R.string.IDS_FILETRANSFER_OPEN));
        } else {
            this.openButton.setVisibility(View.GONE);
        }

    }

    /**
     * Hides the status and detail panels so only the image is visible, and leaves the loading to
     * PhotoLoader with the activity as context.
     */
    private void showPhotoPreview(String filePath) {
        this.statusView.setVisibility(View.GONE);
        this.detailLayout.setVisibility(View.GONE);
        this.photoView.setVisibility(View.VISIBLE);
        PhotoLoader.displayImage(this.getActivity(), this.photoView, filePath);
    }
}

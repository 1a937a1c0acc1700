/*
 * Shows one image, loaded asynchronously from imagePath into a TouchImageView, with two buttons.
 * The view is inflated once and kept in rootView, so later onCreateView calls reuse it.
 * onDestroyView detaches that view from its parent and frees a loaded image. imagePath and the two
 * listeners are read in onCreateView, so they only take effect if they are set before the view is
 * created.
 */
package com.ixrarel.android.uiframwork.photochoice.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.AsyncImage;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.TouchImageView;

public class PhotoSinglePreviewFragment extends Fragment
{
    TouchImageView  imageView;
    Button          leftButton;
    Button          rightButton;
    View            rootView;
    View.OnClickListener leftClickListener;
    View.OnClickListener rightClickListener;
    String          imagePath;

    public PhotoSinglePreviewFragment()
    {
        // Never runs; only references the Nuwa Hack class
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
    
    public void onCreate(Bundle state)
    {
        super.onCreate(state);
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates the layout and finds the children only the first time. After that the retained
        // rootView is returned again, which is why onDestroyView must remove it from its old
        // parent.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.photo_single_preview_fragment, container, false);
            imageView = (TouchImageView) rootView.findViewById(R.id.single_preview_image);
            leftButton = (Button) rootView.findViewById(R.id.single_preview_left);
            rightButton = (Button) rootView.findViewById(R.id.single_preview_right);
        }
        
        // When the path is null or empty, nothing is loaded and neither button gets a listener.
        if (!TextUtils.isEmpty(imagePath))
        {
            AsyncImage.load(imageView, imagePath, imageView.getImage(), new SinglePreviewLoadListener(this));
            
            rightButton.setOnClickListener(leftClickListener);
            leftButton.setOnClickListener(rightClickListener);
        }
        return rootView;
    }
    
    public final String getImagePath()
    {
        return imagePath;
    }

    
    public void onDestroyView()
    {
        super.onDestroyView();
        // A View can have only one parent, so the kept rootView is detached here. Otherwise the
        // container could not take it again on the next onCreateView.
        ViewGroup group = (ViewGroup) rootView.getParent();
        group.removeView(rootView);
        // Only images that AsyncImage produced are recycled. The drawable is then cleared so the
        // view stops referencing the recycled image.
        if (imageView.getImage() instanceof AsyncImage)
        {
            imageView.recycleImage();
            imageView.setImageDrawable(null);
        }
    }
}

/*
 * Decodes the image on the main thread while the view is created. The loading indicator in the
 * layout is hidden as soon as the bitmap is set, because no background load follows.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.attachments.ImageUtils;
import com.oracle.Expenses.R;

/** Pager page showing one image attachment in the zoomable image view. */
public class ImageFragment extends Fragment {

    private static final String KEY_PATH = "ImagePath";

    public static ImageFragment newInstance(String imagePath) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PATH, imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_page, container, false);
        ImageView imageView = view.findViewById(R.id.layout_image_page);
        // The path comes from the arguments set in newInstance, and requireArguments throws if the
        // fragment was created without them.
        imageView.setImageBitmap(ImageUtils.generateBitmapFromFilePath(requireContext(), requireArguments().getString(KEY_PATH)));
        view.findViewById(R.id.pbLoading).setVisibility(View.GONE);
        return view;
    }
}

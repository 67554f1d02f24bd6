/*
 * A pager page whose Base64 image text comes in its arguments through Companion.newInstance, so a
 * fragment the system recreates still has its data. onCreateView decodes the text, shows the
 * bitmap when decoding gives one, and hides the loading indicator in every case.
 */
package attachment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.binding.FragmentImagePageBinding;

/**
 * One page of an attachment pager: shows the attachment's image, decoded from its Base64
 * contents. Contents that are no image leave the page empty.
 */
public final class AttachmentFragment extends Fragment {

    private static final String ARG_DATA = "ARG_DATA";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentImagePageBinding binding = FragmentImagePageBinding.inflate(inflater, container, false);
        String data = requireArguments().getString(ARG_DATA, "");
        Bitmap bitmap = null;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which is caught;
            // decodeByteArray returns null for bytes that are no image, so both cases leave the
            // page empty.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            binding.layoutImagePage.setImageBitmap(bitmap);
        }
        // Hidden even when no image was set, so an empty page doesn't look as if it were still
        // loading.
        binding.pbLoading.setVisibility(View.GONE);
        return binding.getRoot();
    }

    public static final class Companion {
        private Companion() {
        }

        public AttachmentFragment newInstance(String data) {
            AttachmentFragment fragment = new AttachmentFragment();
            Bundle args = new Bundle();
            args.putString(ARG_DATA, data);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * newInstance is an instance method, so callers reach it through this single object, as
     * AttachmentFragment.Companion.newInstance(data).
     */
    public static final Companion Companion = new Companion();
}

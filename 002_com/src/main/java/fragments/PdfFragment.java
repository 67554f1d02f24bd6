/*
 * Renders the first page on the main thread during view creation into an ARGB_8888 bitmap at the
 * page's own size. The result is a plain ImageView built in code.
 */
package fragments;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.attrs.Logger;

import java.io.File;

/** Pager page showing the first page of a PDF attachment. */
public class PdfFragment extends Fragment {

    private static final String KEY_PATH = "ImagePath";

    public static PdfFragment newInstance(String imagePath) {
        PdfFragment fragment = new PdfFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PATH, imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        // try-with-resources closes the page, then the renderer, then the descriptor. PdfRenderer
        // needs this order, since a page must be closed before its renderer.
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(requireArguments().getString(KEY_PATH)), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor);
             PdfRenderer.Page page = renderer.openPage(0)) {
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            Logger.logException("PdfFragment", "onCreateView", e);
        }
        return imageView;
    }
}

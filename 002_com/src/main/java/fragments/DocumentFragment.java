/*
 * Keeps the path and MIME type in the fragment arguments, so they survive recreation, and builds
 * the view in code as a single button instead of inflating a layout. The file is never read here.
 * A tap hands a content URI to whichever app handles the type.
 */
package fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.oracle.Expenses.R;

import java.io.File;

/** Pager page for a document attachment: a button that opens it in another app. */
public class DocumentFragment extends Fragment {

    private static final String KEY_PATH = "ImagePath";
    private static final String KEY_MIME = "MimeType";

    public static DocumentFragment newInstance(String imagePath, String mimeType) {
        DocumentFragment fragment = new DocumentFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PATH, imagePath);
        args.putString(KEY_MIME, mimeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button button = new Button(inflater.getContext());
        button.setText(R.string.generic_label_view_document);
        button.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("content://com.oracle.Expenses/" + new File(requireArguments().getString(KEY_PATH)).getName()), requireArguments().getString(KEY_MIME));
            // Lets the receiving app read the URI without holding a permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(requireContext(), R.string.generic_label_no_app_available_docx, Toast.LENGTH_SHORT).show();
            }
        });
        return button;
    }
}

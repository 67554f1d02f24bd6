/*
 * Builds a VideoView in code and gives it the file path and a media controller. Playback is not
 * started here, so the video waits for the user to start it through the controller.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

/** Pager page playing one video attachment. */
public class VideoFragment extends Fragment {

    private static final String KEY_PATH = "ImagePath";

    public static VideoFragment newInstance(String imagePath) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PATH, imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VideoView videoView = new VideoView(inflater.getContext());
        // The local file path is passed straight to the VideoView, unlike DocumentFragment, which
        // turns its path into a content URI.
        videoView.setVideoPath(requireArguments().getString(KEY_PATH));
        videoView.setMediaController(new MediaController(inflater.getContext()));
        return videoView;
    }
}

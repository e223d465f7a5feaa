// Stand-in for the video trimmer library's trimmer view: plays the video and, on Save, writes the
// first min(length, max duration) seconds to a new mp4 in the destination folder with isoparser.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultFragmenterImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;
import life.knowledge4.videotrimmer.utils.FileUtils;

public class K4LVideoTrimmer extends FrameLayout {
    private final VideoView videoView;
    private final TextView infoView;
    private final Button saveButton;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnTrimVideoListener trimListener;
    private OnK4LVideoListener videoListener;
    private Uri videoUri;
    private String destinationPath;
    private int maxDurationSeconds = Integer.MAX_VALUE;
    private volatile boolean destroyed;

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        videoView = new VideoView(context);
        column.addView(videoView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        infoView = new TextView(context);
        infoView.setGravity(Gravity.CENTER);
        column.addView(infoView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        Button cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        saveButton = new Button(context);
        saveButton.setText("Save");
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(saveButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        column.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.stopPlayback();
                if (trimListener != null) trimListener.cancelAction();
            }
        });
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startTrim();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                showInformation(mp.getDuration());
                videoView.start();
                if (videoListener != null) videoListener.onVideoPrepared();
            }
        });
    }

    public void setMaxDuration(int seconds) {
        maxDurationSeconds = seconds;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        videoView.setVideoURI(uri);
        videoView.requestFocus();
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The folder the trimmed file is written to. */
    public void setDestinationPath(String path) {
        destinationPath = path;
    }

    /** Stops playback; a trim still running afterwards reports nothing. */
    public void destroy() {
        // The library's destroy also cancels its queued background trim tasks; here the trim
        // thread keeps running, and only the destroyed flag checked in deliver stops its result
        // from reaching the listener.
        destroyed = true;
        videoView.stopPlayback();
    }

    private void showInformation(int durationMs) {
        int seconds = Math.max(durationMs, 0) / 1000;
        String text = String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        String path = FileUtils.getPath(getContext(), videoUri);
        File file = path == null ? null : new File(path);
        if (file != null && file.isFile()) {
            text += "  " + Formatter.formatShortFileSize(getContext(), file.length());
        }
        infoView.setText(text);
    }

    /**
     * Unlike the library's trimmer, which lets the user drag handles to pick the start and end and
     * hands back the source Uri untouched when the whole video is kept, this stub always cuts from
     * the start and always writes a new file, even when nothing is cut.
     */
    private void startTrim() {
        final String source = videoUri == null ? null : FileUtils.getPath(getContext(), videoUri);
        final String folder = destinationPath;
        final int seconds = maxDurationSeconds;
        saveButton.setEnabled(false);
        videoView.pause();
        if (trimListener != null) trimListener.onTrimStarted();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File out = null;
                try {
                    if (source == null) throw new IOException("No video to trim");
                    // With no destination set, the library falls back to the external storage
                    // folder; in this stub a null folder ends in onError.
                    if (folder == null) throw new IOException("No destination folder");
                    File dir = new File(folder);
                    if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + folder);
                    out = new File(dir, "trimmed_" + System.currentTimeMillis() + ".mp4");
                    trim(source, out, seconds);
                    deliver(Uri.fromFile(out), null);
                } catch (Throwable t) {
                    if (out != null) out.delete();
                    deliver(null, t.getMessage() != null ? t.getMessage() : t.toString());
                }
            }
        }, "video-trim").start();
    }

    private void deliver(final Uri result, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                saveButton.setEnabled(true);
                if (destroyed || trimListener == null) return;
                if (result != null) trimListener.getResult(result);
                else trimListener.onError(error);
            }
        });
    }

    /** Keeps, in every track, the samples that start before the given number of seconds. */
    static void trim(String source, File out, int seconds) throws IOException {
        // Unlike the library's trim, the cut points are not moved to sync samples. Example: with
        // seconds = 3 and a timescale of 90000, the limit is 270000, so a track of 3000-tick
        // samples keeps its first 90 samples, because the loop stops once time reaches 270000.
        Movie movie = MovieCreator.build(source);
        List<Track> tracks = movie.getTracks();
        movie.setTracks(new ArrayList<Track>());
        try {
            for (Track track : tracks) {
                long limit = seconds * track.getTrackMetaData().getTimescale();
                long[] durations = track.getSampleDurations();
                long time = 0;
                int count = 0;
                while (count < durations.length && time < limit) {
                    time += durations[count++];
                }
                movie.addTrack(new CroppedTrack(track, 0, count));
            }
            // Two-second chunks, so a clip of a second or less with one sync sample still gets one.
            DefaultMp4Builder builder = new DefaultMp4Builder();
            builder.setFragmenter(new DefaultFragmenterImpl(2));
            Container container = builder.build(movie);
            FileOutputStream stream = new FileOutputStream(out);
            try {
                container.writeContainer(stream.getChannel());
            } finally {
                stream.close();
            }
        } finally {
            for (Track track : tracks) {
                try {
                    track.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

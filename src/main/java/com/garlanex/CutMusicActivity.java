/*
 * Lets the user pick a span of an audio file and writes that span out as a new file. onCreate
 * first probes the file's audio track for its length and quits when that fails. Both SeekBars then
 * run from 0 to that length in milliseconds, and the shared listener keeps the start at or before
 * the end. Save converts the two positions to microseconds and hands them to cut, which reads with
 * MediaExtractor and writes with MediaMuxer; the screen finishes only when cut reports that it
 * wrote something.
 */
package com.garlanex;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garlanex.lib.Util;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Cuts a part of an audio file (extra "audio", a file path): start and end in milliseconds on two
 * SeekBars; Save copies the audio track's samples of that span, not re-encoded, into
 * AppUtil.getPath_Out_Put() and finishes.
 */
public class CutMusicActivity extends Activity {
    String audio;
    SeekBar seekStart, seekEnd;
    TextView textSpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        FrameLayout layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        layoutRoot.setBackgroundColor(Color.WHITE);
        int heightScreen = getResources().getDisplayMetrics().heightPixels;

        audio = getIntent().getStringExtra("audio");
        // The value stays -1 when the extractor throws or the file has no audio track, and a zero
        // duration counts the same, so sliders are never built with an empty range.
        long durationUs = -1;
        try {
            MediaExtractor extractor = new MediaExtractor();
            extractor.setDataSource(audio);
            int track = findAudioTrack(extractor);
            if (track >= 0) {
                durationUs = extractor.getTrackFormat(track).getLong(MediaFormat.KEY_DURATION);
            }
            extractor.release();
        } catch (Exception e) {
        }
        if (durationUs <= 0) {
            Toast.makeText(this, "Can't read this audio", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        textSpan = new TextView(this);
        textSpan.setTextColor(Color.BLACK);
        // The views are placed in the FrameLayout by top margin alone: the text at 10% of the
        // screen height, the SeekBars at 20% and 30%, and Save at 45%.
        textSpan.setLayoutParams(createParams((int) (heightScreen * 0.1)));
        layoutRoot.addView(textSpan);

        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The start never passes the end: moving one past the other takes the other along.
                if (seekBar == seekStart && progress > seekEnd.getProgress()) {
                    // This setProgress calls the listener again for seekEnd; by then the two bars
                    // are equal, so neither branch runs and the recursion stops after one step.
                    seekEnd.setProgress(progress);
                } else if (seekBar == seekEnd && progress < seekStart.getProgress()) {
                    seekStart.setProgress(progress);
                }
                showSpan();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        seekStart = new SeekBar(this);
        seekEnd = new SeekBar(this);
        seekStart.setLayoutParams(createParams((int) (heightScreen * 0.2)));
        seekEnd.setLayoutParams(createParams((int) (heightScreen * 0.3)));
        // Progress is in milliseconds, so 183,500,000 µs gives a max of 183500.
        seekStart.setMax((int) (durationUs / 1000));
        seekEnd.setMax((int) (durationUs / 1000));
        // The bars start at the two ends, so untouched sliders select the whole file.
        seekEnd.setProgress(seekEnd.getMax());
        seekStart.setOnSeekBarChangeListener(listener);
        seekEnd.setOnSeekBarChangeListener(listener);
        layoutRoot.addView(seekStart);
        layoutRoot.addView(seekEnd);
        showSpan();

        Button save = new Button(this);
        save.setText("Save");
        FrameLayout.LayoutParams paramSave = createParams((int) (heightScreen * 0.45));
        paramSave.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        save.setLayoutParams(paramSave);
        layoutRoot.addView(save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.createAllFolderIfNotExit();
                String out = AppUtil.getPath_Out_Put() + "/" + Util.createNameTime() + ".m4a";
                try {
                    // The 1000L makes the product a long; in int arithmetic, positions past
                    // 2,147,483 ms (about 35.8 minutes) would overflow.
                    if (cut(audio, out, seekStart.getProgress() * 1000L, seekEnd.getProgress() * 1000L)) {
                        Toast.makeText(CutMusicActivity.this, "Saved", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                } catch (Exception e) {
                }
                // Reached when cut returns false or throws; in both cases the screen stays open.
                Toast.makeText(CutMusicActivity.this, "Can't cut this audio", Toast.LENGTH_SHORT).show();
            }
        });
    }

    FrameLayout.LayoutParams createParams(int top) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.topMargin = top;
        return params;
    }

    void showSpan() {
        // Progress values of 1500 and 62300 show "From 1.5 s to 62.3 s".
        textSpan.setText("From " + seekStart.getProgress() / 1000f + " s to " + seekEnd.getProgress() / 1000f + " s");
    }

    /**
     * Returns the first track whose MIME type starts with "audio/", or -1. onCreate and cut both
     * rely on this picking the same track.
     */
    static int findAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies the samples of the first audio track timed from startUs to endUs into an MPEG-4 file,
     * their times shifted to start at 0. Returns false, and leaves no file, when none falls in the span.
     */
    static boolean cut(String audio, String out, long startUs, long endUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(audio);
        int track = findAudioTrack(extractor);
        if (track < 0) {
            extractor.release();
            return false;
        }
        MediaFormat format = extractor.getTrackFormat(track);
        extractor.selectTrack(track);
        // Seeking to the previous sync sample means reading starts at or before startUs, never
        // after it.
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        MediaMuxer muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // The muxer gets the source track's format unchanged, which is what lets samples be copied
        // without re-encoding; addTrack must come before start.
        int outTrack = muxer.addTrack(format);
        muxer.start();
        // The fallback 1 << 20 is 1,048,576 bytes, used when the format doesn't state its largest
        // sample.
        int size = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1 << 20;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int count = 0;
        while (true) {
            // readSampleData writes from offset 0 each time, and clearing resets the buffer's
            // position and limit before the next sample.
            buffer.clear();
            int read = extractor.readSampleData(buffer, 0);
            long time = extractor.getSampleTime();
            // A negative size means end of stream; a sample timed exactly at endUs is still kept.
            if (read < 0 || time > endUs) {
                break;
            }
            // The seek lands on the sync sample at or before the start: samples before it are skipped.
            if (time >= startUs) {
                int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                // Times are shifted to start at 0: a sample at 12,340,000 µs with startUs
                // 10,000,000 is written at 2,340,000.
                info.set(0, read, time - startUs, flags);
                muxer.writeSampleData(outTrack, buffer, info);
                count++;
            }
            extractor.advance();
        }
        // A muxer that got no sample can't be stopped.
        if (count > 0) {
            muxer.stop();
        }
        muxer.release();
        extractor.release();
        // The muxer, and the file with it, was created before anyone knew whether a sample would
        // come, so an empty result is removed here.
        if (count == 0) {
            new File(out).delete();
        }
        return count > 0;
    }
}

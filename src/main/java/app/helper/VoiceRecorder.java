/*
 * Wraps MediaRecorder to capture microphone audio as AMR-NB in a 3GP file and reports each attempt
 * as an integer result code. startRecorder checks disk space, then prepares and starts the
 * recorder. stopRecorderResult stops it and classifies the take as too short, cancelled or kept,
 * deleting discarded files. A call-state listener registered in the constructor aborts recording
 * on a call, MediaRecorder errors also abort it, and both leave their code for the next
 * stopRecorderResult.
 */
package app.helper;

import android.content.Context;
import android.media.MediaRecorder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import app.util.EmptyChecks;
import voice.VoiceFiles;

public class VoiceRecorder implements MediaRecorder.OnErrorListener {
    private String filePath = null;
    long startTime = 0;
    long endTime = 0;
    /**
     * Duration of the last completed take in milliseconds, set by stopRecorderResult.
     */
    public long fileLengthTime = 0;

    // Result code: 1 ok, -1 too short, -2 failed, -5 interrupted by a call,
    // -6 already recording, -7 cancelled; other values come from the disk space check.
    int resultCode = 1;
    MediaRecorder mediaRecorder = null;
    Context context = null;

    boolean recording = false;
    /**
     * Cancel flag set by the caller. This class never clears it, so it applies to later takes
     * until it is set back to false.
     */
    boolean cancled = false;

    private boolean released = true;

    @SuppressWarnings("deprecation")
    public VoiceRecorder(Context context) {
        this.context = context;
        listenPhoneState(context);
    }

    private void deleteFile() {
        if (EmptyChecks.noEmpty(filePath)) {
            File audiofile = new File(filePath);
            if (audiofile.exists()) {
                audiofile.delete();
            }
        }
    }

    private void listenPhoneState(Context context) {
        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Any non-idle call state stops the take, deletes its file and sets -5, even when nothing was
     * recording.
     */
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                stopOnCall();
                resultCode = -5;
            }
        }
    };

    private void stopOnCall() {
        // Does nothing unless recording is active. stop can throw when no data was captured, so a
        // failure still releases the recorder and deletes the file.
        if (!recording) return;
        if (null != mediaRecorder) {
            try {
                mediaRecorder.stop();
                deleteFile();
            } catch (RuntimeException e) {
                recording = false;
                releaseRecorder();
                deleteFile();
                return;
            }
            recording = false;
            releaseRecorder();
        }
    }

    /**
     * Gets real-time amplitude of recording. Depend on recording.
     */
    public int getRecorderAmplitude() {
        if (null == mediaRecorder) {
            return 0;
        }
        // Scales the peak since the last read (0 to 32767) to 0-11, rounding up: 16000 * 11 /
        // 32768 = 5.37, which gives 6. Returns 0 when not recording.
        int amplitude = mediaRecorder.getMaxAmplitude() * 11;
        return recording ? (int) Math.ceil(amplitude / 32768.0) : 0;
    }


    /**
     * Registered in startRecorder; marks the take as failed with -2 and frees the recorder.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        recording = false;
        resultCode = -2;
        releaseRecorder();
        showToast("Unknow something wrong!");
    }

    /**
     * release resource.
     */
    public void releaseRecorder() {
        if (null != mediaRecorder) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        released = true;
    }

    /**
     * Start recorder.
     */
    public void startRecorder(String id, String fileName) {
        // A second start while recording leaves the current take running and only records -6.
        if (recording) {
            resultCode = -6;
            return;
        }

        // The disk check's code becomes the result, and anything other than 1 aborts before a
        // recorder is created.
        resultCode = VoiceFiles.checkAvailableSpaceOnDisk(context);
        if (resultCode != 1) {
            return;
        }

        mediaRecorder = new MediaRecorder();
        mediaRecorder.setOnErrorListener(this);
        // Source, format, encoder and output file must be set in this order before prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        filePath = VoiceFiles.getRecorderFilePath(context, id, fileName);
        mediaRecorder.setOutputFile(filePath);

        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            resultCode = -2;
            releaseRecorder();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            resultCode = -2;
            releaseRecorder();
            return;
        }

        try {
            // A start failure after this point removes the file created for the take.
            released = false;
            mediaRecorder.start();
            recording = true;
            startTime = System.currentTimeMillis();
        } catch (RuntimeException e) {
            resultCode = -2;
            releaseRecorder();
            deleteFile();
        }
    }

    public int stopRecorderResult() {
        // When not recording, returns the code left by start, an error or a call; for example, -5
        // after the call listener has stopped the take.
        if (!recording) {
            return resultCode;
        }

        if (null != mediaRecorder) {
            try {
                mediaRecorder.stop();
                recording = false;
                endTime = System.currentTimeMillis();
                fileLengthTime = endTime - startTime;
                // The length check comes before the cancel check, so a cancelled 800 ms take
                // reports -1, and any take under 1000 ms is deleted.
                if (fileLengthTime < 1 * 1000) {
                    deleteFile();
                    resultCode = -1;
                } else if (cancled) {
                    deleteFile();
                    resultCode = -7;
                } else {
                    resultCode = 1;
                }
                releaseRecorder();
            } catch (RuntimeException e) {
                recording = false;
                releaseRecorder();
                resultCode = -2;
                deleteFile();
            }
        }
        return resultCode;
    }

    private void showToast(String string) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }

    public long getCurrentRecorderFileLengthTime() {
        return fileLengthTime;
    }

    public String getCurrentRecorderFilePath() {
        return filePath;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setCancleRecorder(boolean cancled) {
        this.cancled = cancled;
    }

}

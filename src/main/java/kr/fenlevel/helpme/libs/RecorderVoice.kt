/*
 * Records microphone audio into an AAC-encoded MPEG-4 file in a timestamped file under the app's
 * external files subdirectory, with a maximum duration. recordAudio first tears down any earlier
 * session through stopRecording, checks the RECORD_AUDIO permission, configures a fresh
 * MediaRecorder, builds the output path and starts recording. When the limit is reached, the info
 * listener stops recording and then notifies the registered listener. The last output path stays
 * readable through getSavedRecordFile until a later recordAudio call replaces it.
 */
package kr.fenlevel.helpme.libs

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.widget.Toast
import androidx.core.app.ActivityCompat
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RecorderVoice(val context: Context) {

    interface OnCompleteListener {
        fun onComplete()
    }

    private var completeListener: OnCompleteListener? = null
    private var recorder: MediaRecorder? = null
    /**
     * Reassigned by each recordAudio call that gets past the permission check and recorder setup;
     * stopRecording never clears it.
     */
    private var savedAudioFile: File? = null // 녹음된 파일

    /**
     * Set true only after start succeeds, so stopRecording calls MediaRecorder.stop only on a
     * recorder that actually started.
     */
    var isRecording = false
        private set

    fun setOnCompleteListener(listener: OnCompleteListener) {
        completeListener = listener
    }

    /**
     * duration is in milliseconds and goes to setMaxDuration, so the default 10000 caps a
     * recording at 10 seconds.
     */
    fun recordAudio(duration: Int = 10000) {
        // Ends any running session and releases its recorder before a new MediaRecorder replaces
        // the field.
        stopRecording()
        // Without permission it shows a toast, logs and returns; no recorder is created and
        // savedAudioFile keeps its previous value.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Toast.makeText(context, "녹음 권한이 없습니다.", Toast.LENGTH_SHORT).show()
            LogApp.d(
                "Record",
                "녹음 권한이 없습니다"
            )

            return
        }
        recorder = MediaRecorder()
        try {
            recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)

            recorder?.setMaxDuration(duration)

            // stopRecording runs before onComplete, so the listener sees isRecording false and a
            // finished file from getSavedRecordFile.
            recorder?.setOnInfoListener { mr, what, extra ->
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecording()
                    completeListener?.onComplete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "녹음 권한이 없습니다.", Toast.LENGTH_SHORT).show()
            LogApp.d(
                "Record",
                "녹음 권한이 없습니다"
            )
            return
        }

        // 파일명은 help-audio-(현재시간).mp3 ex) help-audio-20221212120119.mp3
        val sdfNow = SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA)
        // The pattern resolves to the second, so two calls within the same second target the same
        // path.
        val time = sdfNow.format(Date())
        val fileName = String.format("help-audio-%s.mp3", time)
        val outputDir = context.getExternalFilesDir("도와줘")
        if (outputDir != null && !outputDir.exists()) outputDir.mkdir()

        // The path is the directory's absolute path and the file name joined with a slash.
        savedAudioFile = File(String.format("%s/%s", outputDir?.absoluteFile, fileName))
        LogApp.d("RecorderVoice", savedAudioFile?.absolutePath ?: "")
        savedAudioFile?.let { audio ->
            try {
                LogApp.d("RecorderVoice", "saved audio : ${audio.absolutePath}")
                recorder?.setOutputFile(audio.absolutePath)
                // prepare has to follow the source, format, encoder and output file settings, and
                // start has to follow prepare.
                recorder?.prepare()
                recorder?.start()
                isRecording = true
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, "녹음 권한이 없습니다.", Toast.LENGTH_SHORT).show()
                LogApp.d(
                    "Record",
                    "녹음 권한이 없습니다"
                )
                // Leaves the flag false, so stopRecording only resets and releases this recorder.
                isRecording = false
            }
        }
    }

    /**
     * Can be called with no active session: stop is skipped when isRecording is false, and the
     * finally block resets, releases and nulls the recorder even when stop throws.
     */
    fun stopRecording() {
        try {
            if (isRecording) {
                // Cleared before stop so the flag is already false if stop throws.
                isRecording = false
                recorder?.stop()
            }
            savedAudioFile?.let {
                LogApp.d("RecorderVoice", "saved audio file size : ${it.length()}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            recorder?.reset()
            recorder?.release()
            recorder = null
        }
    }

    /**
     * Null until a recordAudio call reaches the path step; after a failed start it still points to
     * that attempt's path.
     */
    fun getSavedRecordFile(): File? {
        return savedAudioFile
    }
}

package kr.fenlevel.helpme.service.utils

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.media.SoundPool

class SoundPlayer(attributes: AudioAttributes.Builder? = null) {
    var attributes: AudioAttributes.Builder? = attributes
    var mSoundPool: SoundPool? = null
    private val mSampleIds = HashMap<Int, Int>()
    private val mStreamIds = HashMap<Int, Int>()

    init {
        if (mSoundPool == null) {
            if (this.attributes == null) {
                this.attributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            }
            // The default attributes are game usage with sonification content.
            mSoundPool = SoundPool.Builder().setAudioAttributes(this.attributes?.build()).build()
            // Until play sets its own listener, loaded samples play once at full volume.
            mSoundPool?.setOnLoadCompleteListener { soundPool, sampleId, status ->
                soundPool.play(sampleId, 1f, 1f, 0, 0, 1f)
            }
        }
    }

    fun play (context: Context, rawId: Int, volume:Float = 1.0f, loop:Int =0): Int? {
            // A pool keeps one load listener, so every later load, including playAsset's, plays
            // with this call's volume and loop.
            mSoundPool?.setOnLoadCompleteListener(null)
            // Plays the sample as soon as it has finished loading
            mSoundPool?.setOnLoadCompleteListener { soundPool, sampleId, status ->
                mStreamIds[sampleId] = soundPool.play(sampleId, volume, volume, 0, loop, 1f)
            }
            // Returns the sample id from load, not a stream id; stop takes it and halts the stream
            // last played from it. A resource is loaded once and reused by later calls.
            mSampleIds[rawId]?.let { sampleId ->
                mSoundPool?.play(sampleId, volume, volume, 0, loop, 1f)?.let { mStreamIds[sampleId] = it }
                return sampleId
            }
            return mSoundPool?.load(context, rawId, 1)?.also { mSampleIds[rawId] = it }
    }

    fun stop(sampleId: Int) {
        mStreamIds[sampleId]?.let { mSoundPool?.stop(it) }
    }

    fun playAsset(asset: AssetFileDescriptor) {
        mSoundPool?.load(asset, 1)
    }

    companion object{
        private var instance: SoundPlayer? =null
        /**
         * Only the first call's attributes take effect, and later arguments are ignored.
         */
        @Synchronized
        fun getInstance(attributes: AudioAttributes.Builder? = null): SoundPlayer {
            if (instance == null) {
                instance = SoundPlayer(attributes)
            }
            return instance!!
        }
    }
}
